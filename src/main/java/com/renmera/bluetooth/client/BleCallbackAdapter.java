/*
 * Gives empty bodies for the four connection callbacks so a subclass overrides only those it
 * needs; wifiConnectState is left for subclasses to implement.
 */
package com.renmera.bluetooth.client;

import com.renmera.bluetooth.common.BleResult;

/**
 * 模版代码
 */
public abstract class BleCallbackAdapter implements BleClientListener {
    @Override
    public void onStartConnect() {

    }

    @Override
    public void onConnectFail(BleResult bleResult) {

    }

    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onDisConnected() {

    }
}
