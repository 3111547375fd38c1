/*
 * Exercises the PK tab of the home screen end to end. It unlocks the tab by answering quiz
 * questions through RetrofitHttpManager posts, then opens a song list, its rules page and the
 * matching screen. It plays eight questions on the answer screen or its batch variant, then reads
 * the result dialog and the tab's daily counters. The step helpers chain through Intents: each
 * screen is shown from the last Intent the previous one started, so calls must follow screen
 * order. The static reply field is shared by post and its callback, and until polls conditions in
 * 250 ms steps between settle calls.
 */
package com.belvalix.answer.home.pk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.belvalix.answer.customview.BottomNavigationView;
import com.belvalix.answer.home.HomeActivity;
import com.lannevel.box.AppTestSupport;
import com.lannevel.box.R;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.TabIndexManager;

public class PkTest extends AppTestSupport {
    /** The right titles of the stand-in's songs: what a user who knows them picks. */
    private static final List<String> RIGHT = Arrays.asList("稻香", "后来", "光年之外", "月亮代表我的心", "海阔天空",
            "往后余生", "送别", "学猫叫");

    /**
     * At zero answers the lock layer and zeroed counters show. After five right answers the tab
     * unlocks and lists three song lists, the second of which carries list id "l2" into the match
     * Intent.
     */
    @Test
    public void pkTabIsLockedBelowTheLevelAndLeadsFromASongListToTheMatch() throws Exception {
        HomeActivity home = home();
        View tab = pkTab(home);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_lock).getVisibility());
        assertEquals("0", text(tab, R.id.tv_luck));
        assertEquals("/5", text(tab, R.id.tv_luck_all));
        assertEquals("今日对战0局", text(tab, R.id.pk_today_count));

        answerQuizRight(5);
        // pkTab is called again because the view read earlier was built before the answers were
        // sent.
        tab = pkTab(home);
        assertEquals(View.GONE, tab.findViewById(R.id.layout_lock).getVisibility());
        assertEquals("5", text(tab, R.id.tv_progress));
        assertEquals("今日5题", text(tab, R.id.tv_lottery));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.img_lottery3).getVisibility());
        RecyclerView lists = tab.findViewById(R.id.rlv_song_list);
        assertEquals(3, lists.getChildCount());
        assertTrue(texts(lists.getChildAt(1)).contains("经典老歌"));

        click(lists.getChildAt(1));
        Intent ranking = nextStarted();
        assertEquals(PkRankingActivity.class.getName(), ranking.getComponent().getClassName());
        Intent match = startMatch(show(PkRankingActivity.class, ranking));
        assertEquals(PkMatchActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("l2", match.getStringExtra("listId"));
    }

    @Test
    public void aMatchFromThePkTabAnsweredRightIsWonAndItsVideoPaysTheDouble() throws Exception {
        HomeActivity home = home();
        answerQuizRight(5);
        PkMatchActivity matching = openMatch(home, 0);
        // Checks that no literal "<font" tag reaches the visible scrolling text.
        assertFalse(texts(matching.findViewById(R.id.auto_scroll_text)).contains("<font"));
        // After 3.5 s an opponent name is shown. Three seconds more and the matching screen
        // finishes and starts the answer screen with a question id.
        settle(3500);
        String opponent = text(matching.getWindow().getDecorView(), R.id.tv_match_name);
        assertTrue(opponent.length() > 0);
        settle(3000);
        assertTrue(matching.isFinishing());
        Intent answering = nextStarted();
        assertEquals(PkAnswerActivity.class.getName(), answering.getComponent().getClassName());
        assertNotNull(answering.getStringExtra("question_id"));

        PkAnswerActivity pk = show(PkAnswerActivity.class, answering);
        // Each of the eight rounds taps the right row and expects the user's avatar on exactly one
        // row at once and the opponent's on one row within 9 s. A round ends when the rows hide or
        // the result dialog shows.
        for (int q = 0; q < 8; q++) {
            RecyclerView rows = shownAnswers(pk);
            View chosen = pick(rows, true);
            assertTrue(chosen.performClick());
            // The first answer has no right answer before it, so the streak badge is checked only
            // from the second.
            if (q > 0) {
                // the streak: a right answer after a right one shows the "x N" badge
                assertEquals(View.VISIBLE, pk.findViewById(R.id.right_x_view).getVisibility());
            }
            settle(0);
            assertEquals(1, avatarsShown(rows, 0));
            until(() -> avatarsShown(rows, 2) == 1, 9000);
            until(() -> rows.getVisibility() != View.VISIBLE || resultDialog() != null, 3000);
        }
        assertEquals("8/8", text(pk.getWindow().getDecorView(), R.id.progress_num));
        Dialog result = resultDialog();
        assertTrue(texts(result.getWindow().getDecorView()).contains("挑战成功"));
        // Eight right answers give 900 points and 0.30 yuan, and the opponent's name matches the
        // one shown while matching.
        assertEquals("900", text(result.getWindow().getDecorView(), R.id.left_nums));
        assertEquals(opponent, text(result.getWindow().getDecorView(), R.id.right_avatar_name));
        assertEquals("0.30元", text(result.getWindow().getDecorView(), R.id.reward_money));

        // The video button closes both the dialog and the answer screen, then shows a reward toast
        // with the same amount.
        click(result.findViewById(R.id.btn_video));
        assertFalse(result.isShowing());
        assertTrue(pk.isFinishing());
        assertEquals("+0.30元", text(ShadowToast.getLatestToast().getView(), R.id.tv_reward_gold));

        // The tab now counts one game and one win, and its stats dialog shows a 100% rate.
        View tab = pkTab(home);
        assertEquals("今日对战1局", text(tab, R.id.pk_today_count));
        assertEquals("胜利1局", text(tab, R.id.pk_win_count));
        click(tab.findViewById(R.id.img_dialog));
        assertEquals("100%", text(latestDialog().getWindow().getDecorView(), R.id.tv_total_rate));
    }

    /**
     * Picking a wrong row each round, with longer 12 s waits, loses the match. After 4 s the
     * countdown button shows its leave label, and tapping it closes the dialog and the screen.
     */
    @Test
    public void aLostMatchClosesThroughItsCountdownButton() throws Exception {
        HomeActivity home = home();
        answerQuizRight(5);
        openMatch(home, 1);
        settle(6500);
        PkAnswerActivity pk = show(PkAnswerActivity.class, nextStarted());
        for (int q = 0; q < 8; q++) {
            RecyclerView rows = shownAnswers(pk);
            click(pick(rows, false));
            until(() -> rows.getVisibility() != View.VISIBLE || resultDialog() != null, 12000);
        }
        until(() -> resultDialog() != null, 12000);
        Dialog result = resultDialog();
        settle(4000);
        TextView leave = result.findViewById(R.id.btn_tv_count_down);
        assertEquals("不要本金", leave.getText().toString());
        click(leave);
        settle();
        assertFalse(result.isShowing());
        assertTrue(pk.isFinishing());
    }

    /**
     * A tourist with no right answers is refused: the toast reports five answers still needed and
     * the matching screen finishes.
     */
    @Test
    public void aMatchRefusedByTheServerToastsAndCloses() {
        loginAsTourist();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PkMatchActivity.class);
        intent.putExtra("listId", "l1");
        PkMatchActivity matching = show(PkMatchActivity.class, intent);
        settle(3500);
        assertEquals("答对5题解锁PK，还差5题", latestToast());
        assertTrue(matching.isFinishing());
    }

    @Test
    public void aMatchCancelledWhileItsRequestIsOutStartsNoGame() throws Exception {
        loginAsTourist();
        answerQuizRight(5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PkMatchActivity.class);
        intent.putExtra("listId", "l1");
        PkMatchActivity matching = Robolectric.buildActivity(PkMatchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000)); // the match request goes out
        click(matching.findViewById(R.id.lay_cancel_pk)); // its reply comes after the tap
        settle(4000);
        assertTrue(matching.isFinishing());
        // Drains started Intents one by one until nextStarted returns null; none of them may be
        // the answer screen.
        for (Intent next; (next = nextStarted()) != null; ) {
            assertFalse(PkAnswerActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    /**
     * Uses the third song list and the batch answer screen. All wrong answers leave the user at 0
     * while the opponent scores above zero, and the video then pays 500 gold instead of cash.
     */
    @Test
    public void theBatchVariantSendsAllAnswersAtTheEndAndLosesWithWrongOnes() throws Exception {
        HomeActivity home = home();
        answerQuizRight(5);
        PkMatchActivity matching = openMatch(home, 2);
        settle(6500);
        // the batch screen takes the match's question id as the answer screen would
        Intent intent = new Intent(matching, PkAnswerActivity1.class);
        intent.putExtra("question_id", nextStarted().getStringExtra("question_id"));
        PkAnswerActivity1 pk = show(PkAnswerActivity1.class, intent);
        for (int q = 0; q < 8; q++) {
            String title = "第" + (q + 1) + "题";
            // The batch screen titles each question by its number, so each round waits for the
            // expected title before tapping a wrong row.
            until(() -> title.equals(text(pk.getWindow().getDecorView(), R.id.question_name)), 12000);
            click(pick(shownAnswers(pk), false));
        }
        until(() -> resultDialog() != null, 12000);
        Dialog result = resultDialog();
        assertTrue(texts(result.getWindow().getDecorView()).contains("挑战失败"));
        assertEquals("0", text(result.getWindow().getDecorView(), R.id.left_nums));
        assertTrue(Integer.parseInt(text(result.getWindow().getDecorView(), R.id.right_nums)) > 0);

        click(result.findViewById(R.id.btn_video));
        assertTrue(pk.isFinishing());
        assertEquals("+500金币", text(ShadowToast.getLatestToast().getView(), R.id.tv_reward_gold));
        View tab = pkTab(home);
        assertEquals("今日对战1局", text(tab, R.id.pk_today_count));
        assertEquals("胜利0局", text(tab, R.id.pk_win_count));
    }

    // ---- steps ----

    /** Home after the splash (which asks for the tab list, WelcomeActivity:198), its new-user guide closed. */
    private static HomeActivity home() {
        // requestTabConfig runs before startHome so the home screen finds the tab list already
        // requested.
        TabIndexManager.requestTabConfig();
        HomeActivity home = startHome();
        // Any showing dialog that has a view with this id is closed by tapping it, not only the
        // guide.
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            View close = d.findViewById(com.video.box.R.id.right);
            if (d.isShowing() && close != null) click(close);
        }
        return home;
    }

    /** Opens the PK tab (from another tab, so that it loads again) and returns its view. */
    private static View pkTab(HomeActivity home) {
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        click(bar.getChildAt(0));
        click(bar.getChildAt(3));
        // Returns the view of the first PkMoneyFragment the fragment manager lists. The
        // AssertionError means the fourth bar item added none.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PkMoneyFragment) return f.getView();
        }
        throw new AssertionError("no PK tab");
    }

    /** The rules page's start button (its last view) and the matching screen it opens. */
    private static Intent startMatch(PkRankingActivity ranking) {
        // The content frame's first child is the layout root, and its last child is taken as the
        // start button. A view added after it would make this tap land elsewhere.
        ViewGroup root = (ViewGroup) ((ViewGroup) ranking.findViewById(android.R.id.content)).getChildAt(0);
        click(root.getChildAt(root.getChildCount() - 1));
        return nextStarted();
    }

    /** Taps a song list of the PK tab, then the start button of the rules page: the matching screen. */
    private static PkMatchActivity openMatch(HomeActivity home, int list) {
        // list is a position among the RecyclerView's laid-out child views, so only lists on
        // screen can be chosen.
        click(((RecyclerView) pkTab(home).findViewById(R.id.rlv_song_list)).getChildAt(list));
        return show(PkMatchActivity.class, startMatch(show(PkRankingActivity.class, nextStarted())));
    }

    /**
     * Written by post's callback and polled by its wait, so one post must finish before the next
     * starts.
     */
    private static String reply;

    /** Answers quiz questions right, sending what the answer tab sends (AnswerFragment.loadQuestion, submitAnswer). */
    private static void answerQuizRight(int n) throws Exception {
        for (int k = 0; k < n; k++) {
            // Each round fetches a fresh question and submits every answer whose name is in RIGHT.
            // A question with two such names gets two submissions; one with none gets nothing.
            JSONObject q = new JSONObject(post("https://api.quiz.example/game/get_question")).getJSONObject("data");
            JSONArray answers = q.getJSONArray("answer_list");
            for (int i = 0; i < answers.length(); i++) {
                if (RIGHT.contains(answers.getJSONObject(i).getString("answer_name"))) {
                    post("https://api.quiz.example/game/submit_answer", "question_id", q.getString("question_id"),
                            "answer_id", answers.getJSONObject(i).getString("answer_id"));
                }
            }
        }
    }

    private static String post(String url, String... params) {
        // Cleared first so the wait below cannot see the previous request's reply.
        reply = null;
        com.appbox.retrofithttp.request.PostRequest request = RetrofitHttpManager.post(url);
        // params come as key, value pairs; an odd count reaches params[i + 1] past the end and
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) request.params(params[i], params[i + 1]);
        request.execute(new SimpleCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The body is cast to String, which the JSON parsing in answerQuizRight relies on.
                reply = (String) o;
            }

            @Override
            public void onError(ApiException e) {
                // Any API error fails the test at once rather than leaving the wait to time out.
                throw new AssertionError(e);
            }
        });
        until(() -> reply != null, 3000);
        return reply;
    }

    /** The match's result dialog once it shows (other dialogs of the home page may show too). */
    private static Dialog resultDialog() {
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // Both the won and the lost titles contain this word, so either result is found; the
            // first showing match is returned.
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("挑战")) return d;
        }
        return null;
    }

    /** The answer rows once they are shown and filled. */
    private static RecyclerView shownAnswers(Activity pk) {
        RecyclerView rows = pk.findViewById(R.id.selections);
        // Waits up to 6 s for visible, non-empty rows, since the rows are hidden between rounds.
        until(() -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() > 0, 6000);
        return rows;
    }

    private static View pick(RecyclerView rows, boolean right) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The row's joined visible text must equal a title exactly, so any extra visible text
            // makes the row count as wrong. Returns the first row on the requested side.
            if (RIGHT.contains(texts(row)) == right) return row;
        }
        throw new AssertionError("no " + right + " answer in " + texts(rows));
    }

    /** How many rows show the avatar at this place (0 the user's, 2 the opponent's). */
    private static int avatarsShown(RecyclerView rows, int place) {
        int n = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's child at index place is taken as that avatar, and a row counts when it is
            // VISIBLE.
            if (((ViewGroup) rows.getChildAt(i)).getChildAt(place).getVisibility() == View.VISIBLE) n++;
        }
        return n;
    }

    private static void until(BooleanSupplier condition, long ms) {
        // Each failed check calls settle(0) and adds 250 to t, throwing once t passes ms. With
        // 3000 the condition is checked at most 14 times.
        for (long t = 0; !condition.getAsBoolean(); t += 250) {
            if (t > ms) throw new AssertionError("not within " + ms + " ms");
            settle(0);
        }
    }

    private static String text(View root, int id) {
        // Casts without a check: a missing id gives NullPointerException, and a view that is not a
        // TextView gives ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown in a view, joined. */
    private static String texts(View v) {
        // A TextView counts only while shown, so hidden text adds nothing. A view that is neither
        // a TextView nor a group adds an empty string.
        if (v instanceof TextView) return v.isShown() ? ((TextView) v).getText().toString() : "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
