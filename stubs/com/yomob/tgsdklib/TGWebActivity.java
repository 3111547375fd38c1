// Stand-in for the Yomob ad SDK's internals (not on Maven Central; the app names this obfuscated class): the page shown after a video, here a plain "AD" view.
package com.yomob.tgsdklib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class TGWebActivity extends Activity {
    /** Opens the page from the video player. */
    public static void a(TGVideoActivity from) {
        from.startActivity(new Intent(from, TGWebActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0x33, 0x99, 0x66));
        setContentView(view);
    }
}
