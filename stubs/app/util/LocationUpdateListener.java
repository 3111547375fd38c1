// Stand-in for the location-update callback of the SmartLocation library (not on Maven Central), under the app's name.
package app.util;

import android.location.Location;

public interface LocationUpdateListener {

    void onLocationUpdated(Location location);
}
