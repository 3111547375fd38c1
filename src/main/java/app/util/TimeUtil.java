/*
 * Gives the current time in milliseconds and formats a millisecond time with a pattern in the
 * default locale and time zone.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps for the analytics events.
 */
public class TimeUtil {

    /** The current time in milliseconds. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** The time (milliseconds) written with the SimpleDateFormat pattern, in the device's time zone. */
    public static String format(long millis, String pattern) {
        // A new SimpleDateFormat is made on every call, since that class is not thread-safe; this
        // lets any thread call format.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
