/*
 * Listens on an IM group for custom payloads pushed by a REST API and turns them into changes on
 * the owning LiveActivity. A payload is handled only if it belongs to the activity's own room and
 * the activity is live. Each handled payload is decoded as UTF-8 text and routed by substring
 * match to one of these actions: a loading-state reset, a timeout view, a class info refresh, a
 * join danmaku, or a state panel. Loading and timeout work goes through runOnUiThread or the
 * activity's handler. The class info refresh, the danmaku and the panel are called directly on the
 * callback's thread. Member enter and leave events only defer to the base listener.
 */
package com.renmera.liveroom.activity

import android.widget.LinearLayout
import com.renmera.liveroom.R
import com.renmera.liveroom.constant.LiveConstants
import com.renmera.liveroom.view.DanmakuVideoPlayer
import com.renmera.sdk.common.utils.LogUtils
import com.tencent.imsdk.v2.V2TIMGroupListener
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import org.json.JSONObject
import java.io.UnsupportedEncodingException

class ImListener(val liveActivity: LiveActivity) : V2TIMGroupListener() {
    /**
     * 收到 REST API 下发的群消息
     *
     *
     * @param groupID 群 ID
     * @param customData 二进制的消息内容
     */
    override fun onReceiveRESTCustomData(groupID: String?, customData: ByteArray?) {
        super.onReceiveRESTCustomData(groupID, customData)
        // Payloads for any group other than the activity's current roomId are dropped.
        if (groupID != liveActivity.roomId) return
       // Recorded playback ignores every push; isLiving must be non-null by the time a message
       // arrives, or the !! throws.
       if(!liveActivity.isLiving!!) {
            //不是直播则返回
           LogUtils.e("是否直播", "录播")
           return }
        LogUtils.e("是否直播", "是")
        try {
            val string = String(customData!!, Charsets.UTF_8).toString()
            LogUtils.e("主播腾讯云IM", string.toString())
            // Branches test substrings in order, so a payload containing several keys is handled
            // only by the first match; payloads matching none of them are ignored.
            if (string.contains("notifyPusherchange")) {
                // Resets the activity's time to LIVETRYTIME before showing loading, then
                // re-queries member info 5 * 1000 = 5000 ms later; if mLiveHandler is null the
                // delayed step is skipped.
                liveActivity.time = LiveConstants.LIVETRYTIME
                liveActivity.runOnUiThread(LoadingStateRunnable(this))
                liveActivity.mLiveHandler?.postDelayed(MemberInfoRunnable(this), 5*1000)
            } else if (string.contains("notifyLeave")) {
                liveActivity.runOnUiThread(LiveTimeoutRunnable(this)) 
                LogUtils.e("主播腾讯云IM", string.toString())
            } else if (string.contains("notifyStop")) {
                // Refetches class info using the schedule id and class type kept for the current
                // playback.
                liveActivity.getClassInfo(liveActivity.scheduleIdForPlay,liveActivity.classTypeForPlay)
            } else if (string.contains("userJoinRoom")) {
                try {
                    // The payload must be a JSON object with an ext1 field; a parse error or a
                    // missing field is caught and only printed, so no danmaku is shown.
                    val jsonObject = JSONObject(string)
                    liveActivity.findViewById<DanmakuVideoPlayer>(R.id.videoPlayer)?.addSmartDanmaku(true,jsonObject["ext1"].toString() +"来了",false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }else if (string.contains("userLeaveRoom")) {
                // 用户离开不做处理
            } else if (string.contains("letPusherOffline")) {
                // Shows the ll_state7 panel; the view must exist in the current layout, or the !!
                // throws.
                liveActivity.stateUIShow(liveActivity.findViewById<LinearLayout>(R.id.ll_state7)!!,true)
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

    }

    /**
     * 有用户加入群
     *
     * @param groupID 群组 ID
     * @param memberList 加入群成员列表
     */
    override fun onMemberEnter(groupID: String, memberList: List<V2TIMGroupMemberInfo>) {
        super.onMemberEnter(groupID, memberList)
    }

    /**
     * 有用户离开群
     *
     * @param groupID 群组 ID
     * @param member 离开群成员
     */
    override fun onMemberLeave(groupID: String, member: V2TIMGroupMemberInfo) {
        super.onMemberLeave(groupID, member)
    }

}
