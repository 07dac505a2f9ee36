package com.common.business.router.action;

import android.app.Activity;
import android.net.Uri;

import com.common.business.router.RouterHelper;
import com.common.business.router.RouterModel;

/**
 * An app-scheme URL ("scheme://host/group/page?k=v"): its path is the ARouter path of the page, its query
 * parameters the page's extras.
 */
public class NativeRouterAction extends BaseRouterAction {

    public NativeRouterAction(Activity context) {
        super(context);
    }

    @Override
    public void doAction(RouterModel model) {
        Uri uri = Uri.parse(model.getUrl());
        RouterHelper.goRouter(mContext, uri.getPath(), RouterHelper.getBundle(uri), mFlags);
    }
}
