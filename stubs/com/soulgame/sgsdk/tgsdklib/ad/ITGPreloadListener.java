// Stand-in for the Yomob ad SDK (not on Maven Central): callbacks of TGSDK.preloadAd.
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGPreloadListener {
    void onPreloadSuccess(String sceneIds);

    void onPreloadFailed(String sceneIds, String error);

    void onAwardVideoLoaded(String channel);

    void onInterstitialVideoLoaded(String channel);

    void onInterstitialLoaded(String channel);
}
