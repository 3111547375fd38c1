/*
 * Keeps one shared instance with a weak activity reference, a device id string and a handler on
 * the main looper. Callers reach all three through getInstance.
 */
package app.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * State the video-ad code shares: the activity ads are shown on (held weakly), the device id, and
 * a main-thread handler for results that touch views.
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    /**
     * Starts as a reference to null, so activityRef.get() returns null before any activity is set
     * and the field itself is never null.
     */
    public WeakReference<Activity> activityRef = new WeakReference<>(null);
    public String deviceId;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * Always queues the runnable on the main thread's message queue, even when the caller is
     * already on the main thread, so it never runs inline.
     */
    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
