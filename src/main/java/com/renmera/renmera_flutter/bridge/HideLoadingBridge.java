/*
 * Works on the static dialog field that ShowLoadingBridge owns: after dismissing the dialog it
 * sets the field to null, so the next showLoading creates and shows a new dialog.
 */
package com.renmera.renmera_flutter.bridge;

import com.renmera.renmera_flutter.FlutterMethodProxy;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class HideLoadingBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {
        // Dismisses the loading ShowLoadingBridge showed, if any.
        if (ShowLoadingBridge.loadingDialog != null) {
            ShowLoadingBridge.loadingDialog.dismiss();
            ShowLoadingBridge.loadingDialog = null;
        }
    }
}
