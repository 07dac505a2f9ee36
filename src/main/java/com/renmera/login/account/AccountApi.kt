/*
 * Wraps each account operation of the login module as one POST request: password, captcha, WeChat
 * and Alipay sign-in, registration, binding, password and phone changes, logout, and account
 * deletion or reactivation. Each method fills a HashMap of fields and sends it with a descriptor:
 * a LoginApiInfo inside a CommonRequest, or an ApiRequest2, BusinessApiRequest or DubboApiInfo. It
 * returns the okhttp Call so the caller can cancel it, and results reach the optional ApiCallback.
 * Sign-in and registration go through LoginApiClient, and the rest go through the shared
 * RequestFactory instance. Several methods read clientId and sso_token from PreferenceStore or the
 * current user from UserInfoManager at call time, so those values must already be stored.
 */
package com.renmera.login.account

import com.common.business.api.ApiRequest2
import com.common.business.api.BusinessApiRequest
import com.common.business.api.DubboApiInfo
import com.common.business.config.H5Config
import com.common.business.bean.WXUserInfoBean
import com.common.business.bean.user.UserInfoResult
import com.common.business.bean.user.UserInfoStatusResponse
import com.common.business.bean.user.UserMessageResult
import com.common.business.manager.UserInfoManager
import com.renmera.login.activity.CaptchaHelper
import com.renmera.login.econnoisseur.bean.LoginAccountModifyReponseBean
import com.renmera.login.model.bean.AliOauthResult
import com.renmera.login.model.bean.BindResult
import com.renmera.login.model.bean.RegisterLoginColdStartBean
import com.renmera.login.model.bean.RegisterResultBean
import com.renmera.net.model.CommonRequest
import com.renmera.net.model.CommonResponse
import com.renmera.net.ApiCallback
import com.renmera.net.request.RequestFactory
import com.renmera.sdk.common.app.AppContextHolder
import com.renmera.sdk.common.preference.PreferenceStore
import com.renmera.sdk.common.crypto.CryptoHelper
import com.renmera.sdk.common.utils.AppRoleUtils
import okhttp3.Call

/**
 * 登录模块网络请求封装
 */
object AccountApi {

    /**
     * Sends phone, password and the stored clientId under the action "doPwdLogin". The callback
     * receives the reply parsed as UserInfoResult.
     */
    fun passwordLogin(phoneNum: String, password: String, callBack: ApiCallback<UserInfoResult>?): Call {
        val apiInfo = LoginApiInfo("doPwdLogin")

        // The unchecked cast only changes the compile-time type arguments. Generics are erased, so
        // at runtime this is the same CommonRequest object, now typed as carrying a
        // HashMap<String, Any> for LoginApiClient.post.
        @Suppress("UNCHECKED_CAST")
        val request = CommonRequest<Any>() as CommonRequest<HashMap<String, Any>>

        val map = HashMap<String, Any>()
        map["phone"] = phoneNum
        map["password"] = password
        // clientId is not a parameter here. It is read from PreferenceStore on every call, so a
        // value stored later is picked up by the next request.
        map["clientId"] = PreferenceStore.getInstance().getString("clientId")

        @Suppress("UNCHECKED_CAST")
        request.requestData = map as HashMap<String, Any>
        return LoginApiClient.post(apiInfo, request, callBack)
    }

    /**
     * Same shape as passwordLogin, except the verification code goes under "code" and the action
     * is "doCodeLogin".
     */
    fun captchaLogin(phoneNum: String, captcha: String, callBack: ApiCallback<UserInfoResult>?): Call {
        val apiInfo = LoginApiInfo("doCodeLogin")

        @Suppress("UNCHECKED_CAST")
        val request = CommonRequest<Any>() as CommonRequest<HashMap<String, Any>>

        val map = HashMap<String, Any>()
        map["phone"] = phoneNum
        map["code"] = captcha
        map["clientId"] = PreferenceStore.getInstance().getString("clientId")

        @Suppress("UNCHECKED_CAST")
        request.requestData = map as HashMap<String, Any>
        return LoginApiClient.post(apiInfo, request, callBack)
    }

    /**
     * Sends the same three fields as captchaLogin under "doAppRegister". The code is the captcha
     * the user received; getCaptcha is the method here that requests one.
     */
    fun register(phoneNum: String, captcha: String, callBack: ApiCallback<UserInfoResult>?): Call {
        val apiInfo = LoginApiInfo("doAppRegister")

        @Suppress("UNCHECKED_CAST")
        val request = CommonRequest<Any>() as CommonRequest<HashMap<String, Any>>

        val map = HashMap<String, Any>()
        map["phone"] = phoneNum
        map["code"] = captcha
        map["clientId"] = PreferenceStore.getInstance().getString("clientId")

        @Suppress("UNCHECKED_CAST")
        request.requestData = map as HashMap<String, Any>
        return LoginApiClient.post(apiInfo, request, callBack)
    }

    /**
     * clientId comes from the caller instead of PreferenceStore. If bean is null, the map holds
     * only clientId and no profile fields are sent.
     */
    fun wechatLogin(bean: WXUserInfoBean?, clientId: String, callBack: ApiCallback<UserInfoResult>?): Call {
        val apiInfo = LoginApiInfo("doAppWechatLogin")

        @Suppress("UNCHECKED_CAST")
        val request = CommonRequest<Any>() as CommonRequest<HashMap<String, Any>>

        val map = HashMap<String, Any>()
        map["clientId"] = clientId
        // The four profile fields are copied only when a WeChat bean is present, so sex, unionid,
        // avatar and nickname are sent together or not at all.
        bean?.let {
            map["sex"] = it.sex
            map["unionid"] = it.unionid
            map["headimgurl"] = it.headimgurl
            map["nickname"] = it.nickname
        }

        request.requestData = map
        return LoginApiClient.post(apiInfo, request, callBack)
    }

    /**
     * Sends phone verification (phone and code) and the WeChat profile in one request under
     * "doBindWechat". Field order is irrelevant because HashMap keeps none.
     */
    fun wechatFillInfo(phoneNum: String, captcha: String, clientId: String, bean: WXUserInfoBean?, callBack: ApiCallback<UserInfoResult>?): Call {
        val apiInfo = LoginApiInfo("doBindWechat")

        @Suppress("UNCHECKED_CAST")
        val request = CommonRequest<Any>() as CommonRequest<HashMap<String, Any>>

        val map = HashMap<String, Any>()
        map["clientId"] = clientId
        map["phone"] = phoneNum
        map["code"] = captcha
        bean?.let {
            map["unionid"] = it.unionid
            map["nickname"] = it.nickname
            map["headimgurl"] = it.headimgurl
            map["sex"] = it.sex
        }

        request.requestData = map
        return LoginApiClient.post(apiInfo, request, callBack)
    }


    /**
     * Unlike wechatLogin, this sends no sex or clientId and goes through RequestFactory rather
     * than LoginApiClient. It also sets userId on the request.
     */
    fun wechatBind(bean: WXUserInfoBean?, callBack: ApiCallback<*>?): Call {
        val apiInfo = LoginApiInfo("doWechatB")

        val request = CommonRequest<Any>()

        val map = HashMap<String, Any>()
        bean?.let {
            map["unionid"] = it.unionid
            map["nickname"] = it.nickname
            map["headimgurl"] = it.headimgurl
        }

        request.requestData = map
        request.userId = ""
        return RequestFactory.getInstance().post(apiInfo, request, callBack)
    }

    /**
     * The callback is null, so the reply is not handled by anyone. The token is read from the same
     * "sso_token" preference that autoLogin uses, but here it is sent under the key "ssotoken".
     */
    fun logout(): Call {
        val apiInfo = LoginApiInfo("doLoginOut")

        val request = CommonRequest<Any>()

        val map = HashMap<String, Any>()
        map["ssotoken"] = PreferenceStore.getInstance().getString("sso_token")

        request.requestData = map
        return RequestFactory.getInstance().post(apiInfo, request, null)
    }

    /**
     * Posts an empty data map. The reply is parsed as BindResult.
     */
    fun getBindInfo(callBack: ApiCallback<BindResult>?): Call {
        val apiInfo = LoginApiInfo("bindInfo")

        val request = CommonRequest<Any>()
        request.requestData = HashMap<String, Any>()
        request.userId = ""
        return RequestFactory.getInstance().post(apiInfo, request, callBack)
    }

    /**
     * platform is an Int that is boxed into the Any map. phone and code accompany it under
     * "unBinding".
     */
    fun unBind(platform: Int, phone: String, code: String, callBack: ApiCallback<*>?): Call {
        val apiInfo = LoginApiInfo("unBinding")

        val request = CommonRequest<Any>()

        val map = HashMap<String, Any>()
        map["platform"] = platform
        map["phone"] = phone
        map["code"] = code

        request.userId = ""
        request.requestData = map
        return RequestFactory.getInstance().post(apiInfo, request, callBack)
    }

    /**
     * Unlike the login calls, this sends only phone and code, with no clientId. The callback's
     * type is left open with ApiCallback<*>.
     */
    fun verifyPhone(phoneNum: String, captcha: String, callBack: ApiCallback<*>?): Call {
        val apiInfo = LoginApiInfo("doForget")

        @Suppress("UNCHECKED_CAST")
        val request = CommonRequest<Any>() as CommonRequest<HashMap<String, Any>>

        val map = HashMap<String, Any>()
        map["phone"] = phoneNum
        map["code"] = captcha

        request.requestData = map
        return LoginApiClient.post(apiInfo, request, callBack)
    }

    /**
     * The one password argument fills both password and confirmPassword, so the two fields always
     * match. clientId comes from PreferenceStore as in the login calls.
     */
    fun findPassword(phoneNum: String, password: String, callBack: ApiCallback<UserInfoResult>?): Call {
        val apiInfo = LoginApiInfo("doResetPassword")

        @Suppress("UNCHECKED_CAST")
        val request = CommonRequest<Any>() as CommonRequest<HashMap<String, Any>>

        val map = HashMap<String, Any>()
        map["phone"] = phoneNum
        map["password"] = password
        map["confirmPassword"] = password
        map["clientId"] = PreferenceStore.getInstance().getString("clientId")

        request.requestData = map
        return LoginApiClient.post(apiInfo, request, callBack)
    }

    /**
     * Sends old and new password without any phone field, through RequestFactory with userId set.
     */
    fun resetPassword(oldPassword: String, password: String, callBack: ApiCallback<*>?): Call {
        val apiInfo = LoginApiInfo("doReset")

        val map = HashMap<String, Any>()
        val request = CommonRequest<Any>()

        map["oldPassword"] = oldPassword
        map["newPassword"] = password

        request.requestData = map
        request.userId = ""
        return RequestFactory.getInstance().post(apiInfo, request, callBack)
    }

    /**
     * Like findPassword, one argument fills both password and confirmPassword. No old password is
     * sent.
     */
    fun setPassword(password: String, callBack: ApiCallback<*>?): Call {
        val apiInfo = LoginApiInfo("setPassword")

        val map = HashMap<String, Any>()
        val request = CommonRequest<Any>()

        map["password"] = password
        map["confirmPassword"] = password

        request.requestData = map
        request.userId = ""
        return RequestFactory.getInstance().post(apiInfo, request, callBack)
    }

    /**
     * Sends only the phone. The reply is parsed as RegisterResultBean.
     */
    fun isRegister(phoneNum: String, callBack: ApiCallback<RegisterResultBean>?): Call {
        val apiInfo = LoginApiInfo("isRegister")

        @Suppress("UNCHECKED_CAST")
        val request = CommonRequest<Any>() as CommonRequest<HashMap<String, Any>>

        val map = HashMap<String, Any>()
        map["phone"] = phoneNum

        request.requestData = map
        return LoginApiClient.post(apiInfo, request, callBack)
    }

    /**
     * The given number is sent as "oldPhone" under the action "getUserCurrentPhone".
     */
    fun changePhone(phoneNum: String, callBack: ApiCallback<*>?): Call {
        val apiInfo = LoginApiInfo("getUserCurrentPhone")

        val request = CommonRequest<Any>()

        val map = HashMap<String, Any>()
        map["oldPhone"] = phoneNum

        request.requestData = map
        request.userId = ""
        return RequestFactory.getInstance().post(apiInfo, request, callBack)
    }

    /**
     * Each phone is paired with its own captcha: oldPhone with oldCode, and phone with code. All
     * four fields travel in one request.
     */
    fun resetPhone(oldPhoneNum: String, oldCaptcha: String, phoneNum: String, captcha: String, callBack: ApiCallback<UserInfoResult>?): Call {
        val apiInfo = LoginApiInfo("resetUserPhone")

        val request = CommonRequest<Any>()

        val map = HashMap<String, Any>()
        map["oldPhone"] = oldPhoneNum
        map["oldCode"] = oldCaptcha
        map["phone"] = phoneNum
        map["code"] = captcha

        request.requestData = map
        request.userId = ""
        return RequestFactory.getInstance().post(apiInfo, request, callBack)
    }

    /**
     * Sends targetId together with phone and captcha under "doBindAliPay". The reply is parsed as
     * UserInfoResult.
     */
    fun aliFull(target_id: String, phone: String, code: String, callBack: ApiCallback<UserInfoResult>?): Call {
        val apiInfo = LoginApiInfo("doBindAliPay")

        @Suppress("UNCHECKED_CAST")
        val request = CommonRequest<Any>() as CommonRequest<HashMap<String, Any>>

        val map = HashMap<String, Any>()
        map["targetId"] = target_id
        map["phone"] = phone
        map["code"] = code

        request.requestData = map
        return LoginApiClient.post(apiInfo, request, callBack)
    }

    /**
     * All five values come from the caller, including clientId, instead of PreferenceStore. The
     * callback is typed as ApiCallback<String>.
     */
    fun aliLogin(auth_code: String, alipay_open_id: String, alipay_user_id: String, target_id: String, client_id: String, callBack: ApiCallback<String>?): Call {
        val apiInfo = LoginApiInfo("aliPayLogin")

        @Suppress("UNCHECKED_CAST")
        val request = CommonRequest<Any>() as CommonRequest<HashMap<String, Any>>

        val map = HashMap<String, Any>()
        map["authCode"] = auth_code
        map["alipayOpenId"] = alipay_open_id
        map["alipayUserId"] = alipay_user_id
        map["targetId"] = target_id
        map["clientId"] = client_id

        request.requestData = map
        return LoginApiClient.post(apiInfo, request, callBack)
    }

    /**
     * Sends the same Alipay identity fields as aliLogin, except clientId, through RequestFactory
     * with userId set.
     */
    fun aliBind(authCode: String, alipayOpenId: String, alipayUserId: String, targetId: String, callBack: ApiCallback<UserInfoResult>?): Call {
        val apiInfo = LoginApiInfo("doAliChatB")

        val request = CommonRequest<Any>()

        val map = HashMap<String, Any>()
        map["authCode"] = authCode
        map["alipayOpenId"] = alipayOpenId
        map["alipayUserId"] = alipayUserId
        map["targetId"] = targetId

        request.requestData = map
        request.userId = ""
        return RequestFactory.getInstance().post(apiInfo, request, callBack)
    }

    /**
     * Uses LoginApiClient.postAliOauth2 rather than post. The reply is parsed as AliOauthResult.
     */
    fun aliOauth(clientId: String, callBack: ApiCallback<AliOauthResult>?): Call {
        val apiInfo = LoginApiInfo("getAliOauth2")

        @Suppress("UNCHECKED_CAST")
        val request = CommonRequest<Any>() as CommonRequest<HashMap<String, Any>>

        val map = HashMap<String, Any>()
        map["clientId"] = clientId

        request.requestData = map
        return LoginApiClient.postAliOauth2(apiInfo, request, callBack)
    }

    /**
     * isVoice picks the action: true gives "doVoiceCode" and false gives "doCode". The map carries
     * checkUser.code, the plain value rather than the checkUser object.
     */
    fun getCaptcha(getCaptureBO: CaptchaHelper.CaptchaRequest, callBack: ApiCallback<*>?): Call {
        val apiInfo = LoginApiInfo(if (getCaptureBO.isVoice) "doVoiceCode" else "doCode")

        @Suppress("UNCHECKED_CAST")
        val request = CommonRequest<Any>() as CommonRequest<HashMap<String, Any>>

        val map = HashMap<String, Any>()
        map["phone"] = getCaptureBO.phoneNum
        map["checkUser"] = getCaptureBO.checkUser.code

        request.requestData = map

        return LoginApiClient.post(apiInfo, request, callBack)
    }

    /**
     * uid is not stored directly. It goes through encryptPassword under the key "userId", so the
     * map also gains an "isEncrypt" flag.
     */
    fun autoLogin(uid: String, callBack: ApiCallback<*>?): Call {
        val apiInfo = LoginApiInfo("doAutoLogin")

        @Suppress("UNCHECKED_CAST")
        val request = CommonRequest<Any>() as CommonRequest<HashMap<String, Any>>

        val map = HashMap<String, Any>()
        map["clientId"] = PreferenceStore.getInstance().getString("clientId")
        map["ssoToken"] = PreferenceStore.getInstance().getString("sso_token")
        // encryptPassword writes into this same map. Its return value is not needed.
        encryptPassword(map, "userId", uid)

        request.userId = ""

        request.requestData = map

        return LoginApiClient.post(apiInfo, request, callBack)
    }


    /**
     * Uses an ApiRequest2 with a call tag and the action "GET_USER_CLIENT", passing the map
     * directly instead of a CommonRequest.
     */
    fun getUserClient(uid: String, callBack: ApiCallback<*>?): Call {
        val CALL_TAG = "public_platform.user_sys.user_front.pull"
        val request = ApiRequest2(CALL_TAG, "GET_USER_CLIENT")

        val map = HashMap<String, Any>()

        // The role checks run in order: coach app, then user app, then the Litta app. The first
        // match sets "client" to 2, 1 or 4. If none matches, no "client" key is sent.
        if (AppRoleUtils.isCoachApp()) {
            map["client"] = "2"
        } else if (AppRoleUtils.isUserApp(AppContextHolder.getApplicationContext())) {
            map["client"] = "1"
        } else if (AppRoleUtils.isLittaApp()) {
            map["client"] = "4"
        }

        map["user_id"] = uid
        return RequestFactory.getInstance().post(request, map, callBack)

    }

    /**
     * 密码加密
     */
    fun encryptPassword(params: HashMap<String, Any>, key: String, originPwd: String): HashMap<String, Any> {
        // H5Config.needEncrypt chooses the branch. When it is true, the UTF-8 bytes of originPwd
        // are encrypted by CryptoHelper with the key stored under "leokey", and "isEncrypt" is
        // true. Otherwise the plain value is stored and "isEncrypt" is false. The flag always
        // tells the receiver which form the value has.
        if (H5Config.needEncrypt) {
            val skey = PreferenceStore.getInstance().getString("leokey")
            val encryptPassword = CryptoHelper.encrypt(originPwd.toByteArray(), skey)
            params[key] = encryptPassword
            params["isEncrypt"] = true
        } else {
            params[key] = originPwd
            params["isEncrypt"] = false
        }

        // Returns the same map it was given, after changing it in place.
        return params
    }


    /**
     * 查看用户信息
     */
    fun getUserInfoDetail(callBack: ApiCallback<UserMessageResult>?): Call {
        // Shares its call tag with getUserClient and judgeColdstartOrNot. Only the action string
        // differs, here "GET_USER_INFO".
        val CALL_TAG = "public_platform.user_sys.user_front.pull"
        val request = ApiRequest2(CALL_TAG, "GET_USER_INFO")

        val map = HashMap<String, Any>()
        map["user_id"] = ""

        return RequestFactory.getInstance().post(request, map, callBack)

    }

    /**
     * 获得用户状态
     */
    fun getUserStatus(callBack: ApiCallback<UserInfoStatusResponse>?): Call {
        // BusinessApiRequest is built from a path. userId is added only when UserInfoManager has a
        // current user; otherwise the map is posted empty.
        val request = BusinessApiRequest("app/api/dubbo/v1/rights/findUserStatus")
        val map = HashMap<String, Any>()
        val userInfo = UserInfoManager.getInstance().userInfo
        userInfo?.let {
            map["userId"] = it.user_id
        }
        return RequestFactory.getInstance().post(request, map, callBack)
    }

    fun setUtmOrigin(callBack: ApiCallback<CommonResponse>?, sourceInfo: String): Call {

        // The callback comes first here. sourceInfo is nested inside a "requestData" entry of the
        // outer map instead of being set on a CommonRequest.
        val request: DubboApiInfo = DubboApiInfo("com.lefit.user.client.core.UserApi", "addUserSourceTag")
        val map = HashMap<String, Any>()

        val requestData = HashMap<String, String>()

        requestData["sourceInfo"] = sourceInfo

        map["requestData"] = requestData

        val userInfo = UserInfoManager.getInstance().userInfo
        userInfo?.let {
            map["userId"] = it.user_id
        }

        return RequestFactory.getInstance().post(request, map, callBack)
    }

    /**
     * 检查用户时候要冷启动
     */
    fun judgeColdstartOrNot(callBack: ApiCallback<RegisterLoginColdStartBean>?): Call {

        // Uses the shared call tag with the action "NEED_COOL_BOOT". The reply is parsed as
        // RegisterLoginColdStartBean.
        val request: ApiRequest2 = ApiRequest2("public_platform.user_sys.user_front.pull", "NEED_COOL_BOOT")

        val map = HashMap<String, Any>()

        map["user_id"] = ""
        return RequestFactory.getInstance().post(request, map, callBack)
    }

    //查询手机号可否修改
    fun getPhonenumberModifyMes(callBack: ApiCallback<LoginAccountModifyReponseBean>?): Call {
        // Passes a third "v2" argument to DubboApiInfo, as the account deletion calls below also
        // do.
        val request: DubboApiInfo = DubboApiInfo("com.lefit.user.client.core.UserApi", "checkEditPhone", "v2")
        val map = HashMap<String, Any>()
        // The block always contains a userId key. The let returns Unit, which is not null, so the
        // elvis branch runs only when userInfo itself is null.
        UserInfoManager.getInstance().userInfo?.let {
            map["userId"] = it.user_id
        } ?: let {
            map["userId"] = ""
        }
        return RequestFactory.getInstance().post(request,map,callBack)
    }

    //注销账号
    fun doDeleteAccount(code: String, callBack: ApiCallback<String>): Call? {
        // Without a current user, the apply block is skipped. The request is then still sent, with
        // an empty map and userId left unset.
        val request = DubboApiInfo("com.lefit.user.client.core.PhpFrontAppApi", "doDeleteAccount", "v2")
        val communicationRequest = CommonRequest<Any>()
        val map = HashMap<String, Any>()
        // Inside apply, sso_token and phone are read again through UserInfoManager, while user_id
        // comes from the receiver. This relies on the current user staying the same between the
        // reads.
        UserInfoManager.getInstance().userInfo?.apply {
            map["ssotoken"] = UserInfoManager.getInstance().userInfo.sso_token
            map["phone"] = UserInfoManager.getInstance().userInfo.phone
            map["code"] = code
            communicationRequest.userId = user_id
        }
        communicationRequest.requestData = map

        return RequestFactory.getInstance().post(request, communicationRequest, callBack)
    }
    //重新激活账号
    fun reActiveAccount(phone: String, callBack: ApiCallback<String>): Call {
        // Sends only the phone through a CommonRequest and sets no userId.
        val request = DubboApiInfo("com.lefit.user.client.core.PhpFrontAppApi", "reActiveAccount", "v2")
        val communicationRequest = CommonRequest<Any>()
        val map = HashMap<String, Any>()
        map["phone"] = phone

        communicationRequest.requestData = map

        return RequestFactory.getInstance().post(request, communicationRequest, callBack)
    }

}
