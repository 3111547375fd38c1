/*
 * A load request answers through UnionRewardVideoAdListener with onError(code, message) or
 * onLoad(ad). The loaded ad holds its AdInfo and takes a UnionRewardAdInteractionListener for its
 * playback events: show, bar click, close, completion, error, reward verification and skip.
 * showRewardVideoAd(activity) then shows the ad.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.model.AdInfo;

/**
 * A reward video ad of one of the networks.
 */
public interface UnionRewardVideoAd {

    String getId();

    String source();

    boolean isValid();

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener interactionListener);

    UnionRewardAdInteractionListener getAdInteractionListener();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo info);

    void showRewardVideoAd(Activity activity);

    int getCpm();

    String getCacheTime();

    String getWfSort();

    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }

    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
