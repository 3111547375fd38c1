package com.lannevel.union.sdk;

import android.view.View;

import java.util.List;

/**
 * A draw (full-screen feed) video ad of one of the networks.
 */
public interface UnionDrawVideoAd {

    View getDrawView();

    String getId();

    String getSource();

    String getTitle();

    double getVideoDuration();

    void release();

    void render();

    void setInteractionListener(InteractionListener interactionListener);

    void setVideoListener(VideoListener listener);

    interface UnionDrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionDrawVideoAd> ads);
    }

    interface InteractionListener {
        void onAdClick(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }
}
