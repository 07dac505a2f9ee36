/*
 * Runs a user's live class. On create it reads the class id from the intent and asks for camera
 * and microphone permission. It then starts the local camera preview through a TRTCLive instance
 * and requests the class info. When the info arrives, it enters the RTC room and logs in to IM,
 * which delivers whiteboard and screen-share commands. It also posts a countdown message to the
 * main-thread handler, which then updates the elapsed time every second. Callbacks from
 * liveListener and IM drive the video layout, the tab buttons switch the camera, the beauty filter
 * and the end-class dialog, and onDestroy shuts down the room, the handler loop, the board and IM.
 */
package com.renmera.live

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.business.base.BaseActivity
import com.common.business.permission.PermissionManager
import com.common.business.util.toast
import com.renmera.live.api.LiveApi
import com.renmera.live.bean.response.JsonRpcResponse
import com.renmera.live.bean.response.UserLiveInfoRsp
import com.renmera.live.board.TEduBoardManager
import com.renmera.live.trtc.TRTCLive
import com.renmera.live.util.LogLitta
import com.renmera.live.util.ScreenUtils
import com.renmera.live.util.ToastUtils
import com.renmera.live.widget.TRTCVideoLayoutManager
import com.renmera.live.widget.TRTCVideoTab
import com.renmera.net.ApiCallback
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.utils.ProcessUtil
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.renvefen.rtcdemo.im.IMManager
import okhttp3.Request

/**
 * Reachable through this router path; callers pass the class id as a string extra under ROOM_ID.
 */
@Route(path = "/LivePlay/gotoLiveClass")
class UserLiveActivity : BaseActivity() {

    /**
     * UPDATE_TIME and START are the handler's message codes; ROOM_ID is the intent extra key read
     * by getRoomId.
     */
    companion object {
        const val UPDATE_TIME = 1
        const val START = 2
        const val ROOM_ID = "classID"
    }

    /**
     * Assigned only in initData, after permission is granted, so it stays null if the user
     * refuses; uses below go through ?. for that reason.
     */
    var trtcLive: TRTCLive? = null
    /**
     * Class data from the last successful info request; refreshClassInfo reads the user id and
     * signatures from it, and START reads classStatus from it.
     */
    var liveInfo: UserLiveInfoRsp.ClassInfo? = null
    private var tipDialog: TipDialog? = null
    private var beautyDialog: TipDialog? = null
    /**
     * Bound to the main looper so its branches can touch views. START fires once after the class
     * countdown, shows the state tab and starts the UPDATE_TIME loop; each UPDATE_TIME repaints
     * the time and reposts itself one second later, so the loop runs until onDestroy clears the
     * queue.
     */
    val handler: Handler = object : Handler(Looper.getMainLooper()) {        //用于更新上传的时间
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                UPDATE_TIME -> {
                    findViewById<TRTCVideoLayoutManager>(R.id.trtcVideoLayoutManager).updateTime()//时间
                    handler.sendEmptyMessageDelayed(UPDATE_TIME, 1000)
                }
                START -> {
                    // An empty status is passed when no class info has loaded yet.
                    findViewById<TRTCVideoTab>(R.id.tvtTab)?.showLiveStateTab(liveInfo?.classStatus ?: "")
                    handler.sendEmptyMessageDelayed(UPDATE_TIME, 1000)
                }
            }
        }
    }

    internal val TAG: String = UserLiveActivity::class.java.simpleName
    /**
     * Camera facing flag, flipped in onClick before convertCamera passes it to switchCamera; it
     * starts true to match openCamera(true) in initData.
     */
    private var isFront = true

    /*  是否点击的美颜*/
    private var isCloseBeauty: Boolean = false

    /*  屏幕分享（子流）的用户Id*/
    private var subUserId = ""

    /*  取当前课程远程用户Id*/
    private var remoteUserId = ""

    /*  是否可见*/
    private var isResume = true

    /*  判断子流是否开启展示*/
    var isOpenSubStream: Boolean = true

    /**
     * Set by the two IM login callbacks in refreshClassInfo: true on success, false on failure.
     */
    private var isLoginImSuccess = false

    /**
     * -1 until getRoomId parses a class id; refreshClassInfo refuses to join any room while it is
     * negative.
     */
    var roomId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogLitta.i(TAG, "onCreate")
        ScreenUtils.keepScreenLight(window)
        ScreenUtils.hindActionBar(this, window)
        ScreenUtils.hindBottomBar(window)
        setContentView(R.layout.activity_user_live)
        initView()
        // The room id is parsed before the permission request, so it is already set whenever
        // initData runs.
        getRoomId()
        //检查权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6 permissions are granted at install time, so data loads at once.
            initData()
        } else {
            // If permission is denied, the callback shows a toast and closes the activity, so no
            // room is joined without camera and audio.
            PermissionManager.requestPermission(this, object : PermissionManager.PermissionResultCallback {
                override fun onGranted(grantedPermissions: List<String>) {
                    initData()
                }

                override fun onDenied(deniedPermission: List<String>) {
                    showToast(getString(R.string.live_open_camera_audio_permission))
                    finish()
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        }
    }

    override fun onResume() {
        super.onResume()
        // isResume lets onRemoteUserLeaveRoom close the activity only while it is in the
        // background.
        isResume = true
    }

    override fun onPause() {
        super.onPause()
        isResume = false
    }

    /**
     * 控件实例化
     */
    private fun initView() {
        // All four tab buttons route to this activity's onClick, which dispatches by view id.
        findViewById<TRTCVideoTab>(R.id.tvtTab).ivLiveBack?.setOnClickListener(this)
        findViewById<TRTCVideoTab>(R.id.tvtTab).ivLiveClose?.setOnClickListener(this)
        findViewById<TRTCVideoTab>(R.id.tvtTab).ivLiveBeauty?.setOnClickListener(this)
        findViewById<TRTCVideoTab>(R.id.tvtTab).ivLiveConvert?.setOnClickListener(this)
        // Tapping the full-screen video brings the tab bar back on the UI thread.
        findViewById<TRTCVideoLayoutManager>(R.id.trtcVideoLayoutManager).onClickFullScreenListener = object : TRTCVideoLayoutManager.FullScreenClickListener {
            override fun onClick(view: View?) {
                runOnUiThread {
                    findViewById<TRTCVideoTab>(R.id.tvtTab).show()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogLitta.i(TAG, "onCreate")
        // Re-parses the class id through getRoomId when a new intent arrives.
        if (intent != null) getRoomId()
    }

    /**
     * 获取房间号码
     */
    private fun getRoomId() {
        // parseInt throws on a null or non-numeric extra; the exception is only printed, so roomId
        // keeps its previous value, for example -1 on first launch.
        try {
            val classId = intent.getStringExtra(ROOM_ID)
            this.roomId = Integer.parseInt(classId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Binds the TRTCLive instance to the layout, starts the front camera into the local view,
     * attaches liveListener and sets beauty to level 9, the same level the beauty toggle restores;
     * only then does it request class info, whose success enters the room.
     */
    private fun initData() {
        LogLitta.i(TAG, "classId: $roomId")
        //初始化 TRTCLive 实例
        this.trtcLive = TRTCLive.instance(this)
        findViewById<TRTCVideoLayoutManager>(R.id.trtcVideoLayoutManager).trtcLive = trtcLive
        trtcLive?.openCamera(true, findViewById<TRTCVideoLayoutManager>(R.id.trtcVideoLayoutManager).findLocalCloudView())
        trtcLive?.setLiveListener(liveListener)
        trtcLive?.beautyLevel(9F)
        gitLiveInfo()
    }

    /**
     * 获取到课程信息
     */
    private fun gitLiveInfo() {
        // The state tab stays hidden until START fires after the countdown.
        findViewById<TRTCVideoTab>(R.id.tvtTab)?.hideLiveStateTab()
        pend(LiveApi.getLiveInfoByUser(ProcessUtil.getVersionCode(this), this.roomId, object : ApiCallback<UserLiveInfoRsp>() {
            override fun onSuccess(userLiveInfoRsp: UserLiveInfoRsp?) {
                // The reply's msg is uppercased before the comparison, so "ok" and "Ok" also count
                // as success.
                val msg = userLiveInfoRsp?.msg?.uppercase()
                if (TextUtils.equals(msg, "OK")) {
                    liveInfo = userLiveInfoRsp?.data
                    refreshClassInfo()
                    // countDownTime is the delay in milliseconds before START; a missing value
                    // gives 0, so the state tab and timer start at once.
                    handler.sendEmptyMessageDelayed(START, userLiveInfoRsp?.data?.countDownTime ?: 0)
                    // onlineClass is reported only after the info succeeds, and its result is not
                    // handled.
                    pend(LiveApi.onlineClass(roomId!!))
                } else {
                    showToast(getString(R.string.live_request_failed))
                }
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                showToast(netModel?.msg)
            }
        }))
    }

    /**
     * 显示课程的信息
     */
    private fun refreshClassInfo() {
        // Runs only with non-null liveInfo; the header and title are filled before the room check,
        // so they appear even when roomId is -1.
        liveInfo?.let {
            findViewById<TRTCVideoLayoutManager>(R.id.trtcVideoLayoutManager).refreshVideoHeadView(it)
            findViewById<TRTCVideoTab>(R.id.tvtTab)?.setTabTitle(it.className)
            // A negative room id means the class id never parsed, so RTC and IM are both skipped.
            if (roomId!! < 0) {
                toast(getString(R.string.live_reenter_room))
                return
            }
            LogLitta.i(TAG, "userId: ${it?.userId}  roomId: $roomId")
            //进入RTC房间
            trtcLive?.enterTRTCRoom(it.userId, it.userSign, roomId!!)
            // 登陆IM, 接受白板分享
            IMManager.getInstance().setListener { msgID, sender, customText ->
                onRecvC2CTextMessage(msgID, sender, customText)
            }
            // The failure lambda also asks the user to re-enter the room.
            IMManager.getInstance().initRTCIm(applicationContext, roomId!!, it.userId, it.userIMSign, {
                isLoginImSuccess = true
            }, {
                isLoginImSuccess = false
                showToast(getString(R.string.live_reenter_room))
            })
        }
    }

    /**
     * onClick has already flipped isFront, so the toast names the camera now in use.
     */
    private fun convertCamera() {
        trtcLive?.switchCamera(isFront)
        if (isFront) {
            showToast("已经切换为前置镜头")
        } else {
            showToast("已经切换为后置镜头")
        }
    }

    override fun onBackPressed() {
        // Back closes at once without the end-class dialog; onDestroy still leaves the room.
        back()
    }

    private fun back() {
        finish()
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.ivLiveBack -> back()
            // Only the close button asks for confirmation before ending the class.
            R.id.ivLiveClose -> showTip()
            R.id.ivLiveConvert -> {
                isFront = !isFront
                convertCamera()
            }
            // With beauty off, one tap restores level 9 without a dialog; with it on, turning it
            // off needs confirmation in closeBeautyTip.
            R.id.ivLiveBeauty -> {
                if (isCloseBeauty) {
                    // Inside apply the flag and icon change only when trtcLive is non-null.
                    trtcLive?.apply {
                        showToast(getString(R.string.live_beauty_already_on))
                        beautyLevel(9F)
                        isCloseBeauty = false
                        findViewById<TRTCVideoTab>(R.id.tvtTab).setBeautyBackground(R.drawable.icon_live_beauty)
                    }
                } else {
                    closeBeautyTip()
                }
            }
        }
    }

    private fun showTip() {
        // The dialog is built once and reused; its cancel button carries the end-training label
        // and ends the class, while confirm just dismisses it.
        if (tipDialog == null) {
            tipDialog = TipDialog(this)
            tipDialog?.cancel = getString(R.string.live_tip_button_end_training)
            tipDialog?.confirm = getString(R.string.live_tip_button_again)
            tipDialog?.content = getString(R.string.live_tip_end_training)
            tipDialog?.setDialogClickListener(object : TipDialog.TipDialogListener {
                override fun onCancel() {
                    // Success, error and failure all call finish, so the activity closes whatever
                    // downClass returns.
                    pend(LiveApi.downClass(ProcessUtil.getVersionCode(this@UserLiveActivity), roomId, object : ApiCallback<JsonRpcResponse>() {
                        override fun onSuccess(data: JsonRpcResponse?) {
                            finish()
                        }

                        override fun onError(netModel: ApiResponse?) {
                            super.onError(netModel)
                            finish()
                        }

                        override fun onFailure(request: ApiRequest?, callback: ApiCallback<*>?, response: Request?) {
                            super.onFailure(request, callback, response)
                            finish()
                        }
                    }))
                }

                override fun onConfirm() {
                    tipDialog?.dismissSuspend()
                }
            })
        }
        tipDialog?.showSuspend()
    }

    private fun closeBeautyTip() {
        // Built once and reused; confirming sets level 0 and marks isCloseBeauty, so the next
        // beauty tap turns it back on without asking.
        if (beautyDialog == null) {
            beautyDialog = TipDialog(this)
            beautyDialog?.cancel = getString(R.string.live_tip_cancel)
            beautyDialog?.confirm = getString(R.string.live_tip_confirm)
            beautyDialog?.content = getString(R.string.live_beauty_close_tip)
            beautyDialog?.setDialogClickListener(object : TipDialog.TipDialogListener {
                override fun onCancel() {
                    beautyDialog?.dismissSuspend()
                }

                override fun onConfirm() {
                    beautyDialog?.dismissSuspend()
                    isCloseBeauty = true
                    trtcLive?.beautyLevel(0F)
                    showToast(getString(R.string.live_beauty_already_off))
                    findViewById<TRTCVideoTab>(R.id.tvtTab).setBeautyBackground(R.drawable.icon_live_beauty_close)
                }
            })
        }
        beautyDialog?.showSuspend()
    }

    /**
     * 接受到消息
     *
     * @param msgID      消息id
     * @param sender     消息的发送者
     * @param customData 操作指令
     */
    private fun onRecvC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, customData: String?) {
        if (customData == null) return
        // Each IM text is a command string and unknown strings are ignored; opening the sub-stream
        // plays subUserId, the last user reported by onUserSubStreamAvailable, which is empty if
        // none has been reported.
        when (customData) {
            "userInitWB" -> openWB()
            "userUInitWB" -> closeWB()
            "userCloseSubStreamView" -> {
                // Clearing the flag also stops onUserSubStreamAvailable from showing the stream
                // again until an open command arrives.
                isOpenSubStream = false
                removeVideo()
            }
            "userOpenSubStreamView" -> {
                isOpenSubStream = true
                trtcLive?.startRemoteSubStreamView(subUserId, findViewById<TRTCVideoLayoutManager>(R.id.trtcVideoLayoutManager).playVideo())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dialogs still showing are dismissed first.
        if (tipDialog != null) if (tipDialog!!.isShowing) tipDialog?.dismissSuspend()
        if (beautyDialog != null) if (beautyDialog!!.isShowing) beautyDialog?.dismissSuspend()
        // The listener is removed before exitRoom; the shared instance is destroyed only after the
        // layout is released and the handler cleared.
        trtcLive?.apply {
            removeLiveListener()
            exitRoom()
        }
        findViewById<TRTCVideoLayoutManager>(R.id.trtcVideoLayoutManager).release()
        // Clearing every message stops the self-reposting UPDATE_TIME loop and any START still
        // pending.
        handler.removeCallbacksAndMessages(null)
        trtcLive?.apply {
            destroySharedInstance()
            closeCamera()
        }
        TEduBoardManager.uninit()
        // IM is released with the same roomId passed to initRTCIm, or -1 if it never parsed.
        IMManager.getInstance().releaseIM(roomId!!)
        ToastUtils.release()
        LogLitta.i(TAG, "onDestroy")
    }

    /**
     * 回调需要主线程操作
     */
    private fun removeVideo() {
        // Delegates to the layout on the UI thread, since IM and RTC callbacks call it.
        runOnUiThread {
            findViewById<TRTCVideoLayoutManager>(R.id.trtcVideoLayoutManager).removeVideo()
        }
    }

    private fun closeWB() {
        runOnUiThread {
            // Emptying the container first means the next openWB starts from an empty frame.
            findViewById<FrameLayout>(R.id.flBoard).removeAllViews()
            findViewById<FrameLayout>(R.id.flBoard).visibility = View.GONE
            findViewById<TRTCVideoLayoutManager>(R.id.trtcVideoLayoutManager).closeWb()
        }
    }

    private fun openWB() {
        runOnUiThread {
            findViewById<TRTCVideoLayoutManager>(R.id.trtcVideoLayoutManager).openWb()
            // The board is view-only here: drawing is off and data sync is on, so it follows the
            // remote board.
            val mBoardView = TEduBoardManager.boardRenderView()
            TEduBoardManager.setBackgroundColor(0)
            TEduBoardManager.drawEnable(false)
            TEduBoardManager.dataSyncEnable(true)
            if (mBoardView != null) {
                findViewById<FrameLayout>(R.id.flBoard).visibility = View.VISIBLE
                val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                findViewById<FrameLayout>(R.id.flBoard).addView(mBoardView, lp)
            } else {
                // Without a board view only a log line is written; the layout's openWb has already
                // run.
                LogLitta.i(TAG, getString(R.string.live_open_wb_failed))
            }
        }
    }

    /**
     * TRTC监听事件
     */
    private val liveListener = object : TRTCLive.TRTCLiveListener {

        /**
         * 监听远端用户的视频状态
         *
         * @param userId    用户ID
         * @param available True:用户发布了视频; False:用户停止发布了视频.
         */
        override fun onUserVideoAvailable(userId: String, available: Boolean) {
            LogLitta.d(TAG, "******onUserVideoAvailable：$userId")
            runOnUiThread {
                // Empty user ids are dropped inside the UI block.
                if (TextUtils.isEmpty(userId)) return@runOnUiThread
                val userCloudView = findViewById<TRTCVideoLayoutManager>(R.id.trtcVideoLayoutManager).findRemoteCloudView()
                if (available) {
                    // Any render of this user is stopped first, then the offline drawable is
                    // cleared and the stream restarted on the remote view.
                    trtcLive?.stopRemoteView(userId)
                    userCloudView?.setBackgroundColor(ContextCompat.getColor(this@UserLiveActivity, R.color.live_bg))
                    userCloudView?.setBackground(null)
                    trtcLive?.startRemoteView(userId, userCloudView)
                    remoteUserId = userId
                    // Each time a remote user publishes video, that user becomes remoteUserId and
                    // upClass is reported for the room.
                    pend(LiveApi.upClass(ProcessUtil.getVersionCode(this@UserLiveActivity), roomId))
                } else {
                    trtcLive?.stopRemoteView(userId)
                    // When video stops, the remote view shows the offline drawable.
                    userCloudView?.background = ContextCompat.getDrawable(this@UserLiveActivity, R.drawable.icon_live_offline)
                }
            }
        }

        /**
         * 远端用户退出直播间
         *
         * @param userId 用户ID
         */
        override fun onRemoteUserLeaveRoom(userId: String) {
            trtcLive?.stopRemoteView(userId)
            remoteUserId = ""
            val userCloudView = findViewById<TRTCVideoLayoutManager>(R.id.trtcVideoLayoutManager).findRemoteCloudView()
            userCloudView?.background = ContextCompat.getDrawable(this@UserLiveActivity, R.drawable.icon_live_offline)
            // If the remote user leaves while this activity is paused, it closes itself; in the
            // foreground it stays and shows the offline image.
            if (!isResume) finish()
        }

        /**
         * 屏幕分享监听事件
         *
         * @param userId
         * @param available
         */
        override fun onUserSubStreamAvailable(userId: String, available: Boolean) {
            LogLitta.d(TAG, "*******onUserSubStreamAvailable：$userId")
            // subUserId is stored even when the stream becomes unavailable, so a later open
            // command targets the last reported user.
            subUserId = userId
            runOnUiThread {
                // A stream plays only when available and not hidden by IM; for example,
                // available=true after userCloseSubStreamView takes the else branch and stops it.
                if (available && isOpenSubStream) {
                    trtcLive?.startRemoteSubStreamView(userId, findViewById<TRTCVideoLayoutManager>(R.id.trtcVideoLayoutManager).playVideo())
                } else {
                    trtcLive?.stopRemoteSubStreamView(userId)
                    findViewById<TRTCVideoLayoutManager>(R.id.trtcVideoLayoutManager).removeVideo()
                }
            }
        }

        /**
         * 监听网络状态
         *
         * @param localNetWeak  local true：差网络，false：正常网络
         * @param remoteNetWeak remote true：差网络，false：正常网络
         */
        override fun onNetworkQuality(localNetWeak: Boolean, remoteNetWeak: Boolean) {
            // Local weakness wins: both weak or only local shows the local warning, only remote
            // shows the remote one, and neither shows nothing.
            if (localNetWeak && remoteNetWeak) {
                ToastUtils.showLong(this@UserLiveActivity, getString(R.string.live_tip_net_weak))
            } else if (localNetWeak) {
                ToastUtils.showLong(this@UserLiveActivity, getString(R.string.live_tip_net_weak))
            } else if (remoteNetWeak) {
                ToastUtils.showLong(this@UserLiveActivity, getString(R.string.live_tip_remote_net_weak))
            }
        }
    }
}
