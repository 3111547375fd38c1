/*
 * Refreshes and removes notifications through a NotificationManager and Notification.Builder held
 * in static fields. handleAction redraws the flashlight icon to match FlashlightController's state
 * and reposts notification 1. The cancel methods remove notifications 1001 and 1002. While those
 * static references are null, every method does nothing.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.widget.RemoteViews;

import com.lannevel.box.R;

public class CleanNotificationHelper {

    private static Notification.Builder notificationBuilder;
    private static NotificationManager notificationManager;
    private static int cleanNotificationCount;
    private static boolean isShowing = false;

    /**
     * Ignored unless both the manager and the builder are set; "action_start_home" and any
     * unlisted action change nothing.
     */
    public static void handleAction(String action) {
        if (notificationManager != null && notificationBuilder != null) {
            switch (action) {
                case "action_start_home":
                    break;
                case "action_open_lighting":
                    // Takes the content view from a fresh build, sets the lamp image for on or
                    // off, then posts a new build under id 1, which replaces the notification
                    // already shown with that id.
                    RemoteViews customView = notificationBuilder.build().contentView;
                    if (FlashlightController.isFlashOn()) {
                        customView.setImageViewResource(R.id.img_lighting, R.drawable.ic_notification_lighting);
                    } else {
                        customView.setImageViewResource(R.id.img_lighting, R.drawable.ic_notification_light);
                    }
                    notificationManager.notify(1, notificationBuilder.build());
                    break;
            }
        }
    }

    public static void cancelGarbageNotification() {
        Logger2.log("NotificationUtils", "removeCleanGarbageNotification---------------showCleanGarbageNotificationId");
        if (notificationManager != null) {
            // Cancelling an id that is not currently shown has no effect.
            notificationManager.cancel(1001);
        }
    }

    public static void cancelRamNotification() {
        Logger2.log("NotificationUtils", "removeCleanGarbageNotification---------------showCleanRamNotificationId");
        if (notificationManager != null) {
            // Needs only the manager to be set, not the builder.
            notificationManager.cancel(1002);
        }
    }
}
