package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.model.AdInfo;

import java.util.List;

/**
 * A feed ad of one of the networks: its view, rendered into the caller's container.
 */
public interface UnionFeedAd {

    AdInfo getAdInfo();

    String getCacheTime();

    int getCpm();

    String getWfSort();

    String source();

    View getView();

    void render();

    void release();

    void setDislikeCallback(DislikeCallback callback);

    InteractionListener getInteractionListener();

    interface UnionFeedAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionFeedAd> ads);
    }

    interface DislikeCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);
    }
}
