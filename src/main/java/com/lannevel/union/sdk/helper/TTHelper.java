/*
 * Adapts the TTAdSdk library to this union ad layer. initSdk must succeed first and set sInit;
 * most fetch methods check that flag, build an AdSlot from a UnionAdSlot, load one ad format
 * through a TTAdNative made for the current activity, and wrap each returned ad with an AdInfo
 * copied from the slot. Results go to the caller's listener, or for some formats to a
 * BackupListener that can take over a failure. Requests, fills, drops, shows and errors are
 * reported to UnionAdTracker or PreUnionAdTracker, and a static map lets installFinish report app
 * installs that started from an ad.
 */
package com.lannevel.union.sdk.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionBannerAdImpl;
import com.lannevel.union.sdk.model.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.model.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.model.UnionSplashAdImpl;
import com.lannevel.union.sdk.tracker.PreUnionAdTracker;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * All members are static, so the init flag and the install map are shared by every caller in the
 * process.
 */
public class TTHelper {
    /**
     * Becomes true only after TTAdSdk.init returns without throwing; once true, initSdk does
     * nothing more, and while false the guarded fetch methods fail at once with listener code
     * 60006.
     */
    private static boolean sInit = false;
    /**
     * Maps a package name to the AdInfo of the ad that started that app's install; created on the
     * first registerInstallingApp and drained entry by entry by installFinish.
     */
    private static WeakHashMap<String, AdInfo> installedApks;

    //初始化
    public static void initSdk(Context context, String appId, boolean isDebug, boolean useDirectDownload) {
        // An empty or null appId, or an earlier successful init, makes the call a silent no-op, so
        // repeated calls cannot initialise the SDK twice.
        if (TextUtils.isEmpty(appId) || sInit) {
            return;
        }
        // Fallback text for the failure report when the thrown exception carries no message.
        String error = "";
        try {
            // The two configs differ only in the argument to directDownloadNetworkType (the
            // networks that download at once; none when direct download is off); every other
            // builder setting must be kept the same in both branches.
            TTAdConfig config = useDirectDownload ?
                    new TTAdConfig.Builder()
                            .appId(appId)
                            .appName(getAppName(context))
                            .useTextureView(true)
                            .titleBarTheme(1)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .debug(isDebug)
                            .directDownloadNetworkType(4, 3)
                            .supportMultiProcess(false)
                            .build() :
                    new TTAdConfig.Builder()
                            .appId(appId)
                            .appName(getAppName(context))
                            .useTextureView(true)
                            .titleBarTheme(1)
                            .allowShowNotify(true)
                            .allowShowPageWhenScreenLock(true)
                            .debug(isDebug)
                            .directDownloadNetworkType()
                            .supportMultiProcess(false)
                            .build();
            // sInit is set only after this call returns, so a throw here leaves the flag false and
            // a later initSdk call tries again.
            TTAdSdk.init(context, config);
            sInit = true;
            // Reports the outcome to the tracker under the "tt" key, 1 here on success and 0 in
            // the catch below together with the exception message.
            UnionAdTracker.init("tt", 1, "");
            BLogger.d("UAD_LOG", "头条SDK初始化成功");
        } catch (Exception e) {
            // The catch covers both building the config and TTAdSdk.init, so a failure in either
            // is reported with 0 and leaves sInit false.
            UnionAdTracker.init("tt", 0, e.getMessage() == null ? error : e.getMessage());
            BLogger.e("UAD_LOG", "头条SDK初始化失败");
            e.printStackTrace();
        }
    }

    //头条广告 - 开屏
    public static void fetchSplashAd(UnionAdSlot unionAdSlot,
                                     final UnionSplashAd.UnionSplashAdListener listener, final long timeout, final int reqCount) {
        // A null slot or an uninitialised SDK ends the request before any load; the listener
        // always gets 60006, while the tracker gets 60001 when init succeeded (so the slot was
        // null) and 60006 otherwise, with slot id 0 for a null slot.
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求TT开屏广告错误");
            }
            UnionAdTracker.error(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求TT开屏广告错误60006");
            return;
        }
        // Reported once per request before the load starts, ahead of any fill, drop or error
        // report from the callbacks below.
        UnionAdTracker.realSlot(unionAdSlot, "tt");

        // Splash requests ask for a fixed 1242 by 1863 image and allow deep links; only the unit
        // id comes from the slot.
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1242, 1863)
                .build();

        // The loader is bound to whichever activity UnionActivityUtils reports as current at call
        // time; the debug log below records whether that activity was null.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        BLogger.d("UAD_LOG", "tt loadSplashAd:unitId=" + mAdSlot.getCodeId() + "timeout="+timeout+(UnionActivityUtils.getInstance().getCurrentActivity()==null));
        // The timeout is narrowed to int and passed to the SDK as its load timeout; results come
        // back only through this listener.
        mTTAdNative.loadSplashAd(mAdSlot, new TTAdNative.SplashAdListener() {
            // Start time captured when the listener is built, just before the load call; every
            // callback passes it to splashTime so the wait is recorded whatever the outcome.
            private long sp_t = System.currentTimeMillis();

            @Override
            public void onError(int errCode, String errMsg) {
                UnionAdTracker.splashTime(sp_t);
                UnionAdTracker.error(unionAdSlot, "tt", 60007, errCode + ":" + errMsg);
                BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + errCode + " : " + errMsg);
                // The listener hears the failure only when
                // UnionSplashAdImpl.incrementAndGet(reqCount) returns true; the timeout and
                // empty-result paths below go through the same call with the same reqCount.
                if (listener != null && UnionSplashAdImpl.incrementAndGet(reqCount)) {
                    listener.onError(errCode, errMsg);
                }
            }

            @Override
            public void onTimeout() {
                UnionAdTracker.splashTime(sp_t);
                // Unlike onError, no tracker error is reported on timeout; only the wait time is
                // recorded before the gated listener call.
                if (listener != null && UnionSplashAdImpl.incrementAndGet(reqCount)) {
                    listener.onTimeout();
                }
                BLogger.e("UAD_LOG", "请求TT开屏广告超时 timeout = " + timeout);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                UnionAdTracker.splashTime(sp_t);
                // A null ad is tracked as 60008 and then handled like an error, behind the same
                // incrementAndGet gate, with -1 as the listener code.
                if (ttSplashAd == null) {
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT开屏广告无返回数据");
                    if (listener != null && UnionSplashAdImpl.incrementAndGet(reqCount)) {
                        listener.onError(-1, "请求TT开屏广告无返回数据");
                    }
                    return;
                }
                // The AdInfo starts from the SDK ad and the slot ids, then takes the slot's app
                // and web info, cpm and waterfall sort and switch; unlike the other formats no
                // origin is set here.
                AdInfo adInfo = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ttSplashAd);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                adInfo.setCpm(unionAdSlot.getCpm());
                adInfo.setWf_sort(unionAdSlot.getWf_sort());
                adInfo.setWf_switch(unionAdSlot.getWf_switch());
                adInfo.setUnitId(unionAdSlot.getUnitId());
                UnionSplashAd unionSplashAd = new UnionSplashAdImpl(ttSplashAd, adInfo);
                // The fill is tracked before the race check, so an ad that is then dropped still
                // counts as filled.
                UnionAdTracker.fill(adInfo);
                // When getAndSetRaced(1) returns 1 the ad is reported as dropped and never reaches
                // the listener; any other return value delivers it through onLoad.
                if (UnionSplashAdImpl.getAndSetRaced(1) == 1) {
                    UnionAdTracker.drop(adInfo);
                    BLogger.d("UAD_LOG", "请求TT开屏广告丢弃 cpm=" + unionSplashAd.getAdInfo().getCpm());
                } else {
                    if (listener != null) {
                        listener.onLoad(unionSplashAd);
                    }
                    BLogger.d("UAD_LOG", "请求TT开屏广告成功 cpm=" + unionSplashAd.getAdInfo().getCpm());
                }
            }
        }, (int) timeout);
    }

    //头条广告 信息流广告
    public static void fetchFeedAd(UnionAdSlot unionAdSlot, UnionFeedAd.UnionFeedAdListener listener, BackupListener backupListener, String extra, boolean isBuff) {
        // Same guard as the splash path: the listener always gets 60006 and the tracker gets 60001
        // or 60006 depending on whether init succeeded.
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求TT信息流广告错误");
            }
            UnionAdTracker.error(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求TT信息流广告错误 60006");
            return;
        }
        BLogger.d("UAD_LOG", "请求TT信息流广告 adCount = " + unionAdSlot.getAdCount());
        BLogger.d("UAD_LOG", "请求TT信息流广告 unitId = " + unionAdSlot.getUnitId());
        // Slot type 1 picks the self-rendered loader; any other value, including 0, uses the
        // template loader, the only one of the two that takes the backup listener and isBuff.
        if (unionAdSlot.getSlotType() == 1) {
            //自渲染广告
            fetchNativeFeedAd(unionAdSlot, listener, extra);
        } else {
            //模版广告
            fetchExpressFeedAd(unionAdSlot, listener, backupListener, extra, isBuff);
        }


    }

    //头条广告 信息流广告模版
    private static void fetchExpressFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener,
                                           final BackupListener backupListener, final String extra, final boolean isBuff) {

        // A width of 0 falls back to the screen width in dp from the tool's context, for example
        // 360.5 on a 1080-pixel screen at density 3; the height is passed through as is, even when
        // 0.
        float expressViewWidth = unionAdSlot.getExpressViewWidth() == 0 ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        float expressViewHeight = unionAdSlot.getExpressViewHeight();
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)//期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build();
        // This private method does no null or init check of its own and relies on fetchFeedAd
        // having done it.
        UnionAdTracker.realSlot(unionAdSlot, "tt");

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadNativeExpressAd(mAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                // If a backup listener exists and isCallError() is false, the failure is handed to
                // it with the "tt" key and the caller's listener is not told; otherwise the
                // listener gets the SDK error code. The tracker error is reported either way.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("tt");
                } else {
                    if (listener != null) {
                        listener.onError(errCode, errMsg);
                    }
                }
                UnionAdTracker.error(unionAdSlot, "tt", 60007, errCode + ":" + errMsg);
                BLogger.e("UAD_LOG", "请求TT信息流模版广告失败 " + errCode + " : " + errMsg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Each returned template ad becomes one UnionFeedAdImpl with its own AdInfo,
                // parsed with type 0, and one fill report; the whole batch reaches the listener in
                // a single onLoad.
                if (list != null && list.size() != 0) {
                    List<UnionFeedAd> unionAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo adInfo = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, list.get(i));
                        // The extra argument is stored as the AdInfo origin; every format except
                        // splash does the same.
                        adInfo.setOrigin(extra);

                        adInfo.setAppInfo(unionAdSlot.getAppInfo());
                        adInfo.setWebInfo(unionAdSlot.getWebInfo());
                        adInfo.setTemplate(unionAdSlot.getTemplate());
                        // The AdInfo keeps the slot's own width, so a 0 width stays 0 here even
                        // though the request above used the screen-width fallback.
                        adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                        adInfo.setCpm(unionAdSlot.getCpm());
                        adInfo.setWf_switch(unionAdSlot.getWf_switch());
                        adInfo.setWf_sort(unionAdSlot.getWf_sort());
                        adInfo.setValid_time(unionAdSlot.getValid_time());

                        // isBuff and the slot are passed into the wrapper only on this template
                        // path; the self-rendered path below uses the two-argument constructor.
                        UnionFeedAd unionFeedAd = new UnionFeedAdImpl(list.get(i), adInfo,isBuff,unionAdSlot);
                        // With no listener the ads are still built and tracked as filled, but the
                        // list stays empty and is never delivered.
                        if (listener != null) {
                            unionAds.add(unionFeedAd);
                        }
                        UnionAdTracker.fill(adInfo);
                        BLogger.d("UAD_LOG", "请求TT信息流模版广告成功 " + unionFeedAd.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(unionAds);
                    }
                } else {
                    // A null or empty list takes the same backup-or-error route as onError, with
                    // -1 as the listener code and 60008 for the tracker.
                    if (backupListener != null && !backupListener.isCallError()) {
                        backupListener.onBackupList("tt");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求TT信息流模版广告无返回数据");
                        }
                    }
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信息流模版广告无返回数据");
                }
            }
        });

    }

    //头条广告 信息流广告自渲染
    private static void fetchNativeFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final String extra) {

        // Self-rendered feed requests set no template view size, only a 640 by 320 image and the
        // slot's ad count.
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(unionAdSlot.getAdCount())
                .build();

        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadFeedAd(mAdSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                // This path has no backup listener, so every load error goes straight to the
                // caller's listener.
                if (listener != null) {
                    listener.onError(errCode, errMsg);
                }
                UnionAdTracker.error(unionAdSlot, "tt", 60007, errCode + ":" + errMsg);
                BLogger.e("UAD_LOG", "请求TT信息流自渲染广告失败 " + errCode + " : " + errMsg);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {

                if (list != null && list.size() != 0) {
                    List<UnionFeedAd> unionAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Uses the parse overload without a type argument and, unlike the template
                        // path, copies no cpm, waterfall or valid time fields into the AdInfo.
                        AdInfo adInfo = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i));
                        adInfo.setOrigin(extra);
                        adInfo.setAppInfo(unionAdSlot.getAppInfo());
                        adInfo.setWebInfo(unionAdSlot.getWebInfo());
                        adInfo.setTemplate(unionAdSlot.getTemplate());
                        adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                        UnionFeedAd unionFeedAd = new UnionFeedAdImpl(list.get(i), adInfo);
                        if (listener != null) {
                            unionAds.add(unionFeedAd);
                        }
                        UnionAdTracker.fill(adInfo);
                        BLogger.d("UAD_LOG", "请求TT信息流自渲染广告成功 " + unionFeedAd.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(unionAds);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                    }
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信息流自渲染广告无返回数据");
                }
            }
        });
    }

    /**
     * Loads one full-screen video; isBuff sends errors to PreUnionAdTracker and skips the show
     * report on load, while the backup listener can take over any failure.
     */
    public static void fetchFullScreenAd(
            UnionAdSlot unionAdSlot,
            final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
            final BackupListener backupListener, final String extra, final boolean isBuff) {

        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求TT全屏视频广告错误");
            }

            // Buffered requests report the guard failure to PreUnionAdTracker and others to
            // UnionAdTracker, with the same 60001 or 60006 choice as the other guards.
            if (isBuff) {
                PreUnionAdTracker.error(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            } else {
                UnionAdTracker.error(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT全屏视频广告错误60006 isBuff:" + isBuff);
            return;
        }
        // Forces the slot to ask for exactly one ad; this changes the caller's slot object, so the
        // new count stays on it after the call.
        unionAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT全屏视频广告 unitId = " + unionAdSlot.getUnitId() + " isBuff:" + isBuff);
        // Slot orientation 0 maps to 2 for the SDK and any other value to 1; image and template
        // sizes are fixed at 1080 by 1920.
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(unionAdSlot.getOrientation() == 0 ? 2 : 1)
                .build();
        // The request is always reported to UnionAdTracker, even for buffered requests whose
        // errors go to PreUnionAdTracker.
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadFullScreenVideoAd(mAdSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                // Backup routing comes before error tracking here; the reward path tracks first
                // and routes second, with the same end result.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("tt");
                } else {
                    if (listener != null) {
                        listener.onError(errCode, errMsg);
                    }
                }
                if (isBuff) {
                    PreUnionAdTracker.error(unionAdSlot, "tt", 60007, errCode + ":" + errMsg);
                } else {
                    UnionAdTracker.error(unionAdSlot, "tt", 60007, errCode + ":" + errMsg);
                }

                BLogger.e("UAD_LOG", "请求TT全屏视频广告失败 " + errCode + " : " + errMsg + " isBuff:" + isBuff);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A null ad is tracked as 60008 first, then passed to the backup listener or
                // reported to the caller as -1, as in onError.
                if (ttFullScreenVideoAd == null) {
                    BLogger.e("UAD_LOG", "请求TT全屏视频广告无返回数据 isBuff:" + isBuff);
                    if (isBuff) {
                        PreUnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    } else {
                        UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }
                    if (backupListener != null && !backupListener.isCallError()) {
                        backupListener.onBackupList("tt");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求TT全屏视频广告无返回数据 isBuff:" + isBuff);
                        }
                    }
                    return;
                }

                AdInfo adInfo = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ttFullScreenVideoAd);
                adInfo.setOrigin(extra);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                adInfo.setCpm(unionAdSlot.getCpm());
                adInfo.setValid_time(unionAdSlot.getValid_time());
                adInfo.setWf_switch(unionAdSlot.getWf_switch());
                adInfo.setWf_sort(unionAdSlot.getWf_sort());
                // Marks the AdInfo with is_fs "1"; the reward path sets no such field.
                adInfo.setIs_fs("1");

                // Measured from the slot's start fetch time, for example 350 when fetching began
                // at 1000 and the ad arrives at 1350, in System.currentTimeMillis units.
                adInfo.setRep_time(System.currentTimeMillis() - unionAdSlot.getStartFetchTime()); //设置广告加载耗时
                adInfo.setReq_count(unionAdSlot.getReq_count()); //设置广告请求数
                adInfo.setRty_cn(unionAdSlot.getRty_cn()); //设置广告重试数

                // The wrapper holds the same AdInfo object that the next lines report and then
                // modify.
                UnionFullScreenAdImpl fullScreenAd = new UnionFullScreenAdImpl(ttFullScreenVideoAd, adInfo);
                UnionAdTracker.fill(adInfo);
                // Reset to 0 right after the fill report, so only the fill event carries the load
                // time and later reports built from this AdInfo see 0.
                adInfo.setRep_time(0);
                // Non-buffered loads are tracked as shown as soon as they load; buffered ones get
                // no show report here.
                if (!isBuff) {

                    UnionAdTracker.show(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(fullScreenAd);
                }
                BLogger.d("UAD_LOG", "请求TT全屏视频广告成功");
                // The backup listener's await() runs only after a successful delivery, never on
                // the failure paths.
                if (backupListener != null) {
                    backupListener.await();
                }
            }

            // Cache completion triggers nothing; the ad is handed over in onFullScreenVideoAdLoad.
            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    /**
     * Mirrors fetchFullScreenAd for reward videos, with the same isBuff tracking split, forced
     * single ad count and backup routing.
     */
    public static void fetchRewardAd(UnionAdSlot unionAdSlot,
                                     final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                     final BackupListener backupListener, final String extra, final boolean isBuff) {

        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求TT激励视频广告错误");
            }
            if (isBuff) {
                PreUnionAdTracker.error(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            } else {
                UnionAdTracker.error(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT激励视频广告错误60006");
            return;
        }

        unionAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT激励视频广告 unitId=" + unionAdSlot.getUnitId());
        // The reward name, amount and user id are sent as empty or 0, so nothing reward-specific
        // comes from the slot; orientation maps 0 to 2 and other values to 1, as for full screen.
        AdSlot mAdSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("")  //激励视频奖励项名称
                .setRewardAmount(0) //激励视频奖励项数量
                .setUserID("")
                .setOrientation(unionAdSlot.getOrientation() == 0 ? 2 : 1)
                .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadRewardVideoAd(mAdSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                // The error is logged and tracked before the backup listener or the caller is
                // told.
                BLogger.e("UAD_LOG", "请求TT激励视频广告失败 " + errCode + " : " + errMsg);
                if (isBuff) {
                    PreUnionAdTracker.error(unionAdSlot, "tt", 60007, errCode + ":" + errMsg);
                } else {
                    UnionAdTracker.error(unionAdSlot, "tt", 60007, errCode + ":" + errMsg);
                }

                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("tt");
                } else {
                    if (listener != null) {
                        listener.onError(errCode, errMsg);
                    }
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd mttRewardVideoAd) {
                // A null ad goes to the backup or the caller before it is tracked as 60008, the
                // reverse of the full-screen order.
                if (mttRewardVideoAd == null) {
                    if (backupListener != null && !backupListener.isCallError()) {
                        backupListener.onBackupList("tt");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求TT激励视频广告无返回数据");
                        }
                    }
                    if (isBuff) {
                        PreUnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    } else {
                        UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT激励视频广告无返回数据");

                    return;
                }
                AdInfo adInfo = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), mttRewardVideoAd);
                adInfo.setOrigin(extra);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());

                adInfo.setCpm(unionAdSlot.getCpm());
                adInfo.setWf_switch(unionAdSlot.getWf_switch());
                adInfo.setWf_sort(unionAdSlot.getWf_sort());
                adInfo.setValid_time(unionAdSlot.getValid_time());

                // Same load-time rule as full screen: computed for the fill report, then zeroed
                // right after it.
                adInfo.setRep_time(System.currentTimeMillis() - unionAdSlot.getStartFetchTime()); //设置广告加载耗时
                adInfo.setReq_count(unionAdSlot.getReq_count()); //设置广告请求数
                adInfo.setRty_cn(unionAdSlot.getRty_cn()); //设置广告重试数

                UnionRewardAdImpl rewardAd = new UnionRewardAdImpl(mttRewardVideoAd, adInfo);
                UnionAdTracker.fill(adInfo);
                adInfo.setRep_time(0);
                // As for full screen, only non-buffered loads are tracked as shown on load.
                if (!isBuff) {
                    UnionAdTracker.show(adInfo);
                }
                if (listener != null) {
                    listener.onLoad(rewardAd);
                }
                BLogger.d("UAD_LOG", "请求TT激励视频广告成功");
                if (backupListener != null) {
                    backupListener.await();
                }
            }

            // Like the full-screen cache callback, this does nothing.
            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    //头条广告 视频流广告
    public static void fetchDrawVideoAd(UnionAdSlot unionAdSlot, List<UnionDrawVideoAd> adList, UnionDrawVideoAd.UnionDrawVideoAdListener listener, String extra) {
        // Same guard as the other entry points; adList is left untouched when the guard fails.
        if (unionAdSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60006, "请求TT视频流广告错误");
            }
            UnionAdTracker.error(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "tt", sInit ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求TT视频流广告错误 60006");
            return;
        }
        BLogger.d("UAD_LOG", "请求TT视频流广告 adCount = " + unionAdSlot.getAdCount());
        // Slot type 1 picks self-rendered draw ads and any other value template draw ads; both put
        // results either in the listener's list or in adList.
        if (unionAdSlot.getSlotType() == 1) {
            fetchNativeDrawVideoAd(unionAdSlot, adList, listener, extra);
        } else {
            fetchExpressDrawVideoAd(unionAdSlot, adList, listener, extra);
        }

    }

    //自渲染视频流
    private static void fetchNativeDrawVideoAd(final UnionAdSlot unionAdSlot,
                                               final List<UnionDrawVideoAd> adList,
                                               final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String extra) {
        // Asks for 1080 by 1920 images and the slot's ad count; no template size is set on this
        // path.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setAdCount(unionAdSlot.getAdCount())
                .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (listener != null) {
                    listener.onError(errCode, errMsg);
                }
                UnionAdTracker.error(unionAdSlot, "tt", 60007, errCode + ":" + errMsg);
                BLogger.e("UAD_LOG", "请求TT视频流自渲染广告失败 " + errCode + " : " + errMsg);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> list) {
                if (list != null && !list.isEmpty()) {
                    List<UnionDrawVideoAd> unionDrawVideoAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo adInfo = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i));
                        adInfo.setOrigin(extra);
                        adInfo.setAppInfo(unionAdSlot.getAppInfo());
                        adInfo.setWebInfo(unionAdSlot.getWebInfo());
                        UnionDrawVideoAd unionDrawVideoAd = new UnionDrawVideoAdImpl(list.get(i), adInfo);
                        // A listener takes precedence and gets the ad in its own list, leaving
                        // adList alone; only with no listener is the ad appended to the caller's
                        // adList, and with neither it is tracked but kept nowhere.
                        if (listener != null) {
                            unionDrawVideoAds.add(unionDrawVideoAd);
                        } else if (adList != null) {
                            adList.add(unionDrawVideoAd);
                        }
                        UnionAdTracker.fill(adInfo);
                        // Draw ads are tracked as filled and as shown together at load time, for
                        // every ad in the batch.
                        UnionAdTracker.show(adInfo);
                        BLogger.d("UAD_LOG", "请求TT视频流自渲染广告成功 " + unionDrawVideoAd.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(unionDrawVideoAds);
                    }
                } else {
                    // Without a listener an empty result shows up only in the tracker and the log;
                    // adList is not changed.
                    if (listener != null) {
                        listener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                    }
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT视频流自渲染广告无返回数据");
                }
            }
        });
    }

    //模版渲染视频流
    private static void fetchExpressDrawVideoAd(final UnionAdSlot unionAdSlot,
                                                final List<UnionDrawVideoAd> adList,
                                                final UnionDrawVideoAd.UnionDrawVideoAdListener listener,
                                                final String extra) {
        // Template draw requests fix the template size at 1080 by 1920 instead of using the slot's
        // sizes, which are only copied into each AdInfo below.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId()) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080, 1920) //期望模板广告view的size,单位dp
                .setAdCount(unionAdSlot.getAdCount())
                .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (listener != null) {
                    listener.onError(errCode, errMsg);
                }
                UnionAdTracker.error(unionAdSlot, "tt", 60007, errCode + ":" + errMsg);
                BLogger.e("UAD_LOG", "请求TT视频流模版广告失败 " + errCode + " : " + errMsg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list != null && !list.isEmpty()) {
                    List<UnionDrawVideoAd> unionDrawVideoAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Parses with type 3, where the template feed and banner paths use 0.
                        AdInfo adInfo = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 3, list.get(i));
                        adInfo.setOrigin(extra);
                        adInfo.setAppInfo(unionAdSlot.getAppInfo());
                        adInfo.setWebInfo(unionAdSlot.getWebInfo());
                        adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());

                        UnionDrawVideoAd unionDrawVideoAd = new UnionDrawVideoAdImpl(list.get(i), adInfo);
                        if (listener != null) {
                            unionDrawVideoAds.add(unionDrawVideoAd);
                        } else if (adList != null) {
                            adList.add(unionDrawVideoAd);
                        }
                        UnionAdTracker.fill(adInfo);
                        UnionAdTracker.show(adInfo);
                        BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + unionDrawVideoAd.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(unionDrawVideoAds);
                    }
                } else {
                    if (listener != null) {
                        listener.onError(-1, "请求TT视频流模版广告无返回数据");
                    }
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT视频流模版广告无返回数据");
                }
            }
        });
    }

    //头条广告 banner
    public static void fetchExpressBannerAd(final UnionAdSlot unionAdSlot, final UnionBannerAd.UnionBannerAdListener listener, final String extra) {
        // Same width fallback as the template feed: a width of 0 becomes the screen width in dp,
        // and the height comes from the slot unchanged.
        float expressViewWidth = unionAdSlot.getExpressViewWidth() == 0 ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        float expressViewHeight = unionAdSlot.getExpressViewHeight();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .setImageAcceptedSize(640, 320)
                .build();
        UnionAdTracker.realSlot(unionAdSlot, "tt");
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int errCode, String errMsg) {
                if (listener != null) {
                    listener.onError(errCode, errMsg);
                }
                UnionAdTracker.error(unionAdSlot, "tt", 60007, errCode + ":" + errMsg);
                BLogger.e("UAD_LOG", "请求TT banner模版广告失败 " + errCode + " : " + errMsg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list != null && list.size() != 0) {
                    List<UnionBannerAd> unionBannerAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Each banner is parsed with type 0 and wrapped before its slide interval
                        // is set, so the wrapper holds the same SDK object that then gets the
                        // 30000 interval.
                        AdInfo adInfo = AdInfo.parse(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, list.get(i));
                        adInfo.setOrigin(extra);
                        adInfo.setAppInfo(unionAdSlot.getAppInfo());
                        adInfo.setWebInfo(unionAdSlot.getWebInfo());
                        adInfo.setTemplate(unionAdSlot.getTemplate());
                        adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                        UnionBannerAd unionBannerAd = new UnionBannerAdImpl(list.get(i), adInfo);
                        list.get(i).setSlideIntervalTime(30000);
                        if (listener != null) {
                            unionBannerAds.add(unionBannerAd);
                        }
                        UnionAdTracker.fill(adInfo);
                        BLogger.d("UAD_LOG", "请求banner模版广告成功 " + unionBannerAd.toString());
                    }

                    if (listener != null) {
                        listener.onLoad(unionBannerAds);
                    }
                } else {
                    // No backup listener on this path; an empty list is reported to the listener
                    // as -1 and to the tracker as 60008.
                    if (listener != null) {
                        listener.onError(-1, "请求banner模版广告无返回数据");
                    }
                    UnionAdTracker.error(unionAdSlot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT banner模版广告无返回数据");
                }
            }
        });
    }


    /**
     * 获取APP应用名称
     *
     * @param context 上下文
     * @return APP应用名称
     */
    private static String getAppName(Context context) {
        // Starts empty so that any failure in the lookup below leaves an empty name instead of
        // throwing; initSdk passes whatever comes back straight to the SDK config.
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // Any exception from the package manager lookup or the cast is swallowed, leaving the
            // empty default.
            appName = (String) packageManager.getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {

        }
        return appName;
    }

    /**
     * 计算屏幕宽度(dp)，context为空时返回640
     */
    private static float getScreenWidthDp(Context context) {
        if (context == null) {
            return 640;
        }
        // A density of 0 or below is treated as 1, so the pixel width is then used as the dp width
        // instead of dividing by zero.
        float md = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 but returns a float without truncating, so 1080 pixels at density 3 gives 360.5
        // rather than 360.
        float widthDp = (context.getResources().getDisplayMetrics().widthPixels /
                (md > 0F ? md : 1F)) + 0.5F;
        return widthDp;
    }

    public static void registerInstallingApp(String packageName, AdInfo adInfo) {
        // Ignores an empty package name or a null AdInfo; registering the same package again
        // replaces the earlier AdInfo, so only the latest ad is reported on install.
        if (TextUtils.isEmpty(packageName) || adInfo == null) {
            return;
        }

        // The map is created lazily on the first valid registration.
        if (installedApks == null) {
            installedApks = new WeakHashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进TT安装监听队列 " + packageName);
        installedApks.put(packageName, adInfo);
    }

    /**
     * Returns true only when the package was registered; the entry is removed before reporting, so
     * a second call for the same package returns false and reports nothing.
     */
    public static boolean installFinish(String packageName) {
        // With no map yet, or an empty one, nothing can match and the lookup is skipped.
        if (installedApks == null || installedApks.size() == 0) {
            return false;
        }
        AdInfo adInfo = installedApks.remove(packageName);
        if (adInfo != null) {
            BLogger.d("UAD_LOG", "安装TT广告事件上报 " + packageName);
            UnionAdTracker.installed(adInfo);
            return true;
        }
        return false;
    }
}
