package com.renmera.bluetooth.common;

/**
 * A result code from BluetoothResultCode with its message, handed to BleConnectionCallback.
 */
public class BleResult {

    private final int code;
    private final String msg;

    public BleResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "BleResult{code=" + code + ", msg=" + msg + "}";
    }
}
