/*
 * Runs a full-screen landscape player for a course session that is either a live stream (initLive)
 * or a recorded replay (initVideo), and adds a chat overlay, screen casting, sharing, favourites
 * and stream-quality switching on top. onCreate wires the clickable views to onClick, reads
 * classType, scheduleId and courseTitle from the intent, then starts two request chains:
 * getUserSig leads to initTencIM for group chat, and getIMemberIdentityInfo either calls
 * getClassInfo for members or shows the membership overlay. Fields such as playURLAddress,
 * isLiving, liveStardUrls, videoLevel and lelink carry state between the request callbacks,
 * onClick, videoQualityChange and the cast listeners. Status panels are switched through
 * stateUIShow, and onDestroy releases the player, leaves the chatroom, unbinds the cast SDK, shuts
 * down the IM session and clears pending Handler work.
 */
package com.renmera.liveroom.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Rect
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.common.business.base.BaseActivity
import com.common.business.dialog.ConfirmDialog
import com.common.business.dialog.listener.DialogCancelListener
import com.common.business.manager.UserInfoManager
import com.common.business.permission.PermissionManager
import com.common.business.router.RouterHelper
import com.common.business.router.UrlRouter
import com.hpplay.sdk.source.api.IConnectListener
import com.hpplay.sdk.source.api.ILelinkPlayerListener
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.renmera.bluetooth.client.BleClientManager
import com.renmera.bluetooth.client.BleMessage
import com.renmera.commonui.utils.CustomToastUtils
import com.renmera.liveroom.R
import com.renmera.liveroom.api.LiveApi
import com.renmera.liveroom.constant.LiveConstants
import com.renmera.liveroom.model.ChatContent
import com.renmera.liveroom.model.ChatMessage
import com.renmera.liveroom.model.MemberIdentityModel
import com.renmera.liveroom.model.MessageStyle
import com.renmera.liveroom.model.MultiPlayUrlsModel
import com.renmera.liveroom.model.PlayUrlModel
import com.renmera.liveroom.model.UserSigModel
import com.renmera.liveroom.network.NetworkUtils
import com.renmera.net.ApiCallback
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.event.bus.EventBus
import com.renmera.sdk.common.manager.AppManagerHolder
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.ToastUtils
import com.renmera.share.bean.ShareTemp
import com.renmera.share.helper.ShareManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.i.f
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.listener.LockClickListener
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.umeng.socialize.bean.SHARE_MEDIA

import java.util.Stack

import kotlinx.android.synthetic.main.activity_live.*

import moe.codeest.enviews.ENPlayView

import okhttp3.OkHttpClient
import okhttp3.Request

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @Desciption 直播播放页面
 */
@Route(path = "/livePlay/livePlay")
class LiveActivity : BaseActivity(), View.OnClickListener {
    /**
     * IM group id; chat messages are sent to this group, incoming group messages from any other
     * group are dropped, and onDestroy quits this group.
     */
    var roomId: String? = null //房间号
    var courseTitle = ""
    /**
     * Passed to the member check, the course-info request, favourites and the share link, so it
     * stays empty when the intent carries no scheduleId.
     */
    var scheduleIdForPlay = "" //课程id
    /**
     * Parsed with toInt from the intent string, so a non-numeric classType extra throws in
     * onCreate.
     */
    var classTypeForPlay = 0 //课程类型
    /**
     * Read with !! in the favourite toggle and flipped there right after the request is sent,
     * before any reply arrives.
     */
    var isCollected: Boolean? = false //课程是否收藏
    /**
     * Set to true by initLive and false by initVideo; it selects the chat isLive flag, enables the
     * standard-quality button and makes onResume restart playback.
     */
    var isLiving: Boolean? = false//课程是否是直播
    /**
     * Identifies the chatroom for joinChatroom and leaveChatroom; while null, neither request is
     * built.
     */
    var hashId: String? = ""
    var orientationUtils: OrientationUtils? = null
    /**
     * Description of the active stream quality, overwritten with the chosen stream's des on each
     * quality switch.
     */
    var qualityLevelDesc = "标清"
    var liveState = ""//直播状态
    var time = LiveConstants.LIVETRYTIME
    /**
     * Candidate streams for quality switching; videoQualityChange reads it with !!, so it must be
     * assigned before any quality button is tapped.
     */
    var liveStardUrls: List<PlayUrlModel.PlayUrl>? = null //切换视频质量
    /**
     * Current playback address; initLive and initVideo store it here so a cast device connected
     * later starts on the same stream.
     */
    var playURLAddress: String? = null
    /**
     * Created in onCreate; carries the delayed restart, toast and refresh-timeout runnables, all
     * cancelled in onDestroy.
     */
    var mLiveHandler: Handler? = null
    /**
     * Set just before routing to the mirror control page, so the next onResume finishes this
     * screen instead of resuming playback.
     */
    var fromSetting = false //从镜屏控制页点击返回按钮
    /**
     * Type code of the stream currently playing; empty at first, so the first quality choice
     * always switches streams.
     */
    var videoLevel = ""
    var startTime: Long = 0
    /**
     * Tracks whether the chat overlay is on; the toggle flips it, and quitting casting uses it to
     * decide whether the input box comes back.
     */
    var tanpin = true
    var canStartLive = false
    /**
     * Local playback position in milliseconds, captured on pause and sent to the cast device in
     * seconds on resume.
     */
    var recordLastPousePosition = 0//点击暂停之前的位置
    /**
     * Device from the latest successful cast connection; quitting casting disconnects this device.
     */
    var lelink: LelinkServiceInfo? = null //乐联
    var browserListener: IBrowseListener? = null //搜索列表返回监听
    var playerListener: ILelinkPlayerListener? = null
    /**
     * Music-stream volume read once in onCreate and restored by setVolume(false) after casting
     * mutes the phone.
     */
    var currentVolume: Int = 0
    var v_loading: View? = null
    var videoAddStr = "https://vod.example/demo/playlist.f9.mp4"
    /**
     * Reset to true on every refresh of the device list.
     */
    var searchFirstTime = true
    var equipSet: Set<LelinkServiceInfo> = HashSet()
    var isMember = true

    /**
     * 乐联连接监听
     */
    var mConnectListener: IConnectListener = object : IConnectListener {
        // On connect, the device is remembered, the player listener is attached, the current
        // playURLAddress is cast at once and the phone's music stream is muted.
        override fun onConnect(lelinkServiceInfo: LelinkServiceInfo?, connectType: Int) {
            Log.e("列表长度", "qc链接成功多少")
            lelink = lelinkServiceInfo
            LelinkSourceSDK.getInstance().setPlayListener(playerListener)
            //连接成功后立即投屏播放当前地址
            LelinkSourceSDK.getInstance().startPlayMediaImmed(lelinkServiceInfo, playURLAddress, 102, false)
            //投屏时手机端静音
            setVolume(true)
        }

        // The what code picks the branch and extra refines the text for two of them; for example
        // what 212000 with extra 212014 builds the device name followed by the anti-harassment
        // timeout text, and an unlisted extra falls back to the disconnected text.
        override fun onDisconnect(lelinkServiceInfo: LelinkServiceInfo, what: Int, extra: Int) {
            if (what == 212012) {
                val text = lelinkServiceInfo.name + "等待用户确认"
            } else if (what == 212000) {
                val text = when (extra) {
                    212013 -> lelinkServiceInfo.name + "连接被拒绝"
                    212014 -> lelinkServiceInfo.name + "防骚扰响应超时"
                    212015 -> lelinkServiceInfo.name + "已被加入投屏黑名单"
                    else -> lelinkServiceInfo.name + "连接断开"
                }
            } else if (what == 212010) {
                val text = if (extra != 212018) {
                    lelinkServiceInfo.name + "连接失败"
                } else {
                    lelinkServiceInfo.name + "不在线"
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getInstance().register(this)
        // Must run before any player is set up so every later setUp uses this player manager.
        PlayerFactory.setPlayManager(f::class.java)
        mLiveHandler = Handler()
        //初始化SDK
        LelinkSourceSDK.getInstance().bindSdk(applicationContext, LiveConstants.LELINKSOURCESDK_ID, LiveConstants.LELINKSOURCESDK_SECREAT_KEY, BindListener)
        //设置播放全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Layout must be inflated before the findViewById calls below; each lookup is null-safe,
        // so a view missing from the layout just gets no listener.
        setContentView(R.layout.activity_live)
        v_loading = findViewById<View>(R.id.loading)
        findViewById<View>(R.id.tv_wechart_share)?.setOnClickListener(this)//微信好友
        findViewById<View>(R.id.tv_group_share)?.setOnClickListener(this)//朋友圈
        findViewById<View>(R.id.tv_quit)?.setOnClickListener(this)//退出投屏
        findViewById<View>(R.id.iv_play_pouse)?.setOnClickListener(this)//暂停

        findViewById<View>(R.id.projection)?.setOnClickListener(this)//投屏按钮
        findViewById<View>(R.id.ll_projection)?.setOnClickListener(this)//投屏面板
        findViewById<View>(R.id.ib_bg)?.setOnClickListener(this)//弹窗背景
        findViewById<View>(R.id.iv_share)?.setOnClickListener(this)//分享按钮
        findViewById<View>(R.id.iv_fav)?.setOnClickListener(this)//收藏按钮

        findViewById<View>(R.id.iv_level)?.setOnClickListener(this)//画质切换按钮
        findViewById<View>(R.id.toogle_danmaku)?.setOnClickListener(this)//弹幕显示与控制
        findViewById<View>(R.id.tv_low_quality)?.setOnClickListener(this)//画质：0
        findViewById<View>(R.id.tv_standard)?.setOnClickListener(this)//画质：1
        findViewById<View>(R.id.tv_high_quality)?.setOnClickListener(this)//画质：2
        findViewById<View>(R.id.tv_origin_quality)?.setOnClickListener(this)//画质：3
        findViewById<View>(R.id.iv_fall_back)?.setOnClickListener(this)//快退15s
        findViewById<View>(R.id.iv_forward)?.setOnClickListener(this)//快进15s
        findViewById<TextView>(R.id.tv_pay_menber)?.setOnClickListener(this)//立即开通会员

        findViewById<View>(R.id.back)?.setOnClickListener(this)//返回键
        findViewById<View>(R.id.suggestion)?.setOnClickListener(this)//意见反馈键
        findViewById<View>(R.id.tv_how_to_toupin)?.setOnClickListener(this)//如何投屏键
        findViewById<View>(R.id.ll_project_bg)?.setOnClickListener(this)
        // Without a click listener on the player view, taps on the video do not reach onClick.
        findViewById<View>(R.id.videoPlayer)?.setOnClickListener(this)//不然无法点击视频
        findViewById<View>(R.id.tv_send)?.setOnClickListener(this)//发送
        findViewById<View>(R.id.loading_back)?.setOnClickListener(this)
        findViewById<View>(R.id.rl_play_parent1)?.setOnClickListener(this)
        findViewById<View>(R.id.iv_refresh)?.setOnClickListener(this)
        findViewById<View>(R.id.ib_bg_keybord)?.setOnClickListener(this)
        // Starts on the loading panel with the dark background; initVideo's onPrepared hides it
        // again once the replay is ready.
        stateUIShow(findViewById<LinearLayout>(R.id.ll_state6)!!, true)
        findViewById<TextView>(R.id.tv_loading_now)?.text = "视频加载中"
        v_loading?.alpha = 0.5f
        // Every extra is optional; a missing key keeps the field default, such as classType 0 and
        // an empty scheduleId.
        val extras = intent.extras
        if (extras != null) {
            if (extras.containsKey("classType")) {
                classTypeForPlay = extras.getString("classType")!!.toInt()
            }
            if (extras.containsKey("scheduleId")) {
                scheduleIdForPlay = extras.getString("scheduleId").toString()
            }
            if (extras.containsKey("courseTitle")) {
                courseTitle = extras.getString("courseTitle").toString()
            }
        }
        //初始化LelinkSDK监听
        initILelinkPlayerListener()
        //初始化浏览设备数据回调
        initIBrowseListener()

        // Runs in parallel with the member check below; only the IM chain depends on its result.
        getUserSig()

        //获取用户全部会员信息
        getIMemberIdentityInfo(scheduleIdForPlay)
        videoPlayer?.titleTextView?.text = courseTitle
        //确保弹出键盘不全屏等问题
        send_danmaku!!.isCursorVisible = false
        // Runs on every layout pass, so the chat input bar follows the soft keyboard as it opens
        // and closes.
        send_danmaku!!.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                //获取当前界面可视部分
                send_danmaku!!.getWindowVisibleDisplayFrame(r)
                //获取屏幕的高度
                val screenHeight = send_danmaku!!.rootView.height
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                val heightDifference = screenHeight - r.bottom

                // The 200 px margin keeps small gaps such as a navigation bar from being read as
                // an open keyboard.
                if (heightDifference > 200) {
                    // 如果键盘弹出
                    ib_bg_keybord?.visibility = View.VISIBLE
                    ll_ed_text?.visibility = View.VISIBLE
                    // The bottom control bar is hidden while typing but not restored in the else
                    // branch; it only returns through the player's own control toggling.
                    layout_bottom?.visibility = View.GONE
                    ll_ed_text?.isFocusable = true//获取焦点
                } else {
                    ll_ed_text?.isFocusable = false//失去焦点
                    ll_ed_text?.visibility = View.GONE
                    ib_bg_keybord?.visibility = View.GONE
                }
            }
        })

        //判断用户当前连接WiFi
        NetworkUtils.getConnectWifiSsids(this@LiveActivity)
        // Later replaced by the fixed 4000 ms that initLive and initVideo set.
        videoPlayer?.setDismissControlTime(LiveConstants.MDISMISS_CONTROLTIME)

        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Saved before any cast session can mute the stream, so setVolume(false) has a value to go
        // back to.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        LogUtils.e("live", "currentVolume is $currentVolume")

    }

    /**
     * videoSourceUrl 播放路径 videoTheme 视频标题
     */
    internal fun initLive(videoSourceUrl: String, videoTheme: String, isExchangerModelTag: Boolean) { //true 表示直播

        // Stored first so a cast connection made during live playback uses this address.
        this.playURLAddress = videoSourceUrl
        tv_live_or_record?.visibility = View.VISIBLE
        title_with_ring?.visibility = View.GONE
        iv_play_pouse?.visibility = View.GONE
        ll_progress?.visibility = View.GONE
        iv_level?.visibility = View.VISIBLE
        if (!NetworkUtils.isWifiEnabled(this@LiveActivity)) {
            CustomToastUtils.showCustomLiveToast(this@LiveActivity, 0, "当前在非WiFi环境下观看，将会消耗流量")
        }
        isLiving = true
        tv_live_or_record?.text = "• 直播中"

        // Category 1 entries are format-level options and category 4 a player option, following
        // the IJK player's option categories; they take effect for players created after
        // optionModelList is set.
        val optionList = ArrayList<VideoOptionModel>()
        optionList.add(VideoOptionModel(1, "rtsp_transport", "tcp"))
        optionList.add(VideoOptionModel(1, "rtsp_flags", "prefer_tcp"))
        optionList.add(VideoOptionModel(1, "allowed_media_types", "video"))
        optionList.add(VideoOptionModel(1, "timeout", 20000))

        // Small read buffer plus infinite buffering and packet-buffering 0 below aim at starting
        // and staying close to the live edge rather than buffering ahead.
        optionList.add(VideoOptionModel(1, "buffer_size", 1316))
        optionList.add(VideoOptionModel(1, "infbuf", 1)) // 无限读
        optionList.add(VideoOptionModel(1, "analyzemaxduration", 100))
        optionList.add(VideoOptionModel(1, "dns_cache_clear", 1))
        optionList.add(VideoOptionModel(1, "flush_packets", 1))
        optionList.add(VideoOptionModel(4, "packet-buffering", 0))
        GSYVideoManager.instance().optionModelList = optionList

        // The second argument enables caching while playing; startPlayLogic must follow setUp or
        // nothing starts.
        videoPlayer?.setUp(videoSourceUrl, true, "")
        videoPlayer?.titleTextView?.text = videoTheme
        videoPlayer?.startPlayLogic()

        //设置清晰度可不可以点击

        iv_fall_back?.visibility = View.GONE
        iv_forward?.visibility = View.GONE
        tv_low_quality?.visibility = View.VISIBLE
        tv_high_quality?.visibility = View.VISIBLE
        tv_origin_quality?.visibility = View.VISIBLE

        //设置接收视频事件监听器
        GSYVideoManager.instance().setPlayerInitSuccessListener(DefaultPlayerInitListener)

        //设置弹幕控制条隐藏幕时间
        videoPlayer?.setDismissControlTime(4000)

    }

    /**
     * 当播放视频的时候进行的逻辑处理
     */
    internal fun initVideo(videoSourceUrl: String, videoTheme: String) {
        // Casting is offered for replays, and the ll_state7 panel is cleared before the new source
        // loads.
        projection?.visibility = View.VISIBLE
        ll_state7?.visibility = View.GONE
        this.playURLAddress = videoSourceUrl
        tv_live_or_record?.visibility = View.VISIBLE
        title_with_ring?.visibility = View.GONE
        layout_top?.alpha = 1f
        layout_bottom?.alpha = 1f
        if (!NetworkUtils.isWifiEnabled(this@LiveActivity)) {
            ToastUtils.showLong("当前在非WiFi环境下观看，将会消耗流量")
        }
        isLiving = false
        tv_live_or_record?.text = "回看中"

        // Orientation handling stays off until the user presses fullscreen, since the screen is
        // already forced to landscape.
        orientationUtils = OrientationUtils(this, videoPlayer)
        //设置旋转
        orientationUtils!!.isEnable = false
        // The builder applies every option to videoPlayer in build(); setStartAfterPrepared(true)
        // makes playback begin as soon as the source is prepared.
        GSYVideoOptionBuilder().setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(true)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(videoSourceUrl)
                .setCacheWithPlay(false)
                .setStartAfterPrepared(true)
                .setVideoTitle(videoTheme)
                .setVideoAllCallBack(object : GSYSampleCallBack() {
                    override fun onPrepared(url: String, vararg objects: Any) {
                        super.onPrepared(url, *objects)
                        //开始播放了才能旋转和全屏

                        orientationUtils!!.isEnable = false

                        // Hides the loading panel shown since onCreate and removes the dark
                        // background.
                        stateUIShow(findViewById<LinearLayout>(R.id.ll_state6)!!, false)
                    }

                    override fun onAutoComplete(url: String?, vararg objects: Any) {
                        // Shows the finished panel; stateUIShow never hides ll_state8 itself, so
                        // it stays until another caller changes it.
                        stateUIShow(findViewById<LinearLayout>(R.id.ll_state8)!!, true)
                    }

                    override fun onQuitFullscreen(url: String,
                                                  vararg objects: Any) {
                        super.onQuitFullscreen(url, *objects)
                        if (orientationUtils != null) {
                            // Returns the orientation helper to its portrait state after leaving
                            // fullscreen.
                            orientationUtils!!.backToProtVideo()
                        }
                    }
                })
                .setLockClickListener(object : LockClickListener {
                    override fun onClick(view: View?, lock: Boolean) {
                        if (orientationUtils != null) {
                            // Locking the screen disables rotation and unlocking allows it again.
                            orientationUtils!!.isEnable = !lock
                        }
                    }
                }).build(videoPlayer)

        videoPlayer?.fullscreenButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //直接横屏
                orientationUtils!!.resolveByClick()
                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer?.startWindowFullscreen(this@LiveActivity, true, true)
            }
        })


        //设置清晰度可不可以点击
        iv_fall_back?.visibility = View.VISIBLE
        iv_forward?.visibility = View.VISIBLE
        tv_low_quality?.visibility = View.INVISIBLE
        tv_high_quality?.visibility = View.INVISIBLE
        tv_origin_quality?.visibility = View.INVISIBLE

        //设置弹幕控制条隐藏幕时间
        videoPlayer?.setDismissControlTime(4000)

    }


    override fun onPause() {
        super.onPause()
        // Pauses local playback when the screen loses focus; onResume resumes it.
        videoPlayer?.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        // finish() does not return, so the rest of onResume still runs once before the activity
        // closes.
        if (fromSetting) {
            finish()
        }
        // Forces landscape again each time the screen comes back to the foreground.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        videoPlayer?.onVideoResume()
        // A live stream cannot just resume from where it paused, so after 500 ms playback is
        // started again from the stream's current point.
        if (isLiving == true)
            mLiveHandler?.postDelayed(object : Runnable {
                override fun run() {
                    videoPlayer?.startPlayLogic()
                }
            }, 500)

        hideSystemNavigationBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Player release comes first so nothing plays while the IM and cast sessions are torn
        // down.
        videoPlayer?.release()
        GSYVideoManager.releaseAllVideos();
        orientationUtils?.releaseListener()
        //退出聊天室
        leaveChatroom()
        //注销SDK
        LelinkSourceSDK.getInstance().unBindSdk()
        // Quit, logout and uninit are issued in that order so the group is left before the session
        // ends.
        if (V2TIMManager.getInstance() != null) {
            V2TIMManager.getInstance().quitGroup(roomId, ImCallback())
            V2TIMManager.getInstance().logout(ImCallbackAlt())
            V2TIMManager.getInstance().unInitSDK()
        }
        // Cancels pending delayed work such as the 30 s refresh check and the quality toasts,
        // which would otherwise touch views of a destroyed activity.
        mLiveHandler?.removeCallbacksAndMessages(null)
        EventBus.getInstance().unregister(this@LiveActivity)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.projection -> {
                // The permission request is asynchronous; the panel below opens right away
                // whatever the user answers, and only the Wi-Fi name waits for the grant.
                PermissionManager.requestPermission(this,
                        object : PermissionManager.PermissionResultCallback {
                            override fun onGranted(permissions: MutableList<String>) {
                                Log.e("wifi", NetworkUtils.getConnectWifiSsids(this@LiveActivity))
                                if (!TextUtils.isEmpty(NetworkUtils.getConnectWifiSsids(this@LiveActivity)))
                                    // The SSID is reported wrapped in quotes, so they are stripped
                                    // before showing; for example "Home" becomes Home.
                                    findViewById<TextView>(R.id.tv_wifi_name)?.text = ":  " + NetworkUtils.getConnectWifiSsids(this@LiveActivity).replace("\"", "")
                            }

                            override fun onDenied(permissions: MutableList<String>) {

                            }

                        }, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION)


                // Hides the player controls so the cast panel is not covered.
                videoPlayer?.onClickUiToggle(null)
                ll_projection?.visibility = View.VISIBLE
                ib_bg?.visibility = View.VISIBLE
                //展示WiFi
                ll_wifi?.visibility = View.VISIBLE
                // Device discovery only starts when Wi-Fi is enabled; otherwise the no-Wi-Fi panel
                // replaces the device list.
                if (NetworkUtils.isWifiEnabled(this)) {
                    ll_wifi_useless?.visibility = View.GONE
                    ll_equipment_list?.visibility = View.VISIBLE
                    doAnim()
                    //初始，浏览设备，设置浏览回调
                    LelinkSourceSDK.getInstance().setBrowseResultListener(browserListener)
                    LelinkSourceSDK.getInstance().startBrowse()
                } else {
                    ll_wifi_useless?.visibility = View.VISIBLE
                    ll_equipment_list?.visibility = View.GONE
                    ll_wifi?.visibility = View.GONE
                }


            }//投屏按钮
            R.id.iv_play_pouse -> {
                // The player's start button state says whether playback is paused; the start view
                // is clicked at the end of both branches, so the local player toggles in step with
                // the cast device.
                if (findViewById<ENPlayView>(R.id.start) != null && findViewById<ENPlayView>(R.id.start).currentState == ENPlayView.STATE_PAUSE) {
                    findViewById<ImageView>(R.id.iv_play_pouse)?.setImageResource(R.drawable.icon_stop_video)

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                    // Resumes the cast device at the stored pause point in seconds; for example a
                    // pause at 62500 ms gives seekTo(62).
                    LelinkSourceSDK.getInstance().seekTo(recordLastPousePosition / 1000)
                } else {
                    // Position is stored in milliseconds before pausing the cast device, for use
                    // by the resume branch.
                    recordLastPousePosition = videoPlayer?.currentPositionWhenPlaying!!
                    findViewById<ImageView>(R.id.iv_play_pouse)?.setImageResource(R.drawable.icon_paly_video)
                    LelinkSourceSDK.getInstance().pause()
                }
                findViewById<ENPlayView>(R.id.start)?.performClick()
            } //暂停
            // The dark background closes every pop-up panel in one tap.
            R.id.ib_bg -> {
                findViewById<LinearLayout>(R.id.ll_projection)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_no_equipment)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_share_type)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_video_quality)?.visibility = View.GONE
                ib_bg?.visibility = View.GONE
            }

            R.id.iv_share -> {
                videoPlayer?.onClickUiToggle(null)
                ll_share_type?.visibility = View.VISIBLE
                ib_bg?.visibility = View.VISIBLE
            }//设备分享
            R.id.iv_fav -> {
                // The icon and flag flip right away; the request result is not checked here, so a
                // failed request still leaves the new state shown.
                if (isCollected!!) {
                    getAddFavourite(0)
                    iv_fav?.setImageResource(R.drawable.video_collection)
                    isCollected = false
                    CustomToastUtils.showCustomLiveToast(this, 0, "已取消收藏")
                } else {
                    getAddFavourite(1)
                    iv_fav?.setImageResource(R.drawable.video_favourate)
                    isCollected = true
                    CustomToastUtils.showCustomLiveToast(this, 0, "收藏成功！可在“我的-我的收藏”查看")
                }
            }//收藏
            R.id.iv_level -> {
                videoPlayer?.onClickUiToggle(null)
                findViewById<LinearLayout>(R.id.ll_video_quality)?.visibility = View.VISIBLE
                ib_bg?.visibility = View.VISIBLE
            }//清晰度选择
            R.id.toogle_danmaku -> {
                if (tanpin) {
                    findViewById<ImageView>(R.id.toogle_danmaku)?.setImageResource(R.drawable.icon_tanpin_d)
                    findViewById<EditText>(R.id.send_danmaku)?.visibility = View.GONE
                    // Only calls hide or show when the overlay is not already in that state.
                    if (videoPlayer!!.danmakuView!!.isShown())
                        videoPlayer?.danmakuView!!.hide()
                } else {
                    if (!videoPlayer!!.danmakuView!!.isShown())
                        videoPlayer?.danmakuView!!.show()
                    findViewById<ImageView>(R.id.toogle_danmaku)?.setImageResource(R.drawable.icon_tanpin)
                    findViewById<EditText>(R.id.send_danmaku)?.visibility = View.VISIBLE
                }

                tanpin = !tanpin
            }  //弹幕
            R.id.tv_low_quality -> {
                videoQualityChange(0)
            }//显示当前画质
            // This button stays visible in replay mode, so it only switches quality while a live
            // stream plays.
            R.id.tv_standard -> {
                if (isLiving!!)
                    videoQualityChange(1)
            }
            R.id.tv_high_quality -> {
                videoQualityChange(2)
            }//显示当前画质
            R.id.tv_origin_quality -> {
                videoQualityChange(3)
            }//显示当前画质
            R.id.iv_fall_back -> {
                // Integer division truncates to whole seconds; for example 40500 ms gives (40500 −
                // 15000) / 1000 = 25.
                val seekSeconds = (videoPlayer!!.currentPositionWhenPlaying - 15 * 1000) / 1000
                // Below 15 s both players go to the first second instead of a negative position;
                // for example 9000 ms leads to a local seek to 1000 ms and a cast seek to 1 s.
                if (videoPlayer!!.currentPositionWhenPlaying < 15 * 1000) {
                    //不足15s时回到开头
                    videoPlayer?.seekTo(1000L)
                    LelinkSourceSDK.getInstance().seekTo(1)
                } else {
                    videoPlayer?.currentPositionWhenPlaying?.let { videoPlayer?.seekTo((it - 15 * 1000).toLong()) }
                    //投屏快退
                    LelinkSourceSDK.getInstance().seekTo(seekSeconds)
                }
            }//快退
            R.id.iv_forward -> {
                // Local seek in milliseconds; for example 40000 ms becomes 55000 ms.
                videoPlayer?.currentPositionWhenPlaying?.let { videoPlayer?.seekTo((it + 15 * 1000).toLong()) }
                //投屏快进
                LelinkSourceSDK.getInstance().seekTo((videoPlayer!!.currentPositionWhenPlaying + 15 * 1000) / 1000)
            }//快进
            R.id.tv_quit -> {
                // Restores the normal player controls before disconnecting, and the chat input
                // returns only if the overlay was switched on.
                findViewById<RelativeLayout>(R.id.ll_project_bg)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_state1)?.visibility = View.GONE
                findViewById<ImageView>(R.id.projection)?.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.toogle_danmaku)?.visibility = View.VISIBLE
                if (tanpin) {
                    findViewById<EditText>(R.id.send_danmaku)?.visibility = View.VISIBLE
                } else {
                    findViewById<EditText>(R.id.send_danmaku)?.visibility = View.GONE
                }
                //断开乐联
                LelinkSourceSDK.getInstance().stopPlay()
                // Stops playback on the device, disconnects the remembered device, then restores
                // the phone volume saved in onCreate.
                LelinkSourceSDK.getInstance().disconnect(lelink)
                setVolume(false)//解除静音

            }//退出投屏
            R.id.back -> {
                //训练中退出需要确认
                if (liveState == "1" || liveState == "2") {
                    val dialog = ConfirmDialog(this, 0)
                    dialog.show()
                    dialog.setTitle("确定要退出训练吗？")
                    dialog.setContent("  ")
                    dialog.setConfirmText("再练一会")
                    dialog.setCancelText("结束运动")
                    // Only the cancel button is given a listener here; it releases the player and
                    // closes the screen.
                    dialog.setCancleListener(object : DialogCancelListener {
                        override fun onDialogCancleClick(v: View?, confirmDialog: ConfirmDialog?) {
                            videoPlayer?.release()
                            finish()
                        }
                    })

                } else {
                    videoPlayer?.release()
                    finish()
                }
            }//返回
            R.id.suggestion -> {
                UrlRouter(this).router(LiveConstants.SUGGESTION)
            }//意见反馈
            R.id.tv_how_to_toupin -> {
                UrlRouter(this).router(LiveConstants.HOW_TO_TOUPIN)
            }//如何投屏
            R.id.tv_pay_menber -> {
                UrlRouter(this).router(LiveConstants.TO_BECOME_MEMBER)
            }//成为会员
            R.id.ll_project_bg -> {
                //点击背景切换播放器UI
                videoPlayer?.onClickUiToggle(null)
                // Forwards the tap to the player's parent layout so its click handling runs too.
                rl_play_parent1?.performClick()
            }
            R.id.tv_send -> {
                val imm = applicationContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                // currentFocus is read with !!, so this needs a focused view, normally the chat
                // input.
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                var message = ChatMessage()
                message.let {
                    // Builds the JSON chat payload: messageType 1, isLive 1 for live, or 2 for
                    // replay with the offset in seconds, for example 125400 ms gives msgTimeOffset
                    // 125.
                    it.messageType = 1
                    if (isLiving!!) {
                        it.isLive = 1
                    } else {
                        it.isLive = 2
                        it.msgTimeOffset = videoPlayer?.currentPositionWhenPlaying!! / 1000
                    }
                    var content = ChatContent()
                    var style = MessageStyle()
                    content.text = send_danmaku!!.text.toString().trim()
                    // Blank or whitespace-only text clears the box and returns from onClick before
                    // anything is sent.
                    if (TextUtils.isEmpty(send_danmaku!!.text.toString().trim())) {
                        send_danmaku!!.setText("")
                        return
                    }
                    content.isCoach = false
                    content.sender = UserInfoManager.getInstance().userDetail.user_name
                    it.content = content
                    it.property = style
                }
                LogUtils.e("转化", JSON.toJSON(message).toString())
                //发送消息
                V2TIMManager.getInstance().sendGroupTextMessage(JSON.toJSON(message).toString(), roomId, 1, object : V2TIMValueCallback<V2TIMMessage> {
                    override fun onError(code: Int, desc: String) {
                        ToastUtils.showShort("发送失败" + desc)
                        send_danmaku!!.setText("")
                    }

                    override fun onSuccess(v2TIMMessage: V2TIMMessage?) {
                        // Adds the user's own message to the overlay only after the send succeeds,
                        // reading the text before the box is cleared.
                        videoPlayer!!.addSmartDanmaku(true, send_danmaku!!.text.toString(), true)
                        send_danmaku!!.setText("")
                    }

                })
            }//发送按钮
            R.id.tv_wechart_share -> {
                // The share link is the share constant followed by scheduleIdForPlay; the two
                // share buttons differ only in target platform and image path.
                val shareTemp = ShareTemp("", LiveConstants.SHARE_TO_WECHART + scheduleIdForPlay, "FitDemo在线健身", courseTitle)
                shareTemp.imagePth = "  "
                ShareWeChart(SHARE_MEDIA.WEIXIN, shareTemp)
            }//微信好友分享
            R.id.tv_group_share -> {
                val shareTemp = ShareTemp("", LiveConstants.SHARE_TO_WECHART + scheduleIdForPlay, "FitDemo在线健身", courseTitle)
                shareTemp.imagePth = " "
                ShareWeChart(SHARE_MEDIA.WEIXIN_CIRCLE, shareTemp)
            }//朋友圈分享
            R.id.loading_back -> {
                // Restores the saved volume before leaving, in case a cast session had muted it.
                setVolume(false)//恢复音量
                finish()
            }
            R.id.iv_refresh -> {
                ll_no_equipment?.visibility = View.GONE
                ll_equipment_list?.visibility = View.VISIBLE
                // Clears the old device entries before a fresh browse fills the list again.
                ll_equipment_list?.removeAllViews()
                //设备列表显示第一步清除原数据，然后刷新动画
                doAnim()
                // A fresh browse listener replaces the old one before browsing restarts.
                initIBrowseListener()
                searchFirstTime = true
                LelinkSourceSDK.getInstance().setBrowseResultListener(browserListener)
                LelinkSourceSDK.getInstance().startBrowse()
                // After 30 s the spin stops, and if browsing added no device the no-device panel
                // replaces the empty list.
                mLiveHandler?.postDelayed(object : Runnable {
                    override fun run() {
                        findViewById<ImageView>(R.id.iv_refresh)?.clearAnimation()
                        if (ll_equipment_list.childCount < 1) {
                            findViewById<LinearLayout>(R.id.ll_no_equipment)?.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_equipment_list)?.visibility = View.GONE
                        }
                    }
                }, 30000)
            }//刷新设备列表
            R.id.ib_bg_keybord -> {
                val imm = applicationContext.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }//虚拟键盘关闭
        }
    }

    fun doAnim() {
        //加载动画
        val operatingAnim = AnimationUtils.loadAnimation(this@LiveActivity, R.anim.tip)
        // 使用ImageView显示动画
        operatingAnim.interpolator = android.view.animation.LinearInterpolator()
        findViewById<ImageView>(R.id.iv_refresh)?.startAnimation(operatingAnim)

    }

    /**
     * 分享部分代码
     */
    fun ShareWeChart(platform: SHARE_MEDIA, shareTemp: ShareTemp) {
        // Passes the platform and share content to the share helper with a ShareCallback for the
        // result.
        ShareManager.performLinkShare(this, true, platform, shareTemp, ShareCallback())
    }

    /**
     * 画质切换按钮 index表示不同画质的索引
     */
    @SuppressLint("ResourceAsColor")
    fun videoQualityChange(index: Int) {
        // Every quality button is reset to the unselected look before the chosen one is
        // highlighted.
        findViewById<TextView>(R.id.tv_low_quality)?.textSize = 16f
        findViewById<TextView>(R.id.tv_standard)?.textSize = 16f
        findViewById<TextView>(R.id.tv_high_quality)?.textSize = 16f
        findViewById<TextView>(R.id.tv_origin_quality)?.textSize = 16f
        findViewById<TextView>(R.id.tv_low_quality)!!.setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.tv_standard)!!.setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.tv_high_quality)!!.setTextColor(Color.WHITE)
        findViewById<TextView>(R.id.tv_origin_quality)!!.setTextColor(Color.WHITE)

        // Passes the resource id itself as a color value; the lint suppression on this method
        // allows that call.
        findViewById<TextView>(R.id.tv_low_quality)!!.setBackgroundColor(android.R.color.transparent)
        findViewById<TextView>(R.id.tv_standard)!!.setBackgroundColor(android.R.color.transparent)
        findViewById<TextView>(R.id.tv_high_quality)!!.setBackgroundColor(android.R.color.transparent)
        findViewById<TextView>(R.id.tv_origin_quality)!!.setBackgroundColor(android.R.color.transparent)

        // Button index and stream type do not match: index 0 plays type "1", 1 plays "2", 2 plays
        // "3" and 3 plays type "0". Example: tapping the high button (index 2) looks for the
        // stream with type 3.
        when (index) {
            0 -> {
                findViewById<TextView>(R.id.tv_low_quality)?.textSize = 20f
                findViewById<TextView>(R.id.tv_low_quality)!!.setTextColor(Color.parseColor("#5BC9CA"))
                findViewById<TextView>(R.id.tv_low_quality)?.setBackgroundResource(R.drawable.standed_bg)
                findViewById<ImageView>(R.id.iv_level)?.setImageResource(R.drawable.low_level)
                // Every entry with the matching type is checked; if it is already playing, only
                // the current-mode toast shows and no reload happens.
                for (playUrl in liveStardUrls!!) {
                    if (playUrl.type.toString() == "1") {
                        if (videoLevel == playUrl.type.toString()) {
                            CustomToastUtils.showCustomLiveColofulToast(this, 0, "当前已经是", playUrl.des, "模式")
                            continue
                        }
                        videoLevel = playUrl.type.toString()
                        qualityLevelDesc = playUrl.des
                        CustomToastUtils.showCustomLiveColofulToast(this, 0, "正在为您切换", playUrl.des, "模式,请稍后...")

                        // Reloads the player with the chosen stream URL and restores the course
                        // title, then confirms the switch with a toast 3.5 s later.
                        videoPlayer?.setUp(playUrl.url, true, "")
                        videoPlayer?.titleTextView?.text = courseTitle
                        videoPlayer?.startPlayLogic()
                        mLiveHandler?.postDelayed(object : Runnable {
                            override fun run() {
                                CustomToastUtils.showCustomLiveColofulToast(this@LiveActivity, 0, "已切换为", playUrl.des, "模式")
                            }
                        }, 3500)
                    }
                }
            }
            1 -> {
                findViewById<TextView>(R.id.tv_standard)?.textSize = 20f
                findViewById<TextView>(R.id.tv_standard)!!.setTextColor(Color.parseColor("#5BC9CA"))
                findViewById<TextView>(R.id.tv_standard)?.setBackgroundResource(R.drawable.standed_bg)
                findViewById<ImageView>(R.id.iv_level)?.setImageResource(R.drawable.starded_level)
                for (playUrl in liveStardUrls!!) {
                    if (playUrl.type.toString() == "2") {
                        if (videoLevel == playUrl.type.toString()) {
                            CustomToastUtils.showCustomLiveColofulToast(this, 0, "当前已经是", playUrl.des, "模式")
                            continue
                        }
                        videoLevel = playUrl.type.toString()
                        CustomToastUtils.showCustomLiveColofulToast(this, 0, "正在为您切换", playUrl.des, "模式,请稍后...")
                        qualityLevelDesc = playUrl.des
                        videoPlayer?.setUp((playUrl.url), true, "")
                        videoPlayer?.titleTextView?.text = courseTitle
                        videoPlayer?.startPlayLogic()
                        mLiveHandler?.postDelayed(object : Runnable {
                            override fun run() {

                                CustomToastUtils.showCustomLiveColofulToast(this@LiveActivity, 0, "已切换为", playUrl.des, "模式")
                            }
                        }, 3500)

                    }
                }
            }

            2 -> {
                findViewById<TextView>(R.id.tv_high_quality)?.textSize = 20f
                findViewById<TextView>(R.id.tv_high_quality)!!.setTextColor(Color.parseColor("#5BC9CA"))
                findViewById<TextView>(R.id.tv_high_quality)?.setBackgroundResource(R.drawable.standed_bg)
                findViewById<ImageView>(R.id.iv_level)?.setImageResource(R.drawable.high_level)
                for (playUrl in liveStardUrls!!) {
                    if (playUrl.type.toString() == "3") {
                        if (videoLevel == playUrl.type.toString()) {
                            CustomToastUtils.showCustomLiveColofulToast(this, 0, "当前已经是", playUrl.des, "模式")
                            continue
                        }
                        videoLevel = playUrl.type.toString()
                        qualityLevelDesc = playUrl.des
                        CustomToastUtils.showCustomLiveColofulToast(this, 0, "正在为您切换", playUrl.des, "模式,请稍后...")

                        videoPlayer?.setUp((playUrl.url), true, "")
                        videoPlayer?.titleTextView?.text = courseTitle
                        videoPlayer?.startPlayLogic()
                        mLiveHandler?.postDelayed(object : Runnable {
                            override fun run() {

                                CustomToastUtils.showCustomLiveColofulToast(this@LiveActivity, 0, "已切换为", playUrl.des, "模式")
                            }
                        }, 3500)
                    }
                }
            }

            3 -> {
                findViewById<TextView>(R.id.tv_origin_quality)?.textSize = 20f
                findViewById<TextView>(R.id.tv_origin_quality)!!.setTextColor(Color.parseColor("#5BC9CA"))
                findViewById<TextView>(R.id.tv_origin_quality)?.setBackgroundResource(R.drawable.standed_bg)

                findViewById<ImageView>(R.id.iv_level)?.setImageResource(R.drawable.origin_level)
                for (playUrl in liveStardUrls!!) {
                    if (playUrl.type.toString() == "0") {
                        if (videoLevel == playUrl.type.toString()) {
                            CustomToastUtils.showCustomLiveColofulToast(this, 0, "当前已经是", playUrl.des, "模式")
                            continue
                        }
                        videoLevel = playUrl.type.toString()
                        qualityLevelDesc = playUrl.des
                        CustomToastUtils.showCustomLiveColofulToast(this, 0, "正在为您切换", playUrl.des, "模式,请稍后...")

                        videoPlayer?.setUp((playUrl.url), true, "")
                        videoPlayer?.titleTextView?.text = courseTitle
                        videoPlayer?.startPlayLogic()
                        mLiveHandler?.postDelayed(object : Runnable {
                            override fun run() {

                                CustomToastUtils.showCustomLiveColofulToast(this@LiveActivity, 0, "已切换为", playUrl.des, "模式")
                            }
                        }, 3500)
                    }
                }
            }

        }

        // Closes the quality panel through the background's own click handler.
        findViewById<ImageButton>(R.id.ib_bg)?.performClick()
    }

    /**
     * 设置设备当前的是否静音
     */
    fun setVolume(isSlience: Boolean) {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager;
        if (isSlience) {
            // Setting the music stream to 0 mutes the phone while casting; FLAG_PLAY_SOUND asks
            // the system to play its volume-change tone.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_PLAY_SOUND)
        } else {
            //默认将设备的音量恢复原样
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_PLAY_SOUND)
        }


    }

    /**
     * 初始化播放器监听
     */
    fun initILelinkPlayerListener() {
        // Created once in onCreate and attached to the cast SDK only when a device connects.
        playerListener = PlayerEventAdapter()
    }

    /**
     * 初始化设备浏览监听
     */

    fun initIBrowseListener() {
        // A new listener is built on every refresh, and each one gets this activity.
        browserListener = BrowseListener(this@LiveActivity)
    }

    /**
     * 获取用户全部会员信息
     */
    internal fun getIMemberIdentityInfo(scheduleId: String) {
        pend(LiveApi.getMemberIdentity(scheduleId, object : ApiCallback<MemberIdentityModel>() {
            override fun onSuccess(netModel: MemberIdentityModel?) {
                LogUtils.e("用户权益拿到了", "${netModel?.data?.status}")

                // The status is compared as a string, so only "1" counts as a member; data is read
                // with !!, so a reply without data throws here.
                if (netModel?.data!!.status.toString() == "1") {
                    isMember = true
                    // Members go on to load the course, while others see the membership overlay
                    // and no course request is made.
                    getClassInfo(scheduleIdForPlay, classTypeForPlay)
                } else {
                    isMember = false
                    stateUIShow(findViewById<LinearLayout>(R.id.ll_state9)!!, true)
                    if (netModel.data!!.sellShowMsg != null)
                        // Shows the server's sales text on the membership button when one is
                        // provided.
                        findViewById<TextView>(R.id.tv_pay_menber)?.text = netModel.data!!.sellShowMsg.toString()
                }
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                ToastUtils.showLong(netModel?.msg)
            }

            override fun onFailure(request: ApiRequest?, callback: ApiCallback<*>?, httpRequest: Request?) {
                super.onFailure(request, callback, httpRequest)
                ToastUtils.showLong("请求失败.")
            }
        }))
    }

    /**
     * 获取课程详情
     */
    internal fun getClassInfo(scheduleId: String, classType: Int) {
        val isBleOn = BleClientManager.getInstance().isConnect
        // The request includes whether a Bluetooth device is connected, and the course data is
        // handled by ClassInfoCallback.
        pend(LiveApi.getClassInfo(scheduleId, isBleOn, classType, ClassInfoCallback(this)))
    }

    /**
     * 获取播放url列表
     */
    internal fun getPlayUrls(roomId: String) {
        // The play-address reply goes to PlayUrlCallback2, which receives this activity.
        pend(LiveApi.getPlayUrlAddress(roomId, PlayUrlCallback2(this)))
    }

    /**
     * 获取播放url列表
     */
    internal fun getMultiPlayUrls(playRoomId: String,bundle: Bundle) {
        pend(LiveApi.getMultiPlayUrlAddress(playRoomId, object : ApiCallback<MultiPlayUrlsModel>() {
            override fun onSuccess(netModel: MultiPlayUrlsModel?) {
                if (netModel?.data?.playUrls != null) {
                    for (element in netModel?.data?.playUrls!!) {
                        // Only the entry with clientCode cntv_mirror matters, and it must hold at
                        // least four URLs; the fourth (index 3) is sent to the Bluetooth device
                        // with the schedule and room ids.
                        if (element.clientCode == "cntv_mirror") {
                            //去流程控制页
                            if (element.urls != null && element.urls.size > 3) {
                                // Set before routing so that coming back to this screen finishes
                                // it in onResume.
                                fromSetting = true
                                RouterHelper.goRouter(this@LiveActivity, "/littaPlatform/mirrorControl", bundle)
                                BleClientManager.getInstance().videoPlay(scheduleIdForPlay, element.urls[3].url, playRoomId)

                            }
                            Log.e("镜子端播放端URL", element.urls?.getOrNull(0)?.url + "地址")
                        }
                    }
                }
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                ToastUtils.showLong(netModel?.msg)
                // An error message containing 离开 switches to the ll_state7 panel in addition to
                // the toast.
                if (null != netModel && netModel.msg?.contains("离开") == true) {
                    stateUIShow(findViewById<LinearLayout>(R.id.ll_state7)!!, true)
                }

            }

            override fun onFailure(request: ApiRequest?, callback: ApiCallback<*>?, httpRequest: Request?) {
                super.onFailure(request, callback, httpRequest)
                ToastUtils.showLong("请求失败.")
            }
        }))
    }

    private fun getUserSig() {
        pend(LiveApi.getUserSigIM(object : ApiCallback<UserSigModel>() {
            override fun onSuccess(netModel: UserSigModel?) {
                LogUtils.e("获取userSig入场券", "${netModel?.data?.userSign != null}")
                // The signature is turned into a string, so a missing value arrives as the text
                // "null" rather than a null.
                initTencIM(netModel?.data?.userSign.toString())
            }

            override fun onError(netModel: ApiResponse?) {
                super.onError(netModel)
                ToastUtils.showLong(netModel?.msg)
            }

            override fun onFailure(request: ApiRequest?, callback: ApiCallback<*>?, httpRequest: Request?) {
                super.onFailure(request, callback, httpRequest)
                ToastUtils.showLong("请求失败.")
            }
        }))
    }

    /**
     * 加入聊天室
     */
    internal fun joinChatroom() {
        // Builds the join request only when hashId is set and otherwise passes null to pend.
        pend(if (hashId != null) LiveApi.joinChatroom(hashId!!, JoinCallback()) else null)


    }


    /**
     * 离开聊天室
     */
    private fun leaveChatroom() {
        pend(if (hashId != null) LiveApi.leaveChatroom(hashId!!, LeaveCallback()) else null)
    }


    /**
     * 添加收藏
     * @action  0：取消收藏 1：收藏
     */
    private fun getAddFavourite(action: Int) {
        // Action 1 adds the favourite and 0 removes it; the string callback receives the reply.
        pend(LiveApi.addCollection(scheduleIdForPlay, action, LiveStringCallback()))

    }

    /**
     * 初始化腾讯云IM
     */
    fun initTencIM(sigIn:String) {
        val config = V2TIMSDKConfig()
        // Log level 4 is passed through to the IM SDK configuration.
        config.setLogLevel(4)
        // IM SDK app id
        V2TIMManager.getInstance().initSDK(this@LiveActivity, 0, config,ImSdkListener(this@LiveActivity,sigIn))


        //添加自己的监听
        V2TIMManager.getInstance().addSimpleMsgListener(object : V2TIMSimpleMsgListener() {
            override fun onRecvGroupTextMessage(msgID: String, groupID: String, sender: V2TIMGroupMemberInfo, text: String) {
                super.onRecvGroupTextMessage(msgID, groupID, sender, text)
                // The SDK delivers group text from every joined group, so only messages for roomId
                // reach the chat overlay.
                if (groupID != roomId) return//排除不是当前房间的
                Log.e("收到消息", "收到消息")
                // Text that is not a JSON object is dropped without error, as is an object lacking
                // content.text.
                val jsonOb = try { JSON.parse(text.toString()) as? JSONObject } catch (e: Exception) { null } ?: return
                val content = try { jsonOb.getJSONObject("content")?.getString("text") } catch (e: Exception) { null } ?: return
                if (TextUtils.isEmpty(content.trim()))//防止弹幕神器空消息
                    return;
                // Incoming messages are added to the overlay with the last flag false, while the
                // sender's own messages use true.
                videoPlayer!!.addSmartDanmaku(true, content.trim(), false)
            }


        })
        V2TIMManager.getInstance().setGroupListener(ImListener(this@LiveActivity))
    }

    /**
     * Retry budget for retryConnectIM; each call lowers it, also once it is already zero or below.
     */
    var ImReconnectTime=3
    /**
     * 重新连接IM
     */
    fun retryConnectIM(){
        // The SDK is always uninitialized first; a new signature is fetched only while the budget
        // is above zero, so from a start of 3 the first three calls retry and later calls only
        // tear down.
        if (V2TIMManager.getInstance() != null) {
            V2TIMManager.getInstance().unInitSDK()
        }
        if (ImReconnectTime>0) {
            getUserSig()
        }
        ImReconnectTime--
    }
    /**
     * 拦截删除键
     */

    @SuppressLint("RestrictedApi")
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Every key event also goes through the shortcut dispatch before the checks below.
        super.dispatchKeyShortcutEvent(event)
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_DEL) {
                // Delete removes the last character of the chat input whatever the cursor position
                // and puts the cursor at the end; for example "hello" becomes "hell" with the
                // cursor at 4, and an empty box stays unchanged.
                val etText: String = "${send_danmaku?.text}"
                if (etText.length > 0) {
                    val newText = etText.substring(0, etText.length - 1)
                    send_danmaku?.setText(newText)
                    send_danmaku?.setSelection(newText.length)

                }
            }

        }
        // Every delete event, press and release, is consumed here, so the default delete handling
        // never runs; all other keys go to the normal dispatch.
        return if (event.keyCode == KeyEvent.KEYCODE_DEL) true else super.dispatchKeyEvent(event)
    }


    /**
     * 投屏进度跳转
     */
    public fun doResetSeekBar(time: Int) {
        // Converts milliseconds to whole seconds for the cast device; for example 90500 gives 90.
        LelinkSourceSDK.getInstance().seekTo(time / 1000)
    }

    /**
     * 隐藏NavigationBar
     */
    private fun hideSystemNavigationBar() {
        // Hides the navigation bar with the immersive flag, so a swipe can bring it back without
        // the view losing touch input; onResume calls this again each time.
        videoPlayer!!.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    fun doURLGet(URL: String, videoTheme: String) {
        // Builds a new OkHttp client for each call; the GET runs asynchronously and
        // PlayUrlCallback receives the URL and title along with the reply.
        val instance = OkHttpClient()
        val request = Request.Builder().get()
                .url(URL)
                .build()
        instance.newCall(request).enqueue(PlayUrlCallback(this, URL, videoTheme))
    }

    /**
     * 切换显示的状态布局，showBg控制背景是否显示
     */
    fun stateUIShow(state: LinearLayout, showBg: Boolean) {
        // ll_state8 is not in this list, so it keeps whatever visibility it had; the requested
        // panel is shown last, even if it is one of those just hidden.
        findViewById<LinearLayout>(R.id.ll_state1)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_state2)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_state3)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_state4)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_state5)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_state6)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_state7)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_state9)?.visibility = View.GONE
        if (showBg) {
            findViewById<RelativeLayout>(R.id.ll_project_bg)?.visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.ll_project_bg)?.visibility = View.GONE

        }
        state.visibility = View.VISIBLE
    }

    /**
     * The subscriber runs on the main thread, so it can finish activities directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun bluetoothBridge(event: BleMessage) {
        // Code 20 finishes activities from the top of the app stack down to and including this
        // one; if this screen is not on the stack, the whole stack is emptied and finished.
        if (event.code == 20) {

            var stack: Stack<Activity> = AppManagerHolder.activityStack
            while (true) {
                if (stack.isEmpty()) break
                if (stack.peek() == this) {
                    stack.pop().finish()
                    break
                } else {
                    stack.pop().finish()
                }
            }
        }
    }

    private fun getUserInfo() {
    }


}
