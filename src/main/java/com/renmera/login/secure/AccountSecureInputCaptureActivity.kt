/*
 * Screen where the logged-in user confirms an action by entering a code sent to the phone on their
 * account. Opening the screen asks CaptchaHelper for a text code, and CaptchaTimer then drives the
 * resend button through onCountDown and onCountComplete. When the code view reports the full code,
 * it is checked with AccountApi.verifyPhone. On success a toast is shown and a ReLoginRequestEvent
 * is posted; on failure the typed code is cleared. The back key opens a confirmation dialog
 * instead of leaving at once.
 */
package com.renmera.login.secure

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.common.business.base.BaseActivity
import com.common.business.dialog.ConfirmDialog
import com.common.business.event.UserEvents
import com.common.business.manager.UserInfoManager
import com.common.business.util.CommonUtil
import com.common.business.util.FastClickUtil
import com.renmera.commonui.input.InputCodeView
import com.renmera.log.LeoLog
import com.renmera.login.R
import com.renmera.login.account.AccountApi
import com.renmera.login.account.CaptchaTimer
import com.renmera.login.activity.CaptchaHelper
import com.renmera.login.model.bizenum.CheckUserTypeEnum
import com.renmera.net.ApiCallback
import com.renmera.net.api.ApiResponse
import com.renmera.net.model.CommonBean
import com.renmera.sdk.common.event.bus.EventBus
import com.renmera.sdk.common.preference.PreferenceStore
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.ToastUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 纯粹输入验证码
 */
class AccountSecureInputCaptureActivity: BaseActivity(),InputCodeView.OnCodeFinishListener, CaptchaTimer.CountDownListener {


    private val TAG = "InputCaptchaFragment"
    private val LOG_PAGENAME = "Login_SecurityCode"
    private var mPhone: String? = null
    private var mScene: Int = 0

    private var sceneModify: Int = 0
    /**
     * Created in onCreate, then shown or continued by the send callback and onResume, and
     * cancelled and set to null in onDestroy; onResume and onDestroy use !!, so they rely on
     * onCreate having set it.
     */
    private var captchaShowTask: CaptchaTimer? = null

    val SCENE_LOGIN_HIT_THIEF = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.activity_account_secure_inputcapture, null, false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and above, the root and all its children are left out of system autofill.
            rootView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
        setContentView(rootView)
        val codeInputView: InputCodeView = findViewById(R.id.verification_codeview)
        codeInputView.setOnCodeFinishListener(this)
        // The phone comes from the stored user details, not from anything typed on this screen.
        mPhone = UserInfoManager.getInstance().userDetail.phone
        captchaShowTask = CaptchaTimer(this, this)
        // A text code, not a voice code, is requested as soon as the screen opens.
        requestSendCaptcha(false)
        // The tip joins "86" and the phone with no separator between them.
        findViewById<TextView>(R.id.tv_tip).setText(getString(R.string.login__input_captcha_tip, "86" + mPhone))
    }


    override fun onClick(v: View) {
        // Taps that come too soon after the previous one are dropped, so one quick double tap
        // cannot send two code requests.
        if (FastClickUtil.isFastDoubleClick()) {
            return
        }
        // 点击语音
        if (v === findViewById<TextView>(R.id.tv_voice)) {
            requestSendCaptcha(true)
            LeoLog.logElementClick("VoiceCode", LOG_PAGENAME)
            // 点击发送按钮
        } else if (v === findViewById<Button>(R.id.btn_send)) {
            requestSendCaptcha(false)
            LeoLog.logElementClick("Resend", LOG_PAGENAME)
        } else if (v == findViewById<ImageView>(R.id.login_account_secure_msg_back)) {
            // 点击右上角返回按钮
            finish()
        }

    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed and turned into the confirmation dialog; all other keys get the
        // default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // 返回操作
            promptWhenLeave()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun promptWhenLeave() {
        val mPrompt = ConfirmDialog(this, 0)
        mPrompt.show()
        mPrompt.setTitle("返回")
        mPrompt.setContent("验证码短信可能略有延迟，确定返回并重新开始？")
        mPrompt.setCancelable(false)
        mPrompt.setConfirmText("确定")
        mPrompt.setCancelText("取消")
        // Calling onBackPressed directly does not go through onKeyDown, so confirming does not
        // reopen this dialog.
        mPrompt.setConfirmListener { v, dialog -> onBackPressed() }
        // Cancel only dismisses the dialog and the user stays on the screen.
        mPrompt.setCancleListener(DialogCancelListener)
    }


    /**
     * An empty phone or one that fails CommonUtil.isPhoneNum shows an error toast and sends no
     * request.
     */
    private fun requestSendCaptcha(isVoice: Boolean) {
        LogUtils.d(TAG, "requestSendCaptcha")
        val phone = mPhone
        if (phone.isNullOrEmpty()) {
            CommonUtil.TipError(this, "手机号不能为空")
            return
        }
        if (!CommonUtil.isPhoneNum(phone)) {
            // 必须为手机号
            CommonUtil.TipError(this, "请输入正确的手机号")
            return
        }
        // The request asks for the check that the phone already belongs to a user.
        val type = CheckUserTypeEnum.CHECK_HAS_USER
        val captchaRequest: CaptchaHelper.CaptchaRequest = CaptchaHelper.CaptchaRequest(phone, isVoice, type)
        CaptchaHelper.getCaptcha(this, captchaRequest, mIGetCapture)
    }

    var mIGetCapture = object : CaptchaHelper.CaptchaCallback {

        // For a text code, a success toast is shown and the resend countdown starts. A voice code
        // only gets logged and does not start the countdown.
        override fun onSuccess(commonBean: CommonBean, getCaptureBO: CaptchaHelper.CaptchaRequest) {
            //验证码发送成功
            if (!getCaptureBO.isVoice) {
                CommonUtil.TipSuccess(this@AccountSecureInputCaptureActivity, "验证码发送成功")
                if (captchaShowTask != null) {
                    captchaShowTask!!.showCaptchaTime(true,mPhone)
                }
            }
            logGetCaptcha(true, 0, "success", getCaptureBO.isVoice, mScene)
        }

        override fun onError(response: ApiResponse, getCaptureBO: CaptchaHelper.CaptchaRequest) {
            logGetCaptcha(false, response.code, response.resultmessage, getCaptureBO.isVoice, mScene)
        }
    }

    /**
     * If a put throws JSONException, the trace is printed and the event is still logged with the
     * fields set before the failure.
     */
    private fun logGetCaptcha(isSuccess: Boolean, code: Int, msg: String, isVoice: Boolean, scene: Int) {
        val logJson = JSONObject()
        try {
            logJson.put("status", if (isSuccess) "success" else "fail")
            logJson.put("code", code)
            logJson.put("msg", msg)
            logJson.put("isVoice", isVoice)
            logJson.put("scene", "logout")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        LeoLog.logBusiness("Login", "sendSms", logJson)
    }

    override fun onCountDown(second: Int) {
        // The button reads the send label plus the remaining seconds, for example " (30)", and
        // cannot be tapped until onCountComplete enables it again.
        findViewById<Button>(R.id.btn_send).setText(getString(R.string.login__input_captcha_send, " (" + second + ")"))
        findViewById<Button>(R.id.btn_send).isEnabled = false
    }

    override fun onCountComplete() {
        findViewById<Button>(R.id.btn_send).setText(getString(R.string.login__input_captcha_send, ""))
        findViewById<Button>(R.id.btn_send).isEnabled = true
    }


    override fun onComplete(content: String?) {
        // A null content is ignored; the code is checked against the stored phone, or against an
        // empty string if there is none.
        if (content != null) {
            // 此时输入完成
            pend(AccountApi.verifyPhone(mPhone.orEmpty(), content, object : ApiCallback<CommonBean>() {
                override fun onSuccess(data: CommonBean?) {
                    ToastUtils.showLong("注销成功!")
                    EventBus.getInstance().post(UserEvents.ReLoginRequestEvent())
                }

                override fun onError(apiResponse: ApiResponse) {
                    // Clearing the digits after an error lets the user type the code again
                    // straight away.
                    clearColde()
                }
            }))
        }
    }

    override fun onResume() {
        super.onResume()
        val phone = PreferenceStore.getInstance().getString("capture_phone_write")
        // The countdown is shown again only if no phone is stored under "capture_phone_write" or
        // the stored one matches this user's phone.
        if (TextUtils.isEmpty(phone) || phone == mPhone) {
            if (captchaShowTask!!.isGettingCaptcha) {
                //正在计时,继续
                captchaShowTask!!.showCaptchaTime(false,mPhone)
            }
        }
    }

    override fun onDestroy() {
        LogUtils.d(TAG, "onDestroyView")
        super.onDestroy()
        // The timer is cancelled after super.onDestroy, then set to null; any later !! use of it
        // would throw.
        captchaShowTask!!.cancelTask()
        captchaShowTask = null
    }

    /**
     * 清除输入的验证码
     */
    fun clearColde() {
        var codeInputView: InputCodeView? = null
        codeInputView = findViewById(R.id.verification_codeview)
        codeInputView.clearCode()
    }

}
