package com.common.business.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as the servers send them: text in a given pattern, or millisecond timestamps as text.
 */
public class DateUtils {

    /**
     * Milliseconds of a date written in the pattern, e.g. ("20240105", "yyyyMMdd"); 0 when it does not parse.
     */
    public static long getTimeStamp(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The date of a millisecond timestamp given as text.
     */
    public static Date getDate(String timeMillis) {
        return new Date(Long.parseLong(timeMillis));
    }

    /**
     * A millisecond timestamp given as text, written in the pattern; "" for an empty one.
     */
    public static String getStrTime(String timeMillis, String pattern) {
        if (timeMillis == null || timeMillis.isEmpty()) {
            return "";
        }
        return new SimpleDateFormat(pattern).format(getDate(timeMillis));
    }
}
