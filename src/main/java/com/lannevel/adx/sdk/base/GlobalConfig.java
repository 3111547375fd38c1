/*
 * Static fields hold the last location as strings, empty until set; getPackName gives the app's
 * package name, or an empty string for a null context.
 */
package com.lannevel.adx.sdk.base;

import android.content.Context;

/**
 * Process-wide values of the ADX layer: the last location fix (LocUtils).
 */
public class GlobalConfig {

    public static String mLatitude = "";
    public static String mLongitude = "";
    public static String mAccuracy = "";
    public static String mGeotime = "";

    public static String getPackName(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
