// Stand-in for the Pangle ad SDK (not on Maven Central): a template ad whose view is a plain "AD" frame; render reports success, showing reports shown and the video start.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

class StandInExpressAd implements TTNativeExpressAd {
    private final AdSlot adSlot;
    private final View adView;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoListener;

    StandInExpressAd(Context context, AdSlot adSlot) {
        this.adSlot = adSlot;
        this.adView = StandInAdNative.adView(context);
        adView.setOnClickListener(v -> {
            if (interactionListener != null) {
                interactionListener.onAdClicked(v, getInteractionType());
            }
        });
        StandInAdNative.whenShown(adView, () -> {
            if (interactionListener != null) {
                interactionListener.onAdShow(adView, getInteractionType());
            }
            if (videoListener != null) {
                videoListener.onVideoLoad();
                videoListener.onVideoAdStartPlay();
            }
        });
    }

    @Override
    public View getExpressAdView() {
        return adView;
    }

    @Override
    public void render() {
        // Always reports success, as a later main-thread task, with the slot's requested express
        // width and height; the SDK renders a template first and can call onRenderFail instead.
        StandInAdNative.MAIN.post(() -> {
            if (interactionListener != null) {
                interactionListener.onRenderSuccess(adView, adSlot.getExpressWidth(), adSlot.getExpressHeight());
            }
        });
    }

    @Override
    public void destroy() {
        interactionListener = null;
        videoListener = null;
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    @Override
    public void setSlideIntervalTime(int intervalMillis) {
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setVideoAdListener(ExpressVideoAdListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public int getInteractionType() {
        return StandInAdNative.INTERACTION_LANDING_PAGE;
    }
}
