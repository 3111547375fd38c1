// Stand-in for the Pangle ad SDK (not on Maven Central): init succeeds, loads answer at once through the listener, shows report their callbacks in order; no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    static Context appContext;
    static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig adConfig) {
        if (context == null || adConfig == null) {
            throw new IllegalArgumentException("context and config must not be null");
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Only stores the context and config; the SDK's init also sets up its own services.
        config = adConfig;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
