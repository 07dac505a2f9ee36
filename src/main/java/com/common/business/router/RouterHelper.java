/*
 * Wraps ARouter navigation with null and empty checks and builds the argument bundles for common
 * destinations. The goRouter overloads chain down to the four-argument form, which is the one that
 * calls ARouter. The goToLogin variants and goToSuggest assemble a Bundle with fixed keys before
 * navigating. getRouterUrl and getBundle convert between a scheme and path and a URI's typed query
 * parameters.
 */
package com.common.business.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.Set;

/**
 * ARouter 帮助类
 *
 */

public class RouterHelper {

    private static final String TAG = "RouterHelper";

    /**
     * 跳转ARouter
     *
     * @param context context
     * @param path    地址
     */
    public static void goRouter(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        // Passes a null bundle; the three-argument overload then adds flag 0, which sets no intent
        // flags.
        goRouter(context, path, null);
    }

    /**
     * 跳转ARouter
     *
     * @param context context
     * @param path    地址
     * @param bundle  参数
     */
    public static void goRouter(Context context, String path, Bundle bundle) {
        goRouter(context, path, bundle, 0);
    }

    /**
     * 跳转ARouter
     *
     * @param context context
     * @param path    地址
     * @param bundle  参数
     */
    public static void goRouter(Context context, String path, Bundle bundle, int flag) {
        // Repeated here because the three-argument overload reaches this method without its own
        // check.
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        // 1. 应用内简单的跳转(通过URL跳转在'进阶用法'中)
        ARouter.getInstance().build(path)
                .with(bundle)
                .withFlags(flag)
                .navigation(context);
    }


    /**
     * ToLogin
     *
     * @param context context
     * @param from    参数
     * @param routerUrl    路由
     */
    public static void goToLogin(Context context, String from, String routerUrl) {
        if (context == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // Each key is put only when its value is non-empty, so the login page sees an absent key
        // rather than an empty string.
        if (!TextUtils.isEmpty(from)) {
            bundle.putString("from", from);
        }

        if (!TextUtils.isEmpty(routerUrl)) {
            bundle.putString("router_url", routerUrl);
        }

        // 1. 应用内简单的跳转(通过URL跳转在'进阶用法'中)
        ARouter.getInstance().build(RouterPaths.MODULE_LOGIN_PAGE_LOGIN).with(bundle).navigation(context);
    }

    /**
     * ToLogin
     *
     * @param context context
     * @param from    参数
     * @param routerUrl    路由
     */
    public static void goToLoginWithClearTop(Context context, String from, String routerUrl) {
        // Builds the same bundle as goToLogin with a router URL, but navigation adds
        // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK, so the current task is cleared and
        // the login screen starts a fresh one.
        if (context == null) {
            return;
        }

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(from)) {
            bundle.putString("from", from);
        }

        if (!TextUtils.isEmpty(routerUrl)) {
            bundle.putString("router_url", routerUrl);
        }

        // 1. 应用内简单的跳转(通过URL跳转在'进阶用法'中)
        ARouter.getInstance().build(RouterPaths.MODULE_LOGIN_PAGE_LOGIN).with(bundle).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation(context);
    }

    /**
     * ToLogin
     *
     * @param context context
     * @param from    参数
     */
    public static void goToLogin(Context context, String from) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(from)) {
            bundle.putString("from", from);
        }

        // 1. 应用内简单的跳转(通过URL跳转在'进阶用法'中)
        ARouter.getInstance().build(RouterPaths.MODULE_LOGIN_PAGE_LOGIN).with(bundle).navigation(context);
    }

    /**
     * ToLogin
     *
     * @param context context
     * @param bundle  参数
     * @param from    参数
     */
    public static void goToLogin(Context context, Bundle bundle, String from) {
        if (context == null) {
            return;
        }

        // The caller's bundle is reused and changed in place; "from" is always written, even when
        // null or empty, replacing any value the caller had put under that key.
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("from", from);

        // 1. 应用内简单的跳转(通过URL跳转在'进阶用法'中)
        ARouter.getInstance().build(RouterPaths.MODULE_LOGIN_PAGE_LOGIN).with(bundle).navigation(context);
    }


    /**
     * ToSuggest
     *
     * @param context context
     * @param id      参数
     * @param type    参数
     */
    public static void goToSuggest(Context context, String id, String type) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(id)) {
            bundle.putString("id", id);
        }
        if (!TextUtils.isEmpty(type)) {
            bundle.putString("type", type);
        }
        // 1. 应用内简单的跳转(通过URL跳转在'进阶用法'中)
        RouterHelper.goRouter(context, RouterPaths.MODULE_PLATFORM_PAGE_SUGGEST, bundle);
    }

    public static String getRouterUrl(String schema, String path) {
        if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(path)) {
            return null;
        }

        if (!schema.endsWith("://")) {
            schema = schema + "://";
        }

        // 自动拼接域名
        schema = schema + "app.fitapp.example";

        if (!schema.endsWith("/") && !path.startsWith("/")) {
            // 自动拼接 “/”
            schema = schema + "/";
        }

        return schema + path;
    }


    public static Bundle getBundle(Uri uriData) {
        Bundle bundle = new Bundle();
        try {
            String from = uriData.getPath();
            LogUtils.e(TAG, "==========uri.getPath() = " + uriData.getPath());

            // Query parameters are read only when the URI has a non-empty path.
            if (!TextUtils.isEmpty(from)) {

                Set<String> set = uriData.getQueryParameterNames();
                if (set != null && set.size() > 0) {
                    for (String key : set) {
                        String value = uriData.getQueryParameter(key);

                        // Values are typed by pattern: "12.50" becomes a double, "TRUE" or "false"
                        // a boolean, and anything else, including "3" or "-1.5", stays a string.
                        if (isValidDouble(value)) {
                            // 目前只支持string, double, boolean
                            bundle.putDouble(key, Double.valueOf(value));
                        } else if (isValidBool(value)) {
                            // 目前只支持string, double, boolean
                            bundle.putBoolean(key, Boolean.valueOf(value));
                        } else {
                            bundle.putString(key, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged, and the bundle is returned with whatever was put before the
            // failure.
            e.printStackTrace();
            LogUtils.e(TAG, "错误，请检查配置文件是否完整 且正确！\n" + e.toString());
        }

        return bundle;
    }

    public static boolean isValidInt(String value) {
        boolean ok;
        try {
            // Any NumberFormatException counts as invalid, including null, empty and out-of-range
            // input such as "2147483648".
            Integer.parseInt(value);
            ok = true;
        } catch (NumberFormatException e) {
            ok = false;
        }
        return ok;
    }

    public static boolean isValidBool(String value) {
        return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false");
    }

    public static boolean isValidDouble(String value) {
        // Requires digits, a dot and more digits, with no sign or exponent: "1.5" matches, while
        // "1.", ".5" and "1" do not.
        return value.matches("\\d+\\.\\d+");
    }
}
