package com.renmera.renmera_flutter.bridge;

import com.renmera.qrscanner.QRCodeScannerActivity;
import com.renmera.qrscanner.bizenum.QrCodeTypeEnum;
import com.renmera.qrscanner.event.ScanEvents;
import com.renmera.renmera_flutter.FlutterMethodProxy;
import com.renmera.sdk.common.event.bus.EventBus;

import org.greenrobot.eventbus.Subscribe;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class ScanQrCodeBridge implements FlutterMethodProxy {

    /**
     * The scan the Flutter page waits for. The scanner posts its result on the event bus; the
     * reply is the code's text, "" when the picture held no code.
     */
    private MethodChannel.Result pending;

    @Override
    public void proxy(PluginRegistry.Registrar binding, MethodChannel.Result result, MethodCall call) {
        if (pending == null) {
            EventBus.getInstance().register(this);
        }
        pending = result;
        QRCodeScannerActivity.goToQrCodeScanner(binding.activity(), true, QrCodeTypeEnum.TYPE_H5_OR_RN.getCode());
    }

    @Subscribe
    public void onScanResult(ScanEvents.ScanResultEvent event) {
        EventBus.getInstance().unregister(this);
        MethodChannel.Result result = pending;
        pending = null;
        result.success(event.getCodeString());
    }
}
