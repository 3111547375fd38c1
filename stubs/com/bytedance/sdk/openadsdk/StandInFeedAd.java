// Stand-in for the Pangle ad SDK (not on Maven Central): a self-rendered feed/draw ad; registering the app's views reports clicks and, once shown, the impression and video start.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class StandInFeedAd implements TTDrawFeedAd {
    private static final double VIDEO_SECONDS = 15;

    private final Context context;
    private final String codeId;
    private View videoView;
    private VideoAdListener videoListener;

    StandInFeedAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.codeId = adSlot.getCodeId();
    }

    @Override
    public String getTitle() {
        return "AD " + codeId;
    }

    @Override
    public String getDescription() {
        return "Stand-in ad for slot " + codeId;
    }

    @Override
    public String getButtonText() {
        return "View";
    }

    /** No icon URL: the app then shows getAdLogo(). */
    @Override
    public TTImage getIcon() {
        return null;
    }

    @Override
    public TTImage getVideoCoverImage() {
        return null;
    }

    @Override
    public Bitmap getAdLogo() {
        // A plain 24-pixel square of one colour, not the platform's ad logo that the SDK returns.
        Bitmap logo = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.rgb(0x33, 0x66, 0x99));
        return logo;
    }

    @Override
    public View getAdView() {
        if (videoView == null) {
            videoView = StandInAdNative.adView(context);
        }
        return videoView;
    }

    @Override
    public double getVideoDuration() {
        // Fixed at 15 seconds for every ad; the SDK reports the loaded video's own length.
        return VIDEO_SECONDS;
    }

    @Override
    public int getInteractionType() {
        return StandInAdNative.INTERACTION_LANDING_PAGE;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(clicked -> listener.onAdClicked(clicked, this));
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(clicked -> listener.onAdCreativeClick(clicked, this));
            }
        }
        StandInAdNative.whenShown(container, () -> {
            listener.onAdShow(this);
            if (videoListener != null) {
                videoListener.onVideoLoad(this);
                videoListener.onVideoAdStartPlay(this);
            }
        });
    }

    @Override
    public void setVideoAdListener(VideoAdListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
