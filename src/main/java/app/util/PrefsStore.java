/*
 * Lazily builds one instance around a private SharedPreferences file and offers string reads and
 * writes on it.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store over the prefs file "liquid_ad_sdk", the file the ad SDK's
 * SharedPreferencesHelper writes, so values cached there (e.g. liquid_ad_config) are readable here.
 */
public class PrefsStore {
    private static final String PREFS_NAME = "liquid_ad_sdk";
    private static volatile PrefsStore instance;

    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        // Only the first caller's context counts; using the application context keeps the
        // singleton from holding an activity.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore(context);
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply updates memory at once and disk in the background, so a following getString sees
        // the value before it is saved.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * A missing key gives "".
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }
}
