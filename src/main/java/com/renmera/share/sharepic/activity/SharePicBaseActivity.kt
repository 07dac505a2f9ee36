/*
 * Builds an image share page: a card holding subclass content over a background image is captured
 * as a bitmap, then saved, shared to WeChat through UMeng, or sent to the feed post page. onCreate
 * inflates the layout, and initView fills the nav bar, share options, subclass content and theme
 * color, then defers card sizing to one-shot pre-draw listeners. A share click lets subclass hooks
 * run, flattens the card corners for every channel except feed posting, screenshots the scroll
 * view, and merges in a rendered QR footer before saving or sharing. The corners are restored
 * afterwards. The background can be changed by camera, album or a server refresh; when
 * replacePicCallback is set, the chosen image URL goes to it instead of the background view. State
 * shared across these steps lives in bitmap, cameraFile, feedBean, currentDrawable and
 * replacePicCallback.
 */
package com.renmera.share.sharepic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.common.business.api.DubboApiInfo
import com.common.business.api.RequestParamsHelper
import com.common.business.base.BaseActivity
import com.common.business.bean.UserInfoBean
import com.common.business.manager.UserInfoManager
import com.common.business.permission.PermissionConstants
import com.common.business.permission.PermissionManager
import com.common.business.photoselector.util.PhotoFileHelper
import com.common.business.router.RouterHelper
import com.common.business.util.photo.PhotoNavigator
import com.renmera.commonui.utils.ImageLoadUtils
import com.renmera.commonui.utils.image.IImage
import com.renmera.commonui.view.CustomPopupWindow
import com.renmera.commonui.view.LKNavigationBar
import com.renmera.net.ApiCallback
import com.renmera.net.api.ApiInfo
import com.renmera.net.request.RequestFactory
import com.renmera.photoselector.adapter.PhotoSelectAdapter
import com.renmera.sdk.common.event.bus.EventBus
import com.renmera.sdk.common.utils.DensityUtils
import com.renmera.sdk.common.utils.ImageUtils
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.ToastUtils
import com.renmera.share.R
import com.renmera.share.helper.QrCodeUtil
import com.renmera.share.sharepic.bean.ShareBgImgResponse
import com.renmera.share.sharepic.bean.ShareCodeBean
import com.renmera.share.sharepic.bean.ShareFeedBean
import com.renmera.share.sharepic.image.BitmapMerger
import com.renmera.share.sharepic.image.NavBarUtils
import com.renmera.share.sharepic.image.ShareImageUtils
import com.renmera.share.sharepic.view.LKShareView
import com.makeramen.roundedimageview.RoundedImageView
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import okhttp3.Call

import java.io.File

/**
 * 分享新增图片分享页
 */
abstract class SharePicBaseActivity : BaseActivity(), LKShareView.OnShareItemClickListener {
    /**
     * Request codes that onActivityResult matches to pick the handler: 1 for the album picker, 0
     * for the camera.
     */
    val REQUEST_CODE_PHOTO_ALBUM = 1
    val REQUEST_CODE_CAREMA = 0
    /**
     * Created on the first tap of ll_exchange_pic and reused after that.
     */
    private var popupWindow: CustomPopupWindow? = null
    private var mSourceIntent: Intent? = null
    /**
     * Last screenshot taken in itemClick, replaced on every share click.
     */
    var bitmap: Bitmap? = null
    /**
     * Set just before the camera is launched; dealFromCarema reads the photo back from this file,
     * so it must stay set until the result arrives.
     */
    var cameraFile: File? = null

    /**
     * Supplies the topic id and name that postFeed puts into the router extras; null sends no
     * topic keys.
     */
    var feedBean: ShareFeedBean? = null
    /**
     * Popup handler: it always dismisses first. tv_popup1 opens the camera writing into a fresh
     * file, and tv_popup2 opens the photo selector for a single compressed picture.
     */
    var itemsOnClick = View.OnClickListener { v ->
        popupWindow?.dismiss()
        when (v.id) {
            R.id.tv_popup1 -> {
                cameraFile = PhotoFileHelper.getSavePath(PhotoFileHelper.getPhotoFileName())
                PhotoNavigator.goToCamera(this@SharePicBaseActivity, cameraFile, REQUEST_CODE_CAREMA)
            }
            R.id.tv_popup2 -> {
                val extras = Bundle()
                // One photo is enough, because dealFromPhotoAlbum only ever reads the first
                // selected entry.
                extras.putInt("photoNum", 1)
                extras.putInt("compress", 1)
                PhotoNavigator.goToPhotoSelectActivity(this@SharePicBaseActivity, extras, REQUEST_CODE_PHOTO_ALBUM)
            }

        }
    }
    /**
     * A single listener instance is reused for every UMeng share and shows a toast for each
     * outcome.
     */
    val shareListener: UMShareListener = ShareResultListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before initView, because every findViewById call below
        // depends on it.
        setContentView(R.layout.share_act_pic_base)
        initView()
        initClick()
    }

    /**
     * An empty title is ignored, so the title set from getShareTitle in initView stays.
     */
    fun setPageTitle(pageTitle: String) {
        if (TextUtils.isEmpty(pageTitle)) {
            return
        }
        var view  = findViewById<LKNavigationBar>(R.id.navbar)
        if(view!=null){
            view.setTitle(pageTitle)
        }
    }

    /**
     * Can override the feed option visibility that initView set from showFeedOptionShareButton.
     */
    fun needPostFeedShareOption(needPostFeedOption: Boolean) {
        val shareView = findViewById<LKShareView>(R.id.shareview)
        if (shareView != null) {
            shareView.showFeedOption(needPostFeedOption)
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getInstance().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results return here, so neither image handler runs.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == REQUEST_CODE_CAREMA) {
            dealFromCarema(data)
        } else if (requestCode == REQUEST_CODE_PHOTO_ALBUM) {
            dealFromPhotoAlbum()
        }


    }

    /**
     * When set, album picks and server-refreshed backgrounds hand their URL to this callback and
     * skip loading it into the background view.
     */
    var replacePicCallback: ReplacePicCallback? = null

    interface ReplacePicCallback {
        fun picCallback(url: String?)
    }

    /**
     * Reads the static selection list kept by PhotoSelectAdapter; a null or empty list does
     * nothing and only index 0 is used.
     */
    fun dealFromPhotoAlbum() {
        if (PhotoSelectAdapter.mSelectedImage == null || PhotoSelectAdapter.mSelectedImage.size == 0) {
            return
        }
        if (PhotoSelectAdapter.mSelectedImage != null && PhotoSelectAdapter.mSelectedImage.size != 0) {
            val s = PhotoSelectAdapter.mSelectedImage[0]
            if (replacePicCallback != null) {
                if (replacePicCallback != null) {
                    replacePicCallback!!.picCallback(s)
                }
                return
            }
            if (!TextUtils.isEmpty(s)) {
                // Loads the large-size variant of the picked path into the background image.
                ImageLoadUtils.loadImg(getBgImageView(), ImageLoadUtils.handleUrl(IImage.OriginSize.LARGE, s))
            }
        }


    }


     /**
      * The result intent is not used; the photo is read from cameraFile. If the length reported by
      * ImageUtils exceeds 200, each pass lowers quality by 10 and recompresses the file in place
      * at scale 0.5, for example 100 to 90 on the first pass and 80 on the second, until the
      * length fits.
      */
     fun dealFromCarema(data: Intent?) {
        if (cameraFile != null && cameraFile != null) {
            val picpath: String? = cameraFile!!.getPath()
            var bitmap: Bitmap? = null
            var quality = 100
            val imageLen = ImageUtils.getImageLength(picpath)
            if (imageLen <= 200) {
                // A small file is decoded once without compressing.
                bitmap = BitmapFactory.decodeFile(picpath)
            } else {
                while (ImageUtils.getImageLength(picpath) > 200) {
                    quality -= 10
                    ImageUtils.compress(picpath, picpath, 0.5, quality)
                    bitmap = BitmapFactory.decodeFile(picpath)
                }
            }
            getBgImageView().setImageBitmap(bitmap)

            val uri: Uri? = Uri.fromFile(cameraFile)
            LogUtils.d(TAG, "uri:" + uri)
            // Tells the media scanner about the new photo so it shows up in the gallery.
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
        }
    }

    override fun itemClick(shareItemBean: LKShareView.ShareItemBean) {
        beforeShareItemClick(shareItemBean.channelName)
        if(!LKShareView.POST_FEED.equals(shareItemBean.channelName)) {
            // For every channel except feed posting, the card radius is zeroed, only the
            // background's top corners stay rounded at 8dp, and a different mask is applied before
            // the screenshot is taken; resetCornerRadius undoes this.
            getCardView().radius = 0F
            getBgImageView().setCornerRadius(DensityUtils.dip2px(8).toFloat(), DensityUtils.dip2px(8).toFloat(), 0f, 0f)
            getMaskView().setBackgroundResource(R.drawable.share_bg_mask_black20_new)
        }

        var scrollView: ScrollView = findViewById(R.id.scrollview)
        // Captures the whole scroll view at scale 1.0, including content scrolled out of sight.
        bitmap = ShareImageUtils.getBitmapByshotScrollView(scrollView, 1.0f)
        // A failed capture restores the corners and returns early, so afterShareItemClick is
        // skipped.
        if (bitmap == null) {
            if (!LKShareView.POST_FEED.equals(shareItemBean.channelName)) {
                resetCornerRadius()
            }
            return
        }
        // A channel name that matches none of these falls through straight to afterShareItemClick.
        if (shareItemBean.channelName == LKShareView.SAVE_PIC) {
            saveToPic(bitmap)
        } else if (shareItemBean.channelName == LKShareView.WEIXIN) {
            shareToWX(bitmap)
        } else if (shareItemBean.channelName == LKShareView.WEIXIN_CIRCLE) {
            shareToWXCircle(bitmap)
        } else if (shareItemBean.channelName == LKShareView.POST_FEED) {
            postFeed(bitmap)
        }
        // Runs as soon as dispatch returns; saving and WeChat sharing finish inside permission
        // callbacks, which may fire later.
        afterShareItemClick(shareItemBean.channelName)
    }

    /**
     * Subclass hooks around a share click; both do nothing by default.
     */
    open fun beforeShareItemClick(channelName: String) {}

    open fun afterShareItemClick(channelName: String) {}

    /**
     * Saving needs storage permission; on a grant, the QR footer is merged into the screenshot
     * before it is written to the album.
     */
    fun saveToPic(bitmap: Bitmap?) {

        PermissionManager.requestPermission(
                this, object : PermissionManager.PermissionResultCallback {
            override fun onGranted(permissions: MutableList<String>?) {
                // Shadows the parameter so the merged result can replace it locally.
                var bitmap = bitmap
                bitmap = getShareBitmap(bitmap)
                if (bitmap != null) {
                    ShareImageUtils.savePicToPhotoAlbum(this@SharePicBaseActivity, bitmap)
                    ToastUtils.showShort("图片已保存到相册")
                }
                // Corners are restored on a grant even when no bitmap was produced.
                resetCornerRadius()
            }

            override fun onDenied(permissions: MutableList<String>?) {
                resetCornerRadius()
                val context = this@SharePicBaseActivity
                // The settings dialog is shown only when storage permission is permanently denied;
                // a one-time denial just restores the corners.
                if(PermissionManager.hasAlwaysDeniedPermission(context,*PermissionConstants.STORAGE)){
                    PermissionManager.showSettingDialog(this@SharePicBaseActivity,"为了您正常使用示例应用，需要您授权我们读取存储权限。")
                }
            }
        },*PermissionConstants.STORAGE )


    }

    /**
     * Writes the screenshot to a temp file and routes to the feed post page with its path; with a
     * null bitmap the path extra is null.
     */
    private fun postFeed(bitmap: Bitmap?) {
        var picPath: String? = null
        if (bitmap != null) {
            picPath = ShareImageUtils.savePicToPhotoToTempDir(this, bitmap)
        }
        val extra = Bundle()
        if (feedBean != null) {
            // Each topic value is null when feedBean has no topic bean.
            extra.putString("topicId", if (feedBean!!.feedTopicBean != null) feedBean!!.feedTopicBean!!.topicId else null)
            extra.putString("topicName", if (feedBean!!.feedTopicBean != null) feedBean!!.feedTopicBean!!.topicName else null)
        }
        extra.putString("externalPicPath", picPath)
        RouterHelper.goRouter(this, "/club/postFeed", extra)
    }

    fun setPostFeed(feedBean: ShareFeedBean) {
        this.feedBean = feedBean
    }

    private fun shareToWXCircle(bitmap: Bitmap?) {
        sharePlatfrom(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE)
    }

    private fun shareToWX(bitmap: Bitmap?) {
        sharePlatfrom(bitmap, SHARE_MEDIA.WEIXIN)
    }

    /**
     * Shared by both WeChat targets: a grant of SHARE_PERMISSION shares, and a denial restores
     * corners and shows the storage settings dialog.
     */
    private fun sharePlatfrom(bitmap: Bitmap?, media: SHARE_MEDIA) {
        PermissionManager.requestPermission(
                this, object : PermissionManager.PermissionResultCallback {
            override fun onGranted(permissions: MutableList<String>?) {
                applyPermissionThenShare(bitmap, media)
            }

            override fun onDenied(permissions: MutableList<String>?) {
                resetCornerRadius()
                PermissionManager.showStoragePerssionSettingDialog(this@SharePicBaseActivity)
            }
        }, *PermissionConstants.SHARE_PERMISSION)

    }

    private fun applyPermissionThenShare(input_bitmap: Bitmap?, share_media: SHARE_MEDIA) {
        // The screenshot is already taken, so restoring the corners here only changes the
        // on-screen card.
        resetCornerRadius()

        val bitmap: Bitmap? = getShareBitmap(input_bitmap)
        val image = UMImage(this, bitmap)
        // The shared image is also used as its own thumbnail.
        image.thumb = image//缩略图
        ShareAction(this)
                .setPlatform(share_media)
                .setCallback(shareListener)
                .withMedia(image)
                .share()
    }

    /**
     * setQrcodeInfo must run first so the footer holds current text and QR before it is captured.
     * With no ShareCodeBean the footer is GONE, capture returns null, and the input bitmap is
     * returned unchanged.
     */
    private fun getShareBitmap(input_bitmap: Bitmap?): Bitmap? {
        setQrcodeInfo()
        val bitmap =
                getCacheBitmapFromView(findViewById<ConstraintLayout>(R.id.ll_qrcode))
        return if (bitmap != null) BitmapMerger.mergeBitmap(input_bitmap, bitmap) else input_bitmap
    }

    private fun initClick() {
        // Server refresh of the background.
        findViewById<LinearLayout>(R.id.ll_change_bg).setOnClickListener { refreshBgPic() }
        // Opens the camera or album popup anchored to the background image.
        findViewById<LinearLayout>(R.id.ll_exchange_pic).setOnClickListener { if (popupWindow == null) {
            popupWindow = CustomPopupWindow(this@SharePicBaseActivity, itemsOnClick, 3)
        }
            popupWindow?.showPopupWindow(getBgImageView())
        }
    }

    /**
     * 换背景
     */
    private fun refreshBgPic() {
        // The background request is passed to pend, and BgCardCallback applies the response.
        pend(getBgCard(BgCardCallback(this)))
    }

    override fun needWhiteStatusBar(): Boolean {
        return false
    }

    //布局中内容动态改变，比较动态组件的内容重新加载比较高度然后重置
    private fun initView() {
        // A bar color and line color of 0 leave the nav bar transparent over the theme background,
        // with a white back icon and title.
        findViewById<LKNavigationBar>(R.id.navbar).setTitle(getShareTitle())
        findViewById<LKNavigationBar>(R.id.navbar).setBarColor(0)
        findViewById<LKNavigationBar>(R.id.navbar).setLineColor(0)
        findViewById<LKNavigationBar>(R.id.navbar).setLeftIcon(R.drawable.common_resources_navbar_back_white)
        findViewById<LKNavigationBar>(R.id.navbar).setTitleColor(Color.WHITE)
        findViewById<LKShareView>(R.id.shareview).showFeedOption(showFeedOptionShareButton())
        findViewById<LKShareView>(R.id.shareview).setOnShareItemClickListener(this)
        // Clears the container so only the single view from addPicCardContent is inside it.
        findViewById<LinearLayout>(R.id.ll_content).removeAllViews()
        findViewById<LinearLayout>(R.id.ll_content).addView(addPicCardContent())
        // setThemeColor returns the root background color.
        findViewById<ConstraintLayout>(R.id.fl_root).setBackgroundColor(setThemeColor())
        // Sizing waits for pre-draw, when real heights are known.
        setContentMaxHeight()


    }


    /**
     * With no bean the footer is GONE. Otherwise it is INVISIBLE: hidden on screen but still laid
     * out, so getCacheBitmapFromView can draw it.
     */
    private fun setQrcodeInfo() {
        val shareCodeBean = getShareCodeBean()
        if (shareCodeBean == null) {
            findViewById<ConstraintLayout>(R.id.ll_qrcode).visibility = View.GONE

        } else {
            findViewById<ConstraintLayout>(R.id.ll_qrcode).setVisibility(View.INVISIBLE)
        }
        findViewById<TextView>(R.id.tv_share_title).text = shareCodeBean?.title
        findViewById<TextView>(R.id.tv_share_subtitle).text = shareCodeBean?.subtitle
        // A 42dp square QR code; it is only set on the ImageView when creation returns a bitmap.
        var codeBmp = QrCodeUtil.createQRCode(shareCodeBean?.qrcode, DensityUtils.dip2px(42), DensityUtils.dip2px(42))
        if (codeBmp != null) {
            findViewById<ImageView>(R.id.iv_code).setImageBitmap(codeBmp)
        }
    }

    /**
     * The card's maximum height is the screen height minus 90dp and 48dp, minus the status bar and
     * the bottom nav bar. For example, a 2000px screen at density 3 with a 72px status bar and no
     * nav bar gives 2000 - 270 - 144 - 72 = 1514.
     */
    private fun setContentMaxHeight() {
        val context: Context = this
        val bottomStatusHeight = NavBarUtils.getBottomStatusHeight(context)

        LogUtils.d("565656", "底部虚拟按键的高度:" + bottomStatusHeight)
        //卡片的最大高度
        var cardMaxHeight = (DensityUtils.getDisplayHeight() - DensityUtils.dip2px(90)
                - DensityUtils.dip2px(48) - ShareImageUtils.getStatusBarHeight(context) - bottomStatusHeight)
        getTotalContentContainer().getViewTreeObserver().addOnPreDrawListener(object :ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                // Removed on its first call, so it runs once per registration.
                getTotalContentContainer().getViewTreeObserver().removeOnPreDrawListener(this)
                var totalHeight = getTotalContentContainer().getHeight()
                var totalyRemainHeight = cardMaxHeight
                val layoutParams = getTotalContentContainer().getLayoutParams() as  ConstraintLayout.LayoutParams
                layoutParams.topToBottom = R.id.ll_navbar
                // When the container is shorter than the maximum, it is centred by half the gap,
                // for example (1514 - 1000) / 2 = 257. Otherwise totalyRemainHeight equals
                // cardMaxHeight, so the margin becomes 0.
                if (totalyRemainHeight > totalHeight || (totalyRemainHeight > totalHeight && totalyRemainHeight - totalHeight < DensityUtils.dip2px(50))) {
                    layoutParams.topMargin = (totalyRemainHeight - totalHeight) / 2
                } else {//需要加长滚动区域
                    layoutParams.topMargin = (totalyRemainHeight - cardMaxHeight) / 2
                }
                // Margins at or below 3dp are raised to 3dp when a switch-picture button is
                // visible, and to 12dp otherwise.
                if (layoutParams.topMargin <= DensityUtils.dip2px(3)) {
                    if (hasSwitchPicButtons()) {
                        layoutParams.topMargin = DensityUtils.dip2px(3)
                    } else {
                        layoutParams.topMargin = DensityUtils.dip2px(12)
                    }
                }
                getTotalContentContainer().setLayoutParams(layoutParams)
                LogUtils.d(TAG, "getTotalContentContainer() height:" + totalHeight)
                LogUtils.d(TAG, "totalyRemainHeight:" + totalyRemainHeight)
                LogUtils.d(TAG, "cardMaxHeight:" + cardMaxHeight)
                return true
            }

        })
        findViewById<LinearLayout>(R.id.ll_content).viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                findViewById<LinearLayout>(R.id.ll_content).viewTreeObserver.removeOnPreDrawListener(this)
                val pic_content_height = findViewById<LinearLayout>(R.id.ll_content).height
                LogUtils.d(TAG, "ll_content height:" + pic_content_height)
                // If content is taller than the maximum, or within 35dp of it, the scroll view is
                // pinned to the maximum height so the content scrolls. It is 25dp less when switch
                // buttons show.
                if (pic_content_height > cardMaxHeight || cardMaxHeight - pic_content_height < DensityUtils.dip2px(35)) {
                    val scrollviewLayoutParam = findViewById<ScrollView>(R.id.scrollview).layoutParams

                    if (!hasSwitchPicButtons()) {
                        scrollviewLayoutParam.height = cardMaxHeight
                    } else {
                        scrollviewLayoutParam.height = cardMaxHeight - DensityUtils.dip2px(25)
                    }

                    findViewById<ScrollView>(R.id.scrollview).layoutParams = scrollviewLayoutParam
                }
                return true
            }
        })
    }
    /**
     * Default value for the feed option on the share view; subclasses override it.
     */
    open fun showFeedOptionShareButton(): Boolean {
        return true
    }

    abstract fun getShareTitle(): String

    abstract fun setThemeColor(): Int

    /**
     * Returning null hides the QR footer in both the screen and the shared image.
     */
    abstract fun getShareCodeBean(): ShareCodeBean?

    fun hasSwitchPicButtons(): Boolean {
        // True unless both the top and bottom switch-picture buttons are GONE.
        return !(findViewById<LinearLayout>(R.id.ll_exchange_pic).visibility == View.GONE && findViewById<LinearLayout>(R.id.ll_change_bg).visibility == View.GONE)
    }

    /**
     * Registers fresh one-shot sizing listeners before changing the height, so they measure the
     * new height at the next pre-draw. Each call adds two more listeners.
     */
    fun setCardImgHeight(height: Int) {
        setContentMaxHeight()
        val layString = findViewById<LinearLayout>(R.id.ll_content).layoutParams
        layString.height = height
        findViewById<LinearLayout>(R.id.ll_content).layoutParams = layString
    }

    /**
     * These accessors look up their views again on every call.
     */
    fun getBgImageView(): RoundedImageView {
        return findViewById(R.id.iv_bg)
    }

    fun getMaskView(): View {
        return findViewById(R.id.exercise_today_bg_mask_img)
    }

    fun getCardView(): CardView {
        return findViewById(R.id.fl_scroll)
    }

    fun getTotalContentContainer(): LinearLayout {
        return findViewById(R.id.ll_center_content)
    }


    /**
     * Gives the card an 8dp radius, 10dp elevation and 11dp side margins, and zeroes the
     * container's side margins.
     */
    fun showCardViewFeature() {
        getCardView().setUseCompatPadding(false)
        getCardView().radius = DensityUtils.dip2px(8).toFloat()
        getCardView().cardElevation = DensityUtils.dip2px(10).toFloat()
        val layoutParams1 = getCardView().layoutParams as LinearLayout.LayoutParams
        layoutParams1.leftMargin = DensityUtils.dip2px(11)
        layoutParams1.rightMargin = layoutParams1.leftMargin
        getCardView().layoutParams = layoutParams1
        val layoutParams2 = getTotalContentContainer().layoutParams as ConstraintLayout.LayoutParams
        layoutParams2.leftMargin = 0
        layoutParams2.rightMargin = layoutParams2.leftMargin
        getTotalContentContainer().layoutParams = layoutParams2
    }

    /**
     * Drops the card's radius, elevation and margins, and moves the side spacing onto the outer
     * container instead.
     */
    fun removeCardViewFeature(leftMargin:Int,rightMargin:Int) {
        getCardView().setUseCompatPadding(false)
        getCardView().radius = 0f
        getCardView().cardElevation = 0f
        val layoutParams1 = getCardView().layoutParams as LinearLayout.LayoutParams
        layoutParams1.leftMargin = 0
        layoutParams1.rightMargin = layoutParams1.leftMargin
        getCardView().layoutParams = layoutParams1
        val layoutParams2 = getTotalContentContainer().layoutParams as ConstraintLayout.LayoutParams
        layoutParams2.leftMargin = leftMargin
        layoutParams2.rightMargin = rightMargin
        getTotalContentContainer().layoutParams = layoutParams2
    }

    /**
     * Hides both the background image and its mask.
     */
    fun removeBgImageAndMask() {
        getMaskView().visibility = View.GONE
        getBgImageView().visibility = View.GONE
    }

    fun hideTopSwitchPic() {
        findViewById<LinearLayout>(R.id.ll_exchange_pic).visibility = View.GONE
    }

    fun hideBottomSwitchPic() {
        findViewById<LinearLayout>(R.id.ll_change_bg).visibility = View.GONE
    }
    /**
     * Undoes the flattening done in itemClick: all background corners at 8dp, the default mask,
     * and an 8dp card radius.
     */
    private fun resetCornerRadius(){
        getBgImageView().setCornerRadius(DensityUtils.dip2px(8).toFloat())
        getMaskView().setBackgroundResource(R.drawable.share_bg_mask_black20)
        getCardView().radius = DensityUtils.dip2px(8).toFloat()
    }
    /**
     * 设置卡片阴影
     */
    fun needShadow(needShadow: Boolean) {
        // Only false has an effect: no elevation or radius, 24dp side margins and a white card
        // background on both the card and the scroll view.
        if (!needShadow) {
            getCardView().setUseCompatPadding(false)
            if (Build.VERSION.SDK_INT >= 21) {
                getCardView().elevation = 0f
            }
            getCardView().radius = 0f
            var layoutParams = getCardView().layoutParams as? LinearLayout.LayoutParams
            if (layoutParams != null) {
                layoutParams.leftMargin = DensityUtils.dip2px(24)
            }
            if (layoutParams != null) {
                layoutParams.rightMargin = DensityUtils.dip2px(24)
            }
            getCardView().layoutParams = layoutParams
            getCardView().setBackgroundResource(R.drawable.share_bg_white_card)
            findViewById<ScrollView>(R.id.scrollview).setBackgroundResource(R.drawable.share_bg_white_card)
        }
    }

    /**
     * 获取背景图片
     */
    fun getBgCard(callBack: ApiCallback<*>): Call {
        // Needs a logged-in user; null user info throws on the non-null assertion.
        var loginResonseBean: UserInfoBean? = UserInfoManager.getInstance().getUserInfo()
        val params: MutableMap<String, Any> = RequestParamsHelper.builder()
                .userId(loginResonseBean!!.getUser_id())
                .build()
        // The service name, method and version select the remote background-image endpoint.
        val apiInfo: ApiInfo = DubboApiInfo("com.lefit.motiondata.api.front.SportItemEditorApi", "refreshImg", "v2")
        return RequestFactory.getInstance().post(apiInfo, params, callBack)
    }

    /**
     * The last loaded background, reused as the placeholder for the next refresh so the view is
     * not left blank while loading.
     */
    var currentDrawable: Drawable? = null

    fun setCurrentBgDrawable(drawable: Drawable?) {
        this.currentDrawable = drawable
    }



    class BgCardCallback(activity: SharePicBaseActivity) : ApiCallback<ShareBgImgResponse>() {
        /**
         * Keeps a reference to the activity so the response can reach its views and callbacks.
         */
        internal var activity: SharePicBaseActivity

        init {
            this.activity = activity
        }

        override fun onSuccess(response: ShareBgImgResponse) {
            if (activity.replacePicCallback != null) {
                if (activity.replacePicCallback != null) {
                    // Passes null when the response has no data.
                    activity.replacePicCallback!!.picCallback(if (response.data != null) response.data!!.imgUrl else null)
                }
                return
            }

            val listener = object : ImageLoadUtils.ImageLoadListener {
                override fun success(drawable: Drawable?) {
                    activity.getBgImageView().setImageDrawable(drawable)
                    activity.currentDrawable =  drawable
                }

                override fun fail() {

                }
            }
            // Loads the large image with the current drawable as placeholder. The empty fail
            // handler leaves the previous background in place.
            ImageLoadUtils.loadImgWithListenerAndHolder(activity.getBgImageView(), ImageLoadUtils.handleUrl(IImage.OriginSize.LARGE, if (response.data != null) response.data!!.imgUrl else null)
                    , activity.currentDrawable, listener)
        }

    }

    protected abstract fun addPicCardContent(): View

    /**
     * Shows a toast for success, error and cancel.
     */
    class ShareResultListener : UMShareListener {
        override fun onResult(share_media: SHARE_MEDIA?) {
            ToastUtils.showShort("分享成功")
        }

        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
            ToastUtils.showShort("分享失败")
        }

        override fun onCancel(share_media: SHARE_MEDIA?) {
            ToastUtils.showShort("分享取消")
        }

        /**
         * No toast at start.
         */
        override fun onStart(share_media: SHARE_MEDIA?) {

        }
    }

    /**
     * 获取view的cache图片
     */

    fun getCacheBitmapFromView(v: View?): Bitmap? {

        // Returns null for a null or GONE view; an INVISIBLE view is still rendered.
        var bmp: Bitmap? = null
        if (null == v || v.visibility == View.GONE) {
            return bmp
        }
        v.isDrawingCacheEnabled = true
        v.buildDrawingCache()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Re-measures at the view's current size and lays it out at its own x and y, so the
            // cache matches what layout produced.
            v.measure(View.MeasureSpec.makeMeasureSpec(v.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(v.height, View.MeasureSpec.EXACTLY))
            v.layout(v.x.toInt(), v.y.toInt(),
                    v.x.toInt() + v.measuredWidth, v.y.toInt() + v.measuredHeight)
        } else {
            // Below Honeycomb, the view is measured unconstrained and laid out at the origin.
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        }
        // Copies the cache into a new bitmap because the cache is destroyed right after.
        bmp = Bitmap.createBitmap(v.drawingCache, 0, 0, v.measuredWidth, v.measuredHeight)
        v.isDrawingCacheEnabled = false
        v.destroyDrawingCache()
        return bmp
    }


    /**
     * Routes later album picks and server-refreshed backgrounds to this callback instead of the
     * background view.
     */
    fun setPicCallback(replacePicCallback: ReplacePicCallback) {
        this.replacePicCallback = replacePicCallback
    }
}
