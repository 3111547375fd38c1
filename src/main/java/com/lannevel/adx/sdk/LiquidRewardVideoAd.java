/*
 * Contract for one reward video answer, delivered through RewardVideoAdListener.onLoad or refused
 * through onError; AdxHelper.loadRewardVideoAd only refuses. showRewardVideoAd presents the ad on
 * the given Activity, and InteractionListener then reports show, click, video completion, close
 * and reward verification.
 */
package com.lannevel.adx.sdk;

import android.app.Activity;

import java.util.List;

/**
 * A reward video answer of the ADX: its own creative (empty payload or "priority_ad"), an SDK to
 * fill from (payload "__sdk__xx"), or a list of SDKs to try (getAdxBackupList).
 */
public interface LiquidRewardVideoAd {

    List<String> getAdxBackupList();

    String getExtraInfo();

    String getId();

    String getPayload();

    void setInteractionListener(InteractionListener listener);

    void showRewardVideoAd(Activity activity);

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(LiquidRewardVideoAd ad);
    }

    interface InteractionListener {
        void onAdShow();

        void onAdClick(int action);

        void onVideoComplete();

        void onAdClose();

        void onRewardVerify();
    }
}
