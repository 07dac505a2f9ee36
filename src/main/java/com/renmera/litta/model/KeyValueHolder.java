package com.renmera.litta.model;

/**
 * Desc: 键值类型
 */

public class KeyValueHolder<T> {
    /**
     * Codes intended for the key field. The single-argument constructor sets only the key and
     * leaves value null.
     */
    public static final int REFRESH_RECOMMEND       = 1;
    public static final int REFRESH_CHANNEL_FRAGMENT    = 2;
    public static final int UPDATE_MIRROR= 3;
    public int key;
    public T   value;

    public KeyValueHolder() {}

    public KeyValueHolder(int key) {
        this.key = key;
    }

    public KeyValueHolder(int key, T value) {
        this.key = key;
        this.value = value;
    }
}
