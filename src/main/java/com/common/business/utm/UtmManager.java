/*
 * Keeps a dot-separated UTM value in two cookie stores under one cookie domain, writing the same
 * value to both. New values come from the UTM= parameter of a URL or from platformRelease. If a
 * value is already stored, the new and stored values are combined token by token through UtmField
 * before being written back. Reads try the WebView store first and fall back to the other store.
 * init must run before any write (save, clear, clearExceptRelease), because writes need the
 * application context and throw without it.
 */
package com.common.business.utm;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.common.business.util.CookieUtil;
import com.common.business.util.WebViewCookieHelper;
import com.renmera.sdk.common.utils.UrlUtils;

/**
 * <p>
 * UTM 管理类
 * <p>
 */
public final class UtmManager {

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance.
     */
    private volatile static UtmManager sInstance = null;
    /**
     * Set only by init; while it is null, every write path throws IllegalStateException.
     */
    private Context mAppContext;
    private static final String TAG = "UtmManager";

    private static final String UTM_COOKIE_KEY = "UTM";
    /**
     * Separates the tokens of the UTM value; UTM_SEPARATOR_SUB splits the parts inside one token,
     * as in the release token read by clearExceptRelease.
     */
    private static final String UTM_SEPARATOR = ".";
    private static final String UTM_SEPARATOR_REGEX = "\\.";   //因为.在re内表示任意字符，所以要转义
    public static final String UTM_SEPARATOR_SUB = "-";
    private static final String UTM_COOKIE_DOMAIN = ".business.example";
    private static final String UTM_URL_KEY = "UTM=";

    public static UtmManager getInstance() {
        if (sInstance == null) {
            synchronized (UtmManager.class) {
                if (sInstance == null) {
                    sInstance = new UtmManager();
                }
            }
        }
        return sInstance;
    }

    private UtmManager() {
    }

    public void init(Context context) {
        // Stores the application context rather than the caller's, so the singleton never holds a
        // shorter-lived context.
        mAppContext = context.getApplicationContext();
    }

    public boolean isInitialized() {
        return mAppContext != null;
    }

    public void saveOrUpdateUtm(String url) {
        Log.d(TAG, "saveOrUpdateUtm: url=" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // For "h?a=1&UTM=1-3.1-2&b=2" the value runs from just after "UTM=" to the next '&',
        // giving "1-3.1-2"; with no later '&' it runs to the end. The value is taken as is,
        // without URL decoding.
        int start = url.indexOf(UTM_URL_KEY);
        if (start == -1) {
            return;
        }
        start += UTM_URL_KEY.length();
        int end = url.indexOf("&", start);
        String utm = end == -1 ? url.substring(start) : url.substring(start, end);
        saveOrUpdateInternal(utm);
    }

    /**
     * An empty value is ignored; with no stored cookie it is saved as is, otherwise it is merged
     * with the stored one.
     */
    private void saveOrUpdateInternal(String utm) {
        if (TextUtils.isEmpty(utm)) return;
        String cookieUtm = getUtm();
        if (TextUtils.isEmpty(cookieUtm)) {
            save(utm);
        } else {
            update(utm, cookieUtm);
        }
    }

    private void update(@NonNull String freshUtm, @NonNull String cookieUtm) {
        Log.d(TAG, "update: fresh=" + freshUtm + ", old=" + cookieUtm);
        // Identical values skip the merge and the two cookie writes.
        if (freshUtm.equals(cookieUtm)) {
            return;
        }
        String utm = merge(freshUtm, cookieUtm);
        Log.d(TAG, "update: merged=" + utm);
        save(utm);
    }

    /**
     * Pairs tokens by position through UtmField.get(i).merge and appends the longer side's extra
     * tokens unchanged: "a.b.c" with stored "x.y" gives merge(a,x).merge(b,y).c. String.split
     * drops trailing empty tokens.
     */
    private String merge(String url, String cookie) {
        String[] urlTokens = url.split(UTM_SEPARATOR_REGEX);
        String[] cookieTokens = cookie.split(UTM_SEPARATOR_REGEX);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (; i < urlTokens.length && i < cookieTokens.length; i++) {
            sb.append(UtmField.get(i).merge(urlTokens[i], cookieTokens[i])).append(UTM_SEPARATOR);
        }
        for (; i < urlTokens.length; i++) {
            sb.append(urlTokens[i]).append(UTM_SEPARATOR);
        }
        for (; i < cookieTokens.length; i++) {
            sb.append(cookieTokens[i]).append(UTM_SEPARATOR);
        }
        // Strips the trailing separator; the length check leaves an empty builder untouched.
        if (sb.length() > UTM_SEPARATOR.length()) {
            sb.delete(sb.length() - UTM_SEPARATOR.length(), sb.length());
        }
        return sb.toString();
    }

    private void save(String utm) {
        Log.d(TAG, "save: utm=" + utm);
        if (mAppContext == null) {
            throw new IllegalStateException("mAppContext is null, must call init first");
        }
        // Both stores get the same value, so getUtm finds it whichever store it checks.
        WebViewCookieHelper.synCookies(mAppContext, UTM_COOKIE_DOMAIN, UTM_COOKIE_KEY + "=" + utm);
        CookieUtil.synCookies(mAppContext, UTM_COOKIE_DOMAIN, UTM_COOKIE_KEY + "=" + utm);
    }

    private String getUtm() {
        String utm = WebViewCookieHelper.getCookie(UTM_COOKIE_DOMAIN, UTM_COOKIE_KEY);
        if (!TextUtils.isEmpty(utm)) {
            return utm;
        }
        // fall back to the second cookie store
        return CookieUtil.getCookie(UTM_COOKIE_DOMAIN, UTM_COOKIE_KEY);
    }

    /**
     * Returns null when nothing is stored, and the stored value unchanged when both locations are
     * 0. Otherwise the PLATFORM token becomes "1-3" and the LOCATION token becomes "first-second",
     * so 2 and 5 give "2-5". Only positions that already exist are rewritten; no tokens are added.
     */
    public String getUtmAppendMissingField(int locationFirst, int locationSecond) {
        String utm = getUtm();
        if (TextUtils.isEmpty(utm)) {
            return null;
        }
        if (locationFirst == 0 && locationSecond == 0) {
            return utm;
        }
        String[] cookieTokens = utm.split(UTM_SEPARATOR_REGEX);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cookieTokens.length; i++) {
            if (i == UtmField.PLATFORM.position) {
                sb.append("1-3").append(UTM_SEPARATOR);
            } else if (i == UtmField.LOCATION.position) {
                sb.append(locationFirst + "-" + locationSecond).append(UTM_SEPARATOR);
            } else {
                sb.append(cookieTokens[i]).append(UTM_SEPARATOR);
            }
        }
        if (sb.length() > UTM_SEPARATOR.length()) {
            sb.delete(sb.length() - UTM_SEPARATOR.length(), sb.length());
        }
        return sb.toString();
    }

    /**
     * Writes an empty UTM value to both stores, so getUtm then sees an empty string.
     */
    public void clear() {
        Log.d(TAG, "clear: utm=");
        if (mAppContext == null) {
            throw new IllegalStateException("mAppContext is null, must call init first");
        }
        WebViewCookieHelper.synCookies(mAppContext, UTM_COOKIE_DOMAIN, UTM_COOKIE_KEY + "=");
        CookieUtil.synCookies(mAppContext, UTM_COOKIE_DOMAIN, UTM_COOKIE_KEY + "=");
    }

    public void clearExceptRelease() {
        Log.d(TAG, "clearExceptRelease: utm=");
        if (mAppContext == null) {
            throw new IllegalStateException("mAppContext is null, must call init first");
        }
        String utm = getUtm();
        if (TextUtils.isEmpty(utm)) return;
        String[] cookieTokens = utm.split(UTM_SEPARATOR_REGEX);
        // A value too short to hold a RELEASE token is cleared entirely.
        if (UtmField.RELEASE.position >= cookieTokens.length) {
            clear();
            return;
        }
        String releaseToken = cookieTokens[UtmField.RELEASE.position];
        String[] tokens = releaseToken.split(UTM_SEPARATOR_SUB);
        try {
            // For a release token "3-7" the first part is 3, so each field is cleared through
            // UtmField; "1-2" gives 1, which clears everything. A non-numeric first part is only
            // printed and falls through to the per-field clearing.
            int release = Integer.valueOf(tokens[0]);
            if (release <= 1) {
                clear();
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cookieTokens.length; i++) {
            sb.append(UtmField.get(i).clear(cookieTokens[i])).append(UTM_SEPARATOR);
        }
        if (sb.length() > UTM_SEPARATOR.length()) {
            sb.delete(sb.length() - UTM_SEPARATOR.length(), sb.length());
        }
        save(sb.toString());
    }

    public void platformRelease(int releaseChannel) {
        Log.d(TAG, "platformRelease: releaseChannel=" + releaseChannel);
        // Channel 4 gives "1-3.1-4.0-0.0-0.0", which then takes the same save-or-merge path as a
        // value from a URL.
        String releaseTag = "1" + UTM_SEPARATOR_SUB + releaseChannel;
        String utm = "1-3" + UTM_SEPARATOR + releaseTag + UTM_SEPARATOR + "0-0" + UTM_SEPARATOR
                + "0-0" + UTM_SEPARATOR + "0";
        saveOrUpdateInternal(utm);
    }

    public String appendUtmForUrl(String url) {
        Log.d(TAG, "appendUtmForUrl: url=" + url);
        String utm = getUtm();
        if (TextUtils.isEmpty(utm)) {
            Log.d(TAG, "appendUtmForUrl: append url=" + url);
            return url;
        } else {
            // The stored value is added as the UTM parameter through UrlUtils.appendParams; with
            // nothing stored, the URL is returned unchanged.
            url = UrlUtils.appendParams(url, UTM_COOKIE_KEY, utm);
            Log.d(TAG, "appendUtmForUrl: append url=" + url);
            return url;
        }
    }
}
