// Stand-in for Tencent X5's CookieManager (com.tencent.smtt.sdk, not served): the cookie store of the X5 WebView,
// the members WebViewCookieHelper calls. Without an X5 core, X5 keeps its cookies in the system WebView's
// store, so this works on android.webkit.CookieManager.
package com.tencent.smtt.sdk;

public class CookieManager {

    private static final CookieManager sInstance = new CookieManager();

    private CookieManager() {
    }

    public static CookieManager getInstance() {
        return sInstance;
    }

    private static android.webkit.CookieManager system() {
        return android.webkit.CookieManager.getInstance();
    }

    public void setCookie(String url, String value) {
        system().setCookie(url, value);
    }

    public String getCookie(String url) {
        return system().getCookie(url);
    }

    public void removeAllCookie() {
        system().removeAllCookie();
    }

    public void flush() {
        system().flush();
    }
}
