/*
 * Overrides only onSuccess, logging a join success at info level and ignoring the result string;
 * other outcomes are left to the ApiCallback base.
 */
package com.renmera.liveroom.activity

import com.renmera.net.ApiCallback
import com.renmera.sdk.common.utils.LogUtils

class JoinCallback : ApiCallback<String>() {
    override fun onSuccess(result: String?) {
        LogUtils.i("LiveActivity", "join success")
    }
}
