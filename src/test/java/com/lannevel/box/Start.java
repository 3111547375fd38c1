/*
 * Runs the app's launch as a device would, for screenshots, and is not a test. main passes its
 * args through a system property, runs the single JUnit method under Robolectric, prints any
 * traces and exits with the result. start() starts BackendServer and shows the launcher activity,
 * and show and follow then chain through every activity it starts. A PNG is saved for each screen
 * and for each new dialog. After that the script's clicks run against the current activity, each
 * followed by a shot and by the activities it starts. `current` and the counter n are shared
 * across all these steps.
 */
package com.lannevel.box;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.os.Looper;
import android.view.View;
import backend.BackendServer;
import java.io.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the app under Robolectric against the backend stand-in: the launcher activity, then each activity it starts,
 *  one PNG per screen and dialog in target/screens. Args are taps run after launch: "click:ID" = performClick() on the
 *  view with id ID, found in the showing dialog, else in the current activity. Not a test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    public static void main(String[] args) {
        System.setProperty("start.script", String.join(" ", args)); // statics don't cross into the sandbox
        Result r = JUnitCore.runClasses(Start.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println(r.wasSuccessful() ? "START OK" : "START FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1); // Robolectric leaves non-daemon threads: exec:java would wait forever
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final File out = new File(System.getProperty("start.out", "target/screens"));
    /**
     * Compared by identity, so each dialog is shot once, the first time it is seen showing.
     */
    private final Set<Object> shotDialogs = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Numbers the files in shot order, so the directory lists screens in the order they appeared.
     */
    private int n;
    /**
     * The activity shown last: clicks look for views in it, and shots are named after it.
     */
    private Activity current;

    @Test
    public void start() throws Exception {
        ShadowChoreographer.setPaused(true); // frames come as the clock runs, as on a device, not ahead of it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0)); // every clip plays 5 s
        BackendServer server = BackendServer.start(0);
        System.setProperty("app.api.base", "http://127.0.0.1:" + server.port());
        out.mkdirs();
        // Deletes earlier runs' images, so only this run's numbered files remain.
        for (File f : out.listFiles()) f.delete();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        show(launch);
        // An empty script gives [""] after trim and split; the empty check skips it.
        for (String step : System.getProperty("start.script", "").trim().split("\\s+")) {
            if (step.isEmpty()) continue;
            // The limit of 2 keeps any later colon inside the id part.
            String[] kv = step.split(":", 2);
            if (!kv[0].equals("click")) throw new IllegalArgumentException("unknown step " + step);
            // getIdentifier gives 0 for an unknown name; the null check below then reports it.
            int id = app.getResources().getIdentifier(kv[1], "id", app.getPackageName());
            Dialog d = ShadowDialog.getLatestDialog();
            // A showing dialog is searched first, since a user's tap lands on it; if it has no
            // such view, the current activity is searched.
            View v = id == 0 ? null : d != null && d.isShowing() ? d.findViewById(id) : null;
            if (v == null && id != 0) v = current.findViewById(id);
            if (v == null) throw new IllegalStateException("no view id/" + kv[1] + " in " + name(current));
            // Prints whether a listener took the click.
            System.out.println("click id/" + kv[1] + " (" + v.getClass().getSimpleName() + ") -> " + v.performClick());
            settle();
            shoot(current, "-after-click-" + kv[1]);
            follow();
        }
        server.stop();
    }

    /** create/start/resume/visible the activity an intent names, settle, shoot, follow what it starts. */
    private void show(Intent intent) throws Exception {
        // An implicit intent is resolved to a component first; resolveActivity gives null when
        // nothing can handle it, and then the intent is only logged.
        if (intent.getComponent() == null) intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        if (intent.getComponent() == null) { System.out.println("not followed (no activity of the app): " + intent); return; }
        // The class must load in this class loader, so only the app's own activities can be built.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible.
        var controller = Robolectric.buildActivity(cls, intent).setup();
        current = controller.get();
        settle();
        controller.windowFocusChanged(true); // a screen in front has the focus
        settle();
        shoot(current, "");
        // Recursion: each shown activity goes on to the one it started, until the queue is empty.
        follow();
    }

    private void follow() throws Exception {
        // Takes a single intent; because show calls follow again, every started activity is
        // reached in turn.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) show(next);
    }

    /** Run what is due now, let the clock run 3 s so postDelayed work happens, and let replies of the server arrive. */
    private static void settle() throws InterruptedException {
        // Six rounds of 500 ms: 3 s of clock, with about 600 ms of real time for replies.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void shoot(Activity a, String suffix) throws Exception {
        save(a.getWindow().getDecorView(), name(a) + suffix);
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked; add returns false for one already shot, so it is
        // skipped.
        if (d != null && d.isShowing() && shotDialogs.add(d)) save(d.getWindow().getDecorView(), name(a) + "-dialog");
    }

    private void save(View root, String label) throws IOException {
        // Example: with w360dp-h640dp at xhdpi (twice the base density), the view is measured to
        // 720x1280 px.
        if (root.getWidth() == 0 || root.getHeight() == 0) { // not laid out by a ViewRootImpl: do it by hand
            var dm = app.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b)); // NATIVE mode: real Skia raster, real fonts
        // ++n runs first, so the first file is named 01-<Activity>.png.
        File f = new File(out, String.format("%02d-%s.png", ++n, label));
        // PNG is lossless; the quality of 100 does not change it.
        try (OutputStream os = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, os); }
        System.out.println("saved " + f + " " + b.getWidth() + "x" + b.getHeight());
    }

    private static String name(Activity a) { return a.getClass().getSimpleName(); }
}
