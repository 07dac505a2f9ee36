/*
 * Converts between text, its bytes and space-separated hex pairs; strToHexBytes runs a string
 * through both directions, which yields the bytes from getBytes().
 */
package com.renmera.bluetooth.common;

import java.util.Locale;

public class HexUtils {

    private static final char[] mChars = "0123456789ABCDEF".toCharArray();

    /**
     * Uses the platform default charset. Example: "AB" gives "41 42", with the trailing space
     * removed by trim.
     */
    public static String strToHexString(String uri) {
        StringBuilder sb = new StringBuilder();
        byte[] bs = uri.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++) {
            bit = (bs[i] & 0xf0) >> 4;
            sb.append(mChars[bit]);
            bit = bs[i] & 0x0f;
            sb.append(mChars[bit]);
            sb.append(' ');
        }
        return sb.toString().trim();
    }

    private static final Locale locale = Locale.CHINESE;

    /**
     * Spaces are stripped and each pair is decoded, so "41 42" gives {0x41, 0x42}. An odd trailing
     * digit is dropped by len / 2, and a non-hex pair throws NumberFormatException.
     */
    public static byte[] hexStrToBytes(String hexString) {
        hexString = hexString.trim();
        hexString = hexString.replace(" ", "");
        hexString = hexString.toUpperCase(locale);
        int len = hexString.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (Integer.decode("0x" + hexString.substring(i * 2, i * 2 + 1) +
                    hexString.substring(i * 2 + 1, i * 2 + 2)) & 0xFF);
        }
        return bytes;
    }

    public static byte[] strToHexBytes(String uri) {
        return hexStrToBytes(strToHexString(uri));
    }
}
