// Stand-in for the GDT (Tencent) ad SDK (not on Maven Central): what its stand-in classes share (main-thread handler, context, the plain "AD" view).
package com.qq.e.comm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandIn {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Error code for a request that has no context to build its views in. */
    public static final int ERROR_NO_CONTEXT = 4001;
    static Context appContext;

    private StandIn() {
    }

    /** The activity if there is one, else the context given to GDTADManager.initWith. */
    public static Context context(Activity activity) {
        return activity != null ? activity : appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** A coloured frame with the text "AD". */
    public static View adView(Context context) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.rgb(0x99, 0x33, 0x33));
        TextView text = new TextView(context);
        text.setText("AD");
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        frame.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    /** Runs the action on the main thread once the view is in a window (at once if it already is). */
    public static void whenShown(View view, Runnable action) {
        if (view.isAttachedToWindow()) {
            MAIN.post(action);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                MAIN.post(action);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
