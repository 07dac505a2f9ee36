package com.renmera.renmera_flutter.bridge;

import com.common.business.map.MapInfo;
import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.webview.helper.WebviewHelper;

import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class OpenMapBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {
        // As the H5 openMap: a map with "longitude", "latitude", "title" and "desc" opens that place
        // in a map app. No reply is sent.
        Map<String, Object> map = (Map<String, Object>) call.arguments;
        MapInfo mapInfo = new MapInfo(Double.parseDouble(String.valueOf(map.get("longitude"))),
                Double.parseDouble(String.valueOf(map.get("latitude"))), (String) map.get("title"));
        mapInfo.setDesc((String) map.get("desc"));
        WebviewHelper.openMap(binding.activity(), mapInfo);
    }
}
