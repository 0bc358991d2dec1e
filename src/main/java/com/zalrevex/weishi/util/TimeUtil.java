/*
 * Converts between milliseconds and "yyyy-MM-dd HH:mm:ss" text in the device's default time zone.
 */
package com.zalrevex.weishi.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The time of "yyyy-MM-dd HH:mm:ss" text, in milliseconds; 0 when it is not such a text. */
    public static long getLongFromString(String text) {
        try {
            // A new formatter is made on every call, so no SimpleDateFormat instance is shared
            // between threads.
            return new SimpleDateFormat(FORMAT).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    public static String getStringFromLong(long time) {
        return new SimpleDateFormat(FORMAT).format(new Date(time));
    }
}
