/*
 * Contract for a splash ad: AdxHelper.loadSplashAd answers SplashAdListener at most once, with
 * whichever of onLoad, onError or onTimeout comes first. The loaded ad's InteractionListener
 * reports click, show, skip and the end of its display time.
 */
package com.lannevel.adx.sdk;

import android.view.View;

/**
 * A splash ad of the ADX.
 */
public interface LiquidSplashAd {

    String getExtraInfo();

    int getType();

    String getUuid();

    View getView();

    void setDownloadListener(LiquidAdDownloadListener downloadListener);

    void setInteractionListener(InteractionListener listener);

    interface SplashAdListener {
        void onError(int code, String message);

        void onLoad(LiquidSplashAd splashAd);

        void onTimeout();
    }

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}
