// Stand-in for the Sigmob ad SDK (not on Maven Central): the app id and key given at start.
package com.sigmob.windad;

public class WindAdOptions {
    private final String appId;
    private final String appKey;

    public WindAdOptions(String appId, String appKey, boolean usePersonalizedAds) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
