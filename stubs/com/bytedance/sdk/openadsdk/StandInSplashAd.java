// Stand-in for the Pangle ad SDK (not on Maven Central): a splash that shows a plain "AD" view, reports it shown, and after three seconds its time-over.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

class StandInSplashAd implements TTSplashAd {
    static final long SHOW_MILLIS = 3000;

    private final View splashView;
    private AdInteractionListener interactionListener;

    StandInSplashAd(Context context) {
        splashView = StandInAdNative.adView(context);
        splashView.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClicked(v, getInteractionType());
            }
        });
        StandInAdNative.whenShown(splashView, () -> {
            if (interactionListener != null) {
                interactionListener.onAdShow(splashView, getInteractionType());
            }
            // Ends the splash after a fixed three seconds with no skip button or countdown, so
            // onAdSkip never fires here.
            StandInAdNative.MAIN.postDelayed(() -> {
                if (interactionListener != null) {
                    interactionListener.onAdTimeOver();
                }
            }, SHOW_MILLIS);
        });
    }

    @Override
    public View getSplashView() {
        return splashView;
    }

    @Override
    public int getInteractionType() {
        return StandInAdNative.INTERACTION_LANDING_PAGE;
    }

    @Override
    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
