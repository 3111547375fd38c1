/*
 * Retries a failed rewarded video slot on other networks, following the same flow as the
 * full-screen backup with more sources. The per-platform list can be replaced by
 * setAdxBackupSdkList, which also filters out unsupported networks and stores a ready ad for the
 * "priority_ad" entry. onBackupList and onAdxBackup pop the list head and call backup, which posts
 * the network fetch to the main thread. onBackup fetches gdt, ssp or tt directly and stops once
 * the shared counter passes two.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.LiquidHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.List;
import java.util.concurrent.CyclicBarrier;

public class RewardVideoAdBackup implements BackupListener {
    private UnionAdSlot adSlot;
    private UnionRewardVideoAd.UnionRewardVideoAdListener listener;
    private int backupCount = 0;
    /**
     * Shared, mutable list. setAdxBackupSdkList refills it in place when it exists, so a list
     * object obtained earlier is changed as well.
     */
    private List<String> backupSdkList;
    private CyclicBarrier cyclicBarrier;
    /**
     * Ready ad supplied along with an exchange list. When set, a "priority_ad" entry delivers it
     * through listener.onLoad without making a request.
     */
    private UnionRewardVideoAd uad;
    private Handler handler;
    public RewardVideoAdBackup(UnionAdSlot adSlot, String platform,
    UnionRewardVideoAd.UnionRewardVideoAdListener listener, CyclicBarrier cb) {
        this.adSlot = adSlot;
        this.listener = listener;
        // Starting list for the failing platform, which setAdxBackupSdkList may replace later.
        backupSdkList = AdTool.getAdTool().getAdxManager().getBackupSdkList(platform);
        handler = new Handler(Looper.getMainLooper());
        cyclicBarrier = cb;
    }

    /**
     * The attempt is tracked before posting, and the network-specific fetch runs on the main
     * looper.
     */
    private void backup(final String platform, final String msg){
        if (handler == null){
            handler = new Handler(Looper.getMainLooper());
        }
        UnionAdTracker.backupCount(adSlot, platform, backupCount);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("__sdk__gdt".equals(platform)){
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "rw"));
                    // Slot type 0 uses the plain reward fetch, and any other type uses the express
                    // one.
                    if(adSlot.getSlotType() == 0){
                        GDTHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, msg, false);
                    }else {
                        GDTHelper.fetchExpressRewardAd(adSlot, listener, RewardVideoAdBackup.this, msg, false);

                    }
                }else if ("__sdk__ks".equals(platform)){
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "rw"));
                    KSHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, msg, false);
                }else if ("__sdk__ssp".equals(platform)){
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp", "rw"));
                    SSPHelper.fetchRewardVideoAd(adSlot, listener, RewardVideoAdBackup.this, msg);
                }else if ("__sdk__mvt".equalsIgnoreCase(platform) || "__sdk__upy".equalsIgnoreCase(platform) || "__sdk__ymb".equalsIgnoreCase(platform)){
                    String sdkName = "";
                    if ("__sdk__mvt".equalsIgnoreCase(platform)){
                        sdkName = "mvt";
                    }else if ("__sdk__upy".equalsIgnoreCase(platform)){
                        sdkName = "upy";
                    }else if ("__sdk__ymb".equalsIgnoreCase(platform)){
                        sdkName = "ymb";
                    }

                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ymb"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), sdkName, "rw"));
                    YomobHelper.fetchRewardAd(adSlot, sdkName, listener, RewardVideoAdBackup.this, msg, false);
                }else if ("__sdk__smb".equalsIgnoreCase(platform)){
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "smb", "rw"));
                    SigmobHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, msg, false);
                }else if ("priority_ad".equalsIgnoreCase(platform)){
                    if(uad != null){
                        Log.d("UAD_LOG", "自售补余直接显示");
                        listener.onLoad(uad);

                    }else {
                        LiquidHelper.fetchRewardAd(adSlot, "adx", listener, RewardVideoAdBackup.this, "", false);

                    }
                }else {
                    // __sdk__tt and any unknown platform fall back to tt
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "rw"));
                    TTHelper.fetchRewardAd(adSlot, listener, RewardVideoAdBackup.this, msg, false);
                }
            }
        });
    }
    @Override
    public boolean isCallError() {
        if (adSlot == null || listener == null ||
                backupSdkList == null || backupSdkList.size() == 0){
            return true;
        }
        return false;
    }

    @Override
    public void onBackup(String platform, String msg) {
        if (adSlot == null || listener == null){
            return;
        }
        // The counter rises before the cap check, so from the third call on nothing is fetched.
        // List retries also raise it.
        backupCount++;

        if (backupCount > 2) {
            return;
        }
        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + platform + " 补余");
        adSlot.setAdCount(1);
        // Only the gdt and ssp tags are recognised here, and all others go to tt. Unit ids come
        // from the lookup without the "rw" kind.
        if ("__sdk__gdt".equals(platform)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            if (adSlot.getSlotType() == 0) {
                GDTHelper.fetchRewardAd(adSlot, listener, this, msg, false);
            } else {
                GDTHelper.fetchExpressRewardAd(adSlot, listener, this, msg, false);
            }
        } else if ("__sdk__ssp".equals(platform)) {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            SSPHelper.fetchRewardVideoAd(adSlot, listener, this, msg);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TTHelper.fetchRewardAd(adSlot, listener, this, msg, false);
        }
        // Here the attempt is tracked after the fetch starts, unlike backup.
        UnionAdTracker.backupCount(adSlot, platform, backupCount);
    }



    @Override
    public void onBackupList(final String platform) {
        if (adSlot == null || listener == null ||
                backupSdkList == null || backupSdkList.size() == 0){
            return;
        }
        Log.d("UAD_LOG", "config补余列表长度： " + backupSdkList.size());
        // Takes the head so a later call moves on to the next entry.
        String pl = backupSdkList.get(0);
        backupSdkList.remove(0);
        backupCount++;

        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + pl + " 补余");
        adSlot.setAdCount(1);

        // A sigmob or Yomob-family head with Yomob not yet preloaded starts the preload and is
        // replaced by the next entry. Example: [__sdk__smb, __sdk__gdt] preloads and then retries
        // on gdt. If the list is then empty, the skipped tag is used anyway.
        if (("__sdk__smb".equalsIgnoreCase(pl) || "__sdk__mvt".equalsIgnoreCase(pl) || "__sdk__upy".equalsIgnoreCase(pl) || "__sdk__ymb".equalsIgnoreCase(pl)) && !YomobHelper.sPreload){
            Log.d("UAD_LOG", "adx preloadAd ymb");
            YomobHelper.preloadAd();
            if(backupSdkList.size() > 0){
                pl = backupSdkList.get(0);
                backupSdkList.remove(0);

            }
        }

        // The failing platform is passed along as msg.
        backup(pl, platform);
    }

    @Override
    public void onAdxBackup(String msg) {
        if (adSlot == null || listener == null ||
                backupSdkList == null || backupSdkList.size() == 0){
            return;
        }
        String pl = backupSdkList.get(0);
        backupSdkList.remove(0);
        backupCount++;

        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + pl + " 补余");
        adSlot.setAdCount(1);
        backup(pl, msg);
    }

    @Override
    public void setAdxBackupSdkList(List<String> backupSdkList, UnionRewardVideoAd uad) {
        // A null list adopts the caller's list by reference, so later pops and the removeAll below
        // change the caller's list. Otherwise the contents are replaced in place: current [gdt]
        // with new [ks, tt] becomes [ks, tt].
        if(this.backupSdkList == null){
            this.backupSdkList = backupSdkList;

        }else {
            this.backupSdkList.clear();
            this.backupSdkList.addAll(backupSdkList);

        }
        // Drops every occurrence of each tag the manager reports as unsupported. Example: [ks,
        // smb, tt] minus [smb] leaves [ks, tt].
        List<String> nsList = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        if(nsList != null && nsList.size() > 0 && this.backupSdkList != null && this.backupSdkList.size() > 0){
            this.backupSdkList.removeAll(nsList);
            Log.d("UAD_LOG", "自售补余列表长度： " + this.backupSdkList.size());
        }

        // Stored even when null, which clears any earlier ready ad so that "priority_ad" falls
        // back to LiquidHelper.
        this.uad = uad;
    }

    @Override
    public void await() {

    }
}
