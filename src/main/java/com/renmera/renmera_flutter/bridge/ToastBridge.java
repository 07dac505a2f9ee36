/*
 * Shows Dart's argument as a long toast and logs the same text. No reply is sent on result.
 */
package com.renmera.renmera_flutter.bridge;

import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.sdk.common.utils.LogUtils;
import com.renmera.sdk.common.utils.ToastUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class ToastBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {
        // A null argument becomes an empty string for both the log and the toast. Other values use
        // toString().
        LogUtils.e("ShowToastBridge", call.arguments == null ? "" : call.arguments.toString());

        ToastUtils.showLong(call.arguments == null ? "" : call.arguments.toString());

    }
}
