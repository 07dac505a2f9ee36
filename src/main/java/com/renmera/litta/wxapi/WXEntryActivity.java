/*
 * Receives callbacks from the WeChat SDK and turns an OAuth authorization code into either an app
 * login or an account bind. onCreate hands the launch intent to the SDK, which leads to onReq for
 * messages opened from WeChat (routed to an in-app URL) or to onResp for share, mini-program and
 * auth results. A successful auth code is posted through mHandler with a short delay; then
 * getAccess_token, getUserInfo and thirdPartyLogin or thirdPartyBind run in that order, each
 * started from the previous callback and each moving back to the UI thread. Network calls are
 * recorded by pend so onDestroy can cancel them, and results reach the rest of the app as EventBus
 * events.
 */
package com.renmera.litta.wxapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.common.business.AppConfig;
import com.common.business.bean.UserInfoBean;
import com.common.business.bean.WXUserInfoBean;
import com.common.business.bean.user.UserInfoResult;
import com.common.business.bizenum.WXActionEnum;
import com.common.business.event.AnalyticsEvent;
import com.common.business.event.WXActionEvent;
import com.common.business.event.UserEvents.LoginUserEvent;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.UrlRouter;
import com.renmera.litta.MainActivityAll;
import com.renmera.litta.SplashActivity;
import com.renmera.login.account.AccountApi;
import com.renmera.login.utils.LogHelper;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.api.ContentTypeEnum;
import com.renmera.net.request.RequestFactory;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.manager.AppManagerHolder;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the share SDK's callback activity so share results can be forwarded to its inherited
 * handler; the activity is short-lived and finishes itself when a flow ends.
 */
public class WXEntryActivity extends WXCallbackActivity {
    private static final String TAG = "WXEntryActivity";
    private IWXAPI wxAPI;
    ProgressDialog dialog;
    /**
     * Filled from the access-token and user-info responses; both stay empty strings until then and
     * are attached to the login and bind events.
     */
    String unionId = "";
    String openId = "";
    PreferenceStore mSP;
    /**
     * Set only by a parsed user-info response; thirdPartyLogin and thirdPartyBind send it to the
     * account API, so they must run after getUserInfo has stored it.
     */
    WXUserInfoBean mWXUserInfo = null;
    /**
     * Requests started through pend are kept here so onDestroy can cancel them; a HashSet ignores
     * adding the same call twice.
     */
    protected Set<Call> callSet = new HashSet<>();
    /**
     * Becomes true once onReq has handled a request, so a later onReq just closes the activity
     * instead of routing again.
     */
    private boolean hasOpenRouter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        // The SDK object is created with the release app id and given the launching intent, which
        // leads to onReq or onResp on this activity.
        wxAPI = WXAPIFactory.createWXAPI(this, AppConfig.WX_APPID_RELEASE);
        wxAPI.handleIntent(getIntent(), this);
        mSP = PreferenceStore.getInstance();

        // Relaxes the StrictMode thread policy for this thread so that no thread-policy violation
        // is reported for work done on it.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // 请求已处理过，直接关闭页面
        if (hasOpenRouter) {
            finish();
            return;
        }

        // Only messages WeChat opens in the app are routed; other request types skip straight to
        // the final finish.
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            if (baseReq instanceof ShowMessageFromWX.Req) {
                ShowMessageFromWX.Req wxReq = (ShowMessageFromWX.Req) baseReq;

                // 从微信消息中获取路由信息并进行跳转
                WXMediaMessage wxMsg = wxReq.message;
                // messageExt carries a JSON object; only its routeUrl decides what happens next,
                // and an empty string or missing key means no navigation.
                String jumpData = wxMsg.messageExt;
                WXAppExtendObject extendObject = (WXAppExtendObject) wxMsg.mediaObject;

                String ROUTE_URL = "routeUrl";
                String ORIGINAL_ID = "originalId";
                try {
                    if (!TextUtils.isEmpty(jumpData)) {
                        JSONObject jsonObject = new JSONObject(jumpData);
                        String routeUrl = jsonObject.optString(ROUTE_URL);
                        String originalId = jsonObject.optString(ORIGINAL_ID);
                        if (!TextUtils.isEmpty(routeUrl)) {
                            // If the main activity is already on the stack the URL is routed
                            // directly; otherwise the splash screen is started with the URL as
                            // intent data so the app can start up first.
                            if (AppManagerHolder.getAppManager().isHasStack(MainActivityAll.class)){
                                new UrlRouter(this).router(routeUrl);
                            } else {
                                Intent splashIntent = new Intent(this, SplashActivity.class);
                                splashIntent.setData(Uri.parse(routeUrl));
                                startActivity(splashIntent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON still brings the app up: the splash screen is opened when the
                    // main activity is missing, but without a route.
                    e.printStackTrace();
                    if (!AppManagerHolder.getAppManager().isHasStack(MainActivityAll.class)){
                        Intent splashIntent = new Intent(this, SplashActivity.class);
                        startActivity(splashIntent);
                    }
                    hasOpenRouter = true;
                }
            }
        }

        LogUtils.d(TAG, "onReq---req.getType=" + baseReq.getType());
        // Marks the request as handled before finishing, whether or not routing happened.
        hasOpenRouter = true;
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtils.d(TAG, "onResp---resp.getType=" + baseResp.getType());

        // Share results are forwarded to the inherited handler so the share SDK's own listeners
        // receive them; this activity then closes.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // 分享结果回调

            if (mWxHandler != null && baseResp != null) {
                try {
                    mWxHandler.getWXEventHandler().onResp(baseResp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finish();
            return;
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // 打开小程序回调

            String extData = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;

            // The mini-program's returned extMsg is only logged.
            if (!TextUtils.isEmpty(extData)) {
                LogUtils.d(TAG, "extraData:" + extData);
            }
            finish();
            return;
        }

        // Only ERR_OK continues the login chain; cancel and denial are announced through
        // WXActionEvent so the waiting screen can react.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (!(baseResp instanceof SendAuth.Resp)){
                                    return;
                    }
                    final String code = ((SendAuth.Resp) baseResp).code;
                    // Removing any pending message before posting a new one with a 100 ms delay
                    // means only the last code in that window is exchanged, e.g. codes at 0 ms and
                    // 50 ms yield one request at about 150 ms.
                    mHandler.removeMessages(MSG_FLITER);
                    Message msg = new Message();
                    msg.what = MSG_FLITER;
                    msg.obj = code;
                    mHandler.sendMessageDelayed(msg, 100);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //  用wx类传递错误信息，用户取消了授权的信息
                    LogUtils.i(TAG, "========================您取消了授权");
                    EventBus.getInstance().post(new WXActionEvent(WXActionEnum.ACTION_USER_CANCEL));
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //唤起微信的授权登录界面，由于权限被拒绝了而退回到授权的页面
                    LogUtils.i(TAG, "========================您拒绝了授权");
                    // 用wx类传递授权错误信息
                    EventBus.getInstance().post(new WXActionEvent(WXActionEnum.ACTION_AUTH_DENIED));
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }

    private static final int MSG_FLITER = 1;
    /**
     * Created on the thread that builds the activity; carries the auth code from onResp into
     * getAccess_token after the delay.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == MSG_FLITER)
            {
                String code = (String) msg.obj;
                LogUtils.i(TAG, "========================微信确认登录返回的code：" + code);
                // ACTION_OK is posted before the token exchange starts, so listeners learn only
                // that authorization succeeded, not that login did.
                EventBus.getInstance().post(new WXActionEvent(WXActionEnum.ACTION_OK));
                getAccess_token(code);
            }
        }
    };

    /**
     * Exchanges the authorization code for an access token and openid with a form request to
     * WeChat's OAuth token endpoint, sending the configured app id and app secret with grant_type
     * authorization_code.
     */
    private void getAccess_token(final String code) {
        ApiInfo apiInfo = new ApiInfo();
        apiInfo.setThirdPrtyUrl("https://api.weixin.qq.com/sns/oauth2/access_token");
        apiInfo.setContentType(ContentTypeEnum.FORM);
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("appid", AppConfig.WX_APPID_RELEASE);
        bodyMap.put("secret", AppConfig.WX_APPSECRET_RELEASE);
        bodyMap.put("code", code);
        bodyMap.put("grant_type", "authorization_code");
        // pend registers the returned call for cancellation; OkHttp invokes the callback on its
        // own thread, so each branch posts its work to the UI thread.
        pend(RequestFactory.getInstance().getThirdPart(apiInfo, bodyMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Failures are logged as a login result when no user is signed in and as a
                        // settings bind result otherwise, both with code -3000.
                        if (!UserInfoManager.isLogin()){
                            LogHelper.logLoginResult(false, -3000, "access_token request fail", LogHelper.LoginType.WX);
                        }else {
                            LogHelper.logBindResult("wx", "settings", false, -3000, "access_token request fail");
                        }
                        LogUtils.i(TAG, "========================getAccess_token onFailure");
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response == null) {
                    finish();
                } else {
                    // The body is read here, off the UI thread, because reading it can block on
                    // the network; readBody returns null when that fails.
                    final String body = readBody(response);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject obj = new JSONObject(body);

                                // getString throws when a field is absent, for example on an error
                                // reply with no access_token, and the catch turns that into
                                // finish.
                                String access_token = obj.getString("access_token");
                                openId = obj.getString("openid");
                                // openId is kept on the activity before the next request so the
                                // later events can carry it.
                                getUserInfo(access_token, openId);
                                LogUtils.i(TAG, "========================getAccess_token onSuccess");
                            } catch (Exception e) {
                                e.printStackTrace();
                                finish();
                            }
                        }
                    });
                }
            }
        }));
    }

    /**
     * Reads the body on OkHttp's thread; null when it cannot be read.
     */
    private static String readBody(Response response) {
        try {
            // string() consumes the body, so it can be called only once per response.
            return response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the WeChat profile for the token and openid, then chooses between binding and
     * logging in.
     */
    private void getUserInfo(final String access, final String openid) {
        ApiInfo apiInfo = new ApiInfo();
        apiInfo.setThirdPrtyUrl("https://api.weixin.qq.com/sns/userinfo");
        apiInfo.setContentType(ContentTypeEnum.FORM);
        HashMap<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("access_token", access);
        bodyMap.put("openid", openid);
        pend(RequestFactory.getInstance().getThirdPart(apiInfo, bodyMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.i(TAG, "========================getUserInfo onFailure");
                        if (!UserInfoManager.isLogin()){
                            LogHelper.logLoginResult(false, -4000, "userinfo request fail", LogHelper.LoginType.WX);
                        }else {
                            LogHelper.logBindResult("wx", "settings", false, -4000, "userinfo request fail");
                        }
                        finish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response == null) {
                    finish();
                } else {
                    final String body = readBody(response);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // fastjson maps the reply into WXUserInfoBean; a null result skips
                                // both branches.
                                WXUserInfoBean wxUserInfo = JSON.parseObject(body, WXUserInfoBean.class);
                                if (wxUserInfo != null) {
                                    mWXUserInfo = wxUserInfo;
                                    unionId = wxUserInfo.unionid;
                                    // Login state is read before the profile is stored, so the
                                    // bind-versus-login choice reflects the state when the reply
                                    // arrived.
                                    boolean isLogin = UserInfoManager.isLogin();
                                    UserInfoManager.getInstance().setWXUserInfo(wxUserInfo);

                                    if (isLogin) {
                                        // 绑定微信
                                        thirdPartyBind();

                                        LogUtils.i(TAG, "========================getUserInfo onSuccess thirdPartyBind openid = " + openid);
                                    } else {
                                        // 微信登录
                                        thirdPartyLogin();

                                        LogUtils.i(TAG, "========================getUserInfo onSuccess thirdPartyLogin openid = " + openid);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                finish();
                            }
                        }
                    });
                }
            }
        }));
    }

    /**
     * Logs in with the WeChat profile and the stored clientId preference.
     */
    private void thirdPartyLogin() {
        pend(AccountApi.INSTANCE.wechatLogin(mWXUserInfo,mSP.getString("clientId"), new ApiCallback<UserInfoResult>(){

            @Override
            public void onSuccess(UserInfoResult result) {
                UserInfoBean userInfo = result.getData();
                // When the server asks for more WeChat details, the openid, unionid, alert text
                // and phone are handed to another screen via ACTION_WX_LOGIN instead of completing
                // login here.
                if (userInfo.isNeed_fill_wechat()){
                    LogUtils.i(TAG, "=====================thirdPartyLogin 1");
                    WXActionEvent event = new WXActionEvent(WXActionEnum.ACTION_WX_LOGIN, openId, unionId);
                    event.put("alertDetail", userInfo.getAlert_detail());
                    event.put("phoneNum", result.getData().getPhone());
                    EventBus.getInstance().post(event);
                }else {
                    // Otherwise login is complete: a LoginUserEvent carries the user and an
                    // analytics event with type wx records it.
                    showToast("登录成功");
                    EventBus.getInstance().post(new LoginUserEvent(userInfo));
                    //登录成功后上报
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type","wx");
                    EventBus.getInstance().post(new AnalyticsEvent("login_success", map));
                    LogUtils.i(TAG, "=====================thirdPartyLogin 2");
                }
                // The activity closes on both branches of a successful response.
                finish();
                LogUtils.e(TAG, "========================thirdPartyLogin 3");

            }

            @Override
            public void onError(ApiResponse response) {
                // The base callback's handling runs first, then the activity closes.
                super.onError(response);
                LogUtils.i(TAG, "========================getUserInfo onError netModel = " + response);
                finish();
            }

            @Override
            public void onFailure(ApiRequest request, ApiCallback callback, Request response) {
                super.onFailure(request, callback, response);
                LogUtils.i(TAG, "========================getUserInfo onFailure 2");
                finish();
            }
        }));
    }

    /**
     * Binds the WeChat profile to the signed-in account; on success ACTION_WX_BIND carries openId
     * and unionId to listeners.
     */
    private void thirdPartyBind() {
        pend(AccountApi.INSTANCE.wechatBind(mWXUserInfo, new ApiCallback<UserInfoResult>(){

            @Override
            public void onSuccess(UserInfoResult result) {
                showToast("绑定成功");
                EventBus.getInstance().post(new WXActionEvent(WXActionEnum.ACTION_WX_BIND, openId, unionId));
                finish();
                LogUtils.e(TAG, "========================thirdPartyLogin");
            }

            @Override
            public void onError(ApiResponse response) {
                super.onError(response);
                finish();
            }

            @Override
            public void onFailure(ApiRequest request, ApiCallback callback, Request response) {
                super.onFailure(request, callback, response);
                finish();
            }
        }));
    }

    public void showToast(String title) {
        ToastUtils.showShort(title);
    }

    protected void pend(Call call) {
        // Null calls are dropped, so callSet holds only real request handles.
        if (call != null) {
            callSet.add(call);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (dialog != null) {
            dialog.dismiss();
        }
        // Only calls whose isExecuted reports true are cancelled; a call created but never run
        // stays in the set untouched.
        if (callSet.size() > 0) {
            for (Call call : callSet) {
                if (call.isExecuted()) {
                    if (call != null) {
                        call.cancel();
                    }
                }
            }
        }
        if (mHandler != null)
        {
            // Dropping a pending MSG_FLITER message keeps a delayed auth code from starting
            // requests after the activity is gone.
            mHandler.removeMessages(MSG_FLITER);
        }
        if (wxAPI != null)
        {
            // The SDK registration is released and the object detached from this activity.
            wxAPI.unregisterApp();
            wxAPI.detach();
        }
    }
}
