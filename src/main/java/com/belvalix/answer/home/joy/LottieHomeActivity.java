/*
 * Hosts a CardMainFragment in layout_content under a tinted status bar, with a back button that
 * finishes the activity.
 */
package com.belvalix.answer.home.joy;

import android.os.Bundle;
import android.view.View;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

import app.util.StatusBarManager;

public class LottieHomeActivity extends AppBoxBaseActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottie);
        // The fragment is added only on a fresh onCreate; on a re-creation the restored
        // CardMainFragment in layout_content is kept.
        if (savedInstanceState == null) {
            CardMainFragment cardMapFragment = new CardMainFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, cardMapFragment).commit();
        }
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initImmersionBar() {
        // Tints the status bar, uses dark icons and fits system windows, so the layout starts
        // below the bar instead of under it.
        StatusBarManager.with(this).statusBarColor(R.color.color_3F38B9).fitsSystemWindows(true).statusBarDarkFont(true).init();
    }

    @Override
    public String getPageId() {
        // Returns null as the page identifier for this screen.
        return null;
    }
}
