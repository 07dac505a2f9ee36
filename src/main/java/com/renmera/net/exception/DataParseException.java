package com.renmera.net.exception;

/**
 * The response body could not be turned into the expected type.
 */
public class DataParseException extends Exception {

    public DataParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
