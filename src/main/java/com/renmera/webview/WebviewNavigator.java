/*
 * Builds a WebviewFragment for an H5 URL that is embedded in a native screen.
 */
package com.renmera.webview;

import android.os.Bundle;

import com.renmera.webview.config.WebViewConfig;
import com.renmera.webview.page.WebviewFragment;

/**
 * 打开 H5 页面
 */
public class WebviewNavigator {

    /**
     * 嵌在原生页面（如首页 tab）里的 H5
     */
    public static WebviewFragment getWebviewFragment(String url) {
        WebviewFragment fragment = new WebviewFragment();
        Bundle args = new Bundle();
        // The URL goes in the fragment arguments, so it is kept when the system recreates the
        // fragment.
        args.putString(WebViewConfig.EXTRA_WEBVIEW_URL, url);
        fragment.setArguments(args);
        return fragment;
    }
}
