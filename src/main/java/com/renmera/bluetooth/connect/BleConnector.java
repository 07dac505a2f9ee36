/*
 * Runs one GATT request on a connection held by BleConnectCompat. The connector copies the
 * BluetoothGatt once when it is built, and withUUIDString then picks the characteristic that later
 * calls use. Each request checks its preconditions and registers its callback with
 * BleConnectCompat before it asks the GATT. If the GATT refuses, the callback is removed again and
 * told of the failure, so it does not stay registered for an answer that will never come.
 */
package com.renmera.bluetooth.connect;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.renmera.bluetooth.callback.BleMtuCallback;
import com.renmera.bluetooth.callback.BleNotifyCallback;
import com.renmera.bluetooth.callback.BleReadCallback;
import com.renmera.bluetooth.callback.BleRssiCallback;
import com.renmera.bluetooth.callback.BleWriteCallback;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.bluetooth.exception.OtherException;

import java.util.UUID;

/**
 * One operation on the connection of a BleConnectCompat, on the characteristic chosen with
 * withUUIDString. A request the GATT refuses fails at once; otherwise the callback gets the GATT's
 * answer, or a TimeoutException after the operate timeout.
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleConnector {

    private final BleConnectCompat bleConnectCompat;
    /**
     * Read once in the constructor and never refreshed, so a connector built while there is no
     * GATT keeps null even if a connection appears later; build a new connector for each request.
     */
    private final BluetoothGatt bluetoothGatt;
    /**
     * Null until withUUIDString finds a match, and only ever set from a non-null bluetoothGatt, so
     * when has passes, the GATT calls after it have a GATT to use.
     */
    private BluetoothGattCharacteristic characteristic;

    BleConnector(BleConnectCompat bleConnectCompat) {
        this.bleConnectCompat = bleConnectCompat;
        this.bluetoothGatt = bleConnectCompat.getBluetoothGatt();
    }

    /**
     * Chooses the characteristic among the discovered services; it stays null when the device is
     * not connected or lacks it, and the operation then fails.
     */
    public BleConnector withUUIDString(String serviceUUID, String characteristicUUID) {
        if (bluetoothGatt != null) {
            // UUID.fromString throws IllegalArgumentException on a malformed string; that
            // exception reaches the caller, not a failure callback.
            BluetoothGattService service = bluetoothGatt.getService(UUID.fromString(serviceUUID));
            if (service != null) {
                characteristic = service.getCharacteristic(UUID.fromString(characteristicUUID));
            }
        }
        return this;
    }

    private boolean has(int property) {
        return characteristic != null && (characteristic.getProperties() & property) != 0;
    }

    /**
     * Switches notifications on: locally, then in the device through the 0x2902 descriptor.
     */
    public void enableCharacteristicNotify(BleNotifyCallback callback, String uuidNotify) {
        if (!has(BluetoothGattCharacteristic.PROPERTY_NOTIFY)) {
            callback.onNotifyFailure(new OtherException("this characteristic not support notify!"));
            return;
        }
        // This only enables delivery on the phone's side; the device starts sending once the
        // descriptor write below succeeds.
        if (!bluetoothGatt.setCharacteristicNotification(characteristic, true)) {
            callback.onNotifyFailure(new OtherException("gatt setCharacteristicNotification fail"));
            return;
        }
        // The descriptor UUID comes from the client options, not from a constant in this class.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(BleClientManager.options().getUuid_services_extra()));
        if (descriptor == null) {
            callback.onNotifyFailure(new OtherException("descriptor equals null"));
            return;
        }
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        UUID uuid = UUID.fromString(uuidNotify);
        bleConnectCompat.addNotifyCallback(uuid, callback);
        if (!bluetoothGatt.writeDescriptor(descriptor)) {
            bleConnectCompat.removeNotifyCallback(uuid, callback);
            callback.onNotifyFailure(new OtherException("gatt writeDescriptor fail"));
        }
    }

    /**
     * One write; success reports it as packet 1 of 1.
     */
    public void writeCharacteristic(byte[] data, BleWriteCallback callback, String uuidWrite) {
        if (data == null || data.length == 0) {
            callback.onWriteFailure(new OtherException("the data to be written is empty"));
            return;
        }
        if (!has(BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) {
            callback.onWriteFailure(new OtherException("this characteristic not support write!"));
            return;
        }
        // writeCharacteristic sends whatever value is stored locally, so the data must be stored
        // first.
        if (!characteristic.setValue(data)) {
            callback.onWriteFailure(new OtherException("Updates the locally stored value of this characteristic fail"));
            return;
        }
        UUID uuid = UUID.fromString(uuidWrite);
        // Same order as the notify path: register, call, and unregister if the GATT refuses.
        bleConnectCompat.addWriteCallback(uuid, callback);
        if (!bluetoothGatt.writeCharacteristic(characteristic)) {
            bleConnectCompat.removeWriteCallback(uuid, callback);
            callback.onWriteFailure(new OtherException("gatt writeCharacteristic fail"));
        }
    }

    public void readCharacteristic(BleReadCallback callback, String uuidRead) {
        if (!has(BluetoothGattCharacteristic.PROPERTY_READ)) {
            callback.onReadFailure(new OtherException("this characteristic not support read!"));
            return;
        }
        UUID uuid = UUID.fromString(uuidRead);
        bleConnectCompat.addReadCallback(uuid, callback);
        if (!bluetoothGatt.readCharacteristic(characteristic)) {
            bleConnectCompat.removeReadCallback(uuid, callback);
            callback.onReadFailure(new OtherException("gatt readCharacteristic fail"));
        }
    }

    /**
     * A successful read is also kept as BleClientManager's RSSI.
     */
    public void readRemoteRssi(BleRssiCallback callback) {
        if (bluetoothGatt == null) {
            callback.onRssiFailure(new OtherException("This device not connect!"));
            return;
        }
        // Unlike the characteristic requests, this callback is not keyed by a UUID.
        bleConnectCompat.setRssiCallback(callback);
        if (!bluetoothGatt.readRemoteRssi()) {
            bleConnectCompat.removeRssiCallback(callback);
            callback.onRssiFailure(new OtherException("gatt readRemoteRssi fail"));
        }
    }

    /**
     * Asks for a larger MTU; once granted, BleClientManager splits writes at the new size.
     */
    public void setMtu(int requiredMtu, BleMtuCallback callback) {
        // BluetoothGatt.requestMtu exists only from API 21, while this class needs only API 18,
        // hence the runtime check.
        if (bluetoothGatt == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            callback.onSetMTUFailure(new OtherException("This device not connect or requestMtu not supported!"));
            return;
        }
        bleConnectCompat.setMtuCallback(callback);
        // requiredMtu is passed on unchanged; no range check is made here.
        if (!bluetoothGatt.requestMtu(requiredMtu)) {
            bleConnectCompat.removeMtuCallback(callback);
            callback.onSetMTUFailure(new OtherException("gatt requestMtu fail"));
        }
    }
}
