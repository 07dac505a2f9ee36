package com.renmera.renmera_flutter.bridge;

import com.common.business.event.NavigationEvent;
import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.sdk.common.event.bus.EventBus;

import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class BackToMainPageBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {
        // As the H5 backToMainPage: asks the main screen for its first tab and the optional
        // "nextUrl". No reply is sent.
        String nextUrl = "";
        if (call.arguments instanceof Map && ((Map<String, Object>) call.arguments).get("nextUrl") != null) {
            nextUrl = (String) ((Map<String, Object>) call.arguments).get("nextUrl");
        }
        EventBus.getInstance().post(new NavigationEvent(0, nextUrl));
    }
}
