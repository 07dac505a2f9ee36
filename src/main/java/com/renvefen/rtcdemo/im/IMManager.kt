/*
 * Wraps the IM SDK for a room-based session: one shared IMManager starts the SDK, logs a user in,
 * sends and receives one-to-one text messages, and joins or creates a group named after a room id.
 * initRTCIm chains these steps through callbacks. Connect success leads to login, login success to
 * a group join, and a failed join to creating the group and joining again. The isInit flag is set
 * on connect success and cleared on connect failure or unInitSdk. It decides whether initIm builds
 * a new listener and whether releaseIM quits, logs out and uninitializes.
 */
package com.renvefen.rtcdemo.im

import android.content.Context
import com.renmera.live.AppSdkConfig
import com.renmera.live.board.TEduBoardManager
import com.renmera.live.util.LogLitta
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMSimpleMsgListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMUserInfo
import com.tencent.imsdk.v2.V2TIMValueCallback

class IMManager {
    val tag = IMManager::class.java.simpleName

    companion object {
        var imManager: IMManager? = null

        /**
         * Builds the instance on the first call and returns that same one afterwards; imManager is
         * a public var, so other code can also replace or clear it.
         */
        fun getInstance(): IMManager {
            if (imManager == null) {
                imManager = IMManager()
            }
            return imManager!!
        }
    }

    /**
     * True only between onConnectSuccess and either onConnectFailed or unInitSdk; it starts false.
     */
    var isInit = false

    fun unInitSdk() {
        V2TIMManager.getInstance().unInitSDK()
        // Dropping the listener makes the next initIm build a fresh one holding that call's
        // callbacks instead of the old ones.
        v2TIMSDKListener = null
        isInit = false
        LogLitta.i(tag, "unInitSdk")
    }

    private var v2TIMSDKListener: V2TIMSDKListener? = null

    fun initIm(
        context: Context,
        connectSuccess: () -> Unit,
        onConnectFailed: () -> Unit
    ) {
        LogLitta.i(tag, "initIm")
        val config = V2TIMSDKConfig()
        config.setLogLevel(0)
        // The listener keeps the callbacks from the initIm call that built it. Later calls reuse
        // it while connected, until unInitSdk clears it.
        if (v2TIMSDKListener == null || !isInit) {
            v2TIMSDKListener = object : V2TIMSDKListener() {

                override fun onConnecting() {
                    super.onConnecting()
                    LogLitta.i(tag, "onConnecting")
                }

                override fun onConnectFailed(code: Int, error: String?) {
                    super.onConnectFailed(code, error)
                    LogLitta.i(tag, "onConnectFailed")
                    // Clearing the flag here also makes the next initIm replace this listener.
                    isInit = false
                    onConnectFailed.invoke()
                }

                override fun onConnectSuccess() {
                    super.onConnectSuccess()
                    // The caller's callback runs before isInit becomes true, so anything it checks
                    // synchronously still sees false.
                    connectSuccess.invoke()
                    LogLitta.i(tag, "onConnectSuccess")
                    isInit = true
                }

                override fun onKickedOffline() {
                    super.onKickedOffline()
                    LogLitta.i(tag, "onKickedOffline")
                }

                override fun onSelfInfoUpdated(info: V2TIMUserFullInfo?) {
                    super.onSelfInfoUpdated(info)
                    LogLitta.i(tag, "onSelfInfoUpdated")

                }

                override fun onUserSigExpired() {
                    super.onUserSigExpired()
                    LogLitta.i(tag, "onUserSigExpired")
                }
            }
        }
        // initSDK is called on every initIm, with whichever listener is current, even when a
        // connected one is reused.
        V2TIMManager.getInstance()
            .initSDK(context, AppSdkConfig.imAPPId(), config, v2TIMSDKListener)

    }

    fun loginIM(
        userId: String,
        userSig: String,
        success: () -> Unit,
        onError: () -> Unit,
    ) {
        // Only the outcome reaches the caller; the error code and description are logged and not
        // passed on.
        V2TIMManager.getInstance().login(userId, userSig, object : V2TIMCallback {
            override fun onError(code: Int, desc: String?) {
                LogLitta.i(tag, "login onError: $desc")
                onError.invoke()
            }

            override fun onSuccess() {
                LogLitta.i(tag, "login onSuccess")
                success.invoke()
            }

        })
    }

    private var logoutCallBack: V2TIMCallback? = null
    fun logout(success: () -> Unit, error: () -> Unit) {
        // The callback is held in a field until the SDK answers, and either outcome clears it
        // before running the caller's lambda.
        logoutCallBack = object : V2TIMCallback {
            override fun onError(code: Int, desc: String?) {
                LogLitta.i(tag, "logout error $desc")
                logoutCallBack = null
                error.invoke()
            }

            override fun onSuccess() {
                LogLitta.i(tag, "logout success")
                logoutCallBack = null
                success.invoke()
            }

        }
        V2TIMManager.getInstance().logout(logoutCallBack)
    }

    fun sendMessage(userId: String, message: String) {
        LogLitta.i(tag, "send message: $message")
        // The send result is only logged; callers learn nothing of success or failure.
        V2TIMManager.getInstance().sendC2CTextMessage(
            message, userId,
            object : V2TIMValueCallback<V2TIMMessage> {
                override fun onError(code: Int, error: String?) {
                    LogLitta.i(tag, "send error $error")
                }

                override fun onSuccess(t: V2TIMMessage?) {
                    LogLitta.i(tag, "send success")
                }

            }
        )
    }

    private var simpleMsgListener: V2TIMSimpleMsgListener? = null
    fun setListener(
        onRecvC2CTextMessage: (String?, V2TIMUserInfo?, String?) -> Unit
    ) {
        // The listener is built once and reused, so a later setListener keeps the first lambda,
        // yet still registers the same object again below. Only one-to-one text messages reach the
        // caller; custom and group messages are just logged.
        if (simpleMsgListener == null) {
            simpleMsgListener = object : V2TIMSimpleMsgListener() {
                override fun onRecvC2CTextMessage(msgID: String?, sender: V2TIMUserInfo?, text: String?) {
                    super.onRecvC2CTextMessage(msgID, sender, text)

                    LogLitta.i(tag, "onRecvC2CTextMessage $msgID  ${sender?.userID}  $text")

                    onRecvC2CTextMessage.invoke(msgID, sender, text)
                }

                override fun onRecvC2CCustomMessage(
                    msgID: String?,
                    sender: V2TIMUserInfo?,
                    customData: ByteArray?
                ) {
                    super.onRecvC2CCustomMessage(msgID, sender, customData)

                    LogLitta.i(tag, "onRecvC2CCustomMessage $msgID  ${sender?.userID}  $customData")
                }

                override fun onRecvGroupCustomMessage(
                    msgID: String?, groupID: String?,
                    sender: V2TIMGroupMemberInfo?, customData: ByteArray?
                ) {
                    super.onRecvGroupCustomMessage(msgID, groupID, sender, customData)

                    LogLitta.i(tag, "onRecvGroupCustomMessage")
                }

                override fun onRecvGroupTextMessage(
                    msgID: String?, groupID: String?,
                    sender: V2TIMGroupMemberInfo?, text: String?
                ) {
                    super.onRecvGroupTextMessage(msgID, groupID, sender, text)
                    LogLitta.i(tag, "onRecvGroupTextMessage")
                }

            }
        }
        V2TIMManager.getInstance().addSimpleMsgListener(simpleMsgListener)
    }

    fun removeListener() {
        V2TIMManager.getInstance().removeSimpleMsgListener(simpleMsgListener)
        // Nulling after removal lets the next setListener build a listener around its new lambda.
        simpleMsgListener = null
    }

    fun applyJoinGroup(groupId: String, success: () -> Unit, error: () -> Unit) {
        // The join request text is "desc" followed by the group id, e.g. "desc42" for group 42.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "desc$groupId",
            object : TIMCallBack {
                override fun onError(code: Int, desc: String?) {
                    LogLitta.i(tag, "applyJoinGroup onError $code  $desc")
                    error.invoke()
                }

                override fun onSuccess() {
                    success.invoke()
                    LogLitta.i(tag, "applyJoinGroup success")
                }
            }
        )
    }

    fun createGroup(
        groupId: String,
        success: () -> Unit,
        error: () -> Unit,
    ) {
        // Creates a group of type "Public" under the given id; the result string passed to
        // onSuccess is ignored.
        TIMGroupManager.getInstance().createGroup(
            TIMGroupManager.CreateGroupParam("Public", groupId),
            object : TIMValueCallBack<String> {
                override fun onError(code: Int, desc: String?) {
                    LogLitta.i(tag, "createGroup onError $code $desc")
                    error.invoke()
                }

                override fun onSuccess(result: String?) {
                    success.invoke()
                    LogLitta.i(tag, "createGroup onSuccess")
                }
            })
    }

    fun quitGroup(groupId: String) {
        // The outcome is only logged, and nothing waits for it.
        TIMGroupManager.getInstance().quitGroup(groupId, object : TIMCallBack {
            override fun onSuccess() {
                LogLitta.i(tag, "quitGroup onSuccess")
            }

            override fun onError(errorCode: Int, errInfo: String) {
                LogLitta.i(tag, "quitGroup onError")
            }

        })
    }

    fun initRTCIm(
        context: Context,
        roomId: Int,
        userId: String, userIMSig: String,
        imSuccess: () -> Unit, imError: () -> Unit,
    ) {
        // imError serves both for a failed SDK connect and for a failed login, so the caller
        // cannot tell them apart. The room id becomes the group id as text, e.g. room 1001 becomes
        // "1001".
        initIm(context, {
            loginIM(userId, userIMSig, {
                // imSuccess fires right after login, before the group join has any result.
                imSuccess.invoke()
                // 加入群聊
                applyJoinGroup(roomId.toString(), {
                    LogLitta.i(tag, "initRTCIm 加入群组成功 $roomId")
                }, {
                    LogLitta.i(tag, "initRTCIm 加入群组失败 $roomId")
                    // 创建群
                    createGroup(roomId.toString(), {
                        LogLitta.i(tag, "initRTCIm 创建群组成功 $roomId")
                        // 加入群聊
                        applyJoinGroup(roomId.toString(), {}) {}
                    }) {
                        LogLitta.i(tag, "initRTCIm 创建群组失败 $roomId")
                    }
                })

                // Runs as soon as the join request is sent, without waiting for join or create to
                // finish.
                TEduBoardManager.init(context, userId, userIMSig,roomId)

            }, imError)
        }, imError)
    }

    fun releaseIM(roomId: Int) {
        // The message listener is removed even when the SDK is not connected.
        removeListener()
        if (isInit) {
            // quitGroup and logout only start asynchronous requests; unInitSdk follows at once
            // without waiting for their callbacks.
            quitGroup(roomId.toString())
            logout({}, {})
            unInitSdk()
        }
    }
}
