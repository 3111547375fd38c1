/*
 * Wraps one loaded full-screen video ad from one of several ad networks behind the
 * UnionFullScreenVideoAd interface. The constructor used and the adSource string decide which
 * network is used. showFullScreenVideoAd posts work to the main thread, records the cache age on
 * adInfo and bumps a reward counter. For the "tt" and "ks" sources it then attaches a callback
 * adapter through bindData and shows the ad; other sources are handed to a helper. Each adapter
 * reports show, click, skip, complete and close events to UnionAdTracker and forwards them to the
 * caller's listener. On close it asks AdManager to preload another ad for the same slot.
 * createTime, set in every constructor, drives both getCacheTime and the expiry check in isValid.
 */
package com.lannevel.union.sdk.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdManager;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏视频广告
 */
public class UnionFullScreenAdImpl implements UnionFullScreenVideoAd
{
    /**
     * Can stay null, since the last two constructors may not set it; getters such as getCpm and
     * getWfSort guard against that, while the adapters pass it to the tracker as is.
     */
    private AdInfo adInfo;
    private UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener;
    private TTFullScreenVideoAd ttFullScreenVideoAd;
    private WindInterstitialAd windFullScreenVideoAd;
    private WindInterstitialAdRequest windFullScreenAdRequest;

    private KsFullScreenVideoAd ksFullScreenVideoAd; // 快手
    private UnifiedInterstitialAD unifiedInterstitialAD; //广点通全屏视频广告

    private String adSource; // 广告源
    /**
     * Written by the show or play-start callback and read on close, so the exposure duration
     * reported to the tracker is close time minus this value in milliseconds.
     */
    private long exposureTime = 0;

    /**
     * Start point for both the cache age in getCacheTime and the validity window in isValid.
     */
    private long createTime = 0;

    /**
     * Static, so one count is shared by every instance. Only the "tt" constructor resets it to
     * zero, and only "tt" bar clicks increment it.
     */
    public static int clickCount = 0;

    /**
     * Bound to the main looper, so the show logic posted from showFullScreenVideoAd runs on the UI
     * thread whichever thread calls it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Resets the shared clickCount so the click rule in the "tt" adapter starts fresh for each new
     * "tt" ad.
     */
    public UnionFullScreenAdImpl(TTFullScreenVideoAd ttFullScreenVideoAd, AdInfo adInfo)
    {
        createTime = System.currentTimeMillis();
        this.adSource = "tt";
        this.ttFullScreenVideoAd = ttFullScreenVideoAd;
        this.adInfo = adInfo;
        clickCount = 0;
    }

    /**
     * Unlike the "tt" constructor, this leaves the shared clickCount unchanged.
     */
    public UnionFullScreenAdImpl(KsFullScreenVideoAd ksFullScreenVideoAd, AdInfo adInfo)
    {
        createTime = System.currentTimeMillis();
        this.adSource = "ks";
        this.ksFullScreenVideoAd = ksFullScreenVideoAd;
        this.adInfo = adInfo;
    }

    /**
     * For sources whose SDK object is not held through a constructor; the "gdt" object, for
     * instance, arrives later through setUnifiedInterstitialAD. A null adInfo leaves the field
     * null.
     */
    public UnionFullScreenAdImpl(AdInfo adInfo, String adSource)
    {
        createTime = System.currentTimeMillis();
        this.adSource = adSource;
        if (adInfo != null)
            this.adInfo = adInfo;
    }

    /**
     * Sets no adInfo, so until setAdInfo is called getCpm returns 0, getWfSort returns "" and the
     * tracker receives null.
     */
    public UnionFullScreenAdImpl(WindInterstitialAd windFullScreenVideoAd, WindInterstitialAdRequest windFullScreenAdRequest, String adSource) {
        this.createTime = System.currentTimeMillis();
        this.windFullScreenVideoAd = windFullScreenVideoAd;
        this.windFullScreenAdRequest = windFullScreenAdRequest;
        this.adSource = adSource;
    }

    public AdInfo getAdInfo()
    {
        return adInfo;
    }

    @Override
    public String source() {
        return adSource;
    }

    public void setAdInfo(AdInfo adInfo)
    {
        this.adInfo = adInfo;
    }

    /**
     * The listener is captured by bindData at show time, so it must be set before
     * showFullScreenVideoAd; a later change does not reach an adapter that is already bound.
     */
    public void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener unionFullScreenAdInteractionListener)
    {
        this.unionFullScreenAdInteractionListener = unionFullScreenAdInteractionListener;
    }

    public UnionFullScreenAdInteractionListener getAdInteractionListener()
    {
        return unionFullScreenAdInteractionListener;
    }

    /**
     * 设置穿山甲回调
     */
    private void bindData(TTFullScreenVideoAd ad, final UnionFullScreenAdInteractionListener listener)
    {
        // With a null ad no adapter is attached, so that ad's events are neither tracked nor
        // forwarded.
        if (ad == null)
        {
            return;
        }
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener()
        {
            // One flag per bound adapter: set by onSkippedVideo and read on close to decide
            // whether the reward is verified.
            private boolean isSkip = false;

            @Override
            public void onAdShow()
            {
                UnionAdTracker.impress(adInfo);
                exposureTime = System.currentTimeMillis();
                if (listener != null)
                {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick()
            {
                UnionAdTracker.click(adInfo);
                if (listener != null)
                {
                    listener.onAdVideoBarClick();
                }
                // When isVivoEnable is true, each bar click raises the shared count. For example,
                // the first click makes it 1 and nothing else happens; the second makes it 2 and
                // finishes the current activity, as does every later click until a new "tt" ad
                // resets it.
                if (AdTool.getAdTool().getAdxManager().isVivoEnable())
                {
                    clickCount++;
                    if (clickCount >= 2)
                    {
                        Activity currentActivity = UnionActivityUtils.getInstance().getCurrentActivity();
                        currentActivity.finish();
                    }
                }
            }

            @Override
            public void onAdClose()
            {
                UnionAdTracker.close(adInfo);
                // Duration shown, in milliseconds, measured from the exposureTime set in onAdShow.
                UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                if (listener != null)
                {
                    // The reward counts as verified only when the video was not skipped, with
                    // amount 0 and an empty name. It is sent before onAdClose, so the listener
                    // knows the outcome before it handles the close.
                    listener.onRewardVerify(!isSkip, 0, "");
                    listener.onAdClose();
                }

                if (adInfo != null)
                {
                    //缓存一个新的全屏视频广告
                    List<Long> slotIds = new ArrayList<>();
                    slotIds.add(Long.valueOf(adInfo.getSlotId()));
                    // Queues a replacement ad for the same slot right after this one closes, so
                    // the next show can have a cached ad.
                    AdManager.get().preLoadWfVideoAd(0L, slotIds);
                }
            }

            /**
             * 视频播放跳过
             */
            @Override
            public void onSkippedVideo() {
                UnionAdTracker.skip(adInfo);
                isSkip = true;
                if (listener != null)
                {
                    listener.onSkippedVideo();
                }
                // With isVivoEnable true, a skip also finishes whatever activity is current.
                if (AdTool.getAdTool().getAdxManager().isVivoEnable())
                {
                    Activity currentActivity = UnionActivityUtils.getInstance().getCurrentActivity();
                    currentActivity.finish();
                }
            }

            @Override
            public void onVideoComplete()
            {
                UnionAdTracker.complete(adInfo);
                if (listener != null)
                {
                    listener.onVideoComplete();
                }
            }
        });
        // Only interaction type 4 gets a download listener; other ads track no download or install
        // events.
        int interactionType = ad.getInteractionType();
        // 4: 下载类广告
        if (interactionType == 4)
        {
            ad.setDownloadListener(new TTAppDownloadListener()
            {
                // These flags make downloadStart and installStart each tracked at most once per
                // ad, even though progress and finish callbacks can fire many times.
                boolean downloadStarted = false;
                boolean downloadFinished = false;

                @Override
                public void onIdle()
                {
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName)
                {
                    // Progress callbacks repeat during a download; only the first one is taken as
                    // the download start.
                    if (!downloadStarted)
                    {
                        Log.d("UAD_LOG", "头条全屏视频广告下载开始");
                        UnionAdTracker.downloadStart(adInfo);
                        downloadStarted = true;
                    }

                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName)
                {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName)
                {
                    Log.d("UAD_LOG", "头条全屏视频广告下载出错");
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName)
                {
                    if (!downloadFinished)
                    {
                        Log.d("UAD_LOG", "头条全屏视频广告下载完成");
                        // Tracks the start of the install, then gives the package name and adInfo
                        // to TTHelper.registerInstallingApp when adInfo is present.
                        UnionAdTracker.installStart(adInfo);
                        if (adInfo != null)
                        {
                            String packageName = adInfo.getPackageName();
                            Log.d("UAD_LOG", "准备安装头条全屏视频广告 " + packageName);
                            TTHelper.registerInstallingApp(packageName, adInfo);
                        }
                        downloadFinished = true;
                    }

                }

                @Override
                public void onInstalled(String fileName, String appName)
                {

                }
            });
        }
    }

    /**
     * 设置快手回调
     */
    private void bindData(KsFullScreenVideoAd ad, final UnionFullScreenAdInteractionListener listener)
    {
        // When the ad is missing or not enabled, no adapter is attached, yet showFullScreenVideoAd
        // still calls show on the ad after this returns.
        if (ad == null || !ad.isAdEnable())
        {
            Log.e("UAD_LOG", "暂⽆可⽤全屏视频⼴告，请等待缓存加载或者重新刷新");
            return;
        }
        ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener()
        {
            // Once per bound adapter; in this adapter the first click on an app ad stands in for
            // the download start, because no download listener is registered.
            boolean downloadStarted = false;

            private boolean isSkip = false;

            public void onAdClicked()
            {
                UnionAdTracker.click(adInfo);
                if (listener != null)
                {
                    listener.onAdVideoBarClick();
                }

                if (adInfo.isApp() && !downloadStarted)
                {
                    UnionAdTracker.downloadStart(adInfo);
                    KSHelper.registerInstallingApp(adInfo.getPackageName(), adInfo);
                    downloadStarted = true;
                }
            }

            // Same close handling as the "tt" adapter: close and exposure tracking, the reward
            // verdict from isSkip, then a preload for the same slot.
            public void onPageDismiss()
            {
                UnionAdTracker.close(adInfo);
                UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
                if (listener != null)
                {
                    listener.onRewardVerify(!isSkip, 0, "");
                    listener.onAdClose();
                }
                if (adInfo != null)
                {
                    //缓存一个新的全屏视频广告
                    List<Long> slotIds = new ArrayList<>();
                    slotIds.add(Long.valueOf(adInfo.getSlotId()));
                    AdManager.get().preLoadWfVideoAd(0L, slotIds);
                }
            }

            /**
             * 视频跳过
             */
            @Override
            public void onSkippedVideo() {
                UnionAdTracker.skip(adInfo);
                isSkip = true;
                if (listener != null)
                {
                    listener.onSkippedVideo();
                }
                if (AdTool.getAdTool().getAdxManager().isVivoEnable())
                {
                    Activity currentActivity = UnionActivityUtils.getInstance().getCurrentActivity();
                    currentActivity.finish();
                }
            }

            /**
             * 播放完成
             */
            @Override
            public void onVideoPlayEnd()
            {
                UnionAdTracker.complete(adInfo);
                if (listener != null)
                {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoPlayError(int i, int i1)
            {
                if (listener != null)
                {
                    listener.onVideoError();
                }
            }

            // Playback start counts as the impression here and starts the exposure clock.
            @Override
            public void onVideoPlayStart()
            {
                UnionAdTracker.impress(adInfo);
                exposureTime = System.currentTimeMillis();

                if (listener != null)
                {
                    listener.onAdShow();
                }
            }
        });
    }

    public void showFullScreenVideoAd(final Activity activity)
    {
        Log.d("UAD_LOG", "showFullScreenVideoAd this.adSource " + adSource);
        // Everything below runs later on the main thread, not at the time of the call.
        mHandler.post(new Runnable()
        {
            @Override
            public void run() {

                if (adInfo != null) {
                    // Records how many seconds the ad sat in cache before this show attempt.
                    adInfo.setCache_time(getCacheTime());
                }

                // Incremented for every show attempt, including attempts that end in the not-shown
                // branch.
                UnionRewardAdCountUtils.addRewardAdCount();

                // Both the source and its SDK object must match. For example, "tt" with a null
                // ttFullScreenVideoAd fails this test and every later one and ends in the
                // not-shown tracking.
                if ("tt".equalsIgnoreCase(adSource) && ttFullScreenVideoAd != null)
                {
                    bindData(ttFullScreenVideoAd, unionFullScreenAdInteractionListener);
                    ttFullScreenVideoAd.showFullScreenVideoAd(activity);
                }
                else if ("gdt".equalsIgnoreCase(adSource))
                {
                    // Passes whatever object was set through setUnifiedInterstitialAD, with no
                    // null check here.
                    GDTHelper.showFullScreenVideoAd(unifiedInterstitialAD, activity);
                }
                else if ("ks".equalsIgnoreCase(adSource) && ksFullScreenVideoAd != null)
                {
                    bindData(ksFullScreenVideoAd, unionFullScreenAdInteractionListener);
                    ksFullScreenVideoAd.showFullScreenVideoAd(activity, null);
                }
                else if ("ymb".equalsIgnoreCase(adSource) || "mvt".equalsIgnoreCase(adSource) || "upy".equalsIgnoreCase(adSource))//yomob 和 Mobvista 视频广告的展示走同一逻辑
                {
                    // Maps the short source code to the platform name YomobHelper expects; the
                    // three sources share one display path.
                    String localPlatform = "";
                    if ("mvt".equalsIgnoreCase(adSource)) { //Mobvista
                        localPlatform = "mobvista";
                    } else if ("upy".equalsIgnoreCase(adSource)) { //Uniplay
                        localPlatform = "uniplay";
                    } else if ("ymb".equalsIgnoreCase(adSource)) {
                        localPlatform = "yomob";
                    }
                    YomobHelper.showRewardVideoAd(activity, localPlatform, adInfo);

                } else if ("smb".equalsIgnoreCase(adSource)) { //Sigmob
                    // Uses the ad and request objects from the four-argument constructor.
                    SigmobHelper.showFullScreenVideoAd(windFullScreenVideoAd, windFullScreenAdRequest, activity);

                } else
                {
                    //其他广告类型

                    UnionAdTracker.noShowRewardVideoAd(adInfo, adSource);
                }
            }
        });
    }

    @Override
    public String getWfSort() {
        if(adInfo == null) return "";
        return adInfo.getWf_sort();
    }

    @Override
    public String getId() {
        // Only "tt" ads expose an id, the adInfo uuid; every other source, or a missing adInfo,
        // gives "".
        if("tt".equalsIgnoreCase(adSource)&& adInfo != null){
            return adInfo.getUuid();
        }
        return "";
    }

    @Override
    public String getCacheTime() {
        // Integer division drops the fraction: an ad created 2500 ms ago gives "2".
        long cacheTime = System.currentTimeMillis() - createTime;
        return cacheTime / 1000 + "";
    }

    @Override
    public int getCpm() {
        if(adInfo == null){
            return 0;
        }
        return adInfo.getCpm();
    }

    public UnifiedInterstitialAD getUnifiedInterstitialAD() {
        return unifiedInterstitialAD;
    }

    public void setUnifiedInterstitialAD(UnifiedInterstitialAD unifiedInterstitialAD) {
        this.unifiedInterstitialAD = unifiedInterstitialAD;
    }

    @Override
    public boolean isValid() {
        // Defaults to 600000 ms (ten minutes) unless adInfo gives a positive value, which is then
        // compared against elapsed milliseconds.
        long valid_time = 600 * 1000;
        if(adInfo != null && adInfo.getValid_time() > 0){
            valid_time = adInfo.getValid_time();
        }
        Log.d("UAD_LOG", "isValid time= "+valid_time);
        // Strict comparison: with the default window, an ad exactly 600000 ms old is already
        // invalid, and one 700 seconds old gives false.
        return System.currentTimeMillis() - createTime < valid_time;
    }
}
