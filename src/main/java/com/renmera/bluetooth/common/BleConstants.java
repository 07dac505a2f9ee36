/*
 * Shared constants for the Bluetooth module: the local broadcast action and extra key used by
 * BroadcastSender, the default service, characteristic and descriptor UUIDs that BleConfig repeats
 * as its defaults, and a log tag.
 */
package com.renmera.bluetooth.common;

public class BleConstants {

    public static final String BROADCAST_ACTION = "com.litta.mirror.BLE_BROADCAST";

    public static final String BROADCAST_CONTENT = "broadcast_content";

    public static final int DEFAULT_WRITE_DATA_SPLIT_COUNT = 20;

    public static final String UUID_SERVER = "0000ffe5-0000-1000-8000-00805f9b34fb";
    public static final String UUID_CHARWRITE = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String UUID_CHARREAD = "0000ffe2-0000-1000-8000-00805f9b34fb";
    public static final String UUID_DESCRIPTOR = "00002902-0000-1000-8000-00805F9B34FB";

    public static final String BRIDGE_VERSION = "1.0.6";

    public static final String CLIENT_WRITE_STARTED = "0x01"; //客户端开始写入（给FW）

    public static final String CLIENT_WRITE_ENDED = "0x02"; //客户端写入结束（给FW）
    public static final String BLE_DEVICE_NAME = "BLE_DEVICE_NAME";
    /**
     * Not final, so any code can reassign it and every reader sees the process-wide value.
     */
    public static String DEVICE_NAME = "";

    public static final String TAG = "Ble";
}
