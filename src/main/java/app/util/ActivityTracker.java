/*
 * Tracks activities through the application lifecycle callbacks. Creation and resume push an
 * activity to the end of a weak-reference list, destruction removes it, and getActivity walks the
 * list backwards for the newest one still alive and not finishing. A separate counter of started
 * activities notices when the app leaves the foreground and sets wentBackground. markActive and
 * reset adjust that flag and lastActiveTime. All list and counter access goes through synchronized
 * methods on the single instance, so calls from any thread see one consistent state.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of the app's activities (registered by BaseApplication as its lifecycle callbacks), so that
 * dialogs, toasts and ads can be shown on the activity at the top: the last one resumed, or the last one
 * created while none is resumed yet.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /** Live activities, the top one last. */
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    /**
     * Number of activities between onActivityStarted and onActivityStopped; 0 means none is
     * visible.
     */
    private int startedCount = 0;
    /** Set when the app went to the background (no activity started), cleared by markActive()/reset(). */
    private boolean wentBackground = false;
    /**
     * Wall-clock time of the last return to the foreground or markActive call; 0 after reset or
     * before the first start.
     */
    private long lastActiveTime = 0;

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /** The activity at the top (resumed, or the newest created), or null when none lives. */
    public synchronized Activity getActivity() {
        // Scans from the end so the most recently created or resumed activity wins; entries whose
        // activity was collected are skipped here, not removed.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** Marks the app as active now (e.g. after a system permission dialog took the focus). */
    public synchronized void markActive() {
        wentBackground = false;
        lastActiveTime = System.currentTimeMillis();
    }

    /** Forgets the background/active bookkeeping. */
    public synchronized void reset() {
        wentBackground = false;
        lastActiveTime = 0;
    }

    /**
     * Removing first keeps each activity in the list at most once: resuming A, then B, then A
     * again leaves the order B, A.
     */
    private synchronized void moveToTop(Activity activity) {
        remove(activity);
        activities.add(new WeakReference<>(activity));
    }

    private synchronized void remove(Activity activity) {
        // Walks backwards so that removing index i doesn't shift entries not yet visited; it also
        // prunes references whose activity has been garbage-collected.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Created activities go on top too, so a newly launched screen is found even before its
        // first resume.
        moveToTop(activity);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
        // Only the step from zero to one started activity counts as coming to the foreground. When
        // one screen opens another, the new one starts before the old one stops, so the count
        // never drops to 0 in between.
        if (startedCount == 1) {
            lastActiveTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // The guard keeps the count from going negative when a stop arrives without a matching
        // start.
        if (startedCount > 0) {
            startedCount--;
        }
        if (startedCount == 0) {
            wentBackground = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        remove(activity);
    }
}
