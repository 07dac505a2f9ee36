/*
 * Reads the logged-in user's id from UserInfoManager.
 */
package com.renmera.webview.appoint;

import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;

/**
 * 当前登录用户的 id，未登录为空串
 */
public class UserIdHelper {

    public static String getUserId() {
        UserInfoBean user = UserInfoManager.getInstance().getUserInfo();
        // Both a missing user and a null id give an empty string, so callers never get null.
        return user == null || user.getUser_id() == null ? "" : user.getUser_id();
    }
}
