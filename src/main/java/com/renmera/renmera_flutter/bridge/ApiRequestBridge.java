/*
 * Forwards a Dart request to the platform API host as a POST and relays the outcome back to Dart.
 * proxy reads the relative URL and optional params from the call arguments, then hands the request
 * to RequestFactory. The answering callback turns the response, failure or error into a single
 * reply on the Flutter result. AuthenticatedApiBridge reuses that callback.
 */
package com.renmera.renmera_flutter.bridge;

import com.common.business.config.H5Config;
import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.net.ApiCallback;
import com.renmera.net.api.ApiConstant;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.api.ApiRequest;
import com.renmera.net.api.ApiResponse;
import com.renmera.net.request.RequestFactory;
import com.renmera.sdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import okhttp3.Request;

public class ApiRequestBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {

        Map<String, Object> requestMap = (Map<String, Object>) call.arguments;
        Map<String, Object> apiInfoMap =
                (Map<String, Object>) requestMap.get("apiInfo");
        // Overwrites the static ApiConstant.PUBLIC_HOST on every call, so every later request that
        // reads it sees this host. It is set before the ApiInfo is built.
        ApiConstant.PUBLIC_HOST = H5Config.HOST_PLATFORM_API;
        // The arguments must carry an "apiInfo" map. If it is absent, apiInfoMap is null and this
        // line throws NullPointerException before any request is made.
        ApiInfo apiInfo = new ApiInfo((String) apiInfoMap.get("relative_url"));
        LogUtils.e("testtest", requestMap.toString() + "   ApiConstant.PUBLIC_HOS:  " + ApiConstant.PUBLIC_HOST + " apiInfo:  " + apiInfo.toString());
        Map<String, Object> params = new HashMap<>();
        // "params" is optional. Without it the request is posted with an empty map.
        if (requestMap.containsKey("params"))
            params.putAll((Map<String, Object>) requestMap.get("params"));

        Map<String, Object> requestParams = new HashMap<>();
        requestParams.putAll(params);

        // The reply to Dart comes asynchronously from the callback, not from proxy itself.
        RequestFactory.getInstance().post(apiInfo, requestParams, answering(result));
    }

    /**
     * Every outcome of the request answers Dart once, so its await ends.
     */
    static ApiCallback<Map<String, Object>> answering(MethodChannel.Result result) {
        // Each of the three overrides calls a reply method on result exactly once.
        return new ApiCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> responseData) {

                result.success(responseData);
            }

            // Failure runs the base handling and replies with an error.
            @Override
            public void onFailure(ApiRequest request, ApiCallback callback, Request failure) {
                super.onFailure(request, callback, failure);
                result.error("REQUEST_FAILED", "request failed", null);
            }

            @Override
            public void onError(ApiResponse response) {
                // An error replies with the data as a String, while a success replies with the
                // map; an error without data replies with null.
                if (response != null && response.getData() != null)
                    result.success(response.getData().toString());
                else
                    result.success(null);
            }
        };
    }
}
