// Stand-in for the Aliyun SLS Android SDK's PostLogResult (obfuscated `com.aliyun.sls.android.sdk.c.b_2`; not
// served): the answer to a successful post.
package com.aliyun.sls.android.sdk.c;

public class b_2 {
}
