package com.common.business.api;

import com.renmera.net.ApiCallback;
import com.renmera.net.request.RequestFactory;

import java.util.HashMap;

import okhttp3.Call;

public class DoorApi {

    /**
     * 扫码开门前的风控校验: the server answers success when the user may open the door with this code, or a
     * risk-control error code.
     */
    public static Call openDoorRiskCheck(String openCode, ApiCallback callback) {
        BusinessApiRequest request = new BusinessApiRequest("app/api/dubbo/v1/rights/openDoorRiskCheck");
        HashMap<String, Object> params = new HashMap<>();
        params.put("openCode", openCode);
        return RequestFactory.getInstance().post(request, params, callback);
    }
}
