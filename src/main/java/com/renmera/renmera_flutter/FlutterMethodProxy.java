/*
 * Declares one callback that takes a plugin registrar, the channel result to answer, and the
 * incoming method call.
 */
package com.renmera.renmera_flutter;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public interface FlutterMethodProxy {
    public void proxy(PluginRegistry.Registrar result, MethodChannel.Result methodChannelResult, MethodCall call);
}
