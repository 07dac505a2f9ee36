package com.renmera.login.account;

/**
 * 获取验证码的常量
 */
public class CaptchaConstants {
    /**
     * 获取验证码时间，单位秒
     */
    public static final int GET_CAPTCHA_DURATION = 60;

    /**
     * 验证码倒计时结束后，是否需要显示验证码提醒语
     */
    public static boolean sNeedShowCaptchaTips = false;

    /**
     * 保存最后一次发送验证码的时间
     */
    public static final String KEY_LAST_CAPTCHA_TIME = "com.renmera.last.captcha.time";
}
