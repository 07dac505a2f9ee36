/*
 * Sends the current FlutterUserInfo to Dart as a BeanMapUtils map without a null check, then logs
 * a second conversion.
 */
package com.renmera.renmera_flutter.bridge;

import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.renmera_flutter.user.FlutterUserInfo;
import com.renmera.renmera_flutter.user.FlutterUserInfoHelper;
import com.renmera.sdk.common.core.bean.BeanMapUtils;
import com.renmera.sdk.common.utils.LogUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class UserInfoMapBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {

        FlutterUserInfo flutterUserInfo = FlutterUserInfoHelper.Companion.getUserInfo();

        // The reply is made whether or not getUserInfo() returned null. The conversion is repeated
        // for the log below.
        result.success(BeanMapUtils.beanToMap(flutterUserInfo));
        LogUtils.e("testtest", "回调的参数：" + BeanMapUtils.beanToMap(flutterUserInfo));
    }
}
