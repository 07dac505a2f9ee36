package com.common.business.router.action;

import android.app.Activity;

/**
 * A Youzan mall page: the app has no Youzan SDK, so the mall opens in the app's H5 page.
 */
public class YouzanRouterAction extends BaseRouterAction.HttpRouterAction {

    public YouzanRouterAction(Activity context) {
        super(context);
    }
}
