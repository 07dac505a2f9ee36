/*
 * Takes the Flutter method call and returns at once, doing nothing and sending no reply through
 * the Result.
 */
package com.renmera.renmera_flutter.bridge;

import com.renmera.renmera_flutter.FlutterMethodProxy;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class SelectPhotoBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {

    }
}
