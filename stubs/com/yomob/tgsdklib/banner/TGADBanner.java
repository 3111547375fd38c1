// Stand-in for the Yomob ad SDK's internals (not on Maven Central; the app names this obfuscated class): the banner that receives its ad's events (logged; no network).
package com.yomob.tgsdklib.banner;

import android.util.Log;

import com.yomob.tgsdklib.request.g;

public class TGADBanner {
    private static final String TAG = "TGADBanner";

    /** Reports an event of the banner ad {@code ad}. */
    public void a(Object ad, g event) {
        Log.d(TAG, "banner event " + event + " from " + ad);
    }
}
