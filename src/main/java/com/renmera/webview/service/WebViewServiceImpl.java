/*
 * ARouter service at /web/service that exposes two WebViewSwitchManager switches through the
 * WebViewService interface: the 7z offline-package format and incremental offline-package upgrade.
 * Its init method does nothing.
 */
package com.renmera.webview.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.business.provider.WebViewService;
import com.renmera.webview.config2.WebViewSwitchManager;

@Route(path = "/web/service")
public class WebViewServiceImpl implements WebViewService {


    @Override
    public boolean getOffline7zFormatConfig() {
        return WebViewSwitchManager.INSTANCE.getOfflinePackage7zFormat();
    }

    @Override
    public boolean getOfflineIncrementalUogradeConfig() {
        return WebViewSwitchManager.INSTANCE.getOfflinePackageIncrementalUpgrade();
    }

    @Override
    public void init(Context context) {

    }
}
