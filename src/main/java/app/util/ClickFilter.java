/*
 * Debounces taps with two independent windows on the elapsedRealtime clock: one shared by all
 * clicks, and one for the last view id.
 */
package app.util;

import android.os.SystemClock;

/**
 * Filters repeated taps: a click within MIN_INTERVAL of the previous one counts as a duplicate.
 */
public class ClickFilter {

    private static final long MIN_INTERVAL = 500;

    private static long lastClickTime = 0;
    /**
     * Only the last key is remembered, so clicks alternating between two views are never filtered
     * by isDuplicateClickWithKey.
     */
    private static int lastKey = 0;
    private static long lastKeyClickTime = 0;

    /** True when any click came less than MIN_INTERVAL ago; otherwise records this click. */
    public static synchronized boolean isDuplicateClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** The same for one view: true when the view with this id was clicked less than MIN_INTERVAL ago. */
    public static synchronized boolean isDuplicateClickWithKey(int key) {
        long now = SystemClock.elapsedRealtime();
        // For example, view 5 at t and again at t+300 ms: the second call returns true. View 7 at
        // t+300 ms instead returns false and replaces key 5.
        if (key == lastKey && lastKeyClickTime != 0 && now - lastKeyClickTime < MIN_INTERVAL) {
            return true;
        }
        lastKey = key;
        lastKeyClickTime = now;
        return false;
    }
}
