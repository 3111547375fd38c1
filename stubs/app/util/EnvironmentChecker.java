// Stand-in for the device checks of an anti-cheat library (not on Maven Central), under the app's names: plain checks
// of su binaries, emulator build properties and a foreign package in the app's data path.
package app.util;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class EnvironmentChecker {

    private static final String[] SU_DIRS = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/",
            "/vendor/bin/", "/su/bin/", "/data/local/xbin/", "/data/local/bin/"};

    public static boolean isRoot() {
        for (String dir : SU_DIRS) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Emulator build properties; the features found are handed to the callback. */
    public static boolean isEmulator(Context context, EmulatorCheckCallback callback) {
        StringBuilder found = new StringBuilder();
        check(found, "fingerprint", Build.FINGERPRINT, "generic");
        check(found, "fingerprint", Build.FINGERPRINT, "emulator");
        check(found, "model", Build.MODEL, "google_sdk");
        check(found, "model", Build.MODEL, "Emulator");
        check(found, "model", Build.MODEL, "Android SDK built for");
        check(found, "manufacturer", Build.MANUFACTURER, "Genymotion");
        check(found, "hardware", Build.HARDWARE, "goldfish");
        check(found, "hardware", Build.HARDWARE, "ranchu");
        check(found, "product", Build.PRODUCT, "sdk_gphone");
        if (callback != null) {
            callback.onResult(found.toString());
        }
        return found.length() > 0;
    }

    private static void check(StringBuilder found, String name, String value, String marker) {
        if (value != null && value.contains(marker)) {
            found.append(name).append('=').append(value).append(';');
        }
    }

    /**
     * A virtual container runs the app from inside its own data folder, so the app's data path names another
     * package before this one.
     */
    public static void checkVirtualApk(String packageName, VirtualCheckCallback callback) {
        Context context = AppContextHolder.getContext();
        if (context == null || callback == null) {
            return;
        }
        String dataDir = context.getApplicationInfo().dataDir;
        if (dataDir != null && dataDir.indexOf(packageName) != dataDir.lastIndexOf(packageName)) {
            callback.onDetected();
        } else if (dataDir != null && dataDir.contains("/virtual/")) {
            callback.onDetected();
        }
    }
}
