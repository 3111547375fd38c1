/*
 * Requests full-screen video ads layer by layer from a per-slot waterfall list in AdManager.wfMap,
 * sending each layer to the ad network its id names. Each onBackupList call queues one task on a
 * pool sized by the slot's request count. That task waits on the shared CyclicBarrier when one is
 * given, then takes and removes the list's head under a lock shared with the reward-video backup,
 * and hands a copy of the slot to backup, which picks the network helper. await queues a task that
 * keeps waiting at the barrier while this slot's cached ads number fewer than the configured
 * waterfall count. isCallError reports when no layers remain.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdManager;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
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

public class WaterFullScreenVideoAdBackup implements BackupListener {
    private UnionAdSlot adSlot;
    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;
    private ExecutorService executorService;

    private Handler handler;
    private UnionFullScreenVideoAd uad;
    /**
     * Counts the layers this object has taken; it is incremented under the lock and passed to
     * UnionAdTracker.backupCount with each request.
     */
    private int backupCount=0;
    private boolean isBuff;
    private CyclicBarrier cyclicBarrier;
    /**
     * Counts the barrier waits entered by await and onBackupList tasks and appears only in log
     * lines.
     */
    private int  awaitCount;
    public WaterFullScreenVideoAdBackup(UnionAdSlot adSlot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, boolean isBuff, CyclicBarrier cyclicBarrier) {
        try {
            this.isBuff = isBuff;
            this.adSlot = adSlot;
            this.listener = listener;
            this.cyclicBarrier=cyclicBarrier;
            // One thread per requested ad, so up to getReq_count tasks can block at the barrier
            // together and still leave none queued behind them.
            executorService= Executors.newFixedThreadPool(adSlot.getReq_count());
            // Nothing shuts the pool down, so its threads end once idle for a minute.
            ((ThreadPoolExecutor) executorService).setKeepAliveTime(60, TimeUnit.SECONDS);
            ((ThreadPoolExecutor) executorService).allowCoreThreadTimeOut(true);
            handler = new Handler(Looper.getMainLooper());
            BLogger.d("UAD_LOG","WaterFullScreenVideoAdBackup obj:"+this.hashCode()+"size="+adSlot.getReq_count());
        }catch (Exception e){}
    }

    /**
     * Runs on the pool thread that took the layer, not on the main handler; it stamps the layer's
     * unit id onto the copied slot and sets the network's app id before each helper call, passing
     * this object as the backup listener.
     */
    private void backup(final UnionAdSlot adSlot, final String id, String adid, final String extMap) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Reports the running layer count before the request is made; after the first layer is
        // taken it is 1.
        UnionAdTracker.backupCount(adSlot,id,backupCount);
        adSlot.setUnitId(adid);
        if ("gdt".equals(id)) {

                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                GDTHelper.fetchFullScreenAd(adSlot, listener, this, extMap, isBuff);

        }else if ("ks".equals(id)) {

                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                KSHelper.fetchFullScreenAd(adSlot, listener, this, extMap, isBuff);

        } else if ("smb".equals(id)) {

                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                SigmobHelper.fetchFullScreenAd(adSlot, listener, this, extMap, isBuff);

        }else if ("ymb".equals(id)) {

                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ymb"));
            // Unlike the other helpers, the ymb helper also receives the network id.
            YomobHelper.fetchFullScreenAd(adSlot,id, listener, this, extMap, isBuff);

        } else {
                // "tt" 及未知来源都走穿山甲
                TTHelper.fetchFullScreenAd(adSlot, listener, this, extMap, isBuff);
        }
    }
    @Override
    public void await() {
        // Without a barrier nothing is queued and await returns at once.
        if(cyclicBarrier!=null){
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    awaitCount++;
                    BLogger.d("UAD_LOG","瀑布流缓存成功等待ing  slotId:"+adSlot.getSlotId()+"awaitCount="+awaitCount);
                    // Blocks this pool thread until the barrier's full party count has arrived; a
                    // broken barrier or an interruption lands in the catch and ends the task.
                    cyclicBarrier.await();
                    //查看wf_count
                    int wf_count=AdTool.getAdTool().getAdxManager().getWfReqCount(adSlot.getSlotId());
                    BLogger.d("UAD_LOG","瀑布流缓存成功等待ing--> after await "+wf_count);
                    //如果缓存数量小于 wf_count 则再次等待
                    boolean b=(AdManager.cacheRewardVideoAd.size()>0
                            && AdManager.cacheRewardVideoAd.containsKey(adSlot.getSlotId())
                            && AdManager.cacheRewardVideoAd.get(adSlot.getSlotId())!=null
                            && AdManager.cacheRewardVideoAd.get(adSlot.getSlotId()).size() < wf_count)
                            || (AdManager.cacheFullVideoAd.size()>0
                            && AdManager.cacheFullVideoAd.containsKey(adSlot.getSlotId())
                            && AdManager.cacheFullVideoAd.get(adSlot.getSlotId())!=null
                            && AdManager.cacheFullVideoAd.get(adSlot.getSlotId()).size() < wf_count);
                    // b is true if either the reward or the full-screen cache for this slot holds
                    // fewer ads than wf_count; with wf_count 3 and one cached ad, the task waits
                    // through three more barrier trips, each needing the other parties again.
                    if(b){
                        for(int i=0;i<wf_count;i++){
                            BLogger.d("UAD_LOG","瀑布流缓存成功等待ing "+i+" slotId:"+adSlot.getSlotId());
                            cyclicBarrier.await();
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        });}
    }

    @Override
    public void onBackup(String id, String extMap) {
    }

    @Override
    public void onBackupList(String extMap) {
        if (adSlot != null && listener != null) {
            // An absent or empty list queues no task at all.
            if(null!=AdManager.wfMap.get(adSlot.getSlotId())&& AdManager.wfMap.get(adSlot.getSlotId()).size()!=0){
                executorService.submit(new Runnable() {
                @Override
                public void run() {
                    // The head is read only after the barrier trips, so which task gets which
                    // layer depends on which thread reaches the lock first.
                    if(cyclicBarrier!=null){
                        try{
                            BLogger.e("UAD_LOG",Thread.currentThread().getName()+"："+adSlot.getSlotId()+" cyclicBarrier obj:"+WaterFullScreenVideoAdBackup.this.hashCode());
                            awaitCount++;
                            BLogger.e("UAD_LOG","awaitCount="+awaitCount);
                            cyclicBarrier.await();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    String id;
                    String si;
                    UnionAdSlot slot;
                    // The lock is the reward-video backup's class, not this class, so full-screen
                    // and reward waterfalls on any slot take turns. The head is read and removed
                    // under it, so two threads never take the same layer. If another thread
                    // emptied the list after the check above, this task ends without a request.
                    synchronized (WaterfullRewardVideoAdBackup.class) {
                        if (null == AdManager.wfMap.get(adSlot.getSlotId()) || AdManager.wfMap.get(adSlot.getSlotId()).size() == 0) {
                            return;
                        }
                        //每次只请求一个，取瀑布流列表第一层后移除
                        id = AdManager.wfMap.get(adSlot.getSlotId()).get(0).getId();
                        si = AdManager.wfMap.get(adSlot.getSlotId()).get(0).getSi();
                        BLogger.d("UAD_LOG", "瀑布流串行请求列表长度： " + AdManager.wfMap.get(adSlot.getSlotId()).size());
                        backupCount++;
                        BLogger.d("UAD_LOG", Thread.currentThread().getName() + "瀑布流激励视频广告位 " + adSlot.getSlotId() + " 下一层：" + id + " unitId:" + si + " sort:" + AdManager.wfMap.get(adSlot.getSlotId()).get(0).getPos()+" obj:"+WaterFullScreenVideoAdBackup.this.hashCode());
                        // Each layer is fetched on its own copy of the slot, so a fetch still
                        // reporting on the previous layer's copy keeps that layer's values.
                        slot = adSlot = adSlot.clone();
                        // The adSlot field now names the copy as well, so the next task starts
                        // from this layer's values before it overwrites them.
                        adSlot.setAdCount(1);
                        adSlot.setWf_sort(""+AdManager.wfMap.get(adSlot.getSlotId()).get(0).getPos());
                        adSlot.setWf_switch("1");
                        adSlot.setValid_time(AdManager.wfMap.get(adSlot.getSlotId()).get(0).getVt());
                        try {
                            // A cpm that does not parse leaves the value carried over in the copy;
                            // "350" sets 350.
                            adSlot.setCpm(Integer.parseInt((AdManager.wfMap.get(adSlot.getSlotId())).get(0).getCpm()));
                        }catch (Exception e){

                        }
                        // Removing the head while still holding the lock makes the next task read
                        // the following layer.
                        AdManager.wfMap.get(adSlot.getSlotId()).remove(0);
                    }
                    // Runs outside the lock, so other waterfalls can take layers while this
                    // request is issued.
                    backup(slot, id, si, extMap);
                }
            });
            }

        }

    }

    @Override
    public void setAdxBackupSdkList(List<String> sdkList, UnionRewardVideoAd ad) {

    }
    @Override
    public void onAdxBackup(String extMap) {
    }

    @Override
    public boolean isCallError() {
        // True when the slot or listener is missing, or when the slot's waterfall list is absent
        // or has no layers left.
        return adSlot == null || listener == null || !AdManager.wfMap.containsKey(adSlot.getSlotId()) || (AdManager.wfMap.get(adSlot.getSlotId())).size() == 0;
    }
}
