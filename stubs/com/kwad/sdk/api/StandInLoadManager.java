// Stand-in for the Kuaishou ad SDK (not on Maven Central): loads answer on the main thread with one stand-in video; no network.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

class StandInLoadManager implements KsLoadManager {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Override
    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        // Always delivers exactly one ad and never calls onError, whatever the scene's position
        // id.
        MAIN.post(() -> listener.onRewardVideoAdLoad(Collections.singletonList(new StandInVideoAd())));
    }

    @Override
    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        MAIN.post(() -> listener.onFullScreenVideoAdLoad(Collections.singletonList(new StandInVideoAd())));
    }
}
