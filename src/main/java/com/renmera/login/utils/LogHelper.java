/*
 * Sends login, register, bind, kick-out and auto-login events to the business log, with fixed
 * error codes and messages for the failure cases. Three named timers link entry and result.
 * onLoginOrRegisterEnter starts the login and register timers, and logBindEnter starts the bind
 * timer. The matching result methods stop them and log the duration, so each result call should
 * follow its entry call.
 */
package com.renmera.login.utils;

import com.renmera.log.LeoLog;
import com.renmera.log.utils.DurationRecorder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册相关日志记录
 */
public final class LogHelper {
    /**
     * Error codes passed as the code argument of the result methods, each paired with the message
     * constant of the same suffix below.
     */
    public static final int LOGIN_ERROR_CODE_NOT_INSTALL = -1000;
    public static final int LOGIN_ERROR_CODE_PWD_NEED_CAPTCHA = -2000;
    public static final int LOGIN_ERROR_CODE_WX_ACCESS_TOKEN = -3000;
    public static final int LOGIN_ERROR_CODE_WX_USER_INFO = -4000;
    public static final int LOGIN_ERROR_CODE_ALIPAY_AUTH_FAIL = -7000;

    public static final String LOGIN_ERROR_MSG_NOT_INSTALL = "not install";
    public static final String LOGIN_ERROR_MSG_PWD_NEED_CAPTCHA = "need code login";
    public static final String LOGIN_ERROR_MSG_WX_ACCESS_TOKEN = "access_token request fail";
    public static final String LOGIN_ERROR_MSG_WX_USER_INFO = "userinfo request fail";
    public static final String LOGIN_ERROR_MSG_ALIPAY_AUTH_FAIL = "授权失败";

    public static final String DURATION_LOGIN = "duration_login";
    public static final String DURATION_REGISTER = "duration_register";
    public static final String DURATION_BIND = "duration_bind";

    /**
     * Each type carries the short string written as the scene and as the bracketed prefix of msg.
     */
    public enum LoginType {
        CAPTCHA("captcha"),
        PWD("password"),
        WX("wx"),
        ALIPAY("alipay");

        String value;
        LoginType(String value) {
            this.value = value;
        }
    }

    /**
     * 登录注册入口的统计
     */
    public static void onLoginOrRegisterEnter() {
        // Starts both timers; logLoginResult stops the login one and logRegisterResult stops the
        // register one.
        DurationRecorder.start(DURATION_LOGIN);
        DurationRecorder.start(DURATION_REGISTER);
    }

    /**
     * 登录入口
     * @param type 登录方式
     */
    public static void logLoginEnter(LoginType type) {
        // A null type logs nothing at all, here and in logLoginResult.
        if (type == null) {
            return;
        }

        LeoLog.business()
                .element("Login")
                .arg("enter")
                .appendArgs("scene", type.value)
                .log();
    }

    /**
     * 登录结果
     * @param success 成功失败
     * @param code 错误code
     * @param msg 信息
     * @param type 登录方式
     */
    public static void logLoginResult(boolean success, int code, String msg, LoginType type) {
        if (type == null) {
            return;
        }

        JSONObject args = new JSONObject();
        try {
            args.put("status", success ? "success" : "fail");
            args.put("code", code);
            // For example, a PWD failure with msg need code login becomes [password]need code
            // login.
            args.put("msg", "[" + type.value + "]" + msg);
            args.put("scene", type.value);
            // The duration is measured from the last onLoginOrRegisterEnter.
            args.put("duration", DurationRecorder.stop(DURATION_LOGIN));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LeoLog.logBusiness("Login", "result", args);
    }

    /**
     * 注册入口
     */
    public static void logRegisterEnter() {
        // No extra args are sent with this event.
        LeoLog.logBusiness("Register", "enter", null);
    }

    /**
     * 注册结果
     * @param success 成功
     * @param code 错误码
     * @param msg 错误信息
     */
    public static void logRegisterResult(boolean success, int code, String msg) {
        JSONObject args = new JSONObject();
        try {
            args.put("status", success ? "success" : "fail");
            args.put("code", code);
            args.put("msg", msg);
            args.put("duration", DurationRecorder.stop(DURATION_REGISTER));
            // The channel is always the fixed value unknown.
            args.put("registerChannel", "unknown");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        LeoLog.logBusiness("Register", "result", args);
    }

    /**
     * 被挤下线
     */
    public static void logKickOutResult(String msg) {
        JSONObject args = new JSONObject();
        try {
            // The kick-out message is sent under the scene key.
            args.put("scene", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LeoLog.logBusiness("KickOut", "result", args);
    }

    /**
     * 自动登录
     */
    public static void logAutoLogin(boolean success, int code, String msg) {
        JSONObject args = new JSONObject();
        try {
            args.put("status", success ? "success" : "fail");
            args.put("code", code);
            args.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Auto-login has no timer, so no duration is sent.
        LeoLog.logBusiness("Login", "autoLogin", args);
    }

    /**
     * 绑定入口
     * @param type 绑定类型
     * @param scene 触发场景
     */
    public static void logBindEnter(String type, String scene) {
        JSONObject args = new JSONObject();
        try {
            args.put("type", type);
            args.put("scene", scene);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The timer starts before the enter event is sent, so the logged bind duration runs from
        // this call until logBindResult.
        DurationRecorder.start(DURATION_BIND);
        LeoLog.logBusiness("Bind", "enter", args);
    }

    /**
     * 绑定结果
     * @param type 绑定类型
     * @param scene 触发场景
     */
    public static void logBindResult(String type, String scene, boolean success, int code, String msg) {
        JSONObject args = new JSONObject();
        try {
            args.put("status", success ? "success" : "fail");
            args.put("code", code);
            args.put("msg", msg);
            args.put("type", type);
            args.put("scene", scene);
            args.put("duration", DurationRecorder.stop(DURATION_BIND));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LeoLog.logBusiness("Bind", "result", args);
    }

}
