/*
 * Bridges the union ad layer to the Liquid ADX SDK. initSdk configures AdTool, and each fetch
 * method turns a UnionAdSlot into a LiquidAdSlot, asks AdTool's ADX manager to load one ad kind,
 * and wraps each returned Liquid ad in the matching Union*Impl with an AdInfo built from the slot.
 * Every fetch method rejects a null slot by calling the caller's onError with -1 before any
 * request starts. Results whose payload is empty or "priority_ad" are delivered as direct ads; any
 * other payload, and in the reward path an ADX backup list, goes to a BackupListener so another
 * source can fill the slot. Splash callbacks consult static counters in UnionSplashAdImpl that are
 * shared across requests, and every fetch reaches AdTool through AdTool.getAdTool(), so initSdk
 * must have run first.
 */
package com.lannevel.union.sdk.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.ReportEngine;
import com.lannevel.adx.sdk.ad.AdxHelper;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.model.UnionFeedAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.model.UnionSplashAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; the only shared state it touches lives in AdTool and in the static
 * counters of UnionSplashAdImpl.
 */
public class LiquidHelper {
    /**
     * Builds the AdTool configuration from the arguments, using imei as the device id, and passes
     * configBack to AdTool.initialize so the caller receives the config result.
     */
    public static void initSdk(Context context, String baseUrl, String imei, boolean debug, String channel, ReportEngine reportEngine, boolean supportMultiProcess, AdxHelper.ConfigBack configBack) {
        AdTool.initialize(new AdTool.Builder()
                .setDebug(debug)
                .setChannel(channel)
                .setContext(context)
                .setBaseUrl(baseUrl)
                .setReportEngine(reportEngine)
                .supportMultiProcess(supportMultiProcess)
                .setDeviceId(imei)
                .build(), configBack);
    }

    /**
     *获取开屏广告
     * @param unionAdSlot 广告slot
     * @param unionSplashAdListener 开屏广告监听
     * @param timeout 超时时间
     */
    public static void fetchSplashAd(final UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener unionSplashAdListener, long timeout, final int reqCount) {
        // Without a slot there is nothing to request, so the listener gets -1 at once and no load
        // starts; with a null listener the failure only reaches the log.
        if(unionAdSlot==null){
            if(unionSplashAdListener!=null){
                unionSplashAdListener.onError(-1,"请求Liquid开屏广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG","请求Liquid开屏广告 unionAdSlot = null");
            return;
        }
        // The splash slot carries only the id, app info, web info and plugin flag; orientation and
        // the waterfall fields are not copied, unlike in the reward path.
        LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        // The timeout is passed to the load call and is also captured for the timeout log;
        // reqCount is captured so that each callback can consult the shared counters.
        AdTool.getAdTool().getAdxManager().loadSplashAd(adSlot, new LiquidSplashAd.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failure reaches the listener only when
                // UnionSplashAdImpl.incrementAndGet(reqCount) returns true, so the counter shared
                // across splash requests decides which failure is reported; the listener always
                // gets -1, and the SDK's own code survives only inside the message.
                if(unionSplashAdListener!=null&&UnionSplashAdImpl.incrementAndGet(reqCount)) {
                    unionSplashAdListener.onError(-1, "请求Liquid开屏广告失败 " + code + " : " + message);
                }
                Log.e("UAD_LOG", "请求Liquid开屏广告失败 " + code + " : " + message);
            }

            @Override
            public void onLoad(LiquidSplashAd liquidSplashAd) {
                if(liquidSplashAd==null){
                    // A null ad is handled like a failure and goes through the same counter check.
                    if(unionSplashAdListener!=null&&UnionSplashAdImpl.incrementAndGet(reqCount)){
                        unionSplashAdListener.onError(-1, "请求Liquid开屏广告无返回数据");
                    }
                    Log.e("UAD_LOG", "请求Liquid开屏广告无返回数据");
                    return;
                }
                // The AdInfo is built before the race check so that an ad which is dropped can
                // still be passed to the tracker.
                AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                UnionSplashAdImpl unionSplashAd = new UnionSplashAdImpl(liquidSplashAd, adInfo);

                String successLog;
                // If getAndSetRaced(1) returns 1, the race was already set and the ad goes to
                // UnionAdTracker.drop instead of the listener; any other return value delivers it.
                // The drop path runs even when there is no listener.
                if (UnionSplashAdImpl.getAndSetRaced(1) != 1){
                    if(unionSplashAdListener!=null){
                        unionSplashAdListener.onLoad(unionSplashAd);
                    }
                    successLog = "请求Liquid开屏广告成功 " + unionSplashAd.toString();
                } else {
                    UnionAdTracker.drop(adInfo);
                    successLog = "请求Liquid开屏广告丢弃 ";
                }

                Log.d("UAD_LOG",successLog);
            }

            @Override
            public void onTimeout() {
                // A timeout uses the same counter gate as errors, so onTimeout fires only when
                // incrementAndGet allows it.
                if(unionSplashAdListener!=null&&UnionSplashAdImpl.incrementAndGet(reqCount)){
                    unionSplashAdListener.onTimeout();
                }
                Log.e("UAD_LOG","请求Liquid开屏广告超时 timeout = "+timeout);
            }
        }, timeout);
    }

    /**
     * 获取激励视频广告
     * @param unionAdSlot 广告slot
     * @param unionRewardVideoAdListener 激励视频广告监听
     * @param backupListener backup
     */
    public static void fetchRewardAd(final UnionAdSlot unionAdSlot, final String dspId, final UnionRewardVideoAd.UnionRewardVideoAdListener unionRewardVideoAdListener, final BackupListener backupListener, String uuid, boolean isNotDefaultSdk) {
        // Same null-slot guard as the splash path: the listener gets -1 and no load starts.
        if(unionAdSlot==null){
            if(unionRewardVideoAdListener!=null){
                unionRewardVideoAdListener.onError(-1,"请求Liquid激励视频广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG","请求Liquid激励视频广告 unionAdSlot = null");
            return;
        }

        BLogger.d("UAD_LOG", "请求Liquid激励视频广告 adCount = " + unionAdSlot.getAdCount());
        // Unlike the splash and feed paths, the reward slot also carries orientation, the
        // waterfall fields (cache time, cpm, sort, valid time, switch) and dspId as the source;
        // wf_sort is turned into a string by concatenation.
        LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setOrientation(unionAdSlot.getOrientation())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        adSlot.setCache_time(unionAdSlot.getCache_time());
        adSlot.setCpm(unionAdSlot.getCpm());
        adSlot.setWf_sort(unionAdSlot.getWf_sort()+"");
        adSlot.setValid_time(unionAdSlot.getValid_time());
        adSlot.setWf_switch(unionAdSlot.getWf_switch());
        adSlot.setSource(dspId);

        // isNotDefaultSdk goes both to the load call and to the branch choice in onLoad below.
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(adSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // While a backup listener exists and has not yet called its error, a failure hands
                // dspId to onBackupList so the next source can be tried; only otherwise does the
                // caller see the SDK's own code and message.
                if (backupListener != null && !backupListener.isCallError()) {
                    backupListener.onBackupList(dspId);
                } else {
                    if (unionRewardVideoAdListener != null) {
                        unionRewardVideoAdListener.onError(code, message);
                    }
                }
                Log.e("UAD_LOG", "请求Liquid激励视频广告失败 " + code + " : " + message);
            }

            @Override
            public void onLoad(LiquidRewardVideoAd liquidRewardVideoAd) {
                // An empty response takes the same backup-or-error choice as onError, but reports
                // -1 with its own message.
                if(liquidRewardVideoAd==null){
                    if(backupListener!=null && !backupListener.isCallError()){
                        backupListener.onBackupList(dspId);
                    }else {
                        if(unionRewardVideoAdListener!=null){
                            unionRewardVideoAdListener.onError(-1, "请求Liquid激励视频广告无返回数据");
                        }
                    }
                    Log.e("UAD_LOG", "请求Liquid激励视频广告无返回数据");
                    return;
                }

                // These three values decide the outcome, checked in order: a non-empty ADX backup
                // list (only for the default SDK), then a direct ad (empty or "priority_ad"
                // payload), then any other payload, which is forwarded as a backup.
                List<String> buffPayloadList = liquidRewardVideoAd.getAdxBackupList();
                String payload = liquidRewardVideoAd.getPayload();
                String extraInfo = liquidRewardVideoAd.getExtraInfo();
                BLogger.d("UAD_LOG", "choose " + "payload=" + (buffPayloadList == null ? 0 : buffPayloadList.size()));
                // For example, a list of two entries with isNotDefaultSdk false takes this branch
                // even if the payload is empty; with isNotDefaultSdk true the list is ignored and
                // the payload alone decides.
                if (buffPayloadList != null && buffPayloadList.size() != 0 && !isNotDefaultSdk) {
                    if (backupListener != null && !backupListener.isCallError()) {
                        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                        adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());

                        // The loaded ad is wrapped and passed to setAdxBackupSdkList together with
                        // the list, and onAdxBackup then receives the ad's extra info; this AdInfo
                        // carries only the size, not the waterfall fields.
                        UnionRewardAdImpl unionRewardVideoAd = new UnionRewardAdImpl(liquidRewardVideoAd, adInfo);
                        backupListener.setAdxBackupSdkList(buffPayloadList, unionRewardVideoAd);
                        //上报buff请求
                        backupListener.onAdxBackup(liquidRewardVideoAd.getExtraInfo());
                        Log.d("UAD_LOG", "backupListener1:" + backupListener.getClass().getName());
                    } else {
                        // Without a usable backup listener the backup list cannot be followed, so
                        // the caller gets -1 instead of an ad.
                        if (unionRewardVideoAdListener != null) {
                            unionRewardVideoAdListener.onError(-1, "请求Liquid激励视频广告返回占位符3");
                        }
                    }
                    Log.d("UAD_LOG", "请求Liquid激励视频广告返回占位符4");
                } else if (TextUtils.isEmpty(payload) || "priority_ad".equals(payload)) {
                    // Direct ad: the AdInfo copies the size, the waterfall fields and dspId as the
                    // source, so the wrapped ad carries the same bidding data that was sent with
                    // the request.
                    AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                    adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    adInfo.setCpm(unionAdSlot.getCpm());
                    adInfo.setWf_switch(unionAdSlot.getWf_switch());
                    adInfo.setWf_sort(unionAdSlot.getWf_sort());
                    adInfo.setValid_time(unionAdSlot.getValid_time());
                    adInfo.setSource(dspId);
                    UnionRewardAdImpl unionRewardVideoAd = new UnionRewardAdImpl(liquidRewardVideoAd, adInfo);
                    // The reward count is incremented only when a listener received the ad, so a
                    // load with no listener is not counted.
                    if (unionRewardVideoAdListener != null) {
                        unionRewardVideoAdListener.onLoad(unionRewardVideoAd);
                        //累计激励视频广告次数
                        UnionRewardAdCountUtils.addRewardAdCount();
                    }
                    BLogger.d("UAD_LOG", "请求Liquid激励视频广告成功 " + unionRewardVideoAd.toString());
                    // await() is called after delivery whenever a backup listener exists, whether
                    // or not it has called its error.
                    if (backupListener != null) {
                        backupListener.await();
                    }
                } else {
                    // Any other payload goes, with its extra info, to onBackup so another source
                    // can fill the slot; without a usable backup listener the caller gets -1.
                    if (backupListener != null && !backupListener.isCallError()) {
                        backupListener.onBackup(payload, extraInfo);
                    } else {
                        if (unionRewardVideoAdListener != null) {
                            unionRewardVideoAdListener.onError(-1, "请求Liquid激励视频广告返回占位符1");
                        }
                    }
                    BLogger.d("UAD_LOG", "请求Liquid激励视频广告返回占位符2");
                }
            }
        }, isNotDefaultSdk);
    }

    /**
     * 获取信息流广告
     * @param unionAdSlot 广告slot
     * @param unionFeedAdListener 信息流广告监听
     * @param backupListener 信息流backup
     */
    public static void fetchFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener unionFeedAdListener, final BackupListener backupListener){
        // Same null-slot guard as the other fetch methods.
        if(unionAdSlot==null){
            if(unionFeedAdListener!=null){
                unionFeedAdListener.onError(-1,"请求Liquid信息流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid信息流广告 unionAdSlot = null");
            return;
        }
        Log.d("UAD_LOG", "请求Liquid信息流广告 adCount = " + unionAdSlot.getAdCount());
        // The feed slot carries neither orientation nor the waterfall fields.
        LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        // One load starts per requested ad, all with the same slot and each with its own listener
        // instance. With adCount 3 the caller's onLoad or onError can run up to three times, once
        // per response; an adCount of 0 or less starts no request and produces no callback at all.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadFeedAd(adSlot, new LiquidFeedAd.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Unlike the reward path, a feed failure goes to the backup listener whenever
                    // it is non-null, without checking isCallError, and uses a fixed pair of
                    // arguments instead of a dspId.
                    if(backupListener!=null){
                        backupListener.onBackup("__sdk__tt","adx");
                    }else {
                        if(unionFeedAdListener!=null){
                            unionFeedAdListener.onError(code, message);
                        }
                    }
                    Log.e("UAD_LOG", "请求Liquid广告失败 " + code + " : " + message);
                }

                @Override
                public void onLoad(List<LiquidFeedAd> liquidFeedAdList) {
                    if(liquidFeedAdList==null||liquidFeedAdList.size()==0){
                        if(backupListener!=null){
                            backupListener.onBackup("__sdk__tt","adx");
                        }else {
                            if(unionFeedAdListener!=null){
                                unionFeedAdListener.onError(-1,"请求Liquid信息流广告无返回数据");
                            }
                        }
                        Log.e("UAD_LOG", "请求Liquid信息流广告无返回数据");
                        return;
                    }
                    List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
                    // Null entries are skipped; each remaining entry is judged by its own payload.
                    for (int i = 0; i < liquidFeedAdList.size(); i++) {
                        LiquidFeedAd liquidFeedAd = liquidFeedAdList.get(i);
                        if (liquidFeedAd == null) {
                            continue;
                        }
                        String payload = liquidFeedAd.getPayload();
                        String extraInfo = liquidFeedAd.getExtraInfo();
                        // As in the reward and draw paths, an empty payload or "priority_ad"
                        // counts as a direct ad here.
                        if (TextUtils.isEmpty(payload) || "priority_ad".equals(payload)) {
                            AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                            adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                            adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                            adInfo.setTemplate(unionAdSlot.getTemplate());
                            // Wrapped ads are collected only when a listener exists; without one
                            // they are built and logged but kept nowhere.
                            UnionFeedAdImpl unionFeedAd = new UnionFeedAdImpl(liquidFeedAdList.get(i), adInfo);
                            if (unionFeedAdListener != null) {
                                unionFeedAdList.add(unionFeedAd);
                            }
                            Log.d("UAD_LOG", "请求Liquid信息流广告成功 " + unionFeedAd.toString());
                        } else {
                            // The first entry that is not a direct ad ends the whole callback,
                            // going to backup or error. Ads collected before it in the same
                            // response are not delivered, so a list [direct, placeholder, direct]
                            // produces no onLoad call.
                            if(backupListener!=null){
                                backupListener.onBackup(payload,extraInfo);
                            }else {
                                if(unionFeedAdListener!=null){
                                    unionFeedAdListener.onError(-1,"请求Liquid信息流广告返回占位符");
                                }
                            }
                            Log.d("UAD_LOG", "请求Liquid信息流广告返回占位符");
                            return;
                        }
                    }
                    // Reached only when every entry was direct or null; if all entries were null
                    // the list is empty, and onLoad is still called with it.
                    if(unionFeedAdListener!=null){
                        unionFeedAdListener.onLoad(unionFeedAdList);
                    }
                }
            });
        }
    }

    /**
     * 获取视频流广告
     * @param unionAdSlot 广告slot
     * @param unionDrawVideoAdCache 无监听时存放广告的列表
     * @param unionDrawVideoAdListener 视频流广告监听
     * @param backupListener 视频流backup
     */
    public static void fetchDrawVideoAd(final UnionAdSlot unionAdSlot, final List<UnionDrawVideoAd> unionDrawVideoAdCache, final UnionDrawVideoAd.UnionDrawVideoAdListener unionDrawVideoAdListener, final BackupListener backupListener){
        // Same null-slot guard as the other fetch methods.
        if(unionAdSlot==null){
            if(unionDrawVideoAdListener!=null){
                unionDrawVideoAdListener.onError(-1,"请求Liquid视频流广告 unionAdSlot = null");
            }
            Log.e("UAD_LOG", "请求Liquid视频流广告 unionAdSlot = null");
            return;
        }
        Log.d("UAD_LOG", "请求Liquid视频流广告 adCount = " + unionAdSlot.getAdCount());
        // Like the feed slot, this one carries only the id, app info, web info and plugin flag.
        LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        // As in the feed path, one load starts per requested ad, so the caller can get one
        // callback per response, and an adCount of 0 or less produces none.
        for (int i = 0; i < unionAdSlot.getAdCount(); i++) {
            AdTool.getAdTool().getAdxManager().loadDrawVideoAd(adSlot, new LiquidDrawVideoAd.DrawVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A failure goes to the backup listener with the same fixed pair of arguments
                    // whenever it is non-null, without checking isCallError.
                    if(backupListener!=null){
                        backupListener.onBackup("__sdk__tt","adx");
                    }else {
                        if(unionDrawVideoAdListener!=null){
                            unionDrawVideoAdListener.onError(code, message);
                        }
                    }
                    Log.e("UAD_LOG", "请求Liquid视频流广告失败 " + code + " : " + message);
                }

                @Override
                public void onLoad(List<LiquidDrawVideoAd> liquidDrawVideoAdList) {
                    if(liquidDrawVideoAdList==null||liquidDrawVideoAdList.size()==0){
                        if(backupListener!=null){
                            backupListener.onBackup("__sdk__tt","adx");
                        }else {
                            if(unionDrawVideoAdListener!=null){
                                unionDrawVideoAdListener.onError(-1,"请求Liquid视频流广告无返回数据");
                            }
                        }
                        Log.e("UAD_LOG", "请求Liquid视频流广告无返回数据");
                        return;
                    }
                    List<UnionDrawVideoAd> unionDrawVideoAdList = new ArrayList<>();
                    // Null entries are skipped, and each remaining entry is judged by its own
                    // payload, as in the feed path.
                    for (int i = 0; i < liquidDrawVideoAdList.size(); i++) {
                        LiquidDrawVideoAd liquidDrawVideoAd = liquidDrawVideoAdList.get(i);
                        if (liquidDrawVideoAd == null) {
                            continue;
                        }
                        String payload = liquidDrawVideoAd.getPayload();
                        String extraInfo = liquidDrawVideoAd.getExtraInfo();
                        if (TextUtils.isEmpty(payload) || "priority_ad".equals(payload)) {
                            AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                            adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                            adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                            UnionDrawVideoAdImpl unionDrawVideoAd = new UnionDrawVideoAdImpl(liquidDrawVideoAdList.get(i), adInfo);
                            // This differs from the feed path: without a listener the ad goes into
                            // the caller's cache list, filled across all the responses of this
                            // fetch; when both are null the ad is dropped.
                            if (unionDrawVideoAdListener != null) {
                                unionDrawVideoAdList.add(unionDrawVideoAd);
                            } else if (unionDrawVideoAdCache != null) {
                                unionDrawVideoAdCache.add(unionDrawVideoAd);
                            }
                            Log.d("UAD_LOG", "请求Liquid视频流流广告成功 " + unionDrawVideoAd.toString());
                        } else {
                            // As in the feed path, the first entry that is not a direct ad ends
                            // the callback, and ads gathered before it for the listener are not
                            // delivered, though any already added to the cache stay there.
                            if(backupListener!=null){
                                backupListener.onBackup(payload,extraInfo);
                            }else {
                                if(unionDrawVideoAdListener!=null){
                                    unionDrawVideoAdListener.onError(-1,"请求Liquid视频流广告返回占位符");
                                }
                            }
                            Log.d("UAD_LOG", "请求Liquid视频流广告返回占位符");
                            return;
                        }
                    }
                    // Ads headed for the cache were already added one by one, so without a
                    // listener nothing more happens here.
                    if(unionDrawVideoAdListener!=null){
                        unionDrawVideoAdListener.onLoad(unionDrawVideoAdList);
                    }
                }
            });
        }
    }
}
