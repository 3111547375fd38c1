// Stand-in for the Sigmob ad SDK (not on Maven Central): the shared rewarded video loader; a load readies its placement, a show reports play start, play end, closed as watched.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the Sigmob SDK, which fetches ads over the network and plays them, this stub readies a
 * placement without any request and, on show, posts start, end and a completed close at once.
 */
public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd SHARED = new WindRewardedVideoAd();
    private final Set<String> readyPlacements = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return SHARED;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(Activity activity, WindRewardAdRequest request) {
        final WindRewardedVideoAdListener l = listener;
        final String id = request.getPlacementId();
        WindAds.MAIN.post(() -> {
            if (!WindAds.sharedAds().isStarted()) {
                if (l != null) {
                    l.onVideoAdLoadError(WindAdError.NOT_STARTED, id);
                }
                return;
            }
            readyPlacements.add(id);
            if (l != null) {
                l.onVideoAdPreLoadSuccess(id);
                l.onVideoAdLoadSuccess(id);
            }
        });
        return true;
    }

    public boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public boolean show(Activity activity, WindRewardAdRequest request) {
        final WindRewardedVideoAdListener l = listener;
        final String id = request.getPlacementId();
        if (!readyPlacements.remove(id)) {
            if (l != null) {
                WindAds.MAIN.post(() -> l.onVideoAdPlayError(WindAdError.NOT_READY, id));
            }
            return false;
        }
        if (l != null) {
            WindAds.MAIN.post(() -> l.onVideoAdPlayStart(id));
            WindAds.MAIN.post(() -> l.onVideoAdPlayEnd(id));
            WindAds.MAIN.post(() -> l.onVideoAdClosed(new WindRewardInfo(true), id));
        }
        return true;
    }
}
