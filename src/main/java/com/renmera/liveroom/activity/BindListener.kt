/*
 * Logs at error level whether the SDK bind callback reported success or failure, and does nothing
 * else.
 */
package com.renmera.liveroom.activity

import android.util.Log
import com.hpplay.sdk.source.api.IBindSdkListener

internal object BindListener : IBindSdkListener {
    override fun onBindCallback(result: Boolean) {
        if (result) {
            Log.e("乐播", "注册成功")
        } else {
            Log.e("乐播", "注册失败")
        }
    }
}
