/*
 * Every method ends in one of four calls: log writes at debug level, i at info level, and the two
 * e variants at error level, with either a message or a throwable and its stack trace. All other
 * methods only forward. Each of the four checks the enabled flag and swaps a null tag for the
 * default.
 */
package app.util;

import android.util.Log;

/**
 * The app's log helper: a thin wrapper over android.util.Log.
 * Every name the code uses (log/debug/d/i/info/logDebug/logMessage, e/error/logError/logException/printError)
 * writes one line under the given tag (or the default tag when only a message is given).
 */
public class Logger2 {

    private static final String TAG = "AppLog";

    /** Logging is on unless switched off (e.g. for a release build). */
    public static boolean enabled = true;

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the word null, so a missing message still
            // logs a line.
            Log.d(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void print(String msg) {
        log(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        log(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (enabled) {
            Log.i(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag == null ? TAG : tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, Throwable t) {
        if (enabled) {
            // The throwable's text becomes the message, and the throwable itself is passed on so
            // its stack trace is printed too.
            Log.e(tag == null ? TAG : tag, String.valueOf(t), t);
        }
    }

    /**
     * This overload and the throwable-only ones below all log under the default tag.
     */
    public static void e(Throwable t) {
        e(TAG, t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        e(tag, t);
    }

    public static void error(Throwable t) {
        e(TAG, t);
    }

    public static void logError(Throwable t) {
        e(TAG, t);
    }

    public static void logError(String tag, Throwable t) {
        e(tag, t);
    }

    public static void logException(Throwable t) {
        e(TAG, t);
    }

    public static void logException(String tag, Throwable t) {
        e(tag, t);
    }

    public static void printError(Throwable t) {
        e(TAG, t);
    }
}
