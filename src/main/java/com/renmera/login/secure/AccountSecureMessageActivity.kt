/*
 * Shows an account-cancellation confirmation screen whose button reports success and posts a
 * re-login request event, and makes part of an agreement text open the platform agreement page.
 * AppRoleUtils picks the variant. For the Litta role, an agreement checkbox must be checked to
 * enable the button, and the text is rewritten before spans are placed. Otherwise the checkbox is
 * hidden and the button starts enabled.
 */
package com.renmera.login.secure

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.common.business.base.BaseActivity
import com.common.business.event.UserEvents
import com.common.business.router.UrlRouter
import com.renmera.commonui.view.CustomTextView
import com.renmera.login.R
import com.renmera.login.utils.PrivacyLinks
import com.renmera.sdk.common.event.bus.EventBus
import com.renmera.sdk.common.utils.AppRoleUtils

class AccountSecureMessageActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_secure_message)
        // Non-Litta role: there is no agreement gate, so the button starts enabled with its layout
        // color, since only the checkbox listener recolors it.
        if (!AppRoleUtils.isLittaApp()) {
            findViewById<CheckBox>(R.id.cb_account_secure_agreement).visibility = View.GONE
            findViewById<CustomTextView>(R.id.login_account_secure_btn).isEnabled = true
        } else {
            // Litta role: the button stays disabled and gray until the checkbox listener enables
            // it.
            findViewById<CustomTextView>(R.id.login_account_secure_btn).isEnabled = false
            findViewById<CustomTextView>(R.id.login_account_secure_btn).setSolidColor(ContextCompat.getColor(this, R.color.login_button_disabled))
            findViewById<CheckBox>(R.id.cb_account_secure_agreement).visibility = View.VISIBLE
        }
        findViewById<CustomTextView>(R.id.login_account_secure_btn).setOnClickListener(object : View.OnClickListener {
            // Only fires while enabled, so in the Litta role the box is checked; shows a success
            // toast, then asks event-bus listeners to re-login.
            override fun onClick(v: View?) {
                showToast("注销申请提交成功")
                EventBus.getInstance().post(UserEvents.ReLoginRequestEvent())
            }
        })
        // Keeps the button's enabled state and color in step with the checkbox, and unchecking
        // disables it again.
        findViewById<CheckBox>(R.id.cb_account_secure_agreement).setOnCheckedChangeListener { buttonView, isChecked ->
            findViewById<CustomTextView>(R.id.login_account_secure_btn).isEnabled = isChecked
            findViewById<CustomTextView>(R.id.login_account_secure_btn).setSolidColor(if (isChecked) ContextCompat.getColor(this, R.color.login_button_enable) else ContextCompat.getColor(this, R.color.login_button_disabled))
        }

        if (AppRoleUtils.isLittaApp()) {
            findViewById<TextView>(R.id.login_account_secure_msg_title_detail).text = getString(R.string.litta_logout_tip)
        }
        // The layout text is read first because the span offsets below index into it.
        val text: CharSequence = findViewById<TextView>(R.id.login_account_secure_agreement_txt).getText()
        // ClickableSpan taps are only delivered with LinkMovementMethod set.
        findViewById<TextView>(R.id.login_account_secure_agreement_txt).movementMethod = LinkMovementMethod.getInstance()

        var agreementSpan = SpannableString(text)
        if (!AppRoleUtils.isLittaApp()) {
            // Offsets are character indices with an exclusive end, so 11 to 21 makes characters 11
            // through 20 clickable; they depend on the layout string's exact wording.
            agreementSpan.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    UrlRouter(this@AccountSecureMessageActivity).router(PrivacyLinks.PRIVACY_LITTA_PLATFORM_URL)
                }
            }, 11, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // This span only recolors: it applies colorAccent and turns the underline off, over 11
            // to 25, which is four characters past the link.
            agreementSpan.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(
                            resources.getColor(
                                    R.color.colorAccent))
                    ds.isUnderlineText = false
                }
            }, 11, 25, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)


        } else {
            // Swapping the leading phrase for a shorter one shifts every later character, which is
            // why this branch uses 6 to 20.
            agreementSpan = SpannableString(text.toString().replace("点击「继续」即表明", "已阅读并"))
            agreementSpan.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    UrlRouter(this@AccountSecureMessageActivity).router(PrivacyLinks.PRIVACY_LITTA_PLATFORM_URL)
                }
            }, 6, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Here the color span covers exactly the clickable range.
            agreementSpan.setSpan(object : UnderlineSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.setColor(
                            resources.getColor(
                                    R.color.colorAccent))
                    ds.isUnderlineText = false
                }
            }, 6, 20, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        findViewById<TextView>(R.id.login_account_secure_agreement_txt).text = agreementSpan
        findViewById<TextView>(R.id.login_account_secure_agreement_txt).isSelected = true
    }

    /**
     * Closes the screen only for the back view's id; any other id is ignored.
     */
    fun click(v: View) {
        when (v.id) {
            R.id.login_account_secure_msg_back -> {
                finish()
            }
        }
    }
}
