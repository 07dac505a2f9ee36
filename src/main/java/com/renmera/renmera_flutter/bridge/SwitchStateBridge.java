/*
 * Reports the stored "switch_selection_state" flag to Dart as a map with an inverted integer
 * "isClose". The flag defaults to true when nothing is stored.
 */
package com.renmera.renmera_flutter.bridge;

import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.sdk.common.storage.AppStorage;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class SwitchStateBridge implements FlutterMethodProxy {

    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {
        Map<String, Object> objectMap = new HashMap<>();
        AppStorage appStorage = AppStorage.getInstance();
        boolean state = appStorage.getBoolean("switch_selection_state", true);
        // The value is inverted: stored true, or nothing stored, gives {"isClose":0}, and stored
        // false gives {"isClose":1}.
        objectMap.put("isClose", !state ? 1 : 0);
        result.success(objectMap);
    }
}
