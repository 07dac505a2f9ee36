/*
 * Turns a course-info response into the live room's state and screen. It copies room id, favourite
 * flag, start time, title, live state and hashId onto LiveActivity, sets the favourite icon and
 * joins the chat room. It then branches on the live state string: "0" shows a countdown or a
 * starting-soon panel, "1" requests play URLs, and "2" plays the replay locally or hands it to the
 * mirror over Bluetooth. Any other value except "3" shows the no-replay panel when the URL is
 * empty, and errors end in a toast.
 */
package com.renmera.liveroom.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.common.business.router.RouterHelper
import com.renmera.bluetooth.client.BleClientManager
import com.renmera.liveroom.R
import com.renmera.liveroom.model.ClassInfoModel
import com.renmera.liveroom.network.TimeUtils
import com.renmera.liveroom.view.DanmakuVideoPlayer
import com.renmera.net.ApiCallback
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.ToastUtils
import okhttp3.Request

/**
 * 直播间接口回调类
 */
class ClassInfoCallback(
        private val activity: LiveActivity
) : ApiCallback<ClassInfoModel>() {
    override fun onSuccess(model: ClassInfoModel?) {
        val liveState: Int? = model?.data?.liveStatus
        LogUtils.e("用户课程信息liveState", liveState.toString())
        val playbackURL: String? = model?.data?.playbackURL
        Log.e("用户课程信息playbackURL", playbackURL.toString())
        val imRoomId = model?.data?.imroomId
        LogUtils.e("用户课程信息imRoomId", imRoomId.toString())
        val isCollect: Boolean? = model?.data?.isCollect
        LogUtils.e("用户课程信息isCollect", isCollect.toString())
        val liveStartTime = model?.data?.liveStartTime
        LogUtils.e("用户课程信息liveStartTime", liveStartTime.toString())
        LogUtils.e("用户课程信息系统时间挫", System.currentTimeMillis().toString())
        val localSystemTime = System.currentTimeMillis()

        //im用户操作直播间id
        activity.roomId = imRoomId
        activity.isCollected = isCollect
        // liveStartTime is treated as epoch milliseconds, since it is compared directly with
        // System.currentTimeMillis() below.
        activity.startTime = liveStartTime!!.toLong()
        activity.courseTitle = model?.data?.title.toString()
        val currentTimeMillis = System.currentTimeMillis()


        if (activity.isCollected!!) {
            activity.findViewById<ImageView>(R.id.iv_fav)
                    ?.setImageResource(R.drawable.video_favourate)
        } else {
            activity.findViewById<ImageView>(R.id.iv_fav)
                    ?.setImageResource(R.drawable.video_collection)
        }

        // toString turns a null status into the text "null", which matches none of the numbered
        // branches.
        activity.liveState = liveState.toString()
        // A null playbackURL likewise becomes "null", which is four characters long, so it fails
        // the replay length check and is still not empty.
        val liveUrl: String = playbackURL.toString()
        activity.hashId = model?.data?.hashId
        //加入im聊天室
        activity.joinChatroom()

        // This only warns: with Bluetooth connected and the course neither live nor replay, the
        // toast shows but the branches below still run.
        if (BleClientManager.getInstance().isConnect() && activity.liveState != "1" && activity.liveState != "2") {
            ToastUtils.showLong("直播尚未开始，不支持镜子播放")
        }

        //未开播
        if (activity.liveState == "0") {
            activity.isLiving = true
            activity.findViewById<TextView>(R.id.tv_live_or_record)
                    ?.visibility = View.GONE
            activity.findViewById<TextView>(R.id.title_with_ring)
                    ?.visibility = View.GONE
            activity.findViewById<ImageView>(R.id.iv_play_pouse)
                    ?.visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.ll_progress)
                    ?.visibility = View.GONE
            // A future start shows the countdown panel; a start that has passed while the state is
            // still "0" shows the starting-soon panel instead.
            if (activity.startTime > currentTimeMillis) {
                activity.stateUIShow(activity.findViewById<LinearLayout>(R.id.ll_state2)!!, true)
                activity.findViewById<LinearLayout>(R.id.ll_state2)
                        ?.visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.ll_state7)
                        ?.visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.ll_state6)
                        ?.visibility = View.GONE
                // Whole seconds left, truncated: a start 65,500 ms away gives 65.
                var secondTime: Long =
                        (activity.startTime - currentTimeMillis) / 1000

                val runnable = object : Runnable {

                    // Each tick decrements first, so the immediate first run shows 64 for the
                    // example above. While time remains, it reposts itself one second later on
                    // mLiveHandler; at zero it swaps the countdown for the starting-soon panel and
                    // stops reposting.
                    override fun run() {
                        secondTime--
                        if (secondTime > 0) {
                            activity.mLiveHandler?.postDelayed(this, 1000)
                            activity.findViewById<TextView>(R.id.tv_time)
                                    ?.text = TimeUtils.timeConversion(
                                    secondTime
                            )
                        } else {
                            activity.findViewById<LinearLayout>(R.id.ll_state2)
                                    ?.visibility = View.GONE
                            activity.findViewById<LinearLayout>(R.id.ll_state6)
                                    ?.visibility = View.VISIBLE
                            activity.findViewById<TextView>(R.id.tv_loading_now)
                                    ?.text = "即将开始"
                        }
                    }
                }
                // Runs the first tick at once; if mLiveHandler is null, no countdown runs.
                activity.mLiveHandler?.post(runnable)
            } else {
                activity.findViewById<TextView>(R.id.tv_loading_now)
                        ?.text = "即将开始"
                activity.stateUIShow(activity.findViewById<LinearLayout>(R.id.ll_state6)!!, true)
            }
        }

        //直播中
        else if (activity.liveState == "1") {
            activity.findViewById<TextView>(R.id.title_with_ring)
                    ?.visibility = View.GONE
            activity.findViewById<ImageView>(R.id.iv_play_pouse)
                    ?.visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.ll_progress)
                    ?.visibility = View.GONE
            activity.isLiving = true

            // With Bluetooth connected, the title, coach name and live flag go with the hashId to
            // getMultiPlayUrls; otherwise only the hashId goes to getPlayUrls.
            model?.data?.hashId?.let {
                if (BleClientManager.getInstance().isConnect()) {
                    val data = Bundle()
                    data.putString(
                            "className", model.data?.title
                    )
                    data.putString("coachName", model.data!!.showCoachName)
                    data.putBoolean("isLive", true)
                    activity.getMultiPlayUrls(
                            it,
                            data
                    )
                } else {
                    activity.getPlayUrls(it)
                }
            } ?: ToastUtils.showLong("hashId为空!")

        }

        //回放
        else if (activity.liveState == "2") {
            activity.isLiving = false
            // A URL of five characters or fewer, including "null", counts as no replay.
            if (liveUrl.length > 5) {
                // In the mirror case, the mirror control screen opens with the course details,
                // then the schedule id, replay URL and room id go to the Bluetooth client.
                if (BleClientManager.getInstance().isConnect()) {
                    val data = Bundle()
                    data.putString(
                            "className", model!!.data?.title
                    )
                    data.putString("coachName", model.data!!.showCoachName)
                    data.putBoolean("isLive", false)
                    activity.fromSetting = true
                    RouterHelper.goRouter(
                            activity, "/littaPlatform/mirrorControl", data
                    )
                    BleClientManager.getInstance().videoPlay(
                            activity.scheduleIdForPlay, liveUrl, activity.roomId
                    )
                } else {
                    // In the local case, the player is set up with the URL and title, playback
                    // starts, then the player controls are toggled.
                    activity.initVideo(liveUrl, model?.data?.title.toString())
                    activity.findViewById<DanmakuVideoPlayer>(R.id.videoPlayer)
                            ?.startPlayLogic()
                    activity.findViewById<DanmakuVideoPlayer>(R.id.videoPlayer)
                            ?.onClickUiToggle(null)

                }
            } else {
                activity.stateUIShow(activity.findViewById<LinearLayout>(R.id.ll_state4)!!, true)//暂无直播回放
            }
        }

        else if (activity.liveState == "3") {
        }

        else if (liveUrl.isEmpty()) {
            // Reached only for a status outside "0" to "3" with an empty URL; because a null URL
            // becomes "null", this needs an actual empty string.
            activity.stateUIShow(activity.findViewById<LinearLayout>(R.id.ll_state4)!!, true)//暂无直播回放
        }

    }

    /**
     * Shows the server's message from the error response after the base handling.
     */
    override fun onError(netModel: ApiResponse?) {
        super.onError(netModel)
        ToastUtils.showLong(netModel?.msg)
    }

    /**
     * A request that gets no usable response shows a fixed failure text.
     */
    override fun onFailure(
            request: ApiRequest?,
            callback: ApiCallback<*>?,
            response: Request?
    ) {
        super.onFailure(request, callback, response)
        ToastUtils.showLong("请求失败.")
    }

}
