// Stand-in for the Pangle ad SDK (not on Maven Central): a rewarded or full-screen video whose show reports shown, completed, (reward verified,) closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

class StandInVideoAd implements TTRewardVideoAd, TTFullScreenVideoAd {
    private final AdSlot adSlot;
    private RewardAdInteractionListener rewardListener;
    private FullScreenVideoAdInteractionListener fullScreenListener;

    StandInVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.rewardListener = listener;
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.fullScreenListener = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public int getInteractionType() {
        return StandInAdNative.INTERACTION_LANDING_PAGE;
    }

    /** Each callback is a separate main-thread task, so the app's own work runs between them. */
    @Override
    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = rewardListener;
        if (l == null) {
            return;
        }
        StandInAdNative.MAIN.post(l::onAdShow);
        StandInAdNative.MAIN.post(l::onVideoComplete);
        // Reports the reward verified on every show, echoing the slot's amount and name with code
        // 0; the SDK passes its own verification result.
        StandInAdNative.MAIN.post(() -> l.onRewardVerify(true, adSlot.getRewardAmount(), adSlot.getRewardName(), 0, ""));
        StandInAdNative.MAIN.post(l::onAdClose);
    }

    @Override
    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = fullScreenListener;
        if (l == null) {
            return;
        }
        StandInAdNative.MAIN.post(l::onAdShow);
        StandInAdNative.MAIN.post(l::onVideoComplete);
        StandInAdNative.MAIN.post(l::onAdClose);
    }
}
