/*
 * Wraps the process-wide TRTCCloud for a live class: the constructor registers one cloud listener
 * that passes video, screen-share, leave and network events on to the single TRTCLiveListener, if
 * any. Camera, beauty, room and remote-view methods call the shared cloud directly.
 * destroySharedInstance unhooks this object's listener and destroys the cloud, so it comes last,
 * after exitRoom.
 */
package com.renmera.live.trtc

import android.content.Context
import com.renmera.live.AppSdkConfig
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import java.util.ArrayList

/**
 * The live class's side of Tencent TRTC: own camera and microphone, the coach's video and shared screen, and the
 * room. Events of the room go to the one TRTCLiveListener set.
 */
class TRTCLive private constructor(context: Context) {

    companion object {
        /**
         * A network quality of TRTC_QUALITY_Bad or worse counts as weak.
         */
        private const val WEAK_QUALITY = TRTCCloudDef.TRTC_QUALITY_Bad

        /**
         * Builds a new object on each call, but all of them wrap the same shared cloud and each
         * registers its own listener; the application context keeps an Activity out of the SDK.
         */
        fun instance(context: Context): TRTCLive = TRTCLive(context.applicationContext)
    }

    private val trtcCloud: TRTCCloud = TRTCCloud.sharedInstance(context)
    /**
     * Null drops every event; only setLiveListener and removeLiveListener change it.
     */
    private var liveListener: TRTCLiveListener? = null

    private val cloudListener = object : TRTCCloudListener() {
        override fun onUserVideoAvailable(userId: String, available: Boolean) {
            liveListener?.onUserVideoAvailable(userId, available)
        }

        override fun onRemoteUserLeaveRoom(userId: String, reason: Int) {
            liveListener?.onRemoteUserLeaveRoom(userId)
        }

        override fun onUserSubStreamAvailable(userId: String, available: Boolean) {
            liveListener?.onUserSubStreamAvailable(userId, available)
        }

        override fun onNetworkQuality(localQuality: TRTCCloudDef.TRTCQuality, remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>) {
            // Higher TRTC quality values are worse, so the >= test flags Bad and anything worse;
            // remote counts as weak if any remote user is, and an empty list gives false, e.g.
            // local Good with remotes Good and Bad gives (false, true).
            liveListener?.onNetworkQuality(localQuality.quality >= WEAK_QUALITY, remoteQuality.any { it.quality >= WEAK_QUALITY })
        }
    }

    init {
        trtcCloud.addListener(cloudListener)
    }

    fun setLiveListener(listener: TRTCLiveListener) {
        liveListener = listener
    }

    fun removeLiveListener() {
        liveListener = null
    }

    /**
     * Shows the camera (front or back) in view.
     */
    fun openCamera(isFront: Boolean, view: TXCloudVideoView?) {
        trtcCloud.startLocalPreview(isFront, view)
    }

    fun closeCamera() {
        trtcCloud.stopLocalPreview()
    }

    fun switchCamera(isFront: Boolean) {
        trtcCloud.deviceManager.switchCamera(isFront)
    }

    /**
     * 0 turns beauty off, 9 is the strongest.
     */
    fun beautyLevel(level: Float) {
        trtcCloud.beautyManager.setBeautyLevel(level)
    }

    /**
     * Enters the class's room as a video call and starts the microphone.
     */
    fun enterTRTCRoom(userId: String, userSig: String, roomId: Int) {
        // The two empty strings leave the private map key and business info unset.
        val params = TRTCCloudDef.TRTCParams(AppSdkConfig.sdkAppId(), userId, userSig, roomId, "", "")
        trtcCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL)
        trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH)
    }

    fun exitRoom() {
        // Stops the microphone that enterTRTCRoom started, then leaves the room.
        trtcCloud.stopLocalAudio()
        trtcCloud.exitRoom()
    }

    fun destroySharedInstance() {
        trtcCloud.removeListener(cloudListener)
        TRTCCloud.destroySharedInstance()
    }

    fun startRemoteView(userId: String, view: TXCloudVideoView?) {
        trtcCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view)
    }

    fun stopRemoteView(userId: String) {
        trtcCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG)
    }

    fun startRemoteSubStreamView(userId: String, view: TXCloudVideoView?) {
        // The sub stream carries the shared screen and the big stream the camera, so each view
        // must be stopped with the same stream type it was started with.
        trtcCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, view)
    }

    fun stopRemoteSubStreamView(userId: String) {
        trtcCloud.stopRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB)
    }

    interface TRTCLiveListener {
        fun onUserVideoAvailable(userId: String, available: Boolean)

        fun onRemoteUserLeaveRoom(userId: String)

        fun onUserSubStreamAvailable(userId: String, available: Boolean)

        fun onNetworkQuality(localNetWeak: Boolean, remoteNetWeak: Boolean)
    }
}
