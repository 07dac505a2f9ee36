package com.common.business.router.action;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.common.business.router.RouterHelper;
import com.common.business.router.RouterModel;
import com.common.business.router.RouterPaths;
import com.common.business.util.RNSaveManager;

/**
 * Opens what a routed URL points at. The flags are added to the intent that opens it.
 */
public abstract class BaseRouterAction {

    protected Activity mContext;
    protected int mFlags;

    public BaseRouterAction(Activity context) {
        this.mContext = context;
    }

    public BaseRouterAction withFlags(int flags) {
        this.mFlags = flags;
        return this;
    }

    public abstract void doAction(RouterModel model);

    /**
     * Opens the URL in the app's H5 page (ARouter "/web/h5", the URL in extra "url").
     */
    public static class HttpRouterAction extends BaseRouterAction {

        public HttpRouterAction(Activity context) {
            super(context);
        }

        @Override
        public void doAction(RouterModel model) {
            Bundle bundle = new Bundle();
            bundle.putString("url", model.getUrl());
            RouterHelper.goRouter(mContext, RouterPaths.MODULE_WEB_PAGE_H5, bundle, mFlags);
        }
    }

    /**
     * A React Native module ("/rn/router?component=..."): the component and the URL's parameters are kept in
     * RNSaveManager for the RN page, which is then opened at ARouter "/rn/router".
     */
    public static class RnRouterAction extends BaseRouterAction {

        public RnRouterAction(Activity context) {
            super(context);
        }

        @Override
        public void doAction(RouterModel model) {
            Uri uri = Uri.parse(model.getUrl());
            Bundle bundle = RouterHelper.getBundle(uri);
            RNSaveManager.getInstance().setComponentName(uri.getQueryParameter(RouterPaths.MODULE_RN_PAGE));
            RNSaveManager.getInstance().setBundle(bundle);
            RouterHelper.goRouter(mContext, RouterPaths.MODULE_RN_ROUTER, bundle, mFlags);
        }
    }
}
