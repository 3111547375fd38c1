// Stand-in for the Kuaishou ad SDK (not on Maven Central): init succeeds; loads answer at once through the listener, shows report the callbacks in order; no network.
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {
    private static KsLoadManager loadManager;

    private KsAdSDK() {
    }

    public static void init(Context context, SdkConfig config) {
        if (context == null || config == null) {
            throw new IllegalArgumentException("context and config must not be null");
        }
        loadManager = new StandInLoadManager();
    }

    /** Null until init has run, as in the SDK. */
    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
