// Stand-in for the GDT (Tencent) ad SDK (not on Maven Central): a full-screen video; loads at once, a show reports opened and exposed, then closed when the 30-second video has played; no network.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.StandIn;

public class UnifiedInterstitialAD {
    /** The stand-in video's length; the close comes just after it. */
    static final long VIDEO_MILLIS = 30000;

    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadFullScreenAD() {
        StandIn.MAIN.post(() -> {
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    /**
     * Nothing is put on screen here, unlike the real SDK's full-screen ad; only the callbacks
     * arrive.
     */
    public void showFullScreenAD(Activity activity) {
        StandIn.MAIN.post(listener::onADOpened);
        StandIn.MAIN.post(listener::onADExposure);
        StandIn.MAIN.postDelayed(listener::onADClosed, VIDEO_MILLIS + 1000);
    }
}
