/*
 * Shows a single picture for sharing, optionally with a QR code area, configured entirely from
 * Intent extras. addPicCardContent inflates the layout, applies the page title and the feed-share
 * option, and builds codeBean, which getShareCodeBean then exposes. It also starts loading the
 * image and resizes the card view once the bitmap arrives. Because codeBean is filled only inside
 * addPicCardContent, getShareCodeBean returns null until that method has run.
 */
package com.renmera.share.sharepic.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.business.base.BaseActivity
import com.renmera.commonui.utils.ImageLoadUtils
import com.renmera.sdk.common.utils.DensityUtils
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.share.R
import com.renmera.share.sharepic.bean.ShareCodeBean

/**
 * description: 单图分享，可带二维码
 */
@Route(path = "/share/shareOnePic")
class ShareOnePicActivity : SharePicBaseActivity() {
    /**
     * Stays null unless useDefaultQRArea is true and qrTitle, qrSubTitle and qrUrl are all
     * non-empty.
     */
    var codeBean: ShareCodeBean? = null

    override fun getShareCodeBean(): ShareCodeBean? {
        return codeBean
    }

    override fun setThemeColor(): Int {
        return Color.parseColor("#FF322D46")
    }

    override fun addPicCardContent(): View {
        val layoutInflater: LayoutInflater = LayoutInflater.from(this)
        val view: View = layoutInflater.inflate(R.layout.share_one_pic, null)
        intent?.let {
            val bundle = intent.extras
            val title = bundle?.getString("pageTitle")
            title?.let {
                setPageTitle(title)
            }
            // Defaults to true when the extra is absent; a null bundle makes it null, and then the
            // option call is skipped.
            val canPostFeedShare = bundle?.getBoolean("isSupportClubShare",true)
            canPostFeedShare?.let {

                needPostFeedShareOption(canPostFeedShare)
            }
            val qrTitle = bundle?.getString("qrTitle")
            val qrSubTitle = bundle?.getString("qrSubTitle")
            val qrUrl = bundle?.getString("qrUrl")
            val shareImgUrl = bundle?.getString("imageUrl")
            // A missing extra counts as false, so no QR card is built unless the caller asks for
            // one.
            val useDefaultQRArea = bundle?.getBoolean("useDefaultQRArea", false)
            if (useDefaultQRArea == true) {
                if (qrTitle != null && qrSubTitle != null) {
                    // TextUtils.isEmpty treats null as empty, so passing this check means qrUrl is
                    // non-null before toString is called.
                    if (!TextUtils.isEmpty(qrTitle) && !TextUtils.isEmpty(qrSubTitle) && !TextUtils.isEmpty(qrUrl)) {
                        this.codeBean = ShareCodeBean(qrTitle, qrSubTitle, qrUrl.toString())
                    }
                }
            }
            if (!TextUtils.isEmpty(shareImgUrl)) {
                val iv: ImageView = view.findViewById(R.id.iv)
                // All card sizing waits for onComplete; on error only a log line is written and
                // the image view stays empty.
                ImageLoadUtils.loadBitmap(shareImgUrl, object : ImageLoadUtils.BitmapLoadListener {
                    override fun onError() {
                        LogUtils.d(BaseActivity.TAG, "onError")
                    }

                    override fun onComplete(bmp: Bitmap) {
                        val params = iv.getLayoutParams()
                        // The height keeps the bitmap's aspect ratio at the display width minus
                        // 50dp, which matches the 25dp side margins set below. For example, a
                        // 1080px display at 3x density gives 1080-150=930, and a 1000x500 bitmap
                        // then yields 930*500/1000 = 465.
                        val picHeight = (DensityUtils.getDisplayWidth() - DensityUtils.dip2px(50)) * bmp.height / bmp.width;
                        setCardImgHeight(picHeight)
                        params.height = picHeight
                        iv.setLayoutParams(params)
                        iv.setImageBitmap(bmp)
                        // Compat padding is dropped and the margins replaced so the card's width
                        // lines up with the computed image width.
                        getCardView().useCompatPadding = false
                        // If the card's parent does not use LinearLayout params, params2 is null
                        // and both margin assignments are skipped.
                        val params2 = getCardView().layoutParams as? LinearLayout.LayoutParams
                        params2?.leftMargin = DensityUtils.dip2px(25)
                        params2?.rightMargin = DensityUtils.dip2px(25)
                        getCardView().setLayoutParams(params2)
                    }
                })
            }
        }
        // Both picture-switch controls are hidden because this screen only ever shows one picture.
        hideBottomSwitchPic()
        hideTopSwitchPic()
        return view
    }

    override fun getShareTitle(): String {
        return "分享"
    }

}
