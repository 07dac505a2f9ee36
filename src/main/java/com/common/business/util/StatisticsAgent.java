/*
 * Forwards page views and custom events to Umeng's MobclickAgent. onPageStart and onPageEnd each
 * pair a page name with the activity's resume or pause, so each start should be matched by an end
 * with the same resolved name.
 */
package com.common.business.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renmera.sdk.common.app.AppContextHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

/**
 * Page and event statistics through Umeng analytics.
 */
public class StatisticsAgent {

    /**
     * This only turns Umeng's log output on or off according to the debug flag.
     */
    public static void umengAnalyticsInit(Context context, boolean isDebug) {
        UMConfigure.setLogEnabled(isDebug);
    }

    /**
     * A page becomes visible; without a name the activity's class name is the page name.
     */
    public static void onPageStart(Activity activity, String pageName) {
        // The page is recorded before the activity resume is reported.
        MobclickAgent.onPageStart(pageName(activity, pageName));
        MobclickAgent.onResume(activity);
    }

    public static void onPageEnd(Activity activity, String pageName) {
        MobclickAgent.onPageEnd(pageName(activity, pageName));
        MobclickAgent.onPause(activity);
    }

    public static void writeEvent(String eventId, Map<String, String> params) {
        Context context = AppContextHolder.getApplicationContext();
        // When params is null, the event is sent without attributes. Events always use the
        // application context from AppContextHolder.
        if (params == null) {
            MobclickAgent.onEvent(context, eventId);
        } else {
            MobclickAgent.onEvent(context, eventId, params);
        }
    }

    private static String pageName(Activity activity, String pageName) {
        return TextUtils.isEmpty(pageName) ? activity.getClass().getSimpleName() : pageName;
    }
}
