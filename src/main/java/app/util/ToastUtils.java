/*
 * Routes every toast through showOnMainThread. That method posts itself to a main-looper handler
 * when called from another thread, then builds, places and shows the toast. A null context shows
 * nothing. makeText alone only creates a toast and leaves showing it to the caller.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The app's one toast helper. Calls from a background thread are handed to the main thread,
 * since a toast can only be shown from a looper thread.
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Unlike the other methods here, this returns the toast without showing it and does not switch
     * threads.
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static void show(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        showOnMainThread(context, text, duration, false);
    }

    /**
     * The same toast, placed in the middle of the screen.
     */
    public static void showToastCentered(Context context, String text, int duration) {
        showOnMainThread(context, text, duration, true);
    }

    private static void showOnMainThread(final Context context, final String text, final int duration, final boolean centered) {
        if (context == null) {
            return;
        }
        // When called off the main looper, the same call is posted to the main thread and runs
        // again there, where this check then passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showOnMainThread(context, text, duration, centered);
                }
            });
            return;
        }
        // The toast is made only on the main thread, so its creation and show() both happen on a
        // looper thread.
        Toast toast = Toast.makeText(context, text, duration);
        if (centered) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
