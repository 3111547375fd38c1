/*
 * Each test walks the app from a tab to a reward dialog, presses its double button and checks both
 * the claim toast and the account's coin balance in AccountManager.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvalix.answer.home.HomeActivity;
import com.lannevel.box.R;
import com.lannevel.box.TaskJobsSupport;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Rewards doubled by a video from the reward dialogs' button, claimed through /tasks/ad_reward. */
public class RewardDialogsTest extends TaskJobsSupport {

    /** A new process: the reward buttons' throttle forgets the last video (its clock starts again). */
    @Before
    public void newVideoThrottle() {
        // Resetting the static to 0 lets the first press in each test start a video, however
        // recently an earlier test pressed.
        ReflectionHelpers.setStaticField(AdLimiter.class, "lastRequestTime", 0L);
    }

    @Test
    public void aTinyRedPacksDialogShowsAFeedAdAndItsVideoDoublesTheCoins() {
        HomeActivity home = startApp(() -> { });
        openTab(home, "key_task_page");
        // Child 1 of the title bar opens the popup that holds the tiny red packs.
        click(((ViewGroup) home.findViewById(R.id.title_view)).getChildAt(1));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(((ViewGroup) popup.getContentView().findViewById(R.id.tiny_pack_gird_item)).getChildAt(0));
        Dialog reward = dialogWith(R.id.go_wallet);
        // The dialog's texts joined with | must begin with the title, the AD mark and +300 coins;
        // the rest is left unchecked.
        assertTrue(texts(reward.getWindow().getDecorView()).startsWith("恭喜获得奖励|AD|+300金币|"));
        assertEquals(1, ((ViewGroup) reward.findViewById(R.id.ad_view)).getChildCount());
        // The 300 coins are credited before any video plays.
        assertEquals(300, AccountManager.getInstance().getGoldCoinBalance());

        click(reward.findViewById(R.id.go_wallet));
        // The first press announces the doubling, then the claim toast shows another +300, so the
        // balance doubles from 300 to 600.
        assertTrue(ShadowToast.showedToast("观看视频即可获得翻倍奖励"));
        assertEquals("+300金币", rewardToast());
        assertEquals(600, AccountManager.getInstance().getGoldCoinBalance());
    }

    @Test
    public void aSongBoxsVideoDoublesItsCoins() {
        server.set("task_tab", "key_newtask_page");
        // The song box needs 3 guessed songs, done as startup work before home opens.
        HomeActivity home = startApp(() -> guessSongs(3));
        click(home.findViewById(R.id.lay_open_box));
        RecyclerView steps = currentPage(home).findViewById(R.id.rlv_reward_list);
        // The first click leads to login; after logging in, the same click opens the box dialog.
        click(steps.getChildAt(0));
        loginWithWeChat("wx-box");
        click(steps.getChildAt(0));
        Dialog box = dialogWith(R.id.go_wallet);
        // The balance is read before the video, so the check counts only the added 3000.
        long coins = AccountManager.getInstance().getGoldCoinBalance();

        click(box.findViewById(R.id.go_wallet));
        assertEquals("+3000金币", rewardToast());
        assertEquals(coins + 3000, AccountManager.getInstance().getGoldCoinBalance());
    }

    private static String rewardToast() {
        // The reward toast's custom view holds the amount in tv_reward_gold.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_reward_gold)).getText().toString();
    }
}
