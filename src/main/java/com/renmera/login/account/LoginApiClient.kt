/*
 * Adds a "headers" entry to a request body and then hands the request to the shared RequestFactory
 * for posting. Both entry points start from RequestBuilder's header map: post copies a fixed set
 * of those headers plus the sign, while postAliOauth2 copies only the sign. Each copied value is
 * stored as a list holding one element, under a body key that differs from the header name. The
 * sign value is read only after SignUtils.sign has been called on the same header map.
 */
package com.renmera.login.account

import com.renmera.net.ApiCallback
import com.renmera.net.api.ApiInfo
import com.renmera.net.model.CommonRequest
import com.renmera.net.request.RequestFactory
import com.renmera.net.request2.RequestBuilder
import com.renmera.net.sign.SignUtils
import okhttp3.Call

/***
 *  基础Api业务请求的的Header 以及 sign the data
 * 基础参数
 */
object LoginApiClient {

    /**
     * 基础参数的封装
     */
    fun post(apiInfo: ApiInfo, commonRequest: CommonRequest<HashMap<String, Any>>, callback: ApiCallback<*>?): Call {
        val headerMap = RequestBuilder.getHeader()
        // Putting "headers" replaces any entry the caller already placed under that key in
        // requestData.
        commonRequest.requestData.put("headers", requestDataWithHeader(headerMap))
        return RequestFactory.getInstance().post(apiInfo, commonRequest, callback)
    }

    /**
     * 只处理sign的post，其他业务的header不和处理
     */
    fun postAliOauth2(apiInfo: ApiInfo, commonRequest: CommonRequest<HashMap<String, Any>>, callback: ApiCallback<*>?): Call {
        val headerMap = RequestBuilder.getHeader()
        // Same flow as post, but the "headers" entry carries only the sign and none of the device
        // or app fields.
        commonRequest.requestData.put("headers", requestDataWithSign(headerMap))
        return RequestFactory.getInstance().post(apiInfo, commonRequest, callback)
    }


    private fun requestDataWithSign(header: HashMap<String, String>): HashMap<String, Any> {
        val requestData = HashMap<String, Any>()
        addSign(requestData, header)
        return requestData
    }

    private fun requestDataWithHeader(header: HashMap<String, String>): HashMap<String, Any> {
        val requestData = HashMap<String, Any>()
        // Each call maps one header name to a body key, for example "lk-appb" becomes "appb" and
        // "User-Agent" becomes "userAgent".
        addArrayParam(requestData, "appb", "lk-appb", header)
        addArrayParam(requestData, "appkey", "lk-appkey", header)
        addArrayParam(requestData, "appv", "lk-appv", header)
        addArrayParam(requestData, "channel", "lk-channel", header)
        addArrayParam(requestData, "devid", "lk-devid", header)
        addArrayParam(requestData, "network", "lk-network", header)
        addArrayParam(requestData, "pv", "lk-pv", header)
        addArrayParam(requestData, "screen", "lk-screen", header)
        addArrayParam(requestData, "sdkv", "lk-sdkv", header)
        addArrayParam(requestData, "timestamp", "lk-timestamp", header)
        addArrayParam(requestData, "userAgent", "User-Agent", header)
        addArrayParam(requestData, "location", "lk-location", header)
        // The sign step runs after the other copies, against the same header map that was passed
        // in.
        addSign(requestData, header)
        return requestData
    }

    /**
     * A header missing from the map still creates the body key, holding a list with a single null.
     */
    private fun addArrayParam(requestData: HashMap<String, Any>, requestDataKey: String, headerKey: String, header: HashMap<String, String>) {
        val array = ArrayList<String?>()
        array.add(header[headerKey])
        requestData[requestDataKey] = array
    }

    private fun addSign(requestData: HashMap<String, Any>, header: HashMap<String, String>) {
        // SignUtils.sign works on the header map itself, so "lk-sign" is read from that map after
        // the call.
        SignUtils.sign(header, "")
        addArrayParam(requestData, "sign", "lk-sign", header)
    }
}
