// Stand-in for the Aliyun SLS Android SDK's CompletedCallback (obfuscated `com.aliyun.sls.android.sdk.core.b.a_2`;
// not served): how an asynchronous post answers.
package com.aliyun.sls.android.sdk.core.b;

import com.aliyun.sls.android.sdk.LogException;

public interface a_2<Q, R> {

    void onSuccess(Q request, R result);

    void onFailure(Q request, LogException exception);
}
