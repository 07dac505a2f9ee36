/*
 * Converts between bytes and Base64 text with Android's Base64 codec.
 */
package com.renmera.sdk.common.utils;

import android.util.Base64;

public class Base64Utils {

    public static byte[] decode(String str) {
        // Uses the standard alphabet, so it reads what encode writes.
        return Base64.decode(str, Base64.DEFAULT);
    }

    /**
     * Base64 without line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
