/*
 * Tests of the new quiz page (ui_flag 1): the first-launch guide and quiz loop, an invite code
 * read from the clipboard at first launch, and doubling a result's reward with a video. The
 * helpers reach the test backend directly over HTTP to create a second tourist and read its invite
 * data. They also find dialogs and quiz options by view id.
 */
package com.belvalix.answer.home.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;
import com.belvalix.answer.home.HomeActivity;
import com.lannevel.box.R;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class AnswerNewTest extends AnswerSupport {

    /** Another phone's tourist: its invite code, as its invite page shows it (friends/info my_code). */
    String otherYid;

    String otherPhonesInviteCode() throws Exception {
        // Signs up another device as a tourist and keeps its yid so the last check can read that
        // tourist's friend count.
        String yid = otherYid = post("/login/tourists_submit", "device_id=other-phone").getAsJsonObject("data").get("yid").getAsString();
        return post("/friends/info", "yid=" + yid).getAsJsonObject("data").get("my_code").getAsString();
    }

    com.google.gson.JsonObject post(String path, String cookie) throws Exception {
        // The request bypasses the app and goes straight to the local server's port, with the yid
        // sent as a Cookie header.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("Cookie", cookie);
        // The body is parsed as a JSON object. An error status makes getInputStream throw, which
        // fails the test.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    static Dialog shown(int id) {
        // Only dialogs still showing are considered, and the first one holding the view wins; when
        // none does, the method throws an AssertionError.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        throw new AssertionError("no dialog with " + id);
    }

    static String option(AnswerNewFragment page, int i) {
        RecyclerView options = page.getView().findViewById(R.id.recycler_question_new);
        // Reads option i through its view holder, so that item must already be laid out.
        return text(options.findViewHolderForAdapterPosition(i).itemView, R.id.tv_answer);
    }

    @Test
    public void newUiShowsTheGuideOnFirstLaunchThenRunsTheQuizLoopWithItsHeader() {
        server.set("ui_flag", 1);
        loginAsTourist();
        HomeActivity home = openHome();
        Dialog guide = shown(R.id.tv_task_guide); // nothing on the clipboard
        assertEquals("猜对3道题即可提现", text(guide, R.id.tv_task_guide));
        AnswerNewFragment page = page(home, AnswerNewFragment.class);
        View v = page.getView();
        assertEquals("再答对3题可提现", text(v, R.id.tv_guess_tips));
        assertEquals("0", text(v, R.id.tv_progress));
        // The counters start at 0 of 6 questions, with 3 right answers needed before withdrawal.
        assertEquals("/6", text(v, R.id.tv_progress_all));
        assertEquals("晴天", option(page, 0));
        click(guide.findViewById(com.video.box.R.id.right));
        settle();
        // Closing the guide plays the first question's m101 audio served by the test backend.
        assertEquals(DataSource.toDataSource(served("/static/music/m101.mp3")), clip());

        answer(page, R.id.recycler_question_new, 2); // 稻香: right
        Dialog result = latestDialog();
        assertEquals("+0.02元", text(result, R.id.tv_reward));
        assertEquals("Lv.1", text(result, R.id.tv_lv));
        // One right answer of the 3 needed gives 33%.
        assertEquals("33%", text(result, R.id.pro_schedule));
        click(result.findViewById(R.id.tv_jump)); // gives the reward up: a video, then the result
        click(latestDialog().findViewById(R.id.tv_get_reward));
        settle();
        // The next question has loaded: its first option changes and the remaining count falls
        // from 3 to 2.
        assertEquals("后来", option(page, 0));
        assertEquals("再答对2题可提现", text(v, R.id.tv_guess_tips));
        assertEquals("1", text(v, R.id.tv_progress));

        answer(page, R.id.recycler_question_new, 1); // 勇气: wrong
        Dialog wrong = latestDialog();
        assertEquals("回答错误，正确答案是《后来》", text(wrong, R.id.tv_strTitleInfo));
        // Watching the video from the wrong-answer dialog moves on to the next question.
        click(wrong.findViewById(R.id.ib_watch_ad));
        settle();
        assertEquals("平凡之路", option(page, 0));
    }

    @Test
    public void anInviteCodeOnTheClipboardAtFirstLaunchShowsTheInviterThenTheGuide() throws Exception {
        server.set("ui_flag", 1);
        // The other tourist's code goes on the clipboard before this device logs in, so the first
        // launch finds it.
        String code = otherPhonesInviteCode();
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("code", code));
        loginAsTourist();
        openHome();
        Dialog inviter = shown(R.id.user_name);
        // The inviter is shown under its tourist name with 0.30, and pressing start leads on to
        // the usual guide.
        assertEquals("游客0001送你一笔助力金", text(inviter, R.id.user_name));
        assertEquals("0.30", text(inviter, R.id.crash_tips));
        click(inviter.findViewById(com.video.box.R.id.start));
        assertEquals("猜对3道题即可提现", text(shown(R.id.tv_task_guide), R.id.tv_task_guide));
        // The server now counts this device as the other tourist's friend.
        assertEquals(1, post("/friends/info", "yid=" + otherYid).getAsJsonObject("data").get("friends_count").getAsInt());
    }

    @Test
    public void doublingTheRewardOfAResultPlaysAVideoAndTheServerCreditsIt() {
        server.set("ui_flag", 1);
        AnswerNewFragment page = page(home(), AnswerNewFragment.class);
        answer(page, R.id.recycler_question_new, 2); // right: 2000 coins
        click(latestDialog().findViewById(R.id.tv_get_reward)); // 领取奖励: watch a video for double
        assertEquals("观看视频即可获得奖励", latestToast());
        click(latestDialog().findViewById(R.id.tv_get_reward)); // the video was watched: claim
        Toast credited = ShadowToast.getLatestToast();
        assertEquals("金币奖励已到账", text(credited.getView(), R.id.tv_desc));
        assertEquals("+2000金币", text(credited.getView(), R.id.tv_reward_gold));
        settle();
        // The title shows 4000 coins: the answer's 2000 plus the doubling's 2000.
        assertTrue(texts(page.getView().findViewById(R.id.title_view)).contains("[4000金币]"));
    }
}
