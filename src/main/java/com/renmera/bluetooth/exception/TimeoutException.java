/*
 * BLE exception with the fixed code 100 and a preset timeout message.
 */
package com.renmera.bluetooth.exception;

public class TimeoutException extends BleException {

    public TimeoutException() {
        super(100, "Timeout Exception Occurred!");
    }

}
