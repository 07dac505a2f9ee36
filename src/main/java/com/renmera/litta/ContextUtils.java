/*
 * Static helpers that start MainActivityAll from any non-null Context. goToMain does a plain
 * launch; the backToMainActivity overloads bring an existing instance forward with a tab index and
 * an optional URL.
 */
package com.renmera.litta;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class ContextUtils {
    public static final String TAG = "ContextUtils";

    public static void goToMain(Context context) {
        if(context != null) {
            context.startActivity(new Intent(context, MainActivityAll.class));
        }
    }

    //跳转MainActivity主页
    public static void backToMainActivity(Context context) {
        // The default index -1 is still sent, as the string "-1".
        backToMainActivity(context, -1);
    }

    //跳转到MainActivity主页指定的tab页面
    public static void backToMainActivity(Context context, int jumpIndex) {
        backToMainActivity(context, jumpIndex, "");
    }

    public static void backToMainActivity(Context context, int jumpIndex, String htmlðrl) {
        if (context != null) {
            Intent intent = new Intent(context, MainActivityAll.class);
            // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivityAll
            // and hands it this intent instead of building a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The index travels as a string, so 2 arrives as "2".
            intent.putExtra("tab_index", jumpIndex + "");
            // An empty or null URL leaves any earlier WEBVIEW_JSBRIDGE_ROUTER_URL in place rather
            // than clearing it.
            if (!TextUtils.isEmpty(htmlðrl)) {
                AppConstants.WEBVIEW_JSBRIDGE_ROUTER_URL = htmlðrl;
            }
            context.startActivity(intent);
        }
    }
}
