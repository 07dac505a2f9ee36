package com.renmera.sdk.common.utils;

import java.util.Collection;

public class CollectionUtils {

    /**
     * True when the collection exists and holds more than size elements, so index size is valid.
     */
    public static boolean sizeBiggerThan(Collection<?> collection, int size) {
        return collection != null && collection.size() > size;
    }
}
