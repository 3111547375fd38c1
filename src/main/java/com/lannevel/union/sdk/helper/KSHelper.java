/*
 * Initializes the KS ad SDK and loads one full-screen or reward video ad per request, handing it
 * to a caller listener or passing the failure to a backup chain. initSdk records success in a
 * static flag, and both fetch methods check that flag before they request anything. On a load, the
 * first returned ad is wrapped with an AdInfo built from the slot's fields, fill and (for
 * non-buffer loads) show are reported, and the listener gets the wrapper. Errors are reported to
 * PreUnionAdTracker when isBuff is true and to UnionAdTracker otherwise. A package-name map keeps
 * the AdInfo of apps being installed so that installFinish reports each install once.
 */
package com.lannevel.union.sdk.helper;

import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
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

import java.util.List;
import java.util.WeakHashMap;

public class KSHelper {


    /**
     * Set to true only by init after KsAdSDK.init returns; nothing shown resets it, and while it
     * is false every fetch fails before any request is made.
     */
    private static boolean sInit;

    /**
     * Created lazily by registerInstallingApp; as a WeakHashMap it may drop an entry once its
     * package-name key string is no longer strongly referenced elsewhere.
     */
    private static WeakHashMap<String, AdInfo> installedApks;

    public static void fetchFullScreenAd(final UnionAdSlot slot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                         final BackupListener backupListener, final String backupInfo, final boolean isBuff) {
        // The listener always gets 60006, but the tracker code depends on the flag: with a null
        // slot and an initialized SDK the tracker gets 60001 and slot id 0, while an uninitialized
        // SDK gives 60006.
        if (slot == null || !sInit) {
            if (null != listener) {
                listener.onError(60006, "请求KS全屏视频广告错误");
            }
            if (isBuff) {
                PreUnionAdTracker.error(slot != null ? slot.getSlotId() : 0, "tt", sInit ? 60001 : 60006, "");
            } else {
                UnionAdTracker.error(slot != null ? slot.getSlotId() : 0, "tt", sInit ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS全屏视频广告错误60006");

            return;
        }

        // Exactly one ad is requested, which matches the callbacks using only list.get(0).
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS全屏视频广告 adCount = " + slot.getAdCount());

        // Long.parseLong throws NumberFormatException for a null or non-numeric unit id, which
        // escapes this method before realSlot is recorded.
        KsScene scene = new KsScene.Builder(Long.parseLong(slot.getUnitId())).build();
        // The real request is recorded before loading, so every later fill or error report follows
        // it.
        UnionAdTracker.realSlot(slot, "ks");
        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
            @Override
            public void onError(int ec, String msg) {
                if (isBuff) {
                    PreUnionAdTracker.error(slot, "ks", 60007, ec + ":" + msg);
                } else {
                    UnionAdTracker.error(slot, "ks", 60007, ec + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求KS全屏视频广告失败 " + ec + " : " + msg);
                // A backup listener whose isCallError() is false takes priority and is handed "ks"
                // to continue the chain; only otherwise does the caller listener see the raw SDK
                // code and message.
                if (null != backupListener && !backupListener.isCallError()) {
                    backupListener.onBackupList("ks");
                } else if (null != listener) {
                    listener.onError(ec, msg);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                if (list != null && list.size() != 0) {
                    // Only the first ad is wrapped; the AdInfo is filled from slot values so fill
                    // and show reports carry the slot's cpm, waterfall settings and retry counts.
                    AdInfo adInfo = AdInfo.parse(slot.getSlotId(), slot.getUnitId(), list.get(0));
                    adInfo.setOrigin(backupInfo);
                    adInfo.setAppInfo(slot.getAppInfo());
                    adInfo.setWebInfo(slot.getWebInfo());
                    adInfo.setCpm(slot.getCpm());
                    adInfo.setValid_time(slot.getValid_time());
                    adInfo.setWf_switch(slot.getWf_switch());
                    adInfo.setWf_sort(slot.getWf_sort());
                    adInfo.setIs_fs("1");
                    // Elapsed milliseconds since the slot started fetching, e.g. start 1000 and
                    // now 1350 give 350, sent with the fill report and then cleared to 0 so later
                    // reports from this AdInfo do not repeat it.
                    adInfo.setRep_time(System.currentTimeMillis() - slot.getStartFetchTime());
                    adInfo.setReq_count(slot.getReq_count());
                    adInfo.setRty_cn(slot.getRty_cn());
                    UnionFullScreenAdImpl ks = new UnionFullScreenAdImpl(list.get(0), adInfo);
                    UnionAdTracker.fill(adInfo);
                    adInfo.setRep_time(0);
                    // Fill is reported for both buffer and normal loads, but show is reported here
                    // only for normal loads.
                    if (!isBuff) {
                        UnionAdTracker.show(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求KS全屏视频广告成功 " + ks.toString());
                    if (null != listener) {
                        listener.onLoad(ks);
                    }
                    // await runs only after the listener has received the ad.
                    if (null != backupListener) {
                        backupListener.await();
                    }
                } else {
                    // An empty or null list is treated like a failure, but the listener or backup
                    // is notified before the 60008 error is tracked.
                    if (null != backupListener && !backupListener.isCallError()) {
                        backupListener.onBackupList("ks");
                    } else if (null != listener) {
                        listener.onError(-1, "请求KS全屏视频广告无返回数据");
                    }
                    if (isBuff) {
                        PreUnionAdTracker.error(slot.getSlotId(), "ks", 60008, "");
                    } else {
                        UnionAdTracker.error(slot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS全屏视频广告无返回数据");
                }
            }
        });
    }

    /**
     * @param slot            广告位描述
     * @param listener        上层 listener
     */
    public static void fetchRewardAd(final UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                     final BackupListener backupListener, final String fatherId, final boolean isBuff) {
        // Same guard and tracker codes as the full-screen fetch, with the reward-specific message.
        if (slot == null || !sInit) {
            if (null != listener) {
                listener.onError(60006, "请求KS激励视频广告错误");
            }
            if (isBuff) {
                PreUnionAdTracker.error(slot != null ? slot.getSlotId() : 0, "tt", sInit ? 60001 : 60006, "");
            } else {
                UnionAdTracker.error(slot != null ? slot.getSlotId() : 0, "tt", sInit ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS激励视频广告错误60006");

            return;
        }

        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS激励视频广告 adCount = " + slot.getAdCount());

        KsScene scene = new KsScene.Builder(Long.parseLong(slot.getUnitId())).build();
        UnionAdTracker.realSlot(slot, "ks");
        // If the load manager is missing, the backup or listener is notified with 60007 and no
        // tracker error is sent, although realSlot has already been recorded.
        if (KsAdSDK.getLoadManager() == null) {
            if (null != backupListener && !backupListener.isCallError()) {
                backupListener.onBackupList("ks");
            } else if (null != listener) {
                listener.onError(60007, "ks sdk not init");
            }
            return;
        }
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int ec, String msg) {
                if (isBuff) {
                    PreUnionAdTracker.error(slot, "ks", 60007, ec + ":" + msg);
                } else {
                    UnionAdTracker.error(slot, "ks", 60007, ec + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求KS激励视频广告失败 " + ec + " : " + msg);

                if (null != backupListener && !backupListener.isCallError()) {
                    backupListener.onBackupList("ks");
                } else if (null != listener) {
                    listener.onError(ec, msg);
                }
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                if (list != null && list.size() != 0) {
                    AdInfo adInfo = AdInfo.parse(slot.getSlotId(), slot.getUnitId(), list.get(0));
                    // The reward path stores fatherId as the origin and, unlike the full-screen
                    // path, sets no is_fs flag.
                    adInfo.setOrigin(fatherId);
                    adInfo.setAppInfo(slot.getAppInfo());
                    adInfo.setWebInfo(slot.getWebInfo());
                    adInfo.setCpm(slot.getCpm());
                    adInfo.setWf_switch(slot.getWf_switch());
                    adInfo.setWf_sort(slot.getWf_sort());
                    adInfo.setValid_time(slot.getValid_time());
                    adInfo.setRep_time(System.currentTimeMillis() - slot.getStartFetchTime());
                    adInfo.setReq_count(slot.getReq_count());
                    adInfo.setRty_cn(slot.getRty_cn());
                    UnionRewardAdImpl csj = new UnionRewardAdImpl(list.get(0), adInfo);
                    // Fill is reported while rep_time holds the elapsed time, and rep_time is then
                    // cleared exactly as in the full-screen path.
                    UnionAdTracker.fill(adInfo);
                    adInfo.setRep_time(0);
                    if (!isBuff) {
                        UnionAdTracker.show(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求KS激励视频广告成功 " + csj.toString());
                    if (null != listener) {
                        listener.onLoad(csj);
                    }
                    if (null != backupListener) {
                        backupListener.await();
                    }
                } else {
                    if (null != backupListener && !backupListener.isCallError()) {
                        backupListener.onBackupList("ks");
                    } else if (null != listener) {
                        listener.onError(-1, "请求KS激励视频广告无返回数据");
                    }
                    if (isBuff) {
                        PreUnionAdTracker.error(slot.getSlotId(), "ks", 60008, "");
                    } else {
                        UnionAdTracker.error(slot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS激励视频广告无返回数据");

                }

            }
        });
    }

    /**
     * sInit becomes true only if KsAdSDK.init returns normally; any Exception leaves it false and
     * reports status 0 with the exception message, or an empty string when the message is null.
     */
    private static void init(Context context, String appId, boolean isDebug) {
        try {
            // The app name passed to the SDK is the context's package name.
            KsAdSDK.init(context, new SdkConfig.Builder()
                    .appId(appId)
                    .appName(context.getPackageName())
                    .showNotification(true)
                    .debug(isDebug)
                    .build());
            sInit = true;
            // Status 1 marks a successful KS initialization for the tracker.
            UnionAdTracker.init("ks", 1, "");
            BLogger.d("UAD_LOG", "快手SDK初始化成功");

        } catch (Exception e) {
            UnionAdTracker.init("ks", 0, e.getMessage() != null ? e.getMessage() : "");
            BLogger.e("UAD_LOG", "快手SDK初始化失败");

            e.printStackTrace();
        }
    }

    /**
     * Each call re-runs KsAdSDK.init with the given arguments.
     */
    public static void initSdk(Context context, String appId, boolean isDebug) {
        init(context, appId, isDebug);
    }

    /**
     * Returns true only for a package registered earlier and still held in the map; remove ensures
     * a second call for the same package returns false and reports nothing.
     */
    public static boolean installFinish(String pkg) {
        if (installedApks == null || installedApks.size() == 0) {
            return false;
        }
        AdInfo adInfo = installedApks.remove(pkg);
        if (adInfo != null) {
            BLogger.d("UAD_LOG", "安装KS广告事件上报 " + pkg);
            UnionAdTracker.installed(adInfo);
            return true;
        }
        return false;
    }

    /**
     * Blank package names and null AdInfo are ignored; registering the same package again replaces
     * the earlier AdInfo.
     */
    public static void registerInstallingApp(String pkg, AdInfo adInfo) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        if (adInfo == null) {
            return;
        }
        if (installedApks == null) {
            installedApks = new WeakHashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进KS安装监听队列 " + pkg);
        installedApks.put(pkg, adInfo);
    }


}
