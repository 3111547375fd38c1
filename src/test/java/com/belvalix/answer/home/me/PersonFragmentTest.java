/*
 * Robolectric tests of the my tab: the balance, level and coin exchange shown after a logged-in
 * start, an exchange refused once the server's coins are gone, and the lottery draw of the reward
 * rows. Each test starts through startLoggedIn with seeded right answers, cents and coins, then
 * reads texts from home and from the latest dialog.
 */
package com.belvalix.answer.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import androidx.recyclerview.widget.RecyclerView;
import backend.Seed;
import com.belvalix.answer.lottery.LotteryDialogView;
import com.lannevel.box.R;
import org.junit.Test;

public class PersonFragmentTest extends MyTabSupport {

    /** Opens the draw of this reward row and taps its centre card; the wheel is drawn frame by frame as a display would. */
    private Dialog draw(int row) {
        // The draw button of the given row in the reward list opens the lottery dialog.
        click(((RecyclerView) home.findViewById(R.id.reward_recyclerview)).getChildAt(row).findViewById(R.id.ib_task_btn));
        Dialog lottery = latestDialog();
        LotteryDialogView wheel = lottery.findViewById(R.id.lotteryview);
        Canvas display = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        wheel.draw(display);
        // the centre card: past the 8dp ring, two 4dp gaps and one and a half 80px cards
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 137, 137, 0));
        settle();
        // Draws at most 60 frames of 100 ms each. It stops early once another dialog replaces the
        // lottery or the lottery closes; a locked draw closes at once.
        for (int frame = 0; frame < 60 && latestDialog() == lottery && lottery.isShowing(); frame++) {
            wheel.draw(display);
            settle(100);
        }
        settle();
        return lottery;
    }

    @Test
    public void myTabShowsTheAccountAndExchangesItsCoins() {
        // Seeds 7 right answers, 120 cents and 523456 coins; the bind adds 0.30, so the balance
        // shows 1.5.
        startLoggedIn(7, 120, 523456);
        assertEquals("1.5元", text(home, R.id.tv_my_cash));
        assertEquals("Lv.7", text(home, R.id.tv_level));
        assertEquals("余额1.50元，金币523456", text(home, R.id.txt_cashing_notice));
        RecyclerView grid = home.findViewById(R.id.grid_cashing);
        // Each grid cell holds two texts, the second one empty, so every amount is followed by two
        // separators.
        assertEquals("0.30元||1.00元||5.00元||20.00元||", texts(grid));
        Dialog exchange = latestDialog();
        // Only whole thousands of coins are offered: 523456 coins give 523000, worth 5.23 yuan.
        assertTrue(texts(exchange.getWindow().getDecorView()).startsWith("可提现5.23元|523000金币已自动兑换|"));

        click(grid.getChildAt(1));
        // The second cell is 1.00 yuan and needs 8 right answers; 7 of 8 shows as 87%, with 87.5
        // rounded down.
        assertEquals("答对8题|已答对7/8题|87%|答对8题可提现", text(home, R.id.txt_cashing_info) + "|" + text(home, R.id.tv_title)
                + "|" + text(home, R.id.pro_schedule) + "|" + text(home, R.id.lv_info));

        click(exchange.findViewById(com.video.box.R.id.right));
        assertEquals("兑换成功", latestToast());
        // The exchange adds 5.23 to the 1.50 balance, giving 6.73.
        assertEquals("6.73元", text(home, R.id.tv_my_cash));
    }

    @Test
    public void exchangeIsRefusedWhenTheCoinsAreGone() {
        startLoggedIn(0, 0, 600000);
        Dialog exchange = latestDialog();
        assertTrue(texts(exchange.getWindow().getDecorView()).startsWith("可提现6.0元|600000金币已自动兑换|"));
        // The server is reseeded to 30 cents and 1000 coins while the dialog still offers 600000
        // coins, so the exchange fails and the balance shows the server's 0.3.
        Seed.user(server, yid(), 0, 30, 1000);
        click(exchange.findViewById(com.video.box.R.id.right));
        assertEquals("兑换失败：金币不足", latestToast());
        assertEquals("0.3元", text(home, R.id.tv_my_cash));
    }

    @Test
    public void lotteryPaysThePrizeTheServerDrewAndRefusesADrawNotReached() {
        startLoggedIn(7, 0, 0);
        draw(0);
        String result = texts(latestDialog().getWindow().getDecorView());
        assertTrue(result, result.matches("恭喜获得奖励 [0-9.]+ 元\\|继续答题 12 道题\\|.*"));
        // The prize is the second space-separated word. A prize with a decimal point is cash added
        // to the 0.30 balance; any other prize is coins.
        String prize = result.split(" ")[1];
        String notice = text(home, R.id.txt_cashing_notice);
        assertTrue(notice, prize.contains(".") ? notice.startsWith(String.format("余额%.2f元", 0.3 + Double.parseDouble(prize)))
                : notice.equals("余额0.30元，金币" + prize));

        // The second row needs more than the seven seeded right answers, so the tap only toasts
        // and the dialog does not stay open.
        Dialog locked = draw(1);
        assertEquals("再答对5题即可抽奖", latestToast());
        assertFalse(locked.isShowing());
    }
}
