/*
 * Requests feed ads layer by layer from a waterfall list handed in at construction, and can also
 * fill a slot from a single named network. onBackupList takes the head layer, writes its sort,
 * valid time and cpm onto the shared slot, removes it, and calls backup, which posts the request
 * to the main thread; there, gdt and tt ids reach their helpers and other ids request nothing.
 * onBackup instead picks gdt, ssp or tt by a prefixed id and fetches without a backup listener.
 * isCallError reports when the list is exhausted.
 */
package com.lannevel.union.sdk.backup;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.model.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.TTHelper;

import java.util.List;

public class WaterfullFeedAdBackup implements BackupListener {

    private UnionAdSlot adSlot;
    private UnionFeedAd.UnionFeedAdListener listener;
    private Handler handler;
    private boolean isBuff;
    /**
     * Consumed from its head, one layer per onBackupList call.
     */
    private List<AdSetting.Data.As.Wf.So> wfSoList;


    public WaterfullFeedAdBackup(UnionAdSlot adSlot, List<AdSetting.Data.As.Wf.So> wfSoList, UnionFeedAd.UnionFeedAdListener listener, boolean isBuff) {
        this.adSlot = adSlot;
        this.listener = listener;
        this.wfSoList = wfSoList;
        this.isBuff = isBuff;
        handler = new Handler(Looper.getMainLooper());
    }

    private void backup(final String id, String adid, final String extMap) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // The posted task reads adSlot only when it runs on the main thread, so it sees the fields
        // set by the latest onBackupList call made before that moment.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adSlot.setUnitId(adid);
                if ("gdt".equals(id)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    GDTHelper.fetchExpressFeedAd(adSlot, listener, WaterfullFeedAdBackup.this, extMap, isBuff);
                } else if ("tt".equals(id)) {
                    adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                    // The tt request passes an empty extMap rather than the one given.
                    TTHelper.fetchFeedAd(adSlot, listener, WaterfullFeedAdBackup.this, "", isBuff);
                }
            }
        });
    }

    @Override
    public void await() {

    }

    @Override
    public void onBackup(String id, String extMap) {
        if (adSlot != null && listener != null) {
            BLogger.d("UAD_LOG","信息流广告位 "+adSlot.getSlotId()+" 用 "+id+" 补余");
            // These fallback fetches ask for one ad and pass null where the waterfall passes this
            // object as the backup listener.
            adSlot.setAdCount(1);
            if("__sdk__gdt".equals(id)){
                //gdt 补余
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
               // Slot type 1 takes the plain feed request; every other type takes the express one.
               if(adSlot.getSlotType()==1){
                   GDTHelper.fetchFeedAd(adSlot, listener, null, "");
               }else{
                   GDTHelper.fetchExpressFeedAd(adSlot, listener, null, "",true);
               }
            }else if("__sdk__ssp".equals(id)){
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
                SSPHelper.fetchFeedAd(adSlot, listener, null, extMap);
            }else {
                // Any id other than the two prefixed ones falls back to tt with its unit id from
                // the adx manager.
                adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
                TTHelper.fetchFeedAd(adSlot, listener, null, extMap, true);
            }
        }

    }

    @Override
    public void onAdxBackup(String adxSdkList) {

    }

    @Override
    public void onBackupList(String adxSdkList) {

        //取瀑布流列表第一层请求，然后移除
        if (adSlot != null && listener != null && null != wfSoList && wfSoList.size()!=0) {

            BLogger.d("UAD_LOG","信息流瀑布流串行请求列表长度： "+wfSoList.size());
            String id=wfSoList.get(0).getId();
            String si=wfSoList.get(0).getSi();

            BLogger.d("UAD_LOG","瀑布流信息流广告位 "+adSlot.getSlotId()+" 用 "+id+" 补余");
            adSlot.setAdCount(1);
            adSlot.setWf_sort(""+wfSoList.get(0).getPos());
            adSlot.setWf_switch("1");
            adSlot.setValid_time(wfSoList.get(0).getVt());
            try {
                // A cpm that does not parse leaves the slot's previous value in place; "350" sets
                // 350.
                adSlot.setCpm(Integer.parseInt(wfSoList.get(0).getCpm()));
            }catch (Exception e){

            }
            wfSoList.remove(0);
            backup(id, si, adxSdkList);
        }
    }
    @Override
    public void setAdxBackupSdkList(List<String> adxBackupSdkList,UnionRewardVideoAd ad) {

    }
    @Override
    public boolean isCallError() {
        // True once the slot or listener is missing or every layer has been taken from the list.
        return  adSlot == null || listener == null || wfSoList==null || wfSoList.size() == 0;
    }

}
