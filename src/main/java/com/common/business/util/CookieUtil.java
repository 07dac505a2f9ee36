/*
 * Reads and writes the WebView cookie store through CookieManager. Each method calls
 * CookieSyncManager.createInstance before getInstance and calls sync after a write so the change
 * is flushed. getCookie parses the header-style string the store returns for a URL.
 */
package com.common.business.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieUtil {

    public static void synCookies(Context context, String url, String cookie) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (TextUtils.isEmpty(cookie)) {
            return;
        }

        // createInstance has to come first, because getInstance fails when no instance exists yet.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookie);
        CookieSyncManager.getInstance().sync();
    }

    public static void removeCookie(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 同步 Cookie 到另一个域
     */
    public static void synDomainCookies(Context context, String url1, String url) {
        if (TextUtils.isEmpty(url1)) {
            return;
        }
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        // Copies whatever cookie string the store holds for url onto url1.
        cookieManager.setCookie(url1, cookieManager.getCookie(url));
        CookieSyncManager.getInstance().sync();
    }

    private static final String COOKIE_SEPARATOR = ";";
    private static final String COOKIE_EQUAL = "=";

    public static String getCookie(String url, String cookieName) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookieName)) {
            return null;
        }

        String cookies = null;
        try {
            cookies = CookieManager.getInstance().getCookie(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(cookies)) {
            return null;
        }

        // For "a=1; token=xyz" and the name "token", the trimmed entry "token=xyz" matches and
        // "xyz" is returned. Appending "=" keeps the name "tok" from matching that entry.
        String[] cookieList = cookies.split(COOKIE_SEPARATOR);
        for (String cookie : cookieList) {
            cookie = cookie.trim();
            if (cookie.startsWith(cookieName + COOKIE_EQUAL)) {
                return cookie.substring(cookieName.length() + COOKIE_EQUAL.length());
            }
        }

        return null;

    }
}
