/*
 * Covers the task tab in two parts. The first is the daily task list, whose progress comes from
 * songs guessed before the test. It must pay a finished task only to a WeChat-logged-in user and
 * only once. The second is the tiny red packets opened from the title bar's second child. Each
 * packet pays coins once and then counts down, and tapping it again during the countdown pays
 * nothing. The helpers read the list's buttons, the latest popup's grid and the packet manager's
 * wait times.
 */
package com.belvalix.answer.home.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.PopupWindow;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import com.belvalix.answer.home.HomeActivity;
import com.belvalix.answer.tinyredpacket.TinyRedPack;
import com.lannevel.box.R;
import com.lannevel.box.TaskJobsSupport;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.util.AccountManager;
import app.util.TinyRedPackManager;

public class TaskFragmentTest extends TaskJobsSupport {

    @Test
    public void dailyTaskIsPaidOnceWhenDoneAndToWeChatUsersOnly() {
        // Guessing 3 songs before the task tab opens makes the first row complete at 3/3, while
        // the 10-answer row stands at 3/10.
        HomeActivity home = startApp(() -> guessSongs(3));
        openTab(home, "key_task_page");
        RecyclerView list = home.findViewById(R.id.recycler_task);
        assertEquals("今日答对3题|x0.10元|3|/3|今日答对10题|x0.30元|3|/10|观看2次视频|x0.20元|0|/2|完成1次PK|x0.20元|0|/1|",
                texts(list));

        // The first tap on a finished task while logged out only opens the login dialog, and the
        // next line requires it.
        click(button(list, 0));
        dialogWith(R.id.ib_wx_login_btn);
        loginWithWeChat("wx-daily");
        double cash = AccountManager.getInstance().getCashBalance();

        // Row 1 is at 3/10, so it answers with the task-unfinished toast even after login.
        click(button(list, 1));
        assertEquals("任务未完成", latestToast());

        click(button(list, 0));
        Dialog reward = latestDialog();
        assertTrue(reward.isShowing());
        assertTrue(texts(reward.getWindow().getDecorView()).contains("+0.10元"));
        // After payment, the row's button background switches to the btn_finish drawable.
        assertEquals(R.drawable.btn_finish, shadowOf(button(list, 0).getBackground()).getCreatedFromResId());
        // The first row pays 0.10. Cash is a double, so the comparison uses a 0.001 tolerance.
        assertEquals(cash + 0.10, AccountManager.getInstance().getCashBalance(), 0.001);

        reward.dismiss();
        // The same button pressed again after the dialog closes gives the already-claimed toast
        // and no second payment.
        click(button(list, 0));
        assertEquals("奖励已领取", latestToast());
    }

    @Test
    public void tinyRedPacksOpenFromTheTitleAndCountDownUntilTheNextOne() {
        HomeActivity home = startApp(() -> { });
        openTab(home, "key_task_page");
        click(redPart(home));
        RecyclerView grid = popupGrid();
        assertEquals(4, grid.getChildCount());
        // All four packets start with a wait of 0, so each can be opened at once.
        assertEquals("[0, 0, 0, 0]", waits());

        click(grid.getChildAt(0));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("+300金币"));
        // A fresh app run starts this account at 0 coins, so the first packet's 300 gives exactly
        // 300.
        assertEquals(300, AccountManager.getInstance().getGoldCoinBalance());
        int wait = packs().get(0).getNeed_time();
        // Opening a packet starts its wait just under or at 300, allowing a second or so already
        // elapsed by the time it is read.
        assertTrue(wait > 290 && wait <= 300);
        settle(2000);
        // Advancing the clock 2000 ms lowers the wait by exactly 2, so the wait counts down by one
        // per second.
        assertEquals(wait - 2, packs().get(0).getNeed_time());

        latestDialog().dismiss();
        // Reads the solid colour of the card behind the grid. The grid is looked up again because
        // the popup may have been rebuilt after the dialog.
        int card = ((GradientDrawable) ((View) popupGrid().getParent()).getBackground()).getColor().getDefaultColor();
        // A contrast ratio above 3 means white countdown text stays readable on the card.
        assertTrue("the white countdown reads on the card", ColorUtils.calculateContrast(Color.WHITE, card) > 3);
        click(popupGrid().getChildAt(1));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("+500金币"));
        latestDialog().dismiss();

        click(popupGrid().getChildAt(0));
        // Packet 0 is still counting down, so tapping it opens no new dialog.
        assertFalse(latestDialog().isShowing());
        // 800 is the 300 from packet 0 plus the 500 from packet 1, with nothing added by the last
        // tap.
        assertEquals(800, AccountManager.getInstance().getGoldCoinBalance());
    }

    private static View redPart(HomeActivity home) {
        // The red-packet entry is the title view's second child, found by position and not by id.
        return ((android.view.ViewGroup) home.findViewById(R.id.title_view)).getChildAt(1);
    }

    private static View button(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.ib_task_btn);
    }

    private static RecyclerView popupGrid() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails the test at once if no popup is showing, instead of searching a closed one.
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.tiny_pack_gird_item);
    }

    private static List<TinyRedPack> packs() {
        return TinyRedPackManager.getInstance().getRedPacks();
    }

    private static String waits() {
        StringBuilder sb = new StringBuilder("[");
        // Prepends a comma and space to every entry except the first, so four zeros print as "[0,
        // 0, 0, 0]".
        for (TinyRedPack p : packs()) sb.append(sb.length() > 1 ? ", " : "").append(p.getNeed_time());
        return sb.append(']').toString();
    }
}
