/*
 * Handles the play-URL response. When at least three URLs come back, it stores the list on the
 * activity and shows the casting button for each URL marked theDefault. For each such URL it posts
 * a PlayUrlRetryRunnable after 500 ms, as long as time is at or above LIVETRYTIME. If time is
 * below that, it returns at the first default URL without posting. API errors toast the message
 * and show ll_state7 when the message contains "离开". Transport failures only toast.
 */
package com.renmera.liveroom.activity

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.renmera.liveroom.R
import com.renmera.liveroom.constant.LiveConstants
import com.renmera.liveroom.model.PlayUrlModel
import com.renmera.net.ApiCallback
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.utils.ToastUtils
import okhttp3.Request

class PlayUrlCallback2(liveActivity: LiveActivity) : ApiCallback<PlayUrlModel>() {
    val liveActivity: LiveActivity = liveActivity

    override fun onSuccess(playUrlResponse: PlayUrlModel?) {
        // getOrNull(2) gates on a third entry existing: with two URLs, url is null and nothing
        // happens; with three or more, the whole list is used.
        val url = playUrlResponse?.data?.urls?.getOrNull(2)?.url
        if (url != null) {
            liveActivity.liveStardUrls = playUrlResponse?.data?.urls
            for (url in liveActivity.liveStardUrls!!) {
                if (url.theDefault) {
                    val ivProJection = liveActivity.findViewById<ImageView>(R.id.projection)
                    ivProJection?.visibility = View.VISIBLE

                    Log.e("用户课程信息的URL", url.url.toString())

                    // only schedule the check while the retry counter is still fresh
                    if (liveActivity.time < LiveConstants.LIVETRYTIME) {
                        return
                    }
                    liveActivity.mLiveHandler?.postDelayed(
                        PlayUrlRetryRunnable(this, url), 500
                    )
                }
            }
        }
    }

    override fun onError(netModel: ApiResponse?) {
        super.onError(netModel)
        ToastUtils.showLong(netModel?.msg)
        // Comparing with == true makes a null message count as no match.
        if (netModel?.msg?.contains("离开")==true) {
            val llState7 = liveActivity.findViewById<LinearLayout>(R.id.ll_state7)
            liveActivity.stateUIShow(llState7!!, true)
        }
    }

    override fun onFailure(request: ApiRequest?, callback: ApiCallback<*>?, e: Request?) {
        super.onFailure(request, callback, e)
        ToastUtils.showLong("请求失败.")
    }
}
