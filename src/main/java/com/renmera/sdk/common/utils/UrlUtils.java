package com.renmera.sdk.common.utils;

import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlUtils {

    /**
     * The decoded value of a query parameter, or null when the URL has none by that name.
     */
    public static String getUrlParam(String url, String name) {
        return Uri.parse(url).getQueryParameter(name);
    }

    /**
     * URL-decodes s as UTF-8 ("%E4%BD%A0" to "你", "+" to a space).
     */
    public static String strDecode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Appends key=value (value percent-encoded) to the URL's query: "a?x=1" gives "a?x=1&k=v",
     * "a" gives "a?k=v".
     */
    public static String appendParams(String url, String key, String value) {
        String separator;
        if (!url.contains("?")) {
            separator = "?";
        } else if (url.endsWith("?") || url.endsWith("&")) {
            separator = "";
        } else {
            separator = "&";
        }
        return url + separator + key + "=" + Uri.encode(value);
    }
}
