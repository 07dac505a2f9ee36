/*
 * Hosts the login steps as fragments in one container: the fragments report input through the
 * three listener interfaces, the activity calls the risk-control and account APIs through pend,
 * swaps in the next step with showStep, and sends each successful sign-in started here, except
 * WeChat's, through onLoginSuccess. mPhone carries the number from the first step to the password
 * and week-card checks and is kept across recreation in the saved state; mRouterUrl is the page to
 * open afterwards.
 */
package com.renmera.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.common.business.AppConfig;
import com.common.business.base.BaseActivity;
import com.common.business.bean.UserInfoBean;
import com.common.business.bean.user.UserInfoResult;
import com.common.business.businessrouter.IJSbridgeCallback;
import com.common.business.event.UserEvents;
import com.common.business.manager.UserInfoManager;
import com.common.business.router.RouterPaths;
import com.common.business.router.UrlRouter;
import com.common.business.util.CommonUtil;
import com.renmera.login.R;
import com.renmera.login.account.AccountApi;
import com.renmera.login.econnoisseur.HitThiefManager;
import com.renmera.login.econnoisseur.RiskControlApi;
import com.renmera.login.econnoisseur.RiskControlDialogs;
import com.renmera.login.econnoisseur.bean.RiskControlBean;
import com.renmera.login.fragment.InputCaptchaFragment;
import com.renmera.login.fragment.InputPwdFragment;
import com.renmera.login.fragment.LoginFirstFragment;
import com.renmera.login.fragment.LoginFragment;
import com.renmera.login.model.bean.RegisterResultBean;
import com.renmera.login.utils.AliPayAuthHelper;
import com.renmera.login.utils.LogHelper;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.api.SystemErrorEnum;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.tools.json.JsonUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 登录注册页：输入手机号（风控校验）→ 已注册的用验证码或密码登录，未注册的用验证码注册；
 * 成功后保存用户和 token，发出登录事件并关闭
 */
@Route(path = RouterPaths.MODULE_LOGIN_PAGE_LOGIN)
public class LoginRegisterActivity extends BaseActivity implements LoginFirstFragment.LoginFragmentListener,
        InputCaptchaFragment.CaptchaSubmitListener, InputPwdFragment.PwdSubmitListener {

    /**
     * 验证码用途：登录（LoginFragment 的验证码页）与注册
     */
    public static final int CAPTCHA_TYPE_LOGIN = 0;
    /**
     * onCaptchaSubmit tests only this value; any other captchaType, CAPTCHA_TYPE_LOGIN included,
     * takes the captcha-login path.
     */
    public static final int CAPTCHA_TYPE_REGISTER = 3;

    /**
     * Set when the first step submits and null before that on a fresh start; passwordLogin and the
     * week-card check send it.
     */
    private String mPhone;
    private String mRouterUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_login_register);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Not put in the state bundle: the intent, and so this extra, is read again on every
            // create, recreation included.
            mRouterUrl = extras.getString("router_url");
        }
        LogHelper.onLoginOrRegisterEnter();
        // Only the first create adds the first step; after recreation the fragment manager
        // restores the shown step and its back stack, and adding again would stack a second
        // fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment_container, LoginFirstFragment.newInstance(mSP.getString("phone_num")))
                    .commitAllowingStateLoss();
        } else {
            mPhone = savedInstanceState.getString("login_phone");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("login_phone", mPhone);
    }

    /**
     * Each step replaces the current one and goes on the back stack, so Back returns to the
     * previous step. commitAllowingStateLoss lets a network callback that arrives after
     * onSaveInstanceState commit without IllegalStateException, though that step is lost if the
     * activity is then recreated.
     */
    private void showStep(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment_container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void onPhoneNumberSubmit(final String phoneNumber) {
        mPhone = phoneNumber;
        pend(RiskControlApi.verifyUserAndDevice(phoneNumber, null, null, new ApiCallback<RiskControlBean>() {
            @Override
            public void onSuccess(RiskControlBean data) {
                // Only an explicit refusal blocks: data and its inner data both present with
                // isAllowLogin false shows the risk-control dialog; a null body or null inner data
                // goes on to the registration check.
                if (data != null && data.getData() != null && !data.getData().isAllowLogin()) {
                    RiskControlDialogs.showRiskControlDialog(LoginRegisterActivity.this, data.getData());
                } else {
                    checkRegister(phoneNumber);
                }
            }

            @Override
            public void onError(ApiResponse apiResponse) {
                // Only the risk-control error code shows the dialog, parsed from the error's
                // string data; if that does not parse, the dialog gets null. Other errors do
                // nothing here.
                if (apiResponse.getCode() == SystemErrorEnum.ERROR_RISK_CONTROL.getCode()) {
                    RiskControlBean bean = JsonUtils.deserialize(apiResponse.getStrData(), RiskControlBean.class);
                    RiskControlDialogs.showRiskControlDialog(LoginRegisterActivity.this, bean == null ? null : bean.getData());
                }
            }
        }));
    }

    private void checkRegister(final String phone) {
        pend(AccountApi.INSTANCE.isRegister(phone, new ApiCallback<RegisterResultBean>() {
            @Override
            public void onSuccess(RegisterResultBean data) {
                // A registered number gets the login step; a null inner result counts as not
                // registered and opens the registration captcha.
                if (data.getData() != null && data.getData().isRegister()) {
                    showStep(LoginFragment.newInstance(phone));
                } else {
                    LogHelper.logRegisterEnter();
                    showStep(InputCaptchaFragment.newInstance(phone, InputCaptchaFragment.SMS_TYPE_REGISTER, CAPTCHA_TYPE_REGISTER));
                }
            }
        }));
    }

    @Override
    public void onCaptchaSubmit(final String phone, String captcha, int captchaType) {
        if (captchaType == CAPTCHA_TYPE_REGISTER) {
            pend(AccountApi.INSTANCE.register(phone, captcha, new ApiCallback<UserInfoResult>() {
                @Override
                public void onSuccess(UserInfoResult data) {
                    LogHelper.logRegisterResult(true, 0, "success");
                    onLoginSuccess(data, LogHelper.LoginType.CAPTCHA);
                }

                @Override
                public void onError(ApiResponse apiResponse) {
                    LogHelper.logRegisterResult(false, apiResponse.getCode(), apiResponse.getMsg());
                    // Clears the typed code so the user can enter it again.
                    clearCaptcha();
                }
            }));
            // Ends here so a registration never also runs captchaLogin below.
            return;
        }
        pend(AccountApi.INSTANCE.captchaLogin(phone, captcha, new ApiCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult data) {
                // Milliseconds since HitThiefManager.beingMillis: a start of 10,000 and a success
                // at 25,500 give 15,500, which both the success log and the user tag receive.
                long useTime = System.currentTimeMillis() - HitThiefManager.beingMillis;
                HitThiefManager.logCaptchaVerifySuccess(phone, useTime);
                HitThiefManager.tagUserStatusWhenCaptchaVerifySuccess(useTime);
                onLoginSuccess(data, LogHelper.LoginType.CAPTCHA);
            }

            @Override
            public void onError(ApiResponse apiResponse) {
                HitThiefManager.logCaptchaVerifyFail(phone);
                HitThiefManager.tagUserStatusWhenCaptchaVerifyFail();
                LogHelper.logLoginResult(false, apiResponse.getCode(), apiResponse.getMsg(), LogHelper.LoginType.CAPTCHA);
                clearCaptcha();
            }
        }));
    }

    /**
     * The captcha page is either the current step or the first tab of LoginFragment.
     */
    private void clearCaptcha() {
        // The step in the container is checked first, then, if it is another fragment, each of its
        // child fragments; every captcha child found is cleared, and an empty container does
        // nothing.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container);
        if (current instanceof InputCaptchaFragment) {
            ((InputCaptchaFragment) current).clearColde();
        } else if (current != null) {
            for (Fragment child : current.getChildFragmentManager().getFragments()) {
                if (child instanceof InputCaptchaFragment) {
                    ((InputCaptchaFragment) child).clearColde();
                }
            }
        }
    }

    @Override
    public void onPwdSubmit(final String pwd, String confirmPwd) {
        // A week-card user may not sign in with a password: the captcha verification is shown instead.
        HitThiefManager.checkIfWeekCardUser(mPhone, new HitThiefManager.WeekCardResultCallback() {
            @Override
            public void onGotResult(boolean isWeekCardUser) {
                // The answer can arrive after the user has left; a finishing activity does nothing
                // with it.
                if (isFinishing()) {
                    return;
                }
                // Logged as a failed password login, then the login captcha step is shown with
                // CAPTCHA_TYPE_LOGIN, so its submit goes to captchaLogin rather than register.
                if (isWeekCardUser) {
                    LogHelper.logLoginResult(false, LogHelper.LOGIN_ERROR_CODE_PWD_NEED_CAPTCHA,
                            LogHelper.LOGIN_ERROR_MSG_PWD_NEED_CAPTCHA, LogHelper.LoginType.PWD);
                    CommonUtil.TipError(LoginRegisterActivity.this, "该账号需使用验证码登录");
                    showStep(InputCaptchaFragment.newInstance(mPhone, InputCaptchaFragment.SMS_TYPE_LOGIN, CAPTCHA_TYPE_LOGIN));
                } else {
                    passwordLogin(pwd);
                }
            }
        });
    }

    private void passwordLogin(String pwd) {
        // Sends the number kept from the first step, not one taken from the password step.
        pend(AccountApi.INSTANCE.passwordLogin(mPhone, pwd, new ApiCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult data) {
                onLoginSuccess(data, LogHelper.LoginType.PWD);
            }

            @Override
            public void onError(ApiResponse apiResponse) {
                LogHelper.logLoginResult(false, apiResponse.getCode(), apiResponse.getMsg(), LogHelper.LoginType.PWD);
            }
        }));
    }

    /**
     * Stores the user (and with it the token), tells the app, opens the page asked for and closes.
     */
    private void onLoginSuccess(UserInfoResult result, LogHelper.LoginType type) {
        UserInfoBean user = result.getData();
        // The user is stored before the login event is posted, so subscribers already find it in
        // UserInfoManager; the target page is opened before finish, while this activity can still
        // start it.
        UserInfoManager.getInstance().setLoginUserInfo(user);
        UserInfoManager.saveLastLoginTime();
        LogHelper.logLoginResult(true, 0, "success", type);
        showToast("登录成功");
        EventBus.getInstance().post(new UserEvents.LoginUserEvent(user));
        UserInfoManager.refreshLoginState();
        // Nothing is routed when no router_url came with the intent or it was empty.
        if (!TextUtils.isEmpty(mRouterUrl)) {
            new UrlRouter(this).router(mRouterUrl);
        }
        finish();
    }

    @Override
    public void onWechatAuth() {
        // Without WeChat installed no request is sent; the failure is shown and logged with the
        // not-installed code.
        if (!CommonUtil.isWXAppInstalled(this)) {
            CommonUtil.TipError(this, "未安装微信");
            LogHelper.logLoginResult(false, LogHelper.LOGIN_ERROR_CODE_NOT_INSTALL, LogHelper.LOGIN_ERROR_MSG_NOT_INSTALL, LogHelper.LoginType.WX);
            return;
        }
        // WXEntryActivity takes the answer and signs in with it.
        SendAuth.Req req = new SendAuth.Req();
        // Asks WeChat for user-info authorization, as its open SDK defines the scope.
        req.scope = "snsapi_userinfo";
        WXAPIFactory.createWXAPI(this, AppConfig.WX_APPID_RELEASE).sendReq(req);
    }

    @Override
    public void onAlipayAuth() {
        AliPayAuthHelper.aliPayAuth(this, new IJSbridgeCallback() {
            @Override
            public void init(Context context) {
            }

            @Override
            public Object getCallback() {
                return null;
            }

            @Override
            public void callback(Object data) {
                JSONObject auth = (JSONObject) data;
                // Both values must match: a resultStatus of 9000 with any resultCode other than
                // 200, or any other status, counts as failed and is shown and logged.
                if ("9000".equals(auth.getString("resultStatus")) && "200".equals(auth.getString("resultCode"))) {
                    alipayLogin(auth);
                } else {
                    CommonUtil.TipError(LoginRegisterActivity.this, LogHelper.LOGIN_ERROR_MSG_ALIPAY_AUTH_FAIL);
                    LogHelper.logLoginResult(false, LogHelper.LOGIN_ERROR_CODE_ALIPAY_AUTH_FAIL,
                            LogHelper.LOGIN_ERROR_MSG_ALIPAY_AUTH_FAIL, LogHelper.LoginType.ALIPAY);
                }
            }
        });
    }

    private void alipayLogin(JSONObject auth) {
        // Sends five fields of the Alipay answer; fastjson's getString passes a missing one as
        // null.
        pend(AccountApi.INSTANCE.aliLogin(auth.getString("authCode"), auth.getString("alipayOpenId"), auth.getString("userId"),
                auth.getString("targetId"), auth.getString("clientId"), new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // This call answers with raw JSON text, parsed here into the same
                        // UserInfoResult the other logins receive.
                        onLoginSuccess(JsonUtils.deserialize(data, UserInfoResult.class), LogHelper.LoginType.ALIPAY);
                    }
                }));
    }
}
