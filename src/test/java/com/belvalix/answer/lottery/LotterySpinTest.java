/*
 * Checks the lottery screen against the server. One right answer on the home quiz gives one passed
 * level, which the screen offers to exchange for one free spin. The test spins once, exchanges the
 * level, is refused a second exchange, then spins again after the video that the second spin
 * needs. Each prize is drawn by the server and shown as a toast. The free-spin count sits in a
 * popup window, read through the application's latest popup.
 */
package com.belvalix.answer.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import androidx.recyclerview.widget.RecyclerView;
import app.util.AccountManager;
import com.belvalix.answer.home.HomeActivity;
import com.belvalix.answer.home.joy.LotterySupport;
import com.lannevel.box.R;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LotterySpinTest extends LotterySupport {

    @Test
    public void spinningPaysTheServersPrizeAndLevelsBuyMoreSpins() {
        HomeActivity home = home();
        RecyclerView options = home.findViewById(R.id.recycler_question);
        click(row(options, 2).findViewById(R.id.ib_answer_btn)); // 稻香: right, a level passed
        // Polls until the coins paid for the answer are seen, so the passed level is on the server
        // before the lottery asks for it.
        until(() -> AccountManager.getInstance().getGoldCoinBalance() > 0);
        // Takes the activity the answer started off the queue, so later reads of the queue do not
        // see it.
        nextStarted();
        LotteryActivity spin = visible(show(LotteryActivity.class, new Intent(RuntimeEnvironment.getApplication(), LotteryActivity.class)));
        View v = spin.getWindow().getDecorView();
        // The level count is empty until the server's reply fills it in, so the test waits before
        // reading it.
        until(() -> text(v, R.id.chuangguan_count_tv).length() > 0);
        assertEquals("今日已闯关：1关", text(v, R.id.chuangguan_count_tv));
        assertEquals("可兑换免费次数:1次", text(v, R.id.exchange_count_tv));
        assertEquals("免费次数：3次", freeSpins());

        click(spin.findViewById(R.id.choujiang_mask));
        // A spin spends one free spin, taking the count from 3 to 2.
        until(() -> "免费次数：2次".equals(freeSpins()));
        assertEquals("500金币", latestToast()); // the prize the server drew (by user, spin and levels)

        settle(500); // taps half a second apart (the app drops quicker ones)
        click(spin.findViewById(R.id.exchange_btn));
        // The exchange adds one spin back (2 to 3) and moves the one level from exchangeable to
        // exchanged.
        until(() -> "免费次数：3次".equals(freeSpins()));
        assertEquals("今日已兑换1次", text(v, R.id.has_exchange_count_tv));
        assertEquals("可兑换免费次数:0次", text(v, R.id.exchange_count_tv));
        settle(500);
        click(spin.findViewById(R.id.exchange_btn));
        assertEquals("继续闯关,可兑换抽奖次数", latestToast()); // nothing left to exchange

        settle(500);
        click(spin.findViewById(R.id.choujiang_mask)); // the second spin of the day comes after a video
        until(() -> "免费次数：2次".equals(freeSpins()));
        assertTrue(ShadowToast.showedToast("观看视频后可继续摇奖"));
        assertEquals("200金币", latestToast());
    }

    /**
     * Gives null while no popup has been shown yet, so until() keeps polling instead of failing on
     * a missing content view.
     */
    static String freeSpins() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : text(popup.getContentView(), R.id.free_count_tv);
    }
}
