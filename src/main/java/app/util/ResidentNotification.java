/*
 * Builds and maintains a persistent notification under id 1 that the user cannot dismiss and that
 * opens HomeActivity. showResidentNotification creates the channel, custom view and builder, posts
 * the notification, and keeps the builder and manager in static fields. updateResidentNotification
 * and setResidentClickAction rely on those fields and do nothing until showResidentNotification
 * has run once. Updates are counted, and after 100 of them the notification is rebuilt from
 * AccountManager's bar text.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.belvalix.answer.home.HomeActivity;

public class ResidentNotification {

    private static Notification.Builder notificationBuilder;
    private static NotificationManager notificationManager;
    /**
     * Stays between 0 and 100 and goes back to 0 after each rebuild.
     */
    private static int updateCount;//通知已更新的次数

    public static Notification showResidentNotification(Context context, String message, String buttonContent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        builder = new Notification.Builder(context);
        // Kept for later updates; each call replaces the previous builder and manager.
        ResidentNotification.notificationManager = notificationManager;
        ResidentNotification.notificationBuilder = builder;
        // Notification channels exist only from API 26. There, a channel's sound setting decides
        // the sound, so sound is turned off on the channel itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "1";
            String CHANNEL_NAME = "清理快捷工具";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(CHANNEL_ID);
        }
        RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.music_notification_layout);
        Intent clickIntent = new Intent(context, HomeActivity.class);
        clickIntent.putExtra("action", "start_home");
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 1 with FLAG_UPDATE_CURRENT makes a later PendingIntent for a matching
        // intent replace these extras instead of creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        customView.setOnClickPendingIntent(R.id.lay_home, pendingIntent);
        // The message is parsed as HTML, so tags in it style the text and a literal "<" must be
        // escaped.
        customView.setTextViewText(R.id.tv_desc, Html.fromHtml(message));
        customView.setTextViewText(R.id.tv_btn, buttonContent);
        builder.setContent(customView);
        builder.setContent(customView);
        builder.setSmallIcon(R.drawable.logos);
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setPriority(Notification.PRIORITY_DEFAULT);//设置优先度，高优先级用户通知将发出打扰用户
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSound(null, null);
        } else
            builder.setSound(null);
        Notification notification = builder.build();
        // Assigning flags replaces any flags the builder set. FLAG_NO_CLEAR keeps the notification
        // through "clear all", and FLAG_ONGOING_EVENT marks it as ongoing.
        notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
        // All methods post under id 1, so each post replaces this notification instead of adding
        // another.
        notificationManager.notify(1, notification);
        return notification;
    }

    public static void updateResidentNotification(String title, String btn_text) {
        if (notificationManager != null && notificationBuilder != null) {
            // Trace: at a count of 99 the update is applied and the count becomes 100; the check
            // below then rebuilds and resets it to 0. So every 100th update is followed by a full
            // rebuild. With no builder set the count never rises, so a rebuild is never triggered.
            if (updateCount < 100) {
                updateCount++;
                Logger2.log("notification_resident_now_garbage", "update");
                RemoteViews customView = notificationBuilder.build().contentView;
                // The title is parsed as HTML, the same as the message in
                // showResidentNotification.
                customView.setTextViewText(R.id.tv_desc, Html.fromHtml(title));
                customView.setTextViewText(R.id.tv_btn, btn_text);
                notificationManager.notify(1, notificationBuilder.build());
            }
        }
        if (updateCount >= 100) {
            // The rebuild uses the application context and AccountManager's barMsg and barButton,
            // not the title and button text just passed in.
            showResidentNotification(BaseApplication.getContext(),
                    AccountManager.getInstance().barMsg,
                    AccountManager.getInstance().barButton);
            updateCount = 0;
        }
    }

    //设置点击事件
    public static void setResidentClickAction(Context context, boolean isGotoHome) {
        // Needs an earlier showResidentNotification call; otherwise it silently does nothing.
        if (context != null && notificationManager != null && notificationBuilder != null) {
            Logger2.log("notification_resident_now_garbage", "update");
            RemoteViews customView = notificationBuilder.build().contentView;
            Intent clickIntent = new Intent(context, HomeActivity.class);
            if (isGotoHome) {
                clickIntent.putExtra("action", "start_home");
                clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // With isGotoHome false, an empty intent replaces the HomeActivity one, so the
                // PendingIntent on lay_home no longer targets HomeActivity.
                clickIntent = new Intent();
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
                    clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            customView.setOnClickPendingIntent(R.id.lay_home, pendingIntent);
            // This repost does not count toward updateCount.
            notificationManager.notify(1, notificationBuilder.build());
        }
    }
}
