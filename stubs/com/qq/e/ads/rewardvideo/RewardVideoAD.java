// Stand-in for the GDT (Tencent) ad SDK (not on Maven Central): a rewarded video; loads at once, a show reports shown, exposed, completed, rewarded, closed; no network.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {
    /** Error code of a show without a loaded ad. */
    private static final int ERROR_NOT_LOADED = 4014;

    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.MAIN.post(() -> {
            loaded = true;
            shown = false;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /**
     * Gives VALID even before any load and never reports an expired ad, unlike the real SDK.
     */
    public VideoAdValidity checkValidity() {
        return shown ? VideoAdValidity.SHOWED : VideoAdValidity.VALID;
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    public void showAD() {
        if (!loaded) {
            StandIn.MAIN.post(() -> listener.onError(new AdError(ERROR_NOT_LOADED, "no ad loaded")));
            return;
        }
        shown = true;
        Map<String, Object> extra = new HashMap<>();
        extra.put("transId", UUID.randomUUID().toString());
        // All the callbacks, the reward included, follow at once with no video played, unlike the
        // real SDK.
        StandIn.MAIN.post(listener::onADShow);
        StandIn.MAIN.post(listener::onADExpose);
        StandIn.MAIN.post(listener::onVideoComplete);
        StandIn.MAIN.post(() -> listener.onReward(extra));
        StandIn.MAIN.post(listener::onADClose);
    }
}
