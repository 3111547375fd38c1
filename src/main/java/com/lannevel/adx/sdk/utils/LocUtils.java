/*
 * Makes a one-shot location request and caches the result. requestLocation checks that both the
 * fine and the coarse location permission are granted and then starts LocationTracker. On the
 * first update it copies latitude, longitude, accuracy and fix time as strings into GlobalConfig's
 * static fields and into SharedPreferences, then stops location and activity tracking. Nothing is
 * returned; callers read the cached values later from those two places.
 */
package com.lannevel.adx.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import app.util.LocationTracker;
import app.util.LocationUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class LocUtils {
    /**
     * Returns the permissions that are not granted, in argument order. A null context gives an
     * empty list, which requestLocation reads as all granted. Any exception during checking is
     * swallowed, and the permissions found so far are returned.
     */
    private static List<String> findDeniedPermissions(Context context, String... permissions) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        if (context == null)
            return deniedPermissions;
        try {
            int count = permissions.length;
            for (int i = 0; i < count; i++) {
                String permission = permissions[i];
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    deniedPermissions.add(permission);
            }
        } catch (Exception exception) {}
        return deniedPermissions;
    }

    public static void requestLocation(final Context context) {
        Log.d("LocUtils", "request location start");
        List<String> permissionsList = findDeniedPermissions(context,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // A single missing permission aborts the request; no runtime permission prompt is made
        // here.
        if ((permissionsList.size()) > 0) {
            Log.d("LocUtils", "request location no permission");
            return;
        }
        try {
            LocationTracker.with(context).location().config().start(new LocationUpdateListener() {
                @Override
                public final void onLocationUpdated(Location location) {
                    Log.d("LocUtils", "request location onLocationUpdated location=" + location);
                    if(location!=null){
                        double mLatitude=location.getLatitude();
                        double mLongitude=location.getLongitude();
                        double mAccuracy=location.getAccuracy();
                        double mGeotime=location.getTime();
                        // A coordinate of exactly 0 is taken as no fix, so such a reading is
                        // dropped and earlier cached values stay.
                        if(mLatitude != 0 && mLongitude !=0) {
                            // GlobalConfig holds the values for the running process, while the
                            // preference keys lat, lon, geo_accuracy and geo_time keep them across
                            // restarts.
                            GlobalConfig.mLatitude = String.valueOf(mLatitude);
                            GlobalConfig.mLongitude = String.valueOf(mLongitude);
                            GlobalConfig.mAccuracy = String.valueOf(mAccuracy);
                            GlobalConfig.mGeotime = String.valueOf(mGeotime);
                            Log.d("LocUtils","request location onLocationUpdated mLatitude=" + mLatitude + "   mLongitude=" + mLongitude+"mAccuracy="+mAccuracy+"mGeotime="+mGeotime);
                            SharedPreferencesHelper.getInstance(context).putString("lat", String.valueOf(mLatitude));
                            SharedPreferencesHelper.getInstance(context).putString("lon", String.valueOf(mLongitude));
                            SharedPreferencesHelper.getInstance(context).putString("geo_accuracy",String.valueOf(mAccuracy));
                            SharedPreferencesHelper.getInstance(context).putString("geo_time",String.valueOf(mGeotime));
                        }
                    }

                    // Tracking is stopped after the first callback even when it carried no usable
                    // location, so a fresh reading needs another requestLocation call.
                    try {
                        LocationTracker.with(context).location().stop();
                        LocationTracker.with(context).activity().stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return;
        } catch (Exception ex) {
            Log.e("LocUtils", "request location error:");
            ex.printStackTrace();
            return;
        }
    }
}
