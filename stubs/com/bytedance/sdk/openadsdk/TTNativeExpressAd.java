// Stand-in for the Pangle ad SDK (not on Maven Central): a template (express) ad for feeds, banners and draw videos.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Only part of Pangle's interface is declared in this stub; the real one also offers dislike
 * callbacks and interstitial display.
 */
public interface TTNativeExpressAd {
    View getExpressAdView();

    void render();

    void destroy();

    void setCanInterruptVideoPlay(boolean canInterrupt);

    void setSlideIntervalTime(int intervalMillis);

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    void setVideoAdListener(ExpressVideoAdListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    int getInteractionType();

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
