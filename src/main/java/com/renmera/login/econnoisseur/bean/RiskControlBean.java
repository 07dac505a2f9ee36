/*
 * Response whose data part says whether login is allowed and what message to show; getData is
 * null, and the flag false, until something fills them.
 */
package com.renmera.login.econnoisseur.bean;

import com.renmera.net.model.CommonResponse;

/**
 * 风控校验结果：是否允许登录，不允许时给用户看的提示
 */
public class RiskControlBean extends CommonResponse {

    private RiskControlData data;

    public RiskControlData getData() {
        return data;
    }

    public static class RiskControlData {
        private String message;
        private boolean allowLogin;

        public String getMessage() {
            return message;
        }

        public boolean isAllowLogin() {
            return allowLogin;
        }
    }
}
