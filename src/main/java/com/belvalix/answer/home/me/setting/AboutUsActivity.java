/*
 * Shows an about screen: onCreate inflates the layout, makes the back button finish the activity,
 * and fills the version, channel and description text views from format strings, GlobalConfig
 * values and resources.
 */
package com.belvalix.answer.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

import app.util.ActivityHelper;
import app.util.StatusBarManager;

public class AboutUsActivity extends AppBoxBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ActivityHelper.init();
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any exception while setting the version text is swallowed, so the screen still opens and
        // that view keeps its layout text; the channel line below runs outside this guard.
        try {
            ((TextView) findViewById(R.id.tv_app_version)).setText(String.format(getString(R.string.setting_versionname), GlobalConfig.a().l()));
        } catch (Exception e) {
        }
        ((TextView) findViewById(R.id.setting_channel)).setText(String.format(getString(R.string.setting_channel), GlobalConfig.a().m()));
        ((TextView)findViewById(R.id.abount_app_2)).setText(getResources().getString(R.string.abount_app_2));
    }

    /**
     * Colors the status bar with setting_title_bg, uses dark status icons and fits system windows,
     * the same setup the other settings screens use.
     */
    @Override
    public void initImmersionBar() {
        StatusBarManager.with(this)
                .statusBarColor(R.color.setting_title_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public String getPageId() {
        return "p_about_us";
    }
}
