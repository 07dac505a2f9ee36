/*
 * Handles the result of the IM login. On success it joins the activity's roomId group and sets
 * ImReconnectTime to 3 once the join succeeds. Both a login error and a join error are logged and
 * passed to retryConnectIM.
 */
package com.renmera.liveroom.activity

import com.renmera.sdk.common.utils.LogUtils
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager

class ImLoginCallback(listener: ImSdkListener) : V2TIMCallback {
    private val listener: ImSdkListener

    init {
        this.listener = listener
    }

    override fun onSuccess() {
        //进房间
        V2TIMManager.getInstance()
            .joinGroup(listener.liveActivity.roomId,"申请加入", object : V2TIMCallback {
                override fun onSuccess() {
                    // ImReconnectTime goes back to 3 on every successful join, whatever value
                    // earlier failures had left it at.
                    listener.liveActivity.ImReconnectTime =3
                    LogUtils.e("腾讯云IM","ConnectonSuccess")
                }

                // A join error is logged and retried through the activity.
                override fun onError(code: Int, desc: String) {
                    LogUtils.e("q腾讯云IM",desc+listener.liveActivity.roomId)
                    listener.liveActivity.retryConnectIM()
                }
            })
    }

    override fun onError(code: Int, desc: String) {
        LogUtils.e("腾讯云IM","onConnectError"+desc)
        listener.liveActivity.retryConnectIM()
    }
}
