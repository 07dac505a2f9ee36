package com.common.business.businessrouter;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Alipay authorisation, served by the login module at ARouter path "/login/alipayAuth"; the result goes to the
 * callback (an IJSbridgeCallback).
 */
public interface IAlipayAuthProvider extends IProvider {

    void alipayAuth(Activity activity, Object callback);
}
