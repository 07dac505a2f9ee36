/*
 * BLE exception with the fixed code 102 and a caller-supplied description.
 */
package com.renmera.bluetooth.exception;

public class OtherException extends BleException {

    public OtherException(String description) {
        super(102, description);
    }

}
