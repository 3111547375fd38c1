/*
 * Tests the scratch-card home: its list, a title row followed by the cards, and the
 * LotteryScratchActivity each card opens. scratch opens a card and checks its texts. It waits
 * until the grid's pictures are the downloaded ones, wipes both areas with wipe, and returns the
 * reward dialog that follows. Native graphics mode gives bitmaps real pixels, which centre reads
 * and the scratch views count.
 */
package com.belvalix.answer.home.joy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lannevel.box.R;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE) // the scratch areas count the erased pixels
public class LotteryHomeTest extends LotterySupport {

    static String cash(LottieHomeActivity home) {
        // The cash total is the text of the title view's second child.
        return ((TextView) ((ViewGroup) home.findViewById(R.id.title_view)).getChildAt(1)).getText().toString();
    }

    /** Scratches card i of the home list: the page, both areas wiped, the reward dialog. */
    static Dialog scratch(LottieHomeActivity home, int i, String name, String reward, String secondary) {
        click(row(home.findViewById(R.id.recyvlerview), i));
        LotteryScratchActivity card = open(LotteryScratchActivity.class);
        assertEquals(name, text(card.getWindow().getDecorView(), R.id.tv_name));
        assertEquals(reward, text(card.getWindow().getDecorView(), R.id.tv_reward));
        assertEquals(secondary, text(card.getWindow().getDecorView(), R.id.tv_flash_coin));
        RecyclerView grid = card.findViewById(R.id.recyvlerview);
        // The wait ends when cells 0 and 1 differ in colour at their centres. The server's
        // pictures give each element its own colour.
        until(() -> centre(row(grid, 0)) != centre(row(grid, 1))); // the server's pictures: an element in its own colour
        // The dialog showing before the wipe is kept so a new one can be told apart by identity.
        Dialog before = latestDialog();
        wipe(card.findViewById(R.id.scratch_top));
        assertTrue(latestDialog() == before); // one area is not the card
        wipe(card.findViewById(R.id.scratch_bottom));
        until(() -> latestDialog() != before);
        return latestDialog();
    }

    private static int centre(View cell) {
        // Assumes the icon's drawable is a BitmapDrawable; any other drawable throws
        // ClassCastException.
        Bitmap picture = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.img_icon)).getDrawable()).getBitmap();
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    @Test
    public void homeListsTheCardsAndEachScratchedCardPaysWhatItHolds() {
        LottieHomeActivity home = lotteryHome();
        RecyclerView cards = home.findViewById(R.id.recyvlerview);
        assertEquals(5, cards.getAdapter().getItemCount()); // the title row and four cards
        assertEquals("本轮还剩4张卡片", text(row(cards, 0), R.id.tv_desc));

        // card 1: a 0.10 yuan card with two 钻石 only: the secondary prize, in cash as the card's; a video pays it again
        Dialog reward = scratch(home, 1, "集齐3个钻石即可赢得大奖！", "0.10元现金", "0.2元现金");
        // Two 钻石 pay only the secondary prize, in cash like the card's, giving +0.20.
        assertEquals("+0.20元", text(reward, R.id.desc));
        click(reward.findViewById(R.id.go_wallet));
        assertEquals("+0.20元", text(reward, R.id.desc));
        settle(4000);
        click(reward.findViewById(R.id.close_img));
        // Closing the dialog removes the card, so the list falls from 5 rows to 4 and the title
        // counts 3 cards.
        until(() -> cards.getAdapter().getItemCount() == 4);
        assertEquals("本轮还剩3张卡片", text(row(cards, 0), R.id.tv_desc));
        // 0.20 from the card plus 0.20 paid again after the video gives 0.40.
        assertEquals("0.40元", cash(home)); // what the server paid, in the title

        // card 2: a 4000-coin card with three 红包: the card's prize and the secondary one
        reward = scratch(home, 1, "集齐3个红包即可赢得大奖！", "4000金币", "300金币");
        // The card's 4000 plus the secondary 300 gives 4300.
        assertEquals("+4300金币", text(reward, R.id.desc));
        settle(4000);
        click(reward.findViewById(R.id.close_img));
        until(() -> cards.getAdapter().getItemCount() == 3);

        // from the third card on, a card opens after a video
        click(row(cards, 1));
        assertEquals("看完视频后即可进行刮卡", latestToast());
        LotteryScratchActivity third = open(LotteryScratchActivity.class);
        assertEquals("集齐3个福袋即可赢得大奖！", text(third.getWindow().getDecorView(), R.id.tv_name));
        click(third.findViewById(R.id.img_hint));
        assertTrue(latestDialog().isShowing()); // the card rules
    }
}
