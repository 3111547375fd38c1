/*
 * Retries a failed full-screen video slot on other networks, using a per-platform backup list
 * fetched once at construction. onBackupList and onAdxBackup each pop the list head and hand it to
 * backup, which records the attempt and posts the network-specific fetch to the main thread.
 * onBackup instead fetches gdt or tt directly and stops once the shared counter passes two. Every
 * fetch passes this object back in, and all paths share backupCount and overwrite the app and unit
 * ids on the same slot.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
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

public class FullScreenVideoAdBackup implements BackupListener {
    private UnionAdSlot adSlot;
    private UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener;
    private int backupCount = 0;
    /**
     * Queue of platform tags consumed from the head. When it is null or empty, isCallError returns
     * true and both list-based retries do nothing.
     */
    private List<String> fullScreenBackupSdkList;
    private UnionFullScreenVideoAd uad;
    /**
     * Posting through the main looper makes each fetch run on the UI thread, whichever thread
     * triggered the retry.
     */
    private Handler handler;
    public FullScreenVideoAdBackup(UnionAdSlot adSlot, String platform, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        this.adSlot = adSlot;
        this.listener = listener;
        // The list is looked up from the exchange manager, keyed by the platform that failed.
        fullScreenBackupSdkList = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(platform);
        handler = new Handler(Looper.getMainLooper());
    }

    private void backup(final String platform, final String msg){
        if (handler == null){
            handler = new Handler(Looper.getMainLooper());
        }

        // The attempt is tracked before the fetch is posted, using the count the caller has
        // already raised.
        UnionAdTracker.backupCount(adSlot, platform, backupCount);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The gdt, ks and smb tags match case-sensitively, so "__SDK__GDT" would fall
                // through to tt.
                if ("__sdk__gdt".equals(platform)){
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    // Full-screen unit ids are looked up with the "fs" kind, unlike onBackup's
                    // two-argument lookup.
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt", "fs"));
                    GDTHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, msg, false);
                }else if ("__sdk__ks".equals(platform)){
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks", "fs"));
                    KSHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, msg, false);
                }else if ("__sdk__smb".equals(platform)){
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "smb", "fs"));
                    SigmobHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, msg, false);
                }  else if ("__sdk__mvt".equalsIgnoreCase(platform) || "__sdk__upy".equalsIgnoreCase(platform) || "__sdk__ymb".equalsIgnoreCase(platform)){
                    // Maps the tag to its short name, so "__SDK__UPY" gives "upy" because matching
                    // ignores case. All three are served by the Yomob helper.
                    String sdkName = "";
                    if ("__sdk__mvt".equalsIgnoreCase(platform)){
                        sdkName = "mvt";
                    }else if ("__sdk__upy".equalsIgnoreCase(platform)){
                        sdkName = "upy";
                    }else if ("__sdk__ymb".equalsIgnoreCase(platform)){
                        sdkName = "ymb";
                    }
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId(sdkName));
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), sdkName, "fs"));
                    YomobHelper.fetchFullScreenAd(adSlot, sdkName, listener, FullScreenVideoAdBackup.this, msg, false);
                }else {
                    // __sdk__tt and any unknown platform fall back to tt
                    adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt", "fs"));
                    TTHelper.fetchFullScreenAd(adSlot, listener, FullScreenVideoAdBackup.this, msg, false);
                }
            }
        });
    }

    @Override
    public boolean isCallError() {
        // Returns true when no list retry is possible: the slot or listener is missing, or the
        // backup list is absent or empty.
        if (adSlot == null || listener == null ||
                fullScreenBackupSdkList == null || fullScreenBackupSdkList.size() == 0){
            return true;
        }
        return false;
    }

    @Override
    public void onBackup(String platform, String msg) {
        if (adSlot == null || listener == null){
            return;
        }
        // The counter rises before the cap check, so a third call still raises it but fetches
        // nothing. List retries also raise it, so they use up this cap too.
        backupCount++;

        if (backupCount > 2) {
            return;
        }
        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + platform + " 补余");

        adSlot.setAdCount(1);
        // Only gdt is recognised here, and every other tag goes to tt. Unit ids here come from the
        // lookup without the "fs" kind.
        if ("__sdk__gdt".equals(platform)){
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GDTHelper.fetchFullScreenAd(adSlot, listener, this, msg, false);
        }else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TTHelper.fetchFullScreenAd(adSlot, listener, this, msg, false);
        }

        // Here the attempt is tracked after the fetch starts, whereas backup tracks it before
        // posting.
        UnionAdTracker.backupCount(adSlot, platform, backupCount);
    }

    @Override
    public void onBackupList(final String platform) {
        if (adSlot == null || listener == null ||
                fullScreenBackupSdkList == null || fullScreenBackupSdkList.size() == 0){
            return;
        }
        Log.d("UAD_LOG", "config补余列表长度： " + fullScreenBackupSdkList.size());
        // Takes the head off the list so the next call tries the next entry. Example: [smb, tt]
        // yields smb now and leaves [tt].
        String pl = fullScreenBackupSdkList.get(0);
        fullScreenBackupSdkList.remove(0);
        backupCount++;

        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + pl + " 补余");
        adSlot.setAdCount(1);

        // A sigmob or Yomob-family head with Yomob not yet preloaded triggers a preload and is
        // skipped. Example: [__sdk__ymb, __sdk__tt] starts the preload, retries on tt and leaves
        // the list empty. If nothing remains after the skip, the skipped tag is still used, and
        // the counter rises only once for both removals.
        if (("__sdk__smb".equalsIgnoreCase(pl) || "__sdk__mvt".equalsIgnoreCase(pl) || "__sdk__upy".equalsIgnoreCase(pl) || "__sdk__ymb".equalsIgnoreCase(pl)) && !YomobHelper.sPreload){
            Log.d("UAD_LOG", "adx preloadAd ymb");
            YomobHelper.preloadAd();
            if(fullScreenBackupSdkList.size() > 0){
                pl = fullScreenBackupSdkList.get(0);
                fullScreenBackupSdkList.remove(0);

            }
        }
        // The failing platform becomes msg for the chosen helper.
        backup(pl, platform);
    }

    @Override
    public void onAdxBackup(String msg) {
        if (adSlot == null || listener == null ||
                fullScreenBackupSdkList == null || fullScreenBackupSdkList.size() == 0){
            return;
        }
        String pl = fullScreenBackupSdkList.get(0);
        fullScreenBackupSdkList.remove(0);
        backupCount++;

        Log.d("UAD_LOG", "激励视频广告位 " + adSlot.getSlotId() + " 用 " + pl + " 补余");
        adSlot.setAdCount(1);
        backup(pl, msg);
    }

    @Override
    public void setAdxBackupSdkList(List<String> backupSdkList, UnionRewardVideoAd uad) {

    }

    @Override
    public void await() {

    }
}
