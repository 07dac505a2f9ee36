/*
 * Writes, clears and reads cookies in the X5 CookieManager singleton. Each write or clear is
 * flushed right away.
 */
package com.common.business.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;

/**
 * Cookies of the X5 WebView that shows the H5 pages (CookieUtil keeps the system WebView's).
 */
public class WebViewCookieHelper {

    private static final String COOKIE_SEPARATOR = ";";
    private static final String COOKIE_EQUAL = "=";

    public static void synCookies(Context context, String url, String cookie) {
        // An empty url or cookie writes nothing and flushes nothing.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookie)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookie);
        cookieManager.flush();
    }

    public static void removeCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.flush();
    }

    /**
     * The value of the named cookie for the URL, or null.
     */
    public static String getCookie(String url, String cookieName) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookieName)) {
            return null;
        }
        String cookies = CookieManager.getInstance().getCookie(url);
        if (TextUtils.isEmpty(cookies)) {
            return null;
        }
        // For example, a header "a=1; token=xyz" splits on ";" and is trimmed to "token=xyz". For
        // the name "token", the value "xyz" is returned. The first match wins.
        for (String cookie : cookies.split(COOKIE_SEPARATOR)) {
            cookie = cookie.trim();
            // The "=" is part of the prefix, so a lookup for "tok" does not match "token=xyz".
            if (cookie.startsWith(cookieName + COOKIE_EQUAL)) {
                return cookie.substring(cookieName.length() + COOKIE_EQUAL.length());
            }
        }
        return null;
    }
}
