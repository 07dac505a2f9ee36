package com.common.business.bizenum;

/**
 * What a WeChat answer means for the screen that asked: cancelled, denied, done, or a login/bind with the
 * user's openId and unionId.
 */
public enum WXActionEnum {
    ACTION_USER_CANCEL,
    ACTION_AUTH_DENIED,
    ACTION_OK,
    ACTION_WX_LOGIN,
    ACTION_WX_BIND
}
