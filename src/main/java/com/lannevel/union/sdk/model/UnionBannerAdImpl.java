/*
 * Holds one banner ad, either a UnifiedBannerView or a TTNativeExpressAd, together with its
 * AdInfo. Each constructor fills only its own network's field and fixes the source tag to "gdt" or
 * "tt". toString shows just that tag and the AdInfo.
 */
package com.lannevel.union.sdk.model;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionBannerAd;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * Wraps one banner ad of GDT or TT with its AdInfo.
 */
public class UnionBannerAdImpl implements UnionBannerAd {
    private UnifiedBannerView gdtBannerView;
    private TTNativeExpressAd ttBannerAd;
    private final AdInfo adInfo;
    private final String adSource;

    public UnionBannerAdImpl(UnifiedBannerView bannerView, AdInfo adInfo) {
        this.gdtBannerView = bannerView;
        this.adInfo = adInfo;
        this.adSource = "gdt";
    }

    public UnionBannerAdImpl(TTNativeExpressAd ad, AdInfo adInfo) {
        this.ttBannerAd = ad;
        this.adInfo = adInfo;
        this.adSource = "tt";
    }

    @Override
    public String toString() {
        return "UnionBannerAdImpl{source=" + adSource + ", adInfo=" + adInfo + '}';
    }
}
