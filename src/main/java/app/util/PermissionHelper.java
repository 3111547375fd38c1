/*
 * Static permission helpers: check whether notifications are enabled, report denied permissions as
 * tracking events, open the app's settings page, and check or request storage access. The
 * permission checks and requests use the current activity from ActivityTracker.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionHelper {
    /**
     * A null context falls back to the application context from AppContextHolder.
     */
    public static boolean isNotificationEnabled(Context context) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        return checkNotifications(context);
    }

    private static boolean checkNotifications(Context context) {
        if (context != null) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        // With no context available at all, notifications are reported as enabled.
        return true;
    }

    /**
     * The flag chooses both the permission list and the event name: "b_denied_neveraskagain" for
     * permanently denied permissions, and "b_denied_permission" for those that still need a
     * rationale.
     */
    public static void reportDeniedPermissions(boolean permanentlyDenied, String[] permissions) {
        Map<String, String> map = new HashMap<>();
        if (permanentlyDenied) {
            List<String> permanentlyDeniedPermissions = PermissionUtils.getPermanentlyDeniedPermissions(ActivityTracker.getInstance().getActivity(), permissions);
            // A null list reports nothing. An empty list still reports the event, with an empty
            // denied_permission value.
            if (permanentlyDeniedPermissions == null) {
                return;
            }
            // Joins the names with a trailing comma, so [A, B] becomes "A,B,".
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < permanentlyDeniedPermissions.size(); i++) {
                stringBuilder.append(permanentlyDeniedPermissions.get(i));
                stringBuilder.append(",");
            }
            map.put("denied_permission", stringBuilder.toString());
            Logger2.log("devlog", "reportPermissionDenied:" + stringBuilder.toString());
            // A substring check on the joined text. Either location permission sets
            // denied_location in "file_user_data", and nothing here clears it back to false.
            if (stringBuilder.toString().contains("ACCESS_FINE_LOCATION") || stringBuilder.toString().contains("ACCESS_COARSE_LOCATION")) {
                PrefsUtils.putBoolean("file_user_data", "denied_location", true);
            }
            BoxTrackerReporter.reportEvent("b_denied_neveraskagain", map);
            return;
        }
        List<String> deniedPermissions = PermissionUtils.getRationalePermissions(ActivityTracker.getInstance().getActivity(), permissions);
        if (deniedPermissions == null) {
            return;
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        for (int i2 = 0; i2 < deniedPermissions.size(); i2++) {
            stringBuilder2.append(deniedPermissions.get(i2));
            stringBuilder2.append(",");
        }
        map.put("denied_permission", stringBuilder2.toString());
        Logger2.log("devlog", "reportPermissionDenied2:" + stringBuilder2.toString());
        if (stringBuilder2.toString().contains("ACCESS_FINE_LOCATION") || stringBuilder2.toString().contains("ACCESS_COARSE_LOCATION")) {
            PrefsUtils.putBoolean("file_user_data", "denied_location", true);
        }
        BoxTrackerReporter.reportEvent("b_denied_permission", map);
    }

    /**
     * Opens this app's page in the system settings, where a permission denied for good can be
     * turned back on.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a context that is not an activity requires
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean hasStoragePermission() {
        String[] readPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(ActivityTracker.getInstance().getActivity(), readPermissions);
        // Returns true only when neither storage permission is denied.
        return deniedPermissions.size() <= 0;
    }

    public static void requestStoragePermission() {
        String[] readPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        List<String> deniedPermissions = PermissionUtils.getPermanentlyDeniedPermissions(ActivityTracker.getInstance().getActivity(), readPermissions);
        // If either permission is permanently denied, the system will not show its prompt, so a
        // dialog is shown instead of making the request.
        if (deniedPermissions.size() > 0) {
            DialogHelper.createPermissionDialog(ActivityTracker.getInstance().getActivity()).show();
            return;
        }
        // The result comes back under request code 101.
        PermissionRequest.from(ActivityTracker.getInstance().getActivity()).setRequestCode(101).setPermissions(readPermissions).request();
    }
}
