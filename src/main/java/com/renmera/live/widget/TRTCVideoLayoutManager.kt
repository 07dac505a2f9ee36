/*
 * Lays out live-video streams as one full-screen view plus small corner windows, with one
 * TRTCVideoLayout per stream key taken from an RTCViewType name. The find*, playVideo,
 * removeVideo, openWb and closeWb methods first create or look up entries in layoutEntityMap. They
 * then rewrite fullScreenLayoutId and smallScreenLayoutId and call refreshOverlay, which on the
 * next message loop gives every entry full or small params and stacks the views. Taps on managed
 * layouts come back through onClick: tapping the small window swaps the two ids, and tapping the
 * full view notifies onClickFullScreenListener. A lazily created VideoHeadLayout overlay is kept
 * on top of both.
 */
package com.renmera.live.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.renmera.live.bean.response.UserLiveInfoRsp
import com.renmera.live.trtc.RTCViewType
import com.renmera.live.trtc.TRTCLive
import com.renmera.live.util.CountDownHelper
import com.renmera.live.util.LogLitta
import com.renmera.sdk.common.utils.DensityUtils
import com.tencent.rtmp.ui.TXCloudVideoView

class TRTCVideoLayoutManager : RelativeLayout, View.OnClickListener {

    /**
     * allocCloudVideoView compares with >, so allocation is refused only once mCount reaches 301.
     */
    private val MAX_USER = 300
    var onClickFullScreenListener: FullScreenClickListener? = null // 大屏点击监听
    /**
     * Read by convert and refreshLiveView, which leave only the entry with this key visible.
     */
    var displayID: String? = null // 当前显示的用户ID
    /**
     * Keys are the RTCViewType names used below, so each type has at most one entry;
     * findCloudViewView reuses an existing entry instead of allocating again.
     */
    private val layoutEntityMap = HashMap<String, LayoutEntity>() // 所有的流都存在这里面，看不见而已
    var trtcLive: TRTCLive? = null
    private val TAG = TRTCVideoLayoutManager::class.java.simpleName
    /**
     * One shared instance, handed out by fullScreenParams to whichever layout is full screen.
     */
    private val fullLayoutParams = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT
    )
    /**
     * Both ids are map keys; an id with no entry makes refreshOverlay give every entry small
     * params.
     */
    private var fullScreenLayoutId: String = ""
    private var smallScreenLayoutId: String = ""
    private var mCount = 0
    /**
     * Becomes true after the first tap-to-swap, and from then on playVideo keeps the user's chosen
     * orientation.
     */
    private var isCovertCloudView = false
    /**
     * Saved by openWb and checked by closeWb.
     */
    private var tempScreenLayout: String = ""
    private var videoHeadLayout : VideoHeadLayout? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context?, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    )


    /**
     * Builds the head overlay only once; the later bottomMargin of 92dp replaces the 12dp set just
     * above it.
     */
    fun visibleHeadView() {
        if (videoHeadLayout == null) {
            videoHeadLayout = VideoHeadLayout(context)
            val width = DensityUtils.dip2px(120)
            val height = DensityUtils.dip2px(73)
            val params = RelativeLayout.LayoutParams(width, height)
            params.rightMargin = (DensityUtils.dip2px(23))
            params.bottomMargin = (DensityUtils.dip2px(12))
            params.addRule(ALIGN_PARENT_RIGHT)
            params.addRule(ALIGN_PARENT_BOTTOM)
            params.bottomMargin = DensityUtils.dip2px(92)
            addView(videoHeadLayout, params)
            bringChildToFront(videoHeadLayout)
        }
    }

    /**
     * Makes sure the overlay exists before data is pushed into it.
     */
    fun refreshVideoHeadView(dataDTO: UserLiveInfoRsp.ClassInfo) {
        visibleHeadView()
        videoHeadLayout?.setData(dataDTO)
        videoHeadLayout?.playIcon()
    }

    fun updateTime() {
        videoHeadLayout?.updateTime()
    }

    /**
     * Stops the countdown and head playback but leaves all child views attached.
     */
    fun release() {
        CountDownHelper.cancel()
        videoHeadLayout?.stopPlay()
    }

    /**
     * 显示自己摄像头
     */
    fun findLocalCloudView(): TXCloudVideoView? {
        // Puts LOCAL in the small window, then creates NORMAL and makes it full screen.
        // refreshOverlay is posted, so it sees NORMAL as full and LOCAL as small, even though
        // fullScreenLayoutId is set after the call.
        findCloudViewView(RTCViewType.LOCAL.name, RTCViewType.LOCAL)
        val entity = findEntity(RTCViewType.LOCAL.name)
        smallScreenLayoutId = RTCViewType.LOCAL.name
        // 大屏和oveylay刷新
        LogLitta.i(TAG, "findLocalCloudView")
        refreshOverlay()

        findNormalCloudView()

        val host = findEntity(RTCViewType.NORMAL.name)

        fullScreenLayoutId = RTCViewType.NORMAL.name
        return entity?.trtcVideoLayout?.txCloudVideoView
    }

    fun findNormalCloudView() {
        findCloudViewView(RTCViewType.NORMAL.name, RTCViewType.NORMAL)
        val entity = findEntity(RTCViewType.NORMAL.name)
        // NORMAL is inflated with 3, while every other stream uses 1.
        entity?.trtcVideoLayout?.inflateView(3)
        LogLitta.i(TAG, "findNormalCloudView:")
    }

    fun findRemoteCloudView(): TXCloudVideoView? {

        // 备份流已存在时，直接转为远端流
        val normalEntity = findEntity(RTCViewType.NORMAL.name)
        if (normalEntity != null) {
            layoutEntityMap.remove(RTCViewType.NORMAL.name)
            layoutEntityMap[RTCViewType.REMOTE.name] = normalEntity
            val normalId = RTCViewType.NORMAL.name
            if (normalId == fullScreenLayoutId) {
                fullScreenLayoutId = RTCViewType.REMOTE.name
            } else if (normalId == smallScreenLayoutId) {
                smallScreenLayoutId = RTCViewType.REMOTE.name
            }
        }
        findCloudViewView(RTCViewType.REMOTE.name, RTCViewType.REMOTE)
        val entity = findEntity(RTCViewType.REMOTE.name)
        entity?.trtcVideoLayout?.inflateView(1)
        // Example: after findLocalCloudView (full NORMAL, small LOCAL) the rekey above sets full
        // to REMOTE, so no branch matches and the result is REMOTE full, LOCAL small. With VIDEO
        // full and LOCAL small, REMOTE takes the small window.
        if (fullScreenLayoutId == RTCViewType.VIDEO.name) {           //视频全屏
            if (smallScreenLayoutId == RTCViewType.LOCAL.name) {
                smallScreenLayoutId = RTCViewType.REMOTE.name
            } else if (smallScreenLayoutId == RTCViewType.NORMAL.name) {
                fullScreenLayoutId = RTCViewType.REMOTE.name
            }
        } else if (fullScreenLayoutId == RTCViewType.LOCAL.name) {                   //local 全屏
            if (smallScreenLayoutId != RTCViewType.REMOTE.name) {         // local remote 并列时不变
                if (smallScreenLayoutId == RTCViewType.VIDEO.name) {       // local video 并列
                    fullScreenLayoutId = RTCViewType.REMOTE.name
                } else if (smallScreenLayoutId == RTCViewType.LOCAL.name) {
                    smallScreenLayoutId = RTCViewType.REMOTE.name
                } else if (smallScreenLayoutId == RTCViewType.NORMAL.name) {
                    smallScreenLayoutId = RTCViewType.REMOTE.name
                }
            }
        } else if (fullScreenLayoutId == RTCViewType.NORMAL.name) {     //normal 全屏
            fullScreenLayoutId = RTCViewType.REMOTE.name
        }
        refreshOverlay()
        LogLitta.i(TAG, "findLocalCloudView")
        return entity?.trtcVideoLayout?.txCloudVideoView
    }

    fun findPlayVideo(): TXCloudVideoView? {
        // Returns the view from findCloudViewView, whether it was reused or newly allocated.
        val view = findCloudViewView(RTCViewType.VIDEO.name, RTCViewType.VIDEO)
        val entity = findEntity(RTCViewType.VIDEO.name)
        entity?.trtcVideoLayout?.inflateView(1)
        LogLitta.i(TAG, "findPlayVideo:")
        return view
    }

    // 找到已经有的View，没有则分配
    fun findCloudViewView(userId: String, type: RTCViewType): TXCloudVideoView? {
        val entity = findEntity(userId)
        if (entity == null) {
            return allocCloudVideoView(userId, type)
        } else {
            return entity.trtcVideoLayout.txCloudVideoView
        }
    }

    private fun findEntity(userId: String): LayoutEntity? {
        return layoutEntityMap[userId]
    }


    fun playVideo(): TXCloudVideoView? {
        findPlayVideo()
        val entity = findEntity(RTCViewType.VIDEO.name)
        // Example: if the user swapped so that REMOTE was full, VIDEO goes small and REMOTE stays
        // full. Otherwise VIDEO takes the full screen with REMOTE small.
        if (!isCovertCloudView) {
            fullScreenLayoutId = RTCViewType.VIDEO.name
            smallScreenLayoutId = RTCViewType.REMOTE.name
        } else {
            if (TextUtils.equals(fullScreenLayoutId, RTCViewType.LOCAL.name) || TextUtils.equals(
                    fullScreenLayoutId,
                    RTCViewType.NORMAL.name
                ) || TextUtils.equals(fullScreenLayoutId, RTCViewType.VIDEO.name)
            ) {
                fullScreenLayoutId = RTCViewType.VIDEO.name
                smallScreenLayoutId = RTCViewType.REMOTE.name
            } else {
                smallScreenLayoutId = RTCViewType.VIDEO.name
                fullScreenLayoutId = RTCViewType.REMOTE.name
            }
        }
        LogLitta.i(TAG, "playVideo")
        refreshOverlay()
        return entity?.trtcVideoLayout?.txCloudVideoView
    }

    fun removeVideo() {

        // Only reassigns ids. A VIDEO entry stays in the map and is laid out with small params
        // like any other non-full entry, below the two views brought to front.
        if (TextUtils.equals(fullScreenLayoutId, RTCViewType.REMOTE.name)) {
            smallScreenLayoutId = RTCViewType.LOCAL.name
            fullScreenLayoutId = RTCViewType.REMOTE.name
        } else {
            fullScreenLayoutId = RTCViewType.LOCAL.name
            smallScreenLayoutId = RTCViewType.REMOTE.name
        }
        refreshOverlay()
        LogLitta.i(
            TAG,
            "removeVideo fullScreenLayoutId ${fullScreenLayoutId}  smallScreenLayoutId ${smallScreenLayoutId}"
        )
    }

    private fun removeAllVideo() {
        // The explicit iterator allows entries to be removed while walking the map.
        val iterator = layoutEntityMap.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val layout = entry.value?.trtcVideoLayout
            val type = entry.value?.type
            if (type == RTCViewType.VIDEO) {              //  先删除掉视频
                removeView(layout)
                iterator.remove()
            }
        }
    }

    /**
     * 切换显示重叠的TXCloudVideoView
     */
    fun convert(userId: String?) {
        // Ignores a repeat of the shown id, a null or empty id, and ids that have no view.
        if (TextUtils.equals(userId, displayID) || TextUtils.isEmpty(userId)) {
            return
        }
        if (layoutEntityMap[userId] == null) {                          //未分配画面的用户
            return
        }
        displayID = userId
        refreshLiveView()
    }

    /**
     * 刷新屏幕是否显示
     */
    private fun refreshLiveView() {
        // Shows the entry matching displayID and sets every other entry to GONE.
        val it: MutableIterator<MutableMap.MutableEntry<String, LayoutEntity>> =
            layoutEntityMap.entries.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            if (TextUtils.equals(displayID, entry.key)) {
                entry.value?.trtcVideoLayout?.setVisibility(View.VISIBLE)
            } else {
                entry.value?.trtcVideoLayout?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * 分配一个视频画面
     */
    fun allocCloudVideoView(userId: String, type: RTCViewType): TXCloudVideoView? {
        // The new layout goes through the overridden addView, so it gets this class as its click
        // listener.
        if (mCount > MAX_USER) return null
        val entity = LayoutEntity(
            userId = userId,
            trtcVideoLayout = TRTCVideoLayout(context).inflateView(1),
            type = type
        )
        entity.trtcVideoLayout.setVisibility(View.VISIBLE)
        // Any entry already under this key is replaced in the map.
        layoutEntityMap[userId] = entity

        addView(entity.trtcVideoLayout)
        mCount++
        return entity.trtcVideoLayout.txCloudVideoView
    }

    /**
     * Only TRTCVideoLayout children get this listener, so taps on the head overlay never reach
     * onClick.
     */
    override fun addView(child: View?) {
        super.addView(child)
        if (child is TRTCVideoLayout) {
            child.setOnClickListener(this)
        }
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        super.addView(child, params)
        if (child is TRTCVideoLayout) {
            child.setOnClickListener(this)
        }
    }

    /**
     * 主界面全屏
     */
    val fullScreenParams: LayoutParams
        get() = fullLayoutParams
    /**
     * Cached and shared by every non-full entry, so small windows sit at the same spot.
     */
    private var smallLayoutParams: LayoutParams? = null

    /**
     * 主界面中的小布局， 120_dip*73_dip 并且右侧 23_dip、底部 12_dip
     */
    val smallScreenParams: LayoutParams
        get() {
            // Created on first use: 120x73dp, aligned to the bottom-right corner with 23dp right
            // and 12dp bottom margins.
            if (null == smallLayoutParams) {
                smallLayoutParams = LayoutParams(DensityUtils.dip2px(120), DensityUtils.dip2px(73))
                smallLayoutParams!!.rightMargin =
                    (DensityUtils.dip2px(23))  //设置margin后，必须对alignParent进行设置才能生效
                smallLayoutParams!!.bottomMargin = DensityUtils.dip2px(12)
                smallLayoutParams!!.addRule(ALIGN_PARENT_RIGHT)
                smallLayoutParams!!.addRule(ALIGN_PARENT_BOTTOM)
            }
            return smallLayoutParams!!
        }

    override fun onClick(v: View?) {
        //如果点击的的小屏幕试图大屏幕则切换布局到大屏幕
        if (contaionsView(v)) {
            val entity = findEntity(smallScreenLayoutId)
            if (entity?.trtcVideoLayout == v) {
                isCovertCloudView = true
                val temp: String = smallScreenLayoutId
                smallScreenLayoutId = fullScreenLayoutId
                fullScreenLayoutId = temp
                refreshOverlay()
                //点击小屏幕窗口切换到大窗口时候加播放效果
                val fullEntity = findEntity(fullScreenLayoutId)
                // The animation starts at once on the new full view, while the relayout from
                // refreshOverlay runs later on the posted message.
                fullAnim(fullEntity?.trtcVideoLayout)
                LogLitta.i(
                    TAG,
                    "onClick smallScreenLayoutId:${smallScreenLayoutId}  fullScreenLayoutId:${fullScreenLayoutId}"
                )
                return
            }
        }

        //如果点击的大屏幕则回调大屏点击监听
        val entity = findEntity(fullScreenLayoutId)
        // Taps on non-full windows other than the current small one fall through here and do
        // nothing.
        if (entity?.trtcVideoLayout == v) {
            onClickFullScreenListener?.onClick(v)
        }

    }

    private fun contaionsView(v: View?): Boolean {
        // Linear scan; the return inside the lambda exits contaionsView itself.
        layoutEntityMap.entries.forEach { mutableMapEntry: MutableMap.MutableEntry<String, LayoutEntity> ->
            val trtcVideoLayout = mutableMapEntry.value?.trtcVideoLayout
            if (v == trtcVideoLayout) {
                return true
            }
        }
        return false
    }

    /**
     * 全屏布局清除圆角
     */
    private fun removeRadius(trtcVideoLayout: TRTCVideoLayout?) {
        trtcVideoLayout?.let {
            // Corner radius and cloud-view margins are both reset to zero for the full-screen
            // view.
            it.cvVideoWrapper?.setRadius(0f)
            it.setCloudViewMargin(0, 0, 0, 0)
        }
    }

    /**
     * 小屏布局添加圆角
     */
    private fun addRadius(trtcVideoLayout: TRTCVideoLayout?) {
        trtcVideoLayout?.let {
            it.cvVideoWrapper?.setRadius(DensityUtils.dip2px(4f).toFloat())
            // The radius is converted from 4dp; the margin values are passed to setCloudViewMargin
            // as they stand.
            it.setCloudViewMargin(8, 8, 7, 7)
        }
    }

    /**
     * 刷新大屏布局、小屏布局和overlay布局
     */
    private fun refreshOverlay() {
        //延迟到下一次消息循环时刷新布局
        post {
            // Runs after the ids are set, so the ids are read when the message runs, not when it
            // was posted; each queued call applies the state current at its own run.
            val entity: LayoutEntity? = findEntity(fullScreenLayoutId)
            val layout = entity?.trtcVideoLayout
            val temp2 = findEntity(smallScreenLayoutId)
            val temp2Layout = temp2?.trtcVideoLayout
            layoutEntityMap.entries.forEach { mutableMapEntry: MutableMap.MutableEntry<String, LayoutEntity> ->
                if (TextUtils.equals(
                        mutableMapEntry.key,
                        fullScreenLayoutId
                    )
                ) { // 全屏
                    //首先设置全屏View
                    mutableMapEntry.value?.trtcVideoLayout?.layoutParams = fullScreenParams
                    removeRadius(mutableMapEntry.value?.trtcVideoLayout)
                } else {                                                                             // 小屏
                    mutableMapEntry.value?.trtcVideoLayout?.layoutParams = smallScreenParams
                    // 小屏设置边框
                    addRadius(mutableMapEntry.value?.trtcVideoLayout)
                }
            }
            // Order matters: full, then small, then the head overlay, so the head ends on top and
            // the small window sits above the full view.
            bringChildToFront(layout)
            bringChildToFront(temp2Layout)
            if (videoHeadLayout != null) {
                bringChildToFront(videoHeadLayout)
            }
        }
    }

    private fun fullAnim(view: View?) {
        // Pivots at this container's width and height, so the view grows from 0.3 to full scale
        // over 500ms out of the bottom-right corner where the small window sat.
        view?.pivotX = this.width.toFloat()
        view?.pivotY = this.height.toFloat()
        val scaleYAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(view, "scaleY", 0.3f, 1.0f)  //纵向放大
        val scaleXAnimator: ObjectAnimator =
            ObjectAnimator.ofFloat(view, "scaleX", 0.3f, 1.0f)  //水平方向放大
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator)
        animatorSet.duration = 500
        animatorSet.start()
    }

    fun openWb() {
        // 记录当前大屏，本地画面切到大屏
        tempScreenLayout = fullScreenLayoutId
        fullScreenLayoutId = RTCViewType.LOCAL.name
        smallScreenLayoutId = RTCViewType.REMOTE.name
        refreshOverlay()
    }

    fun closeWb() {

        // If LOCAL was full before openWb, the layout is left as it is. Otherwise REMOTE goes full
        // and LOCAL small whatever was saved, so a saved VIDEO also ends as REMOTE full.
        if (TextUtils.equals(tempScreenLayout, RTCViewType.LOCAL.name)) {
            return
        }
        fullScreenLayoutId = RTCViewType.REMOTE.name
        smallScreenLayoutId = RTCViewType.LOCAL.name

        refreshOverlay()
    }

    /**
     * trtcVideoLayout is fixed once created; type is read by removeAllVideo, and the rekey in
     * findRemoteCloudView leaves userId and type untouched.
     */
    class LayoutEntity(
        //当前View关联的userId
        var userId: String,
        //对应的View控件
        val trtcVideoLayout: TRTCVideoLayout,
        //画面类型
        var type: RTCViewType
    )

    /**
     * 点击主屏幕监听
     */
    interface FullScreenClickListener {
        /**
         * Receives the tapped full-screen layout.
         */
        fun onClick(v: View?)                       //屏幕点击回调
    }
}
