/*
 * Sends a log group to the remote log service, fetching credentials before each attempt and
 * retrying once after an asynchronous failure. asyncUpload checks its arguments and starts
 * realUpload at LOOP_START. Each attempt gets a token from TokenManager, installs it on the shared
 * LogClient, and posts to the project and store named in the SDK log options. The failure callback
 * calls realUpload again with the next loop number until LOOP_END is passed. The caller learns the
 * result through UploadCallback.
 */
package com.renmera.log.upload;

import android.content.Context;

import androidx.annotation.NonNull;

import com.aliyun.sls.android.sdk.ClientConfiguration;
import com.aliyun.sls.android.sdk.LogClient;
import com.aliyun.sls.android.sdk.LogException;
import com.aliyun.sls.android.sdk.a.a_2;
import com.aliyun.sls.android.sdk.b.b_2;
import com.aliyun.sls.android.sdk.e;
import com.renmera.log.LeoLogSdk;

public class UploadManager {


    /**
     * Attempt numbers for realUpload: attempts 1 and 2 post, and attempt 3 reports
     * ERROR_CODE_AFTER_RETRY, so this class posts a log group at most twice.
     */
    private final static int LOOP_START = 1;
    private final static int LOOP_END = 2;

    private LogClient logClient;

    private volatile static UploadManager instance;

    /**
     * The client is built from the application context, so the singleton keeps no reference to the
     * context it was given.
     */
    public static UploadManager getInstance(Context context) {

        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private UploadManager(Context context) {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // connection timeout 15s
        conf.setSocketTimeout(15 * 1000); // socket timeout 15s
        conf.setMaxConcurrentRequest(5); // concurrent request number 5
        conf.setMaxErrorRetry(1); // retry 1
        conf.setCachable(true);
        conf.setConnectType(ClientConfiguration.NetworkPolicy.WWAN_OR_WIFI);

        // sdk log
        e.enableLog(); // log print in console

        // The client starts with empty credentials; realUpload installs real ones before every
        // post.
        com.aliyun.sls.android.sdk.core.a.e credentialProvider =
                new com.aliyun.sls.android.sdk.core.a.e("", "", ""); //初始化的时候，置空

        logClient = new LogClient(context.getApplicationContext(), XlogConstants.endpoint,
                credentialProvider, conf);
    }


    public void asyncUpload(a_2 logGroup, final UploadCallback uploadCallback) {
        if (uploadCallback == null) {
            throw new NullPointerException("uploadCallback is null");
        }
        if (logGroup == null) {
            uploadCallback.onFailure(UploadCallback.ERROR_CODE_INVALID_PARAMS, "logGroupJava param is null");
            return;
        }

        realUpload(logGroup, uploadCallback, LOOP_START);
    }

    /**
     * A null token or a LogException thrown here ends the upload at once with its own error code,
     * without using the retry count.
     */
    private void realUpload(@NonNull final a_2 logGroupJava, @NonNull final UploadCallback uploadCallback, final int loop) {


        if (loop > LOOP_END) {
            uploadCallback.onFailure(UploadCallback.ERROR_CODE_AFTER_RETRY, "after retry, still failed...");
            return;
        }

        // Blocks the calling thread. On a retry this runs inside the failure callback, so that
        // thread blocks too.
        TokenResult.Token token = TokenManager.getInstance().getTokenBlock();
        if (token == null) {
            uploadCallback.onFailure(UploadCallback.ERROR_CODE_FAIL, "get token failed");
            return;
        }

        String accessKeyId = token.AccessKeyId;
        String accessKeySecret = token.AccessKeySecret;
        String securityToken = token.SecurityToken;

        com.aliyun.sls.android.sdk.core.a.e credentialProvider =
                new com.aliyun.sls.android.sdk.core.a.e(accessKeyId, accessKeySecret, securityToken);

        // Set again on every attempt, so a token refreshed by TokenManager reaches the shared
        // client before the post.
        logClient.setCredentialProvider(credentialProvider);


        b_2 put = new b_2(LeoLogSdk.getLogOption().getProjectName(), LeoLogSdk.getLogOption().getStorageName(), logGroupJava, "application/x-protobuf");

        try {
            logClient.asyncPostLog(put, new com.aliyun.sls.android.sdk.core.b.a_2<b_2, com.aliyun.sls.android.sdk.c.b_2>() {
                @Override
                public void onSuccess(b_2 request, com.aliyun.sls.android.sdk.c.b_2 result) {
                    uploadCallback.onSuccess();
                }

                @Override
                public void onFailure(b_2 request, LogException exception) {
                    realUpload(logGroupJava, uploadCallback, loop + 1);
                }
            });
        } catch (LogException e) {
            e.printStackTrace();
            // A LogException thrown synchronously ends the upload without a retry; only the
            // asynchronous onFailure path calls realUpload again.
            uploadCallback.onFailure(UploadCallback.ERROR_CODE_REQUEST_EXCEPTION, e.getErrorMessage());
        }
    }


    public interface UploadCallback {

        int ERROR_CODE_INVALID_PARAMS = 1;
        int ERROR_CODE_FAIL = 2;
        int ERROR_CODE_AFTER_RETRY = 3;
        int ERROR_CODE_REQUEST_EXCEPTION = 4;


        void onSuccess();

        void onFailure(int errorCode, String errorMessage);
    }
}
