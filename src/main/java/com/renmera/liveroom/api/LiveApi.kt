/*
 * Builds and sends the live room's backend requests. Each function names a remote service, method
 * and version in a DubboApiInfo, fills a request body, and posts it through RequestFactory. It
 * returns the Call and reports the result to the given ApiCallback. Most requests share one shape:
 * a top-level userId taken from the current logged-in user (an empty string when there is none)
 * and a nested requestData map holding the call's own fields. Account deletion fills a
 * CommonRequest instead. The object holds no state, and each call reads the user afresh from
 * UserInfoManager.
 */
package com.renmera.liveroom.api

import com.common.business.api.DubboApiInfo
import com.common.business.bean.UserInfoBean
import com.common.business.manager.UserInfoManager
import com.renmera.liveroom.model.ClassInfoModel
import com.renmera.liveroom.model.ClientCodePlayType
import com.renmera.liveroom.model.MemberIdentityModel
import com.renmera.liveroom.model.MultiPlayUrlsModel
import com.renmera.liveroom.model.PlayUrlModel
import com.renmera.liveroom.model.UserInfoModel
import com.renmera.liveroom.model.UserSigModel
import com.renmera.net.ApiCallback
import com.renmera.net.model.CommonRequest
import com.renmera.net.request.RequestFactory
import okhttp3.Call

object LiveApi {

    /**
     * Sends only the current user's id, with no requestData, and delivers a UserInfoModel.
     */
    fun getUserInfo(callBack: ApiCallback<UserInfoModel>): Call {
        val apiInfo = DubboApiInfo("com.lefit.user.client.core.UserApi", "getUserDetailWithDefaultUserNameByUserId","v2")
        val dataMap = java.util.HashMap<String, Any?>()
        // With no logged-in user the request still goes out, carrying an empty userId.
        val userInfo = UserInfoManager.getInstance().userInfo
        if (null!=userInfo) {
            val user_id = userInfo.user_id
            dataMap["userId"] = user_id
        } else {
            dataMap["userId"] = ""
        }
        // Returns the OkHttp Call so callers can cancel it; the result arrives through callBack.
        return RequestFactory.getInstance().post(apiInfo, dataMap, callBack)

    }

    /**
     * Like getUserInfo, sends only userId; the callback receives a UserSigModel from
     * audienceLogin.
     */
    fun getUserSigIM(callBack: ApiCallback<UserSigModel>): Call {
        val apiInfo = DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "audienceLogin","v2")
        val dataMap = java.util.HashMap<String, Any?>()
        val userInfo = UserInfoManager.getInstance().userInfo
        if (null!=userInfo) {
            val user_id = userInfo.user_id
            dataMap["userId"] = user_id
        } else {
            dataMap["userId"] = ""
        }

        return RequestFactory.getInstance().post(apiInfo, dataMap, callBack)

    }
    /**
     * @param scheduleId String 课程id
     */
    fun addCollection(scheduleId:String,action:Int,callBack: ApiCallback<String>): Call {
        val apiInfo = DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "collectClass","v2")
        val dataMap = java.util.HashMap<String, Any?>()
        val userInfo = UserInfoManager.getInstance().userInfo
        if (null!=userInfo) {
            val user_id = userInfo.user_id
            dataMap["userId"] = user_id
        } else {
            dataMap["userId"] = ""
        }
        val dataMapJson = java.util.HashMap<String, Any?>()
        dataMapJson["scheduleId"] = scheduleId
        dataMapJson["action"] = action
        dataMap["requestData"] = dataMapJson
        return RequestFactory.getInstance().post(apiInfo, dataMap, callBack)
    }

    /**
     * 用户课程会员身份
     * @param scheduleId String 课程id
     */
    fun getMemberIdentity(scheduleId:String,callBack: ApiCallback<MemberIdentityModel>): Call {
        val apiInfo = DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "showUserMemberIdentity", "v2")
        val dataMap = java.util.HashMap<String, Any?>()
        val userInfo = UserInfoManager.getInstance().userInfo
        if (null != userInfo) {
            val user_id = userInfo.user_id
            dataMap["userId"] = user_id
        } else {
            dataMap["userId"] = ""
        }
        val dataMapJson = java.util.HashMap<String, Any?>()
        dataMapJson["bizMember"] = 2
        dataMap["requestData"] = dataMapJson
        return RequestFactory.getInstance().post(apiInfo, dataMap, callBack)
    }

    /**
     * 获取课程信息
     */
    fun getClassInfo(scheduleId:String,haveLimit:Boolean,classType:Int,callBack: ApiCallback<ClassInfoModel>): Call {
        val apiInfo = DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "getClassInfoBySchedule", "v2")
        val dataMap = java.util.HashMap<String, Any?>()
        val userInfo = UserInfoManager.getInstance().userInfo
        if (null != userInfo) {
            val user_id = userInfo.user_id
            dataMap["userId"] = user_id
        } else {
            dataMap["userId"] = ""
        }
        if(haveLimit){
            dataMap["clientCode"] = "cntv_mirror"
        }

        // requestData carries scheduleId, with classType fixed at 1 and playback set to true.
        val dataMapJson = java.util.HashMap<String, Any?>()
        dataMapJson["scheduleId"] = scheduleId
        dataMapJson["classType"] = 1
        dataMapJson["playback"] = true
        dataMap["requestData"] = dataMapJson

        return RequestFactory.getInstance().post(apiInfo, dataMap, callBack)
    }

    /**
     * Requests play URLs for one room; requestData holds roomId and classType 1.
     */
    fun getPlayUrlAddress(roomId: String,callBack: ApiCallback<PlayUrlModel>): Call {
        val dataMap = java.util.HashMap<String, Any?>()
        val userInfo = UserInfoManager.getInstance().userInfo
        if (null != userInfo){
            val user_id = userInfo.user_id
            dataMap["userId"] = user_id
        } else {
            dataMap["userId"] = ""
        }
        val dataMapJson = java.util.HashMap<String, Any?>()
        dataMapJson["roomId"] = roomId
        dataMapJson["classType"] = 1
        dataMap["requestData"] = dataMapJson
        val apiInfo = DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "getPlayUrls","v2")
        return RequestFactory.getInstance().post(apiInfo, dataMap, callBack)
    }
    /**
     * Sends the same body as getPlayUrlAddress plus a list asking for flv under clientCode
     * cntv_mirror, posted to getMultiPlayUrls.
     */
    fun getMultiPlayUrlAddress(roomId: String,callBack: ApiCallback<MultiPlayUrlsModel>): Call {
        val dataMap = java.util.HashMap<String, Any?>()
        val u = UserInfoManager.getInstance().userInfo
        val apiInfo = DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "getMultiPlayUrls","v2")

        if (null!=u) {
            val user_id = u.user_id
            dataMap["userId"] = user_id
        } else {
            dataMap["userId"] = ""
        }
        val dataMapJson = java.util.HashMap<String, Any?>()
        dataMapJson["roomId"] = roomId
        dataMapJson["classType"] = 1
        dataMap["requestData"] = dataMapJson

        // The list has one ClientCodePlayType entry; the map holds the list object itself, leaving
        // its serialization to RequestFactory.
        val clientCodePlayTypes = java.util.ArrayList<ClientCodePlayType>()
        val clientCodePlayType = ClientCodePlayType()
        clientCodePlayType.clientCode = "cntv_mirror"
        clientCodePlayType.playType = "flv"
        clientCodePlayTypes.add(clientCodePlayType)
        dataMapJson["clientCodePlayTypes"] = clientCodePlayTypes
        return RequestFactory.getInstance().post(apiInfo, dataMap, callBack)
    }
   /**
    * Wraps fields in a CommonRequest: ssotoken, phone and code go in requestData, and userId goes
    * on the request itself. Without a logged-in user, requestData is posted empty and userId is
    * left unset.
    */
   fun doDeleteAccount(code:String, callBack: ApiCallback<String>):Call? {
        val apiInfo = DubboApiInfo("com.lefit.user.client.core.PhpFrontAppApi", "doDeleteAccount", "v2")
        val requestModel = CommonRequest<Any>()
        val requestData: MutableMap<String, Any?> = HashMap()
       val userInfo = UserInfoManager.getInstance().userInfo
       if (null!=userInfo) {
           // Reads userInfo again and casts it to UserInfoBean, so a user object of another type
           // throws ClassCastException.
           requestData["ssotoken"] = (UserInfoManager.getInstance().userInfo as UserInfoBean).sso_token
           requestData["phone"] = (UserInfoManager.getInstance().userInfo as UserInfoBean).phone
           requestData["code"] = code
        requestModel.userId = userInfo.user_id
       }
        requestModel.requestData = requestData
        return RequestFactory.getInstance().post(apiInfo, requestModel, callBack)
    }

    /**
     * The room key here is spelled roomID, unlike roomId in the play-url calls; userInfo carries
     * the user name, which is null when the user or its detail is missing.
     */
    fun joinChatroom(roomId:String, callBack: ApiCallback<String>):Call {
        val u = UserInfoManager.getInstance().userInfo
        val apiInfo = DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "joinChatroom", "v2")
        val dataMap = java.util.HashMap<String, Any?>()
        if (null != u) {
            val user_id = u.user_id
            dataMap["userId"] = user_id
        } else {
            dataMap["userId"] = ""
        }
        val dataMapJson = java.util.HashMap<String, Any?>()
        dataMapJson["roomID"] = roomId
        dataMapJson["classType"] = 1
        dataMapJson["userInfo"] = u?.userInfoDetail?.user_name
        dataMap["requestData"] = dataMapJson

        return RequestFactory.getInstance().post(apiInfo, dataMap, callBack)
    }

    /**
     * Builds the same body as joinChatroom; it is the only request here that sets needTost to
     * false before posting.
     */
    fun leaveChatroom(roomId:String, callBack: ApiCallback<String>):Call {
        val u = UserInfoManager.getInstance().userInfo
        val apiInfo = DubboApiInfo("com.lefit.liveshow.api.front.LiveShowAppApi", "leaveChatroom", "v2")
        val dataMap = java.util.HashMap<String, Any?>()
        if (null != u) {
            val user_id = u.user_id
            dataMap["userId"] = user_id
        } else {
            dataMap["userId"] = ""
        }
        val dataMapJson = java.util.HashMap<String, Any?>()
        dataMapJson["roomID"] = roomId
        dataMapJson["classType"] = 1
        dataMapJson["userInfo"] = u?.userInfoDetail?.user_name
        dataMap["requestData"] = dataMapJson
        apiInfo.needTost=false
        return RequestFactory.getInstance().post(apiInfo, dataMap, callBack)
    }
}
