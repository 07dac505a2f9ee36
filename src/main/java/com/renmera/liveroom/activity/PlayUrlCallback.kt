/*
 * Probes whether a live stream URL answers. Any HTTP response, whatever its status, counts as
 * usable: the body is closed, the live player starts on the UI thread with the stored url and
 * theme, and canStartLive is set. A network failure clears canStartLive instead.
 */
package com.renmera.liveroom.activity

import com.renmera.sdk.common.utils.LogUtils
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class PlayUrlCallback(
        private val activity: LiveActivity, private val url: String, private val videoTheme: String
) : Callback {
    override fun onFailure(call: Call, exception: IOException) {
        //播放源不可用
        activity.canStartLive = false
        LogUtils.e("加载中直播流", "不可用")
    }

    override fun onResponse(call: Call, response: Response) {
        //播放源可用
        LogUtils.e("加载中直播流", "可以用")
        response.close()
        activity.runOnUiThread { activity.initLive(url, videoTheme, false) }
        activity.canStartLive = true
    }
}
