/*
 * Base of the app's Robolectric tests. Before each test it resets the app statics that outlive a
 * test and sets up the host. It then starts BackendServer on a free port and points app.api.base
 * at it; after each test it stops the server and clears the property. Its static steps (settle,
 * show, click, the latest dialog, toast and started activity) are shared by subclasses and by
 * WeChatHost. Nearly all of them end in settle, so the server's replies have landed before a test
 * asserts.
 */
package com.lannevel.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import backend.BackendServer;
import com.belvalix.answer.home.HomeActivity;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.util.AccountManager;
import app.util.ClickFilter;
import app.util.RemoteConfig;
import app.util.TabIndexManager;

/** Base of the app's tests: the backend stand-in on a free loopback port with the app pointed at it (app.api.base),
 *  the host set up as a device would be (frames and media clips run as the clock runs), and the steps of a run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestSupport {
    /**
     * One server per test: created in startBackend, stopped in stopBackend; subclasses post to its
     * port directly.
     */
    protected BackendServer server;

    @Before
    public void startBackend() {
        // each test is a new process, but the app's statics outlive it: the tap filter's last taps (on a clock that
        // starts again, every tap would be a double tap) and the tab home reopens on
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastClickTime", 0L);
        // With both set to zero, the next tap looks far apart from any earlier one.
        ReflectionHelpers.setStaticField(ClickFilter.class, "lastKeyClickTime", 0L);
        ReflectionHelpers.setStaticField(HomeActivity.class, "currentPageIndex", 0);
        ShadowChoreographer.setPaused(true);
        // With every clip 5000 ms long, a clip completes only after 5 s of settled clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Port 0 lets the server take any free port; port() gives the one it got.
        server = BackendServer.start(0);
        System.setProperty("app.api.base", "http://127.0.0.1:" + server.port());
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty("app.api.base");
    }

    /** The URL of one of the stand-in's own files (images, pages, videos): under the address the app is pointed at. */
    public static String served(String path) {
        // If no test has set the property, this gives "null" + path, so call it only between
        // startBackend and stopBackend.
        return System.getProperty("app.api.base") + path;
    }

    /** Runs what is due, lets the clock run ms in small steps, and lets the server's replies arrive. */
    public static void settle(long ms) {
        // Rounds at t = 0, 250, … up to ms. settle(500) runs three rounds: 750 ms of clock and
        // about 120 ms of real time. settle(0) still runs one round.
        for (long t = 0; t <= ms; t += 250) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The looper clock does not move real time; the real sleep gives the server's
                // reply threads time to finish.
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // The clock moves after the sleep, so work posted by replies that just arrived also
            // gets its delays run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void settle() {
        // 1500 ms: seven rounds of 250 ms.
        settle(1500);
    }

    /** What the splash starts (WelcomeActivity.initSdks): the tab config, the behaviour config, the tourist login. */
    public static void loginAsTourist() {
        // Three requests in a row, then a single settle that waits for all their replies.
        TabIndexManager.requestTabConfig();
        RemoteConfig.requestBehaviorConfig(null);
        AccountManager.getInstance().loginAsTourists();
        settle();
    }

    /** Shows an activity as the host does: created, resumed, laid out, with the window focus. */
    public static <T extends Activity> T show(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        // Focus comes after the first settle, so handlers of the focus change find a laid-out
        // screen with the first replies in.
        controller.windowFocusChanged(true);
        settle();
        return controller.get();
    }

    /** Home after the start: a logged-in tourist, the bottom bar and the pager. */
    public static HomeActivity startHome() {
        loginAsTourist();
        return show(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** The activity the app started last (and consumed), or null. */
    public static Intent nextStarted() {
        // Each call removes the intent it returns, so a second call gives the next one started, or
        // null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(View v) {
        // performClick returns false when the view has no listener; throwing turns a tap on a dead
        // view into a failure instead of a silent no-op.
        if (!v.performClick()) throw new AssertionError("no click listener on " + v);
        settle();
    }
}
