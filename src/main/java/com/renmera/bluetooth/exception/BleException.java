package com.renmera.bluetooth.exception;

/**
 * A failed BLE operation, handed to the failure callbacks. Codes: 100 timeout, 101 a GATT status
 * other than success, 102 anything else.
 */
public class BleException {

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
