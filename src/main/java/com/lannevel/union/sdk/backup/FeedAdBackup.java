/*
 * Retries a failed feed ad slot once on a second network. onBackupList picks gdt or tt from the
 * platform that failed, and onBackup rewrites the slot's ids and fetches through the chosen
 * helper. The helper's third argument is null, where the video backups pass themselves.
 */
package com.lannevel.union.sdk.backup;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.TTHelper;

import java.util.List;

public class FeedAdBackup implements BackupListener{
    private UnionAdSlot adSlot;
    private UnionFeedAd.UnionFeedAdListener listener;
    /**
     * Set by onBackupList and reported by isCallError, so it turns true only after a list retry
     * has started.
     */
    private boolean isBackUp;
    public FeedAdBackup(UnionAdSlot adSlot, UnionFeedAd.UnionFeedAdListener listener){
        this.adSlot = adSlot;
        this.listener = listener;
    }

    @Override
    public boolean isCallError() {
        return isBackUp;
    }

    @Override
    public void onBackupList(String platform) {
        // Example: a failing "tt" in any case retries on "__sdk__gdt", and every other platform,
        // "gdt" included, retries on "__sdk__tt".
        String backup = "tt".equalsIgnoreCase(platform) ? "__sdk__gdt": "__sdk__tt";
        isBackUp = true;
        // The failing platform name travels on as msg, which only the ssp and tt fetches receive.
        onBackup(backup, platform);
    }

    @Override
    public void onBackup(final String platform, String msg) {
        // With no slot or listener the call is dropped silently and nothing is fetched.
        if (adSlot == null || listener == null){
            return;
        }
        Log.d("UAD_LOG", "信息流广告位 " + adSlot.getSlotId() + " 用 " + platform + " 补余");

        // A retry asks for a single ad, overwriting whatever count the caller set on the shared
        // slot.
        adSlot.setAdCount(1);
        if ("__sdk__gdt".equals(platform)){
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // Slot type 1 uses fetchFeedAd, and any other type uses the express fetch.
            if(adSlot.getSlotType() == 1){
                GDTHelper.fetchFeedAd(adSlot, listener, null, "");
            }else {
                GDTHelper.fetchExpressFeedAd(adSlot, listener, null, "",false);
            }
        }else if ("__sdk__ssp".equals(platform)){
            // The ssp and tt branches set only the unit id and keep the slot's previous app id,
            // unlike gdt.
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            SSPHelper.fetchFeedAd(adSlot, listener, null, msg);
        }else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TTHelper.fetchFeedAd(adSlot, listener, null, msg, false);
        }
    }

    @Override
    public void onAdxBackup(String msg) {

    }

    @Override
    public void setAdxBackupSdkList(List<String> backupSdkList, UnionRewardVideoAd uad) {

    }

    @Override
    public void await() {

    }
}
