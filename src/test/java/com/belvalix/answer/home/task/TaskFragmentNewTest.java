/*
 * Covers the song-reward page opened from the home screen's box prompt. The server's "task_tab"
 * setting makes that page the task tab, and the app starts with 15 songs already guessed. The test
 * checks the five reward steps and the guessed-count line. It then checks that the first box
 * tapped asks for a WeChat login, pays 5000 coins once after login, and then only toasts. The two
 * cash-out steps each switch the home pager to a tab of their own.
 */
package com.belvalix.answer.home.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.belvalix.answer.home.HomeActivity;
import com.lannevel.box.R;
import com.lannevel.box.TaskJobsSupport;
import org.junit.Test;

import app.util.AccountManager;

public class TaskFragmentNewTest extends TaskJobsSupport {

    @Test
    public void songRewardsOpenBoxesOnceAndLeadToTheirTabs() {
        server.set("task_tab", "key_newtask_page");
        HomeActivity home = startApp(() -> guessSongs(15));
        // With 15 songs guessed, the box prompt must be visible, and tapping lay_open_box moves
        // the pager to the reward page.
        assertEquals(View.VISIBLE, home.findViewById(R.id.task_box_prompt).getVisibility());
        click(home.findViewById(R.id.lay_open_box));
        View page = currentPage(home);
        RecyclerView steps = page.findViewById(R.id.rlv_reward_list);
        // The expected string lists each text followed by a bar: five steps at 3, 6, 9, 12 and 15
        // songs, the first three boxes and the last two cash-outs.
        assertEquals("3首|宝箱|6首|宝箱|9首|宝箱|12首|提现|15首|提现|", texts(steps));
        assertEquals("今日已猜对15首歌", ((TextView) page.findViewById(R.id.tv_desc)).getText().toString());

        // Child 1 is the 6-song box. Tapped while logged out, it only opens the login dialog.
        click(steps.getChildAt(1));
        dialogWith(R.id.ib_wx_login_btn);
        loginWithWeChat("wx-songs");
        // The balance is read after login, so the 5000 below is measured against the logged-in
        // account.
        long coins = AccountManager.getInstance().getGoldCoinBalance();

        click(steps.getChildAt(1));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("5000金币"));
        assertEquals(coins + 5000, AccountManager.getInstance().getGoldCoinBalance());
        latestDialog().dismiss();
        // A third tap on the claimed box pays nothing and shows the already-claimed toast.
        click(steps.getChildAt(1));
        assertEquals("该超大额宝箱奖励已经领取过了", latestToast());

        // Child 4, the 15-song step, selects the video tab's page index in the home pager.
        click(steps.getChildAt(4));
        assertEquals(home.bottomNavigationView.findTabIndex("key_video_page"), home.viewPager.getCurrentItem());
        // The task page is reopened because the previous tap left it. Child 3, the 12-song step,
        // then leads to the "my" tab instead.
        openTab(home, "key_newtask_page");
        click(steps.getChildAt(3));
        assertEquals(home.bottomNavigationView.findTabIndex("key_my_page"), home.viewPager.getCurrentItem());
    }
}
