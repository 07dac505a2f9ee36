// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics, not served): page and event statistics, the
// members StatisticsAgent calls. There is no Umeng service here, so nothing is counted or sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }
}
