/*
 * Robolectric tests of the settings screens and the account page. They cover the pages the
 * settings items open and the title and url extras they carry, the about page, and the
 * personalised switch kept across a restart. They also cover the review build's my tab, which has
 * no money views, with WeChat login and logout.
 */
package com.belvalix.answer.home.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.belvalix.answer.home.me.MyTabSupport;
import com.lannevel.box.R;
import org.junit.Test;

import app.util.AccountManager;

public class PersonalSettingsActivityTest extends MyTabSupport {

    private static Intent web(PersonalSettingsActivity settings, int item) {
        // Returns the intent that the tapped item started, so the caller can read its extras.
        click(settings.findViewById(item));
        return nextStarted();
    }

    @Test
    public void settingsOpenTheirPagesAboutAndThePersonalisedSwitch() throws Exception {
        // Only launch runs, so the settings show the tourist's nick name and id.
        launch();
        String id = AccountManager.getInstance().getUserId();
        PersonalSettingsActivity settings = openSettings();
        assertEquals(AccountManager.getInstance().getNickName(), text(settings, R.id.txt_user_nick_name));
        assertEquals(id, text(settings, R.id.txt_user_id));

        Intent help = web(settings, R.id.item_kefu);
        assertEquals("常见问题", help.getStringExtra("title"));
        // The help page's url carries the yid and the user id as query parameters.
        assertTrue(help.getStringExtra("url").endsWith("/help_center?back_page=1&yid=" + yid() + "&uid=" + id));
        Intent agreement = web(settings, R.id.item_customer_service);
        // Both the agreement page and the privacy page are compared against the served address of
        // their fixed path.
        assertEquals("用户协议|" + served("/static/music_h5/index.html#/useragreement"),
                agreement.getStringExtra("title") + "|" + agreement.getStringExtra("url"));
        Intent privacy = web(settings, R.id.item_customer_rules);
        assertEquals("隐私政策|" + served("/static/music_h5/index.html#/privacypolicy"),
                privacy.getStringExtra("title") + "|" + privacy.getStringExtra("url"));

        click(settings.findViewById(R.id.item_about_us));
        AboutUsActivity about = show(AboutUsActivity.class, nextStarted());
        assertEquals("版本号：1.0.0|渠道：official", text(about, R.id.tv_app_version) + "|" + text(about, R.id.setting_channel));

        assertEquals(View.VISIBLE, settings.findViewById(R.id.personalized).getVisibility());
        click(settings.findViewById(R.id.personalized));
        PersonalizedActivity personalized = show(PersonalizedActivity.class, nextStarted());
        View toggle = personalized.findViewById(R.id.checkbox_icon);
        // The switch's state is read from the drawable resource that its background was created
        // from.
        assertEquals(R.drawable.open_persion, shadowOf(toggle.getBackground()).getCreatedFromResId());
        assertTrue(AccountManager.getInstance().smallVideoRecommend);
        click(toggle);
        assertEquals(R.drawable.close_persion, shadowOf(toggle.getBackground()).getCreatedFromResId());
        // restart discards the in-memory account, so after it the switch value comes from the new
        // login and not from memory.
        restart();
        assertFalse("the server keeps the switch off", AccountManager.getInstance().smallVideoRecommend);
    }

    @Test
    public void reviewBuildShowsTheAccountPageWithoutMoney() {
        // The server's reviewing flag gives the my tab an account page without the cash views, so
        // tv_my_cash is absent.
        server.set("reviewing", true);
        launch();
        openTab("key_my_page");
        String id = AccountManager.getInstance().getUserId();
        assertEquals("id:" + id, text(home, R.id.txt_user_id));
        assertNull("no money page", home.findViewById(R.id.tv_my_cash));

        // For a tourist, the logout entry opens the login dialog, and in review its description is
        // hidden.
        click(home.findViewById(R.id.tv_logout));
        Dialog login = latestDialog();
        assertEquals(View.INVISIBLE, login.findViewById(R.id.tv_desc).getVisibility());
        loginInDialog("wx-alice");
        openTab("key_answer_page");
        openTab("key_my_page");
        assertEquals(AccountManager.getInstance().getNickName(), text(home, R.id.txt_user_nick_name));
        // Once logged in, the same entry logs out and the nick name falls back to the logged-out
        // text.
        click(home.findViewById(R.id.tv_logout));
        assertEquals("未登录", text(home, R.id.txt_user_nick_name));
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
