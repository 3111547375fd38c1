/*
 * Tests the sign-in and draw campaign screen reached from the lottery home's card button. Two
 * helpers read LotteryFragmentView's private state by reflection. tapDrawButton taps the centre of
 * the middle card rectangle the board recorded, and spinStop waits for the board's end flag, then
 * returns the label of the highlighted card. The test checks the progress after signing in, the
 * refusal of a second sign-in that day, and that the spin and a later redraw land on the same
 * prize.
 */
package com.belvalix.answer.home.answer;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import com.belvalix.answer.home.answer.entity.FragmentPhoneEntry;
import com.belvalix.answer.home.joy.LottieHomeActivity;
import com.belvalix.answer.lottery.LotteryFragmentView;
import com.lannevel.box.R;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class PhoneFragmentTest extends AnswerSupport {

    /** Taps the board's centre card (the draw button) where the board drew it. */
    static void tapDrawButton(LotteryFragmentView board) {
        // cardRects holds, for each card, a pair of x bounds and a pair of y bounds. Index 4 is
        // the middle of the nine, so x bounds of (200, 400) give x = 300.
        List<Pair<Pair<Integer, Integer>, Pair<Integer, Integer>>> cards = ReflectionHelpers.getField(board, "cardRects");
        float x = (cards.get(4).first.first + cards.get(4).first.second) / 2f;
        float y = (cards.get(4).second.first + cards.get(4).second.second) / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart with meta state 0, make a tap the board
        // handles as a click.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets the spin run to its last step and gives the label of the card it lights then. */
    static String spinStop(LotteryFragmentView board) {
        // Waits at most 80 steps of 50 ms, 4 seconds of looper time, and stops as soon as
        // lotteryInvalidateEndRunned is true.
        for (int i = 0; i < 80 && !Boolean.TRUE.equals(ReflectionHelpers.getField(board, "lotteryInvalidateEndRunned")); i++) {
            settle(50);
        }
        List<FragmentPhoneEntry.DataBean.LuckyInfoListBean> cards = ReflectionHelpers.getField(board, "luckyInfoList");
        // Checks positions 0 to 8 in order and returns the label of the first highlighted card. If
        // none is lit, the test fails.
        for (int p = 0; p < 9; p++) {
            if (ReflectionHelpers.<Boolean>callInstanceMethod(board, "isHighlightCard", ClassParameter.from(int.class, p))) {
                return cards.get(p).getLabel();
            }
        }
        throw new AssertionError("the spin lights no card");
    }

    @Test
    public void theCampaignSignsOnceADayAndTheDrawStopsOnTheCardTheServerChose() {
        home();
        LottieHomeActivity lottery = open(LottieHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), LottieHomeActivity.class));
        click(lottery.findViewById(R.id.lay_card_lottery));
        PhoneFragmentActivity phone = open(PhoneFragmentActivity.class, nextStarted());
        assertEquals("0", text(phone.getWindow().getDecorView(), R.id.tv_progress));
        assertEquals("今日还可抽10次", text(phone.getWindow().getDecorView(), R.id.tv_lottery_title));

        // Signing in plays a video first, and settle lets the sign-in reply arrive before the
        // dialog is read.
        click(phone.findViewById(R.id.tv_sign)); // a video, then the sign-in
        settle();
        Dialog signed = latestDialog();
        assertEquals("2", text(signed, R.id.tv_desc));
        click(signed.findViewById(R.id.tv_continue));
        // Continuing from the dialog copies the signed count, 2, into the screen's progress.
        assertEquals("2", text(phone.getWindow().getDecorView(), R.id.tv_progress));
        click(phone.findViewById(R.id.tv_sign)); // again the same day
        assertEquals("今日已签到，请明天再来", latestToast());

        tapDrawButton(phone.findViewById(R.id.lotteryview)); // a video, then the draw
        LotteryFragmentView board = phone.findViewById(R.id.lotteryview);
        // First read, taken when the spin reaches its end.
        assertEquals("0.10元", spinStop(board));
        settle(400);
        // A redraw in the pause before the prize dialog must not move the highlight, so the second
        // read gives the same label.
        board.invalidate(); // a redraw in the pause after the spin keeps the card it stopped on
        settle(200);
        assertEquals("0.10元", spinStop(board));
        // About 1.4 seconds later the prize dialog shows, and the remaining draws fall from 10 to
        // 9.
        settle(1400);
        Dialog prize = latestDialog();
        assertEquals("现金", text(prize, R.id.tv_type));
        assertEquals("0.10元", text(prize, R.id.tv_desc));
        assertEquals("今日还可抽9次", text(phone.getWindow().getDecorView(), R.id.tv_lottery_title));
    }
}
