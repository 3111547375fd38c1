/*
 * Loads feed and rewarded-video ads from the Baidu mobads SDK for an ad slot, wraps them in the
 * union SDK's ad types, and reports their lifecycle events to UnionAdTracker. fetchFeedAd passes a
 * list of wrapped native responses to its listener. fetchRewardVideoAd hands back a wrapper at
 * once and keeps the Baidu reward object and its AdInfo in static fields, so showRewardVideoAd
 * must follow it, and only the latest reward request is held. Clicking an app-download reward ad
 * stores its package name in a static map, and installFinish later reads that map to report the
 * install once. On request failure, a supplied backup listener takes over instead of the caller's
 * listener.
 */
package com.lannevel.union.sdk.helper;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class SSPHelper {

    /**
     * Moment in milliseconds when the current reward ad appeared; onAdClose subtracts it from the
     * close time to report exposure duration.
     */
    private static long exposureTime;
    /**
     * Replaced by each fetchRewardVideoAd call, so showRewardVideoAd only ever shows the most
     * recently requested reward ad.
     */
    private static RewardVideoAd rewardVideoAd;//百度Reward对象
    /**
     * AdInfo of the reward ad on screen; assigned in onAdShow and then read by the click, close
     * and completion callbacks.
     */
    private static AdInfo sspAdInfo;
    /**
     * Created lazily on the first registration and keyed by package name; installFinish removes
     * each entry as it reports it.
     */
    private static WeakHashMap<String, AdInfo> installedApks;// ssp下载的广告包名

    public static void fetchFeedAd(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener listener, BackupListener backupListener, String backupInfo) {
        // A missing slot is reported as 60001 to the listener and to the tracker, which records
        // slot id 0, and no request is made.
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP信息流广告错误");
            }
            UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "ssp", 60001, "");
            Log.e("UAD_LOG", "请求SSP信息流广告错误 60001");
            return;
        }
        // Records the attempt under the "ssp" source before the request goes out.
        UnionAdTracker.realSlot(adSlot, "ssp");
        BaiduNative baiduNative = new BaiduNative(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                // With a backup listener, the failure is handed to the "__sdk__tt" source and the
                // caller's listener hears nothing. Otherwise the enum ordinal becomes the error
                // code. The tracker gets 60007 in both cases.
                if (backupListener != null) {
                    backupListener.onBackup("__sdk__tt", "ssp");
                } else {
                    if (listener != null) {
                        listener.onError(nativeErrorCode.ordinal(), nativeErrorCode.toString());
                    }
                }
                UnionAdTracker.error(adSlot.getSlotId(), "ssp", 60007, nativeErrorCode.name());
                Log.e("UAD_LOG", "请求SSP信息流广告失败 " + nativeErrorCode.toString());
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // An empty or null result goes to the listener as -1 and to the tracker as 60008,
                // without trying the backup.
                if (list == null || list.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求SSP信息流广告无返回数据");
                    }
                    UnionAdTracker.error(adSlot.getSlotId(), "ssp", 60008, "");
                    Log.e("UAD_LOG", "请求SSP信息流广告无返回数据");
                    return;
                }
                List<UnionFeedAd> adList = new ArrayList<>();
                Log.d("UAD_LOG", "请求SSP信息流广告 count " + list.size());
                // Each response gets its own AdInfo carrying the slot's settings and the
                // backupInfo origin. Fill and show are reported at load time even with no
                // listener. For example, three responses give three fill events, three show events
                // and one onLoad call with three ads.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    adInfo.setOrigin(backupInfo);
                    adInfo.setAppInfo(adSlot.getAppInfo());
                    adInfo.setWebInfo(adSlot.getWebInfo());
                    adInfo.setTemplate(adSlot.getTemplate());
                    adInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
                    UnionFeedAd unionFeedAd = new UnionFeedAdImpl(list.get(i), adInfo);
                    if (listener != null) {
                        adList.add(unionFeedAd);
                    }
                    UnionAdTracker.fill(adInfo);
                    UnionAdTracker.show(adInfo);
                    Log.d("UAD_LOG", "请求SSP信息流广告成功 " + unionFeedAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(adList);
                }
            }
        });
        baiduNative.makeRequest(new RequestParameters.Builder().downloadAppConfirmPolicy(3).build());
    }

    public static void fetchRewardVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, BackupListener backupListener, String backupInfo) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP激励视频广告错误");
            }
            UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(), "ssp", 60001, "");
            Log.e("UAD_LOG", "请求SSP激励视频广告错误 60001");
            return;
        }
        UnionAdTracker.realSlot(adSlot, "ssp");
        // The wrapper holds no ad yet. Callers attach their interaction listener to it, and the
        // callbacks below forward to that listener.
        final UnionRewardVideoAd unionRewardAd = new UnionRewardAdImpl(null, "ssp");
        rewardVideoAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), adSlot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onAdShow() {
                exposureTime = System.currentTimeMillis();
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdShow();
                }
                // The AdInfo is built from the reward object only when the ad is shown, so reward
                // ads report fill and show at display time, unlike feed ads.
                sspAdInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), rewardVideoAd);
                sspAdInfo.setOrigin(backupInfo);
                sspAdInfo.setAppInfo(adSlot.getAppInfo());
                sspAdInfo.setWebInfo(adSlot.getWebInfo());
                UnionAdTracker.fill(sspAdInfo);
                UnionAdTracker.show(sspAdInfo);
                Log.d("UAD_LOG", "请求SSP激励视频广告成功 ");
            }

            @Override
            public void onAdClick() {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(sspAdInfo);
                // For app-download ads, a click registers the package for a later install report
                // and marks the download as started.
                if (sspAdInfo.isApp()) {
                    registerInstallingApp(sspAdInfo.getPackageName(), sspAdInfo);
                    UnionAdTracker.downloadStart(sspAdInfo);
                }
            }

            @Override
            public void onAdClose(float playScale) {
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onAdClose();
                }
                UnionAdTracker.close(sspAdInfo);
                // Exposure is close time minus show time. For example, an ad shown at 10000 ms and
                // closed at 25000 ms reports 15000 ms.
                UnionAdTracker.exposure(sspAdInfo, (System.currentTimeMillis() - exposureTime));
                sspAdInfo = AdInfo.parse(adSlot.getSlotId(), adSlot.getUnitId(), rewardVideoAd);
            }

            @Override
            public void onAdFailed(String message) {
                // Failure goes to the backup list only while the backup listener has not yet
                // reported an error. Otherwise the caller gets -1 with the SDK message.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList("ssp");
                } else {
                    if (listener != null) {
                        listener.onError(-1, message);
                    }
                }
                UnionAdTracker.error(adSlot.getSlotId(), "ssp", 60007, message);
                Log.e("UAD_LOG", "请求百度激励视频广告失败 " + message);
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void playCompletion() {
                // The reward is granted as verified with amount 0 and an empty name, then the
                // video is marked complete.
                if (unionRewardAd.getAdInteractionListener() != null) {
                    unionRewardAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    unionRewardAd.getAdInteractionListener().onVideoComplete();
                }
                UnionAdTracker.reward(sspAdInfo);
                UnionAdTracker.complete(sspAdInfo);
            }
        });
        rewardVideoAd.load();
        // onLoad fires as soon as loading starts, not when the ad is ready. A later load failure
        // still arrives through onAdFailed.
        if (listener != null) {
            listener.onLoad(unionRewardAd);
        }
    }

    public static boolean installFinish(String packageName) {
        // Returns true only for a registered package. Because the entry is removed, a second call
        // for the same package returns false.
        if (installedApks == null || installedApks.size() == 0) {
            return false;
        }
        AdInfo adInfo = installedApks.remove(packageName);
        if (adInfo != null) {
            Log.d("UAD_LOG", "安装SSP广告事件上报 " + packageName);
            UnionAdTracker.installed(adInfo);
            return true;
        }
        return false;
    }

    /**
     * 包名储存
     */
    public static void registerInstallingApp(String packageName, AdInfo adInfo) {
        // Empty package names and null info are ignored. Registering the same package again
        // replaces its earlier AdInfo.
        if (!TextUtils.isEmpty(packageName) && adInfo != null) {
            if (installedApks == null) {
                installedApks = new WeakHashMap<>();
            }
            Log.d("UAD_LOG", "添加进SSP安装监听队列 " + packageName);
            installedApks.put(packageName, adInfo);
        }
    }

    public static void showRewardVideoAd() {
        // Does nothing if no reward ad has been requested.
        if (rewardVideoAd != null) {
            rewardVideoAd.show();
        }
    }

}
