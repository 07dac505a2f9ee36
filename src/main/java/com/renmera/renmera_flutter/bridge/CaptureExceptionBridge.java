package com.renmera.renmera_flutter.bridge;

import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class CaptureExceptionBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {
        // The Flutter side's exception goes to the crash report as a caught exception carrying
        // what Flutter sent. No reply is sent.
        CrashReport.postCatchedException(new Throwable(String.valueOf(call.arguments)));
    }
}
