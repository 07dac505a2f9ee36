/*
 * Router service registered at /login/alipayAuth that passes each alipayAuth call straight to
 * AliPayAuthHelper.
 */
package com.renmera.login.utils;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.common.business.businessrouter.IAlipayAuthProvider;

/**
 * 支付宝授权路由
 */
@Route(path = "/login/alipayAuth")
public class AlipayAuthRouteProvider implements IAlipayAuthProvider {

    /**
     * No setup is needed because the helper keeps no state of its own.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public void alipayAuth(Activity activity, Object callback) {
        AliPayAuthHelper.aliPayAuth(activity, callback);
    }

}
