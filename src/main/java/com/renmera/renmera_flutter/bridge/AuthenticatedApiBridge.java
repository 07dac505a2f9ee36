/*
 * Posts a Dart request to the platform API host like ApiRequestBridge, but first adds the
 * logged-in user's id to the parameters. It reads the relative URL and optional params from the
 * call arguments, appends "userId", and shares ApiRequestBridge.answering to reply.
 */
package com.renmera.renmera_flutter.bridge;

import com.common.business.config.H5Config;
import com.common.business.manager.UserInfoManager;
import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.net.api.ApiConstant;
import com.renmera.net.api.ApiInfo;
import com.renmera.net.request.RequestFactory;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class AuthenticatedApiBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {

        Map<String, Object> requestMap = (Map<String, Object>) call.arguments;
        Map<String, Object> apiInfoMap =
                (Map<String, Object>) requestMap.get("apiInfo");
        // Replaces the shared static host on each call, as ApiRequestBridge does.
        ApiConstant.PUBLIC_HOST = H5Config.HOST_PLATFORM_API;
        ApiInfo apiInfo = new ApiInfo((String) apiInfoMap.get("relative_url"));

        Map<String, Object> params = new HashMap<>();
        if (requestMap.containsKey("params"))
            params.putAll((Map<String, Object>) requestMap.get("params"));

        Map<String, Object> requestParams = new HashMap<>();

        requestParams.putAll(params);
        // This requires getUserInfo() to be non-null, because the chained call throws otherwise.
        // The put comes after putAll, so a "userId" sent by Dart is replaced, for example
        // {"userId":"x"} becomes the stored id.
        String userId = UserInfoManager.getInstance().getUserInfo().getUser_id();
        requestParams.put("userId", userId);

        // Every outcome replies, as in ApiRequestBridge.
        RequestFactory.getInstance().post(apiInfo, requestParams, ApiRequestBridge.answering(result));

    }
}
