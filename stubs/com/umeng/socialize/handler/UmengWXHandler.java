// Stand-in for the Umeng share SDK's WeChat handler (umeng share-wx, not served): it would pass WeChat's answers on to
// the share listener. Without the WeChat app the stand-in never makes one.
package com.umeng.socialize.handler;

import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public abstract class UmengWXHandler {

    public abstract IWXAPIEventHandler getWXEventHandler();
}
