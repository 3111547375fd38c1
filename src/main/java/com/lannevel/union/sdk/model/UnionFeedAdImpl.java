/*
 * Wraps a single feed ad from one network together with its AdInfo. There is one constructor per
 * SDK type; each sets one ad field and fixes adSource to "gdt", "tt", "ssp" or "adx". For a TT
 * template ad the constructor also registers an interaction listener that does its reporting on
 * show: it tags the AdInfo as "tt", reports the show unless the ad was preloaded, reports the
 * impression through UnionAdTracker, then calls AdManager.preloadFeedWf for the slot. getView and
 * render reach only the template ads (and getView the ADX ad). release destroys the template ads
 * and drops every ad reference. getCpm, getWfSort and getCacheTime come from AdInfo and the
 * creation time.
 */
package com.lannevel.union.sdk.model;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * Wraps one feed ad of one network with its AdInfo. Template ads (GDT NativeExpressADView, TT
 * TTNativeExpressAd) and ADX ads bring their own view; self-rendered ones (GDT NativeUnifiedADData,
 * TT TTFeedAd, Baidu NativeResponse) have none here.
 */
public class UnionFeedAdImpl implements UnionFeedAd {
    private NativeExpressADView gdtExpressView;
    private NativeUnifiedADData gdtNativeAd;
    private TTNativeExpressAd ttExpressAd;
    private TTFeedAd ttFeedAd;
    private NativeResponse baiduAd;
    private LiquidFeedAd liquidFeedAd;
    private AdInfo adInfo;
    private String adSource;
    private boolean isBuff;
    /**
     * Set only by the TT template constructor; when non-null, each TT show of this ad triggers a
     * preload for the same slot.
     */
    private UnionAdSlot adSlot;
    private DislikeCallback dislikeCallback;
    /**
     * Fixed at construction, so getCacheTime measures the age of this wrapper, not of the
     * network's own load.
     */
    private final long createTime = System.currentTimeMillis();

    public UnionFeedAdImpl(NativeExpressADView view, AdInfo adInfo) {
        this.gdtExpressView = view;
        this.adInfo = adInfo;
        this.adSource = "gdt";
    }

    public UnionFeedAdImpl(NativeUnifiedADData ad, AdInfo adInfo) {
        this.gdtNativeAd = ad;
        this.adInfo = adInfo;
        this.adSource = "gdt";
    }

    /**
     * isBuff marks a preloaded (waterfall cache) ad: its show is reported when it is taken from the
     * cache, so here only the impression is.
     */
    public UnionFeedAdImpl(TTNativeExpressAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot adSlot) {
        this.ttExpressAd = ad;
        this.adInfo = adInfo;
        this.adSource = "tt";
        this.isBuff = isBuff;
        this.adSlot = adSlot;
        // Only this constructor attaches callbacks; the other five just store the ad.
        bindData(ad);
    }

    public UnionFeedAdImpl(TTFeedAd ad, AdInfo adInfo) {
        this.ttFeedAd = ad;
        this.adInfo = adInfo;
        this.adSource = "tt";
    }

    public UnionFeedAdImpl(NativeResponse ad, AdInfo adInfo) {
        this.baiduAd = ad;
        this.adInfo = adInfo;
        this.adSource = "ssp";
    }

    public UnionFeedAdImpl(LiquidFeedAd ad, AdInfo adInfo) {
        this.liquidFeedAd = ad;
        this.adInfo = adInfo;
        this.adSource = "adx";
    }

    /**
     * The same reports as GDT's template feed listener in GDTHelper.
     */
    private void bindData(TTNativeExpressAd ad) {
        // A null ad leaves the wrapper without a listener, so nothing is reported for it.
        if (ad == null) {
            return;
        }
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                UnionAdTracker.click(adInfo);
            }

            @Override
            public void onAdShow(View view, int type) {
                // The shared AdInfo is overwritten to "tt" before the tracker calls, so the show
                // and impression reports carry that source.
                if (adInfo != null) {
                    adInfo.setSource("tt");
                }
                if (!isBuff) {
                    UnionAdTracker.show(adInfo);
                }
                UnionAdTracker.impress(adInfo);
                // Preloading runs after the reports, once per show callback, so repeated shows ask
                // for repeated preloads.
                if (adSlot != null) {
                    AdManager.get().preloadFeedWf(adSlot);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                BLogger.e("UAD_LOG", "TT模版信息流广告渲染失败 " + code + " : " + msg);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                BLogger.d("UAD_LOG", "TT模版信息流广告渲染成功");
            }
        });
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Whole seconds since the ad was loaded.
     */
    @Override
    public String getCacheTime() {
        // Integer division truncates: created at 10,000 ms and read at 12,500 ms gives 2,500 /
        // 1000 = 2, returned as "2".
        return ((System.currentTimeMillis() - createTime) / 1000) + "";
    }

    @Override
    public int getCpm() {
        // A null AdInfo gives 0 here and "" from getWfSort, rather than throwing.
        return adInfo != null ? adInfo.getCpm() : 0;
    }

    @Override
    public String getWfSort() {
        return adInfo != null ? adInfo.getWf_sort() : "";
    }

    @Override
    public String source() {
        return adSource;
    }

    @Override
    public View getView() {
        // Checked in this order; the self-rendered GDT, TT and Baidu ads have no view here and
        // fall through to null.
        if (gdtExpressView != null) {
            return gdtExpressView;
        }
        if (ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }
        if (liquidFeedAd != null) {
            return liquidFeedAd.getView();
        }
        return null;
    }

    @Override
    public void render() {
        // Only the two template types are rendered; for the other ads this is a no-op.
        if (gdtExpressView != null) {
            gdtExpressView.render();
        } else if (ttExpressAd != null) {
            ttExpressAd.render();
        }
    }

    @Override
    public void release() {
        // Template ads are destroyed before their references are cleared; after release, getView
        // returns null and render does nothing, while adInfo and createTime remain.
        if (gdtExpressView != null) {
            gdtExpressView.destroy();
            gdtExpressView = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
            ttExpressAd = null;
        }
        gdtNativeAd = null;
        ttFeedAd = null;
        baiduAd = null;
        liquidFeedAd = null;
    }

    @Override
    public void setDislikeCallback(DislikeCallback callback) {
        this.dislikeCallback = callback;
    }

    /**
     * Nothing in the app sets a feed interaction listener, so the networks' show/click callbacks
     * find none.
     */
    @Override
    public InteractionListener getInteractionListener() {
        return null;
    }

    @Override
    public String toString() {
        return "UnionFeedAdImpl{source=" + adSource + ", adInfo=" + adInfo + '}';
    }
}
