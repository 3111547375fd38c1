/*
 * Connects the Sigmob ad SDK to the union ad layer. It runs a one-time SDK start from an
 * "appId&appKey" string, then loads rewarded and full-screen (interstitial) video ads and wraps
 * each in a Union*Impl object that the caller later shows. Both fetch methods check sInit first
 * and fail fast if it is not set. Otherwise they attach a per-fetch listener that builds an AdInfo
 * on load success and reuses it for every later tracker report. A load error goes to
 * backupListener, so the next source can be tried, unless that listener has already called error;
 * in that case it goes to the caller's listener. The static exposureTime is shared by both ad
 * types: it is stamped when play starts and read when the ad closes.
 */
package com.lannevel.union.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.PreUnionAdTracker;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.WeakHashMap;

public class SigmobHelper {

    /**
     * Set to true only after the SDK has started with both parts of the key, and never reset. Both
     * fetch methods refuse to load while it is false.
     */
    private static boolean sInit = false;
    /**
     * Wall-clock millis of the most recent play start of either ad type. Close callbacks subtract
     * it to get the exposure duration.
     */
    private static long exposureTime = 0L;
    /**
     * Maps a URL to its ad info. Created lazily on first registration, and its keys are weakly
     * held.
     */
    private static WeakHashMap<String, AdInfo> installedApks = null;


    //初始化Sigmob
    public static void initSdk(Context application, String appKeys, boolean debug) {
        // Does nothing after a successful start or when the string is empty. Later calls are
        // therefore ignored once sInit is true.
        if (!sInit && !TextUtils.isEmpty(appKeys)) {
            String[] split = appKeys.split("&");
            // The split must yield exactly two parts. For "123&abc", appId is "123" and appKey is
            // "abc". For "123&", split drops the trailing empty string and returns one part, so
            // nothing happens and no tracker init is sent. "&abc" yields two parts with an empty
            // appId, which takes the failure branch.
            if (split != null && split.length == 2) {
                String appId = split[0];
                String appKey = split[1];
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                    BLogger.d("UAD_LOG", "Sigmob广告SDK初始化成功");

                    WindAds.sharedAds();
                    WindAds windAds = WindAds.sharedAds();

                    WindAdOptions options = new WindAdOptions(appId, appKey, true);
                    windAds.startWithOptions(application, options);
                    windAds.setDebugEnable(debug);
                    sInit = true;
                } else {
                    BLogger.d("UAD_LOG", "Sigmob广告SDK初始化失败, appKey不能为空");
                }

                // Reached only when the split gave two parts. It reports 1 if the start succeeded
                // and 0 if either part was empty.
                UnionAdTracker.init("smb", sInit ? 1 : 0, "");
            }
        }
    }


    /**
     * 注册一个在安装中的APK
     */
    public static void registerInstallingApp(String url, AdInfo adInfo) {
        // Ignores an empty URL or a null adInfo. Registering the same URL again replaces the
        // earlier entry.
        if (!TextUtils.isEmpty(url) && adInfo != null) {
            if (installedApks == null) {
                installedApks = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进GDT安装监听队列 " + url);
            installedApks.put(url, adInfo);
        }
    }

    /**
     * 拉取并缓冲一条Sigmob的激励视频广告
     *
     * @param unionAdSlot                 UnionAdSlot - 广告配置
     * @param unionRewardVideoAdListener  UnionRewardVideoAdListener - 激励视频广告回调
     * @param backupListener              BackupListener - 用于串行后面的广告顺序调用的监听
     * @param fromTag                     广告来源信息
     * @param isBuff                      是否是缓冲调用
     */
    public static void fetchRewardAd(final UnionAdSlot unionAdSlot,
                                     final UnionRewardVideoAd.UnionRewardVideoAdListener unionRewardVideoAdListener,
                                     final BackupListener backupListener,
                                     final String fromTag,
                                     final boolean isBuff) {
        // The listener always gets 60001 here. The tracker gets 60006 whenever the SDK is not
        // started (even if the slot is also null), and gets 60001 only for a null slot after a
        // successful start. Slot id 0 is reported when there is no slot.
        if (unionAdSlot == null || !sInit) {
            if (unionRewardVideoAdListener != null) {
                unionRewardVideoAdListener.onError(60001, "请求Sigmob激励视频广告错误");
            }
            if (isBuff) {
                PreUnionAdTracker.error(unionAdSlot != null ? unionAdSlot.getSlotId() : 0, "smb", !sInit ? 60006 : 60001, "");
            } else {
                UnionAdTracker.error(unionAdSlot != null ? unionAdSlot.getSlotId() : 0, "smb", !sInit ? 60006 : 60001, "");
            }

            BLogger.e("UAD_LOG", "请求Sigmob激励视频广告错误 60001");
            return;
        }

        // Recorded only after the guard passes, so rejected requests never count as real slot
        // requests.
        UnionAdTracker.realSlot(unionAdSlot, "smb");

        // The SDK object is a shared instance, so the listener set below is set again on every
        // fetch. It captures this fetch's slot, wrapper and listeners.
        WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        final WindRewardAdRequest windRequest = new WindRewardAdRequest(unionAdSlot.getUnitId(), null, null);
        // Keeps the SDK object and request together so a later show can pass both to
        // showRewardVideoAd.
        final UnionRewardAdImpl unionRewardAd = new UnionRewardAdImpl(windRewardedVideoAd, windRequest, "smb");

        windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {

            // Stays null until load success builds it. Tracker calls that arrive before then
            // receive null.
            private AdInfo adInfo = null;
            private boolean downloadStarted;

            @Override
            public void onVideoAdLoadSuccess(String s) {
                adInfo = new AdInfo(unionAdSlot.getSlotId(), unionAdSlot.getUnitId());
                adInfo.setSource("smb");
                adInfo.setOrigin(fromTag);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                adInfo.setCpm(unionAdSlot.getCpm());
                adInfo.setWf_switch(unionAdSlot.getWf_switch());
                adInfo.setWf_sort(unionAdSlot.getWf_sort());
                adInfo.setValid_time(unionAdSlot.getValid_time());
                // Response latency. For example, a fetch started at 1000 ms that loads at 1450 ms
                // gives 450.
                adInfo.setRep_time(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());

                // Tracker Rty_cn, Req_count
                adInfo.setReq_count(unionAdSlot.getReq_count());
                adInfo.setRty_cn(unionAdSlot.getRty_cn());

                unionRewardAd.setAdInfo(adInfo);
                //记录填充率
                UnionAdTracker.fill(adInfo);
                // Zeroed right after the fill report because the same AdInfo object is passed to
                // every later tracker call. Without this, the load latency would be sent again
                // with each of them.
                adInfo.setRep_time(0);
                //记录可以播放
                if (!isBuff) {
                    UnionAdTracker.show(adInfo);
                }

                if (unionRewardVideoAdListener != null) {
                    unionRewardVideoAdListener.onLoad(unionRewardAd);
                }
                BLogger.d("UAD_LOG", "请求Sigmob激励视频广告成功 " + s);
            }

            @Override
            public void onVideoAdPreLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "预加载Sigmob激励视频广告成功 " + s);
            }

            @Override
            public void onVideoAdPlayStart(String s) {
                // Stamps the wrapper's cache time onto the ad info at play start. This is skipped
                // if the load-success callback never ran.
                if (adInfo != null) {
                    unionRewardAd.getAdInfo().setCache_time(unionRewardAd.getCacheTime());
                }
                // Starts the exposure clock read by onVideoAdClosed. Because it is static, a play
                // start on another ad overwrites it.
                exposureTime = System.currentTimeMillis();
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdShow();
                }
                UnionAdTracker.impress(adInfo);
            }

            @Override
            public void onVideoAdPlayEnd(String s) {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onVideoComplete();
                }
                UnionAdTracker.complete(adInfo);
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String s) {
                UnionAdTracker.error(unionAdSlot, "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onVideoError();
                }
                BLogger.e("UAD_LOG", "播放Sigmob激励视频广告失败 " + windAdError.getErrorCode() + " : " + windAdError.getMessage());
            }

            @Override
            public void onVideoAdClicked(String s) {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(adInfo);
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
                // Reward is granted and reported only when the SDK says the video was completed.
                // Close and exposure are reported either way.
                if (windRewardInfo.isComplete()) {
                    if (unionRewardAd.getAdInteractionListener() != null) {
                        unionRewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    UnionAdTracker.reward(adInfo);
                }

                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdClose();
                }
                UnionAdTracker.close(adInfo);

                // 记录曝光时长
                UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String s) {
                if (isBuff) {
                    PreUnionAdTracker.error(unionAdSlot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                } else {
                    UnionAdTracker.error(unionAdSlot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }
                BLogger.e("UAD_LOG", "请求Sigmob激励视频广告失败 " + windAdError.getErrorCode() + " : " + windAdError.getMessage());
                // Hands control to the next ad source in the chain. The caller only sees the SDK
                // error code when there is no backup listener or it has already called error.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("smb");
                } else {
                    if (unionRewardVideoAdListener != null) {
                        unionRewardVideoAdListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                    }
                }
            }

            @Override
            public void onVideoAdPreLoadFail(String s) {
                BLogger.d("UAD_LOG", "预加载Sigmob激励视频广告失败 " + s);
            }
        });

        // Loads against whatever activity UnionActivityUtils currently tracks. Results arrive
        // through the listener set above.
        windRewardedVideoAd.loadAd(UnionActivityUtils.getInstance().getCurrentActivity(), windRequest);
    }


    /**
     * 显示Sigmob激励视频广告
     */
    public static void showRewardVideoAd(WindRewardedVideoAd mSigmob, WindRewardAdRequest request, Activity activity) {
        // Shows only when the SDK reports the placement as ready. A null SDK object, a null
        // request or an ad that is not ready is reported as a no-show.
        if (mSigmob != null && request != null && mSigmob.isReady(request.getPlacementId())) {
            mSigmob.show(activity, request);
        } else {
            UnionAdTracker.noShowRewardVideoAd(null, "smb");
        }
    }

    /**
     * 拉取并缓冲一条Sigmob的全屏视频广告
     *
     * @param unionAdSlot                   UnionAdSlot - 广告配置
     * @param unionFullScreenVideoAdListener UnionFullScreenVideoAdListener - 全屏视频广告回调
     * @param backupListener                BackupListener - 用于串行后面的广告顺序调用的监听
     * @param fromTag                       广告来源信息
     * @param isBuff                        是否是缓冲调用
     */
    public static void fetchFullScreenAd(final UnionAdSlot unionAdSlot,
                                         final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener unionFullScreenVideoAdListener,
                                         final BackupListener backupListener,
                                         final String fromTag,
                                         final boolean isBuff) {
        // Same fast-fail rules as the rewarded fetch: 60001 goes to the listener, and 60006 or
        // 60001 goes to the tracker depending on sInit.
        if (unionAdSlot == null || !sInit) {
            if (unionFullScreenVideoAdListener != null) {
                unionFullScreenVideoAdListener.onError(60001, "请求Sigmob全屏视频广告错误");
            }
            if (isBuff) {
                PreUnionAdTracker.error(unionAdSlot != null ? unionAdSlot.getSlotId() : 0, "smb", !sInit ? 60006 : 60001, "");
            } else {
                UnionAdTracker.error(unionAdSlot != null ? unionAdSlot.getSlotId() : 0, "smb", !sInit ? 60006 : 60001, "");
            }
            BLogger.e("UAD_LOG", "请求Sigmob全屏视频广告错误 60001");
            return;
        }

        UnionAdTracker.realSlot(unionAdSlot, "smb");

        // Despite its name, this holds the shared interstitial instance. It is used for
        // full-screen ads.
        WindInterstitialAd windRewardedVideoAd = WindInterstitialAd.sharedInstance();
        final WindInterstitialAdRequest windRequest = new WindInterstitialAdRequest(unionAdSlot.getUnitId(), null ,null);
        final UnionFullScreenAdImpl unionFullScreenVideoAd = new UnionFullScreenAdImpl(windRewardedVideoAd, windRequest, "smb");

        windRewardedVideoAd.setWindInterstitialAdListener(new WindInterstitialAdListener() {

            private AdInfo adInfo = null;
            private boolean downloadStarted;

            @Override
            public void onInterstitialAdLoadSuccess(String s) {
                adInfo = new AdInfo(unionAdSlot.getSlotId(), unionAdSlot.getUnitId());
                adInfo.setSource("smb");
                adInfo.setOrigin(fromTag);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                adInfo.setCpm(unionAdSlot.getCpm());
                adInfo.setWf_switch(unionAdSlot.getWf_switch());
                adInfo.setWf_sort(unionAdSlot.getWf_sort());
                adInfo.setValid_time(unionAdSlot.getValid_time());
                // Marks the info as full-screen, so its reports can be told apart from rewarded
                // ones built by fetchRewardAd.
                adInfo.setIs_fs("1"); //是全屏广告
                adInfo.setRep_time(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());

                // Tracker Rty_cn, Req_count
                adInfo.setReq_count(unionAdSlot.getReq_count());
                adInfo.setRty_cn(unionAdSlot.getRty_cn());

                unionFullScreenVideoAd.setAdInfo(adInfo);
                //记录填充率
                UnionAdTracker.fill(adInfo);
                // Cleared after the fill report for the same reason as in the rewarded path: later
                // tracker calls reuse this object.
                adInfo.setRep_time(0);
                //记录可以播放
                if (!isBuff) {
                    UnionAdTracker.show(adInfo);
                }

                if (unionFullScreenVideoAdListener != null) {
                    unionFullScreenVideoAdListener.onLoad(unionFullScreenVideoAd);
                }
                BLogger.d("UAD_LOG", "请求Sigmob激励视频广告成功 " + s);
                // Unlike the rewarded path, a successful full-screen load also calls await on the
                // backup listener, after the caller's onLoad.
                if (backupListener != null) {
                    backupListener.await();
                }
            }

            @Override
            public void onInterstitialAdPreLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "预加载Sigmob全屏视频广告成功 " + s);
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
                if (isBuff) {
                    PreUnionAdTracker.error(unionAdSlot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                } else {
                    UnionAdTracker.error(unionAdSlot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }
                BLogger.e("UAD_LOG", "请求Sigmob激励视频广告失败 " + windAdError.getErrorCode() + " : " + windAdError.getMessage());
                // Same backup-or-error choice as the rewarded path. The backup listener takes
                // precedence unless it has already called error.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("smb");
                } else {
                    if (unionFullScreenVideoAdListener != null) {
                        unionFullScreenVideoAdListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                    }
                }
            }

            @Override
            public void onInterstitialAdPreLoadFail(String s) {
                BLogger.d("UAD_LOG", "预加载Sigmob全屏视频广告数据返回失败 " + s);
            }

            @Override
            public void onInterstitialAdPlayStart(String s) {
                // Cache time is stamped only if a load succeeded for this fetch's listener.
                if (adInfo != null) {
                    unionFullScreenVideoAd.getAdInfo().setCache_time(unionFullScreenVideoAd.getCacheTime());
                }
                // Shares the static exposure clock with the rewarded path.
                exposureTime = System.currentTimeMillis();
                if (unionFullScreenVideoAd.getAdInteractionListener() != null) {
                    unionFullScreenVideoAd.getAdInteractionListener().onAdShow();
                }
                UnionAdTracker.impress(adInfo);
            }

            // Nothing is done here. For full-screen ads, completion is reported in
            // onInterstitialAdClosed instead.
            @Override
            public void onInterstitialAdPlayEnd(String s) {
            }

            @Override
            public void onInterstitialAdPlayError(WindAdError windAdError, String s) {
                UnionAdTracker.error(unionAdSlot, "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                if (unionFullScreenVideoAd.getAdInteractionListener() != null) {
                    unionFullScreenVideoAd.getAdInteractionListener().onVideoError();
                }
                BLogger.e("UAD_LOG", "播放Sigmob激励视频广告失败 " + windAdError.getErrorCode() + " : " + windAdError.getMessage());
            }

            @Override
            public void onInterstitialAdClicked(String s) {
                if (unionFullScreenVideoAd.getAdInteractionListener() != null) {
                    unionFullScreenVideoAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(adInfo);
            }

            @Override
            public void onInterstitialAdClosed(String s) {
                // On close, the interaction listener receives reward, complete and close in that
                // order, with no check on how much was watched.
                if (unionFullScreenVideoAd.getAdInteractionListener() != null) {
                    unionFullScreenVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    unionFullScreenVideoAd.getAdInteractionListener().onVideoComplete();
                    unionFullScreenVideoAd.getAdInteractionListener().onAdClose();
                }
                // The tracker likewise records reward, complete and close on every close, then the
                // exposure time since the last play start.
                UnionAdTracker.reward(adInfo);
                UnionAdTracker.complete(adInfo);
                UnionAdTracker.close(adInfo);

                // 记录曝光时长
                UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
            }
        });

        windRewardedVideoAd.loadAd(UnionActivityUtils.getInstance().getCurrentActivity(), windRequest);
    }

    /**
     * 显示Sigmob全屏
     */
    public static void showFullScreenVideoAd(WindInterstitialAd mSigmob, WindInterstitialAdRequest request, Activity activity) {
        // Same readiness check as showRewardVideoAd, including the no-show report through
        // noShowRewardVideoAd.
        if (mSigmob != null && request != null && mSigmob.isReady(request.getPlacementId())) {
            mSigmob.show(activity, request);
        } else {
            UnionAdTracker.noShowRewardVideoAd(null, "smb");
        }
    }
}
