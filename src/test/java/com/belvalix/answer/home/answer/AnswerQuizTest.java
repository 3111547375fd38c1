/*
 * Drives the classic answer tab from start to finish through the home screen. Each test gets the
 * AnswerFragment with the AnswerSupport helpers, taps options in its question list and runs the
 * main looper with settle. It then reads titles, rewards, dialogs, toasts and the clip that is
 * playing. The first test follows one chapter from the title clip through right and wrong answers
 * to the chapter result. The second switches the shadow connectivity to reach the no-network
 * panel, a refusal after logout and the end of the questions, and the third checks the barrage
 * toggle. Option positions in answer calls depend on the question data the server returns.
 */
package com.belvalix.answer.home.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.lannevel.box.R;
import com.belvalix.answer.customview.BarrageView;
import com.belvalix.answer.home.HomeActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.util.DataSource;

import app.util.AccountManager;

public class AnswerQuizTest extends AnswerSupport {

    /**
     * Wraps a URL as the DataSource that Robolectric's MediaPlayer shadow records, so it can be
     * compared with clip() through DataSource equality.
     */
    static DataSource url(String url) {
        return DataSource.toDataSource(url);
    }

    @Test
    public void classicTabPlaysTheClipsJudgesEachAnswerAndShowsTheChapterResult() {
        AnswerFragment page = page(home(), AnswerFragment.class);
        View v = page.getView();
        assertEquals("猜歌名 · 第1关 第1题", text(v, R.id.tv_question_title));
        // The title clip plays first, and the question's own music replaces it only after about
        // 5.5 seconds of looper time. So this assertion must come before settle(5500).
        assertEquals(url(served("/static/title/c1.mp3")), clip());
        settle(5500);
        assertEquals(url(served("/static/music/m101.mp3")), clip());

        // Positions are adapter positions, counted from 0. A right answer moves straight on to the
        // next question and shows the 0.02 reward in tv_reward.
        answer(page, R.id.recycler_question, 2); // 稻香: right
        assertEquals("猜歌名 · 第1关 第2题", text(v, R.id.tv_question_title));
        assertEquals("+0.02元", text(v, R.id.tv_reward));
        assertEquals(url(served("/static/music/m102.mp3")), clip());

        answer(page, R.id.recycler_question, 1); // 勇气: wrong
        // A wrong answer does not move on. It opens a dialog that names the right song, and the
        // next question shows only after its watch-ad button is pressed and the looper settles.
        Dialog wrong = latestDialog();
        assertEquals("回答错误，正确答案是《后来》", text(wrong, R.id.tv_strTitleInfo));
        click(wrong.findViewById(R.id.ib_watch_ad));
        settle();
        assertEquals("猜歌名 · 第1关 第3题", text(v, R.id.tv_question_title));

        answer(page, R.id.recycler_question, 3); // 光年之外: right
        // Answering the chapter's last question opens the result dialog instead of a new question.
        // Lv.3, 37% and the count of 3 are the values this test expects after three right answers
        // out of four.
        answer(page, R.id.recycler_question, 1); // 月亮代表我的心: right, the chapter's last
        Dialog result = latestDialog();
        assertEquals("+0.02元", text(result, R.id.tv_reward));
        assertEquals("Lv.3", text(result, R.id.tv_lv));
        assertEquals("37%", text(result, R.id.pro_schedule));
        assertEquals("已答对3题", text(result, R.id.tv_next_lv));
        assertEquals("放弃奖励，继续答题", text(result, R.id.tv_jump));

        // Giving up the reward plays a video first. Only after that does latestDialog return the
        // chapter dialog rather than the result dialog.
        click(result.findViewById(R.id.tv_jump)); // a video, then the chapter's result
        Dialog chapter = latestDialog();
        assertEquals("第1关通关", text(chapter, R.id.tv_status));
        assertEquals("你已累计答对3首歌曲", text(chapter, R.id.tv_desc));
        click(chapter.findViewById(R.id.tv_get_reward));
        // Collecting the chapter reward takes about 3 seconds before the second chapter's first
        // question shows.
        settle(3000);
        assertEquals("猜歌名 · 第2关 第1题", text(v, R.id.tv_question_title));
    }

    @Test
    public void classicTabRetriesWithoutNetworkToastsARefusalAndEndsAfterTheLastQuestion() {
        // Keeps the connected NetworkInfo so it can be put back after each outage. With the
        // shadow, setActiveNetworkInfo(null) stands for no connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(cm);
        loginAsTourist();
        // The network is cut before the home opens, so the first page load fails. The page shows
        // layout_net_empty and keeps its content invisible.
        net.setActiveNetworkInfo(null);
        HomeActivity home = openHome();
        AnswerFragment page = page(home, AnswerFragment.class);
        View v = page.getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_net_empty).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.layout_content).getVisibility());
        net.setActiveNetworkInfo(connected);
        // Restoring the network does not reload the page by itself. The tap on the empty panel
        // starts the retry, which hides the panel and loads question 1.
        click(v.findViewById(R.id.layout_net_empty)); // tap to retry
        assertEquals(View.GONE, v.findViewById(R.id.layout_net_empty).getVisibility());
        assertEquals("猜歌名 · 第1关 第1题", text(v, R.id.tv_question_title));
        // Going offline just before a right answer makes the request for the next question fail.
        // After the retry, question 2 must show all four of its options, in the order checked by
        // texts.
        net.setActiveNetworkInfo(null); // a right answer offline: the retry shows the next question's options
        answer(page, R.id.recycler_question, 2);
        assertEquals(View.VISIBLE, v.findViewById(R.id.layout_net_empty).getVisibility());
        net.setActiveNetworkInfo(connected);
        click(v.findViewById(R.id.layout_net_empty));
        assertEquals("猜歌名 · 第1关 第2题", text(v, R.id.tv_question_title));
        assertEquals("[后来][勇气][十年][小幸运]", texts(v.findViewById(R.id.recycler_question)));

        // After logout the page reloads with no user, and the reply's code -1 shows as a toast.
        AccountManager.getInstance().logout(true); // the page reloads for nobody: the server refuses (code -1)
        settle();
        assertEquals("请先登录", latestToast());

        loginAsTourist();
        // 24 is the question total named in the end text. Tapping position 0 every time mixes
        // right and wrong answers. A wrong answer's dialog is cleared through its watch-ad button,
        // and the isShowing check skips an older dialog that latestDialog may still return.
        for (int i = 0; i < 24; i++) { // the first option of each question to the last: right or wrong, the quiz goes on
            RecyclerView options = v.findViewById(R.id.recycler_question);
            options.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_answer_btn).performClick();
            settle(500);
            Dialog d = latestDialog();
            if (d.isShowing() && d.findViewById(R.id.ib_watch_ad) != null) d.findViewById(R.id.ib_watch_ad).performClick();
            settle(1000);
        }
        settle();
        // After the last question the reply is -404. The page then hides the title and the list
        // and shows only tv_end_text.
        assertEquals(View.GONE, v.findViewById(R.id.tv_question_title).getVisibility()); // -404, then the end text
        assertEquals(View.GONE, v.findViewById(R.id.recycler_question).getVisibility());
        assertEquals("恭喜你已通关全部24道题，新题即将上线", text(v, R.id.tv_end_text));
    }

    @Test
    public void theBarrageScrollsTheServersMessagesUntilItsToggleTurnsItOff() {
        AnswerFragment page = page(home(), AnswerFragment.class);
        BarrageView barrage = page.getView().findViewById(R.id.barrage_view);
        // The barrage fills from the server's messages only after looper time passes. 3 seconds is
        // enough for the expected message to be among its children.
        settle(3000);
        assertEquals(View.VISIBLE, barrage.getVisibility());
        assertTrue(texts(barrage).contains("[晴天娃娃 提现获得3.00元]"));

        // Turning the toggle off hides the view and removes its children. The answer after it
        // checks that moving to a new question does not restart scrolling.
        click(page.getView().findViewById(R.id.checkbox_icon)); // off
        assertEquals(View.GONE, barrage.getVisibility());
        assertEquals(0, barrage.getChildCount());
        answer(page, R.id.recycler_question, 2); // the next question keeps it off
        assertEquals(View.GONE, barrage.getVisibility());
        assertFalse(barrage.isRunning());

        // Turning it on again restarts the barrage, and the same message comes back after 3
        // seconds.
        click(page.getView().findViewById(R.id.checkbox_icon)); // on again
        settle(3000);
        assertEquals(View.VISIBLE, barrage.getVisibility());
        assertTrue(texts(barrage).contains("[晴天娃娃 提现获得3.00元]"));
    }
}
