/*
 * Listens to IM SDK connection events for the live activity. A successful connection logs in with
 * the current user's id and the signature given at construction, and passes an ImLoginCallback
 * that then joins the room. Connect failure, signature expiry and being kicked offline each call
 * retryConnectIM.
 */
package com.renmera.liveroom.activity

import com.common.business.manager.UserInfoManager
import com.renmera.sdk.common.utils.LogUtils
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKListener

class ImSdkListener(liveActivity: LiveActivity, sig: String) : V2TIMSDKListener() {
    private val sigIn: String = sig
    val liveActivity: LiveActivity = liveActivity
    override fun onConnecting() {
        LogUtils.e("腾讯云IM","onConnecting")

    }

    override fun onConnectSuccess() {
        V2TIMManager.getInstance().login(UserInfoManager.getInstance().userInfo.user_id,sigIn,ImLoginCallback(this))
    }



    override fun onConnectFailed(code: Int, error: String) {
        liveActivity.retryConnectIM()
        LogUtils.e("腾讯云IM","onConnectFailed")

    }

    override fun onUserSigExpired() {
        liveActivity.retryConnectIM()
        LogUtils.e("腾讯云IM","onUserSigExpired")

    }

    override fun onKickedOffline() {
        super.onKickedOffline()
        liveActivity.retryConnectIM()

    }
}
