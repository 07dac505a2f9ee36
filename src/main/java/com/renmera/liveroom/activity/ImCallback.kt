/*
 * Receives instant-messaging operation results and ignores both success and error.
 */
package com.renmera.liveroom.activity

import com.tencent.imsdk.v2.V2TIMCallback

/**
 * 即时IM回调
 */
class ImCallback : V2TIMCallback {

    override fun onSuccess() {


    }

    override fun onError(code: Int, desc: String) {

    }

}
