/*
 * Shared steps for the my-tab, withdraw and settings tests, built on AppTestSupport's show, click,
 * settle and nextStarted helpers. launch runs the splash and the agreement, then builds
 * HomeActivity from the intent the splash started. openHome stores both the controller and the
 * activity in fields that openTab, openSettings, leaveHome and restart all read, so launch must
 * run before any of them. restart tears home down, drops the in-memory account and the yid cookie
 * so that only the prefs remain, and goes through the splash again. The @After hook destroys any
 * home that is still alive.
 */
package com.belvalix.answer.home.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.Seed;
import com.appbox.retrofithttp.CookieUtils;
import com.belvalix.answer.customview.BottomNavigationView;
import com.belvalix.answer.home.HomeActivity;
import com.belvalix.answer.home.me.setting.PersonalSettingsActivity;
import com.lannevel.box.AppTestSupport;
import com.lannevel.box.R;
import com.lannevel.box.WelcomeActivity;
import com.lannevel.box.wxapi.WeChatHost;
import java.lang.reflect.Field;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util.AccountManager;
import app.util.PrefsUtils;

/** Steps of the account, my-tab and withdraw tests: the start with WeChat on the phone, the tabs, the WeChat login. */
public abstract class MyTabSupport extends AppTestSupport {
    /**
     * Set by openHome and null before launch, so the home steps fail until a start has run.
     */
    protected HomeActivity home;
    private ActivityController<HomeActivity> homeController;

    /** The app is closed after each test, so that the next one starts as a new process would. */
    @After
    public void closeApp() {
        // Skipped when no home was built or home is already destroyed, so destroy never runs twice
        // on the same activity.
        if (homeController != null && !home.isDestroyed()) {
            // settle afterwards runs the work the teardown posts before the next test begins.
            homeController.pause().stop().destroy();
            settle();
        }
    }

    /** The app's start: the splash, the first-run agreement, home as a tourist; WeChat is installed. */
    protected HomeActivity launch() {
        // Installed before the splash, so every WeChat login later in the test finds WeChat
        // present.
        WeChatHost.install();
        show(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        // Accepts the first-run agreement dialog; the splash then starts home, and openHome picks
        // it up as the next started intent.
        click(latestDialog().findViewById(R.id.dialog_ok));
        return openHome();
    }

    /** The app's next start in a new process (agreement already given): the account is read back from the prefs, the
     *  splash logs in again and opens home. */
    protected HomeActivity restart() throws ReflectiveOperationException {
        // Unlike closeApp, this checks nothing first, so restart needs a live home from launch or
        // from an earlier restart.
        homeController.pause().stop().destroy();
        settle();
        // Nulling the static instance field discards the account held in memory, leaving only what
        // the prefs hold.
        Field account = AccountManager.class.getDeclaredField("instance");
        account.setAccessible(true);
        account.set(null, null);
        // The yid cookie is removed as well, so the new login cannot reuse the old session's
        // cookie.
        CookieUtils.removeCookie("yid");
        show(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        // Gives the splash three seconds of clock to log in and start home before openHome reads
        // the started intent.
        settle(3000);
        return openHome();
    }

    private HomeActivity openHome() {
        // setup drives create, start, resume and visible on the intent the splash started.
        homeController = Robolectric.buildActivity(HomeActivity.class, nextStarted()).setup();
        settle();
        // Window focus is sent separately because setup does not send it; the settle after it runs
        // whatever the focus change posts.
        homeController.windowFocusChanged(true);
        settle();
        home = homeController.get();
        return home;
    }

    /** The start, earlier play on the server (right answers, cash in cents, coins), then the WeChat login from the
     *  my tab (the tourist is bound: +0.30); back on the my tab. */
    protected void startLoggedIn(int right, long cents, long coins) {
        launch();
        // The server is seeded only after launch, because yid() reads the tourist account that the
        // start created.
        Seed.user(server, yid(), right, cents, coins);
        openTab("key_my_page");
        // For a tourist, the cashing button opens the WeChat login dialog that loginInDialog fills
        // in.
        click(home.findViewById(R.id.btn_cashing));
        loginInDialog("wx-alice");
        // Switching away and back reloads the my tab, so it shows the bound account's values.
        openTab("key_answer_page");
        openTab("key_my_page");
    }

    /** Another screen covers home: the host pauses and stops it. */
    protected void leaveHome() {
        // Only pause and stop: home stays created, so closeApp still destroys it at the end.
        homeController.pause().stop();
        settle();
    }

    protected static String yid() {
        // Reads the live AccountManager, while storedYid reads the prefs; the two can differ after
        // restart clears the singleton.
        return AccountManager.getInstance().getYid();
    }

    /** The account the app keeps in its prefs (yid), or null. */
    protected static String storedYid() {
        return PrefsUtils.getString2("file_user_account_data", "key_user_account_yid", null);
    }

    /** Taps the my tab's settings entry and shows the settings screen it starts. */
    protected PersonalSettingsActivity openSettings() {
        openTab("key_my_page");
        click(home.findViewById(R.id.btn_personal_setting));
        return show(PersonalSettingsActivity.class, nextStarted());
    }

    /** Taps the bottom tab of this key (key_my_page, key_answer_page, ...). */
    protected void openTab(String key) {
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        // findTabIndex turns the key into the position of that tab's child view inside the bar.
        click(bar.getChildAt(bar.findTabIndex(key)));
    }

    /** In the open WeChat login dialog: ticks the agreement, taps login, and WeChat answers with this code. */
    protected static void loginInDialog(String code) {
        Dialog dialog = latestDialog();
        click(dialog.findViewById(R.id.check_box));
        click(dialog.findViewById(R.id.ib_wx_login_btn));
        // The answer must come after the login click, because it replies to the auth request that
        // the click sends.
        WeChatHost.answer(WeChatHost.authRequest(), code);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** All texts under a view, joined by "|". */
    protected static String texts(View v) {
        // A TextView ends the recursion and adds its text with a trailing "|", shown or hidden. A
        // ViewGroup adds its children's texts in child order, and any other view adds nothing. For
        // example, a group holding texts "a" and "b" gives "a|b|", and an empty group gives "".
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
