package com.renmera.bluetooth.callback;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.os.Build;

import com.renmera.bluetooth.common.BleDevice;
import com.renmera.bluetooth.exception.BleException;

/**
 * 【功能】:蓝牙连接相关的callback
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class BleGattCallback extends BluetoothGattCallback {

    /**
     * 【说明】:开始连接
     */
    public abstract void onStartConnect();

    /**
     * 【说明】:连接失败
     *
     * @param bleDevice 连接失败的设备
     * @param exception 异常信息
     */
    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /**
     * 【说明】:连接成功
     *
     * @param bleDevice 连接成功的设备
     * @param gatt      bluetoothGatt
     */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /**
     * 【说明】:连接断开
     *
     * @param isActiveDisConnected 是否是主动连接断开
     * @param device               连接成功的设备
     * @param gatt                 bluetoothGatt
     */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
