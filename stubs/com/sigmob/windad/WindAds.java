// Stand-in for the Sigmob ad SDK (not on Maven Central): start succeeds; loads answer at once through the listener, shows report the callbacks in order; no network.
package com.sigmob.windad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WindAds {
    /** The main-thread handler every Sigmob stand-in answers on. */
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final WindAds SHARED = new WindAds();
    private boolean started;

    public static WindAds sharedAds() {
        return SHARED;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        started = context != null && options != null;
        return started;
    }

    public void setDebugEnable(boolean debug) {
    }

    /** Whether startWithOptions has run: loads before it fail. */
    public boolean isStarted() {
        return started;
    }
}
