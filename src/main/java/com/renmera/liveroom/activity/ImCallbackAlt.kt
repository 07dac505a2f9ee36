/*
 * A no-op instant-messaging callback: both outcomes are ignored.
 */
package com.renmera.liveroom.activity

import com.tencent.imsdk.v2.V2TIMCallback

class ImCallbackAlt : V2TIMCallback {

    override fun onSuccess() {

    }

    override fun onError(code: Int, desc: String) {

    }

}
