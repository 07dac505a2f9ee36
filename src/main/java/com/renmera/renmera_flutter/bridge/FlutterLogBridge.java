/*
 * Passes the Dart call's argument map to LeoLog's Flutter proxy logger and writes it. No reply is
 * sent on result.
 */
package com.renmera.renmera_flutter.bridge;

import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.log.LeoLog;

import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterLogBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {

        // The arguments must be a Map, or the cast throws ClassCastException.
        Map<String, Object> map = (Map<String, Object>) call.arguments;
        LeoLog.proxyFlutter().proxy(map).log();
    }
}
