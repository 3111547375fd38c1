/*
 * Wraps one rewarded-video ad from one of several ad networks behind the common UnionRewardVideoAd
 * interface, so callers can show it and get callbacks the same way whatever the source. Each
 * constructor stamps the creation time, records a short source tag and keeps that network's ad
 * object. showRewardVideoAd moves to the main thread, stores the ad's cache age, counts the show
 * and then branches on the tag. For the tt, ks and adx ads it first attaches a network listener
 * that forwards events to the caller's listener, in most callbacks also reports them to
 * UnionAdTracker, and on close asks AdManager to preload another ad for the same slot.
 */
package com.lannevel.union.sdk.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.AdManager;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import java.util.ArrayList;
import java.util.List;

public class UnionRewardAdImpl implements UnionRewardVideoAd {
    /**
     * Slot metadata: cpm, validity window, waterfall sort, package name and tracking data. The
     * Sigmob constructor never sets it, which is why the getters below check it for null.
     */
    private AdInfo adInfo;
    /**
     * Set when an ad starts playing (tt onAdShow, ks onVideoPlayStart). The close callbacks
     * subtract it from the current time to report how long the ad was on screen.
     */
    private long exposureTime = 0;
    /**
     * Set by every constructor. It is the base for both the isValid expiry check and the cache age
     * from getCacheTime.
     */
    private long createTime = 0;
    /**
     * Only one network ad object is non-null per instance, chosen by the constructor that was
     * used.
     */
    private TTRewardVideoAd ttRewardVideoAd;
    private KsRewardVideoAd ksRewardVideoAd;
    private LiquidRewardVideoAd liquidRewardVideoAd;

    /**
     * The Sigmob ad and its request are both passed unchanged to SigmobHelper at show time.
     */
    private WindRewardedVideoAd windRewardedVideoAd;
    private WindRewardAdRequest windRewardAdRequest;

    /**
     * Read when the show runnable runs, not when it is posted. Each bindData call captures the
     * value it is given, so replacing the listener after a show does not redirect that show's
     * callbacks.
     */
    private UnionRewardAdInteractionListener unionRewardAdInteractionListener;

    /**
     * Bound to the main looper, so showing always runs on the UI thread whatever thread calls
     * showRewardVideoAd.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Tag that picks the branch in showRewardVideoAd and getId. It is always compared ignoring
     * case.
     */
    private String adSource;

    public UnionRewardAdImpl(TTRewardVideoAd ttRewardVideoAd, AdInfo adInfo) {

        createTime = System.currentTimeMillis();
        adSource = "tt";
        this.ttRewardVideoAd = ttRewardVideoAd;
        this.adInfo = adInfo;
        // Dereferences adInfo directly, so this constructor needs a non-null adInfo.
        Log.d("UAD_LOG", "adInfo.toString= " + adInfo.toString());
    }

    public UnionRewardAdImpl(KsRewardVideoAd ksRewardVideoAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "ks";
        this.ksRewardVideoAd = ksRewardVideoAd;
        this.adInfo = adInfo;
        Log.d("UAD_LOG", "adInfo.toString= " + adInfo.toString());
    }

    public UnionRewardAdImpl(LiquidRewardVideoAd liquidRewardVideoAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "adx";
        this.liquidRewardVideoAd = liquidRewardVideoAd;
        this.adInfo = adInfo;
    }

    /**
     * Used for sources whose ad object is not held here (ssp, ymb, mvt, upy). At show time they
     * are handled by static helpers that take no ad object or only adInfo.
     */
    public UnionRewardAdImpl(AdInfo adInfo, String adSource) {
        createTime = System.currentTimeMillis();
        this.adSource = adSource;
        this.adInfo = adInfo;
    }

    /**
     * The GDT ad, set either by its constructor or by the setter below.
     */
    private RewardVideoAD rewardVideoAD;


    /**
     * Only set through its setter. It is shown only when the tag is gdt and rewardVideoAD is null.
     */
    private ExpressRewardVideoAD mExpressRewardVideoAD;

    public RewardVideoAD getRewardVideoAD() {
        return rewardVideoAD;
    }

    public void setRewardVideoAD(RewardVideoAD rewardVideoAD) {
        this.rewardVideoAD = rewardVideoAD;
    }

    public ExpressRewardVideoAD getmExpressRewardVideoAD() {
        return mExpressRewardVideoAD;
    }

    public void setmExpressRewardVideoAD(ExpressRewardVideoAD mExpressRewardVideoAD) {
        this.mExpressRewardVideoAD = mExpressRewardVideoAD;
    }

    public UnionRewardAdImpl(RewardVideoAD rewardVideoAD, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "gdt";
        this.rewardVideoAD = rewardVideoAD;
        this.adInfo = adInfo;
    }

    /**
     * adInfo stays null here and the caller supplies the tag; the Sigmob show branch matches only
     * the tag smb.
     */
    public UnionRewardAdImpl(WindRewardedVideoAd windRewardedVideoAd, WindRewardAdRequest windRewardAdRequest,
            String adSource) {
        createTime = System.currentTimeMillis();
        this.windRewardedVideoAd = windRewardedVideoAd;
        this.windRewardAdRequest = windRewardAdRequest;
        this.adSource = adSource;
    }


    /**
     * If the ad is null or reports it is not enabled, this logs and returns without attaching any
     * listener, so that show gives the caller no callbacks.
     */
    private void bindData(KsRewardVideoAd ad, UnionRewardAdInteractionListener listener) {
        if (ad == null || !ad.isAdEnable()) {
            Log.e("UAD_LOG","暂⽆可⽤激励视频⼴告，请等待缓存加载或者重新刷新");
            return;
        }

        ad.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            //是否已经调用过下载监听器
            private boolean downloadStarted;

            @Override
            public void onPageDismiss() {
                // Close is tracked together with the exposure length, measured from exposureTime.
                UnionAdTracker.close(adInfo);
                UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                if (listener != null) {
                    listener.onAdClose();
                }
                if (adInfo != null) {
                    List<Long> slotIds = new ArrayList<>();
                    slotIds.add(adInfo.getSlotId());
                    // Asks for a fresh waterfall ad for the same slot once this one is dismissed,
                    // so the next show has one ready.
                    AdManager.get().preLoadWfVideoAd(0, slotIds);
                }
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                UnionAdTracker.complete(adInfo);
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoPlayStart() {
                UnionAdTracker.impress(adInfo);
                exposureTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClicked() {
                UnionAdTracker.click(adInfo);
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
                // For app ads a click is treated as the download start, and KSHelper is given the
                // package so it can track the install.
                if (adInfo.isApp() && !downloadStarted) {
                    UnionAdTracker.downloadStart(adInfo);
                    KSHelper.registerInstallingApp(adInfo.getPackageName(), adInfo);
                    downloadStarted = true;
                }
            }

            @Override
            public void onRewardVerify() {
                // KS reports no amount or name, so the caller always receives true, 0 and an empty
                // name.
                UnionAdTracker.reward(adInfo);
                if (listener != null) {
                    listener.onRewardVerify(true, 0, "");
                }
            }
        });
    }


    /**
     * Forwards events to the caller's listener and makes no UnionAdTracker calls, unlike the tt
     * and ks bindings. Only the preload on close matches them.
     */
    private void bindData(LiquidRewardVideoAd ad, UnionRewardAdInteractionListener listener) {

        ad.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
            @Override
            public void onAdShow() {
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdClick(int action) {
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onAdClose();
                }

                if (adInfo != null) {
                    List<Long> slotIds = new ArrayList<>();
                    slotIds.add(adInfo.getSlotId());
                    AdManager.get().preLoadWfVideoAd(0, slotIds);
                }
            }

            @Override
            public void onRewardVerify() {
                if (listener != null) {
                    listener.onRewardVerify(true, 0, "");
                }

            }
        });
    }

    private void bindData(TTRewardVideoAd ad, UnionRewardAdInteractionListener listener) {
        if (ad == null) {
            return;
        }
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                // The reward is tracked even when rewardVerify is false. The network's code and
                // msg are not passed on.
                UnionAdTracker.reward(adInfo);
                if (listener != null) {
                    listener.onRewardVerify(rewardVerify, rewardAmount, rewardName);
                }
            }

            @Override
            public void onSkippedVideo() {
                UnionAdTracker.skip(adInfo);
                if (listener != null) {
                    listener.onSkippedVideo();
                }
            }

            @Override
            public void onVideoComplete() {
                UnionAdTracker.complete(adInfo);
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                if (listener != null) {
                    listener.onVideoError();
                }
            }

            @Override
            public void onAdShow() {
                // Records the impression and starts the exposure clock that onAdClose reads.
                UnionAdTracker.impress(adInfo);
                exposureTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                UnionAdTracker.click(adInfo);
                if (listener != null) {
                    listener.onAdVideoBarClick();
                }
            }

            @Override
            public void onAdClose() {
                // Reports the close and the time on screen, notifies the caller, then preloads the
                // same slot just as the KS dismiss does.
                UnionAdTracker.close(adInfo);
                UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                if (listener != null) {
                    listener.onAdClose();
                }
                if (adInfo != null) {
                    List<Long> slotIds = new ArrayList<>();
                    slotIds.add(adInfo.getSlotId());
                    AdManager.get().preLoadWfVideoAd(0, slotIds);
                }
            }
        });

        //绑定下载回调
        if (ad.getInteractionType() == 4) {
            // This download listener is attached only when getInteractionType() returns 4.
            ad.setDownloadListener(new TTAppDownloadListener() {
                //是否已经调用过下载监听器
                private boolean downloadFinished;
                // Both flags belong to this listener instance, so repeated progress or finish
                // callbacks report the start and the finish once each.
                private boolean downloadStarted;

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    if (!downloadStarted) {
                        Log.d("UAD_LOG", "头条激励视频广告下载开始");
                        UnionAdTracker.downloadStart(adInfo);
                        downloadStarted = true;
                    }
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    //暂停下载回调 不统计
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    Log.d("UAD_LOG", "头条激励视频广告下载出错");
                    //下载失败回调 不统计
                }

                // A finished download is reported as an install start. The package is registered
                // with TTHelper only when adInfo exists.
                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    if (!downloadFinished) {
                        Log.d("UAD_LOG", "头条激励视频广告下载完成");
                        UnionAdTracker.installStart(adInfo);
                        if (adInfo != null) {
                            String packageName = adInfo.getPackageName();
                            Log.d("UAD_LOG", "准备安装头条激励视频广告 " + packageName);
                            TTHelper.registerInstallingApp(packageName, adInfo);
                        }
                        downloadFinished = true;
                    }
                }

                @Override
                public void onIdle() {
                    //idle 回调
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    //安装完成回调
                }
            });
        }
    }

    /**
     * Returns the network's id for adx, the adInfo uuid for tt, and an empty string for every
     * other source or when the needed object is null.
     */
    @Override
    public String getId() {

        if ("adx".equalsIgnoreCase(adSource)
                && liquidRewardVideoAd != null) {

            return liquidRewardVideoAd.getId();
        }

        if ("tt".equalsIgnoreCase(adSource)
                && adInfo != null) {
            return adInfo.getUuid();
        }

        return "";
    }

    @Override
    public String source() {

        // Returns null, not an empty string, when there is no adInfo, unlike getId and getWfSort.
        if (adInfo == null) {
            return null;
        }

        return adInfo.getSource();
    }

    @Override
    public boolean isValid() {

        // Default lifetime is ten minutes in milliseconds, 1000 * 60 * 10 = 600,000. A positive
        // valid_time from adInfo replaces it and is compared as milliseconds.
        long valid_time = 1000 * 60 * 10;
        if (adInfo != null && adInfo.getValid_time() > 0) {

            valid_time = adInfo.getValid_time();
        }

        Log.d("UAD_LOG", "isValid time= " + valid_time);

        // Example with the default: created at T, a check at T+599,999 is valid and a check at
        // T+600,000 is not.
        return (System.currentTimeMillis() - createTime) < valid_time;
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener interactionListener) {
        unionRewardAdInteractionListener = interactionListener;
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return unionRewardAdInteractionListener;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo info) {
        this.adInfo = info;
    }

    @Override
    public void showRewardVideoAd(final Activity activity) {

        Log.d("UAD_LOG", "showRewardVideoAd this.adSource " + this.adSource);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adInfo != null) {
                    // Stamps the age in seconds at the moment of showing, so tracking sees how
                    // long the ad sat cached.
                    adInfo.setCache_time(getCacheTime());
                }

                // Counted before the branch, so a show that matches no branch still increments the
                // count.
                UnionRewardAdCountUtils.addRewardAdCount();

                // Branch order matters: for gdt the plain ad is tried before the express ad, so if
                // both are set the plain one is shown.
                if (("adx".equalsIgnoreCase(adSource) || "ctest".equalsIgnoreCase(adSource))
                        && liquidRewardVideoAd != null) {

                    //bind the interactionListener
                    bindData(liquidRewardVideoAd, unionRewardAdInteractionListener);
                    //invoke show
                    liquidRewardVideoAd.showRewardVideoAd(activity);


                } else if ("tt".equalsIgnoreCase(adSource) && ttRewardVideoAd != null) {

                    //bind the interactionListener
                    bindData(ttRewardVideoAd, unionRewardAdInteractionListener);
                    //invoke show
                    ttRewardVideoAd.showRewardVideoAd(activity);

                } else if ("gdt".equalsIgnoreCase(adSource) && rewardVideoAD != null) {

                    Log.d("UAD_LOG", "GDTHelper.showRewardVideoAd");

                    GDTHelper.showRewardVideoAd(rewardVideoAD);

                } else if ("gdt".equalsIgnoreCase(adSource) && mExpressRewardVideoAD != null) {

                    Log.d("UAD_LOG", "GDTHelper.showRewardVideoAd");

                    GDTHelper.showExpressRewardVideoAd(mExpressRewardVideoAD);

                } else if ("ssp".equalsIgnoreCase(adSource)) {

                    // The SSP helper is called with no ad object or activity.
                    SSPHelper.showRewardVideoAd();

                } else if ("ks".equalsIgnoreCase(adSource) && ksRewardVideoAd != null) {

                    //bind the interactionListener
                    bindData(ksRewardVideoAd, unionRewardAdInteractionListener);
                    //invoke show
                    ksRewardVideoAd.showRewardVideoAd(activity, null);

                } else if ("ymb".equalsIgnoreCase(adSource) || "mvt".equalsIgnoreCase(adSource) || "upy".equalsIgnoreCase(adSource)) {

                    // Maps the tag to the name YomobHelper expects. yomob is also the starting
                    // value, so the last else-if gives the same result.
                    String ad = "yomob";

                    if ("mvt".equalsIgnoreCase(adSource)) {
                        ad = "mobvista";
                    } else if ("upy".equalsIgnoreCase(adSource)) {
                        ad = "uniplay";
                    } else if ("ymb".equalsIgnoreCase(adSource)) {
                        ad = "yomob";
                    }

                    YomobHelper.showRewardVideoAd(activity, ad, adInfo);

                } else if ("smb".equalsIgnoreCase(adSource)) {

                    // This branch does not check for null; the Sigmob ad and request are passed as
                    // they are.
                    SigmobHelper.showRewardVideoAd(windRewardedVideoAd, windRewardAdRequest, activity);

                } else {
                    // Reached for an unknown tag or when the matching network object is null. Only
                    // a tracker event is sent; the caller's listener gets no callback.
                    Log.e("UAD_LOG","noShowRewardVideoAd");
                    UnionAdTracker.noShowRewardVideoAd(adInfo, adSource);
                }
            }
        });
    }

    @Override
    public int getCpm() {
        // Returns 0 when there is no adInfo, which ranks below any real price.
        return adInfo != null ? adInfo.getCpm() : 0;
    }


    @Override
    public String getCacheTime() {
        // Whole seconds since creation, truncated by integer division. For example, 90,500 ms
        // gives "90".
        return ((System.currentTimeMillis() - createTime) / 1000) + "";
    }

    @Override
    public String getWfSort() {
        // Returns an empty string rather than null when there is no adInfo.
        if (adInfo == null) {
            return "";
        }

        return adInfo.getWf_sort();
    }


}
