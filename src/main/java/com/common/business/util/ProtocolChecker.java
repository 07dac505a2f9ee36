package com.common.business.util;

import android.net.Uri;
import android.text.TextUtils;

import com.common.business.router.RouterModel;

/**
 * Recognises router URLs that open a WeChat mini program: they name the program in the query parameter
 * "wxMiniProUserName" (with "wxMiniProPath" and "wxMiniProType" optional).
 */
public class ProtocolChecker {

    public static final String PARAM_USER_NAME = "wxMiniProUserName";
    public static final String PARAM_PATH = "wxMiniProPath";
    public static final String PARAM_TYPE = "wxMiniProType";

    /**
     * An http(s) URL that opens a mini program.
     */
    public static boolean isWechatXCX(RouterModel model) {
        return isHttp(model) && namesMiniProgram(model);
    }

    /**
     * An app-scheme URL that opens a mini program.
     */
    public static boolean isWxMiniprogramNative(RouterModel model) {
        return !isHttp(model) && namesMiniProgram(model);
    }

    private static boolean isHttp(RouterModel model) {
        return "http".equals(model.getProtocol()) || "https".equals(model.getProtocol());
    }

    private static boolean namesMiniProgram(RouterModel model) {
        try {
            return !TextUtils.isEmpty(Uri.parse(model.getUrl()).getQueryParameter(PARAM_USER_NAME));
        } catch (Exception e) {
            return false;
        }
    }
}
