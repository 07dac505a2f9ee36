/*
 * Pulls the signed-in user's id, nickname and phone from the UserInfoManager singleton for log
 * records. Each getter returns null whenever the user info, or its nested detail, is absent. The
 * two Cache getters always return null.
 */
package com.renmera.log.collector;

import androidx.annotation.Nullable;

import com.common.business.bean.UserInfoBean;
import com.common.business.manager.UserInfoManager;

public class UserInfoCollector {

    public static @Nullable
    String getUserId() {
        // The user info is fetched anew on each call. A null bean means none is held, and null is
        // returned.
        UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            return userInfoBean.getUser_id();
        }
        return null;
    }

    public static @Nullable
    String getUserIdCache() {
        // Always null, so callers must handle null here even when getUserId returns a value.
        return null;
    }

    public static @Nullable
    String getUserNick() {
        UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            // Nickname and phone sit in the nested detail object, so both the bean and its detail
            // must be non-null to get a value.
            UserInfoBean.UserInfoDetail userInfoDetail = userInfoBean.getUserInfoDetail();
            if (userInfoDetail != null) {
                return userInfoDetail.getUser_name();
            }
        }
        return null;
    }

    public static @Nullable
    String getUserNickCache() {
        return null;
    }

    public static @Nullable
    String getUserPhone() {
        UserInfoBean userInfoBean = UserInfoManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            UserInfoBean.UserInfoDetail userInfoDetail = userInfoBean.getUserInfoDetail();
            if (userInfoDetail != null) {
                return userInfoDetail.getPhone();
            }
        }
        return null;
    }
}
