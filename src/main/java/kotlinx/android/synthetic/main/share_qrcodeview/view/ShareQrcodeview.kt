package kotlinx.android.synthetic.main.share_qrcodeview.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.renmera.share.R

/**
 * The views of layout share_qrcodeview by id, as the Android extensions plugin would give them.
 */
val View.tv_title: TextView get() = findViewById(R.id.tv_title)

val View.iv_qrcode: ImageView get() = findViewById(R.id.iv_qrcode)

val View.iv_logo: ImageView get() = findViewById(R.id.iv_logo)
