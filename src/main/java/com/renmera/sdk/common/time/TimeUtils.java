package com.renmera.sdk.common.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A clock kept in step with the server: syncTime stores the difference between the server's time
 * (from a response's Date header) and the device clock, and currentTimeMillis applies it.
 */
public class TimeUtils {

    private static volatile long sOffset;

    /**
     * Parses an HTTP date such as "Tue, 15 Nov 1994 08:12:31 GMT" into epoch milliseconds.
     */
    public static long parseHttpHeaderDate(String date) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(date).getTime();
    }

    public static void syncTime(long serverTime) {
        sOffset = serverTime - System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + sOffset;
    }
}
