package com.renmera.net.exception;

/**
 * The server answered with an HTTP status outside 200..299.
 */
public class HttpFailCodeException extends Exception {

    public HttpFailCodeException(int httpCode) {
        super("HTTP " + httpCode);
    }
}
