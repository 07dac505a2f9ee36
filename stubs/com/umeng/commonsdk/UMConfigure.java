// Stand-in for Umeng's UMConfigure (com.umeng.commonsdk, not served): the set-up of the Umeng SDKs. There is no
// Umeng service here; the keys are taken and nothing is sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
