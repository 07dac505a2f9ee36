/*
 * Reads the mini program's user name, path and type from the URL's query. It builds a
 * WXLaunchMiniProgram request and sends it through a WeChat API created with the release app id.
 */
package com.common.business.router.action;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.common.business.AppConfig;
import com.common.business.router.RouterModel;
import com.common.business.util.CommonUtil;
import com.common.business.util.ProtocolChecker;
import com.renmera.sdk.common.utils.ToastUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opens the WeChat mini program the URL names (see ProtocolChecker). Without WeChat an http(s) URL opens in
 * the H5 page instead; an app-scheme URL only tells the user.
 */
public class WechatXcxRouterAction extends BaseRouterAction {

    public WechatXcxRouterAction(Activity context) {
        super(context);
    }

    @Override
    public void doAction(RouterModel model) {
        if (!CommonUtil.isWXAppInstalled(mContext)) {
            if (ProtocolChecker.isWechatXCX(model)) {
                // The fallback keeps this action's flags and gets the same model, with the URL
                // unchanged.
                new HttpRouterAction(mContext).withFlags(mFlags).doAction(model);
            } else {
                ToastUtils.showShort("您未安装微信");
            }
            return;
        }
        Uri uri = Uri.parse(model.getUrl());
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = uri.getQueryParameter(ProtocolChecker.PARAM_USER_NAME);
        req.path = uri.getQueryParameter(ProtocolChecker.PARAM_PATH);
        String type = uri.getQueryParameter(ProtocolChecker.PARAM_TYPE);
        // A missing or empty type means the release build of the mini program. Any other value
        // must parse as an int, or parseInt throws NumberFormatException.
        req.miniprogramType = TextUtils.isEmpty(type) ? WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE : Integer.parseInt(type);
        // A new IWXAPI is created for each launch.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, AppConfig.WX_APPID_RELEASE);
        api.sendReq(req);
    }
}
