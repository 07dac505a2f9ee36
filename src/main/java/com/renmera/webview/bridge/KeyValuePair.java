/*
 * Mutable pair of a string key and a typed value; the empty constructor leaves both null.
 */
package com.renmera.webview.bridge;

public class KeyValuePair<T> {
    public String key;
    public T value;

    public KeyValuePair() {

    }

    public KeyValuePair(String k, T v) {
        key = k;
        value = v;
    }
}
