/*
 * Shows a short toast when sharing succeeds or fails, and ignores start and cancel.
 */
package com.renmera.liveroom.activity

import com.renmera.sdk.common.utils.ToastUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 分享回调
 */
class ShareCallback : UMShareListener {
    override fun onResult(platform: SHARE_MEDIA) {
        ToastUtils.showShort("分享成功")
    }

    /**
     * Every error, on any platform, gives the same failure text.
     */
    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        ToastUtils.showShort("分享失败")
    }

    override fun onCancel(platform: SHARE_MEDIA) {

    }

    override fun onStart(platform: SHARE_MEDIA) {

    }
}
