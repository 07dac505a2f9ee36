package com.renmera.renmera_flutter.bridge;

import com.common.business.dialog.ConfirmDialog;
import com.renmera.renmera_flutter.FlutterMethodProxy;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class ShowLoadingBridge implements FlutterMethodProxy {

    /**
     * The loading shown over the Flutter page; HideLoadingBridge dismisses it. Loading calls carry
     * no Result, so neither bridge replies.
     */
    static ConfirmDialog loadingDialog;

    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {
        // A loading already showing is kept, so one hideLoading closes it.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new ConfirmDialog(binding.activity(), 7);
            loadingDialog.show();
        }
    }
}
