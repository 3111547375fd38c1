// Stand-in for the Tongdun anti-fraud SDK's entry point (not on Maven Central; the app calls it under this name): logs the tongdun_info handed over; no device fingerprinting, no network.
package app.util;

import android.content.Context;
import android.util.Log;

public class ActionConstants {
    private static final String TAG = "ActionConstants";

    public static void dispatch(Context context, String tongdunInfo) {
        Log.d(TAG, "tongdun_info dispatched: " + tongdunInfo);
    }
}
