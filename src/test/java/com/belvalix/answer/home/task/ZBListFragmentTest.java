/*
 * Covers the commission task page, which the server's "task_tab" setting makes the task tab. The
 * test checks the three tasks listed. It logs in through WeChat from the first task's button, then
 * checks that the invite task opens the served invite page in the web view screen. The bind task
 * then pays 0.50 once. Tapping again gives the already-claimed toast, and once the page is left
 * and shown again it gives the come-back-tomorrow toast.
 */
package com.belvalix.answer.home.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.belvalix.answer.home.HomeActivity;
import com.lannevel.box.R;
import com.lannevel.box.TaskJobsSupport;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import org.junit.Test;

import app.util.AccountManager;

public class ZBListFragmentTest extends TaskJobsSupport {

    @Test
    public void zbTaskOpensItsPageUntilDoneThenPaysOnce() {
        server.set("task_tab", "key_task_page_new");
        HomeActivity home = startApp(() -> { });
        openTab(home, "key_task_page_new");
        RecyclerView list = currentPage(home).findViewById(R.id.recyvlerview);
        // Each row shows a title, a line of detail and a commission, and each text is followed by
        // a bar.
        assertEquals("绑定微信|登录微信账号|0.50佣金|邀请1位好友|好友填写你的邀请码|1.00佣金|累计答对20题|答题越多奖励越多|0.80佣金|",
                texts(list));

        // The bind-WeChat button tapped while logged out opens only the login dialog.
        click(button(list, 0));
        dialogWith(R.id.ib_wx_login_btn);
        loginWithWeChat("wx-zb");
        double cash = AccountManager.getInstance().getCashBalance();

        click(button(list, 1));
        // The invite task starts X5WebViewActivity with the invite page's served address in its
        // "url" extra.
        Intent web = nextStarted();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(served("/static/task/zb_invite.html"), web.getStringExtra("url"));
        // Returns to the home screen so the list can be tapped again after the web page.
        backHome();

        click(button(list, 0));
        Dialog reward = latestDialog();
        assertTrue(texts(reward.getWindow().getDecorView()).contains("+0.50元"));
        // The bind task pays 0.50 cash, compared with a 0.001 tolerance because cash is a double.
        assertEquals(cash + 0.50, AccountManager.getInstance().getCashBalance(), 0.001);
        reward.dismiss();
        click(button(list, 0));
        assertEquals("奖励已领取", latestToast());

        // After leaving and returning to home, the claimed task shows the task-complete,
        // come-back-tomorrow toast instead of the already-claimed one.
        backHome();
        click(button(list, 0));
        assertEquals("任务已完成了，请明天再来", latestToast());
    }

    private static View button(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.ib_task_btn);
    }
}
