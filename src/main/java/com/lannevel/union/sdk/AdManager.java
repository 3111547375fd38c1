/*
 * Serves banner, draw-video, feed, reward-video, full-screen and splash ads for a slot id through
 * one process-wide AdManager. For each request it picks a source from the ADX manager's config,
 * stamps the slot with that source's unit id, cpm and sort, and hands it to the matching helper
 * together with a backup object. Static per-slot caches hold preloaded ads. Video and feed
 * requests are served from them first when the slot has a waterfall list. Waterfall preloading
 * copies configured levels into wfMap, runs up to the configured number of levels at once on a
 * fixed thread pool sharing a CyclicBarrier, and keeps each video cache sorted. It records hit
 * levels in SharedPreferences and schedules retries through a main-looper Handler.
 */
package com.lannevel.union.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.model.AdSetting;
import com.lannevel.adx.sdk.model.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.backup.FeedAdBackup;
import com.lannevel.union.sdk.backup.FullScreenVideoAdBackup;
import com.lannevel.union.sdk.backup.RewardVideoAdBackup;
import com.lannevel.union.sdk.backup.WaterFullScreenVideoAdBackup;
import com.lannevel.union.sdk.backup.WaterfullFeedAdBackup;
import com.lannevel.union.sdk.backup.WaterfullRewardVideoAdBackup;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.LiquidHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.model.UnionSplashAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.FullComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Callers reach the single instance through get(). All cache maps are static, so the instance
 * fields here (the handler and the sort history) add no second set of caches.
 */
public class AdManager implements UnionAdManager {


    /**
     * Feed ads per slot id. loadFeedAd's background refill and preloadFeedWf append into the list
     * stored here. isFeedWfCanShow hands the whole list to the caller and removes the key, so the
     * next preload starts from a new, empty list.
     */
    private static Map<Long, List<UnionFeedAd>> cacheFeedAd = new ConcurrentHashMap<>();

    /**
     * Banner pool per slot id. loadBannerAd takes from the head and refills into the same list
     * object.
     */
    private static Map<Long, List<UnionBannerAd>> cacheBannerAd = new ConcurrentHashMap<>();

    /**
     * Draw-video pool per slot id. loadDrawVideoAd drains up to adCount entries from the head of
     * this list.
     */
    private static Map<Long, List<UnionDrawVideoAd>> cacheDrawVideoAd = new ConcurrentHashMap<>();

    /**
     * Waterfall reward ads per slot id. After every add, the list is re-sorted with
     * ComparatorSort, so isWfCanShow always serves index 0 under that order. hasRewardBuff removes
     * expired entries in place.
     */
    public static Map<Long, List<UnionRewardVideoAd>> cacheRewardVideoAd = new ConcurrentHashMap<>();

    /**
     * Waterfall full-screen ads per slot id, kept in FullComparatorSort order. Unlike the reward
     * cache, hasFullBuff checks only the head, and when the head has expired it drops the whole
     * list.
     */
    public static Map<Long, List<UnionFullScreenVideoAd>> cacheFullVideoAd = new ConcurrentHashMap<>();

    /**
     * Pending waterfall levels per slot id, in configured order. preLoadWfVideoAd and
     * reLoadWfVideoAd clear and refill a slot's queue. The pool tasks in
     * loadWfFullAndRewardVideoAd read and remove the head inside a block synchronized on this
     * instance. A Vector is used because those tasks run on pool threads.
     */
    public static volatile Map<Long, Vector<AdSetting.Data.As.Wf.So>> wfMap = new ConcurrentHashMap<>();

    private Map<Long, List<AdTypeInfo>> cacheRewardSource = new HashMap<>();

    // 是否处于缓存状态，false 可以进行缓存，true表示正在缓存
    public static Map<Long, Boolean> isCaching = new ConcurrentHashMap<>();

    // 用户命中瀑布流sort记录key
    private static String WF_SORT_LIST = "_sort_list";
    // 填充个数
    private static String WF_FILL_COUNT = "_fc";
    // 记录最近命中瀑布流的最高层级sort
    private static String WF_MAX_SORT = "_max_sort";

    // 命中瀑布流sort数组，最后命中的排在后面
    private Map<Long, List<String>> wfSortList;

    /**
     * The handler is bound to the main looper. Delayed preloads, retries and the staggered splash
     * requests therefore run their Runnable bodies on the main thread, not on the caller's thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * This is the initialization-on-demand holder idiom. The JVM creates instance when Holder is
     * first loaded, which happens on the first get() call, and class initialization runs only once
     * even if several threads call get() at the same time.
     */
    static class Holder {
        private static AdManager instance = new AdManager();

        private Holder() {
        }
    }

    public static AdManager get() {
        return Holder.instance;
    }

    /**
     * Asks the ADX manager for the non-waterfall pick for this slot. The returned AdTypeInfo
     * carries the source, unit id, cpm, wf sort, valid time and video ad type, and the video
     * loaders copy all of these onto the slot before fetching.
     */
    private AdTypeInfo getCacheSource(long slotId) {
        return AdTool.getAdTool().getAdxManager().chooseAdTypeInfo(slotId);
    }

    /**
     * Only sources "tt" and "gdt" lead to a helper call. Each sets the slot's app id and unit id
     * for that source first. For any other chosen source, no helper is called and the listener
     * gets neither onLoad nor onError.
     */
    public void fetchBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "Banner广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "Banner广告请求配置为空");
            }
            return;
        }
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        BLogger.d("UAD_LOG", "choose source=" + source);
        // Records the request together with the chosen source before dispatch, so tracking happens
        // even when no helper is called afterwards.
        UnionAdTracker.slot(slot, source);
        if ("tt".equalsIgnoreCase(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TTHelper.fetchExpressBannerAd(slot, listener, "");
        } else if ("gdt".equalsIgnoreCase(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GDTHelper.fetchExpressBannerAd(slot, listener, null, "");
        }
    }

    @Override
    public UnionBannerAd loadBannerAd(UnionAdSlot slot) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "banner广告请求配置为空 ");
            return null;
        }
        // Creating the empty list up front gives the refill callback a list object in the map to
        // append into.
        if (!cacheBannerAd.containsKey(slot.getSlotId())) {
            cacheBannerAd.put(slot.getSlotId(), new ArrayList<UnionBannerAd>());
        }

        if (!cacheBannerAd.containsKey(slot.getSlotId())) {
            return null;
        }

        UnionBannerAd ad = null;
        List<UnionBannerAd> ads = cacheBannerAd.get(slot.getSlotId());
        if (ads != null && ads.size() > 0) {
            // Taking from index 0 hands out the oldest cached banner first, while refills are
            // appended at the end.
            ad = ads.remove(0);
            BLogger.d("UAD_LOG", "广告位 " + slot.getSlotId() + " 缓存剩余 " + ads.size());
        }
        // The threshold is fixed at 2 remaining ads, independent of the slot's adCount.
        if (ads.size() < 2) {
            fetchBannerAd(slot, new UnionBannerAd.UnionBannerAdListener() {
                @Override
                public void onError(int code, String message) {
                    BLogger.e("UAD_LOG", "缓存banner广告失败 " + code + " : " + message);
                }

                @Override
                public void onLoad(List<UnionBannerAd> list) {
                    // onLoad appends to the list captured at call time. If that list has since
                    // been replaced in the map, the new ads land in the replaced list.
                    if (ads != null) {
                        ads.addAll(list);
                        BLogger.e("UAD_LOG", "缓存banner广告成功 size = " + ads.size());
                    }
                }
            });
        }
        return ad;
    }

    @Override
    public void loadDrawVideoAd(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "视频流广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空 ");
            }
            return;
        }

        if (!cacheDrawVideoAd.containsKey(slot.getSlotId())) {
            cacheDrawVideoAd.put(slot.getSlotId(), new ArrayList<UnionDrawVideoAd>());
        }

        List<UnionDrawVideoAd> result = new ArrayList<>();
        if (cacheDrawVideoAd.containsKey(slot.getSlotId())) {
            List<UnionDrawVideoAd> cache = cacheDrawVideoAd.get(slot.getSlotId());
            if (cache != null && cache.size() > 0 && listener != null) {
                // num is min(cache size, adCount). With 1 cached and adCount 3, num is 1. With
                // adCount 0, num is 0, yet listener.onLoad still receives an empty list.
                int num = cache.size() > slot.getAdCount() ? slot.getAdCount() : cache.size();
                for (int i = 0; i < num; i++) {
                    result.add(cache.remove(0));
                }
                listener.onLoad(result);
                BLogger.d("UAD_LOG", "广告位 " + slot.getSlotId() + " 缓存剩余 " + result.size());
            }

            // This check runs whether or not ads were delivered. So a call that empties the cache
            // also triggers a fetch with the same listener.
            if (cache.size() < slot.getAdCount()) {
                fetchDrawVideoAd(slot, cache, listener);
            }
            if(result.size() == 0 && cache.size() == 0 && listener != null) {
                listener.onError(-1, "当前小视频广告缓存队列为空");
            }
        } else {
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空 ");
            }
        }
    }


    @Override
    public void loadDrawVideoAdAsync(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        fetchDrawVideoAd(slot, null, listener);
    }


    private void fetchDrawVideoAd(UnionAdSlot adSlot, List<UnionDrawVideoAd> cache, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        // Liquid-only slots go to LiquidHelper without a backup and without tracking. Source "adx"
        // goes to LiquidHelper with a backup that retries through TTHelper. Every other source is
        // fetched directly through TTHelper using the slot's "tt" unit id.
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "视频流广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "视频流广告请求配置为空");
            }
            return;
        }
        if (adSlot.isUseLiquidOnly()) {
            LiquidHelper.fetchDrawVideoAd(adSlot, cache, listener, null);
            return;
        }
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(adSlot.getSlotId());
        UnionAdTracker.slot(adSlot, source);
        if ("adx".equalsIgnoreCase(source)) {
            // Of this anonymous BackupListener, only onBackup does any work. isCallError returns
            // false, and the remaining callbacks are left empty.
            LiquidHelper.fetchDrawVideoAd(adSlot, cache, listener, new BackupListener() {
                @Override
                public void onAdxBackup(String s) {
                }

                @Override
                public void setAdxBackupSdkList(List<String> list, UnionRewardVideoAd unionRewardVideoAd) {

                }

                @Override
                public void onBackup(String source, String s) {
                    BLogger.d("UAD_LOG", "Draw视频流广告位 " + adSlot.getSlotId() + " 用 " + source + " 补余");

                    adSlot.setUnitId(
                            AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
                    adSlot.setAdCount(1);
                    TTHelper.fetchDrawVideoAd(adSlot, cache, listener, s);
                }

                @Override
                public void onBackupList(String source) {
                }

                @Override
                public boolean isCallError() {
                    return false;
                }

                @Override
                public void await() {
                }
            });
        } else {
            adSlot.setUnitId(
                    AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TTHelper.fetchDrawVideoAd(adSlot, cache, listener, "");
        }
    }

    @Override
    public UnionFeedAd loadFeedAd(UnionAdSlot slot) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "信息流广告请求配置为空 ");
            return null;
        }
        if (!cacheFeedAd.containsKey(slot.getSlotId())) {
            cacheFeedAd.put(slot.getSlotId(), new ArrayList<UnionFeedAd>());
        }

        if (!cacheFeedAd.containsKey(slot.getSlotId())) {
            return null;
        }

        UnionFeedAd ad = null;
        List<UnionFeedAd> ads = cacheFeedAd.get(slot.getSlotId());
        if (ads != null && ads.size() > 0) {
            ad = ads.remove(0);
            BLogger.d("UAD_LOG", "广告位 " + slot.getSlotId() + " 缓存剩余 " + ads.size());
        }
        if (ads.size() < 2) {
            UnionFeedAd.UnionFeedAdListener listener = new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    BLogger.e("UAD_LOG", "缓存信息流广告失败 " + code + " : " + message);
                }

                @Override
                public void onLoad(List<UnionFeedAd> list) {
                    if (ads != null) {
                        ads.addAll(list);
                        BLogger.e("UAD_LOG", "缓存信息流广告成功 size = " + ads.size());
                    }
                }
            };
            // The backup is built with the caching listener, so results produced through the
            // backup also end up in the cache rather than with any caller.
            FeedAdBackup backup = new FeedAdBackup(slot, listener);
            String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
            fetchFeedAd(slot, source, listener, backup, false);
        }
        return ad;
    }

    @Override
    public void loadFeedAdAsync(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "信息流广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "信息流广告请求配置为空");
            }
            return;
        }
        boolean isWf = false;
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        // loadUnionVideoAd, loadSplashAd, preloadFeedWf and the retry use this same three-part
        // test; only the first level's si is checked.
        if (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi())) {
            isWf = true;
        }
        BLogger.e("UAD_LOG", "命中信息流瀑布流isWf：" + isWf);
        if (isWf) {
            // Passing is_buff as false is what allows the cache to be served here. Passing true
            // would always yield false.
            boolean feedWfCanShow = isFeedWfCanShow(slot, listener, false);
            BLogger.e("UAD_LOG", "使用瀑布流缓存加载信息流canShow： " + feedWfCanShow);
            if (feedWfCanShow) return;
        }

        slot.setWf_switch(isWf ? "1" : "0");
        FeedAdBackup backup = new FeedAdBackup(slot, listener);
        String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        // The unit id comes from the ADX manager for the chosen source, so any unit id the caller
        // put on the slot is overwritten.
        slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), source));
        fetchFeedAd(slot, source, listener, backup, false);
    }


    /**
     * @param slot
     * @param source
     * @param listener
     * @param backup
     * @param isBuff   是否是请求缓存
     */
    private void fetchFeedAd(UnionAdSlot slot, String source,
                             final UnionFeedAd.UnionFeedAdListener listener,
                             BackupListener backup, boolean isBuff) {
        // Dispatches a feed request by source string. Liquid-only slots bypass tracking and the
        // backup. "adx" loads through LiquidHelper with the backup. "gdt" sets the app id and uses
        // the non-express helper only when slotType is 1. "ssp" has its own helper. Every other
        // value, including null, falls through to TTHelper. isBuff reaches only the "gdt" express
        // path and TTHelper.
        if (slot == null) {
            BLogger.e("UAD_LOG", "信息流广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "信息流广告请求配置为空");
            }
            return;
        }
        if (slot.isUseLiquidOnly()) {
            LiquidHelper.fetchFeedAd(slot, listener, null);
            return;
        }
        BLogger.d("UAD_LOG", "choose source=" + source);
        UnionAdTracker.slot(slot, source);
        if ("adx".equalsIgnoreCase(source)) {

            // An adCount of 0 means the caller left it unset. For example, a slot built without
            // setAdCount gets the configured fetch count here, and only on the "adx" path.
            if (slot.getAdCount() == 0) {
                // 如果上层没有设置信息流广告请求数量，则获取后台配置
                slot.setAdCount(AdTool.getAdTool().getAdxManager().getFetchCount(slot.getSlotId()));
            }
            LiquidHelper.fetchFeedAd(slot, listener, backup);
        } else if ("gdt".equalsIgnoreCase(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));

            if (slot.getSlotType() == 1) {
                GDTHelper.fetchFeedAd(slot, listener, backup, "");
            } else {
                GDTHelper.fetchExpressFeedAd(slot, listener, backup, "", isBuff);
            }
        } else if ("ssp".equalsIgnoreCase(source)) {
            SSPHelper.fetchFeedAd(slot, listener, backup, "");

        } else {
            TTHelper.fetchFeedAd(slot, listener, backup, "", isBuff);
        }
    }

    @Override
    public void loadRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "激励视频广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "激励视频广告请求配置为空");
            }
            return;
        }

        if (slot.isUseLiquidOnly()) {
            LiquidHelper.fetchRewardAd(slot, "adx", listener, null, "", false);
            return;
        }


	    AdTypeInfo sourceType = getCacheSource(slot.getSlotId());
        slot.setWf_switch("0");
	    String source = sourceType.getSource();
        String unitId = sourceType.getUnitId();
	    slot.setCpm(sourceType.getCpm());
        // wf_sort is stored as text, so an int sort of 3 becomes "3". The same conversion runs in
        // every place that stamps a slot.
        slot.setWf_sort(sourceType.getWf_sort() + "");
        slot.setValid_time(sourceType.getValid_time());
	    slot.setUnitId(unitId);

	    UnionAdTracker.slot(slot, source);
	    // The last constructor argument is null here, which differs from the waterfall path, where
	    // WaterfullRewardVideoAdBackup gets a CyclicBarrier.
	    RewardVideoAdBackup rewardVideoAdBackup = new RewardVideoAdBackup(slot, sourceType.getSource(), listener, null);
        fetchRewardVideoAd(slot, sourceType, listener, rewardVideoAdBackup, false);
    }

    /**
     * 统一激励视频和全屏视频广告都在这里请求，方便瀑布流处理
     *
     * @param adSlot
     * @param listener
     * @param fullScreenVideoAdListener
     */
    @Override
    public void loadUnionVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener) {
        // The cache is consulted only when both the global waterfall switch and the slot's
        // waterfall list pass. Otherwise the request goes live using getCacheSource. On the live
        // path exactly one of the two listeners is used, chosen by the source's video ad type. A
        // null adSlot reports the error to both listeners.
        if (adSlot == null) {
            BLogger.e("UAD_LOG", "视频广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "视频广告请求配置为空");
            }
            if (fullScreenVideoAdListener != null) {
                fullScreenVideoAdListener.onError(-1, "视频广告请求配置为空");
            }
            return;
        }
        // This global switch is read first; when it is off, wfSoList is never fetched and isWf
        // stays false.
        boolean isWaterfullEnable = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
        BLogger.d("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + isWaterfullEnable);

        boolean isWf = false;
        AdTypeInfo sourceType = null;
        if (isWaterfullEnable) {
            List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
            if (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi())) {
                isWf = true;
            }
            if (isWf) {
                // A hit delivers the cached ad synchronously inside this call and removes it from
                // the cache before returning.
                if (isWfCanShow(adSlot, listener, fullScreenVideoAdListener, false)) {
                    BLogger.e("UAD_LOG", "使用瀑布流缓存加载成功 ");
                    return;
                }
            }
        }


	    sourceType = getCacheSource(adSlot.getSlotId());
        // wf_switch records whether the slot is configured for waterfall, even though this live
        // request uses the non-waterfall source pick.
        adSlot.setWf_switch(isWf ? "1" : "0");
	    String source = sourceType.getSource();
        String unitId = sourceType.getUnitId();
	    adSlot.setCpm(sourceType.getCpm());
        adSlot.setWf_sort(sourceType.getWf_sort() + "");
        adSlot.setValid_time(sourceType.getValid_time());
        adSlot.setUnitId(unitId);
        // Only the exact type "fs" (case-insensitive) selects full screen, and it marks is_fs "1".
        // Any other value, including null, is sent as a reward video request.
        if ("fs".equalsIgnoreCase(sourceType.getVideoAdType())) {
            adSlot.setIs_fs("1");
            UnionAdTracker.slot(adSlot, source);
            BLogger.e("UAD_LOG", "请求全屏视频 ");
            FullScreenVideoAdBackup fullScreenVideoAdBackup = new FullScreenVideoAdBackup(adSlot, sourceType.getSource(), fullScreenVideoAdListener);
            fetchFullScreenVideoAd(adSlot, sourceType, fullScreenVideoAdListener, fullScreenVideoAdBackup, false);
        } else {
            adSlot.setIs_fs("0");
            UnionAdTracker.slot(adSlot, source);
            BLogger.e("UAD_LOG", "请求激励视频 ");
            RewardVideoAdBackup rewardVideoAdBackup = new RewardVideoAdBackup(adSlot, sourceType.getSource(), listener, null);
            fetchRewardVideoAd(adSlot, sourceType, listener, rewardVideoAdBackup, false);
        }
    }

    /**
     * 瀑布流视频广告预加载
     *
     * @param delay       延迟时间，毫秒
     */
    public void preLoadWfVideoAd(long delay, List<Long> slotIdBuff) {
        // A negative delay is clamped to 0, so the Runnable is posted for the next main-loop turn
        // rather than rejected.
        if (delay < 0) {
            delay = 0;
        }
        long finalDelay = delay;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The switch is re-read when the Runnable runs, not when it is posted. So a config
                // change during the delay takes effect.
                boolean isWaterfullEnable = AdTool.getAdTool().getAdxManager().isWaterfullEnable();
                BLogger.d("UAD_LOG", "isWaterfullEnable 瀑布流开关：" + isWaterfullEnable);
                if (!isWaterfullEnable) {
                    return;
                }
                // A null or empty caller list falls back to the configured slot list. When both
                // are empty, the Runnable does nothing.
                List<Long> sidBuff = slotIdBuff;
                if (sidBuff == null || sidBuff.size() == 0) {
                    sidBuff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
                }
                if (sidBuff == null || sidBuff.size() == 0) {
                    return;
                }
                BLogger.d("UAD_LOG", "sidBuff 需要缓存的大小：" + sidBuff.size());
                for (int i = 0; i < sidBuff.size(); i++) {
                    // Each preload uses a fresh slot with adCount 1 and the configured waterfall
                    // slot type, so nothing the caller set on other slots carries over.
                    UnionAdSlot adSlot = new UnionAdSlot.Builder()
                            .setSlotId(sidBuff.get(i))
                            .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(sidBuff.get(i)))
                            .setAdCount(1)
                            .build();
                    // 判断该广告位是否继续瀑布流即刻缓存
                    boolean isContinue = isContinueReq(adSlot);
                    BLogger.d("UAD_LOG", "是否继续缓存：" + isContinue);
                    if (!isContinue) {
                        return;
                    }
                    List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
                    if (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi())) {
                        // 初始化瀑布流数据
                        if (wfMap.containsKey(adSlot.getSlotId())) {
                            wfMap.get(adSlot.getSlotId()).clear();
                        } else {
                            wfMap.put(adSlot.getSlotId(), new Vector<AdSetting.Data.As.Wf.So>());
                        }
                        // 对命中瀑布流列表sort进行统计，获取需要排除的sort
                        int offset = -1;
                        // 获取后台配置的需要预加载的瀑布流层数
                        int preAdCount = AdTool.getAdTool().getAdxManager().getPreAdCount(adSlot.getSlotId());
                        // 填充次数
                        int fc = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getInteger(adSlot.getSlotId() + WF_FILL_COUNT, 0);
                        // offset is the wf sort of the head of a full cache, or -1. The code uses
                        // that sort value directly as an index into wfSoList.
                        offset = getWfOffset(adSlot.getSlotId());
                        BLogger.d("UAD_LOG", "fc= " + fc);
                        // 当前命中的瀑布流的位置
                        if (offset >= 0) {
                            for (int k = 0; k < offset + 1; k++) {
                                if (offset + 1 <= wfSoList.size()) {
                                    wfMap.get(adSlot.getSlotId()).add(wfSoList.get(k));
                                }
                            }
                            BLogger.d("UAD_LOG", "offset= " + offset);
                        } else {
                            // 如果无命中，则直接走瀑布流列表sort
                            for (int j = 0; j < wfSoList.size(); j++) {
                                wfMap.get(adSlot.getSlotId()).add(wfSoList.get(j));
                            }
                        }
                        BLogger.d("UAD_LOG", "slotId=" + adSlot.getSlotId() + " wfList.size= " + wfMap.get(adSlot.getSlotId()).size());
                        // isCaching goes true here and back to false in each callback below. Pool
                        // tasks complete asynchronously, so several of these callbacks may fire
                        // for one preload.
                        isCaching.put(adSlot.getSlotId(), true);
                        // Passing isBuff as true marks these requests as cache fills for the
                        // helpers and backups.
                        loadWfFullAndRewardVideoAd(adSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                            @Override
                            public void onError(int i, String message) {
                                BLogger.e("UAD_LOG", "缓存激励视频失败: " + message);
                                isCaching.put(adSlot.getSlotId(), false);
                                reLoadWfVideoAd(adSlot.getSlotId(), "-1");
                            }

                            @Override
                            public void onLoad(UnionRewardVideoAd ad) {
                                try {
                                    isCaching.put(adSlot.getSlotId(), false);
                                    BLogger.e("UAD_LOG", Thread.currentThread().getName() + " slotId=" + adSlot.getSlotId() + " 缓存激励视频成功 cpm=" + ad.getCpm() + " wfSort=" + ad.getWfSort() + " unitId=" + ad.getAdInfo().getUnitId());
                                    if (cacheRewardVideoAd.containsKey(adSlot.getSlotId())) {
                                        cacheRewardVideoAd.get(adSlot.getSlotId()).add(ad);
                                        // 进行排序
                                        Collections.sort(cacheRewardVideoAd.get(adSlot.getSlotId()), new ComparatorSort());
                                    } else {
                                        List<UnionRewardVideoAd> adList = new ArrayList<>();
                                        adList.add(ad);
                                        cacheRewardVideoAd.put(adSlot.getSlotId(), adList);
                                    }
                                    // 保存广告位sort
                                    saveSortList(adSlot.getSlotId(), ad.getWfSort(), preAdCount);
                                    // 预加载的第一条已走完，需要判断当前瀑布流层级是否为最低的，如果不为最低的则重新请求低层级
                                    reLoadWfVideoAd(adSlot.getSlotId(), ad.getWfSort());
                                    BLogger.d("UAD_LOG", "瀑布流激励视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + cacheRewardVideoAd.get(adSlot.getSlotId()).size());
                                } catch (Exception e) {
                                    BLogger.e("UAD_LOG", "激励视频缓存异常: " + e.getMessage());
                                }
                            }
                        }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                            @Override
                            public void onError(int i, String message) {
                                BLogger.e("UAD_LOG", "缓存全屏视频失败: " + message);
                                isCaching.put(adSlot.getSlotId(), false);
                                reLoadWfVideoAd(adSlot.getSlotId(), "-1");
                            }

                            @Override
                            public void onLoad(UnionFullScreenVideoAd ad) {
                                try {
                                    BLogger.e("UAD_LOG", "缓存全屏视频成功 cpm=" + ad.getCpm());
                                    isCaching.put(adSlot.getSlotId(), false);
                                    if (cacheFullVideoAd.containsKey(adSlot.getSlotId())) {
                                        cacheFullVideoAd.get(adSlot.getSlotId()).add(ad);
                                        // 进行排序
                                        Collections.sort(cacheFullVideoAd.get(adSlot.getSlotId()), new FullComparatorSort());
                                    } else {
                                        List<UnionFullScreenVideoAd> adList = new ArrayList<>();
                                        adList.add(ad);
                                        cacheFullVideoAd.put(adSlot.getSlotId(), adList);
                                    }
                                    BLogger.d("UAD_LOG", "瀑布流全屏视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + cacheFullVideoAd.get(adSlot.getSlotId()).size());
                                    BLogger.d("UAD_LOG", "wfSoList.size= " + wfSoList.size());
                                    saveSortList(adSlot.getSlotId(), ad.getWfSort(), preAdCount);
                                    // 预加载的第一条已走完，需要判断当前瀑布流层级是否为最低的，如果不为最低的则重新请求低层级
                                    reLoadWfVideoAd(adSlot.getSlotId(), ad.getWfSort());
                                } catch (Exception e) {
                                    BLogger.e("UAD_LOG", "全屏视频缓存异常: " + e.getMessage());
                                }
                            }
                        }, true);
                    }
                }
            }
        }, finalDelay);
    }

    /**
     * Runs one waterfall round for a slot whose queue in wfMap was just filled. It works out how
     * many levels to run in parallel, stamps the shared slot once from the head level, and submits
     * that many tasks to a fixed pool. Each task claims one level and fetches it with a backup
     * holding the shared barrier. Results arrive through the two listeners.
     */
    private void loadWfFullAndRewardVideoAd(UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener, boolean isBuff) {
        // 获取瀑布流预加载的条数
        // 后台配置的填充个数
        int count = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
        // 已有部分缓存时只串行请求1个
        if (cacheRewardVideoAd.get(adSlot.getSlotId()) != null && cacheRewardVideoAd.get(adSlot.getSlotId()).size() < count && cacheRewardVideoAd.get(adSlot.getSlotId()).size() > 0
            || cacheFullVideoAd.get(adSlot.getSlotId()) != null && cacheFullVideoAd.get(adSlot.getSlotId()).size() < count && cacheFullVideoAd.get(adSlot.getSlotId()).size() > 0) {
            BLogger.d("UAD_LOG", "已经存在缓存，只串行缓存1个");
            count = 1;
        }
	    // A configured count of 0 or below still runs one request.
	    if (count <= 0) {
	    	count = 1;
	    }
        // hasRewardBuff is evaluated first and removes expired reward entries. hasFullBuff only
        // runs when no valid reward ad remains, and it may drop the slot's full-screen list. A
        // valid cached ad of either kind forces count to 1.
        if (hasRewardBuff(adSlot) || hasFullBuff(adSlot)) {
            count = 1;
        }
        // When the queue is empty, the error goes only to the reward listener, even for slots
        // whose levels are full screen.
        if (wfMap.get(adSlot.getSlotId()).isEmpty()) {
            if (listener != null) {
                listener.onError(-1, "瀑布流列表为空");
            }
            return;
        }
        // No more requests than queued levels: each task takes a level, so every barrier party
        // arrives.
        count = Math.min(count, wfMap.get(adSlot.getSlotId()).size());
        // 创建一个固定数量线程池
        ExecutorService cachedThreadPool = Executors.newFixedThreadPool(count);
        // CyclicBarrier会等待指定数量线程到达屏障点之后再继续执行
        CyclicBarrier cyclicBarrier = new CyclicBarrier(count, new Runnable() {
            // The action's own counter is used only in the log line, to number how many times the
            // barrier has tripped.
            int i;

            @Override
            public void run() {
                BLogger.d("UAD_LOG", Thread.currentThread().getName() + adSlot.getSlotId() + " 完成" + (i++) + "次任务");
            }
        });
        // This reads the head level once to stamp the tracking fields on the shared slot before
        // the tasks run. It does not consume the level; each task removes its own level below.
        // This throws if wfMap has no entry.
        AdTypeInfo wfAdTypeInfo = getWfAdTypeInfo(wfMap.get(adSlot.getSlotId()));
        adSlot.setWf_switch("1");
        String source = wfAdTypeInfo.getSource();
        String unitId = wfAdTypeInfo.getUnitId();
        adSlot.setCpm(wfAdTypeInfo.getCpm());
        adSlot.setWf_sort(wfAdTypeInfo.getWf_sort() + "");
        adSlot.setValid_time(wfAdTypeInfo.getValid_time());
        adSlot.setUnitId(unitId);
        // req_count records how many levels this round requested in parallel, so tracking knows
        // the batch size.
        adSlot.setReq_count(count);
        if ("fs".equalsIgnoreCase(wfAdTypeInfo.getVideoAdType())) {
            adSlot.setIs_fs("1");
        } else {
            adSlot.setIs_fs("0");
        }
        // The round is tracked once, before the tasks start, using the head level's source.
        UnionAdTracker.slot(adSlot, source);
        // 启动线程池执行任务
        for (int i = 0; i < count; i++) {
            // Each task works on its own clone of the slot, so the per-level cpm, sort and unit id
            // stamped by the fetch methods do not overwrite one another across threads.
            cachedThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        UnionAdSlot slot = adSlot.clone();
                        AdTypeInfo wfSoList;
                        // Reading the head and removing it inside one block on this instance makes
                        // the claim atomic, so two tasks never fetch the same level. Other code
                        // that synchronizes on this instance shares the same monitor.
                        synchronized (AdManager.this) {
                            BLogger.e("UAD_LOG", "synchronized ：" + Thread.currentThread().getName());
                            // 取出瀑布流当前首层
                            wfSoList = getWfAdTypeInfo(wfMap.get(slot.getSlotId()));
                            // Throws once the queue runs out, if another waterfall took levels
                            // meanwhile. The exception is caught below and only printed.
                            wfMap.get(slot.getSlotId()).remove(0);
                            slot.setWf_switch("1");
                        }
                        BLogger.e("UAD_LOG", "线程" + Thread.currentThread().getName() + ":" + Thread.currentThread().getName() + "执行第1步。");
                        BLogger.e("UAD_LOG", "请求瀑布流激励视频wfSoList.unitid= " + wfSoList.getUnitId());
                        // The level's own video ad type decides between full screen and reward, so
                        // one round can mix both kinds. The same isBuff and barrier reach both
                        // kinds of backup.
                        if ("fs".equalsIgnoreCase(wfSoList.getVideoAdType())) {
                            BLogger.e("UAD_LOG", "请求瀑布流全屏视频 ");
                            WaterFullScreenVideoAdBackup waterFullScreenVideoAdBackup = new WaterFullScreenVideoAdBackup(slot, fullScreenVideoAdListener, isBuff, cyclicBarrier);
                            fetchFullScreenVideoAd(slot, wfSoList, fullScreenVideoAdListener, waterFullScreenVideoAdBackup, isBuff);
                        } else {
                            WaterfullRewardVideoAdBackup waterfullRewardVideoAdBackup = new WaterfullRewardVideoAdBackup(slot, listener, isBuff, cyclicBarrier);
                            BLogger.e("UAD_LOG", "请求瀑布流激励视频 ");
                            fetchRewardVideoAd(slot, wfSoList, listener, waterfullRewardVideoAdBackup, isBuff);
                        }
                        BLogger.e("UAD_LOG", "线程" + Thread.currentThread().getName() + ":" + Thread.currentThread().getName() + "执行第2步。");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // shutdown() lets the submitted tasks finish and stops accepting new ones. Each call
        // creates and later releases its own pool.
        cachedThreadPool.shutdown();
    }

    /**
     * @param slot
     * @param sourceType
     * @param listener
     * @param backup
     * @param isBuff     是否是请求缓存
     */
    private void fetchRewardVideoAd(UnionAdSlot slot, AdTypeInfo sourceType,
                                    final UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                    BackupListener backup, boolean isBuff) {
        // Stamps cpm, wf sort, valid time and the start time onto the slot, then dispatches on the
        // source string. Sources "adx" and "ctest" go to LiquidHelper with the source passed
        // along. The other named sources set the unit id first. Any unrecognised source falls back
        // to TTHelper.
        String source = sourceType.getSource();
        String unitId = sourceType.getUnitId();
        slot.setCpm(sourceType.getCpm());
        slot.setWf_sort(sourceType.getWf_sort() + "");
        slot.setValid_time(sourceType.getValid_time());
        // The start time is taken just before dispatch, so the timing covers only the network and
        // helper work, not the config lookup.
        slot.setStartFetchTime(System.currentTimeMillis());
        // 命中的广告
        if ("adx".equalsIgnoreCase(source) || "ctest".equalsIgnoreCase(source)) {
            LiquidHelper.fetchRewardAd(slot, source, listener, backup, "", isBuff);
        } else if ("gdt".equalsIgnoreCase(source)) {
            // GDT广告申请前需配置上appId
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(unitId);
            // slotType 0 uses the non-express reward helper. Every other slot type uses the
            // express one.
            if (slot.getSlotType() == 0) {
                GDTHelper.fetchRewardAd(slot, listener, backup, "", isBuff);
            } else {
                GDTHelper.fetchExpressRewardAd(slot, listener, backup, "", isBuff);
            }
        } else if ("ssp".equalsIgnoreCase(source)) {
            slot.setUnitId(unitId);
            // On this branch, isBuff is not forwarded to the helper.
            SSPHelper.fetchRewardVideoAd(slot, listener, backup, "");
        } else if ("tt".equalsIgnoreCase(source)) {
            slot.setUnitId(unitId);
            TTHelper.fetchRewardAd(slot, listener, backup, "", isBuff);
        } else if ("ks".equalsIgnoreCase(source)) {
            slot.setUnitId(unitId);
            KSHelper.fetchRewardAd(slot, listener, backup, "", isBuff);
        } else if ("ymb".equalsIgnoreCase(source) || "mvt".equalsIgnoreCase(source) || "upy".equalsIgnoreCase(source)) {
            slot.setUnitId(unitId);
            YomobHelper.fetchRewardAd(slot, source, listener, backup, "", false);
        }else if("smb".equalsIgnoreCase(source)){
            slot.setUnitId(unitId);
            SigmobHelper.fetchRewardAd(slot, listener, backup, "", isBuff);
        }else {
            slot.setUnitId(unitId);
            TTHelper.fetchRewardAd(slot, listener, backup, "", isBuff);
        }
    }

    /**
     * @param slot
     * @param sourceType
     * @param listener
     * @param backup
     * @param isBuff     是否是请求缓存
     */
    private void fetchFullScreenVideoAd(UnionAdSlot slot, AdTypeInfo sourceType,
                                        final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener,
                                        BackupListener backup, boolean isBuff) {
        // The full-screen version of the dispatch above. It always sets is_fs to "1" and has no
        // "adx", "ctest" or "ssp" branch. Any source besides "gdt", "ks", "ymb", "mvt", "upy" and
        // "smb", "adx" included, goes to TTHelper.fetchFullScreenAd.
        String source = sourceType.getSource();
        String unitId = sourceType.getUnitId();
        slot.setCpm(sourceType.getCpm());
        slot.setWf_sort(sourceType.getWf_sort() + "");
        slot.setValid_time(sourceType.getValid_time());
        slot.setIs_fs("1");
        slot.setStartFetchTime(System.currentTimeMillis());
        // 命中的广告
        if ("gdt".equalsIgnoreCase(source)) {
            // GDT广告申请前需配置上appId
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(unitId);
            GDTHelper.fetchFullScreenAd(slot, listener, backup, "", isBuff);
        } else if ("ks".equalsIgnoreCase(source)) {
            slot.setUnitId(unitId);
            KSHelper.fetchFullScreenAd(slot, listener, backup, "", isBuff);
        } else if ("ymb".equalsIgnoreCase(source) || "mvt".equalsIgnoreCase(source) || "upy".equalsIgnoreCase(source)) {
            slot.setUnitId(unitId);
            YomobHelper.fetchFullScreenAd(slot, source, listener, backup, "", isBuff);
        }else if("smb".equalsIgnoreCase(source)){
            slot.setUnitId(unitId);
            SigmobHelper.fetchFullScreenAd(slot, listener, backup, "", isBuff);
        } else {
            slot.setUnitId(unitId);
            TTHelper.fetchFullScreenAd(slot, listener, backup, "", isBuff);
        }
    }

    /**
     * Builds a fresh AdTypeInfo from the head level without removing it. si becomes the unit id,
     * id the source, vat the video ad type, pos the wf sort and vt the valid time, and cpm is
     * copied across. An empty list makes get(0) throw.
     */
    private AdTypeInfo getWfAdTypeInfo(List<AdSetting.Data.As.Wf.So> wfSoList) {
        AdTypeInfo wfItem = new AdTypeInfo();
        wfItem.setUnitId(wfSoList.get(0).getSi());
        wfItem.setSource(wfSoList.get(0).getId());
        wfItem.setVideoAdType(wfSoList.get(0).getVat());
        wfItem.setCpm(wfSoList.get(0).getCpm());
        wfItem.setWf_sort(wfSoList.get(0).getPos());
        wfItem.setValid_time(wfSoList.get(0).getVt());
        BLogger.d("UAD_LOG", "choose source=" + wfItem.getSource());
        BLogger.d("UAD_LOG", "choose source cpm=" + wfItem.getCpm());
        return wfItem;
    }

    /**
     * Returns the sort of the cached head, but only once that cache holds at least the configured
     * number of ads. The reward cache is checked first; the full-screen cache is used only when
     * the reward cache is not full. For example, with a count of 2 and a reward cache of two ads
     * whose head has sort "1", the result is 1, and preLoadWfVideoAd then queues levels 0 and 1.
     */
    private int getWfOffset(long slotId) {
        // 上次命中瀑布流的sort层级
        int offset = -1;
        int reqCount = AdTool.getAdTool().getAdxManager().getWfReqCount(slotId);
        try {
            // 缓存已满时取缓存首条的sort层级
            if (cacheRewardVideoAd.size() > 0
                    && cacheRewardVideoAd.containsKey(slotId)
                    && cacheRewardVideoAd.get(slotId) != null
                    && cacheRewardVideoAd.get(slotId).size() >= reqCount) {
                String wfSort = cacheRewardVideoAd.get(slotId).get(0).getWfSort();
                offset = Integer.parseInt(wfSort);
            } else if (cacheFullVideoAd.size() > 0
                    && cacheFullVideoAd.containsKey(slotId)
                    && cacheFullVideoAd.get(slotId) != null
                    && cacheFullVideoAd.get(slotId).size() >= reqCount) {
                String wfSort = cacheFullVideoAd.get(slotId).get(0).getWfSort();
                offset = Integer.parseInt(wfSort);
            }
        } catch (Exception e) {
        }
        BLogger.d("UAD_LOG", "wfEndSort -->" + offset);
        return offset;
    }

    /**
     * Serves the head of the waterfall cache when possible. Reward is tried first and needs a
     * valid cached ad and a reward listener; otherwise full screen is tried with the same
     * conditions. The slot is stamped from the cached ad, show is tracked and onLoad is called.
     * The head is removed only after onLoad returns. is_buff true always yields false.
     */
    private boolean isWfCanShow(UnionAdSlot
                                        adSlot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenVideoAdListener, boolean is_buff) {
        if (hasRewardBuff(adSlot) && listener != null && !is_buff) {
            BLogger.e("UAD_LOG", "读取瀑布流缓存激励视频内容 cpm= " + cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getCpm() + "cacheTime=" + cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getCacheTime() + "wfSort=" + cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getWfSort());

            // The cache time, sort and cpm come from the cached ad, not from config, so tracking
            // reports the level that actually filled.
            adSlot.setCache_time(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getCacheTime());
            adSlot.setWf_switch("1");
            adSlot.setWf_sort(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCpm(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getCpm());
            adSlot.setAdCount(1);
            BLogger.d("UAD_LOG", "ad_show_source=" + cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).source());
            // Reward ads from sources "adx" and "ctest" skip the show tracking here; the
            // full-screen branch below tracks show unconditionally.
            if (!"adx".equals(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).source()) && !"ctest".equals(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).source())) {
                if(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getAdInfo() != null) {
                    cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getAdInfo().setIs_force(adSlot.isIs_force());
                }
                UnionAdTracker.show(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0).getAdInfo());
            }
            // During onLoad the ad is still at index 0 of the cache. If the listener changes the
            // cache inside the callback, the remove(0) below may take out a different element.
            listener.onLoad(cacheRewardVideoAd.get(adSlot.getSlotId()).get(0));
            for (int k = 0; k < cacheRewardVideoAd.get(adSlot.getSlotId()).size(); k++) {
                BLogger.e("UAD_LOG", "排序后列表的 cpm=" + cacheRewardVideoAd.get(adSlot.getSlotId()).get(k).getCpm() + " cacheTime=" + cacheRewardVideoAd.get(adSlot.getSlotId()).get(k).getCacheTime());
            }
            // 直接移除
            cacheRewardVideoAd.get(adSlot.getSlotId()).remove(0);
            return true;
        } else if (hasFullBuff(adSlot) && fullScreenVideoAdListener != null && !is_buff) {
            BLogger.e("UAD_LOG", "读取瀑布流缓存全屏视频内容 cpm= " + cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getCpm() + "cacheTime=" + cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getCacheTime() + "wfSort=" + cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCache_time(cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getCacheTime());
            adSlot.setWf_switch("1");
            adSlot.setWf_sort(cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCpm(cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getCpm());
            adSlot.setAdCount(1);
            if(cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getAdInfo() != null) {
                cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getAdInfo().setIs_force(adSlot.isIs_force());
            }
            UnionAdTracker.show(cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getAdInfo());
            fullScreenVideoAdListener.onLoad(cacheFullVideoAd.get(adSlot.getSlotId()).get(0));
            for (int k = 0; k < cacheFullVideoAd.get(adSlot.getSlotId()).size(); k++) {
                BLogger.e("UAD_LOG", "排序后列表的 cpm=" + cacheFullVideoAd.get(adSlot.getSlotId()).get(k).getCpm());
            }
            // 直接移除
            cacheFullVideoAd.get(adSlot.getSlotId()).remove(0);
            return true;
        }
        return false;
    }

    /**
     * Serves cached feed ads for waterfall slots. Unlike the video caches, the whole list is
     * handed over as one load and the slot's key is removed. There is no expiry check, and the
     * slot is stamped from the first entry only.
     */
    private boolean isFeedWfCanShow(UnionAdSlot
                                           adSlot, final UnionFeedAd.UnionFeedAdListener listener, boolean is_buff) {
        if (hasFeedBuff(adSlot) && listener != null && !is_buff) {
            BLogger.e("UAD_LOG", "读取瀑布流缓存信息流内容 cpm= " + cacheFeedAd.get(adSlot.getSlotId()).get(0).getCpm() + "cacheTime=" + cacheFeedAd.get(adSlot.getSlotId()).get(0).getCacheTime() + "wfSort=" + cacheFeedAd.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCache_time(cacheFeedAd.get(adSlot.getSlotId()).get(0).getCacheTime());
            adSlot.setWf_switch("1");
            adSlot.setWf_sort(cacheFeedAd.get(adSlot.getSlotId()).get(0).getWfSort());
            adSlot.setCpm(cacheFeedAd.get(adSlot.getSlotId()).get(0).getCpm());
            adSlot.setAdCount(1);
            BLogger.d("UAD_LOG", "ad_show_source=" + cacheFeedAd.get(adSlot.getSlotId()).get(0).source());
            UnionAdTracker.show(cacheFeedAd.get(adSlot.getSlotId()).get(0).getAdInfo());
            listener.onLoad(cacheFeedAd.get(adSlot.getSlotId()));
            // 直接移除
            cacheFeedAd.remove(adSlot.getSlotId());
            return true;
        }
        return false;
    }

    /**
     * True when the slot has a non-empty feed list. Entries are not checked for validity.
     */
    private boolean hasFeedBuff(UnionAdSlot adSlot) {
        if (cacheFeedAd.size() > 0
                && cacheFeedAd.containsKey(adSlot.getSlotId())
                && cacheFeedAd.get(adSlot.getSlotId()) != null
                && cacheFeedAd.get(adSlot.getSlotId()).size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Checks every reward entry. Expired ones are reported as cache timeouts and removed in place,
     * and the method returns true if any valid entry remains. Even a false result may leave the
     * list shorter than before.
     */
    private boolean hasRewardBuff(UnionAdSlot adSlot) {
        boolean isValid = false;
        if (cacheRewardVideoAd.size() > 0
                && cacheRewardVideoAd.containsKey(adSlot.getSlotId())
                && cacheRewardVideoAd.get(adSlot.getSlotId()) != null
                && cacheRewardVideoAd.get(adSlot.getSlotId()).size() > 0) {
            for (int k = 0; k < cacheRewardVideoAd.get(adSlot.getSlotId()).size(); k++) {
                if (cacheRewardVideoAd.get(adSlot.getSlotId()).get(k).isValid()) {
                    isValid = true;
                } else {
                    UnionAdTracker.adCacheTimeout(cacheRewardVideoAd.get(adSlot.getSlotId()).get(k).getAdInfo());
                    cacheRewardVideoAd.get(adSlot.getSlotId()).remove(k);
                    // Stepping k back makes the loop re-test the entry that slid into the removed
                    // slot. For [valid, expired, valid], k=1 removes the expired entry, k goes
                    // back to 0, and the loop's k++ brings it to 1, which checks the former third
                    // entry.
                    k--;
                }
            }
        }
        return isValid;
    }

    /**
     * Only the head is tested. When it has expired, one timeout is reported and the slot's whole
     * list is removed from the map, later entries included.
     */
    private boolean hasFullBuff(UnionAdSlot adSlot) {
        if (cacheFullVideoAd.size() > 0
                && cacheFullVideoAd.containsKey(adSlot.getSlotId())
                && cacheFullVideoAd.get(adSlot.getSlotId()) != null
                && cacheFullVideoAd.get(adSlot.getSlotId()).size() > 0) {
            if (cacheFullVideoAd.get(adSlot.getSlotId()).get(0).isValid()) {
                return true;
            } else {
                UnionAdTracker.adCacheTimeout(cacheFullVideoAd.get(adSlot.getSlotId()).get(0).getAdInfo());
                cacheFullVideoAd.remove(adSlot.getSlotId());
            }
        }
        return false;
    }

    @Override
    public void loadFullScreenVideoAd(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "全屏视频广告请求配置为空 ");
            if (listener != null) {
                listener.onError(-1, "全屏视频广告请求配置为空");
            }
            return;
        }
	    AdTypeInfo sourceType = getCacheSource(slot.getSlotId());
	    FullScreenVideoAdBackup fullScreenVideoAdBackup = new FullScreenVideoAdBackup(slot, sourceType.getSource(), listener);
        slot.setWf_switch("0");
	    String source = sourceType.getSource();
        String unitId = sourceType.getUnitId();
	    slot.setCpm(sourceType.getCpm());
        slot.setWf_sort(sourceType.getWf_sort() + "");
        slot.setValid_time(sourceType.getValid_time());
	    slot.setUnitId(unitId);
        slot.setIs_fs("1");
        UnionAdTracker.slot(slot, source);
        fetchFullScreenVideoAd(slot, sourceType, listener, fullScreenVideoAdBackup,false);
    }

    @Override
    public void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener,
                             final long timeout) {
        if (slot == null) {
            BLogger.e("UAD_LOG", "开屏广告请求配置为空");
            if (listener != null) {
                listener.onError(-1, "开屏广告请求配置为空");
            }
            return;
        }
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        boolean isWf = false;
        if (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi())) {
            isWf = true;
        }
        if (isWf) {
            BLogger.d("UAD_LOG", "开屏使用瀑布流策略");
            loadWfSplashAd(slot, listener, timeout, wfSoList);
            return;
        }
        if (slot.isUseLiquidOnly()) {
            LiquidHelper.fetchSplashAd(slot, listener, timeout, 1);
            return;
        }

	    String source = AdTool.getAdTool().getAdxManager().chooseAdSource(slot.getSlotId());
        UnionAdTracker.slot(slot, source);
        if ("gdt".equalsIgnoreCase(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            GDTHelper.fetchSplashAd(slot, listener, timeout,1);
        } else {
            // The race is initialised before either competing request is issued, so both requests
            // join the same race.
            UnionSplashAdImpl.initReqRace();
            LiquidHelper.fetchSplashAd(slot, listener, timeout ,2);
            // The "tt" unit id is set on the shared slot after LiquidHelper has already been
            // called with that same slot object.
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TTHelper.fetchSplashAd(slot, listener, timeout,2);
        }
    }

    /**
     * Requests every waterfall level for a splash load. Each level gets a new slot that copies the
     * slot id and app id and takes the level's si as its unit id, and source "tt" selects TTHelper
     * while any other source selects GDTHelper. Tracking runs once with an empty source, and any
     * exception in the posting loop is swallowed.
     */
    private void loadWfSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener
            listener, long timeout, List<AdSetting.Data.As.Wf.So> wfSoList) {
        try {
            slot.setWf_switch("1");
            UnionAdTracker.slot(slot, "");
            UnionSplashAdImpl.initReqRace();
            for (int i = 0; i < wfSoList.size(); i++) {
                int finalI = i;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String source = wfSoList.get(finalI).getId();
                        UnionAdSlot adSlot = new UnionAdSlot();
                        adSlot.setUnitId(slot.getUnitId());
                        adSlot.setAppId(slot.getAppId());
                        adSlot.setSlotId(slot.getSlotId());
                        // All the level fields are set in one try block. A cpm that fails to parse
                        // therefore skips wf_switch and wf_sort as well, but the request is still
                        // sent with the level's unit id.
                        try {
                            adSlot.setUnitId(wfSoList.get(finalI).getSi());
                            adSlot.setCpm(Integer.parseInt(wfSoList.get(finalI).getCpm()));
                            adSlot.setWf_switch("1");
                            adSlot.setWf_sort(wfSoList.get(finalI).getPos() + "");
                            adSlot.setSlotId(slot.getSlotId());
                        } catch (Exception e) {
                        }
                        if ("tt".equalsIgnoreCase(source)) {
                            TTHelper.fetchSplashAd(adSlot, listener, timeout, wfSoList.size());
                        } else {
                            GDTHelper.fetchSplashAd(adSlot, listener, timeout, wfSoList.size());
                        }
                    }
                }, i > 1 ? 1 * 1000 : 0);
            }
        } catch (Exception e) {
        }
    }


    /**
     * 预加载瀑布流信息流内容
     *
     * @param slot slot
     */
    @Override
    public void preloadFeedWf(final UnionAdSlot slot) {
        // Preloads feed ads for a waterfall slot, but only when the slot has no cached feed ads
        // yet. The first level is requested directly. The WaterfullFeedAdBackup receives the
        // remaining list together with a listener that appends results into the slot's cache.
        if (slot == null) {
            BLogger.e("UAD_LOG", "信息流瀑布流缓存slot为空");
            return;
        }
        BLogger.d("UAD_LOG", "开始预加载信息流瀑布流");
        boolean isWf = false;
        List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(slot.getSlotId());
        if (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi())) {
            isWf = true;
        }
        if (isWf) {
            // Working on a copy keeps the remove(0) below from shrinking the list returned by the
            // ADX manager.
            List<AdSetting.Data.As.Wf.So> wfList = new ArrayList<>();
            for (int i = 0; i < wfSoList.size(); i++) {
                wfList.add(wfSoList.get(i));
            }
            BLogger.d("UAD_LOG", "信息流wfList.size=" + wfList.size());
            if (!cacheFeedAd.containsKey(slot.getSlotId())) {
                cacheFeedAd.put(slot.getSlotId(), new ArrayList<UnionFeedAd>());
            }
            if (cacheFeedAd.containsKey(slot.getSlotId())) {
                List<UnionFeedAd> cache = cacheFeedAd.get(slot.getSlotId());
                // A non-empty cache stops the preload, so ads that are already cached are never
                // topped up or replaced by this method.
                if (cache != null && cache.size() > 0) {
                    BLogger.d("UAD_LOG", "已存在信息流瀑布流缓存");
                    return;
                }
                UnionFeedAd.UnionFeedAdListener listener = new UnionFeedAd.UnionFeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        BLogger.e("UAD_LOG", "缓存信息流广告失败 " + code + " : " + message);
                    }

                    @Override
                    public void onLoad(List<UnionFeedAd> list) {
                        if (cache != null) {
                            cache.addAll(list);
                            BLogger.d("UAD_LOG", "缓存瀑布流信息流广告成功 size = " + cache.size());
                        }
                    }
                };
                // The backup gets the same wfList object that has its head removed two lines
                // later, so the backup does not see the level that is being requested first.
                WaterfullFeedAdBackup backup = new WaterfullFeedAdBackup(slot, wfList, listener, true);
                AdTypeInfo wfAdTypeInfo = getWfAdTypeInfo(wfList);
                wfList.remove(0);
                slot.setWf_switch("1");
                String source = wfAdTypeInfo.getSource();
                String unitId = wfAdTypeInfo.getUnitId();
                slot.setCpm(wfAdTypeInfo.getCpm());
                slot.setWf_sort(wfAdTypeInfo.getWf_sort() + "");
                slot.setValid_time(wfAdTypeInfo.getValid_time());
                slot.setUnitId(unitId);
                // isBuff is true, so the gdt express helper and TTHelper treat this request as a
                // cache fill.
                fetchFeedAd(slot, source, listener, backup, true);
            }
        }
    }

    /**
     * 判断当前广告位是否进行瀑布流填充
     *
     * @param adSlot
     * @return
     */
    private boolean isContinueReq(UnionAdSlot adSlot) {
        // 后台配置的填充个数
        int count = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
        // 缓存个数超过后台配置的填充个数时不继续瀑布流预加载
        if (cacheRewardVideoAd.size() > 0 && cacheRewardVideoAd.containsKey(adSlot.getSlotId()) && cacheRewardVideoAd.get(adSlot.getSlotId()) != null && cacheRewardVideoAd.get(adSlot.getSlotId()).size() > count
                || cacheFullVideoAd.size() > 0 && cacheFullVideoAd.containsKey(adSlot.getSlotId()) && cacheFullVideoAd.get(adSlot.getSlotId()) != null && cacheFullVideoAd.get(adSlot.getSlotId()).size() > count) {
            // Preloading stops only when a cache holds strictly more than the configured count.
            // With a count of 3 and exactly 3 cached ads, this returns true and the preload still
            // runs.
            return false;
        }
        return true;
    }

    /**
     * Keeps the most recent hit sorts for a slot in SharedPreferences as a comma-joined string,
     * holding at most maxLevel entries. It also increments the slot's fill count and stores the
     * smallest sort seen as the slot's max sort. For example, stored "3,1,2," with maxLevel 3 and
     * a new hit "0" becomes [3,1,2,0], then [1,2,0]. It is written back as "1,2,0," and max sort 0
     * is saved.
     */
    private void saveSortList(long slotId, String sortString, int maxLevel) {
        // With a maxLevel of 0 or below, nothing is recorded, and the fill count is not
        // incremented either.
        if (maxLevel <= 0) {
            return;
        }
        try {
            if (wfSortList == null) {
                wfSortList = new ConcurrentHashMap<>();
            }
            if (!wfSortList.containsKey(slotId)) {
                wfSortList.put(slotId, new ArrayList<String>());
            }
            // The in-memory list is rebuilt from SharedPreferences on every call, so the stored
            // string is what counts and the map entry is only scratch space.
            wfSortList.get(slotId).clear();
            // 计算填充次数
            int count = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getInteger(slotId + WF_FILL_COUNT, 0);
            // The fill count goes up before the history is parsed, so it is counted even when an
            // empty entry makes the method return early.
            count++;
            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putInteger(slotId + WF_FILL_COUNT, count);
            String value = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(slotId + WF_SORT_LIST);
            if (!TextUtils.isEmpty(value)) {
                BLogger.d("UAD_LOG", "slotId=" + slotId + " sortString=" + value);
                StringBuilder builder = new StringBuilder();
                // String.split drops trailing empty strings, so the trailing comma left by the
                // previous write adds no empty element: "3,1," splits into ["3","1"].
                String[] sortList = value.split(",");
                BLogger.d("UAD_LOG", "slotId=" + slotId + " sortList.length=" + sortList.length);
                if (sortList != null) {
                    // 首先进行本地存储的读取，插入到瀑布流列表
                    for (int i = 0; i < sortList.length; i++) {
                        BLogger.d("UAD_LOG", "slotId=" + slotId + " 本地存储的sort" + i + "=" + sortList[i]);
                        if (!TextUtils.isEmpty(sortList[i])) {
                            wfSortList.get(slotId).add(sortList[i]);
                        } else {
                            // An empty entry in the middle, as in "3,,1", ends the method without
                            // writing a new list or a new max sort.
                            return;
                        }
                    }
                }
                BLogger.d("UAD_LOG", "slotId=" + slotId + " 当前命中瀑布流层级=" + sortString);
                // 插入当前命中的瀑布流sort
                wfSortList.get(slotId).add(sortString);
                // 如果超出所限定的层级，则将列表的第一个元素删除
                if (wfSortList.get(slotId).size() > maxLevel) {
                    wfSortList.get(slotId).remove(0);
                }
                for (int i = 0; i < wfSortList.get(slotId).size(); i++) {
                    builder.append(wfSortList.get(slotId).get(i));
                    builder.append(",");
                }
                BLogger.d("UAD_LOG", "slotId=" + slotId + " 存储sort列表=" + builder.toString());
                SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(slotId + WF_SORT_LIST, builder.toString());
            } else {
                BLogger.d("UAD_LOG", "slotId=" + slotId + "首次进行缓存sortString=" + sortString);
                // The first write has no trailing comma, for example "4". The next call then
                // splits it to ["4"] and writes "4,5," in the usual format.
                SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(slotId + WF_SORT_LIST, sortString);
                wfSortList.get(slotId).add(sortString);
            }
            // Lower sort values mean higher levels, so this keeps the minimum. For [3,1,2], 1 is
            // saved.
            int maxSort = Integer.parseInt(wfSortList.get(slotId).get(0));
            for (int i = 0; i < wfSortList.get(slotId).size(); i++) {
                int sort = Integer.parseInt(wfSortList.get(slotId).get(i));
                if (sort < maxSort) {
                    maxSort = Integer.parseInt(wfSortList.get(slotId).get(i));
                }
            }
            // 保存命中的最高层级（最小的sort值）
            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putInteger(slotId + WF_MAX_SORT, maxSort);
            BLogger.d("UAD_LOG", "slotId=" + slotId + " 用户命中瀑布流层级区间列表size=" + wfSortList.get(slotId).size() + " 最近三次命中瀑布流最高的sort=" + maxSort);
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "saveSortList error:" + e.getMessage());
        }
    }

    /**
     * 重新请求瀑布流，从顶部请求到命中的层级
     *
     * @param sort
     */
    private void reLoadWfVideoAd(long slotId, final String sort) {
        // 获取瀑布流重试间隔时长 不大于0 不填充
        long delayTime = AdTool.getAdTool().getAdxManager().getRetryDelayTime(slotId);
        // A retry delay of 0 or less turns retries off for the slot; nothing further is checked.
        if (delayTime <= 0) {
            return;
        }
        // 后台配置的填充个数
        int count = AdTool.getAdTool().getAdxManager().getWfReqCount(slotId);
        // 缓存个数不等于填充个数或请求失败时不重试，缓存为空且请求失败时重试
        boolean skipRetry = (cacheRewardVideoAd.size() <= 0 || !cacheRewardVideoAd.containsKey(slotId) || cacheRewardVideoAd.get(slotId) == null || cacheRewardVideoAd.get(slotId).size() != count || "-1".equals(sort))
                && (cacheFullVideoAd.size() <= 0 || !cacheFullVideoAd.containsKey(slotId) || cacheFullVideoAd.get(slotId) == null || cacheFullVideoAd.get(slotId).size() != count || "-1".equals(sort));
        // A retry happens when either cache holds exactly the configured count and sort is a real
        // level. The override below adds one more case: a request failure, sort "-1", with an
        // existing but empty cache list. For example, with a count of 2, a hit at sort "3" that
        // leaves the reward cache at 2 retries levels 0 to 3. A failure for a slot with no cache
        // key in either map does not retry.
        if (cacheRewardVideoAd.size() > 0 && cacheRewardVideoAd.containsKey(slotId) && cacheRewardVideoAd.get(slotId) != null && cacheRewardVideoAd.get(slotId).size() == 0 && "-1".equals(sort)
                || cacheFullVideoAd.size() > 0 && cacheFullVideoAd.containsKey(slotId) && cacheFullVideoAd.get(slotId) != null && cacheFullVideoAd.get(slotId).size() == 0 && "-1".equals(sort)) {
            skipRetry = false;
        }
        BLogger.d("UAD_LOG", "是否进行重试 -->" + !skipRetry);
        if (skipRetry) {
            return;
        }
        // The retry builds its own slot with adCount 1 and the waterfall slot type, independent of
        // the slot that produced the result.
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setSlotType(AdTool.getAdTool().getAdxManager().getWfSlotType(slotId))
                .setAdCount(1)
                .build();
        // The Runnable runs on the main thread and re-reads the waterfall list there, so the
        // config as it is at that moment decides what gets queued.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 从顶部到第n层重试
                BLogger.d("UAD_LOG", "从顶部到第" + sort + "层重试");
                // 获取瀑布流数据
                List<AdSetting.Data.As.Wf.So> wfSoList = AdTool.getAdTool().getAdxManager().getWfSoList(adSlot.getSlotId());
                boolean isWf = false;
                if (wfSoList != null && wfSoList.size() != 0 && !TextUtils.isEmpty(wfSoList.get(0).getSi())) {
                    isWf = true;
                }
                if (isWf) {
                    // 初始化瀑布流数据
                    if (wfMap.containsKey(adSlot.getSlotId())) {
                        wfMap.get(adSlot.getSlotId()).clear();
                    } else {
                        wfMap.put(adSlot.getSlotId(), new Vector<AdSetting.Data.As.Wf.So>());
                    }
                    // sort为-1时请求整个列表
                    int endIndex = Integer.parseInt(sort) + 1;
                    if (endIndex == 0) {
                        endIndex = wfSoList.size();
                    }
                    for (int k = 0; k < endIndex; k++) {
                        if (endIndex <= wfSoList.size()) {
                            wfMap.get(adSlot.getSlotId()).add(wfSoList.get(k));
                        }
                    }
                    BLogger.d("UAD_LOG", "重试 slotId=" + adSlot.getSlotId() + " wfList.size= " + wfMap.get(adSlot.getSlotId()).size());
                    isCaching.put(adSlot.getSlotId(), true);
                    // rty_cn is set to 1 to mark this slot's requests as a retry.
                    adSlot.setRty_cn(1);
                    // Unlike the preload callbacks, these neither record the hit sort nor call
                    // reLoadWfVideoAd, so this listener never schedules a further retry.
                    loadWfFullAndRewardVideoAd(adSlot, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                        @Override
                        public void onError(int i, String message) {
                            BLogger.e("UAD_LOG", "重试 缓存激励视频失败: " + message);
                            isCaching.put(adSlot.getSlotId(), false);
                        }

                        @Override
                        public void onLoad(UnionRewardVideoAd ad) {
                            try {
                                isCaching.put(adSlot.getSlotId(), false);
                                BLogger.e("UAD_LOG", Thread.currentThread().getName() + " 重试 slotId=" + adSlot.getSlotId() + " 缓存激励视频成功 cpm=" + ad.getCpm() + " wfSort=" + ad.getWfSort() + " unitId=" + ad.getAdInfo().getUnitId());
                                if (cacheRewardVideoAd.containsKey(adSlot.getSlotId())) {
                                    cacheRewardVideoAd.get(adSlot.getSlotId()).add(ad);
                                    // 进行排序
                                    Collections.sort(cacheRewardVideoAd.get(adSlot.getSlotId()), new ComparatorSort());
                                } else {
                                    List<UnionRewardVideoAd> adList = new ArrayList<>();
                                    adList.add(ad);
                                    cacheRewardVideoAd.put(adSlot.getSlotId(), adList);
                                }
                                BLogger.d("UAD_LOG", "重试 瀑布流激励视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + cacheRewardVideoAd.get(adSlot.getSlotId()).size());
                            } catch (Exception e) {
                                BLogger.e("UAD_LOG", "重试 激励视频缓存异常: " + e.getMessage());
                            }
                        }
                    }, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                        @Override
                        public void onError(int i, String message) {
                            BLogger.e("UAD_LOG", "重试 缓存全屏视频失败: " + message);

                        }

                        // On success, the full-screen retry inserts and re-sorts exactly like the
                        // reward branch, but it does not touch isCaching.
                        @Override
                        public void onLoad(UnionFullScreenVideoAd ad) {
                            try {
                                BLogger.e("UAD_LOG", "重试 缓存全屏视频成功 cpm=" + ad.getCpm());
                                if (cacheFullVideoAd.containsKey(adSlot.getSlotId())) {
                                    cacheFullVideoAd.get(adSlot.getSlotId()).add(ad);
                                    // 进行排序
                                    Collections.sort(cacheFullVideoAd.get(adSlot.getSlotId()), new FullComparatorSort());
                                } else {
                                    List<UnionFullScreenVideoAd> adList = new ArrayList<>();
                                    adList.add(ad);
                                    cacheFullVideoAd.put(adSlot.getSlotId(), adList);
                                }
                                BLogger.d("UAD_LOG", "重试 瀑布流全屏视频缓存广告位 " + adSlot.getSlotId() + " 缓存大小 " + cacheFullVideoAd.get(adSlot.getSlotId()).size());
                                BLogger.d("UAD_LOG", "重试 wfSoList.size= " + wfSoList.size());
                            } catch (Exception e) {
                                BLogger.e("UAD_LOG", "重试 全屏视频缓存异常: " + e.getMessage());
                            }
                        }
                    }, true);
                }
            }
        }, 0);
    }
}
