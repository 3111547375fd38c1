// Stand-in for the Kuaishou ad SDK (not on Maven Central): a video whose show reports play start, play end, (reward verified,) page dismissed; usable once.
package com.kwad.sdk.api;

import android.app.Activity;

class StandInVideoAd implements KsRewardVideoAd, KsFullScreenVideoAd {
    private RewardAdInteractionListener rewardListener;
    private FullScreenVideoAdInteractionListener fullScreenListener;
    private boolean shown;

    @Override
    public boolean isAdEnable() {
        return !shown;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.rewardListener = listener;
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.fullScreenListener = listener;
    }

    /** Each callback is a separate main-thread task, so the app's own work runs between them. */
    @Override
    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        final RewardAdInteractionListener l = rewardListener;
        shown = true;
        if (l == null) {
            return;
        }
        StandInLoadManager.MAIN.post(l::onVideoPlayStart);
        StandInLoadManager.MAIN.post(l::onVideoPlayEnd);
        // Fires on every rewarded show; the SDK calls it only once its conditions for the reward
        // are met.
        StandInLoadManager.MAIN.post(l::onRewardVerify);
        StandInLoadManager.MAIN.post(l::onPageDismiss);
    }

    @Override
    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        final FullScreenVideoAdInteractionListener l = fullScreenListener;
        shown = true;
        if (l == null) {
            return;
        }
        StandInLoadManager.MAIN.post(l::onVideoPlayStart);
        StandInLoadManager.MAIN.post(l::onVideoPlayEnd);
        StandInLoadManager.MAIN.post(l::onPageDismiss);
    }
}
