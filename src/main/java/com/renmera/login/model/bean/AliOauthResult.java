/*
 * Holds the response of the Alipay auth-string request: a data object whose JSON fields authStr
 * and targetId map to auth_str and target_id through Gson annotations.
 */
package com.renmera.login.model.bean;

import com.google.gson.annotations.SerializedName;
import com.renmera.net.model.CommonBean;

/**
 * 支付宝授权返回格式
 */


public class AliOauthResult  extends CommonBean {

    AliOauthData data;

    public AliOauthData getData() {
        return data;
    }

    public void setData(AliOauthData data) {
        this.data = data;
    }

    /**
     * Non-static inner class. AliPayAuthHelper passes its auth string to the SDK's auth call and
     * copies the target id into the result map.
     */
    public class AliOauthData{
        @SerializedName("authStr")
        String auth_str;
        @SerializedName("targetId")
        String target_id;

        public String getAuth_str() {
            return auth_str;
        }

        public void setAuth_str(String auth_str) {
            this.auth_str = auth_str;
        }

        public String getTarget_id() {
            return target_id;
        }

        public void setTarget_id(String target_id) {
            this.target_id = target_id;
        }
    }


}
