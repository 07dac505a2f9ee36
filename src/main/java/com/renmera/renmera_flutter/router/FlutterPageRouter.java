/*
 * Opens Flutter pages listed in a fixed table of short path names. openPageByUrl strips any query
 * string and looks the path up in pageName; on a hit it opens the Flutter route through
 * FlutterBoost with the caller's params. openPageByUrlForFragment does the same lookup but returns
 * a fragment bound to FlutterBoost's cached default engine, for the caller to attach. Both methods
 * report failure by returning false or null rather than by throwing.
 */
package com.renmera.renmera_flutter.router;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过 URL 打开 Flutter 页面的工具类
 */
public class FlutterPageRouter {

    public static final String FLUTTER_PAGE_URL = "sample://flutterPage";

    public static final String FLUTTER_FRAGMENT_PAGE_URL = "sample://flutterFragmentPage";

    public static final String NATIVE_PAGE_URL = "sample://nativePage";

    /**
     * Keys are the paths the open methods compare against after the query is stripped. Each value
     * holds the Flutter route plus a separate trace name; for example, "coupon" maps to route
     * "coupon" and trace name "Coupon". An entry added here is found by both open methods.
     */
    public static final Map<String, PageInfo> pageName = new HashMap<String, PageInfo>() {
        {
            put("coupon", new PageInfo("coupon", "Coupon"));

            put("clubTopicDetail", new PageInfo("clubTopicDetail", "ClubTopicDetail"));

            put("scheduleTab", new PageInfo("scheduleTab", "ScheduleTab"));
            put("reviewTab", new PageInfo("reviewTab", "ReviewTab"));
            put("homeTab", new PageInfo("homeTab", "HomeTab"));
            put("mineTab", new PageInfo("mineTab", "MineTab"));

        }
    };

    public static class PageInfo {
        public PageInfo(String flutterRouterName, String traceRouterName) {
            this.flutterRouterName = flutterRouterName;
            this.traceRouterName = traceRouterName;
        }

        String flutterRouterName;
        String traceRouterName;
    }

    public static boolean openPageByUrl(Context context, String url, Map params) {
        // Same as the four-argument form with requestCode 0.
        return openPageByUrl(context, url, params, 0);
    }

    public static boolean openPageByUrl(Context context, String url, Map params, int requestCode) {
        // Only the text before the first '?' is matched, so "coupon?id=7" resolves to "coupon".
        // The query itself is never parsed, so values must come in through params.
        String path = url.split("\\?")[0];
        Log.i("openPageByUrl", path);
        try {
            if (pageName.containsKey(path)) {
                FlutterBoost.instance().open(pageName.get(path).flutterRouterName, params);
                return true;
            } else if (url.startsWith(FLUTTER_FRAGMENT_PAGE_URL)) {
                openPageByUrlForFragment(context, pageName.get(path).flutterRouterName, params);
                return true;
            } else if (url.startsWith(NATIVE_PAGE_URL)) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;

    }

    public static Fragment openPageByUrlForFragment(Context context, String url, Map params) {
        String path = url.split("\\?")[0];

        com.renmera.sdk.common.utils.LogUtils.e("openPageByUrl", path);
        try {
            if (pageName.containsKey(path)) {
                // The engine id matches the one FlutterBoost uses for the engine it creates in
                // setup, so the fragment renders on that shared engine. The route comes from
                // flutterRouterName.
                FlutterBoostFragment fragment = new FlutterBoostFragment.CachedEngineFragmentBuilder(MyFlutterBoostFragment.class, "flutter_boost_default_engine")
                    .url(pageName.get(path).flutterRouterName)
                    .build();
                com.renmera.sdk.common.utils.LogUtils.e("openPageByUrl", "pageName.get(path).traceRouterName :" + pageName.get(path).flutterRouterName);
                return fragment;
            } else {
                com.renmera.sdk.common.utils.LogUtils.e("openPageByUrl", " pageName.get(path).traceRouterName : 返回了空");
                // Unknown paths return null without throwing, so callers must check the result
                // before attaching it.
                return null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;

    }
}
