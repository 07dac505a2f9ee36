/*
 * Mutable pair of a string key and a string value; the empty constructor leaves both null.
 */
package com.renmera.webview.bridge;

public class StringKeyValue {
    public String key;
    public String value;

    public StringKeyValue() {
    }

    public StringKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
