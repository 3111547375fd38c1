/*
 * Turns one on/off setting held in the shared static RemoteConfig.recoSwitch on and off. onResume
 * redraws the icon from that shared value. Each tap flips the value, swaps the icon, and posts the
 * new status to the modify_reco_switch endpoint. The value changes locally before the request is
 * sent, whatever the request's outcome.
 */
package com.belvalix.answer.home.me.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

import app.util.RemoteConfig;
import app.util.StatusBarManager;

public class PersonalizedActivity extends AppBoxBaseActivity {

    private ImageView switchIcon;
    /**
     * Copied from RemoteConfig.recoSwitch on every resume.
     */
    private int switchState = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalized);
        switchIcon = (ImageView) findViewById(R.id.checkbox_icon);
        setClickListeners();
    }

    /**
     * Reads the shared switch again on each resume, so a change made elsewhere shows when the user
     * returns. A value of 1 draws the open icon and any other value the closed one.
     */
    @Override
    public void onResume() {
        super.onResume();
        switchState = RemoteConfig.recoSwitch;
        if (RemoteConfig.recoSwitch == 1) {
            switchIcon.setBackgroundResource(R.drawable.open_persion);
        } else {
            switchIcon.setBackgroundResource(R.drawable.close_persion);
        }
    }

    private void setClickListeners() {

        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.checkbox_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only 1 counts as on, so the tap moves 1 to 0 and any other value to 1; for
                // example, 2 becomes 1.
                if (RemoteConfig.recoSwitch == 1) {
                    switchIcon.setBackgroundResource(R.drawable.close_persion);
                    RemoteConfig.recoSwitch = 0;
                } else {
                    switchIcon.setBackgroundResource(R.drawable.open_persion);
                    RemoteConfig.recoSwitch = 1;
                }
                // status is the decimal string of the value just set, so it is "0" after switching
                // off and "1" after switching on.
                PostRequest postRequest = (PostRequest) RetrofitHttpManager
                        .post("http://test-api.example/behaviors/modify_reco_switch")
                        .params("status", RemoteConfig.recoSwitch + "");
                postRequest.execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        String result = (String) o;
                        handleResponse(result);
                    }

                    public void handleResponse(String response) {
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });

            }
        });

    }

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
        return "p_personal_settings";
    }

}
