/*
 * Fetches and caches a temporary credential token from the server, turning the asynchronous
 * request into a blocking call for the upload code. getTokenBlock is synchronized on the manager,
 * so concurrent callers wait in turn and reuse one cached token instead of each sending a request.
 * The cached token is replaced only after a successful request. A failed request leaves the cached
 * value unchanged, and that value is what is returned.
 */
package com.renmera.log.upload;

import com.common.business.api.ApiPath;
import com.renmera.log.utils.DebugLogger;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.request.RequestFactory;
import com.renmera.sdk.common.time.TimeUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Request;

public class TokenManager {

    public static final String TAG = "TokenManager";

    private volatile static TokenManager instance;

    public static TokenManager getInstance() {

        if (instance == null) {
            synchronized (TokenManager.class) {
                if (instance == null) {
                    instance = new TokenManager();
                }
            }
        }
        return instance;
    }

    private TokenManager() {
    }

    /**
     * getTokenBlock waits until one of the three callback methods runs, so the callback must be
     * delivered on a thread other than the caller's.
     */
    private Call requestToken(ApiCallback<TokenResult> callback) {
        ApiPath path = new ApiPath("app/api/v1/sts/token");
        return RequestFactory.getInstance().post(path, null, callback);
    }


    private TokenResult.Token token;

    synchronized TokenResult.Token getTokenBlock() {
        DebugLogger.d(TAG, "getTokenBlock---start");
        long start = System.currentTimeMillis();
        // Expiration is in seconds and is compared with milliseconds divided by 1000. For example,
        // an Expiration of 1000 at a current time of 1000500 ms gives 1000 <= 1000, which counts
        // as expired.
        if (token == null || token.Expiration <= TimeUtils.currentTimeMillis() / 1000) {
            final Object lock = new Object();
            final AtomicBoolean requestFinish = new AtomicBoolean(false);

            requestToken(new ApiCallback<TokenResult>() {
                @Override
                public void onSuccess(TokenResult result) {
                    // The token is written before the flag is set under lock, and the waiter reads
                    // it after taking lock, so the new value is visible when getTokenBlock
                    // returns.
                    token = result.data;
                    synchronized (lock) {
                        requestFinish.compareAndSet(false, true);
                        lock.notify();
                    }
                }

                @Override
                public void onError(ApiResponse apiResponse) {
                    synchronized (lock) {
                        requestFinish.compareAndSet(false, true);
                        lock.notify();
                    }
                }

                @Override
                public void onFailure(ApiRequest request, ApiCallback apiCallback, Request response) {
                    synchronized (lock) {
                        requestFinish.compareAndSet(false, true);
                        lock.notify();
                    }
                }

            });

            synchronized (lock) {
                // The flag is set under lock, so a notify that arrives before wait is not lost,
                // and spurious wakeups re-check it. An interrupt ends the wait and the
                // interrupt status is restored.
                while (!requestFinish.get()) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }

        DebugLogger.i(TAG, "getTokenBlock---end, duration(ms)=" + (System.currentTimeMillis() - start));

        // Null if no token has ever been obtained; realUpload reports that as ERROR_CODE_FAIL.
        return token;
    }
}
