/*
 * Asks the user to confirm logout in a dialog on the binding's activity. On confirm it posts a
 * ReLoginRequestEvent on the EventBus and replies true to Dart. Dismissing without confirming
 * sends no reply.
 */
package com.renmera.renmera_flutter.bridge;

import android.view.View;

import com.common.business.dialog.ConfirmDialog;
import com.common.business.dialog.listener.DialogConfirmListener;
import com.common.business.event.UserEvents.ReLoginRequestEvent;
import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.sdk.common.event.bus.EventBus;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class LogoutBridge implements FlutterMethodProxy {

    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {
        ConfirmDialog confirmDialog = new ConfirmDialog(binding.activity(), 0);
        // Title and content are set after show(). They still take effect because they are applied
        // to the dialog that is already showing.
        confirmDialog.show();
        confirmDialog.setTitle("退出登录");
        confirmDialog.setContent("您确定要退出登录吗?");
        confirmDialog.setConfirmListener(new DialogConfirmListener() {
            @Override
            public void onDialogConfirmClick(View view, ConfirmDialog dialog) {
                // The event is posted before the reply, so listeners for re-login receive it
                // before Dart resumes.
                EventBus.getInstance().post(new ReLoginRequestEvent());
                result.success(true);
            }
        });
    }
}
