package com.common.business.bean.user;

/**
 * The user status answer; callers only need that it arrived.
 */
public class UserInfoStatusResponse {
}
