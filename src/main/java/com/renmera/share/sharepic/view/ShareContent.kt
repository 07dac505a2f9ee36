/*
 * Base class for one pluggable kind of share-picture content. Subclasses must supply a title, a
 * content view, a designated share view group, data loading and an operation button list. The open
 * members default to no-ops, null, false or a scale factor of 1. The companion constants are
 * action types that OuterCallback.registRequire pairs with a ResultCallback, which receives
 * untyped varargs.
 */
package com.renmera.share.sharepic.view

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver

abstract class ShareContent {

    var outerType = 0

    abstract fun getTitle(): String?

    abstract fun initContentView(activity: Activity, parent: ViewGroup?, intent: Intent): View

    abstract fun appointShareView(): ViewGroup?

    abstract fun initData()

    open fun bitmapScaleFactor(): Float {
        return 1f
    }

    abstract fun operationList(): List<View>?

    open fun toolbarRightButtonIsShow(): Boolean {
        return false
    }

    open fun showFeedOptionShareButton(): Boolean {
        return false
    }

    open fun provideTopTip(): View? {
        return null
    }

    open fun wallOnResume() {
    }

    open fun wallOnPause() {
    }

    open fun registerLifecycleObserver(): LifecycleObserver? {
        return null
    }

    /**
     * Ignores the callback by default, so no action type is registered unless a subclass overrides
     * this.
     */
    open fun setOutCallBack(outCallBack: OuterCallback) {

    }

    companion object {
        /**
         * 点击”拍照“时的回调
         */
        const val ACTION_TAKE_PHOTO = 1

        /**
         * 获取到确定的分享图片时的回调
         */
        const val ACTION_AFTER_COMPLETE_MAKE_SHARE_BITMAP = 2
    }

    interface OuterCallback {
        fun registRequire(actionType: Int, callback: ResultCallback)
    }

    interface ResultCallback {
        fun result(vararg args: Any)
    }
}
