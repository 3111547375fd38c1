/*
 * Lazily builds one instance around the application context and reads ANDROID_ID anew on every
 * getId call, mapping null to an empty string.
 */
package app.util;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id the ad requests carry: the system's ANDROID_ID, or "" when the system has none.
 */
public class DeviceIdProvider {
    private static volatile DeviceIdProvider instance;

    private final Context context;

    private DeviceIdProvider(Context context) {
        // Keeps the application context rather than the one passed in, so the singleton holds no
        // activity.
        this.context = context.getApplicationContext();
    }

    public static DeviceIdProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdProvider.class) {
                if (instance == null) {
                    // Only the first caller's context is used; contexts passed later are ignored.
                    instance = new DeviceIdProvider(context);
                }
            }
        }
        return instance;
    }

    public String getId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
