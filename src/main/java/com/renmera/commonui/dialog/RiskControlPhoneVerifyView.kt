/*
 * Shows a phone-verification panel: it inflates its layout into itself, shows the account, and
 * passes each complete code from InputCodeView to the callback given to setInputReceiverCb.
 * preCountdown puts the send button into its waiting state. startCountDown then relabels the
 * button once a second through messages on a main-looper handler until it is enabled again.
 * dismissDialog and detaching from the window remove any pending countdown message.
 */
package com.renmera.commonui.dialog

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renmera.commonui.R
import com.renmera.commonui.input.InputCodeView

class RiskControlPhoneVerifyView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr), InputCodeView.OnCodeFinishListener {

    private lateinit var ivClose: ImageView
    private lateinit var tvAccount: TextView
    private lateinit var inputCode: InputCodeView
    private lateinit var tvHint: TextView
    private lateinit var btnSend: Button
    /**
     * Must be set before a code is completed, since onComplete calls it without a check.
     */
    private lateinit var inputReceiverCb: (String) -> Unit

    /**
     * Every countdown message carries R.id.input_code as its what, so one removeMessages call
     * cancels them all.
     */
    private val countHandler = Handler(Looper.getMainLooper())

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        init()
    }

    private fun init() {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.commonui_ui_risk_control_phone_verify, this)
        view.findViewById<InputCodeView>(R.id.input_code).setSquareGreyBackground()
        ivClose = findViewById(R.id.iv_close)
        tvAccount = findViewById(R.id.tv_phone)
        inputCode = findViewById(R.id.input_code)
        tvHint = findViewById(R.id.tv_hint)
        btnSend = findViewById(R.id.btn_send)
        ivClose.setOnClickListener {
            (context as Activity).finish()
        }
        inputCode.setOnCodeFinishListener(this)
        this.setOnClickListener(NoOpClickListener)
        countHandler.removeMessages(R.id.input_code)
    }

    fun initAccount(account: String) {
        tvAccount.text = "当前账号 " + account
    }

    fun setSendBtnOnClickListener(listener: OnClickListener) {
        btnSend.setOnClickListener(listener)
    }

    fun preCountdown() {
        inputCode.visibility = View.VISIBLE
        btnSend.isEnabled = false
        btnSend.setBackgroundResource(R.drawable.bg_phone_verify_btn_disable)
        btnSend.setTextColor(context.resources.getColor(R.color.FFBBBBBB))
        tvHint.text = "已发送，请留意语音电话"
        tvHint.setTextColor(context.resources.getColor(R.color.FFFF6040))
    }

    fun setInputReceiverCb(cb: (String) -> Unit) {
        inputReceiverCb = cb
    }

    override fun onComplete(content: String?) {
        if (null != content){
            inputReceiverCb(content)
        }
    }

    fun startCountDown(countdown: Int) {
        startCountdownInner(countdown)
    }

    /**
     * Shows the current number, then posts one message a second later that repeats with countdown
     * minus one. For example, startCountDown(3) shows 3, 2, 1 and then the plain label with the
     * button enabled, while startCountDown(1) restores the button after one second.
     */
    private fun startCountdownInner(countdown: Int) {
        btnSend.text = "重新发送 (" + countdown + ")"
        val message = Message.obtain(countHandler) {
            val temp = countdown - 1
            if (temp > 0) {
                startCountdownInner(temp)
            } else {
                btnSend.isEnabled = true
                btnSend.text = "重新发送"
                btnSend.setBackgroundResource(R.drawable.bg_phone_verify_btn_enable)
                btnSend.setTextColor(context.resources.getColor(R.color.white))
            }
        }
        message.what = R.id.input_code
        // getHandler() is null while the view is not attached, so no step is posted and the label
        // keeps its last number.
        if (null != getHandler()) {
            countHandler.sendMessageDelayed(message, 1000)
        }
    }

    fun dismissDialog() {
        if (parent != null) {
            (parent as ViewGroup).removeView(this)
        }
        // Cancels a pending step so it does not touch the removed view.
        countHandler.removeMessages(R.id.input_code)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        countHandler.removeMessages(R.id.input_code)
    }
}
