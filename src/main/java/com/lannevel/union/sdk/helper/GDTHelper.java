/*
 * Connects the GDT ad SDK to the union ad layer for template feed, native feed, banner, splash,
 * reward video, template 2.0 reward video and full-screen video ads. Each fetch method builds a
 * GDT ad object for the slot's unit id on the current activity. Its anonymous listener turns SDK
 * callbacks into AdInfo records, UnionAdTracker reports and calls on the caller's Union listener.
 * A failed load either hands over to a BackupListener so another source can be tried, or ends in
 * listener.onError. Some state is static and shared across calls: the current banner view and its
 * AdInfo, the last NativeUnifiedAD, the show time used when reward and full-screen ads close, and
 * a package-name map that links downloads started by a click to later installFinish events.
 */
package com.lannevel.union.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdManager;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionBannerAdImpl;
import com.lannevel.union.sdk.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.model.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.model.UnionSplashAdImpl;
import com.lannevel.union.sdk.tracker.PreUnionAdTracker;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAdListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 广点通辅助类
 */
public class GDTHelper {
    /**
     * Used only as the log tag for the list-size debug lines in the two feed loaders.
     */
    private static final String TAG = "GDTHelper";

    /**
     * When true, fetchExpressFeedAd replaces the slot's width with ADSize.FULL_WIDTH.
     * setIsAdFullWidth only affects requests made after the change.
     */
    public static boolean isAdFullWidth = true;    // 可消除白边
    /**
     * When true, fetchExpressFeedAd replaces the slot's height with ADSize.AUTO_HEIGHT.
     * setIsAdAutoHeight only affects requests made after the change.
     */
    public static boolean isAdAutoHeight = true;   // 可消除白边
    /**
     * Set only after initWith returns without throwing. A failed init leaves it false, so the next
     * initSdk call tries again.
     */
    private static boolean sInit;
    /**
     * Rewritten on every banner onADReceive. The banner exposure and click callbacks read this one
     * static field, so they report the banner that was received most recently.
     */
    private static AdInfo bannerAdInfo;
    /**
     * Holds at most one banner. fetchExpressBannerAd destroys and clears the previous view before
     * it creates the next one.
     */
    private static UnifiedBannerView bannerView;
    private static AdInfo gdtAdInfo;
    //广点通信息流
    private static NativeUnifiedAD mAdManager;
    /**
     * Shared by the reward, template reward and full-screen listeners. It is stamped when an ad is
     * shown or opened and subtracted on close to report time on screen; for example, opened at
     * 10000 and closed at 42000 reports 32000 ms.
     */
    private static long exposureTime;

    // 等待安装完成的广告，按包名记录
    private static WeakHashMap<String, AdInfo> installedApks;


    /**
     * 请求GDT模板 Feed广告
     */
    public static void fetchExpressFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener, final BackupListener backupListener, final String backupInfo, final boolean preTask) {
        // A null slot reports code 60001 to the listener and the tracker and returns before any
        // SDK object is created, so no SDK callback follows.
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT信息流广告错误 60001");
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT模板信息流广告 adCount = " + adSlot.getAdCount());
        // A zero slot width falls back to 300; for example, 0 becomes 300 and 250 stays 250.
        float width = adSlot.getExpressViewWidth() == 0 ? 300 : adSlot.getExpressViewWidth();
        UnionAdTracker.realSlot(adSlot, "gdt");
        // The float sizes are truncated to int (for example, 320.7 becomes 320) and are then
        // overridden by the ADSize constants when the static flags are on, which is their initial
        // value.
        int wf = (int) width;
        int hf = (int) adSlot.getExpressViewHeight();
        if (isAdFullWidth) {
            wf = ADSize.FULL_WIDTH;
        }
        if (isAdAutoHeight) {
            hf = ADSize.AUTO_HEIGHT;
        }
        ADSize size = new ADSize(wf, hf);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentActivity(), size, adSlot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            // expressFeedAdInfo and ad are single fields shared by every ad from this request.
            // onADLoaded leaves them holding the last list item, and onRenderSuccess replaces
            // expressFeedAdInfo with an AdInfo parsed from the rendered view, so exposure and
            // click reports use whichever was assigned last.
            private AdInfo expressFeedAdInfo;
            private UnionFeedAd ad;
            // Makes only the first click on an app ad report downloadStart and register the
            // package for install tracking. Later clicks on the same listener only report click.
            private boolean downloadStarted;

            @Override
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_LOG", "请求GDT模板信息流广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode());
                // The request goes to the backup source unless backupListener.isCallError() is
                // true. Otherwise the caller's listener receives GDT's own error code and message.
                // The tracker error with code 60007 is reported in both cases.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("gdt");
                } else {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
                UnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_LOG", "请求GDT模板信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // A null or empty result is handled like a failure, with the same choice between
                // backup and onError, but it is tracked with code 60008 and returns before any
                // AdInfo is built.
                if (list == null || list.size() == 0) {
                    if (backupListener != null && !backupListener.isCallError()) {
                        backupListener.onBackupList("gdt");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求GDT模板信息流广告无返回数据");
                        }
                    }
                    UnionAdTracker.error(adSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_LOG", "请求GDT模板信息流广告无返回数据");
                    return;
                }
                BLogger.d(GDTHelper.TAG, "list.size()" + list.size());
                List<UnionFeedAd> ads = new ArrayList<>();
                // Each returned view gets its own AdInfo carrying the slot's origin, app, web,
                // template, size, cpm and waterfall settings. Fill is reported for every item even
                // when there is no listener; the result list is only filled when a listener
                // exists.
                for (int i = 0; i < list.size(); i++) {
                    expressFeedAdInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    expressFeedAdInfo.setOrigin(backupInfo);
                    expressFeedAdInfo.setAppInfo(adSlot.getAppInfo());
                    expressFeedAdInfo.setWebInfo(adSlot.getWebInfo());
                    expressFeedAdInfo.setTemplate(adSlot.getTemplate());
                    expressFeedAdInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                    expressFeedAdInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
                    expressFeedAdInfo.setCpm(adSlot.getCpm());
                    expressFeedAdInfo.setWf_switch(adSlot.getWf_switch());
                    expressFeedAdInfo.setWf_sort(adSlot.getWf_sort());
                    expressFeedAdInfo.setValid_time(adSlot.getValid_time());
                    ad = new UnionFeedAdImpl(list.get(i), expressFeedAdInfo);
                    if (listener != null) {
                        ads.add(ad);
                    }
                    UnionAdTracker.fill(expressFeedAdInfo);
                    BLogger.d("UAD_LOG", "请求GDT模板信息流广告成功 " + ad.toString());
                }
                // The listener receives one onLoad with all ads, after fill has been reported for
                // each of them.
                if (listener != null) {
                    listener.onLoad(ads);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                BLogger.d("UAD_LOG", "广点通模板信息流广告onRenderSuccess");
                // Rebuilds the AdInfo from the rendered view with the same slot fields as
                // onADLoaded. Exposure and click reports after rendering therefore refer to this
                // view.
                expressFeedAdInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), view);
                expressFeedAdInfo.setOrigin(backupInfo);
                expressFeedAdInfo.setAppInfo(adSlot.getAppInfo());
                expressFeedAdInfo.setWebInfo(adSlot.getWebInfo());
                expressFeedAdInfo.setTemplate(adSlot.getTemplate());
                expressFeedAdInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                expressFeedAdInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
                expressFeedAdInfo.setCpm(adSlot.getCpm());
                expressFeedAdInfo.setWf_switch(adSlot.getWf_switch());
                expressFeedAdInfo.setWf_sort(adSlot.getWf_sort());
                expressFeedAdInfo.setValid_time(adSlot.getValid_time());
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_LOG", "广点通模板信息流广告展示");
                if (ad != null && ad.getInteractionListener() != null) {
                    ad.getInteractionListener().onAdShow(nativeExpressADView);
                }
                if (expressFeedAdInfo != null) {
                    expressFeedAdInfo.setSource("gdt");
                }

                // A pre-fetch request (preTask) reports only impress at exposure. A normal request
                // reports show and impress. Either way, every exposure triggers a waterfall feed
                // preload for the same slot.
                if (!preTask) {
                    UnionAdTracker.show(expressFeedAdInfo);
                }
                UnionAdTracker.impress(expressFeedAdInfo);

                AdManager.get().preloadFeedWf(adSlot);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_LOG", "广点通模板信息流广告点击");
                if (ad != null && ad.getInteractionListener() != null) {
                    ad.getInteractionListener().onAdClick(nativeExpressADView);
                }
                UnionAdTracker.click(expressFeedAdInfo);
                // Download tracking applies only to app ads, and registering the package lets
                // installFinish later report the install.
                if (expressFeedAdInfo != null && expressFeedAdInfo.isApp()) {
                    if (!downloadStarted) {
                        UnionAdTracker.downloadStart(expressFeedAdInfo);
                        registerInstallingApp(expressFeedAdInfo.getPackageName(), expressFeedAdInfo);
                        downloadStarted = true;
                    }
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_LOG", "广点通模板信息流广告onADClosed");

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            }
        });
        // Videos in this request use auto-play policy 0 and start muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build()); // 本次拉回的视频广告，在用户看来是否有声音。
        // Asks getVideoPlayPolicy for policy 0. It yields 1 when Wi-Fi is connected, 2 when it is
        // not, and 0 if the network query throws.
        nativeExpressAD.setVideoPlayPolicy(getVideoPlayPolicy(0, UnionActivityUtils.getInstance().getCurrentActivity())); // 本次拉回的视频广告，在非 Wi-Fi 网络条件下是否可以自动播放或下载。
        // Asks the SDK for a single ad. The results arrive in onADLoaded or onNoAD.
        nativeExpressAD.loadAD(1);
    }


    public static void fetchExpressBannerAd(final UnionAdSlot adSlot, final UnionBannerAd.UnionBannerAdListener listener, BackupListener backupListener, String backupInfo) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT banner广告错误");
            }
            UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT banner广告错误 60001");
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT模板 banner广告 adCount = " + adSlot.getAdCount() + " unitId=" + adSlot.getUnitId());
        UnionAdTracker.realSlot(adSlot, "gdt");
        // Destroying the old view before replacing the static reference keeps only one live
        // banner.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        bannerView = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new UnifiedBannerADListener() {
            private boolean downloadStarted;

            @Override
            public void onNoAD(AdError error) {
                BLogger.d("UAD_LOG", "请求GDT模板 banner广告失败 msg = " + error.getErrorMsg() + "  code =" + error.getErrorCode());
                // On banner failure, any non-null backupListener receives onBackup with fixed
                // source arguments, and isCallError is not consulted. listener.onError runs only
                // when no backupListener was passed.
                if (backupListener != null) {
                    backupListener.onBackup("__sdk__tt", "gdt");
                } else {
                    if (listener != null) {
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
                UnionAdTracker.error(adSlot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
                BLogger.e("UAD_LOG", "请求GDT模板 banner广告失败 " + error.getErrorCode() + " : " + error.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                // Builds the banner AdInfo from the slot ids instead of parsing the SDK object,
                // marks its source, and reports fill and show together on receipt. Impress waits
                // for onADExposure.
                bannerAdInfo = new AdInfo(adSlot.getSlotId(), adSlot.getUnitId());
                bannerAdInfo.setOrigin(backupInfo);
                bannerAdInfo.setAppInfo(adSlot.getAppInfo());
                bannerAdInfo.setWebInfo(adSlot.getWebInfo());
                bannerAdInfo.setSource("gdt");
                UnionAdTracker.fill(bannerAdInfo);
                UnionAdTracker.show(bannerAdInfo);
                if (listener != null) {
                    // The delivered ad wraps the static bannerView, which the next banner fetch
                    // will destroy.
                    UnionBannerAdImpl ad = new UnionBannerAdImpl(bannerView, bannerAdInfo);
                    List<UnionBannerAd> ads = new ArrayList<>();
                    ads.add(ad);
                    listener.onLoad(ads);
                }
                BLogger.d("UAD_LOG", "请求GDT banner广告成功");
            }

            @Override
            public void onADExposure() {
                UnionAdTracker.impress(bannerAdInfo);
            }

            @Override
            public void onADClosed() {
            }

            @Override
            public void onADClicked() {
                UnionAdTracker.click(bannerAdInfo);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {
            }

            @Override
            public void onADCloseOverlay() {
            }
        });
        bannerView.setRefresh(0);
        if (bannerView != null) {
            bannerView.loadAD();
        }


    }


    /**
     * 广点通信息流
     */
    public static void fetchFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener listener, final BackupListener backupListener, final String backupInfo) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT信息流广告错误 60001");
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT信息流广告 adCount = " + adSlot.getAdCount());
        float width = adSlot.getExpressViewWidth() == 0 ? 300 : adSlot.getExpressViewWidth();
        UnionAdTracker.realSlot(adSlot, "gdt");
        // Stores the loader in the static mAdManager, replacing the one from any earlier native
        // feed request.
        mAdManager = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError adError) {
                // Failure handling matches the template feed: backup unless isCallError() is true,
                // else onError, and the 60007 tracker report always follows.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("gdt");
                } else {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
                UnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // An empty result here skips the backup path and goes straight to listener.onError
                // with -1, tracked as 60008.
                if (list == null || list.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求GDT信息流广告无返回数据");
                    }
                    UnionAdTracker.error(adSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_LOG", "请求GDT信息流广告无返回数据");
                    return;
                }
                BLogger.d(GDTHelper.TAG, "list.size()" + list.size());
                List<UnionFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // This AdInfo copies only origin, app, web, template and size from the slot.
                    // cpm and the waterfall fields are not set on native feed ads.
                    AdInfo adInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    adInfo.setOrigin(backupInfo);
                    adInfo.setAppInfo(adSlot.getAppInfo());
                    adInfo.setWebInfo(adSlot.getWebInfo());
                    adInfo.setTemplate(adSlot.getTemplate());
                    adInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
                    UnionFeedAd ad = new UnionFeedAdImpl(list.get(i), adInfo);
                    if (listener != null) {
                        ads.add(ad);
                    }
                    UnionAdTracker.fill(adInfo);
                    BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + ad.toString());
                }
                if (listener != null) {
                    listener.onLoad(ads);
                }
            }
        });
        mAdManager.setVideoPlayPolicy(1);
        mAdManager.setVideoADContainerRender(1);
        // Unlike the template feed, which asks for one ad, this asks for the slot's adCount items.
        mAdManager.loadData(adSlot.getAdCount());
    }

    /**
     * 请求GDT 开屏广告
     */
    public static void fetchSplashAd(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener listener, long timeout, final int reqCount) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT开屏广告错误");
            }
            UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT开屏广告错误 60001");
            return;
        }
        UnionAdTracker.realSlot(adSlot, "gdt");
        // The splash wrapper is created before the SplashAD so the listener can reach it.
        // setSplashAd must run before the load completes, because onADLoaded parses
        // unionSplashAd.getSplashAD().
        final UnionSplashAd unionSplashAd = new UnionSplashAdImpl(null, "gdt");
        SplashAD splashAD = new SplashAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new SplashADListener() {
            // Captured when the listener is constructed, just before the fetch. splashTime then
            // reports the elapsed time at load or at failure.
            private long sp_t = System.currentTimeMillis();
            private boolean downloadStarted;
            @Override
            public void onNoAD(AdError adError) {
                UnionAdTracker.splashTime(sp_t);
                UnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_LOG", "请求GDT开屏广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
                // The tracker error is always reported, but listener.onError runs only when
                // UnionSplashAdImpl.incrementAndGet(reqCount) returns true. That count is held
                // outside this request, in the UnionSplashAdImpl class.
                if (listener != null && UnionSplashAdImpl.incrementAndGet(reqCount)) {
                    listener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
                }
            }

            @Override
            public void onADDismissed() {
                // A dismissed splash is reported as a skip and forwarded to the interaction
                // listener as onAdSkip.
                UnionAdTracker.skip(unionSplashAd.getAdInfo());
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdSkip();
                }
            }

            @Override
            public void onADPresent() {
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onADClicked() {
                if (unionSplashAd.getInteractionListener() != null) {
                    unionSplashAd.getInteractionListener().onAdClick(null);
                }
                UnionAdTracker.click(unionSplashAd.getAdInfo());
                if (unionSplashAd.getAdInfo() != null && unionSplashAd.getAdInfo().isApp()) {
                    if (!downloadStarted) {
                        UnionAdTracker.downloadStart(unionSplashAd.getAdInfo());
                        registerInstallingApp(unionSplashAd.getAdInfo().getPackageName(), unionSplashAd.getAdInfo());
                        downloadStarted = true;
                    }
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {
                UnionAdTracker.impress(unionSplashAd.getAdInfo());
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                UnionAdTracker.splashTime(sp_t);

                // The AdInfo is parsed from the SplashAD stored at setSplashAd, then given the
                // slot's cpm, waterfall, app and web fields before fill is reported.
                AdInfo adInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), unionSplashAd.getSplashAD());
                adInfo.setCpm(adSlot.getCpm());
                adInfo.setWf_sort(adSlot.getWf_sort());
                adInfo.setWf_switch(adSlot.getWf_switch());
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                adInfo.setUnitId(adSlot.getUnitId());
                unionSplashAd.setAdInfo(adInfo);
                //广告上报
                UnionAdTracker.fill(adInfo);
                String info = "";
                // The ad is delivered only if there is a listener and getAndSetRaced(1) did not
                // already return 1. Otherwise the loaded ad is reported as dropped. The fill
                // report above is sent in both cases.
                if (listener != null && UnionSplashAdImpl.getAndSetRaced(1) != 1) {
                    info = "请求GDT开屏广告成功 cpm=" + adInfo.getCpm();
                    listener.onLoad(unionSplashAd);
                } else {
                    UnionAdTracker.drop(adInfo);
                    // The drop log reads cpm back from the wrapper, which holds the AdInfo set a
                    // few lines above, and falls back to "0".
                    info = "请求GDT开屏广告丢弃 cpm=" + (unionSplashAd.getAdInfo() != null ? unionSplashAd.getAdInfo().getCpm() : "0");
                }
                BLogger.d("UAD_LOG", info);
            }
        }, (int) timeout);
        unionSplashAd.setSplashAd(splashAD);
        // fetchAdOnly loads without displaying. The caller later passes the SplashAD to
        // showSplashAd with a container.
        splashAD.fetchAdOnly();
    }

    /**
     * Banner layout of full screen width and width divided by 6.4, rounded. For example, a
     * 1080-pixel-wide screen gives 1080 by 169 (168.75 rounded).
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        UnionActivityUtils.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4f));
    }

    /**
     * 获得 广点通 视频播放 policy 有助于掌握用户流量的使用
     *
     * @param VideoPolicy 0：仅 Wi-Fi 已连接时自动播放，否则手动播放；
     *                    1：总是自动播放；
     *                    2：总是手动播放；
     *                    其他值返回 0。
     * @param context     用于查询网络状态
     * @return 1 自动播放，2 手动播放，0 未知
     */
    public static int getVideoPlayPolicy(int VideoPolicy, Context context) {
        // Maps the requested policy to a play mode. For example, 1 returns 1; 0 returns 1 on
        // connected Wi-Fi and 2 otherwise; 2 returns 2; 5 returns 0.
        if (VideoPolicy == 1) {
            return 1;
        } else if (VideoPolicy == 0) {
            try {
                // Any exception while looking up the connectivity service or the Wi-Fi network
                // info makes the result 0 instead of propagating.
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (networkInfo != null && networkInfo.isConnected()) {
                    return 1;
                } else {
                    return 2;
                }
            } catch (Exception e) {
                return 0;
            }
        } else if (VideoPolicy == 2) {
            return 2;
        } else {
            return 0;
        }
    }

    public static void initSdk(Context context, String uid, boolean isDebug) {
        // An empty uid returns silently with no tracker report, and sInit stays false.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // After one successful init, repeated calls return early, so initWith runs at most once
        // successfully per process.
        if (sInit) {
            return;
        }
        try {
            GDTADManager.getInstance().initWith(context, uid);
            sInit = true;
            UnionAdTracker.init("gdt", 1, "");
            BLogger.d("UAD_LOG", "广点通SDK初始化成功");
        } catch (Exception ex) {
            // A failed init is tracked with status 0 and the exception message, or an empty string
            // when the message is null.
            UnionAdTracker.init("gdt", 0, ex.getMessage() == null ? "" : ex.getMessage());
            BLogger.e("UAD_LOG", "广点通SDK初始化失败");
            ex.printStackTrace();
        }
    }

    /**
     * Shows a splash loaded by fetchSplashAd in the given container. A null ad is ignored with no
     * report.
     */
    public static void showSplashAd(ViewGroup container, SplashAD adInfo) {
        if (adInfo != null) {
            adInfo.showAd(container);
        }
    }


    /**
     * 监听到GDT对应的安装事件
     */
    public static boolean installFinish(String packageName) {
        // Removing the entry means only the first install event for a package reports installed
        // and returns true. Later events for that package, or for unregistered packages, return
        // false.
        if (installedApks != null && installedApks.size() != 0) {
            AdInfo adInfo = installedApks.remove(packageName);
            if (adInfo != null) {
                BLogger.d("UAD_LOG", "安装GDT广告事件上报 " + packageName);
                UnionAdTracker.installed(adInfo);
                return true;
            }
        }
        return false;
    }


    public static void registerInstallingApp(String packageName, AdInfo adInfo) {
        // Empty package names and null infos are ignored. The map is created lazily, and
        // registering the same package again replaces its AdInfo. WeakHashMap holds keys weakly,
        // so an entry can disappear once nothing else references its key string.
        if (!TextUtils.isEmpty(packageName) && adInfo != null) {
            if (installedApks == null) {
                installedApks = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进GDT安装监听队列 " + packageName);
            installedApks.put(packageName, adInfo);
        }
    }

    /**
     * Setter for the static width flag read by later template feed requests.
     */
    public static void setIsAdFullWidth(boolean isAdFullWidth) {
        GDTHelper.isAdFullWidth = isAdFullWidth;
    }

    /**
     * Setter for the static height flag read by later template feed requests.
     */
    public static void setIsAdAutoHeight(boolean isAdAutoHeight) {
        GDTHelper.isAdAutoHeight = isAdAutoHeight;
    }


    public static void showRewardVideoAd(final RewardVideoAD rewardVideoAD) {
        if (rewardVideoAD != null) {
            Log.d("UAD_LOG", "rewardVideoAD.showAD()");
            // Reports the SDK's checkValidity result to the tracker before calling showAD. A null
            // ad is reported as not shown.
            UnionAdTracker.adStatus(rewardVideoAD.checkValidity());
            rewardVideoAD.showAD();
        } else {
            Log.e("UAD_LOG", "noShowRewardVideoAd2");
            UnionAdTracker.noShowRewardVideoAd(null, "gdt");
        }
    }

    public static void showExpressRewardVideoAd(final ExpressRewardVideoAD rewardVideoAD) {
        if (rewardVideoAD != null) {
            Log.d("UAD_LOG", "rewardVideoAD.showAD()");
            UnionAdTracker.adStatus(rewardVideoAD.checkValidity());
            // The template variant shows on the current activity from UnionActivityUtils and
            // follows the same validity report and null handling.
            rewardVideoAD.showAD(UnionActivityUtils.getInstance().getCurrentActivity());
        } else {
            Log.e("UAD_LOG", "mExpressRewardVideoAD");
            UnionAdTracker.noShowRewardVideoAd(null, "gdt");
        }
    }


    /**
     * 请求gdt 奖励视频广告
     */
    public static void fetchRewardAd(final UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final BackupListener backupListener, final String backupInfo, final boolean preTask) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT激励视频广告错误");
            }
            // Pre-fetch requests send their errors to PreUnionAdTracker, and normal requests send
            // them to UnionAdTracker. The same split is used in onError below.
            if (preTask) {
                PreUnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            } else {
                UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT激励视频广告错误 60001");
            return;
        }
        UnionAdTracker.realSlot(adSlot, "gdt");
        BLogger.d("UAD_LOG", "请求GDT激励视频广告 unitId=" + adSlot.getUnitId());
        // The wrapper exists before the SDK object so the listener can capture it.
        // setRewardVideoAD must run before loadAD, because onADLoad parses the SDK object back out
        // of the wrapper.
        final UnionRewardAdImpl unionRewardAd = new UnionRewardAdImpl(null, "gdt");
        RewardVideoAD rewardVideoAD = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new RewardVideoADListener() {
            private boolean downloadStarted;

            /**
             * 广告加载成功，可以在此回调后进行广告展示
             */
            @Override
            public void onADLoad() {
                AdInfo adInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), unionRewardAd.getRewardVideoAD());
                adInfo.setOrigin(backupInfo);
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                adInfo.setCpm(adSlot.getCpm());
                adInfo.setWf_switch(adSlot.getWf_switch());
                adInfo.setWf_sort(adSlot.getWf_sort());
                adInfo.setValid_time(adSlot.getValid_time());
                // rep_time is the fetch latency; for example, a fetch started at 1000 and loaded
                // at 3500 gives 2500 ms. It is reset to 0 right after fill, so only the fill
                // report carries it.
                adInfo.setRep_time(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adInfo.setReq_count(adSlot.getReq_count());
                adInfo.setRty_cn(adSlot.getRty_cn());
                unionRewardAd.setAdInfo(adInfo);
                //不要在回调里统计上报时间
                UnionAdTracker.fill(adInfo);
                adInfo.setRep_time(0);
                // Show is reported at load time only for normal requests. The listener is notified
                // before backupListener.await() is called.
                if (!preTask) {
                    UnionAdTracker.show(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(unionRewardAd);
                }
                BLogger.d("UAD_LOG", "请求GDT激励视频广告成功");
                if (backupListener != null) {
                    backupListener.await();
                }
            }

            /**
             * 视频素材缓存成功
             */
            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
                // Stamps the shared static exposureTime that onADClose subtracts to report the
                // exposure duration.
                exposureTime = System.currentTimeMillis();
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADExpose() {
                if (unionRewardAd.getAdInfo() != null) {
                    // The wrapper's cache time is copied into the AdInfo before impress, so the
                    // impress report carries it.
                    unionRewardAd.getAdInfo().setCache_time(unionRewardAd.getCacheTime());
                }
                UnionAdTracker.impress(unionRewardAd.getAdInfo());
            }

            @Override
            public void onReward(Map<String, Object> map) {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    // Every SDK onReward is passed on as a verified reward with amount 0 and an
                    // empty name, and the contents of the map are not read.
                    unionRewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                UnionAdTracker.reward(unionRewardAd.getAdInfo());
            }

            @Override
            public void onADClick() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(unionRewardAd.getAdInfo());
                if (unionRewardAd.getAdInfo() != null && unionRewardAd.getAdInfo().isApp()) {
                    if (!downloadStarted) {
                        UnionAdTracker.downloadStart(unionRewardAd.getAdInfo());
                        registerInstallingApp(unionRewardAd.getAdInfo().getPackageName(), unionRewardAd.getAdInfo());
                        downloadStarted = true;
                    }
                }
            }

            /**
             * 视频播放页关闭回调
             */
            @Override
            public void onADClose() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdClose();
                }
                UnionAdTracker.close(unionRewardAd.getAdInfo());
                // Reports close, then the time since the last onADShow using the static
                // exposureTime.
                UnionAdTracker.exposure(unionRewardAd.getAdInfo(), System.currentTimeMillis() - exposureTime);

                BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                // After each close, a waterfall video preload is requested for this one slot id.
                List<Long> ids = new ArrayList<>();
                ids.add(adSlot.getSlotId());
                AdManager.get().preLoadWfVideoAd(0L, ids);
            }

            /**
             * 视频流播放完毕回调
             */
            @Override
            public void onVideoComplete() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onVideoComplete();
                }
                UnionAdTracker.complete(unionRewardAd.getAdInfo());
            }

            /**
             * 广告加载失败
             *
             * @param adError 错误信息
             */
            @Override
            public void onError(AdError adError) {
                BLogger.e("UAD_LOG", "请求GDT激励视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " unitId:" + adSlot.getUnitId());
                if (preTask) {
                    PreUnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                } else {
                    UnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                // After the tracker error, the request moves to the backup source unless
                // isCallError() is true; otherwise listener.onError receives GDT's code and
                // message.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("gdt");
                } else if (listener != null) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        });
        unionRewardAd.setRewardVideoAD(rewardVideoAD);
        rewardVideoAD.loadAD();
    }


    /**
     * 请求gdt 模版2.0 激励视频广告
     */
    public static void fetchExpressRewardAd(final UnionAdSlot adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final BackupListener backupListener, final String backupInfo, final boolean preTask) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT模版2.0激励视频广告错误");
            }
            if (preTask) {
                PreUnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            } else {
                UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT模版2.0激励视频广告错误 60001");
            return;
        }
        UnionAdTracker.realSlot(adSlot, "gdt");
        BLogger.d("UAD_LOG", "请求GDT模版2.0激励视频广告 unitId=" + adSlot.getUnitId());
        final UnionRewardAdImpl unionRewardAd = new UnionRewardAdImpl(null, "gdt");
        // Same flow as fetchRewardAd, using the template 2.0 SDK class. Its callbacks onAdLoaded,
        // onShow, onExpose, onClick and onClose map to onADLoad, onADShow, onADExpose, onADClick
        // and onADClose there, and setmExpressRewardVideoAD must run before loadAD for the same
        // parsing reason.
        ExpressRewardVideoAD expressRewardVideoAD = new ExpressRewardVideoAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new ExpressRewardVideoAdListener() {
            private boolean downloadStarted;

            /**
             * 广告加载成功，可以在此回调后进行广告展示
             */
            @Override
            public void onAdLoaded() {
                AdInfo adInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), unionRewardAd.getmExpressRewardVideoAD());
                adInfo.setOrigin(backupInfo);
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                adInfo.setCpm(adSlot.getCpm());
                adInfo.setWf_switch(adSlot.getWf_switch());
                adInfo.setWf_sort(adSlot.getWf_sort());
                adInfo.setValid_time(adSlot.getValid_time());
                // Same latency example as the reward ad: a fetch started at 1000 and loaded at
                // 3500 gives 2500 ms. It is carried by fill only and reset to 0 afterwards.
                adInfo.setRep_time(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adInfo.setReq_count(adSlot.getReq_count());
                adInfo.setRty_cn(adSlot.getRty_cn());
                unionRewardAd.setAdInfo(adInfo);
                //不要在回调里统计上报时间
                UnionAdTracker.fill(adInfo);
                adInfo.setRep_time(0);
                if (!preTask) {
                    UnionAdTracker.show(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(unionRewardAd);
                }
                BLogger.d("UAD_LOG", "请求GDT模版2.0激励视频广告成功");
                if (backupListener != null) {
                    backupListener.await();
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onShow() {
                // Shares the static exposureTime with the other reward and full-screen listeners,
                // so the duration at onClose is measured from the most recent show of any of them.
                exposureTime = System.currentTimeMillis();
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onExpose() {
                if (unionRewardAd.getAdInfo() != null) {
                    unionRewardAd.getAdInfo().setCache_time(unionRewardAd.getCacheTime());
                }
                UnionAdTracker.impress(unionRewardAd.getAdInfo());
            }

            @Override
            public void onReward(Map<String, Object> map) {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                UnionAdTracker.reward(unionRewardAd.getAdInfo());
            }

            @Override
            public void onClick() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(unionRewardAd.getAdInfo());
                if (unionRewardAd.getAdInfo() != null && unionRewardAd.getAdInfo().isApp()) {
                    if (!downloadStarted) {
                        UnionAdTracker.downloadStart(unionRewardAd.getAdInfo());
                        registerInstallingApp(unionRewardAd.getAdInfo().getPackageName(), unionRewardAd.getAdInfo());
                        downloadStarted = true;
                    }
                }
            }

            /**
             * 视频播放页关闭回调
             */
            @Override
            public void onClose() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdClose();
                }
                UnionAdTracker.close(unionRewardAd.getAdInfo());
                UnionAdTracker.exposure(unionRewardAd.getAdInfo(), System.currentTimeMillis() - exposureTime);

                BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + adSlot.getSlotId());
                List<Long> ids = new ArrayList<>();
                ids.add(adSlot.getSlotId());
                AdManager.get().preLoadWfVideoAd(0L, ids);
            }

            /**
             * 视频流播放完毕回调
             */
            @Override
            public void onVideoComplete() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onVideoComplete();
                }
                UnionAdTracker.complete(unionRewardAd.getAdInfo());
            }

            /**
             * 广告加载失败
             *
             * @param adError 错误信息
             */
            @Override
            public void onError(AdError adError) {
                BLogger.e("UAD_LOG", "请求GDT模版2.0激励视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " unitId:" + adSlot.getUnitId());
                // PreUnionAdTracker or UnionAdTracker is chosen by preTask, and the
                // backup-or-onError choice follows the same rule as fetchRewardAd.
                if (preTask) {
                    PreUnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                } else {
                    UnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("gdt");
                } else if (listener != null) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        });
        unionRewardAd.setmExpressRewardVideoAD(expressRewardVideoAD);
        expressRewardVideoAD.loadAD();
    }


    /**
     * 请求gdt 全屏视频广告
     */
    public static void fetchFullScreenAd(final UnionAdSlot adSlot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, final BackupListener backupListener, final String backupInfo, final boolean preTask) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT全屏插屏广告错误");
            }
            if (preTask) {
                PreUnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            } else {
                UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT全屏插屏广告错误 60001");
            return;
        }
        UnionAdTracker.realSlot(adSlot, "gdt");
        // The wrapper is created before the UnifiedInterstitialAD, and setUnifiedInterstitialAD
        // runs before loadFullScreenAD so that onADReceive can parse the SDK object from it.
        final UnionFullScreenAdImpl unionFullScreenAd = new UnionFullScreenAdImpl(null, "gdt");
        UnifiedInterstitialAD interstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new UnifiedInterstitialADListener() {
            // cdt and downTime count the whole seconds the ad stays open. onADClosed compares
            // downTime with the video duration to decide the reward.
            private CountDownTimer cdt;
            private long downTime;
            private boolean downloadStarted;

            @Override
            public void onADReceive() {
                AdInfo adInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), unionFullScreenAd.getUnifiedInterstitialAD());
                adInfo.setOrigin(backupInfo);
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                adInfo.setCpm(adSlot.getCpm());
                adInfo.setValid_time(adSlot.getValid_time());
                adInfo.setWf_switch(adSlot.getWf_switch());
                adInfo.setWf_sort(adSlot.getWf_sort());
                // Marks the AdInfo as a full-screen ad with the value "1" for the tracker.
                adInfo.setIs_fs("1");
                // Same latency rule as the reward ads: the value is carried by fill and reset to 0
                // right after.
                adInfo.setRep_time(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adInfo.setReq_count(adSlot.getReq_count());
                adInfo.setRty_cn(adSlot.getRty_cn());
                unionFullScreenAd.setAdInfo(adInfo);
                UnionAdTracker.fill(adInfo);
                adInfo.setRep_time(0);
                if (!preTask) {
                    UnionAdTracker.show(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(unionFullScreenAd);
                }
                BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功");
                if (backupListener != null) {
                    backupListener.await();
                }
            }

            @Override
            public void onADOpened() {
                exposureTime = System.currentTimeMillis();
                if (unionFullScreenAd.getAdInteractionListener() != null) {
                    unionFullScreenAd.getAdInteractionListener().onAdShow();
                }
                // Cancels a timer left from an earlier open so that only one timer increments
                // downTime.
                if (cdt != null) {
                    cdt.cancel();
                }
                // 每秒累加一次已观看的秒数
                cdt = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                    @Override
                    public void onTick(long l) {
                        downTime++;
                        BLogger.d("UAD_LOG", "downTime=" + downTime);
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                cdt.start();
            }

            @Override
            public void onADExposure() {
                UnionAdTracker.impress(unionFullScreenAd.getAdInfo());
            }

            @Override
            public void onADClicked() {
                if (unionFullScreenAd.getAdInteractionListener() != null) {
                    unionFullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(unionFullScreenAd.getAdInfo());
                if (unionFullScreenAd.getAdInfo() != null && unionFullScreenAd.getAdInfo().isApp()) {
                    if (!downloadStarted) {
                        UnionAdTracker.downloadStart(unionFullScreenAd.getAdInfo());
                        registerInstallingApp(unionFullScreenAd.getAdInfo().getPackageName(), unionFullScreenAd.getAdInfo());
                        downloadStarted = true;
                    }
                }
            }

            @Override
            public void onADClosed() {
                // The interaction listener receives onVideoComplete, then onRewardVerify, then
                // onAdClose, in that order, and only when a listener is set.
                if (unionFullScreenAd.getAdInteractionListener() != null) {
                    unionFullScreenAd.getAdInteractionListener().onVideoComplete();
                    boolean isReward = true;
                    if (unionFullScreenAd.getAdInfo() != null) {
                        // The duration is in milliseconds and is converted to seconds; 0 or less
                        // means 30. For example, a 15000 ms video with downTime 16 gives 16 >=
                        // 15.0, so the reward is granted; with downTime 12 it is not.
                        double duration = unionFullScreenAd.getAdInfo().getDuration() > 0 ? unionFullScreenAd.getAdInfo().getDuration() / 1000.0 : 30;
                        // 观看时长达到视频时长（未知时按30秒）即视为完成
                        isReward = downTime >= duration;
                    }
                    BLogger.d("UAD_LOG", "isReward=" + isReward);
                    unionFullScreenAd.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                    unionFullScreenAd.getAdInteractionListener().onAdClose();
                }
                // Stops the timer and resets downTime to 0, so a later open of the same listener
                // counts from zero.
                if (cdt != null) {
                    cdt.cancel();
                    cdt = null;
                    downTime = 0;
                }
                // Complete, exposure duration and close are reported on every close, whatever
                // isReward was.
                UnionAdTracker.complete(unionFullScreenAd.getAdInfo());
                UnionAdTracker.exposure(unionFullScreenAd.getAdInfo(), System.currentTimeMillis() - exposureTime);
                UnionAdTracker.close(unionFullScreenAd.getAdInfo());

                List<Long> ids = new ArrayList<>();
                ids.add(adSlot.getSlotId());
                // As with the reward ads, each close triggers a waterfall video preload for this
                // slot.
                AdManager.get().preLoadWfVideoAd(0L, ids);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                // Any exception thrown while logging, tracking or notifying is caught and ignored,
                // so it does not propagate back into the SDK callback.
                try {
                    BLogger.e("UAD_LOG", "请求GDT全屏视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + preTask);
                    if (preTask) {
                        PreUnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    } else {
                        UnionAdTracker.error(adSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    if (backupListener != null && !backupListener.isCallError()) {
                        backupListener.onBackupList("gdt");
                    } else {

                        if (listener != null) {
                            listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        unionFullScreenAd.setUnifiedInterstitialAD(interstitialAD);
        // Full-screen videos play with sound.
        interstitialAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
        // Loads in full-screen mode. showFullScreenVideoAd later displays the ad on a given
        // activity.
        interstitialAD.loadFullScreenAD();
    }

    /**
     * Displays a loaded full-screen ad on the given activity. A null ad is reported to the tracker
     * as not shown.
     */
    public static void showFullScreenVideoAd(final UnifiedInterstitialAD UnifiedInterstitialAD, Activity activity) {
        if (UnifiedInterstitialAD != null) {
            UnifiedInterstitialAD.showFullScreenAD(activity);
        } else {
            UnionAdTracker.noShowRewardVideoAd(null, "gdt");
        }
    }
}
