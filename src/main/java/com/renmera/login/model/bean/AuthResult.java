/*
 * Turns the raw map returned by the Alipay SDK auth call into typed fields. The constructor first
 * copies the status, result, memo, target id and client id entries by key. It then splits the
 * result string on '&' and takes alipay_open_id, auth_code, user_id and result_code from it by
 * prefix, optionally stripping surrounding quotes. A null map or a missing result leaves the
 * remaining fields null.
 */
package com.renmera.login.model.bean;

import android.text.TextUtils;

import com.common.business.config.H5Config;

import java.util.Map;

/**
 * 支付宝授权返回完整格式
 */


public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String alipayOpenId;
    private String authCode;
    private String userId;
    private String targetId;
    private String clientId;

    /**
     * Keys that match none of the branches are ignored. For example, result
     * auth_code="A1"&user_id="U2" with removeBrackets true gives authCode A1 and userId U2, and
     * leaves alipayOpenId and resultCode null.
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }else if (TextUtils.equals(key, H5Config.ALITARGETID)) {
                targetId = rawResult.get(key);
            }else if (TextUtils.equals(key, H5Config.ALICLIENTID)) {
                clientId = rawResult.get(key);
            }
        }
        if (result == null) {
            return;
        }
        for (String values : result.split("&")) {
            // Each part sets at most one field. A later part with the same prefix overwrites the
            // earlier value, and parts matching no prefix are skipped.
            if (values.startsWith("alipay_open_id")) {
                alipayOpenId = getValue("alipay_open_id=", values);
                alipayOpenId = removeBrackets(alipayOpenId, removeBrackets);
                continue;
            }
            if (values.startsWith("auth_code")) {
                authCode = getValue("auth_code=", values);
                authCode = removeBrackets(authCode, removeBrackets);
                continue;
            }
            if (values.startsWith("user_id")) {
                userId = getValue("user_id=", values);
                userId = removeBrackets(userId, removeBrackets);
                continue;
            }
            if (values.startsWith("result_code")) {
                resultCode = getValue("result_code=", values);
                resultCode = removeBrackets(resultCode, removeBrackets);
                continue;
            }
        }
    }

    /**
     * Strips at most one leading and one trailing double quote, so "abc" becomes abc. With the
     * flag off, or for null or empty input, the value is returned unchanged.
     */
    private String removeBrackets(String target, boolean removeBrackets){
        if(!removeBrackets || TextUtils.isEmpty(target)) {
            return target;
        }
        if (target.startsWith("\"")) {
            target = target.replaceFirst("\"", "");
        }
        if (target.endsWith("\"")) {
            target = target.substring(0, target.length() - 1);
        }
        return target;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * Returns everything after the header's length. Callers check the prefix first, so for
     * auth_code=XY it returns XY.
     */
    private String getValue(String header, String data) {
        String value = data.substring(header.length(), data.length());
        return value;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getUserId() {
        return userId;
    }

    public String getClientId() {
        return clientId;
    }
}
