package com.belvalix.answer.home.answer;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import com.lannevel.box.R;
import org.junit.Test;
import org.robolectric.shadows.util.DataSource;

public class AnswerQuizTest extends AnswerSupport {

    static DataSource url(String url) {
        return DataSource.toDataSource(url);
    }

    @Test
    public void classicTabPlaysTheClipsJudgesEachAnswerAndShowsTheChapterResult() {
        AnswerFragment page = page(home(), AnswerFragment.class);
        View v = page.getView();
        assertEquals("猜歌名 · 第1关 第1题", text(v, R.id.tv_question_title));
        assertEquals(url("http://media.example/title/c1.mp3"), clip());
        settle(5500);
        assertEquals(url("http://media.example/music/m101.mp3"), clip());

        answer(page, R.id.recycler_question, 2); // 稻香: right
        assertEquals("猜歌名 · 第1关 第2题", text(v, R.id.tv_question_title));
        assertEquals("+0.02元", text(v, R.id.tv_reward));
        assertEquals(url("http://media.example/music/m102.mp3"), clip());

        answer(page, R.id.recycler_question, 1); // 勇气: wrong
        Dialog wrong = latestDialog();
        assertEquals("回答错误，正确答案是《后来》", text(wrong, R.id.tv_strTitleInfo));
        click(wrong.findViewById(R.id.ib_watch_ad));
        settle();
        assertEquals("猜歌名 · 第1关 第3题", text(v, R.id.tv_question_title));

        answer(page, R.id.recycler_question, 3); // 光年之外: right
        answer(page, R.id.recycler_question, 1); // 月亮代表我的心: right, the chapter's last
        Dialog result = latestDialog();
        assertEquals("+0.02元", text(result, R.id.tv_reward));
        assertEquals("Lv.3", text(result, R.id.tv_lv));
        assertEquals("37%", text(result, R.id.pro_schedule));
        assertEquals("已答对3题", text(result, R.id.tv_next_lv));
        assertEquals("放弃奖励，继续答题", text(result, R.id.tv_jump));

        click(result.findViewById(R.id.tv_jump)); // a video, then the chapter's result
        Dialog chapter = latestDialog();
        assertEquals("第1关通关", text(chapter, R.id.tv_status));
        assertEquals("你已累计答对3首歌曲", text(chapter, R.id.tv_desc));
        click(chapter.findViewById(R.id.tv_get_reward));
        settle(3000);
        assertEquals("猜歌名 · 第2关 第1题", text(v, R.id.tv_question_title));
    }
}
