/*
 * Drives the me tab through WeChat login as a user would: a tourist binds a WeChat account, and a
 * logged-out user signs in with two different WeChat accounts, checking account state, the stored
 * yid, toasts and the cash label after each step. Both tests start from launch(), which the first
 * assertion shows leaves a logged-in tourist. WeChatHost holds the request the app sends:
 * authRequest() returns it and answer() replies with a WeChat identity, so the agreement must be
 * confirmed before answering. restart() checks what survives a new start.
 */
package com.lannevel.box.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvalix.answer.home.me.MyTabSupport;
import com.belvalix.answer.home.me.setting.PersonalSettingsActivity;
import com.lannevel.box.R;
import org.junit.Test;

import app.util.AccountManager;

public class WeChatLoginTest extends MyTabSupport {

    /**
     * Fetched on every call rather than held in a field, so reads after restart() never go through
     * a reference taken before it.
     */
    private static AccountManager account() {
        return AccountManager.getInstance();
    }

    @Test
    public void touristBindsWeChatAndStaysLoggedInOnTheNextStart() throws Exception {
        launch();
        assertTrue(account().isLoggedIn() && account().isTourist());
        assertEquals(yid(), storedYid());
        // Kept to show that binding WeChat keeps this same user id, both right after login and
        // after restart.
        String id = account().getUserId();

        openTab("key_my_page");
        click(home.findViewById(R.id.btn_cashing));
        click(latestDialog().findViewById(R.id.ib_wx_login_btn));
        assertNull("no request before the agreement is ticked", WeChatHost.authRequest());
        // Confirming lay_ok is what makes authRequest() non-null; answer() then replies with the
        // identity wx-alice.
        click(latestDialog().findViewById(R.id.lay_ok));
        WeChatHost.answer(WeChatHost.authRequest(), "wx-alice");
        assertEquals("登录成功", latestToast());
        assertFalse(account().isTourist());
        assertEquals(id, account().getUserId());
        assertFalse(account().getNickName().startsWith("游客"));
        // After binding, the cash label shows an amount where a logged-out user sees ----.
        assertEquals("0.3元", text(home, R.id.tv_my_cash));

        String nick = account().getNickName();
        // The id, nickname and non-tourist state read after restart() must match those taken
        // before it.
        restart();
        assertEquals(id, account().getUserId());
        assertEquals(nick, account().getNickName());
        assertFalse(account().isTourist());
    }

    @Test
    public void logoutThenTwoWeChatAccountsLogIn() throws Exception {
        launch();
        PersonalSettingsActivity settings = openSettings();
        click(settings.findViewById(R.id.tv_logout));
        // loginInDialog signs in as wx-alice through the login dialog; that account's id becomes
        // alice.
        loginInDialog("wx-alice");
        String alice = account().getUserId();

        settings = openSettings();
        assertEquals(account().getNickName(), text(settings, R.id.txt_user_nick_name));
        assertEquals(alice, text(settings, R.id.txt_user_id));
        click(settings.findViewById(R.id.tv_logout));
        assertTrue(settings.isFinishing());
        assertFalse(account().isLoggedIn());
        // Logout clears the login state and the stored yid together, and the cash label falls back
        // to ----.
        assertNull(storedYid());
        assertEquals("----", text(home, R.id.tv_my_cash));

        // Tapping cashing while logged out brings up the dialog that loginInDialog works through.
        click(home.findViewById(R.id.btn_cashing));
        loginInDialog("wx-bob");
        assertEquals("登录成功", latestToast());
        assertNotEquals(alice, account().getUserId());
        assertEquals("0.3元", text(home, R.id.tv_my_cash));

        click(openSettings().findViewById(R.id.tv_logout));
        // Logout and then restart gives a tourist again, which then binds the already registered
        // wx-alice.
        restart();
        assertTrue(account().isTourist());
        openTab("key_my_page");
        click(home.findViewById(R.id.btn_cashing));
        loginInDialog("wx-alice");
        assertEquals("a tourist binding a registered WeChat switches to its account", alice, account().getUserId());
        // After the switch, yid() and the stored yid agree again.
        assertEquals(yid(), storedYid());
        assertEquals("该微信已注册，已为您切换账号", latestToast());
        assertFalse(account().isTourist());
        assertEquals("0.3元", text(home, R.id.tv_my_cash));
    }
}
