package com.renmera.net.exception;

import java.io.IOException;

/**
 * The request could not reach the server.
 */
public class ConnectionException extends IOException {

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
