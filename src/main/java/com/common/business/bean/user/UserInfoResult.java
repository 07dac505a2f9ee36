package com.common.business.bean.user;

import com.common.business.bean.UserInfoBean;

/**
 * A login-type answer carrying the user.
 */
public class UserInfoResult {

    private UserInfoBean data;

    public UserInfoBean getData() {
        return data;
    }
}
