/*
 * A process-wide front, built with the holder idiom, that creates a DefaultTracker in init and
 * forwards each call to it. init must run before start, because start uses the tracker with no
 * null check. The other methods do nothing until init has run.
 */
package app.util;

import android.content.Context;

import java.util.Map;

public class TrackerManager {
    private TrackerDelegate tracker;

    public static TrackerManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context, ReportCallback callback) {
        // Calling init again replaces the tracker, and with it any scheduler created by the old
        // tracker's start.
        this.tracker = new DefaultTracker(context, callback);
    }

    public void start() {
        // This throws NullPointerException if init has not run; the boolean result is discarded.
        this.tracker.start();
    }

    public void upload() {
        // Reads the field once, so the null check and the call use the same tracker.
        TrackerDelegate trackerDelegate = this.tracker;
        if (trackerDelegate != null) {
            trackerDelegate.upload();
        }
    }

    public void schedule() {
        TrackerDelegate trackerDelegate = this.tracker;
        if (trackerDelegate != null) {
            trackerDelegate.scheduleUpload();
        }
    }

    public void onPageLeave(Map extras) {
        TrackerDelegate trackerDelegate = this.tracker;
        if (trackerDelegate != null) {
            trackerDelegate.onPageLeave(extras);
        }
    }

    public void onPageEntry(String appAction, Map extras) {
        TrackerDelegate trackerDelegate = this.tracker;
        if (trackerDelegate != null) {
            trackerDelegate.onPageEntry(appAction, extras);
        }
    }

    public void onEvent(String eventId, Map<String, String> extras) {
        TrackerDelegate trackerDelegate = this.tracker;
        if (trackerDelegate != null) {
            trackerDelegate.onEvent(eventId, extras);
        }
    }

    static final class Holder {
        private static final TrackerManager INSTANCE = new TrackerManager();

        Holder() {
        }
    }

    TrackerManager() {
    }
}
