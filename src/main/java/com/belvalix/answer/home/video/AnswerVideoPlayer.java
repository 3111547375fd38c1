/*
 * Customises the JzvdStd video player. Playback only starts while the static isVideoVisible flag
 * is set. Failures in starting are logged and reported as a tracking event instead of being
 * thrown. The mobile-data warning becomes a centred toast instead of a dialog. The bottom progress
 * bar, bottom container and loading spinner are hidden again after every control-visibility update
 * and every buffer-progress callback. Callers can attach a poster image URL and a
 * SmallVideoEntity; most other overrides only call super, some adding logging.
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
import app.util.ImageLoaderUtil;
import app.util.Logger2;
import app.util.StringUtils;

import java.util.HashMap;

public class AnswerVideoPlayer extends JzvdStd {

    /**
     * Static, so all player instances share it. Once showWifiDialog sets it to true, later calls
     * skip the toast until something else clears it.
     */
    public static boolean wifiTipShowing;
    /**
     * Static gate read by startVideo; it must be true before any player instance will start.
     */
    public static boolean isVideoVisible;

    public AnswerVideoPlayer(Context context) {
        super(context);
    }

    public AnswerVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        Logger2.d("JZVD", "onAutoCompletion: currentScreen " + mImgUrl + "mImgUrl");
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    private String mImgUrl;

    @Override
    public void startVideo() {
        try {
            Logger2.d("JZVD", "startVideo isVideoVisible " + isVideoVisible + " currentScreen ");
            // Returns silently while the flag is false, so such a call does nothing and has to be
            // made again later.
            if (!isVideoVisible) {
                return;
            }
            super.startVideo();
        } catch (Exception e) {
            Logger2.e("JZVD", "startVideo error:" + e.getMessage());
            // Reports u_player_error with what set to startVideo and the exception message as
            // extra.
            HashMap<String, String> params = new HashMap<>();
            params.put("what", "startVideo");
            params.put("extra", e.getMessage());
            BoxTrackerReporter.reportEvent("u_player_error", params);
        }
    }

    public void setImgUrl(String imgUrl) {
        this.mImgUrl = imgUrl;
        // The URL is stored even when it is blank or the poster view is missing. The image is
        // loaded only when both are available.
        if (StringUtils.isNotBlank(this.mImgUrl) && posterImageView != null) {
            ImageLoaderUtil.loadImageCached(posterImageView, this.mImgUrl);
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        Logger2.e("JZVD", "SmallVideoPlayer Error:" + what + " extra:" + extra);
    }

    @Override
    public void showWifiDialog() {
        try {

            // Warns only when not on Wi-Fi and when the library's WIFI_TIP_DIALOG_SHOWED flag is
            // false.
            if (!JZUtils.isWifiConnected(this.getContext()) && !WIFI_TIP_DIALOG_SHOWED) {
                if (wifiTipShowing) {
                    return;
                }
                wifiTipShowing = true;
                // The layout is inflated with the currently tracked activity as its context. If
                // that lookup or the inflation throws, the catch below logs it and no toast
                // appears, but wifiTipShowing stays true.
                Toast toast = new Toast(BaseApplication.getContext());
                View contentView = LayoutInflater.from(ActivityTracker.getInstance().getActivity())
                        .inflate(R.layout.video_net_tips, null);
                TextView msg = contentView.findViewById(R.id.tv_desc);
                msg.setText("当前非wifi环境，请注意流量消耗");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setView(contentView);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        } catch (Exception e) {
            Logger2.d("JZVD", "showWifiDialog error:" + e.getMessage());
        }
    }

    public SmallVideoEntity sourceEntity;

    public void setDataSourceEntity(SmallVideoEntity entity){
        this.sourceEntity = entity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_redanswer_video_layout;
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
    public void onPrepared() {
        try {
            // Exceptions from the library's prepare handling are discarded here, so they do not
            // reach the caller.
            super.onPrepared();
        }catch (Exception e){

        }
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int posterImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, posterImg, bottomPro, retryLayout);
        // Applied after super, so these three views stay hidden whatever visibility values were
        // passed in.
        bottomProgressBar.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void setBufferProgress(int bufferProgress) {
        super.setBufferProgress(bufferProgress);
        // Hidden again after every buffer update, as in setAllControlsVisiblity.
        bottomProgressBar.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        Logger2.d("JZVD", "onInfo what - " + what + " extra - " + extra);
    }

}
