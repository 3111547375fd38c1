// Stand-in for the Sigmob ad SDK (not on Maven Central): the shared full-screen video loader; a load readies its placement, a show reports play start, play end, closed.
package com.sigmob.windad.interstitial;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

public class WindInterstitialAd {
    private static final WindInterstitialAd SHARED = new WindInterstitialAd();
    private final Set<String> readyPlacements = new HashSet<>();
    private WindInterstitialAdListener listener;

    public static WindInterstitialAd sharedInstance() {
        return SHARED;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(Activity activity, WindInterstitialAdRequest request) {
        final WindInterstitialAdListener l = listener;
        final String id = request.getPlacementId();
        WindAds.MAIN.post(() -> {
            if (!WindAds.sharedAds().isStarted()) {
                if (l != null) {
                    l.onInterstitialAdLoadError(WindAdError.NOT_STARTED, id);
                }
                return;
            }
            // Once the SDK is started, every load here succeeds without sending any request,
            // unlike the Sigmob SDK, which fetches the ad from its servers and can report a load
            // error when no ad is filled.
            readyPlacements.add(id);
            if (l != null) {
                l.onInterstitialAdPreLoadSuccess(id);
                l.onInterstitialAdLoadSuccess(id);
            }
        });
        return true;
    }

    public boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public boolean show(Activity activity, WindInterstitialAdRequest request) {
        final WindInterstitialAdListener l = listener;
        final String id = request.getPlacementId();
        if (!readyPlacements.remove(id)) {
            if (l != null) {
                WindAds.MAIN.post(() -> l.onInterstitialAdPlayError(WindAdError.NOT_READY, id));
            }
            return false;
        }
        if (l != null) {
            WindAds.MAIN.post(() -> l.onInterstitialAdPlayStart(id));
            WindAds.MAIN.post(() -> l.onInterstitialAdPlayEnd(id));
            WindAds.MAIN.post(() -> l.onInterstitialAdClosed(id));
        }
        return true;
    }
}
