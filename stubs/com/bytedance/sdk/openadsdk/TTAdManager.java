// Stand-in for the Pangle ad SDK (not on Maven Central): hands out the ad loader bound to an activity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    /** A null activity falls back to the context given to TTAdSdk.init. */
    public TTAdNative createAdNative(Activity activity) {
        Context context = activity != null ? activity : TTAdSdk.appContext;
        return new StandInAdNative(context);
    }
}
