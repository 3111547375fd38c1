/*
 * Fetches the next layer of a reward-video waterfall for one ad slot. The layers for each slot
 * live in the shared AdManager.wfMap list under its slot id. Each backup reads the head entry and
 * removes it. It copies that entry's sort position, valid time and cpm onto a fresh clone of the
 * slot, then hands the clone to the helper picked by the entry's id, passing this object along.
 * onAdxBackup and onBackupList run on a pool sized by the slot's request count and, when a barrier
 * is given, first wait on it; await() parks one more party on that barrier.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdManager;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.LiquidHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WaterfullRewardVideoAdBackup implements BackupListener {

    private UnionRewardVideoAd uad;
    /**
     * Incremented once per layer taken and reported through UnionAdTracker.backupCount before each
     * fetch.
     */
    private int backupCount = 0;
    private UnionAdSlot adSlot;
    /**
     * Passed unchanged to every helper fetch.
     */
    private boolean isBuff;
    private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    /**
     * Shared with other parties. When null, every task skips the waiting step and goes straight to
     * taking a layer.
     */
    private CyclicBarrier cyclicBarrier;
    private ExecutorService executorService;
    /**
     * Only read for logging; it is bumped by each task just before it waits on the barrier.
     */
    private int awaitCount;
    /**
     * Main-looper handler; backup recreates it if the constructor failed before assigning it.
     */
    private Handler handler;

    /**
     * The whole body sits in a try with an empty catch. getReq_count() must be positive, because
     * newFixedThreadPool rejects a size of zero or less, and executorService would then stay null.
     */
    public WaterfullRewardVideoAdBackup(final UnionAdSlot adSlot, UnionRewardVideoAd.UnionRewardVideoAdListener listener, boolean isBuff, CyclicBarrier cyclicBarrier) {
        try {
            this.isBuff = isBuff;
            this.listener = listener;
            handler = new Handler(Looper.getMainLooper());
            this.cyclicBarrier = cyclicBarrier;
            this.adSlot = adSlot;
            // The pool size caps how many tasks can block on the barrier at once. For example,
            // with req_count 3, three tasks can wait together and a fourth queues until one
            // finishes.
            executorService = Executors.newFixedThreadPool(adSlot.getReq_count());
            // Nothing shuts the pool down, so its threads end once idle for a minute.
            ((ThreadPoolExecutor) executorService).setKeepAliveTime(60, TimeUnit.SECONDS);
            ((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(true);
            BLogger.d("UAD_LOG", "WaterfullRewardVideoAdBackup obj:" + this.hashCode() + "size=" + adSlot.getReq_count());
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing here; the layers come from AdManager.wfMap instead.
     */
    @Override
    public void setAdxBackupSdkList(List<String> adxBackupSdkList, UnionRewardVideoAd uad) {
    }

    /**
     * Adds one waiting party to the barrier without fetching anything. It does so only when a
     * barrier exists.
     */
    @Override
    public void await() {
        if (cyclicBarrier != null) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        awaitCount++;
                        BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing  slotId:" + adSlot.getSlotId()+"awaitCount="+awaitCount);
                        // Blocks until the barrier's full party count has arrived, releasing the
                        // layer tasks that wait alongside it.
                        cyclicBarrier.await();
                        // wfCount is the number of waterfall requests configured for this slot in
                        // the ADX manager.
                        int wfCount = AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                        BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing--> after await "+wfCount);
                        // keep waiting on the barrier while a cache for this slot holds fewer ads than requested
                        if (((AdManager.cacheRewardVideoAd.size() > 0 &&
                                AdManager.cacheRewardVideoAd.containsKey(adSlot.getSlotId()) &&
                                AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()) != null
                                && AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).size() < wfCount)) ||
                                (AdManager.cacheFullVideoAd.size() > 0 &&
                                        AdManager.cacheFullVideoAd.containsKey(adSlot.getSlotId()) &&
                                        AdManager.cacheFullVideoAd.get(adSlot.getSlotId()) != null
                                        && AdManager.cacheFullVideoAd.get(adSlot.getSlotId()).size() < wfCount)) {
                            // Takes part in wfCount further barrier trips. For example, if wfCount
                            // is 3 and the cache holds 1 ad, this task waits three more times so
                            // the other parties can keep advancing.
                            for (int i = 0; i < wfCount; i++) {
                                BLogger.d("UAD_LOG", "瀑布流缓存成功等待ing " + i + " slotId:" + adSlot.getSlotId());
                                cyclicBarrier.await();
                            }
                        }
                    } catch (Exception e) {
                        // A broken barrier or an interrupt ends this task after the trace is
                        // printed.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public boolean isCallError() {
        // Reports an error when the slot or listener is missing, or the slot has no waterfall
        // entry or an empty layer list. false means at least one layer remains.
        if (adSlot == null || listener == null || AdManager.wfMap.containsKey(adSlot.getSlotId()) == false
                || AdManager.wfMap.get(adSlot.getSlotId()).size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onAdxBackup(final String errorCode) {
        // The check on the caller's thread avoids submitting a task when no layer remains. The
        // list can still drain before the task runs, so the task checks again under the lock.
        if (adSlot == null || listener == null || AdManager.wfMap.get(adSlot.getSlotId()) == null
                || AdManager.wfMap.get(adSlot.getSlotId()).size() == 0) {
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                if (cyclicBarrier != null) {
                    try {
                        BLogger.e("UAD_LOG", Thread.currentThread().getName() + "：" + adSlot.getSlotId() + " cyclicBarrier obj:" + WaterfullRewardVideoAdBackup.this.hashCode());
                        awaitCount++;
                        BLogger.e("UAD_LOG", "awaitCount="+awaitCount);
                        // If the barrier breaks, the exception is printed and the task still goes
                        // on to take a layer.
                        cyclicBarrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String id;
                String unitId;
                UnionAdSlot slot;
                // The lock is on the class, not the instance, because wfMap is shared by every
                // instance. Reading the head and removing it must happen together. For example,
                // with layers [A, B] and two tasks, the first takes A and the second takes B,
                // never both A.
                synchronized (WaterfullRewardVideoAdBackup.class) {
                    if (AdManager.wfMap.get(adSlot.getSlotId()) == null || AdManager.wfMap.get(adSlot.getSlotId()).size() == 0) {
                        return;
                    }
                    id = AdManager.wfMap.get(adSlot.getSlotId()).get(0).getId();
                    unitId = AdManager.wfMap.get(adSlot.getSlotId()).get(0).getSi();
                    BLogger.d("UAD_LOG", "瀑布流串行请求列表长度： " + AdManager.wfMap.get(adSlot.getSlotId()).size());
                    backupCount++;
                    BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + id + " unitId:" + unitId + " sort:" + AdManager.wfMap.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfullRewardVideoAdBackup.this.hashCode());
                    // Each layer gets its own copy of the slot, so a fetch still reporting on the
                    // previous layer's copy keeps its values. The layer requests a single ad and
                    // copies its sort position, valid time and cpm onto its copy.
                    slot = adSlot = adSlot.clone();
                    // Each waterfall layer asks its network for exactly one ad.
                    adSlot.setAdCount(1);
                    adSlot.setWf_sort(AdManager.wfMap.get(adSlot.getSlotId()).get(0).getPos() + "");
                    adSlot.setWf_switch("1");
                    adSlot.setValid_time(AdManager.wfMap.get(adSlot.getSlotId()).get(0).getVt());
                    // If the entry's cpm is not numeric, the parse fails silently and the clone
                    // keeps the cpm copied from the earlier slot.
                    try {
                        adSlot.setCpm(Integer.parseInt(AdManager.wfMap.get(adSlot.getSlotId()).get(0).getCpm()));
                    } catch (Exception e) {

                    }
                    // Removing the head after reading it makes the next call see the following
                    // layer.
                    AdManager.wfMap.get(adSlot.getSlotId()).remove(0);
                }
                // The fetch starts outside the lock, so a slow network call never blocks other
                // slots' layer selection.
                backup(slot, id, unitId, errorCode);
            }
        });

    }


    /**
     * Picks the helper from the layer id. It sets the app id registered for that network, and the
     * unit id from the layer, before fetching.
     */
    private void backup(UnionAdSlot adSlot, String id, String unitId, String errorCode) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Reports the backupCount value current at this call, which other tasks may already have
        // raised.
        UnionAdTracker.backupCount(adSlot, id, backupCount);
        adSlot.setUnitId(unitId);
        if ("tt".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            TTHelper.fetchRewardAd(adSlot, listener, this, errorCode, isBuff);
        } else if ("gdt".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            // Slot type 0 uses the plain reward fetch; any other type uses the express variant.
            if (adSlot.getSlotType() == 0) {
                GDTHelper.fetchRewardAd(adSlot, listener, this, errorCode, isBuff);
            } else {
                GDTHelper.fetchExpressRewardAd(adSlot, listener, this, errorCode, isBuff);
            }
        } else if ("ks".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            KSHelper.fetchRewardAd(adSlot, listener, this, errorCode, isBuff);
        } else if ("smb".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
            SigmobHelper.fetchRewardAd(adSlot, listener, this, errorCode, isBuff);
        } else if ("ymb".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ymb"));
            YomobHelper.fetchRewardAd(adSlot, id, listener, this, errorCode, isBuff);
        } else if ("adx".equals(id) || "ctest".equals(id)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
            LiquidHelper.fetchRewardAd(adSlot, id, listener, this, errorCode, isBuff);
        } else {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            TTHelper.fetchRewardAd(adSlot, listener, this, errorCode, isBuff);
        }
    }

    @Override
    public void onBackup(String isBuf, final String errorCode) {
        if (adSlot == null || listener == null || AdManager.wfMap.get(adSlot.getSlotId()) == null
                || AdManager.wfMap.get(adSlot.getSlotId()).size() == 0) {
            return;
        }
        final String id = AdManager.wfMap.get(adSlot.getSlotId()).get(0).getId();
        final String unitId = AdManager.wfMap.get(adSlot.getSlotId()).get(0).getSi();
        // The clone is stored back into adSlot, so later backups from this object start from this
        // layer's copy.
        adSlot = adSlot.clone();
        adSlot.setAdCount(1);
        adSlot.setWf_sort(AdManager.wfMap.get(adSlot.getSlotId()).get(0).getPos() + "");
        adSlot.setWf_switch("1");
        adSlot.setValid_time(AdManager.wfMap.get(adSlot.getSlotId()).get(0).getVt());
        try {
            adSlot.setCpm(Integer.parseInt(AdManager.wfMap.get(adSlot.getSlotId()).get(0).getCpm()));
        } catch (Exception e) {

        }
        // The layer is removed only after all its values have been copied onto the clone.
        AdManager.wfMap.get(adSlot.getSlotId()).remove(0);
        backupCount++;
        BLogger.d("UAD_LOG", "瀑布流自售补余激励视频广告位 " + adSlot.getSlotId() + " 用 " + id + " 补余");

        adSlot.setAdCount(1);
        backup(adSlot, id, unitId, errorCode);
    }

    @Override
    public void onBackupList(final String errorCode) {
        if (adSlot == null || listener == null || AdManager.wfMap.get(adSlot.getSlotId()) == null
                || AdManager.wfMap.get(adSlot.getSlotId()).size() == 0) {
            return;
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                if (cyclicBarrier != null) {
                    try {
                        BLogger.e("UAD_LOG", Thread.currentThread().getName() + "：" + adSlot.getSlotId() + " cyclicBarrier obj:" + WaterfullRewardVideoAdBackup.this.hashCode());
                        awaitCount++;
                        BLogger.e("UAD_LOG", "awaitCount="+awaitCount);
                        cyclicBarrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String id;
                String unitId;
                UnionAdSlot slot;
                synchronized (WaterfullRewardVideoAdBackup.class) {
                    // Rechecked under the lock because other tasks may have emptied the list since
                    // the pre-check.
                    if (AdManager.wfMap.get(adSlot.getSlotId()) == null || AdManager.wfMap.get(adSlot.getSlotId()).size() == 0) {
                        return;
                    }
                    id = AdManager.wfMap.get(adSlot.getSlotId()).get(0).getId();
                    unitId = AdManager.wfMap.get(adSlot.getSlotId()).get(0).getSi();
                    BLogger.d("UAD_LOG", "瀑布流串行请求列表长度： " + AdManager.wfMap.get(adSlot.getSlotId()).size());
                    backupCount++;
                    BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + id + " unitId:" + unitId + " sort:" + AdManager.wfMap.get(adSlot.getSlotId()).get(0).getPos() + " obj:" + WaterfullRewardVideoAdBackup.this.hashCode());
                    // Each layer gets its own clone with one ad requested and the head entry's
                    // sort, valid time and cpm applied, as in onAdxBackup.
                    slot = adSlot = adSlot.clone();
                    adSlot.setAdCount(1);
                    adSlot.setWf_sort(AdManager.wfMap.get(adSlot.getSlotId()).get(0).getPos() + "");
                    adSlot.setWf_switch("1");
                    adSlot.setValid_time(AdManager.wfMap.get(adSlot.getSlotId()).get(0).getVt());
                    try {
                        adSlot.setCpm(Integer.parseInt(AdManager.wfMap.get(adSlot.getSlotId()).get(0).getCpm()));
                    } catch (Exception e) {

                    }
                    AdManager.wfMap.get(adSlot.getSlotId()).remove(0);
                }
                // Fetch happens after the lock is released, using the clone captured inside it.
                backup(slot, id, unitId, errorCode);
            }
        });


    }

}
