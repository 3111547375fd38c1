// Stand-in for the Pangle ad SDK (not on Maven Central): a self-rendered full-screen (draw) video ad.
package com.bytedance.sdk.openadsdk;

public interface TTDrawFeedAd extends TTFeedAd {
    void setCanInterruptVideoPlay(boolean canInterrupt);
}
