/*
 * Replies to Dart with UserInfoManager.isLogin() as a boolean, synchronously within the call.
 */
package com.renmera.renmera_flutter.bridge;

import com.common.business.manager.UserInfoManager;
import com.renmera.renmera_flutter.FlutterMethodProxy;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class LoginStateBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {

        result.success(UserInfoManager.isLogin());
    }
}
