/*
 * Requests the list of cities where the service is open, posting an ApiRequest2 with no
 * parameters. The OkHttp Call is returned and the result reaches the callback.
 */
package com.common.business.manager;

import com.common.business.api.ApiRequest2;
import com.common.business.bean.location.CityResult;
import com.renmera.net.ApiCallback;
import com.renmera.net.request.RequestFactory;

import okhttp3.Call;

public class OpenCityApi {
    /**
     * 获取开通服务地点列表
     */
    public static Call getOpenCity(ApiCallback<CityResult> callback){
        ApiRequest2 apiRequest2 =
                new ApiRequest2("public_platform.ground_sys.open_city.front", "GET_OPEN_CITY_LIST");
        return RequestFactory.getInstance().post(apiRequest2,null,callback);
    }

}
