// Stand-in for Alipay's SDK com.alipay.sdk.app.AuthTask (alipaysdk, not served here). No Alipay app is reachable,
// so nobody authorises: authV2() answers as Alipay does when authorisation is left, resultStatus 6001 with an
// empty result (no auth_code, no result_code 200). The map is mutable like the SDK's, callers add their own keys.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "用户中途取消");
        result.put("result", "");
        return result;
    }
}
