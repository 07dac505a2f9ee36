/*
 * Opens the login page through ARouter from the active context. If that context is an Activity
 * whose simple class name is "MainActivityAll", it also finishes that Activity. No reply is sent
 * to Dart.
 */
package com.renmera.renmera_flutter.bridge;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.renmera.renmera_flutter.FlutterMethodProxy;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class LoginBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {

        // Navigation starts before the finish check, so the login page is requested even when the
        // current screen is then closed.
        ARouter.getInstance().build("/login/login").navigation(binding.activeContext());

        if (binding.activeContext() instanceof Activity) {
            String simpleClassName = binding.activeContext().getClass().getSimpleName();
            // The match is exact on the simple class name, so a subclass with another name is not
            // finished.
            boolean isMain = TextUtils.equals(simpleClassName, "MainActivityAll");
            if (isMain) {
                ((Activity) binding.activeContext()).finish();
            }
        }

    }
}
