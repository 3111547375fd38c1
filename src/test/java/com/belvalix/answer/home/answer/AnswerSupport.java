/*
 * Shared steps for the answer-page tests, built on AppTestSupport's settle, click, toast and
 * dialog helpers. open starts an activity through a Robolectric controller, records it, gives it
 * window focus and marks its window visible. closeOpened takes down every recorded activity after
 * each test. home, page and answer bring a test to the answer tab and tap its options. text, texts
 * and clip turn views and the question player into strings and DataSources that tests can assert
 * on.
 */
package com.belvalix.answer.home.answer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.belvalix.answer.home.HomeActivity;
import com.lannevel.box.AppTestSupport;
import com.lannevel.box.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import app.util.DialogHelper;
import app.util.MusicPlayer;

/** Steps of the answer-page tests: the home screen as a user finds it after the first start, answering, reading what shows. */
public abstract class AnswerSupport extends AppTestSupport {

    /** Each test is a new process: the dialog the app keeps for the process's life starts afresh. */
    @Before
    public void newProcess() {
        DialogHelper.currentDialog = null;
    }

    /**
     * Holds every controller that open created, in start order. closeOpened walks it backwards so
     * that later screens go down before the ones beneath them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Shows a screen as AppTestSupport.show does; it is closed at the test's end, as leaving the app would (its timers,
     *  players and listeners stop). */
    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs the activity through create, start, resume and visible. settle then runs
        // the posted work before focus is given, so handlers reacting to focus see a laid-out
        // window.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        settle();
        // setup does not deliver window focus, so views that begin work on focus gain need this
        // explicit call.
        controller.windowFocusChanged(true);
        appVisible(controller.get());
        settle();
        return controller.get();
    }

    @After
    public void closeOpened() {
        // The last screen opened is paused, stopped and destroyed first. settle(100) then runs the
        // callbacks those steps posted, so timers and players are stopped before the next test.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        settle(100);
    }

    /** The window manager of the host reports the app's windows as hidden; a device shows them (Lottie plays only then). */
    static void appVisible(Activity activity) {
        // dispatchAppVisibility is a hidden ViewRootImpl method, so it is reached by reflection.
        // The window must already be attached, or getViewRootImpl gives no target for the call.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ClassParameter.from(boolean.class, true));
        settle(100);
    }

    /** The home screen (HomeActivity), shown as the start shows it. */
    HomeActivity openHome() {
        return open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** Home after the first start, with the first-run dialogs (the new-user guide, the lucky-box popup) closed. */
    HomeActivity home() {
        // The tourist login must come before the home opens, because the home loads its data when
        // it starts.
        loginAsTourist();
        HomeActivity home = openHome();
        // Only dialogs that are still showing are touched. Each is recognised by the button it
        // holds: the guide is closed by its right button and the box popup by its close icon. Any
        // other dialog stays open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(com.video.box.R.id.right) != null) click(d.findViewById(com.video.box.R.id.right));
            if (d.isShowing() && d.findViewById(R.id.iv_close_box) != null) click(d.findViewById(R.id.iv_close_box));
        }
        // Lets the requests and animations started by closing the first-run dialogs finish before
        // the test goes on.
        settle(1000);
        return home;
    }

    /**
     * Returns the first fragment of the class among the activity's top-level fragments. Child
     * fragments are not searched, and a missing page fails with the class name.
     */
    static <T extends Fragment> T page(HomeActivity home, Class<T> cls) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Taps option i of the list (recycler id) and lets the reply and the animations run. */
    static void answer(Fragment page, int list, int i) {
        RecyclerView options = page.getView().findViewById(list);
        // findViewHolderForAdapterPosition finds only rows that are laid out. An option off screen
        // gives null and a NullPointerException.
        click(options.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ib_answer_btn));
        // 3 seconds covers the reply and the answer animations, so the next question or dialog is
        // in place on return.
        settle(3000);
    }

    /** The right option of each of the stand-in's questions, in the order it serves them. */
    static final int[] RIGHT = {2, 0, 3, 1, 0, 2, 1, 3};

    /** Answers the classic page's next n questions right, through a chapter's result dialogs (reward given up). */
    static void answerRight(AnswerFragment page, int first, int n) {
        // q counts questions from the start of the set. A caller who has already answered k
        // questions passes first = k, and the modulo wraps the table, so q = 9 uses RIGHT[1] = 0.
        for (int q = first; q < first + n; q++) {
            answer(page, R.id.recycler_question, RIGHT[q % RIGHT.length]);
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a result dialog that is still showing, recognised by tv_jump, is passed
            // through. Any other latest dialog, or one already closed, is ignored.
            if (d != null && d.isShowing() && d.findViewById(R.id.tv_jump) != null) {
                click(d.findViewById(R.id.tv_jump));
                // After the reward is given up, the chapter dialog is the newest one. Its
                // tv_get_reward leads on to the next chapter's first question.
                click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_get_reward));
                settle(3000);
            }
        }
    }

    static String text(View root, int id) {
        // Throws NullPointerException if the id is not in the tree, and ClassCastException if the
        // view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        // Views in a dialog are looked up through its window's decor view.
        return text(d.getWindow().getDecorView(), id);
    }

    /** The clip the question player is playing (the proxy URL it was handed). */
    static DataSource clip() {
        // Reads the primaryPlayer of the main MusicPlayer. A null or paused player gives null, so
        // an assertion on a clip fails rather than matching a stopped one.
        MediaPlayer mp = MusicPlayer.getMainInstance().primaryPlayer;
        return mp == null || !mp.isPlaying() ? null : shadowOf(mp).getDataSource();
    }

    /** The texts of a view tree, in order, each in brackets. */
    static String texts(View v) {
        // A TextView, buttons included, gives its bracketed text. A ViewGroup joins its children's
        // results depth first, and any other view gives an empty string. A list of rows holding 后来
        // and 勇气 gives "[后来][勇气]", and only attached children count, so a RecyclerView lists only
        // the rows laid out.
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
