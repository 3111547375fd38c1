// Stand-in for the GDT (Tencent) ad SDK (not on Maven Central): full-screen (interstitial) video callbacks.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADClosed();

    void onADLeftApplication();

    void onVideoCached();

    void onNoAD(AdError error);
}
