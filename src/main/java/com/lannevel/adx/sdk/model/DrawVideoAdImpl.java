package com.lannevel.adx.sdk.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.VideoView;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.ad.AdUtils;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

/**
 * A draw video answer of the ADX built from one bid; its own creative is the bid's video.
 */
public class DrawVideoAdImpl implements LiquidDrawVideoAd {

    private final AdItem.Bid item;
    private VideoView videoView;
    private InteractionListener listener;

    public DrawVideoAdImpl(AdItem.Bid item) {
        this.item = item;
    }

    private AdItem.Bid.Admnative.Assets.Video getVideo() {
        if (item.getAdmnative() == null || item.getAdmnative().getAssets() == null
                || item.getAdmnative().getAssets().isEmpty() || item.getAdmnative().getAssets().get(0) == null) {
            return null;
        }
        return item.getAdmnative().getAssets().get(0).getVideo();
    }

    @Override
    public void destroy() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    @Override
    public double getDuration() {
        return getVideo() == null ? 0 : getVideo().getDuration();
    }

    @Override
    public String getExtraInfo() {
        return item.getExtraInfo();
    }

    @Override
    public String getId() {
        return item.getUuid();
    }

    @Override
    public String getPayload() {
        return item.getPayload();
    }

    @Override
    public String getTitle() {
        return item.getTitle();
    }

    @Override
    public View getView() {
        if (videoView == null) {
            videoView = new VideoView(AdTool.getAdTool().getContext());
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(v, item.getAction());
                    }
                    AdUtils.adClick(v, item, 0, null);
                }
            });
        }
        return videoView;
    }

    @Override
    public void render() {
        View view = getView();
        AdItem.Bid.Admnative.Assets.Video video = getVideo();
        if (video == null || TextUtils.isEmpty(video.getUrl())) {
            if (listener != null) {
                listener.onRenderFail(view, "no video in the bid", -1);
            }
            return;
        }
        videoView.setVideoPath(video.getUrl());
        LiquidAdTracker.fill(item);
        if (listener != null) {
            listener.onRenderSuccess(view, view.getWidth(), view.getHeight());
        }
    }

    @Override
    public void startVideo() {
        if (videoView != null) {
            videoView.start();
            LiquidAdTracker.show(item);
            if (listener != null) {
                listener.onAdShow(videoView, item.getAction());
            }
        }
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }
}
