/*
 * Shared steps for the lottery tests, built on AppTestSupport's server, settle, show and
 * nextStarted. Before each test, the server's clock is tied to the looper's uptime. pass moves the
 * main looper in one-second steps, so server time moves with it and draws fall when the app's
 * timers expect them. until polls a condition between settles because HTTP replies arrive on real
 * threads. open takes the next started intent, checks its target and shows it; visible marks the
 * window shown, and wipe moves a finger across a scratch area.
 */
package com.belvalix.answer.home.joy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.appbox.retrofithttp.CookieUtils;
import com.belvalix.answer.home.HomeActivity;
import com.lannevel.box.R;
import com.lannevel.box.AppTestSupport;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Steps of the lottery tests: the server's clock runs with the device's, screens opened as the host opens them. */
public abstract class LotterySupport extends AppTestSupport {

    @Before
    public void serverClockFollowsTheDevice() {
        // base is the wall time at uptime zero, so the clock moves only when uptime does. With
        // wall time 1,000,000 and uptime 100, base is 999,900; after one idled second, server time
        // is 1,001,000.
        long base = System.currentTimeMillis() - SystemClock.uptimeMillis();
        server.setClock(() -> base + SystemClock.uptimeMillis());
    }

    /** Home after the start, once the tourist login has given the requests their user. */
    protected static HomeActivity home() {
        HomeActivity home = startHome();
        // Waits until the cookie header carries the tourist's id, so every later request is made
        // as that user.
        until(() -> CookieUtils.getCookieHeader().contains("yid=yid_"));
        return home;
    }

    /** The lottery home as the host opens it (nothing in the app starts it). */
    protected static LottieHomeActivity lotteryHome() {
        home();
        // Takes the intent queued during the start, so a later open sees only screens started
        // after this point.
        nextStarted();
        LottieHomeActivity page = visible(show(LottieHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LottieHomeActivity.class)));
        RecyclerView cards = page.findViewById(R.id.recyvlerview);
        // More than one item means at least one card besides the title row has arrived.
        until(() -> cards.getAdapter().getItemCount() > 1);
        return page;
    }

    /** Settles until the condition holds (HTTP replies come in real time). */
    protected static void until(BooleanSupplier condition) {
        // The condition is checked before each settle, so one that is already true costs nothing.
        // 60 tries of 250 ms allow 15 seconds before the test fails.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 60) throw new AssertionError("condition not reached");
            settle(250);
        }
    }

    /** Lets the clock run s seconds, second by second (the timers tick), then lets the replies arrive. */
    protected static void pass(int s) {
        for (int i = 0; i < s; i++) {
            // Each idleFor runs only the tasks due in that second, so a one-second timer fires
            // once per step, and settle then takes in the replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        settle();
    }

    /** Opens the screen the app started last, as the host does, with its window shown (Lottie plays only then). */
    protected static <T extends Activity> T open(Class<T> cls) {
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent while testing that it is not null.
        until(() -> (next[0] = nextStarted()) != null);
        // Fails with the intent if the app started some other screen.
        if (!next[0].getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("started: " + next[0]);
        }
        return visible(show(cls, next[0]));
    }

    protected static <T extends Activity> T visible(T activity) {
        // The same hidden ViewRootImpl call as AnswerSupport.appVisible, made after show has
        // attached the window.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ClassParameter.from(boolean.class, true));
        settle(100);
        return activity;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return text(d.getWindow().getDecorView(), id);
    }

    protected static View row(RecyclerView list, int i) {
        // A row that is not laid out has no holder, and the call throws NullPointerException.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** A finger wiping the view from side to side, top to bottom, in strokes 60 px apart. */
    protected static void wipe(View v) {
        // Every event shares time t, and the touch begins at the top-left corner.
        long t = SystemClock.uptimeMillis();
        int w = v.getWidth();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Each step strokes right at y, drops 30 px and strokes back left, so strokes lie 30 px
        // apart. For a height of 100 they fall at 0, 30, 60, 90 and 120, and the last is below the
        // view.
        for (int y = 0; y <= v.getHeight(); y += 60) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w, y + 30, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y + 30, 0));
        }
        // The finger lifts at the bottom-left, and settle runs the scratch view's check on what
        // was erased.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, v.getHeight(), 0));
        settle();
    }
}
