/*
 * Logs a page-exit event to LeoLog with the same argument handling as PageEnterLogBridge: "page",
 * an optional "arg" string and an optional "args" map turned into a JSONObject. No reply is sent
 * to Dart.
 */
package com.renmera.renmera_flutter.bridge;

import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.log.LeoLog;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class PageExitLogBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {

        Map<String, Object> map = (Map<String, Object>) call.arguments;
        String page = (String) map.get("page");
        String arg = null;
        JSONObject argsJson = null;
        // A missing "arg" leaves the value null, which is passed to the logger as-is.
        if (map.containsKey("arg")) {
            arg = (String) map.get("arg");
        }
        // The value under "args" must be a Map. A null value throws at keySet().
        if (map.containsKey("args")) {
            argsJson = new JSONObject();
            Map<String, Object> argsMap = (Map<String, Object>) map.get("args");
            Set<String> keys = argsMap.keySet();
            for (String key : keys) {
                // A value that org.json's put rejects, such as NaN, is skipped by the empty catch,
                // so the other keys still log.
                try {
                    argsJson.put(key, argsMap.get(key));
                } catch (Exception ex) {
                }
            }
        }
        // Uses the same fixed second argument, "3", as the enter log.
        LeoLog.logPageExit(page, "3", arg, argsJson);

    }
}
