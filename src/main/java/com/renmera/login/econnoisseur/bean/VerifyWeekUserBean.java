/*
 * Response carrying one flag under data; getData returns null when data was never set, so a caller
 * must check it before reading isLimitSmsLogin.
 */
package com.renmera.login.econnoisseur.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 周卡（体验卡）用户校验结果：limitSmsLogin 为 true 时该用户只能用验证码登录
 */
public class VerifyWeekUserBean extends CommonResponse {

    private VerifyWeekUserData data;

    public VerifyWeekUserData getData() {
        return data;
    }

    public static class VerifyWeekUserData {
        private boolean limitSmsLogin;

        public boolean isLimitSmsLogin() {
            return limitSmsLogin;
        }
    }
}
