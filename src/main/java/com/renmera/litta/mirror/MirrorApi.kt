/*
 * Builds and posts the mirror-device requests (bind, unbind, list) and a client version check, and
 * returns the OkHttp Call that RequestFactory gives back, while the result goes to the supplied
 * ApiCallback. The bind, unbind and list calls target a Dubbo service through DubboApiInfo, and
 * their body is a top-level userId beside a nested requestData map. The version check uses
 * BusinessApiRequest with a flat body and no user id. No state is kept between calls, and each
 * call reads the current user from UserInfoManager when it runs.
 */
package com.renmera.litta.mirror

import com.common.business.api.BusinessApiRequest
import com.common.business.api.DubboApiInfo
import com.common.business.manager.UserInfoManager
import com.common.business.bean.UpdateInfoResult
import com.common.business.bean.UserInfoBean
import com.renmera.litta.model.bean.MirrorBindModel
import com.renmera.litta.model.bean.UnbindBean
import com.renmera.net.ApiCallback
import com.renmera.net.api.ApiInfo
import com.renmera.net.request.RequestFactory
import okhttp3.Call

object MirrorApi {
    @JvmStatic
    fun bindMirrors(deviceId: String, callBack: ApiCallback<MirrorBindModel>): Call {
        val request: ApiInfo = DubboApiInfo(
            "com.lefit.litta.mirror.api.front.MirrorFrontApi",
            "bindMirror",
            "v2"
        )
        val hashMap: HashMap<String, Any?> = HashMap<String, Any?>()
        val bean: UserInfoBean? = UserInfoManager.getInstance().userInfo
        // With no logged-in user, userId is still sent, as an empty string, so the key is always
        // present in the body.
        if (bean != null) {
            hashMap["userId"] = bean.user_id
        } else {
            hashMap["userId"] = ""
        }
        val requestData: HashMap<String, Any?> = HashMap<String, Any?>()
        val mirror: HashMap<String, Any?> = HashMap<String, Any?>()
        mirror["deviceId"] = deviceId
        requestData["mirror"] = mirror
        // The posted body has the shape {userId, requestData: {mirror: {deviceId}}}.
        hashMap["requestData"] = requestData
        return RequestFactory.getInstance().post(
            request,
            hashMap, callBack
        )
    }

    @JvmStatic
    fun unbindMirrors(mirrorDeviceId: String,callBack: ApiCallback<UnbindBean>): Call {
        val request = DubboApiInfo(
            "com.lefit.litta.mirror.api.front.MirrorFrontApi",
            "unbindMirror",
            "v2"
        )
        val hashMap = HashMap<String, Any?>()
        val bean = UserInfoManager.getInstance().userInfo
        if (bean != null) {
            hashMap["userId"] = bean.user_id
        } else {
            hashMap["userId"] = ""
        }
        val requestData = HashMap<String, Any?>()
        val mirror = HashMap<String, Any?>()
        // Unlike bind, the device id sits directly under requestData as mirrorDeviceId, with no
        // mirror wrapper.
        requestData["mirrorDeviceId"] = mirrorDeviceId
        hashMap["requestData"] = requestData
        return RequestFactory.getInstance().post(
            request,
            hashMap, callBack
        )
    }


    @JvmStatic
    fun checkeMirrorVersion(version: String,callBack: ApiCallback<UpdateInfoResult>): Call {
        val request = BusinessApiRequest("app/api/dubbo/v1/version/getVersionInfo")
        val hashMap: HashMap<String, Any?> = HashMap<String, Any?>()
        // This body is flat and fixed except for versionCode, and it carries no user identity.
        hashMap["clientCode"] = "littaMirror"
        hashMap["versionCode"] = version
        hashMap["platformType"] = "2"
        return RequestFactory.getInstance().post(
            request,
            hashMap, callBack
        )
    }

    @JvmStatic
    fun getMirrors(callBack: ApiCallback<MutableMap<String, Any>>): Call {
        val request = DubboApiInfo(
            "com.lefit.litta.mirror.api.front.MirrorFrontApi",
            "getMyMirrors",
            "v2"
        )
        val hashMap = HashMap<String, Any?>()
        val bean = UserInfoManager.getInstance().userInfo
        if (bean != null) {
            hashMap["userId"] = bean.user_id
        } else {
            hashMap["userId"]= ""
        }
        val requestData = HashMap<String, Any?>()
        // An empty requestData map is still sent, so the body matches the shape of the other Dubbo
        // calls.
        hashMap["requestData"] = requestData
        return  RequestFactory.getInstance().post(
            request,
            hashMap,
            callBack
        )
    }
}
