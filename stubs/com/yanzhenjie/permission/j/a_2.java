// Stand-in for an AndPermission helper under its obfuscated name `com.yanzhenjie.permission.j.a_2`: no class of the
// served AndPermission 2.0.2 has isAndroidQ(), which tells whether the device runs Android 10 (Q) or later.
package com.yanzhenjie.permission.j;

import android.os.Build;

public class a_2 {

    public static boolean isAndroidQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
