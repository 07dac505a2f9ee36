/*
 * Describes one login backend method: the API name is a fixed service path prefix with the method
 * name appended. Each instance targets H5Config.HOST_PLATFORM_API, sends a JSON body, asks for
 * signing and skips common params. The companion constants hold the method names to pass into the
 * constructor.
 */
package com.renmera.login.account

import com.common.business.config.H5Config
import com.renmera.net.api.ApiInfo
import com.renmera.net.api.ContentTypeEnum

/**
 * @description API INFO类
 */

class LoginApiInfo(apiName: String) : ApiInfo("lens/user/app/v2/com.lefit.user.client.core.PhpFrontAppApi/" + apiName) {

    init {
        // Running init() here applies the host, sign and content type settings to every new
        // instance once the superclass constructor has finished.
        init()
    }

    override fun init() {
        host = H5Config.HOST_PLATFORM_API
        needCommonParams = false
        needSign = true
        contentType = ContentTypeEnum.JSON
    }

    /**
     * 重写toString
     */
    override fun toString(): String {
        // The text includes apiName, method and content type but not host, so two instances on
        // different hosts print the same way.
        return "ApiInfo{" +
                "apiName='" + apiName + '\''.toString() +
                ", method='" + method.method + '\''.toString() +
                ", contentType='" + contentType.contentType + '\''.toString() +
                '}'.toString()
    }

    /**
     * Pass one of these names to the constructor; for example LoginApiInfo(doPwdLogin) gives the
     * API name "lens/user/app/v2/com.lefit.user.client.core.PhpFrontAppApi/doPwdLogin".
     */
    companion object {
        //登录相关
        const val doResetPassword = "doResetPassword"
        const val doPwdLogin = "doPwdLogin"
        const val setPassword = "setPassword"
        const val doCode = "doCode"
        const val doCodeLogin = "doCodeLogin"
        const val doVoiceCode = "doVoiceCode"
        const val doAutoLogin = "doAutoLogin"
        const val doLoginOut = "doLoginOut"
        const val isRegister = "isRegister"
        const val getUserCurrentPhone = "getUserCurrentPhone"
        const val resetUserPhone = "resetUserPhone"
        const val doReset = "doReset"
        const val doForget = "doForget"
        const val doAppRegister = "doAppRegister"

        //三方账号登录接口
        const val bindInfo = "bindInfo"  // 查询三方服务是否绑定
        const val unBinding = "unBinding"  // 三方服务解绑
        const val doAppWechatLogin = "doAppWechatLogin"   // 微信登录
        const val doWechatB = "doWechatB"  //微信绑定
        const val aliPayLogin = "aliPayLogin"
        const val doAliChatB = "doAliChatB"
        const val getAliOauth2 = "getAliOauth2"

        const val doBindAliPay = "doBindAliPay"   //支付宝绑定
        const val doBindWechat = "doBindWechat"   //微信绑定
    }
}
