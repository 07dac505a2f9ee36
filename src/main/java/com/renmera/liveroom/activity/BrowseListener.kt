/*
 * Receives device-discovery results from the Lelink browse API and logs the result code and list
 * size. It then hands the list to BrowseResultRunnable on the activity's handler after a 2000 ms
 * delay.
 */
package com.renmera.liveroom.activity

import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.renmera.sdk.common.utils.LogUtils

class BrowseListener(liveActivity: LiveActivity) : IBrowseListener {
    val liveActivity: LiveActivity = liveActivity
    override fun onBrowse(resultCode: Int, list: List<LelinkServiceInfo?>?) {
        LogUtils.e("列表出来了是", resultCode.toString() + "返回1是成功")
        LogUtils.e("列表长度",list?.size.toString() + "多少")
        // A null list counts as empty both here and in the posted runnable, so the loop simply
        // does not run.
        for (lelinkServiceInfo in list.orEmpty()) {
            LogUtils.e("set列表长度",liveActivity.equipSet!!.size.toString() + "多少")
        }
        //1成功
        liveActivity.mLiveHandler?.postDelayed(BrowseResultRunnable(this, list.orEmpty()), 2000)
    }

}
