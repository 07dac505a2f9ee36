// Stand-in for the Aliyun SLS Android SDK's log switch (obfuscated `com.aliyun.sls.android.sdk.e`, SLSLog; not
// served): enableLog() turns on the SDK's own console log.
package com.aliyun.sls.android.sdk;

public class e {

    private static boolean enabled;

    public static void enableLog() {
        enabled = true;
    }
}
