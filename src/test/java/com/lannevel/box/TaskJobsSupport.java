/*
 * Extends the base with steps for tests that start at the splash. Around each test it saves and
 * clears TabIndexManager's tab list, its loading flag and RemoteConfig.uiFlag, then puts them
 * back, so the splash asks for the tab config again as in a new process. startApp goes from
 * WelcomeActivity's agreement into HomeActivity and keeps the controller for backHome. WeChat
 * answers reach WXEntryActivity through the SDK's channel. Other phones and the quiz are played by
 * posting forms straight to the server with a yid; texts and currentPage read what the screens
 * show.
 */
package com.lannevel.box;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.belvalix.answer.customview.BottomNavigationView;
import com.belvalix.answer.home.HomeActivity;
import com.lannevel.box.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.util.AccountManager;
import app.util.RemoteConfig;
import app.util.TabIndexManager;

/** Steps of the task, invite and share tests: the start through the splash as in a new process (the tab config is
 *  asked once per process), WeChat's answers, songs guessed on the quiz. */
public abstract class TaskJobsSupport extends AppTestSupport {
    /** The right option of each song of the stand-in's quiz, in the order it serves them. */
    private static final int[] RIGHT = {2, 0, 3, 1, 0, 2, 1, 3};

    /**
     * Set by startApp and used by backHome, so backHome needs startApp first.
     */
    private ActivityController<HomeActivity> home;
    private final List<TabIndexManager.TabItem> tabsBefore = new ArrayList<>();
    private boolean loadingBefore;
    private int uiFlagBefore;

    @Before
    public void newProcess() throws ReflectiveOperationException {
        tabsBefore.addAll(TabIndexManager.tabItems);
        // Records the flag and starts this test with it set to false.
        loadingBefore = tabsLoading().getAndSet(false);
        uiFlagBefore = RemoteConfig.uiFlag;
        // With the list empty, the splash has to fetch the tab config again.
        TabIndexManager.tabItems.clear();
    }

    @After
    public void restoreProcess() throws ReflectiveOperationException {
        // Cleared first, so the restored list is exactly the one saved, not this test's tabs plus
        // the old ones.
        TabIndexManager.tabItems.clear();
        TabIndexManager.tabItems.addAll(tabsBefore);
        tabsLoading().set(loadingBefore);
        RemoteConfig.uiFlag = uiFlagBefore;
    }

    private static AtomicBoolean tabsLoading() {
        try {
            // get(null) reads the static field; the cast needs isLoading to be an AtomicBoolean.
            return (AtomicBoolean) staticField(TabIndexManager.class, "isLoading").get(null);
        } catch (ReflectiveOperationException e) {
            // The wrap lets callers use the flag without declaring checked exceptions.
            throw new AssertionError(e);
        }
    }

    private static Field staticField(Class<?> cls, String name) throws ReflectiveOperationException {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The user launches the app and accepts the agreement: the splash asks for the tab config and logs in; what the
     *  user did before (beforeHome) is done when home opens. */
    protected HomeActivity startApp(Runnable beforeHome) {
        show(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        click(latestDialog().findViewById(R.id.dialog_ok));
        // beforeHome runs after the splash has logged in and started home, but before HomeActivity
        // is built. Server state it creates, such as a friend's bind, is already there on home's
        // first load.
        beforeHome.run();
        // Built from the very intent the splash started, so home gets the splash's extras.
        home = Robolectric.buildActivity(HomeActivity.class, nextStarted()).setup();
        settle();
        home.windowFocusChanged(true);
        settle();
        return home.get();
    }

    /** The user comes back to home from a screen it opened. */
    protected void backHome() {
        // Pausing and then resuming runs home's resume path again, as returning from another
        // screen does.
        home.pause().resume();
        settle();
    }

    protected static void openTab(HomeActivity home, String key) {
        BottomNavigationView bar = home.findViewById(R.id.bottom_navigation);
        // findTabIndex maps the key to a bar position; after the tap, the pager must be on that
        // same position.
        click(bar.getChildAt(bar.findTabIndex(key)));
        assertEquals(bar.findTabIndex(key), home.viewPager.getCurrentItem());
    }

    /** In the WeChat-login dialog showing, the user agrees and taps the login; WeChat answers with this code. */
    protected static void loginWithWeChat(String code) {
        Dialog dialog = dialogWith(R.id.ib_wx_login_btn);
        click(dialog.findViewById(R.id.check_box));
        click(dialog.findViewById(R.id.ib_wx_login_btn));
        loginWithWeChatAnswer(code);
    }

    /** WeChat answers the authorisation the app asked for with this code. */
    protected static void loginWithWeChatAnswer(String code) {
        Bundle answer = new Bundle();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.toBundle(answer);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = answer;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // send() has just started an activity in the app; its intent is taken off the queue and
        // given the token extra that an intent from WeChat carries.
        Intent fromWeChat = nextStarted().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();
        settle();
    }

    /** The user guesses n songs right on the quiz, through the two requests its answer page sends (the quiz screen is
     *  issue 10's: under the host it does not yet go on to the next song after a right answer). */
    protected void guessSongs(int n) {
        for (int i = 0; i < n; i++) {
            // Example: "question_id":"q103" gives index 2; RIGHT[2] is 3, so the answer posted is
            // q103a4.
            Matcher id = Pattern.compile("\"question_id\":\"q(\\d+)\"").matcher(post("/game/get_question", "", yid()));
            if (!id.find()) throw new AssertionError("no question");
            // Question ids start at q101, which becomes index 0.
            int index = Integer.parseInt(id.group(1)) - 101;
            post("/game/submit_answer", "question_id=q" + id.group(1) + "&answer_id=q" + id.group(1) + "a" + (RIGHT[index % 8] + 1), yid());
        }
    }

    private static String yid() {
        return AccountManager.getInstance().getYid();
    }

    /** A friend's phone: a tourist of its own on the same server, entering this invite code; returns its own code. */
    protected String friendEnters(String code) {
        // Each friend logs in as a new tourist with no yid, and the yid returned marks its later
        // calls. An empty code, as for a master, is still posted to /friends/submit.
        String yid = field(post("/login/tourists_submit", "", ""), "yid");
        post("/friends/submit", "code=" + code, yid);
        return field(post("/friends/info", "", yid), "my_code");
    }

    /** The user's own invite code, as the server gives it. */
    protected String myCode() {
        return field(post("/friends/info", "", yid()), "my_code");
    }

    /** The view of the page the pager shows. */
    protected static View currentPage(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Uses the same tag rule as StartTest.current, but returns the page's view.
            if (f.getTag() != null && f.getTag().endsWith(":" + home.viewPager.getCurrentItem())) return f.getView();
        }
        throw new AssertionError("no page " + home.viewPager.getCurrentItem());
    }

    private static String field(String json, String name) {
        // name goes into the regex unescaped, and only quoted string values match, so a number
        // value counts as absent.
        Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(json);
        if (!m.find()) throw new AssertionError(name + " not in " + json);
        return m.group(1);
    }

    private String post(String path, String form, String yid) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                // yid is always appended, so an empty form still sends "&yid=…", and an empty yid
                // sends "yid=".
                out.write((form + "&yid=" + yid).getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws for an error status, and the catch below turns that into an
            // AssertionError.
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The showing dialog that holds this view, once it has come (the server's replies take real time). */
    protected static Dialog dialogWith(int id) {
        // Up to 20 tries of settle(250). Each try is two rounds, so the wait gives up after 10 s
        // of clock.
        for (int i = 0; i < 20; i++) {
            Dialog d = latestDialog();
            if (d != null && d.isShowing() && d.findViewById(id) != null) return d;
            settle(250);
        }
        throw new AssertionError("no dialog with " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    /** The texts shown in a view tree, in order (for a dialog: its decor view). */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // Only shown TextViews count, including Buttons and EditTexts, each followed by '|'. The
        // walk goes depth first, in child order.
        if (v instanceof TextView && v.isShown()) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
