/*
 * Shows a confirm dialog over the Flutter host activity and completes the waiting Flutter call
 * from whichever button listener fires, replying with a one-key map built by choice.
 */
package com.renmera.renmera_flutter.bridge;

import android.view.View;

import com.common.business.dialog.ConfirmDialog;
import com.common.business.dialog.listener.DialogCancelListener;
import com.common.business.dialog.listener.DialogConfirmListener;
import com.renmera.renmera_flutter.FlutterMethodProxy;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class ShowDialogBridge implements FlutterMethodProxy {
    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {
        // Expects a map with "title", "content", "confirmButtonText" and "cancelButtonText", as the H5
        // confirm dialog; the reply tells which button closed it: {"confirm": true} or {"confirm": false}.
        Map<String, Object> map = (Map<String, Object>) call.arguments;
        ConfirmDialog dialog = new ConfirmDialog(binding.activity(), 0);
        dialog.setConfirmListener(new DialogConfirmListener() {
            @Override
            public void onDialogConfirmClick(View view, ConfirmDialog dialog) {
                result.success(choice(true));
            }
        });
        dialog.setCancleListener(new DialogCancelListener() {
            @Override
            public void onDialogCancleClick(View view, ConfirmDialog dialog) {
                result.success(choice(false));
            }
        });
        // show() comes first and the texts are filled in afterwards; a key absent from the map
        // hands null to its setter.
        dialog.show();
        dialog.setTitle((String) map.get("title"));
        dialog.setContent((String) map.get("content"));
        dialog.setConfirmText((String) map.get("confirmButtonText"));
        dialog.setCancelText((String) map.get("cancelButtonText"));
        // A tap outside the dialog does not dismiss it, so such a tap cannot end the dialog
        // without one of the listeners replying.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * A new map is built for each reply, holding the choice as a boxed Boolean under the single
     * key "confirm".
     */
    private static Map<String, Object> choice(boolean confirm) {
        Map<String, Object> map = new HashMap<>();
        map.put("confirm", confirm);
        return map;
    }
}
