/*
 * Polls the video player every 2000 ms while the activity's time counter is positive, to decide
 * whether playback of one URL has started. A position above zero reveals the player bars, hides
 * the loading panel and zeroes the counter. Otherwise the bars are hidden and the poll is
 * reposted. The URL is then either loaded into the player again when canStartLive is set, or
 * handed to doURLGet for casting. Every run lowers time by one, which is what ends the loop.
 */
package com.renmera.liveroom.activity

import android.widget.LinearLayout
import com.renmera.liveroom.R
import com.renmera.liveroom.model.PlayUrlModel
import com.renmera.liveroom.view.DanmakuVideoPlayer
import com.renmera.sdk.common.utils.LogUtils

class PlayUrlRetryRunnable(callback: PlayUrlCallback2, urlType: PlayUrlModel.PlayUrl) : Runnable {
    private val callback: PlayUrlCallback2
    private val urlType: PlayUrlModel.PlayUrl

    init {
        this.callback = callback
        this.urlType = urlType
    }

    override fun run() {
        LogUtils.e("TAG","播放状态 1---"+ callback.liveActivity.findViewById<DanmakuVideoPlayer>(R.id.videoPlayer)?.getCurrentState())
        // Example: with time at 3 and no playback, runs at 3, 2 and 1 each retry and repost. The
        // next run finds 0, skips every check, leaves time at -1 and does not repost.
        if (callback.liveActivity.time > 0) {
            //判断播放链接的链接状态
            LogUtils.e("TAG","播放状态 2---"+ callback.liveActivity.findViewById<DanmakuVideoPlayer>(R.id.videoPlayer)?.getCurrentState())

            // State 2 only hides the loading panel; the bars are left to the position check below.
            if (callback.liveActivity.findViewById<DanmakuVideoPlayer>(R.id.videoPlayer)?.currentState==2) {
                val llState6 = callback.liveActivity.findViewById<LinearLayout>(R.id.ll_state6)
                callback.liveActivity.stateUIShow(llState6!!, false)
            }
            if (callback.liveActivity.findViewById<DanmakuVideoPlayer>(R.id.videoPlayer)?.currentState==7) {
                //查看播放的链接的状态
                LogUtils.e("TAG","播放状态  错误的状态：  "+ callback.liveActivity.findViewById<DanmakuVideoPlayer>(R.id.videoPlayer)?.getCurrentState())
            }
            //用于播放加载的显示
            if (callback.liveActivity.findViewById<DanmakuVideoPlayer>(R.id.videoPlayer)?.currentPositionWhenPlaying!! >0){
                // Setting time to 0 here, plus the decrement at the end, leaves it at -1. This
                // stops the polling, and PlayUrlCallback2 will not schedule another check until
                // time is reset to LIVETRYTIME.
                val llState6 = callback.liveActivity.findViewById<LinearLayout>(R.id.ll_state6)
                callback.liveActivity.stateUIShow(llState6!!, false)
                //playerUI显示
                val top: LinearLayout? = callback.liveActivity.findViewById(R.id.layout_top)
                top?.alpha = 1f

                val bottom: LinearLayout? = callback.liveActivity.findViewById(R.id.layout_bottom)
                bottom?.alpha = 1f
                callback.liveActivity.time = 0
                LogUtils.e("加载中","加载中")
            }else{
                //重新启动
                LogUtils.e("加载中","重新加载中")
                //playerUI隐藏
                val top: LinearLayout? = callback.liveActivity.findViewById(R.id.layout_top)
                top?.alpha = 0f

                val bottom: LinearLayout? = callback.liveActivity.findViewById(R.id.layout_bottom)
                bottom?.alpha = 0f
                //2秒判断一次
                callback.liveActivity.mLiveHandler?.postDelayed(this, 2000)
                // The repost is queued before either branch, so the next check always follows 2000
                // ms after this one.
                if (callback.liveActivity.canStartLive) {
                    callback.liveActivity.findViewById<DanmakuVideoPlayer>(R.id.videoPlayer)?.setUp(urlType.url, true, "")
                    callback.liveActivity.findViewById<DanmakuVideoPlayer>(R.id.videoPlayer)?.titleTextView?.text =
                        callback.liveActivity.courseTitle
                    callback.liveActivity.findViewById<DanmakuVideoPlayer>(R.id.videoPlayer)?.startPlayLogic()
                    // Counts this attempt before returning, so the counter also runs out while
                    // canStartLive stays true.
                    callback.liveActivity.time--
                    return
                } else {
                    callback.liveActivity.videoLevel = urlType.type.toString()
                    //重新进行投屏
                    callback.liveActivity.doURLGet(urlType.url!!, callback.liveActivity.courseTitle)
                }

            }
        }
        callback.liveActivity.time--
    }
}
