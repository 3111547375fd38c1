/*
 * A load answers through UnionSplashAdListener with onError, onTimeout or onLoad. The loaded ad
 * holds its AdInfo, an InteractionListener for show, click, skip and time-over events, and may
 * carry a SplashAD from the com.qq.e SDK. render(container) puts it into a ViewGroup and returns a
 * boolean.
 */
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.lannevel.union.sdk.model.AdInfo;
import com.qq.e.ads.splash.SplashAD;

/**
 * A splash ad of one of the networks, shown by render(container).
 */
public interface UnionSplashAd {

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener interactionListener);

    SplashAD getSplashAD();

    void setSplashAd(SplashAD splashAd);

    boolean render(ViewGroup container);

    interface UnionSplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onLoad(UnionSplashAd splashAd);
    }

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}
