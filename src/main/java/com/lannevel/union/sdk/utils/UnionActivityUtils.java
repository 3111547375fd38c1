/*
 * Tracks the most recently created or resumed activity in one shared instance and clears it when
 * that activity is destroyed. The reference is weak, so getCurrentActivity can also return null
 * after the activity is collected without any destroy callback.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The activity on top, which the networks' SDKs load and show their ads with. Fed by activity
 * lifecycle callbacks (registered in BaseApplication).
 */
public class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {

    private static final UnionActivityUtils instance = new UnionActivityUtils();

    private WeakReference<Activity> current;

    public static UnionActivityUtils getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Set on create as well as on resume, so an activity is available before its first resume.
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears the reference. Destroying an older activity leaves the
        // current one in place, and after a clear the result is null until the next create or
        // resume.
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }
}
