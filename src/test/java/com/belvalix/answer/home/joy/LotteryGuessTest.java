/*
 * Drives the lottery guess flow from the home button through the red and blue pick pages to the
 * draw page, reading each step through page and balls. The single test first picks a group by
 * hand. It then buys a second group behind a video and lets the clock pass the draw. Finally it
 * checks the paid text against prize, which recomputes the payout from the drawn numbers and every
 * group shown.
 */
package com.belvalix.answer.home.joy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.belvalix.answer.home.joy.fragment.ChooseNumberkBlueFragment;
import com.belvalix.answer.home.joy.fragment.ChooseNumberkRedFragment;
import com.belvalix.answer.home.joy.fragment.LotteryDrawFragment;
import com.lannevel.box.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class LotteryGuessTest extends LotterySupport {

    /** The step of the guess page shown (once it shows). */
    static View page(LotteryGuessActivity guess, Class<? extends Fragment> cls) {
        // A one-slot array because the lambda can only capture effectively final locals. Once a
        // visible match is stored it stays, and with several matches the last in fragment-manager
        // order wins.
        View[] shown = new View[1];
        until(() -> {
            for (Fragment f : guess.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && !f.isHidden()) shown[0] = f.getView();
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    /** The numbers of each row of a list of balls (the drawn numbers: one row). */
    static List<List<String>> balls(RecyclerView list, boolean rows) {
        List<List<String>> all = new ArrayList<>();
        // With rows false the loop runs once and reads items 0 to 5 of the list itself. With rows
        // true each adapter item is a row whose children 1 to 6 hold the balls, child 0 being
        // skipped.
        for (int r = 0; r < (rows ? list.getAdapter().getItemCount() : 1); r++) {
            List<String> nums = new ArrayList<>();
            for (int k = 0; k < 6; k++) {
                View ball = rows ? ((ViewGroup) row(list, r)).getChildAt(k + 1) : row(list, k);
                nums.add(((TextView) ball).getText().toString());
            }
            all.add(nums);
        }
        return all;
    }

    /** What the stand-in's prize table pays the groups: gold for 1-3 numbers hit, yuan for 4-6. */
    static String prize(List<String> lucky, List<List<String>> groups) {
        int[] cash = {0, 0, 0, 0, 1, 10, 100};
        int[] gold = {0, 100, 500, 2000, 0, 0, 0};
        int c = 0;
        int g = 0;
        for (List<String> group : groups) {
            // Index 5 is the blue ball and counts only against the drawn blue. Indices 0 to 4
            // count when found anywhere among the five drawn reds, so order does not matter.
            // Example: group 3,8,15,21,0,9 against reds holding 3 and 21 and blue 9 gives 3 hits,
            // adding 2000 gold and no cash.
            int hits = group.get(5).equals(lucky.get(5)) ? 1 : 0;
            for (int k = 0; k < 5; k++) hits += lucky.subList(0, 5).contains(group.get(k)) ? 1 : 0;
            c += cash[hits];
            g += gold[hits];
        }
        // Any cash wins over gold. One group with 4 hits and one with 3 give c = 1 and g = 2000,
        // and only the cash text is returned.
        return c > 0 ? "赢得" + c + "现金" : g > 0 ? "赢得" + g + "金币" : "看视频多选几组号码，可大大增加中奖概率哟~";
    }

    @Test
    public void guessingTwoGroupsShowsTheDrawAndPaysTheHits() {
        LottieHomeActivity home = lotteryHome();
        click(home.findViewById(R.id.lottery_button));
        LotteryGuessActivity guess = open(LotteryGuessActivity.class);
        View red = page(guess, ChooseNumberkRedFragment.class);
        RecyclerView grid = red.findViewById(R.id.rlv_choose_small);
        // Grid indices are the numbers shown, so tapping index 3 picks "3".
        for (int n : new int[] {3, 8, 15, 21}) click(row(grid, n));
        click(red.findViewById(R.id.guess_buttom_right));
        assertEquals("请选择一组号码", latestToast()); // four reds are not a group
        click(row(red.findViewById(R.id.rlv_choose_big), 4)); // the empty fifth slot: nothing to free
        click(row(grid, 0));
        click(row(grid, 30)); // five are chosen: the grid takes no sixth
        // The check relies on a chosen ball's text turning white, so index 30 staying non-white
        // shows the sixth tap was refused.
        assertNotEquals(Color.WHITE, ((TextView) row(grid, 30)).getCurrentTextColor());
        click(red.findViewById(R.id.guess_buttom_right));
        View blue = page(guess, ChooseNumberkBlueFragment.class);
        click(row(blue.findViewById(R.id.rlv_choose_small), 9));
        click(blue.findViewById(R.id.guess_buttom_right));

        View draw = page(guess, LotteryDrawFragment.class);
        RecyclerView mine = draw.findViewById(R.id.rlv_your);
        until(() -> mine.getAdapter().getItemCount() == 1);
        // Slots keep tap order, not numeric order: 0 was tapped last, after the refused fifth-slot
        // tap, so it ends the group.
        assertEquals(List.of(List.of("3", "8", "15", "21", "0", "9")), balls(mine, true));
        assertTrue(text(draw, R.id.tv_countdown_to_draw).startsWith("04分5")); // the draw 5 minutes after the first group

        // a second group after a video: its reds picked by hand, its blue at random
        click(draw.findViewById(R.id.guess_buttom));
        assertEquals("观看完视频后即可进行选号", latestToast());
        red = page(guess, ChooseNumberkRedFragment.class);
        RecyclerView again = red.findViewById(R.id.rlv_choose_small);
        for (int n : new int[] {1, 2, 4, 5, 6}) click(row(again, n));
        click(red.findViewById(R.id.guess_buttom_right));
        blue = page(guess, ChooseNumberkBlueFragment.class);
        // The left button fills the blue at random, so only the five reds of the second row are
        // compared below.
        click(blue.findViewById(R.id.guess_buttom_left));
        click(blue.findViewById(R.id.guess_buttom_right));
        until(() -> mine.getAdapter().getItemCount() == 2);
        assertEquals(List.of("1", "2", "4", "5", "6"), balls(mine, true).get(1).subList(0, 5));
        // Before the draw each of the six drawn balls shows a question mark.
        assertEquals(List.of("?", "?", "?", "?", "?", "?"), balls(draw.findViewById(R.id.rlv_lucky), false).get(0));

        click(draw.findViewById(R.id.rules));
        until(() -> latestDialog() != null && latestDialog().findViewById(R.id.layout_rules) != null);
        assertEquals("每期首组免费，看视频可再选一组", text(latestDialog(), R.id.desc));
        click(latestDialog().findViewById(R.id.layout_rules));

        pass(260); // under a minute to the draw: the home's guess button waits
        click(home.findViewById(R.id.lottery_button));
        assertEquals("临近开奖，请等待开奖", latestToast());
        // The countdown started near 4:5x, so 260 seconds leave under a minute and 50 more pass
        // the draw, after which the result dialog with its ok button appears.
        pass(50);
        until(() -> latestDialog().findViewById(R.id.btn_ok) != null);
        // The drawn numbers are read from the draw page itself, and prize recomputes the payout
        // over both rows shown.
        List<String> lucky = balls(draw.findViewById(R.id.rlv_lucky), false).get(0);
        assertFalse(lucky.contains("?"));
        assertEquals(prize(lucky, balls(mine, true)), text(latestDialog(), R.id.tv_desc));
    }
}
