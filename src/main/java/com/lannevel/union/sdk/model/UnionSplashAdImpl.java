/*
 * Presents one splash ad from one of three sources behind the UnionSplashAd interface: a TT ad or
 * a Liquid (adx) ad given to a constructor, or a GDT SplashAD supplied later through setSplashAd.
 * render() picks the ad by comparing adSource, attaches listeners and puts the ad view into the
 * caller's container. TT callbacks are reported through UnionAdTracker and then forwarded to the
 * stored InteractionListener, while Liquid callbacks are only forwarded. setInteractionListener
 * must come before render, because bindData captures the listener at that moment. The static
 * counters are shared by every instance for concurrent splash requests, and initReqRace resets
 * both.
 */
package com.lannevel.union.sdk.model;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.qq.e.ads.splash.SplashAD;

import java.util.concurrent.atomic.AtomicInteger;

public class UnionSplashAdImpl implements UnionSplashAd {
    /**
     * Shared by all instances and changed only through getAndSetRaced, which hands back the
     * previous value; initReqRace puts it back to 0.
     */
    private static AtomicInteger raced = new AtomicInteger(0);
    /**
     * Counts the failures reported through incrementAndGet since the last initReqRace.
     */
    private static AtomicInteger raceError = new AtomicInteger(0);
    private SplashAD gdtSplashAd;
    private TTSplashAd ttSplashAd;
    private LiquidSplashAd liquidSplashAd;
    private AdInfo adInfo;
    private InteractionListener interactionListener;
    /**
     * Defaults to "tt"; render compares it case-insensitively with "adx", "tt" and "gdt", and any
     * other value makes render return false.
     */
    private String adSource = "tt";

    public UnionSplashAdImpl(TTSplashAd ttSplashAd, AdInfo adInfo) {
        this.ttSplashAd = ttSplashAd;
        this.adInfo = adInfo;
    }

    /**
     * Despite its name, the first parameter is the Liquid ad, and the source is switched to "adx"
     * so that render takes the Liquid branch.
     */
    public UnionSplashAdImpl(LiquidSplashAd ttSplashAd, AdInfo adInfo) {
        this.adSource = "adx";
        this.liquidSplashAd = ttSplashAd;
        this.adInfo = adInfo;
    }

    /**
     * Holds no ad object; for a "gdt" source, setSplashAd must supply the SplashAD before render,
     * or render returns false.
     */
    public UnionSplashAdImpl(AdInfo adInfo, String source) {
        this.adInfo = adInfo;
        this.adSource = source;
    }

    /**
     * Each TT callback is reported to UnionAdTracker before it is forwarded, so tracking still
     * happens when no listener is set.
     */
    private void bindData(TTSplashAd ttSplashAd, InteractionListener interactionListener) {

        if (ttSplashAd == null) {
            return;
        }
//设置广告互动监听回调
        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

                UnionAdTracker.click(adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdClick(view);
                }

            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d("UAD_LOG", "TYPE=" + type);
                UnionAdTracker.impress(adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdShow(view);
                }
            }

            @Override
            public void onAdSkip() {
                UnionAdTracker.skip(adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            }

            @Override
            public void onAdTimeOver() {
                UnionAdTracker.timeover(adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdTimeOver();
                }
            }
        });
        //设置下载监听
        if (ttSplashAd.getInteractionType() == 4) {

            ttSplashAd.setDownloadListener(new TTAppDownloadListener() {
                // Per-listener flags ensure downloadStart and installStart are each reported at
                // most once, even though onDownloadActive fires repeatedly as progress updates
                // arrive.
                private boolean downloadStarted;
                private boolean downloadFinished;

                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloadStarted) {
                        Log.d("UAD_LOG", "头条开屏广告下载开始");
                        UnionAdTracker.downloadStart(adInfo);
                        downloadStarted = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("UAD_LOG", "头条开屏广告下载出错");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!downloadFinished) {
                        Log.d("UAD_LOG", "头条开屏广告下载完成");
                        UnionAdTracker.installStart(adInfo);
                        // installStart is reported even when adInfo is null; only the TTHelper
                        // registration is skipped then.
                        if (adInfo != null) {
                            String pkgName = adInfo.getPackageName();
                            Log.d("UAD_LOG", "准备安装头条开屏广告 " + pkgName);
                            TTHelper.registerInstallingApp(pkgName, adInfo);
                        }
                        downloadFinished = true;
                    }

                }

                @Override
                public void onInstalled(String fileName, String appName) {

                }
            });
        }
    }

    /**
     * Unlike the TT overload, this one makes no UnionAdTracker calls; it only forwards callbacks
     * to the listener.
     */
    private void bindData(LiquidSplashAd ttSplashAd, InteractionListener interactionListener) {
        if (ttSplashAd == null) {
            return;
        }
//设置广告互动监听回调
        ttSplashAd.setInteractionListener(new LiquidSplashAd.InteractionListener() {
            @Override
            public void onAdClick(View view) {
                if (interactionListener != null) {
                    interactionListener.onAdClick(view);
                }

            }

            @Override
            public void onAdShow(View view) {
                if (interactionListener != null) {
                    interactionListener.onAdShow(view);
                }
            }

            @Override
            public void onAdSkip() {
                if (interactionListener != null) {
                    interactionListener.onAdSkip();
                }
            }

            @Override
            public void onAdTimeOver() {
                if (interactionListener != null) {
                    interactionListener.onAdTimeOver();
                }
            }
        });
    }

    /**
     * Atomic swap: if several concurrent callers each pass 1, only the first one gets 0 back, and
     * the rest see 1.
     */
    public static int getAndSetRaced(int race) {
        return raced.getAndSet(race);
    }

    /**
     * Counts one more error and reports whether every request has failed; with repeat 3, the first
     * two calls return false and the third returns true (3 >= 3). The counter is not reset here.
     */
    public static boolean incrementAndGet(int repeat) {
        int errorCount = raceError.incrementAndGet();
        Log.d("UAD_LOG", "开屏并发请求，错误次数:" + errorCount + " 并发请求次数：" + repeat);
        return errorCount >= repeat;
    }

    /**
     * Must run before a new round of concurrent requests, or the error count and flag from the
     * previous round carry over.
     */
    public static void initReqRace() {
        getAndSetRaced(0);
        raceError.set(0);
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public SplashAD getSplashAD() {
        return gdtSplashAd;
    }

    @Override
    public boolean render(ViewGroup container) {
        // A null container yields false without any tracking or binding.
        if (container == null) {
            return false;
        }
        // The order of checks is adx, then tt, then gdt. The adx branch reports no show event,
        // while the tt and gdt branches report show before the ad is attached.
        if ("adx".equalsIgnoreCase(adSource) && liquidSplashAd != null) {
            bindData(liquidSplashAd, interactionListener);
            // Existing children are removed so the splash view is the container's only child.
            container.removeAllViews();
            container.addView(liquidSplashAd.getView());
            return true;
        }

        if ("tt".equalsIgnoreCase(adSource) && ttSplashAd != null) {
            UnionAdTracker.show(adInfo);
            bindData(ttSplashAd, interactionListener);
            container.removeAllViews();
            //把开屏view添加到容器
            container.addView(ttSplashAd.getSplashView());
            return true;
        }

        if ("gdt".equalsIgnoreCase(adSource) && gdtSplashAd != null) {
            UnionAdTracker.show(adInfo);
            // Attaching the view is left to GDTHelper; this branch does not clear the container
            // itself.
            GDTHelper.showSplashAd(container, gdtSplashAd);

            return true;
        }
        return false;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void setSplashAd(SplashAD splashAd) {
        this.gdtSplashAd = splashAd;
    }
}
