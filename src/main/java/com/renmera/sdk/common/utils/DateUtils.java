package com.renmera.sdk.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Formats the date with the pattern, e.g. "yyyy-MM-dd".
     */
    public static String getFormatTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Formats epoch milliseconds with the pattern.
     */
    public static String DateFormat3(long timeMillis, String pattern) {
        return getFormatTime(new Date(timeMillis), pattern);
    }
}
