/*
 * Robolectric tests of withdrawals from the my tab. The 0.30 withdrawal and the 1.00 reward go
 * straight to WeChat, while the 5.00 one passes through a form that the server's verify setting
 * makes ask for a name and an ID card. The record screen then lists all three, newest first. A
 * second test checks the tip dialogs for a short balance or too few right answers, and checks that
 * an account without WeChat sends a new auth request and records nothing.
 */
package com.belvalix.answer.home.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.Seed;
import com.belvalix.answer.home.me.withdraw.CashingRecordActivity;
import com.belvalix.answer.home.me.withdraw.WxWithdrawActivity;
import com.lannevel.box.R;
import com.lannevel.box.wxapi.WeChatHost;
import app.util.AccountManager;
import org.junit.Test;

public class WithdrawTest extends MyTabSupport {

    private void pick(int denomination) {
        // Index 0 selects 0.30, 1 selects 1.00, 2 selects 5.00 and 3 selects 20.00, in the grid's
        // order.
        click(((RecyclerView) home.findViewById(R.id.grid_cashing)).getChildAt(denomination));
        click(home.findViewById(R.id.btn_cashing));
    }

    private static String dialogText() {
        return texts(latestDialog().getWindow().getDecorView());
    }

    private String records() {
        openTab("key_my_page");
        click(home.findViewById(R.id.txt_cashing_record));
        CashingRecordActivity records = show(CashingRecordActivity.class, nextStarted());
        // Returns "none" when the empty-record view is visible. Otherwise it returns the list's
        // texts with each timestamp and its separator removed, so the result does not depend on
        // the clock.
        return records.findViewById(R.id.no_cashing_record).getVisibility() == View.VISIBLE ? "none"
                : texts(records.findViewById(R.id.reviewing_cashing_list)).replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|", "");
    }

    @Test
    public void smallAmountsGoStraightToWeChatALargeOneThroughTheFormAndAllAreRecorded() {
        server.set("verify:500", "real_name,id_card"); // the operator has 5 yuan withdrawals ask for name and ID card
        // 16 right answers and 600 cents; the bind's 0.30 brings the balance to 6.3.
        startLoggedIn(16, 600, 0);
        assertEquals("6.3元", text(home, R.id.tv_my_cash));

        pick(0);
        // After the 0.30 withdrawal, the dialog asks for 8 more right answers.
        assertTrue(dialogText(), dialogText().startsWith("成功提现0.30元|再答对8题可再次提现|"));
        click(latestDialog().findViewById(com.video.box.R.id.right));
        // Confirming the dialog moves home's pager to its first page.
        assertEquals(0, ((ViewPager) home.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(texts(home.findViewById(R.id.barrage_view)).contains("|刚刚提现了0.30元|"));

        openTab("key_my_page");
        pick(2);
        WxWithdrawActivity form = show(WxWithdrawActivity.class, nextStarted());
        // The form shows the chosen 5.0 and the 6.0 balance left after the first 0.30.
        assertEquals("5.0", text(form, R.id.tv_withdraw_money));
        assertEquals("6.0元", text(form, R.id.tv_total_money));
        assertTrue(form.findViewById(R.id.item_name).isShown() && form.findViewById(R.id.item_id_card).isShown());
        click(form.findViewById(R.id.tv_withdraw_btn));
        // Submitting the empty form stops at the first missing field, the name.
        assertEquals("请输入姓名", latestToast());
        ((EditText) form.findViewById(R.id.account_name_text)).setText("李华");
        ((EditText) form.findViewById(R.id.et_id_card_text)).setText("11010119900307123X");
        click(form.findViewById(R.id.tv_withdraw_btn));
        assertTrue(dialogText().startsWith("成功提现5.00元|"));
        // The submitted name and ID card are stored on the account.
        assertEquals("李华|11010119900307123X", AccountManager.getInstance().getRealName() + "|" + AccountManager.getInstance().getIdCard());
        click(latestDialog().findViewById(com.video.box.R.id.left));
        assertTrue(form.isFinishing());

        openTab("key_my_page");
        RecyclerView rewards = home.findViewById(R.id.reward_recyclerview);
        // The last reward row pays a 1.00 withdrawal without going through the grid.
        click(rewards.getChildAt(rewards.getChildCount() - 1).findViewById(R.id.ib_task_btn));
        assertTrue(dialogText().startsWith("成功提现1.00元|"));

        // Newest first: the reward payout, then the form withdrawal, then the first 0.30.
        assertEquals("答题提现|1.00元|提现成功|微信提现|5.00元|提现成功|新人专享提现|0.30元|提现成功|", records());
    }

    @Test
    public void shortBalanceOrLevelAndAMissingOpenIdWithdrawNothing() throws Exception {
        // With no cash, the balance is only the bind's 0.30, which is short of 1.00. 10 right
        // answers are 6 short of the 16 that 5.00 needs.
        startLoggedIn(10, 0, 0);
        pick(1);
        assertEquals("获得无门槛提现机会|余额不足，当前余额0.30元|我的账户余额：|0.30元|", tips());
        pick(2);
        assertEquals("已满足登录条件|再答对6题即可提现|当前答题数：|10首|", tips());

        // With the account's WeChat removed on the server and the app restarted, a 0.30 tap sends
        // a WeChat auth request instead of withdrawing, and no record appears.
        Seed.withoutWeChat(server, yid());
        restart();
        openTab("key_my_page");
        pick(0);
        assertNotNull(WeChatHost.authRequest());
        assertEquals("none", records());
    }

    private static String tips() {
        Dialog d = latestDialog();
        return text(d, R.id.tips1) + "|" + text(d, R.id.tips2) + "|" + text(d, R.id.tips3) + "|" + text(d, R.id.tips4) + "|";
    }
}
