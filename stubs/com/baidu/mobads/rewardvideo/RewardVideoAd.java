// Stand-in for the Baidu ad SDK (not on Maven Central): a rewarded video; load reports the video downloaded, show reports shown, completed, closed (watched in full); no network.
package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final RewardVideoAdListener listener;

    /**
     * This stub drops adPlaceId, which the Baidu SDK uses to pick the video ad unit.
     */
    public RewardVideoAd(Activity activity, String adPlaceId, RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        MAIN.post(listener::onVideoDownloadSuccess);
    }

    /** Each callback is a separate main-thread task, so the app's own work runs between them. */
    public void show() {
        MAIN.post(listener::onAdShow);
        MAIN.post(listener::playCompletion);
        MAIN.post(() -> listener.onAdClose(1f));
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }
}
