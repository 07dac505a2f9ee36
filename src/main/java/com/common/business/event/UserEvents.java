/*
 * Event types for user session changes: two carry a UserInfoBean, LogoutEvent carries nothing, and
 * two carry a reLogin flag.
 */
package com.common.business.event;

import com.common.business.bean.UserInfoBean;

public class UserEvents {
    public static class LoginUserEvent {
        public UserInfoBean loginUser;

        public LoginUserEvent(UserInfoBean loginUser) {
            this.loginUser = loginUser;
        }
    }

    public static class UserInfoEvent {
        public UserInfoBean userInfo;

        public UserInfoEvent(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }
    }

    public static class LogoutEvent {

    }

    public static class ReLoginEvent {
        /**
         * Defaults to true, so the no-argument constructor gives true and only the boolean
         * constructor can set false.
         */
        private boolean reLogin = true;

        public ReLoginEvent() {

        }

        public ReLoginEvent(boolean reLogin) {
            this.reLogin = reLogin;
        }

        public boolean isReLogin() {
            return reLogin;
        }

    }

    public static class ReLoginRequestEvent {
        /**
         * Same true default as ReLoginEvent, and the same rule that only the overloaded
         * constructor can set it false.
         */
        private boolean reLogin = true;

        public ReLoginRequestEvent() {

        }

        public ReLoginRequestEvent(boolean reLogin) {
            this.reLogin = reLogin;
        }

        public boolean isReLogin() {
            return reLogin;
        }

    }

}
