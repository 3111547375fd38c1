/*
 * Covers the two reward paths reached from the answer tab. One is the lucky-day list opened by the
 * lay_lottery2 icon; the other is the box popup that leads to DailyLottieActivity. Both tests
 * first answer questions right through answerRight, because the number right controls what each
 * row allows. Rows are read through their view holders by row. The first test also checks that a
 * list opened from a later home is attached to that home, not to the finished one.
 */
package com.belvalix.answer.home.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.belvalix.answer.home.HomeActivity;
import com.lannevel.box.R;
import org.junit.Test;

import app.util.DialogHelper;

public class LuckyRewardsTest extends AnswerSupport {

    /**
     * Gives the laid-out row at adapter position i of a list inside a dialog. A row that is not
     * laid out has no holder, so the call throws.
     */
    static View row(Dialog d, int list, int i) {
        RecyclerView rows = d.findViewById(list);
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void theLuckyDayListToastsARowNotReachedAndPaysOneReached() {
        HomeActivity home = home();
        AnswerFragment page = page(home, AnswerFragment.class);
        click(page.getView().findViewById(R.id.lay_lottery2)); // the daily-reward icon
        // The list dialog is read from DialogHelper.currentDialog rather than from the shadow's
        // latest dialog.
        Dialog list = DialogHelper.currentDialog;
        assertEquals("今日已答对0题", text(list, R.id.tv_title));
        assertEquals("今日答对5题领0.20元", text(row(list, R.id.luck_list, 0), R.id.tv_desc));
        // With 0 of 5 right, withdrawing gives a toast with the shortfall, 5 − 0 = 5, instead of
        // paying.
        click(row(list, R.id.luck_list, 0).findViewById(R.id.tv_withdraw));
        assertEquals("再答对5题即可领取", latestToast());
        click(list.findViewById(R.id.img_close));

        // Five right answers from the start of the set reach the first row's target of 5.
        answerRight(page, 0, 5);
        // The rows are then read from the earlier list reference, so the icon must show that same
        // dialog object again.
        click(page.getView().findViewById(R.id.lay_lottery2));
        assertEquals("5", text(row(list, R.id.luck_list, 0), R.id.progress));
        click(row(list, R.id.luck_list, 0).findViewById(R.id.tv_withdraw));
        Dialog reward = latestDialog();
        // Paying closes the list before the reward dialog opens.
        assertFalse(list.isShowing());
        assertEquals("0.20元", text(reward, R.id.tv_title));
        click(reward.findViewById(R.id.tv_withdraw)); // cash goes to the balance: the my tab
        // Withdrawing the cash moves the home's ViewPager to page 5.
        assertEquals(5, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());

        // the next start's home shows the list in its own window, not in the closed first home's
        home.finish();
        // The second home opens after the first has finished. The dialog's base context must be
        // this new activity.
        HomeActivity next = openHome();
        click(page(next, AnswerFragment.class).getView().findViewById(R.id.lay_lottery2));
        assertSame(next, ((ContextWrapper) DialogHelper.currentDialog.getContext()).getBaseContext());
    }

    @Test
    public void theBoxDialogOpensTheLuckyBoxesWhereAReachedBoxPays() {
        // Three right answers are stored first, so the box popup on the next start has a box that
        // can open.
        answerRight(page(home(), AnswerFragment.class), 0, 3);
        openHome(); // the next start: the box popup
        Dialog box = latestDialog();
        assertEquals("开启", text(row(box, R.id.recycler_box, 0), R.id.tv_btn));
        click(row(box, R.id.recycler_box, 0).findViewById(R.id.tv_btn));
        // The popup's button starts DailyLottieActivity with an intent. nextStarted returns that
        // intent, and open shows the screen.
        DailyLottieActivity boxes = open(DailyLottieActivity.class, nextStarted());
        RecyclerView rows = boxes.findViewById(R.id.lottie_recycler);
        // Box 1 still needs 3 more right answers, so tapping it gives a toast instead of opening.
        assertEquals("还差3题", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.tv_btn));
        click(rows.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("再答对3题即可开启", latestToast());
        click(rows.findViewHolderForAdapterPosition(0).itemView);
        // Opening box 0 runs for about 2 seconds before the reward dialog shows and the row
        // changes to opened.
        settle(2000);
        assertEquals("0.10元已存入余额", text(latestDialog(), R.id.tv_reward));
        assertEquals("已开启", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.tv_btn));
    }
}
