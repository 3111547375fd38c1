/*
 * Rate-limits ad requests with one shared timestamp on the monotonic elapsedRealtime clock.
 */
package app.util;

import android.os.SystemClock;

/**
 * Keeps the reward-video buttons from starting a second ad request right after the first:
 * a request within MIN_INTERVAL of the previous one is limited.
 */
public class AdLimiter {

    private static final long MIN_INTERVAL = 1000;

    private static long lastRequestTime = 0;

    public static synchronized boolean isLimited() {
        long now = SystemClock.elapsedRealtime();
        if (lastRequestTime != 0 && now - lastRequestTime < MIN_INTERVAL) {
            return true;
        }
        // Only an allowed request restarts the window, so requests at t, t+600 and t+1100 ms give
        // false, true, false.
        lastRequestTime = now;
        return false;
    }
}
