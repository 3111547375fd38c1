/*
 * A JzvdStd player for the vertical small-video feed that changes four things about the base
 * player and otherwise delegates. A static gate, startAllowed, can stop every instance from
 * starting. Exceptions thrown while starting are logged and reported instead of being rethrown.
 * The first time a player finds the network is not wifi, it shows a centered toast instead of the
 * base dialog. Whenever control visibility is applied, the bottom progress bar is kept visible and
 * the loading spinner hidden.
 */
package com.belvalix.answer.home.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZUtils;
import cn.jzvd.JzvdStd;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.belvalix.answer.home.video.bean.SmallVideoEntity;

import app.util.ActivityTracker;
import app.util.BoxTrackerReporter;
import app.util.Logger2;

import java.util.HashMap;

public class SmallVideoPlayer extends JzvdStd {

    /**
     * Static, so the tip is shown at most once across all players in the process; once set true,
     * nothing in this class resets it.
     */
    public static boolean wifiTipShowing;//非wifi提示只显示一次

    /**
     * Set by setDataSourceEntity and not read in this class.
     */
    public SmallVideoEntity dataSourceEntity;
    /**
     * Shared by every instance: while false, startVideo returns before calling the base start, so
     * one assignment enables or blocks playback for all players.
     */
    public static boolean startAllowed;
    public int currentPosition = 0;
    public SmallVideoPlayer(Context context) {
        super(context);
    }

    public SmallVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
    }

    @Override
    public void init(Context context) {
        super.init(context);

    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_small_video_layout;
    }

    @Override
    public void startVideo() {
        // Any exception from the base start is caught, logged and reported as "u_player_error"
        // with what="startVideo" and the message as extra, so a failed start does not reach the
        // caller, such as a scroll callback.
        try {
            Logger2.i("bobge", "startVideo");
            Logger2.i("PreLoadVideo", "");
            if (!startAllowed) {
                return;
            }
            super.startVideo();
        } catch (Exception e) {
            Logger2.e(TAG, "startVideo error:" + e.getMessage());
            HashMap<String, String> params = new HashMap<>();
            params.put("what", "startVideo");
            params.put("extra", e.getMessage());
            BoxTrackerReporter.reportEvent("u_player_error", params);
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        Logger2.e(TAG, "SmallVideoPlayer Error:" + what + " extra:" + extra);
    }

    @Override
    public void showWifiDialog() {
        try {
            // The base class's static WIFI_TIP_DIALOG_SHOWED is also checked, so the toast is
            // skipped once the base dialog has been shown.
            if (!JZUtils.isWifiConnected(getContext()) && !WIFI_TIP_DIALOG_SHOWED) {

                if (wifiTipShowing) {
                    return;
                }
                // Set before the toast is built, so the tip is not retried even if inflation below
                // throws; such exceptions are only logged at info level.
                wifiTipShowing = true;

                Toast toast = new Toast(BaseApplication.getContext());
                final View normalToast = LayoutInflater.from(ActivityTracker.getInstance().getActivity()).
                        inflate(R.layout.video_net_tips,null);
                TextView textMessage = (TextView)normalToast.findViewById(R.id.tv_desc);
                textMessage.setText("当前非wifi环境，请注意流量消耗");
                toast.setGravity(Gravity.CENTER,0,0);
                toast.setView(normalToast);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            Logger2.i(TAG, "showWifiDialog error:" + e.getMessage());
        }
    }

    public void setDataSourceEntity(SmallVideoEntity smallVideoEntity) {
        this.dataSourceEntity = smallVideoEntity;
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }


    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        // Runs after the base visibilities are applied, so whatever the arguments say, the bottom
        // progress bar ends up visible and the loading spinner hidden.
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
        bottomProgressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        Logger2.i(TAG, "onInfo what - " + what + " extra - " + extra);

    }

}
