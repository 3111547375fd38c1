/*
 * Robolectric tests that drive the app's ad paths end to end. Each test first sets the fake
 * server's ad config for one slot with server.set: the splash slot 613100 or the reward slot
 * 618100. It then starts the app and works the UI. Finally it checks the gold-coin balance and the
 * events the app reported to the server. The @Before method clears static state so that each test
 * sees the ad SDKs start and fetch their config afresh. The two helpers at the end reach the
 * splash on a restart and the reward dialog of the first tiny red pack.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.belvalix.answer.home.HomeActivity;
import com.lannevel.box.R;
import com.lannevel.box.TaskJobsSupport;
import com.lannevel.box.WelcomeActivity;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.util.AccountManager;
import app.util.AdLimiter;
import app.util.Reports;
import app.util.TinyRedPackManager;

/** The ads through the union layer, as the ad config the server gives each slot chooses their source. */
public class AdsTest extends TaskJobsSupport {

    /** Each test is a new process: the ad SDKs start again (and fetch the ad config) when home opens. */
    @Before
    public void adsStartAgain() {
        // Static fields outlive a test in the same JVM. Without this reset, a later test would
        // find the SDKs marked as started and skip the start that fetches its ad config.
        HomeActivity.isAdInit = false;
        // Nulling the singleton makes the red-pack state start over, so packs opened by an earlier
        // test don't carry into redPackDialog.
        ReflectionHelpers.setStaticField(TinyRedPackManager.class, "instance", null);
        // Zero means no earlier request is on record, so a time-based limit can't hold back this
        // test's first ad request.
        ReflectionHelpers.setStaticField(AdLimiter.class, "lastRequestTime", 0L);
    }

    @Test
    public void aSplashSoldToTheAdxShowsItsOwnCreativeWhoseSkipCountsDownAndGoesHome() {
        // Setting "ad:<slot>" replaces the slot's default sources, so the splash slot has the ADX
        // as its only configured source.
        server.set("ad:613100", "adx");
        startApp(() -> { });
        WelcomeActivity welcome = startAgain();
        TextView skip = welcome.findViewById(com.lannevel.adx.sdk.R.id.splash_jump_button);
        // Baseline for the countdown, read before any time passes.
        int left = seconds(skip);
        settle(1000);
        // One simulated second must have lowered the number on the skip button.
        assertTrue(seconds(skip) < left);

        while (seconds(skip) > 1) settle(100); // the count is down: the timed skip is a second away
        click(skip);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        settle(1500);
        // settle(1500) has run the countdown past its end, so a second start of home from the
        // timer would show up among these intents.
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            assertFalse("home opens once", String.valueOf(next.getComponent()).contains(HomeActivity.class.getName()));
        }
        assertEquals(1, Reports.reported(server, "adx_skip", "slot_id", "613100").size());
        // the SDK raced beside it has no unit on this slot
        assertEquals(1, Reports.reported(server, "ad_error", "slot_id", "613100", "source", "tt").size());
    }

    @Test
    public void aSplashOfTheSdkTheConfigChoseShowsUntilItsTimeAndTheBannerIsFetchedAhead() {
        server.set("ad:613100", "gdt");
        // Turns on the banner flag that the behaviour config hands the app; without it, nothing
        // would be cached for the check at the end.
        server.set("banner_ad", true);
        startApp(() -> { });
        WelcomeActivity welcome = startAgain(); // the splash's 3 s pass as it shows
        // The text of the root view's tree ends in the ad label, meaning the SDK's splash is what
        // is on screen.
        assertTrue(texts(welcome.findViewById(R.id.root_view)).endsWith("AD|"));
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, Reports.reported(server, "ad_impress", "slot_id", "613100", "source", "gdt").size());
        // The map is keyed by Long, so the lookup below must use 613100L; get(613100) would box to
        // Integer and find nothing.
        Map<Long, List<?>> banners = ReflectionHelpers.getStaticField(AdManager.class, "cacheBannerAd");
        assertEquals(1, banners.get(613100L).size()); // waiting for a screen to show it
    }

    @Test
    public void aRewardSlotSoldToTheAdxFallsBackToTheBackupSdks() {
        server.set("ad:618100", "adx");
        Dialog reward = redPackDialog(startApp(() -> { }));
        // Taking the reward starts the slot's video; the 600 coins below show that the reward
        // still arrived through the backups.
        click(reward.findViewById(R.id.go_wallet));
        settle(1000);
        assertEquals(600, AccountManager.getInstance().getGoldCoinBalance());
        // the ADX has no video; the first backup SDK has no unit on this slot; the second plays
        assertEquals(1, Reports.reported(server, "adx_error", "slot_id", "618100").size());
        assertEquals(1, Reports.reported(server, "ad_error", "slot_id", "618100", "source", "tt").size());
        assertEquals(1, Reports.reported(server, "ad_reward", "slot_id", "618100", "source", "gdt").size());
    }

    @Test
    public void aRewardSlotSetToFullScreenVideosPlaysOneAndStillRewards() {
        // "tt_f" makes the slot's only source the full-screen video form of tt.
        server.set("ad:618100", "tt_f");
        Dialog reward = redPackDialog(startApp(() -> { }));
        click(reward.findViewById(R.id.go_wallet));
        settle(1000);
        assertEquals(600, AccountManager.getInstance().getGoldCoinBalance());
        // is_fs "1" marks the completed ad as a full-screen video rather than a rewarded one.
        assertEquals(1, Reports.reported(server, "ad_complete", "slot_id", "618100", "is_fs", "1").size());
    }

    private static int seconds(TextView skip) {
        // Strips the "跳过 " (skip) prefix and parses the rest. Any other label form throws
        // NumberFormatException and fails the test.
        return Integer.parseInt(skip.getText().toString().replace("跳过 ", ""));
    }

    @Test
    public void aWaterfallPreloadsTheNextVideoLevelByLevelAndServesItFromItsCache() {
        // A waterfall of two levels, ADX first and priced higher, then gdt.
        server.set("wf:618100", "adx,gdt");
        HomeActivity home = startApp(() -> { });
        click(redPackDialog(home).findViewById(R.id.go_wallet)); // a video of the slot's sources; its close starts the preload
        settle(1000);
        assertEquals(600, AccountManager.getInstance().getGoldCoinBalance());
        // The second item of the tiny-pack grid in the latest popup window; item 0 was opened by
        // redPackDialog.
        click(((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tiny_pack_gird_item)).getChildAt(1));
        click(dialogWith(R.id.go_wallet).findViewById(R.id.go_wallet));
        settle(1000);
        // The first pack gave 600 and the second 1000: 600 + 1000 = 1600.
        assertEquals(1600, AccountManager.getInstance().getGoldCoinBalance());

        assertEquals(2, Reports.reported(server, "ad_reward", "slot_id", "618100").size());
        // only the first was asked of the slot's sources; the waterfall's ADX level had no fill, its next level did
        assertEquals(1, Reports.reported(server, "ad_slot", "slot_id", "618100").stream()
                .filter(e -> !"adx".equals(Reports.param(e, "source"))).count());
        assertFalse(Reports.reported(server, "adx_error", "slot_id", "618100").isEmpty());
        assertFalse(Reports.reported(server, "ad_backup_count", "slot_id", "618100", "source", "gdt").isEmpty());
    }

    /** The user leaves and starts the app again: its splash. */
    private static WelcomeActivity startAgain() {
        // An explicit intent to the splash, shown as the new top activity, as on a cold start.
        return show(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
    }

    /** The first tiny red pack of the task tab opened: its reward dialog. */
    private static Dialog redPackDialog(HomeActivity home) {
        // The task tab must be open for its title bar to hold the red-pack button.
        openTab(home, "key_task_page");
        // The second child of the title view opens the popup that holds the tiny red packs.
        click(((ViewGroup) home.findViewById(R.id.title_view)).getChildAt(1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(((ViewGroup) popup.getContentView().findViewById(R.id.tiny_pack_gird_item)).getChildAt(0));
        return dialogWith(R.id.go_wallet);
    }
}
