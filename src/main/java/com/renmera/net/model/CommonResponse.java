package com.renmera.net.model;

/**
 * Base of response beans: the envelope's "code" as text ("0" on success). Subclasses declare their
 * own "data".
 */
public class CommonResponse {

    private String code;

    public String getCode() {
        return code;
    }
}
