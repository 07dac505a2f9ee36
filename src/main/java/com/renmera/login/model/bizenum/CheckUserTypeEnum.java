/*
 * Two account checks for a code send, each carrying a fixed int code that getCode returns.
 */
package com.renmera.login.model.bizenum;

/**
 * 发送验证码时对手机号的账号校验：须已注册，或须未注册
 */
public enum CheckUserTypeEnum {
    CHECK_HAS_USER(1),
    CHECK_NO_USER(2);

    private final int code;

    CheckUserTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
