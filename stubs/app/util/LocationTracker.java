// Stand-in for the SmartLocation library (not on Maven Central), under the app's names: with(ctx).location().config()
// .start(listener) asks android's LocationManager for updates from its enabled providers and hands each fix to the
// listener; location().stop() removes them; activity().stop() ends activity recognition (never started here).
package app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LocationTracker {

    private static final Map<Context, LocationTracker> TRACKERS = new HashMap<>();

    private final Context context;
    private final LocationControl locationControl;
    private final ActivityControl activityControl = new ActivityControl();

    private LocationTracker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationControl = new LocationControl();
    }

    /** One tracker per application, so that stop() reaches the updates that start() asked for. */
    public static synchronized LocationTracker with(Context context) {
        Context key = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        LocationTracker tracker = TRACKERS.get(key);
        if (tracker == null) {
            tracker = new LocationTracker(key);
            TRACKERS.put(key, tracker);
        }
        return tracker;
    }

    public LocationControl location() {
        return locationControl;
    }

    public ActivityControl activity() {
        return activityControl;
    }

    public class LocationControl {

        private LocationListener systemListener;

        /** The default configuration (any enabled provider, every fix). */
        public LocationControl config() {
            return this;
        }

        public synchronized void start(final LocationUpdateListener listener) {
            stop();
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null || listener == null) {
                return;
            }
            systemListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationUpdated(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            try {
                for (String provider : manager.getProviders(true)) {
                    manager.requestLocationUpdates(provider, 0L, 0f, systemListener, Looper.getMainLooper());
                }
            } catch (SecurityException e) {
                Log.w("LocationTracker", "no location permission", e);
            }
        }

        public synchronized void stop() {
            if (systemListener == null) {
                return;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                manager.removeUpdates(systemListener);
            }
            systemListener = null;
        }
    }

    public class ActivityControl {

        public void stop() {
        }
    }
}
