/*
 * Reaches the profile through two levels, getData().getUser_info(), reusing UserInfoBean's detail
 * type; either level can be null, so check both.
 */
package com.common.business.bean.user;

import com.common.business.bean.UserInfoBean;

/**
 * The user detail answer: data.user_info.
 */
public class UserMessageResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private UserInfoBean.UserInfoDetail user_info;

        public UserInfoBean.UserInfoDetail getUser_info() {
            return user_info;
        }
    }
}
