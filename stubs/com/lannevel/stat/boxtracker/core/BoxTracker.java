// Stand-in for the maker's stats library front (not on Maven Central): hands events and page entries/leaves on to the engine in app.util (TrackerManager), which stores and uploads them.
package com.lannevel.stat.boxtracker.core;

import app.util.EventReporter;
import app.util.TrackerManager;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BoxTracker {
    /** How the engine uploads: in batches of getBatchSize() events, or on a timer. */
    public enum UploadPolicy {
        UPLOAD_POLICY_BATCH,
        UPLOAD_POLICY_DEVELOPMENT
    }

    public static UploadPolicy uploadPolicy = UploadPolicy.UPLOAD_POLICY_BATCH;

    private static final long BATCH_SIZE = 20;
    /** One session per process start. */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static void trackEvent(String eventName, Map<String, String> params) {
        TrackerManager.getInstance().onEvent(eventName, params);
    }

    public static void trackEntryPage(String pageName, Map<String, String> params) {
        TrackerManager.getInstance().onPageEntry(pageName, params);
    }

    public static void trackLeavePage(Map<String, String> params) {
        TrackerManager.getInstance().onPageLeave(params);
    }

    /** Called as a screen pauses: arms the engine's upload timer as uploadPolicy says. */
    public static void d() {
        TrackerManager.getInstance().schedule();
    }

    public static long getBatchSize() {
        return BATCH_SIZE;
    }

    /** Deletes the stored events that have been uploaded. */
    public static void removeEvents(List<String> eventIds) {
        EventReporter.deleteNotes(eventIds);
    }

    public static String getSessionId() {
        return SESSION_ID;
    }
}
