package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.model.AdInfo;

/**
 * A full-screen video ad of one of the networks.
 */
public interface UnionFullScreenVideoAd {

    String source();

    String getWfSort();

    String getId();

    String getCacheTime();

    int getCpm();

    boolean isValid();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    UnionFullScreenAdInteractionListener getAdInteractionListener();

    void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd ad);
    }

    interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
