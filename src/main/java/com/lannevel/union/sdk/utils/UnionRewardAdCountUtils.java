/*
 * Increments a persisted counter under one preferences key on each addRewardAdCount call.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;

import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;

/**
 * Counts the reward video ads handed out and shown, kept in the ad preferences.
 */
public class UnionRewardAdCountUtils {

    private static final String KEY = "union_reward_ad_count";

    public static void addRewardAdCount() {
        Context context = AdUnionTool.getAdTool().getContext();
        // Without a context the call is dropped and the count does not change.
        if (context == null) {
            return;
        }
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance(context);
        // Starts from 0 when the key is absent, so the first call stores 1.
        prefs.putInteger(KEY, prefs.getInteger(KEY, 0) + 1);
    }
}
