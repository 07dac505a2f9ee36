/*
 * Starts the main activity from a Context, either plainly or by returning to an existing instance
 * with a tab index and a web route. The overloads chain down to the three-argument form, passing
 * -1 and "" as "none", which that form skips. A null context does nothing.
 */
package com.renmera.litta.navigation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.renmera.litta.MainActivityAll;
import com.renmera.litta.AppConstants;
import com.renmera.litta.constants.LittaConstants;

public class ContextUtils {
    public static final String TAG = "ContextUtils";

    /**
     * 去首页面
     */
    public static void goToMain(Context context) {
        if (context != null) {
            context.startActivity(new Intent(context, MainActivityAll.class));
        }
    }

    /**
     * 跳转回首页
     */
    public static void backToMainActivity(Context context) {
        backToMainActivity(context, -1);
    }

    /**
     * 跳转到一级 tab
     */
    public static void backToMainActivity(Context context, int primaryTabIndex) {
        backToMainActivity(context, primaryTabIndex, "");
    }

    public static void backToMainActivity(Context context, int primaryTabIndex, String webRouterUrl) {
        if (context != null) {
            Intent intent = new Intent(context, MainActivityAll.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing main activity and clears the activities
            // above it, so the tab extra arrives as a new intent instead of recreating the
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if(primaryTabIndex >= 0){
                intent.putExtra(LittaConstants.EXTRA_TAB_INDEX, primaryTabIndex);
            }
            if (!TextUtils.isEmpty(webRouterUrl)) {
                // The route is handed over through a static field, not the intent, so it stays set
                // after delivery. An empty argument leaves any earlier value untouched.
                AppConstants.WEBVIEW_JSBRIDGE_ROUTER_URL = webRouterUrl;
            }
            context.startActivity(intent);
        }
    }
}
