package com.common.business.router.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.common.business.router.RouterModel;

/**
 * A URL another installed app opens (e.g. "weixin://", "alipays://"): handed to it with ACTION_VIEW.
 */
public class ThirdPartRouterAction extends BaseRouterAction {

    public ThirdPartRouterAction(Activity context) {
        super(context);
    }

    @Override
    public void doAction(RouterModel model) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getUrl()));
        intent.addFlags(mFlags);
        mContext.startActivity(intent);
    }
}
