/*
 * Shows a date-based share page whose tabs each hold one share "wall" module, and sends a picture
 * of the current wall to the album, WeChat, WeChat Moments or a community post. After initView has
 * built the navigation bar and tab strip, initData resets every per-load list and works out
 * queryDate from the intent. It then asks the server which wall types exist and resolves each type
 * through ARouter into a ShareContent, creating one tab per wall. Selecting a tab swaps that
 * wall's cached view into ll_content, and changeModuleShareWall refreshes the tip, buttons and
 * share options around it. moduleShareWalls, moduleViews and tab positions share the same index,
 * and tabIndex marks the wall currently shown.
 */
package com.renmera.share.sharepic.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleObserver

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.common.business.api.DubboApiInfo
import com.common.business.api.RequestParamsHelper
import com.common.business.base.AbsActivity
import com.common.business.manager.UserInfoManager
import com.common.business.permission.PermissionConstants
import com.common.business.permission.PermissionManager
import com.common.business.photoselector.util.PhotoFileHelper
import com.common.business.router.RouterHelper
import com.common.business.util.DateUtils
import com.common.business.util.photo.PhotoNavigator
import com.common.business.util.setVisible
import com.renmera.commonui.view.CustomPopupWindow
import com.renmera.commonui.view.LKNavigationBar
import com.renmera.commonui.view.xtablayout.XTabLayout
import com.renmera.log.LeoLog
import com.renmera.net.ApiCallback
import com.renmera.net.request.RequestFactory
import com.renmera.photoselector.adapter.PhotoSelectAdapter
import com.renmera.sdk.common.utils.DensityUtils
import com.renmera.sdk.common.utils.LogUtils
import com.renmera.sdk.common.utils.StringUtils
import com.renmera.sdk.common.utils.ToastUtils
import com.renmera.share.R
import com.renmera.share.bean.CallBack
import com.renmera.share.helper.ImageCompressor
import com.renmera.share.sharepic.ShareWallService
import com.renmera.share.sharepic.bean.ShareFeedBean
import com.renmera.share.sharepic.bean.ShareGatherPageResponse
import com.renmera.share.sharepic.image.ShareImageUtils
import com.renmera.share.sharepic.view.LKShareView
import com.renmera.share.sharepic.view.ShareContent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.share_activity_gather.*

import okhttp3.Call

import java.io.File
import java.util.Calendar

/**
 * @desc 分享汇总页
 */
@Route(path = "/share/shareGather")
class ShareGatherActivity : AbsActivity(), LKShareView.OnShareItemClickListener {

    /**
     * Target file for a camera capture, created just before the camera opens and read back in
     * dealFromCarema once the result returns.
     */
    var cameraFile: File? = null
    /**
     * Callback of the wall that last asked for a picture (request type 1); each new request
     * replaces it, and it receives the compressed file path.
     */
    var takePhotoCallBack: ShareContent.ResultCallback? = null
    /**
     * Request codes given to PhotoNavigator and matched again in onActivityResult to route the
     * result.
     */
    val REQUEST_CODE_CAREMA = 0
    val REQUEST_CODE_PHOTO_ALBUM = 1
    /**
     * Read only by postFeed; when it is null, no topic extras are passed to the post page.
     */
    var feedBean: ShareFeedBean? = null
    private val mDisposables = CompositeDisposable()
    /**
     * Epoch milliseconds worked out in initData, sent as the "date" request item and written back
     * into the intent.
     */
    var queryDate: Long = 0
    /**
     * Maps the server's outerType, as a string, to the ARouter path of a ShareWallService;
     * initData skips types missing here, so they get no tab.
     */
    var modulesMap = mapOf("0" to "/sportshare/todayMovementShareService",
                                   "4" to "/sportshare/runningResultShareService",
                                   "1" to "/app/shareWallService")
    /**
     * Page names for analytics, keyed by outerType string; an unmapped type logs a null page.
     */
    var pageNameMap = mapOf("0" to "TodayMotionData",
                                   "4" to "Share_RunResults",
                                   "1" to "Share_Course")
    /**
     * Walls in tab order; position n here is tab n and moduleViews[n].
     */
    var moduleShareWalls = arrayListOf<ShareContent>()
    /**
     * Lazy view cache for the walls, rebuilt all-null at each load so views are made again on
     * first selection.
     */
    var moduleViews: Array<View?> = arrayOfNulls(0)
    var tabIndex = 0
    /**
     * Callbacks registered with type 2, run after the share screenshot is taken and before the
     * chosen channel is handled; emptied on each initData.
     */
    var afterMakeShareBitmapCallBack = arrayListOf<ShareContent.ResultCallback>()
    /**
     * Observers added to the activity lifecycle by getViewByIndex, kept so initData can detach
     * them before building new walls.
     */
    private val lifecycleObservers = arrayListOf<LifecycleObserver>()
    /**
     * Handed to each wall in getViewByIndex so the wall can ask the activity to pick a picture or
     * to notify it after a screenshot.
     */
    val outCallBack = object : ShareContent.OuterCallback {

        // Type 1 stores the callback and opens the camera/album popup; type 2 appends to the
        // screenshot list; any other type is ignored.
        override fun registRequire(type: Int, callBack: ShareContent.ResultCallback) {
            when (type) {
                // 选择图片：拍照或相册
                1 -> {
                    takePhotoCallBack = callBack
                    // The popup is built once and reused for later requests.
                    if (popupWindow == null) {
                        popupWindow = CustomPopupWindow(this@ShareGatherActivity, itemsOnClick, 3)
                    }
                    popupWindow?.showPopupWindow(fl_root as ConstraintLayout)
                }
                // 分享图生成后回调
                2 -> {
                    afterMakeShareBitmapCallBack.add(callBack)
                }
            }
        }
    }

    /**
     * Closes the popup, then opens the camera or the photo picker; both answer through
     * onActivityResult with the matching request code.
     */
    var itemsOnClick = View.OnClickListener { v ->
        popupWindow?.dismiss()
        when (v.id) {
            R.id.tv_popup1 -> {
                // The path is fixed before launching so dealFromCarema can find the captured file
                // afterwards.
                cameraFile = PhotoFileHelper.getSavePath(PhotoFileHelper.getPhotoFileName())
                PhotoNavigator.goToCamera(this@ShareGatherActivity, cameraFile, REQUEST_CODE_CAREMA)

            }
            R.id.tv_popup2 -> {
                val bundle = Bundle()
                // Asks the picker for a single photo; the chosen file is compressed later in
                // dealFromPhotoAlbum.
                bundle.putInt("photoNum", 1)
                bundle.putInt("compress", 0)
                PhotoNavigator.goToPhotoSelectActivity(this@ShareGatherActivity, bundle, REQUEST_CODE_PHOTO_ALBUM)
            }
        }
    }
    private var popupWindow: CustomPopupWindow? = null
    /**
     * Turns the sharing SDK's outcome into a toast for success, cancel or failure; onStart does
     * nothing.
     */
    val shareListener = object : UMShareListener {
        override fun onStart(p0: SHARE_MEDIA?) {

        }

        override fun onResult(p0: SHARE_MEDIA?) {
            ToastUtils.showShort("分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            ToastUtils.showShort("分享取消")


        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            ToastUtils.showShort("分享失败")
        }

    }

    /**
     * Inflated and added to the navigation bar in initView; initData uses it, so initView must run
     * first.
     */
    lateinit var mXTabLayout: XTabLayout

    fun getContext(): Context {
        return this
    }

    /**
     * The new intent is stored before initData so its date and businessType extras drive the
     * reload.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        showProgressView()
        setIntent(intent)
        initData()
    }

    override fun getContentViewId(): Int {
        return R.layout.share_activity_gather
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // initView must come first because it creates mXTabLayout, which initData clears and
        // fills.
        initView()
        initData()
    }

    override fun needWhiteStatusBar(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed camera or picker result is dropped, and the waiting wall gets no
        // callback.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_CAREMA -> dealFromCarema()
            REQUEST_CODE_PHOTO_ALBUM -> dealFromPhotoAlbum()
        }
    }

    /**
     * Takes the first entry of the picker's shared static selection, passes it to ImageCompressor
     * with 80, and forwards the returned path to the waiting wall; an empty selection does
     * nothing.
     */
    fun dealFromPhotoAlbum() {
        if (PhotoSelectAdapter.mSelectedImage == null || PhotoSelectAdapter.mSelectedImage.size == 0) {
            return
        }
        if (PhotoSelectAdapter.mSelectedImage != null && PhotoSelectAdapter.mSelectedImage.size != 0) {
            val sourceFile = PhotoSelectAdapter.mSelectedImage[0]
            ImageCompressor.compressImageFile(
                    getContext(),
                    sourceFile,
                    80,
                    object : CallBack<String>() {
                        override fun result(filePath: String?) {
                            filePath?.let { takePhotoCallBack?.result(it) }
                        }
                    }
            )

        }
    }

    /**
     * Compresses the captured file in place, with the same path as source and destination, then
     * hands the path to the wall. After that it broadcasts a media scan so the photo shows in the
     * gallery.
     */
    fun dealFromCarema() {
        if (cameraFile != null) {

            var bitmap: Bitmap? = null
            ImageCompressor.compressImageFile(getContext(), cameraFile?.path, cameraFile?.path, 80, object : CallBack<String>() {
                override fun result(resultPath: String?) {
                    if (resultPath != null && bitmap != null) {
                        takePhotoCallBack?.result(resultPath, bitmap as Any)
                    }else if(resultPath != null){
                        takePhotoCallBack?.result(resultPath)
                    }
                    // Runs inside the compression callback, so the scan broadcast is sent only
                    // once compression has reported back.
                    val uri = Uri.fromFile(cameraFile)
                    LogUtils.d(TAG, "uri:" + uri)
                    sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                }
            })

        }
    }

    /**
     * Shows loading, screenshots the current wall's chosen view at the wall's scale factor, runs
     * the type-2 callbacks, then dispatches on the channel name. Each branch ends by hiding
     * loading, either through hideLoadingCallBack or directly, and so does a null share view.
     */
    override fun itemClick(shareItemBean: LKShareView.ShareItemBean) {
        showLoadingDialog()
        moduleShareWalls[tabIndex]?.appointShareView()?.let {
            var bitmap = ShareImageUtils.getBitmapByshotScrollView(it, moduleShareWalls[tabIndex].bitmapScaleFactor())
            for (callBack in afterMakeShareBitmapCallBack) {
                callBack.result()
            }
            // Ignores the success flag; its only job is to close the loading dialog once a channel
            // finishes.
            var hideLoadingCallBack = object : CallBack<Boolean>() {
                override fun result(success: Boolean) {

                    hideLoadingDialog()
                }
            }
            when {
                shareItemBean.channelName == LKShareView.SAVE_PIC -> saveToPic(bitmap, hideLoadingCallBack);
                shareItemBean.channelName == LKShareView.WEIXIN -> shareToWX(bitmap, hideLoadingCallBack);
                shareItemBean.channelName == LKShareView.WEIXIN_CIRCLE -> shareToWXCircle(bitmap, hideLoadingCallBack);
                shareItemBean.channelName == LKShareView.POST_FEED -> postFeed(bitmap, hideLoadingCallBack);
                else -> hideLoadingDialog()
            }
        } ?: hideLoadingDialog()
    }

    /**
     * Requests storage permission. If granted, the picture is saved on an IO thread and reported
     * on the main thread; the disposable is tracked so onDestroy can dispose it. If denied, it
     * reports false and opens the settings dialog when the denial is permanent.
     */
    fun saveToPic(bitmap: Bitmap?, callBack: CallBack<Boolean>) {
        PermissionManager.requestPermission(this, object : PermissionManager.PermissionResultCallback {
            override fun onGranted(grantedList: List<String>) {

                if (bitmap != null) {
                    val saveDisposable = Observable.create<String> { e ->
                        ShareImageUtils.savePicToPhotoAlbum(this@ShareGatherActivity, bitmap)
                        e.onNext("1")
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                        callBack.result(true)
                        ToastUtils.showShort("图片已保存到相册")
                    }, {
                        callBack.result(false)
                    })
                    mDisposables.add(saveDisposable)
                } else {
                    callBack.result(false)
                }
            }

            override fun onDenied(deniedList: List<String>) {
                callBack.result(false)
                if (PermissionManager.hasAlwaysDeniedPermission(this@ShareGatherActivity, *PermissionConstants.STORAGE)) {

                    PermissionManager.showSettingDialog(this@ShareGatherActivity, "为了您正常使用示例健身，需要您授权我们读取存储权限。")
                }
            }
        }, *PermissionConstants.STORAGE)
        // Runs right after the permission request is issued, not after its result. The page is
        // looked up from the current wall's outerType, for example 0 gives "TodayMotionData".
        LeoLog.elementClick("Share_SavePicture").page(pageNameMap.get(moduleShareWalls[tabIndex]?.outerType.toString())).log()
    }

    /**
     * 发布动态：保存临时图片后跳转到发帖页
     */
    private fun postFeed(bitmap: Bitmap?, callBack: CallBack<Boolean>) {

        // Saves the picture to a temporary directory and sends that path, null if there is no
        // bitmap, to the post page with any topic extras. It reports success once the route call
        // returns.
        var tempPath: String? = null
        if (bitmap != null) {
            tempPath = ShareImageUtils.savePicToPhotoToTempDir(this, bitmap)
        }
        val bundle = Bundle()
        if (feedBean != null) {
            bundle.putString("topicId", feedBean?.feedTopicBean?.topicId)
            bundle.putString("topicName", feedBean?.feedTopicBean?.topicName)
        }
        bundle.putString("externalPicPath", tempPath)
        RouterHelper.goRouter(this, "/club/postFeed", bundle)
        callBack.result(true)
        LeoLog.elementClick("Share_Community").page(pageNameMap.get(moduleShareWalls[tabIndex]?.outerType.toString())).log()
    }

    /**
     * Reports success at once because the share itself runs later, after permission; the real
     * outcome shows through shareListener's toasts.
     */
    private fun shareToWXCircle(bitmap: Bitmap?, callBack: CallBack<Boolean>) {
        sharePlatfrom(bitmap, SHARE_MEDIA.WEIXIN_CIRCLE)
        callBack.result(true)
        LeoLog.elementClick("Share_WechatMoments").page(pageNameMap.get(moduleShareWalls[tabIndex]?.outerType.toString())).log()
    }

    /**
     * Same flow as the Moments share, aimed at a WeChat chat.
     */
    private fun shareToWX(bitmap: Bitmap?, callBack: CallBack<Boolean>) {
        sharePlatfrom(bitmap, SHARE_MEDIA.WEIXIN)
        callBack.result(true)
        LeoLog.elementClick("Share_Wechat").page(pageNameMap.get(moduleShareWalls[tabIndex]?.outerType.toString())).log()
    }

    /**
     * 权限申请及设置
     */
    private fun sharePlatfrom(bitmap: Bitmap?, type: SHARE_MEDIA) {
        // Asks for the share permission set; a denial opens the storage settings dialog, and a
        // grant starts the share.
        PermissionManager.requestPermission(this, object : PermissionManager.PermissionResultCallback {
            override fun onDenied(deniedList: List<String>?) {
                PermissionManager.showStoragePerssionSettingDialog(this@ShareGatherActivity)
            }

            override fun onGranted(grantedList: List<String>?) {
                applyPermissionThenShare(bitmap, type)
            }

        }, *PermissionConstants.SHARE_PERMISSION)

    }

    private fun applyPermissionThenShare(bitmap: Bitmap?, type: SHARE_MEDIA) {
        // The same image object serves as its own thumbnail.
        val image = UMImage(this, bitmap)
        image.setThumb(image)
        ShareAction(this).setPlatform(type).setCallback(shareListener).withMedia(image).share()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pauses the visible wall only when tabIndex is a valid position, then disposes pending
        // save work.
        if (moduleShareWalls.size > tabIndex) {
            moduleShareWalls[tabIndex]?.wallOnPause()
        }
        mDisposables.clear()
    }

    /**
     * Makes the navigation bar transparent with white text, hides the right "album" action until a
     * wall turns it on, and centres the tab strip with 30dp side margins.
     */
    private fun initView() {
        navbar.setBarColor(Color.TRANSPARENT)
        navbar.setLineColor(Color.TRANSPARENT)
        navbar.setLeftIcon(R.drawable.navbar_icon_back_white)
        navbar.setTitleColor(Color.WHITE)
        navbar.setRightTitle("相册")
        navbar.setRightTitleColorAndText(Color.parseColor("#FFFFFF"))
        // The album action always logs under the "Share_Course" page, whichever wall is shown.
        navbar.setRightOptionClickListener {
            val bundle = Bundle()
            RouterHelper.goRouter(this@ShareGatherActivity, "/groupCourse/sportsPhotoAlbum", bundle)
            LeoLog.elementClick("Share_SportsAlbum").page("Share_Course").log()
        }
        val rightTitleTv = navbar.findViewById<TextView>(R.id.tv_righttitle)
        rightTitleTv.setVisible(false)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        params.leftMargin = DensityUtils.dip2px(30)
        params.rightMargin = DensityUtils.dip2px(30)
        mXTabLayout = LayoutInflater.from(getContext()).inflate(R.layout.share_gather_page_tab, null) as XTabLayout
        mXTabLayout?.let {
            it.layoutParams = params
        }
        navbar.addView(mXTabLayout)
        mXTabLayout.setOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: XTabLayout.Tab) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab) {

            }

            override fun onTabSelected(tab: XTabLayout.Tab) {


                // On the first selection ll_content is empty, so the new wall's view is only
                // attached and resumed. Otherwise the old view is removed, the new one attached
                // and resumed, and the old wall paused. tabIndex changes only after that, because
                // the old value names the view to remove and the wall to pause.
                if (ll_content.childCount == 0) {
                    getViewByIndex(mXTabLayout.selectedTabPosition, ll_content)
                    moduleShareWalls[mXTabLayout.selectedTabPosition]?.wallOnResume()
                } else {
                    // Called without a parent, getViewByIndex clears the cached view's current
                    // parent before returning it.
                    ll_content.removeView(getViewByIndex(tabIndex))
                    getViewByIndex(mXTabLayout.selectedTabPosition, ll_content)
                    moduleShareWalls[mXTabLayout.selectedTabPosition]?.wallOnResume()
                    moduleShareWalls[tabIndex]?.wallOnPause()
                }
                tabIndex = mXTabLayout.selectedTabPosition
                changeModuleShareWall(tabIndex)

            }


        })
        fl_root.setBackgroundColor(Color.parseColor("#4A445C"))
    }

    /**
     * Clears every per-load state (views, observers, walls, tabs, callbacks, share options) so a
     * reload or new intent starts fresh. It then works out queryDate and requests the wall list.
     */
    private fun initData() {
        layout_top_tip.removeAllViews()
        (ll_content as FrameLayout).removeAllViews()
        layout_operation_list.removeAllViews()
        for (observer in lifecycleObservers) {
            lifecycle.removeObserver(observer)
        }
        lifecycleObservers.clear()
        moduleShareWalls.clear()
        mXTabLayout.removeAllTabs()
        afterMakeShareBitmapCallBack.clear()
        shareview.clearShareView()
        tabIndex = 0
        var intent = intent
        var bundle = intent.extras
        var date = if (bundle != null) bundle.getString("date") else null
        var timestamp = if (bundle != null) bundle.getString("idxDate") else null
        if (date != null && date.isNotEmpty()) {
            // An 8-character "date" is parsed with the pattern yyyyMMdd; any other length is read
            // as an epoch-millisecond string.
            if (date.length == 8) {
                queryDate = DateUtils.getTimeStamp(date, "yyyyMMdd")
            } else {
                queryDate = bundle?.getString("date")?.toLong()!!
            }
            // The derived value is written back as a millisecond string, so walls reading the
            // intent see one format whichever extra supplied it.
            intent.putExtra("date", queryDate.toString())
        } else if (timestamp != null && timestamp.isNotEmpty()) {
            // An "idxDate" extra in yyyy-MM-dd form is used when "date" is missing or empty.
            queryDate = DateUtils.getTimeStamp(timestamp, "yyyy-MM-dd")
            intent.putExtra("date", queryDate.toString())
        } else {
            // With no date extra, setting the hour to 0 and clearing minutes, seconds and
            // milliseconds gives the start of today in the device's time zone.
            val cl = Calendar.getInstance()
            cl.set(Calendar.HOUR_OF_DAY, 0)
            cl.clear(Calendar.MINUTE)
            cl.clear(Calendar.SECOND)
            cl.clear(Calendar.MILLISECOND)
            queryDate = cl.timeInMillis
            intent.putExtra("date", cl.timeInMillis.toString())
        }
        pend(requestPageType(object : ApiCallback<ShareGatherPageResponse>() {
            override fun onSuccess(response: ShareGatherPageResponse?) {
                showContentView()
                // The businessType extra picks the first tab shown; with no match the index stays
                // 0.
                val targetFragment = bundle?.getString(TabType)
                var index = 0
                if (response != null) {
                    var item = response?.data
                    if (item != null) {
                        for (data in item) {
                            var service = modulesMap[data.outerType.toString()]
                            // Unmapped types are skipped, so tab positions count only the walls
                            // that resolved. For example, types 1, 2 and 4 give tabs 0 and 1 for
                            // types 1 and 4, and businessType "4" selects index 1.
                            if (StringUtils.isEmpty(service)) {
                                continue
                            }
                            (ARouter.getInstance().build(service).navigation() as? ShareWallService)?.getShareWall()?.let {
                                it.outerType = data.outerType
                                moduleShareWalls.add(it)
                                if (data.outerType.toString() == targetFragment) {
                                    index = moduleShareWalls.size - 1
                                }
                            }
                        }
                    }
                }
                // Resized to the new wall count, all entries null.
                moduleViews = arrayOfNulls<View>(moduleShareWalls.size)
                // Tabs are built inside a posted Runnable on the tab layout, so this runs after
                // the current callback returns.
                mXTabLayout.post(object : Runnable {
                    override fun run() {
                        for (shareContent in moduleShareWalls) {
                            val newTab = mXTabLayout.newTab()
                            newTab.setText(shareContent.getTitle())
                            mXTabLayout.addTab(newTab)
                        }
                        // With a single wall, the selection indicator is hidden by setting its
                        // height to 0.
                        if (moduleShareWalls.size == 1) {
                            mXTabLayout.setSelectedTabIndicatorHeight(0)
                        } else {
                            mXTabLayout.setSelectedTabIndicatorHeight(DensityUtils.dip2px(4))
                        }
                        // With no walls, nothing is selected. Otherwise selecting the tab fires
                        // onTabSelected, which attaches the view and updates the surrounding
                        // controls.
                        if (index < moduleShareWalls.size) {
                            mXTabLayout.getTabAt(index)?.let {
                                it.select()
                            }
                            tabIndex = index
                        }
                    }
                })
            }


        }))
    }

    /**
     * Posts queryDate and the user id to the motion album API. When there is no logged-in user it
     * opens login, shows the error view and returns null.
     */
    fun requestPageType(callBack: ApiCallback<*>): Call? {
        val manager = UserInfoManager.getInstance()
        val userInfo = manager.userInfo
        val builder = RequestParamsHelper.builder().requestDataItem("date", queryDate)
        if (userInfo != null) {
            builder.userId(userInfo.user_id)
            val info = DubboApiInfo("com.lefit.motiondata.api.front.MotionAlbumApi",
                    "queryShareMotionList", "v2")
            return RequestFactory.getInstance().post(info, builder.build(), callBack);
        } else {
            RouterHelper.goToLogin(getContext(), ShareGatherActivity::class.java.name)
            showNetErrorView("")
        }
        return null

    }

    /**
     * A retry from the base activity reruns the full initData.
     */
    override fun reloadData() {

        super.reloadData()

        initData()
    }

    /**
     * Rebuilds the controls around the wall at the given index: the top tip, the operation buttons
     * (32dp tall with 10dp side margins), the feed option, the share listener and the right album
     * action's visibility.
     */
    private fun changeModuleShareWall(index: Int) {
        var content = moduleShareWalls[index]
        layout_top_tip.removeAllViews()
        content?.provideTopTip()?.let {
            layout_top_tip.addView(it)
        }
        layout_operation_list.removeAllViews()
        // A null list hides the operation row; an empty list leaves it visible but with nothing in
        // it.
        if (content?.operationList() != null) {
            layout_operation_list.visibility = View.VISIBLE
            content?.operationList()?.let {
                for (view in it) {
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(32))
                    params.leftMargin = DensityUtils.dip2px(10)
                    params.rightMargin = DensityUtils.dip2px(10)
                    view.layoutParams = params
                    layout_operation_list.addView(view)
                }
            }

        } else {
            layout_operation_list.visibility = View.GONE
        }
        // The wall must report a non-null feed-option flag, or the !! throws.
        shareview.showFeedOption(content?.showFeedOptionShareButton()!!)
        shareview.setOnShareItemClickListener(this)
        val rightTitleTv = navbar.findViewById<TextView>(R.id.tv_righttitle)
        rightTitleTv.setVisible(content.toolbarRightButtonIsShow())
    }

    /**
     * On first use it builds the wall's view with its parent and the intent, runs the wall's
     * initData and registers its lifecycle observer, then returns without adding the view itself.
     * Later calls clear all children of the view's current parent and add the view to the given
     * parent.
     */
    private fun getViewByIndex(index: Int, parent: ViewGroup? = null): View {

        if (moduleViews[index] == null) {
            val content = moduleShareWalls[index]
            content?.let {
                it.setOutCallBack(outCallBack)
            }
            moduleViews[index] = content?.initContentView(this@ShareGatherActivity, parent, intent)
            content?.initData()

            content?.registerLifecycleObserver()?.run {
                lifecycle.addObserver(this)
                lifecycleObservers.add(this)
            }
            return moduleViews[index]!!
        } else if (moduleViews[index]?.parent != null) {
            (moduleViews[index]?.parent as ViewGroup).removeAllViews()
        }
        if (parent != null) {
            parent.addView(moduleViews[index])
        }
        return moduleViews[index]!!
    }

    companion object {
        /**
         * Intent extra key whose value picks the initially selected wall by outerType.
         */
        const val TabType = "businessType"
        const val Date = "date"
    }
}
