package com.renmera.renmera_pay_center;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Takes WeChat's answer to a pay request into PayCenter.wxErrCode (0 paid, -2 cancelled, other
 * codes failed); PayCenterActivity reads it when the user is back.
 */
public class WxHandler implements IWXAPIEventHandler {

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            PayCenter.getInstance().wxErrCode = resp.errCode;
        }
    }
}
