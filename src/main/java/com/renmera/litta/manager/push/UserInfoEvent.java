/*
 * Carries a UserInfoBean; AppStatusService re-posts user info inside it as a sticky event.
 */
package com.renmera.litta.manager.push;

import com.common.business.bean.UserInfoBean;

/**
 * @className UserInfoEvent
 * Description 这个是中转类
 *
 */

public class UserInfoEvent {

    public UserInfoBean userInfo;


    public UserInfoEvent(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
