/*
 * Static entry points that write a byte array to a characteristic over the connection held by
 * BleClientManager. The two shorter overloads fill in defaults and call the full overload. The
 * full overload throws on a null callback. It reports null data or a missing connection through
 * the callback. Otherwise it gives data longer than the MTU size to BleSplitWriter, or sends it as
 * one write through a fresh connector.
 */
package com.renmera.bluetooth.write;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.renmera.bluetooth.callback.BleWriteCallback;
import com.renmera.bluetooth.client.BleClientManager;
import com.renmera.bluetooth.connect.BleConnectCompat;
import com.renmera.bluetooth.exception.OtherException;
import com.renmera.sdk.common.utils.LogUtils;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleWriteCompat {

    private static final String TAG = "BleWriteCompat";

    public static void write(String serviceUUID,
                             String characterUUID,
                             byte[] data,
                             BleWriteCallback callback) {
        // Defaults split to true, so long data is split unless the caller says otherwise.
        write(serviceUUID, characterUUID, data, true, callback);
    }

    public static void write(String serviceUUID,
                             String characterUUID,
                             byte[] data,
                             boolean split,
                             BleWriteCallback callback) {
        // Defaults sendNextWhenLastSuccess to true and the interval between packages to 0.
        write(serviceUUID, characterUUID, data, split, true, 0, callback);
    }

    public static void write(String serviceUUID,
                             String characterUUID,
                             byte[] data,
                             boolean split,
                             boolean sendNextWhenLastSuccess,
                             long intervalBetweenTwoPackage,
                             BleWriteCallback callback) {
        // A null callback is the only case that throws, since there is nothing to report a failure
        // to.
        if (callback == null)
            throw new IllegalArgumentException("BleWriteCallback can not be Null!");

        if (data == null) {
            LogUtils.e(TAG, "data is Null!");
            callback.onWriteFailure(new OtherException("data is Null!"));
            return;
        }

        // This only warns and the write still goes ahead. Under the default ATT MTU of 23, 3 bytes
        // are header, which leaves 20 for data.
        if (data.length > 20 && !split) {
            LogUtils.w(TAG, "Be careful: data's length beyond 20! Ensure MTU higher than 23, or use spilt write!");
        }

        BleConnectCompat bleConnectCompat = BleClientManager.getInstance().getBleConnectCompat();
        if (bleConnectCompat == null) {
            callback.onWriteFailure(new OtherException("This device not connect!"));
        } else {
            // The comparison is strict. If getMtuSize() returns 20, then 50 bytes with split on go
            // to the splitter. Exactly 20 bytes, or any length with split off, go out as one
            // write.
            if (split && data.length > BleClientManager.getInstance().getMtuSize()) {
                BleSplitWriter.getInstance().splitWrite(bleConnectCompat,
                        serviceUUID,
                        characterUUID,
                        data,
                        sendNextWhenLastSuccess,
                        intervalBetweenTwoPackage,
                        callback);
            } else {
                // A new connector is built for each write, and characterUUID is passed to
                // writeCharacteristic as well as to withUUIDString.
                bleConnectCompat.newBleConnector()
                        .withUUIDString(serviceUUID, characterUUID)
                        .writeCharacteristic(data, callback, characterUUID);
            }
        }

    }

}
