/*
 * Shows a title beside a QR code generated at 29 dp square. setData falls back to the configured
 * download URL when the code text is null or empty. It loads the remote logo into iv_logo only
 * when a non-empty code string was passed.
 */
package com.renmera.share.sharepic.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.renmera.sdk.common.utils.DensityUtils
import com.renmera.share.R
import com.renmera.share.config.ShareConfig
import com.renmera.share.helper.QrCodeUtil
import kotlinx.android.synthetic.main.share_qrcodeview.view.*

class ShareQrCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val DEFAULT_QR_CODE_URL = ShareConfig.APP_DOWNLOAD_URL

    init {
        LayoutInflater.from(context).inflate(R.layout.share_qrcodeview, this)
    }

    // The default argument applies only when the parameter is omitted; an explicit null still
    // reaches the empty check below.
    fun setData(title: String, qrcodeString: String? = DEFAULT_QR_CODE_URL) {
        tv_title.text = title
        if (TextUtils.isEmpty(qrcodeString)) {
            // If createQRCode returns null, apply is skipped and the image view keeps its previous
            // bitmap.
            QrCodeUtil.createQRCode(DEFAULT_QR_CODE_URL, DensityUtils.dip2px(29), DensityUtils.dip2px(29))?.apply {
                iv_qrcode.setImageBitmap(this)
            }
        } else {
            QrCodeUtil.createQRCode(qrcodeString, DensityUtils.dip2px(29), DensityUtils.dip2px(29))?.apply {
                iv_qrcode.setImageBitmap(this)
            }
            // The logo is loaded only in this branch, so the fallback path leaves iv_logo
            // unchanged.
            Glide.with(iv_logo).load("https://img.company.example/ic_logo_exercise.png").into(iv_logo)
        }
    }
}
