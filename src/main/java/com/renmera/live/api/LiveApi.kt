/*
 * Sends the class-lifecycle requests for a live class (fetching class info, entering, starting and
 * ending it) to a remote service. Each method builds a DubboApiInfo that names a remote interface,
 * a method and the version "v2". It wraps the class id in a request-data object, attaches the
 * current user's id and an app version, and posts through the RequestFactory singleton. It returns
 * the resulting Call. There is no shared state: the user id is read fresh on every call.
 */
package com.renmera.live.api

import android.util.Log
import com.common.business.api.DubboApiInfo
import com.common.business.manager.UserInfoManager
import com.renmera.live.bean.request.LiveInfoRequestBean
import com.renmera.live.bean.request.OnlineClassReqBean
import com.renmera.live.bean.response.JsonRpcResponse
import com.renmera.live.bean.response.UserLiveInfoRsp
import com.renmera.net.ApiCallback
import com.renmera.net.request.RequestFactory
import okhttp3.Call

public object LiveApi {



    /**
     * Overrides only onSuccess, and only to log. Any other outcome is left to ApiCallback's own
     * behaviour. onlineClass creates a new instance for every request, and the internal
     * constructor keeps creation inside this module.
     */
    class OnlineClassCallback internal constructor() : ApiCallback<JsonRpcResponse>() {
        override fun onSuccess(response: JsonRpcResponse?) {
            Log.i("TRTCLiveApi", "online class")
        }
    }

    /**
     * The upClass counterpart of OnlineClassCallback: it logs on success and returns nothing to
     * the caller, so upClass callers only get the Call back.
     */
    class UpClassCallback internal constructor() : ApiCallback<JsonRpcResponse>() {
        override fun onSuccess(response: JsonRpcResponse?) {
            Log.i("TRTCLiveApi", "开始上课")
        }
    }

    /**
     * 获取上课信息
     */
    public fun getLiveInfoByUser(
            appVer: Int,
            classId: Int,
            callBack: ApiCallback<UserLiveInfoRsp>
    ) : Call{
        // The target is an interface name, a method name and a version. This method uses a
        // different remote interface from the other three, which all share one.
        val apiInfo = DubboApiInfo(
                "com.lefit.litta.ptrainer.api.front.PtrainerFrontApi",
                "getLiveInfoByUser",
                "v2"
        )
        val requestData = LiveInfoRequestBean.RequestData().apply {
            this.classId = classId
        }
        val request = LiveInfoRequestBean().apply {
            // The safe-call chain yields null when the manager or its user info is null. The
            // request is still built and posted with a null userId in that case.
            this.userId = UserInfoManager.getInstance()?.getUserInfo()?.user_id
            this.appVer = appVer
            this.requestData = requestData
        }
       // The caller's callBack is typed to UserLiveInfoRsp, so it receives the parsed class info
       // rather than a bare JsonRpcResponse.
       return RequestFactory.getInstance().post(apiInfo, request, callBack)
    }

    /**
     * 进入课程
     */
    public fun onlineClass (classId: Int) : Call{
        val apiInfo = DubboApiInfo(
                "com.lefit.litta.ptrainer.api.front.CoachApi",
                "onlineClass",
                "v2"
        )
        val requestData = OnlineClassReqBean.RequestData().apply {
            this.classId = classId
            // enterType is fixed at 2 and appVer at -1 below. Unlike the other methods, callers
            // cannot set either value.
            this.enterType = 2
        }
        val request = OnlineClassReqBean().apply {
            this.userId = UserInfoManager.getInstance()?.getUserInfo()?.user_id
            this.appVer = -1
            this.requestData = requestData
        }
      return  RequestFactory.getInstance()
                .post(apiInfo, request, OnlineClassCallback())
    }

    /**
     * 开始上课
     */
    public fun upClass (
            appVer: Int, classId: Int
    ) : Call{
        val apiInfo = DubboApiInfo(
                "com.lefit.litta.ptrainer.api.front.CoachApi",
                "upClass",
                "v2"
        )
        // upClass reuses LiveInfoRequestBean, so its body has the same shape as
        // getLiveInfoByUser's: userId, appVer and a classId inside requestData.
        val requestData = LiveInfoRequestBean.RequestData().apply {
            this.classId = classId
        }
        val request = LiveInfoRequestBean().apply {
            this.userId = UserInfoManager.getInstance()?.getUserInfo()?.user_id
            this.appVer = appVer
            this.requestData = requestData
        }
      return  RequestFactory.getInstance()
                .post(apiInfo, request, UpClassCallback())
    }

    /**
     * 结束课程
     */
    public fun downClass (
            appVer: Int,
            classId: Int,
            callback: ApiCallback<JsonRpcResponse>
    ) : Call{
        val apiInfo = DubboApiInfo(
                "com.lefit.litta.ptrainer.api.front.CoachApi",
                "downClass",
                "v2"
        )
        val requestData = LiveInfoRequestBean.RequestData().apply {
            this.classId = classId
        }
        val request = LiveInfoRequestBean().apply {
            this.userId = UserInfoManager.getInstance()?.getUserInfo()?.user_id
            this.appVer = appVer
            this.requestData = requestData
        }
      // Unlike upClass, the outcome goes to the caller's callback, so ending a class can be
      // observed.
      return  RequestFactory.getInstance()
                .post(apiInfo, request, callback)
    }


}
