/*
 * Robolectric tests, on TaskJobsSupport's app and test backend, of work the app does away from a
 * single screen. The first test clicks tabs until an event reaches the local store, keeps clicking
 * until it leaves, and checks through Uploaded that the server got it exactly once. The other
 * tests set config values on the server, start the app and inspect the resulting dialog or
 * notification.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Uploaded;
import com.belvalix.answer.customview.BottomNavigationView;
import com.belvalix.answer.home.HomeActivity;
import com.google.gson.JsonObject;
import com.lannevel.box.R;
import com.lannevel.box.TaskJobsSupport;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What runs beside the screens: the event store and its uploader, the config's update offer, the resident notification. */
public class BackgroundJobsTest extends TaskJobsSupport {

    @Test
    public void eventsWaitInTheStoreUntilABatchIsFullThenAreHandedOnOnceAndCleared() {
        HomeActivity home = startApp(() -> { });
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        JsonObject waiting = null;
        // Tab clicks produce events. Up to 30 clicks are tried, and the loop stops at the first
        // stored event.
        for (int i = 0; i < 30 && waiting == null; i++) {
            // i modulo the child count cycles through the tabs; with 4 tabs the clicks go 0, 1, 2,
            // 3, 0 and so on.
            click(bar.getChildAt(i % bar.getChildCount()));
            List<JsonObject> stored = Reports.stored();
            if (!stored.isEmpty()) waiting = stored.get(0);
        }
        assertNotNull(waiting);
        // Events leave the store only when a batch is handed on, so clicking continues until the
        // remembered event is gone.
        for (int i = 0; i < 30 && Reports.stored().contains(waiting); i++) click(bar.getChildAt(i % bar.getChildCount()));
        assertFalse(Reports.stored().contains(waiting));
        String id = waiting.get("event_id").getAsString();
        // Exactly one upload carries that event id, so being cleared after upload did not lead to
        // a resend.
        assertEquals(1, Uploaded.events(server).stream().filter(e -> e.get("event_id").getAsString().equals(id)).count());
        // The count of distinct ids equals the upload count, so no event id appears twice anywhere
        // in the uploads.
        assertEquals(Uploaded.events(server).size(), Uploaded.events(server).stream().map(e -> e.get("event_id")).distinct().count());

        // the device checks home ran at its start, sent with the user's id
        assertFalse(Reports.reported(server, "cheating_user_status", "user_id", AccountManager.getInstance().getUserId(),
                "isRoot", "false", "isHook", "false").isEmpty());
    }

    @Test
    public void anUpdateTheConfigAnnouncesIsOfferedOnHomeAndOpensTheMarket() {
        // The config announces version 9.9.9 in force mode, which should give a dialog the user
        // cannot cancel.
        server.set("app_version", "9.9.9");
        server.set("update_mode", "force");
        startApp(() -> { });
        // Waits for the startup work to finish before the latest dialog is looked up.
        settle(5000);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本 9.9.9 已发布，请更新", shadowOf(update).getMessage().toString());
        assertFalse(shadowOf(update).isCancelable());
        click(update.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent market = nextStarted();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The positive button opens the market page of this app's own package.
        assertEquals(Uri.parse("market://details?id=com.lannevel.box"), market.getData());
    }

    @Test
    public void theResidentNotificationShowsTheProfilesBarMessageAndItsTapOpensTheQuiz() {
        // notification_switch 1 turns the resident notification on. Its texts are read through
        // notificationTexts as description, then button, each followed by |.
        server.set("notification_switch", 1);
        HomeActivity home = startApp(() -> { });
        assertEquals("已答对0题，余额0.00元|去答题|", notificationTexts());

        RecyclerView options = home.findViewById(R.id.recycler_question);
        // Option 2 of the first question is the right one, so the right-answer count in the
        // notification rises from 0 to 1.
        click(options.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ib_answer_btn)); // the right title
        settle(3000);
        assertEquals("已答对1题，余额0.00元|去答题|", notificationTexts());

        // Leaving the quiz tab first makes the tap's effect visible, because the tap must switch
        // back to key_answer_page.
        openTab(home, "key_task_page");
        notification().findViewById(R.id.lay_home).performClick();
        Intent tap = nextStarted();
        assertEquals("start_home", tap.getStringExtra("action"));
        home.onNewIntent(tap); // HomeActivity is single-task: the system hands it the intent
        settle();
        assertEquals(home.bottomNavigationView.findTabIndex("key_answer_page"), home.viewPager.getCurrentItem());
        // The tap is counted by one u_click_notification event with count 1.
        assertEquals(1, Reports.reported(server, "u_click_notification", "count", "1").size());
    }

    /** The resident notification as the status bar draws it. */
    private static View notification() {
        // Notification id 1 is the resident one. Its RemoteViews are applied into a throwaway
        // FrameLayout so findViewById works on the drawn layout.
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(1).contentView.apply(RuntimeEnvironment.getApplication(),
                new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static String notificationTexts() {
        View v = notification();
        // A separator follows each text, so an empty button still shows up, for example as
        // "desc||".
        return ((TextView) v.findViewById(R.id.tv_desc)).getText() + "|" + ((TextView) v.findViewById(R.id.tv_btn)).getText() + "|";
    }
}
