// Stand-in for the Aliyun SLS Android SDK's LogClient (not served; the real one posts to the SLS endpoint). It keeps
// every log group it is sent, so a test can read what was uploaded, and answers on its own thread as the real client
// does: failure "Unauthorized" when the STS credentials are incomplete (as SLS answers), failure for the posts a test
// has set to fail (failNext), success otherwise.
package com.aliyun.sls.android.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.b.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class LogClient {

    private static final List<b_2> posted = new CopyOnWriteArrayList<>();
    private static final AtomicInteger failures = new AtomicInteger();

    private volatile com.aliyun.sls.android.sdk.core.a.e credentialProvider;

    public LogClient(Context context, String endpoint, com.aliyun.sls.android.sdk.core.a.e credentialProvider,
                     ClientConfiguration conf) {
        this.credentialProvider = credentialProvider;
    }

    public void setCredentialProvider(com.aliyun.sls.android.sdk.core.a.e credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public void asyncPostLog(final b_2 request,
                             final com.aliyun.sls.android.sdk.core.b.a_2<b_2, com.aliyun.sls.android.sdk.c.b_2> callback)
            throws LogException {
        posted.add(request);
        final com.aliyun.sls.android.sdk.core.a.e credentials = credentialProvider;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(credentials.getAccessKeyId()) || TextUtils.isEmpty(credentials.getAccessKeySecret())
                        || TextUtils.isEmpty(credentials.getSecurityToken())) {
                    callback.onFailure(request, new LogException("Unauthorized", "incomplete STS credentials"));
                } else if (failures.getAndUpdate(n -> Math.max(n - 1, 0)) > 0) {
                    callback.onFailure(request, new LogException("RequestError", "post failed"));
                } else {
                    callback.onSuccess(request, new com.aliyun.sls.android.sdk.c.b_2());
                }
            }
        }, "sls-post").start();
    }

    /** The requests posted so far, in order. */
    public static List<b_2> posted() {
        return new ArrayList<>(posted);
    }

    /** Makes the next count posts fail. */
    public static void failNext(int count) {
        failures.set(count);
    }

    public static void reset() {
        posted.clear();
        failures.set(0);
    }
}
