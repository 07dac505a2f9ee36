/*
 * Handles string responses by ignoring any success body and showing a toast on errors: the server
 * message for error responses, and a fixed text for request failures.
 */
package com.renmera.liveroom.activity

import com.renmera.net.ApiCallback
import com.renmera.net.api.ApiRequest
import com.renmera.net.api.ApiResponse
import com.renmera.sdk.common.utils.ToastUtils
import okhttp3.Request

/**
 * 网络请求回调
 */
class LiveStringCallback : ApiCallback<String>() {

    override fun onSuccess(resultData: String?) {

    }

    override fun onError(netModel: ApiResponse?) {
        super.onError(netModel)
        ToastUtils.showLong(netModel?.msg)
    }

    /**
     * The base failure handling runs before the toast.
     */
    override fun onFailure(
            request: ApiRequest?,
            callback: ApiCallback<*>?,
            response: Request?
    ) {
        super.onFailure(request, callback, response)
        ToastUtils.showLong("请求失败.")
    }
}
