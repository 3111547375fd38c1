/*
 * Builds the splash ad view for one bid and runs its skip countdown. getView inflates the layout,
 * reports fill and show to the tracker, loads the bid's image, and starts a one-second
 * CountDownTimer that rewrites the skip button label. When the timer ends, the timeout is tracked
 * and onAdSkip follows one second later. Clicking the image or the skip button cancels both the
 * timer and the pending skip. The listeners are plain fields read when each callback runs, so
 * setting them after getView still affects clicks and skips, but onAdShow fires only if the
 * interaction listener was set first.
 */
package com.lannevel.adx.sdk.model;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdUtils;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import java.util.concurrent.TimeUnit;

public class SplashAdImpl implements LiquidSplashAd {

    /**
     * Bid this ad renders; when it is null, getView returns null and getType returns 0.
     */
    private AdItem.Bid item;
    private InteractionListener listener;
    private LiquidAdDownloadListener downloadListener;

    public SplashAdImpl(AdItem.Bid item) {
        this.item = item;

    }

    //格式化等待时间方法,%d=>具体值
    private static String formatMilliseconds(String format, long millis){
        if(TextUtils.isEmpty(format)){
            return "";
        }
        return String.format(format, TimeUnit.MILLISECONDS.toSeconds(millis));
    }

    @Override
    public String getExtraInfo() {
        if(AdUtils.isSdkAd(item)){
            return item.getExtraInfo();
        }
        return null;
    }

    @Override
    public int getType() {
        // Returns the bid's action only for a non-null bid that AdUtils accepts, otherwise 0.
        if(item != null && AdUtils.isVaild(item)) {
            return item.getAction();
        }
        return 0;
    }

    @Override
    public String getUuid() {
        if(AdUtils.isSdkAd(item)){
            return item.getUuid();
        }
        return null;
    }

    @Override
    public View getView() {
        if (item == null) {
            return null;
        }
        final long waitTime= item.getSlotWaitTime(); //倒计时时长，毫秒
        final View splashAdView = LayoutInflater.from(AdTool.getAdTool().getContext()).inflate(R.layout.ad_view_type_splash, null);
        final ImageView splashImage = splashAdView.findViewById(R.id.splash_image);
        final TextView splashJumpButton = splashAdView.findViewById(R.id.splash_jump_button);
        String formatString = AdTool.getAdTool().getContext().getResources().getString(R.string.splash_ad_jump);
        splashJumpButton.setText(Html.fromHtml(formatMilliseconds(formatString, waitTime)));
        // Fill and show are reported on every call, so calling getView twice reports the ad twice.
        LiquidAdTracker.fill(item);
        LiquidAdTracker.show(item);
        // Uses the first asset's img and falls back to img2; if both are null no image is loaded
        // and the view keeps whatever the layout sets.
        final AdItem.Bid.Admnative.Assets.Img imgObject = item.getAdmnative().getAssets().get(0).getImg() != null ? item.getAdmnative().getAssets().get(0).getImg() : item.getAdmnative().getAssets().get(0).getImg2();
        if (imgObject != null) {
            Glide.with(splashImage.getContext())
                    .load(imgObject.getUrl())
                    .placeholder(R.drawable.ad_splash_default_bg)
                    .error(R.drawable.ad_splash_default_bg)
                    .into(splashImage);
        }

        final String finalFormatString = formatString;
        final Handler skipHandler = new Handler(Looper.getMainLooper());
        // The timer runs one second less than waitTime because onFinish shows the final 1 and then
        // waits a further second before skipping. For waitTime 5000 the first tick comes at about
        // 4000 ms left and shows round(4.0)+1 = 5, the next shows 4, and so on, matching the 5 the
        // initial label showed.
        final CountDownTimer countDownTimer = new CountDownTimer(waitTime-1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int second = (int)Math.round((double)millisUntilFinished/1000d)+1;
                Log.d("SplashAdImpl", "waitTime:" + waitTime + " Second=" + second + "millisUntilFinished:" + millisUntilFinished);
                String countdownText = "";
                if (!TextUtils.isEmpty((finalFormatString)))
                    countdownText = String.format(finalFormatString, second);
                splashJumpButton.setText(Html.fromHtml(countdownText));
            }

            @Override
            public void onFinish() {
                //倒计时结束
                Log.d("SplashAdImpl", "waitTime:" + waitTime + "Second=1"  + "CountDownTimer onFinish");
                // The skip is posted on the main-looper handler rather than called directly, so
                // the click handlers can still drop it with removeCallbacksAndMessages during this
                // last second.
                splashJumpButton.setText(Html.fromHtml(String.format(finalFormatString, 1)));
                LiquidAdTracker.timeover(item);
                skipHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdSkip();
                        }
                    }
                }, 1000);

            }
        };

        countDownTimer.start();

        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer and clearing the handler keeps the countdown from calling
                // onAdSkip after the user has clicked through.
                countDownTimer.cancel();
                skipHandler.removeCallbacksAndMessages(null);
                if(listener != null) {
                    listener.onAdClick(splashAdView);
                }
                // Click handling and any download are handed to AdUtils with the download listener
                // that is set at click time.
                AdUtils.adClick(splashImage, item, 0, downloadListener);

            }
        });
        splashJumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip is tracked before the listener runs, and the countdown is stopped so
                // onFinish's delayed post cannot call onAdSkip a second time.
                LiquidAdTracker.skip(item);
                countDownTimer.cancel();
                skipHandler.removeCallbacksAndMessages(null);
                if(listener != null) {
                    listener.onAdSkip();
                }
            }
        });

        // onAdShow fires synchronously here, before the view is returned and attached.
        if(listener != null) {
            listener.onAdShow(splashAdView);
        }
        Log.d("SplashAdImpl", "Show ADX splash ad(slotId=" + item.getSlotId() +")");
        return splashAdView;
    }

    @Override
    public void setDownloadListener(LiquidAdDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

}
