/*
 * Contract for a draw video answer, delivered as a list through DrawVideoAdListener.onLoad or
 * refused through onError; AdxHelper.loadDrawVideoAd only refuses. A loaded ad's
 * InteractionListener reports show and click, and whether render succeeded, with the rendered
 * size, or failed.
 */
package com.lannevel.adx.sdk;

import android.view.View;

import java.util.List;

/**
 * A draw (full-screen feed) video answer of the ADX.
 */
public interface LiquidDrawVideoAd {

    void destroy();

    double getDuration();

    String getExtraInfo();

    String getId();

    String getPayload();

    String getTitle();

    View getView();

    void render();

    void startVideo();

    void setInteractionListener(InteractionListener listener);

    interface DrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidDrawVideoAd> ads);
    }

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }
}
