// Stand-in for the Umeng share SDK's WXCallbackActivity (umeng share-wx, not served): the base of the app's
// wxapi.WXEntryActivity. Its WeChat handler stays null, since no share goes through WeChat here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.handler.UmengWXHandler;

public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    protected UmengWXHandler mWxHandler = null;
}
