/*
 * Contract for a feed answer, delivered in a list through FeedAdListener.onLoad; getPayload tells
 * an own creative from an SDK to fill from, and getView gives the view to place.
 */
package com.lannevel.adx.sdk;

import android.view.View;

import java.util.List;

/**
 * A feed answer of the ADX: its own creative (empty payload) or an SDK to fill from.
 */
public interface LiquidFeedAd {

    String getExtraInfo();

    String getPayload();

    View getView();

    interface FeedAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidFeedAd> ads);
    }
}
