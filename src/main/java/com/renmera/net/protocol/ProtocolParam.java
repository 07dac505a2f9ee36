/*
 * An immutable name-value pair; the value may be null or empty, which the header builders skip.
 */
package com.renmera.net.protocol;

/**
 * One protocol header: name and value.
 */
public class ProtocolParam {

    private final String key;
    private final String value;

    public ProtocolParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
