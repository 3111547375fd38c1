/*
 * Makes random ids from UUIDs and reads the screen size in raw pixels from the display metrics.
 */
package app.util;

import android.content.Context;

import java.util.UUID;

/**
 * Unique ids for the analytics events, and the screen size used to lay out the video lists.
 */
public class IdGenerator {

    /** A new random id (32 hex digits). */
    public static String newId() {
        // Dropping the four hyphens turns the 36-character UUID text into 32 characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
