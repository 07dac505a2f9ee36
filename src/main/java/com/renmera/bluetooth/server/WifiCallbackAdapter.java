/*
 * Abstract DeviceControlListener base with empty bodies for the Wi-Fi, video and four connection
 * callbacks, so a subclass overrides only what it needs but still has to supply at least
 * brightnessControl, soundControl and loginWithToken.
 */
package com.renmera.bluetooth.server;

import com.renmera.bluetooth.common.BleResult;

public abstract class WifiCallbackAdapter implements DeviceControlListener{

    @Override
    public void refreshWifi(String path, final String cmd) {

    }

    @Override
    public void videoPlay(String resourceId, int playTime) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void connectWifi(String path, final String cmd) {

    }

    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onConnectFail(BleResult result) {

    }

    @Override
    public void onDisConnected() {

    }
}
