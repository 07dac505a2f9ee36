/*
 * Holds the global state for judging whether a login looks suspicious, all in static fields shared
 * across the process. The config and a "captcha passed" flag are restored from PreferenceStore
 * when the class first loads. setEconnoisseurBean writes the config back there. A login flow calls
 * logCaptchaVerifyBegin with a start time, then one of the tag methods to record the outcome and
 * reset that start time, and the log methods to post TrackEvents. checkIfWeekCardUser asks the
 * server whether SMS login is limited for a phone.
 */
package com.renmera.login.econnoisseur;

import android.text.TextUtils;

import com.common.business.event.TrackEvent;
import com.common.business.manager.UserInfoManager;
import com.renmera.login.econnoisseur.bean.EconnoisseurConfig;
import com.renmera.login.econnoisseur.bean.VerifyWeekUserBean;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.request.RequestFactory;
import com.renmera.sdk.common.preference.PreferenceStore;
import com.renmera.sdk.common.event.bus.EventBus;
import com.renmera.sdk.common.tools.json.JsonUtils;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ProcessUtil;

import java.util.HashMap;

import okhttp3.Request;

/**
 * 鹰眼总控
 */

public class HitThiefManager {

    private static final String LOG_TAG = "HitThief";

    // 记录消耗时间
    public static long beingMillis = 0L;

    // 是否处于测试组，目前始终为 true
    public static boolean inTestGroup() {
        // Returns true unconditionally.
        return true;
    }

    // 鹰眼功能的配置
    private static EconnoisseurConfig econnoisseurBean;
    // 本用户在多次登录验证码中有验证成功的通过记录
    private static boolean hasCaptchaVerifyPass = false;
    // 本用户被悬疑
    private static boolean isSuspicious = false;

    private static final String SP_KEY_ECONNOISSEUR_CONFIG = "econnoisseur_config";
    private static final String SP_KEY_ECONNOISSEUR_HAS_CAPTCHA_PASS = "econnoisseur_has_captcha_pass";


    static {
        // Runs once on first use of the class; the config is rebuilt only when the stored JSON is
        // non-empty, otherwise it stays null and config-based checks return false.
        String configFromSp = PreferenceStore.getInstance().getString(SP_KEY_ECONNOISSEUR_CONFIG);
        logDebug( HitThiefManager.LOG_TAG, "init config from sp: " + configFromSp );
        if (!TextUtils.isEmpty(configFromSp)) {
            econnoisseurBean = JsonUtils.deserialize( configFromSp, EconnoisseurConfig.class );
        }

        hasCaptchaVerifyPass = PreferenceStore.getInstance().getBoolean( SP_KEY_ECONNOISSEUR_HAS_CAPTCHA_PASS );
        logDebug( HitThiefManager.LOG_TAG, "init from sp: " + configFromSp + "\ncaptcha pass=" + hasCaptchaVerifyPass );
    }

    public static EconnoisseurConfig getEconnoisseurBean() {
        return econnoisseurBean;
    }

    public static void setEconnoisseurBean( EconnoisseurConfig econnoisseurBean ) {
        // A null config is ignored, keeping the current one in memory and in storage.
        if (econnoisseurBean == null) {
            return;
        }
        HitThiefManager.econnoisseurBean = econnoisseurBean;

        // 配置缓存到 sp
        String configJson = JsonUtils.serialize( econnoisseurBean );
        logDebug( HitThiefManager.LOG_TAG, "setEconnoisseurBean, save in sp: " + configJson );
        PreferenceStore.getInstance().setString( SP_KEY_ECONNOISSEUR_CONFIG, configJson );
    }

    public static boolean hasCaptchaVerifyPass() {
        return hasCaptchaVerifyPass;
    }

    public static boolean isSuspicious() {
        return isSuspicious;
    }

    public static boolean isOldUser() {
        // setUserFirstVersion runs before getFirstVersion is read.
        UserInfoManager.getInstance().setUserFirstVersion();
        String firstAppVersion = UserInfoManager.getFirstVersion();
        logDebug( LOG_TAG, "isOldUser: firstVersion=" + firstAppVersion );
        // 首次安装版本低于 3.4.7 视为老用户
        if (!TextUtils.isEmpty(firstAppVersion) && ProcessUtil.compareVersion(firstAppVersion, "3.4.7") < 0) {
            logDebug( LOG_TAG, "isOldUser: old user not hit" );
            return true;
        }
        return false;
    }

    public interface WeekCardResultCallback {
        void onGotResult(boolean isWeekCardUser);
    }

    /**
     * The callback must be non-null and gets one answer: the server flag on success, false on an
     * error or a failed request.
     */
    public static void checkIfWeekCardUser( String phone, final WeekCardResultCallback callback ) {
        WeekCardApiInfo custom = new WeekCardApiInfo("lens/conduct/app/api/dubbo/v1/rights/verifyDevice");

        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", phone);

        RequestFactory.getInstance().post(custom, params, new ApiCallback<VerifyWeekUserBean>() {
            @Override
            public void onSuccess( VerifyWeekUserBean data ) {
                // A missing response, missing data or a false flag all give false.
                boolean isWeekCardUser = data != null && data.getData() != null && data.getData().isLimitSmsLogin();
                logDebug("checkIfWeekCardUser", "onSuccess--isWeekCardUser=" + isWeekCardUser );
                callback.onGotResult( isWeekCardUser);
            }

            @Override
            public void onError(ApiResponse apiResponse) {
                super.onError(apiResponse);
                callback.onGotResult(false);
            }

            @Override
            public void onFailure(ApiRequest apiRequest, ApiCallback apiCallback, Request response) {
                super.onFailure(apiRequest, apiCallback, response);
                callback.onGotResult(false);
            }
        });
    }

    /**
     * 判断是否需要对一个用户进行二次鹰眼判定
     *
     * @return
     */
    public static boolean verifyAgainForSuspicious() {
        if (econnoisseurBean != null) {
            // With no config loaded, a second check is never requested.
            return econnoisseurBean.iscUserSwitch();
        }
        return false;
    }

    /**
     * 验证码验证成功,打上用户标签
     */
    // 注意:成功后 1. 一定要清空beingMillis 2. 把成功标记写到sp文件中.
    public static void tagUserStatusWhenCaptchaVerifySuccess( long useTime) {
        logDebug( LOG_TAG, "tagUserStatusWhenCaptchaVerifySuccess: millis=" + useTime );
        // clear beingMillis
        beingMillis = 0L;
        hasCaptchaVerifyPass = true;
        // Example: thresholdTime 30 gives 30,000 ms, so a 45,000 ms verification marks the user
        // suspicious and 30,000 ms does not.
        isSuspicious = econnoisseurBean != null && useTime > (econnoisseurBean.getThresholdTime() * 1000);
        // Only the pass flag is persisted; isSuspicious is not.
        PreferenceStore.getInstance().setBoolean(SP_KEY_ECONNOISSEUR_HAS_CAPTCHA_PASS, hasCaptchaVerifyPass);
    }

    /**
     * 验证码验证失败, 打上用户标签
     */
    public static void tagUserStatusWhenCaptchaVerifyFail() {
        logDebug( LOG_TAG, "tagUserStatusWhenCaptchaVerifyFail:" );
        beingMillis = 0L;
        // A failure clears the pass flag but leaves isSuspicious as it was.
        hasCaptchaVerifyPass = false;
        PreferenceStore.getInstance().setBoolean(SP_KEY_ECONNOISSEUR_HAS_CAPTCHA_PASS, hasCaptchaVerifyPass);
    }
    /**
     * 用户进入验证码输入界面, 统计
     */
    @Deprecated
    public static void logCaptchaVerifyBegin( String phone ) {
        logDebug( LOG_TAG, "logCaptchaVerifyBegin" );
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        TrackEvent trackEvent = new TrackEvent("exper_card_user",map);
        EventBus.getInstance().post(trackEvent);
    }

    public static void logCaptchaVerifyBegin( String phone, long beginMillis ) {
        logDebug( LOG_TAG, "logCaptchaVerifyBegin" );
        // Stores the start time for the caller to compute the elapsed time later; the deprecated
        // overload skips this step.
        HitThiefManager.beingMillis = beginMillis;
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        EventBus.getInstance().post(new TrackEvent("exper_card_user",map));
    }

    /**
     * 鹰眼验证通过后的统计
     *
     * @param phone
     */
    public static void logCaptchaVerifySuccess( String phone, long useTime ) {
        // Truncated to whole seconds, so 45,900 ms is reported as 45.
        int useSeconds = (int) (useTime/1000);
        // Same threshold rule as tagUserStatusWhenCaptchaVerifySuccess, computed locally; the
        // isSuspicious field is not changed.
        boolean isSuspiciousUser = econnoisseurBean != null && useTime > (econnoisseurBean.getThresholdTime() * 1000);
        logDebug( LOG_TAG, "logCaptchaVerifySuccess--seconds=" + useSeconds);
        // 1. status统计
        HashMap<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("status","1");
        EventBus.getInstance().post(new TrackEvent("exper_card_user_login_status",map));

        // 2. statistics统计
        HashMap<String,String> map2 = new HashMap<>();
        map2.put("phone", phone);
        map2.put("time",""+useSeconds);
        map2.put("suspicious_user", isSuspiciousUser ? "1" : "0");
        EventBus.getInstance().post(new TrackEvent("exper_card_user_login_statistics",map2));
    }

    /**
     * 鹰眼验证失败后的统计
     *
     * @param phone
     */
    public static void logCaptchaVerifyFail( String phone ) {
        logDebug( LOG_TAG, "logCaptchaVerifyFail" );
        HashMap<String,String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("status","0");
        EventBus.getInstance().post(new TrackEvent("exper_card_user_login_status",map));
    }

    public static void logDebug(String tag, String content) {
        // Every line is logged under LOG_TAG, with the given tag folded into the message as a
        // prefix.
        LogUtils.d(LOG_TAG, tag + " " + "--- " + content);
    }
}
