/*
 * Tells Dart which build environment the app was packed for, as a small integer. It reads
 * FlutterBridgeManager.packEnvEnum and maps it to a code.
 */
package com.renmera.renmera_flutter.bridge;

import com.common.business.bizenum.AppEnvEnum;
import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.renmera_flutter.router.FlutterBridgeManager;
import com.renmera.sdk.common.utils.LogUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class EnvironmentBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {

        // packEnvEnum must be non-null, because a switch on a null enum throws
        // NullPointerException.
        AppEnvEnum appEnvEnum = FlutterBridgeManager.packEnvEnum;
        LogUtils.e("testtest","回调的参数："+call.method);
        // The mapping is DEBUG→1, UAT→2, RELEASE→3 and SIT→4. Any other constant falls to the
        // default and also gets 3, the same as RELEASE.
        switch (appEnvEnum) {
            case ENV_DEBUG:
                result.success(1);
                break;
            case ENV_UAT:
                result.success(2);
                break;
            case ENV_RELEASE:
                result.success(3);
                break;
            case ENV_SIT:
                result.success(4);
                break;
            default:
                result.success(3);
                break;
        }

    }
}
