/*
 * Splits Alipay's raw answer on ";" and keeps the resultStatus and memo parts, unwrapped from
 * key={value}. An empty or null answer, or a part in another form, leaves that value null.
 */
package com.renmera.renmera_pay_center.bean;

import android.text.TextUtils;

/**
 * Alipay's pay answer, "resultStatus={9000};memo={...};result={...}": 9000 paid, 8000 in progress,
 * 6001 cancelled, anything else failed.
 */
public class PayResult {

    private String resultStatus;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("memo")) {
                memo = value(part, "memo");
            }
        }
    }

    /**
     * "key={value}" gives value.
     */
    private String value(String part, String key) {
        String prefix = key + "={";
        if (!part.startsWith(prefix) || !part.endsWith("}")) {
            return null;
        }
        // For "resultStatus={9000}" the prefix "resultStatus={" is 14 characters, so substring(14,
        // 18) gives "9000"; "memo={}" gives an empty string.
        return part.substring(prefix.length(), part.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
