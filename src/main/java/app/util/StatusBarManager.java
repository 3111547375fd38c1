/*
 * Wraps an ImmersionBar for one activity or fragment. Each chain call passes its option straight
 * to that bar and returns this same wrapper. Nothing reaches the window until init or apply runs,
 * so either one must be the last call in the chain. Each with or from call makes a new wrapper
 * around a new ImmersionBar.with result.
 */
package app.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Status bar setup over ImmersionBar. Callers use several names for the same chain steps
 * (color / fit-window / dark-text / apply); each one sets the same ImmersionBar option.
 * statusBarColor takes a color resource id.
 */
public class StatusBarManager {
    private final ImmersionBar bar;

    private StatusBarManager(ImmersionBar bar) {
        this.bar = bar;
    }

    /**
     * A wrapper holds no state of its own beyond its bar, so callers build a new chain each time
     * they style a screen.
     */
    public static StatusBarManager with(Activity activity) {
        return new StatusBarManager(ImmersionBar.with(activity));
    }

    public static StatusBarManager with(Fragment fragment) {
        return new StatusBarManager(ImmersionBar.with(fragment));
    }

    public static StatusBarManager from(Activity activity) {
        return with(activity);
    }

    public StatusBarManager statusBarColor(int colorRes) {
        bar.statusBarColor(colorRes);
        return this;
    }

    public StatusBarManager setStatusBarColor(int colorRes) {
        return statusBarColor(colorRes);
    }

    public StatusBarManager color(int colorRes) {
        return statusBarColor(colorRes);
    }

    public StatusBarManager fitsSystemWindows(boolean fits) {
        bar.fitsSystemWindows(fits);
        return this;
    }

    public StatusBarManager setFitsSystemWindows(boolean fits) {
        return fitsSystemWindows(fits);
    }

    public StatusBarManager fitWindow(boolean fits) {
        return fitsSystemWindows(fits);
    }

    /**
     * Dark status bar text and icons (for a light bar). Where the system can't draw dark icons,
     * ImmersionBar darkens the bar by alpha instead.
     */
    public StatusBarManager statusBarDarkFont(boolean dark, float alpha) {
        bar.statusBarDarkFont(dark, alpha);
        return this;
    }

    public StatusBarManager statusBarDarkFont(boolean dark) {
        bar.statusBarDarkFont(dark);
        return this;
    }

    public StatusBarManager setDarkFont(boolean dark, float alpha) {
        return statusBarDarkFont(dark, alpha);
    }

    public StatusBarManager setDarkFont(boolean dark) {
        return statusBarDarkFont(dark);
    }

    public StatusBarManager setDarkMode(boolean dark, float alpha) {
        return statusBarDarkFont(dark, alpha);
    }

    public StatusBarManager darkStatusBarText(boolean dark) {
        return statusBarDarkFont(dark);
    }

    /**
     * A light status bar is one with dark text.
     */
    public StatusBarManager setLightMode(boolean light) {
        return statusBarDarkFont(light);
    }

    /**
     * Applies every option set so far on the wrapped bar; options set after this call have no
     * effect until init runs again.
     */
    public void init() {
        bar.init();
    }

    public void apply() {
        init();
    }
}
