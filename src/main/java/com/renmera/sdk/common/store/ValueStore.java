package com.renmera.sdk.common.store;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory values shared across the process (for example "ua", the User-Agent sent with
 * requests). A value never stored reads as null.
 */
public class ValueStore {

    private static final ConcurrentHashMap<String, String> VALUES = new ConcurrentHashMap<>();

    public static String getValue(String key) {
        return VALUES.get(key);
    }
}
