/*
 * Wraps the Yomob TGSDK for the union ad layer. initSdk reads TGSDK_APPID from the manifest
 * metadata and starts the SDK once, and preloadAd asks it to load videos and keeps the returned
 * dsp strings. The two fetch methods check whether an ad can be shown, build an AdInfo and a
 * wrapper ad, and hand the wrapper to the caller; showRewardVideoAd later plays it or falls back
 * to the backup chain. Every field is static and shared (the init and preload flags, the pending
 * dsp values, the exposure start time and the latest BackupListener), so each fetch's result
 * depends on which preload and fetch ran before it.
 */
package com.lannevel.union.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.BackupListener;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.model.UnionFullScreenAdImpl;
import com.lannevel.union.sdk.model.UnionRewardAdImpl;
import com.lannevel.union.sdk.tracker.UnionAdTracker;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.soulgame.sgsdk.tgsdklib.TGSDK;
import com.soulgame.sgsdk.tgsdklib.TGSDKServiceResultCallBack;
import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class YomobHelper {

    /**
     * Set by initSdk once initialize has been called; both fetch methods refuse to work while it
     * is false.
     */
    public static boolean sInit;
    /**
     * Time of the most recent onShowSuccess from either ad type; onADClose subtracts it to report
     * how long the ad was on screen.
     */
    private static long exposureTime;

    public static final String KEY_LIQUID_UUID = "LiquidRewardedVideoAdUuid";
    public static final String KEY_LIQUID_PAYLOAD = "LiquidRewardedVideoAdPayload";
    /**
     * Appended to failure messages and reset to an empty string after each failed fetch.
     */
    private static  String errorMessage ="";
    /**
     * Overwritten at the start of every fetch, including fetches that then fail the init or slot
     * check.
     */
    private static  BackupListener mBackupListener;
    /**
     * Becomes true once preloadAd sees a rewarded or interstitial video load; preloadAd returns
     * early after that.
     */
    public static  boolean sPreload;
    /**
     * Pending dsp values from the preload callbacks: dsp for rewarded video, fs_dsp for
     * interstitial video. Each is copied into the next AdInfo of its type and then cleared, so it
     * is reported once.
     */
    public static  String dsp = "";
    public static  String fs_dsp = "";

    /**
     * Checks with TGSDK that the slot's unit can show an ad and, if so, returns a
     * UnionRewardAdImpl through listener.onLoad and tracks fill and show; playing happens later in
     * showRewardVideoAd. When no ad is ready, the backup listener gets the source so the next
     * option can be tried, unless it is null or isCallError() is true, in which case the listener
     * gets error 60007.
     */
    public static void fetchRewardAd(final UnionAdSlot adSlot, final String source, final UnionRewardVideoAd.UnionRewardVideoAdListener listener
    , BackupListener backupListener, String backup_ids,boolean isMoplus) {

        mBackupListener = backupListener;

        // When the SDK is not initialized the listener still receives 60001 while the tracker
        // records 60006; a null slot with an initialized SDK gives 60001 to both, with slot id 0
        // for the tracker.
        if (adSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60001, "请求" + source + "激励视频广告错误");
            }
            UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(),
                    source,
                    sInit ? 60001 : 60006,
                    "");
            Log.e("UAD_LOG", "请求" + source + "激励视频广告错误 60006");
            return;
        }

        //监控实际广告位ID
        UnionAdTracker.realSlot(adSlot, source);

        // Tells the SDK which union slot id belongs to this unit, under the key liquid_ followed
        // by the unit id.
        TGSDK.setSDKConfig("liquid_"+adSlot.getUnitId(),String.valueOf(adSlot.getSlotId()));

        BLogger.d("UAD_LOG", "UnitId="+adSlot.getUnitId());


        //将广告源映射为Yomob内部渠道名
        String sourceType = "";
        // The mapping ignores case, e.g. "MVT" becomes mobvista; any other source leaves
        // sourceType empty and the unit-only couldShowAd overload is used.
        if("mvt".equalsIgnoreCase(source)){
            sourceType = "mobvista";
        }else if("upy".equalsIgnoreCase(source)){
            sourceType = "uniplay";
        }

        boolean couldShowAd = false;

        if(!TextUtils.isEmpty(sourceType)){
            couldShowAd = TGSDK.couldShowAd(adSlot.getUnitId(),sourceType);
        }else{

                couldShowAd = TGSDK.couldShowAd(adSlot.getUnitId());
        }


        if (!couldShowAd) {
            if(mBackupListener!=null&&!mBackupListener.isCallError()){
                mBackupListener.onBackupList(source);
            }else{
                if (listener != null) {
                    listener.onError(60007, "请求" + source + "激励视频广告失败 " + errorMessage);
                }
            }


            // The failure is tracked whether or not the backup chain took over.
            UnionAdTracker.error(adSlot.getSlotId(), source, 60007, errorMessage);
            BLogger.d("UAD_LOG", "请求" + source + "激励视频广告失败 " + errorMessage);
            errorMessage ="";
            return;
        }

        final AdInfo adInfo = new AdInfo(adSlot.getSlotId(), adSlot.getUnitId());
        adInfo.setOrigin(backup_ids);
        adInfo.setAppId(adSlot.getAppId());
        adInfo.setSource(source);
        adInfo.setDsp(dsp);

        // Because of this reset, a second fetch without a new onAwardVideoLoaded reports an empty
        // dsp.
        dsp = "";

        final UnionRewardVideoAd rewardVideoAd = new UnionRewardAdImpl(adInfo,source);
        //监听广告事件
        TGSDK.setADListener(new ITGADListener() {
            @Override
            public void onShowSuccess(String s, String s1) {
                exposureTime = System.currentTimeMillis();

                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onAdShow();
                }
                UnionAdTracker.impress(adInfo);
            }

            @Override
            public void onShowFailed(String s, String s1, String s2) {
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onADClick(String s, String s1) {
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(adInfo);
            }

            // The close event reports the reward as verified only as the boolean argument says,
            // with amount 0 and an empty name, and then signals complete and close in that order.
            @Override
            public void onADClose(String s, String s1, boolean b) {
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onRewardVerify(b, 0, "");
                    rewardVideoAd.getAdInteractionListener().onVideoComplete();
                    rewardVideoAd.getAdInteractionListener().onAdClose();
                }
                // Only a verified close counts as a reward for tracking; complete and close are
                // tracked every time.
                if (b) {
                    UnionAdTracker.reward(adInfo);
                }
                UnionAdTracker.complete(adInfo);
                UnionAdTracker.close(adInfo);
                // Duration in milliseconds, e.g. shown at 10000 and closed at 25000 reports 15000.
                UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
            }
        });

        // Response time since the fetch started, e.g. started at 1000 ms and reaching here at 1350
        // ms gives 350.
        adInfo.setRep_time(System.currentTimeMillis() - adSlot.getStartFetchTime());
        UnionAdTracker.fill(adInfo);
        // Show is tracked at load time for rewarded ads, before the ad is actually played.
        UnionAdTracker.show(adInfo);

        if (listener != null) {
            listener.onLoad(rewardVideoAd);
        }
        BLogger.d("UAD_LOG", "请求" + source + "激励视频广告成功 " + "dsp = " + adInfo.getDsp());
    }


    /**
     * Same flow as fetchRewardAd for interstitial video, with three differences: the dsp comes
     * from fs_dsp, the AdInfo is marked with is_fs "1", and show is tracked only when isMoplus is
     * false.
     */
    public static void fetchFullScreenAd(final UnionAdSlot adSlot, final String source
            , final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener, BackupListener backupListener, String backup_ids,boolean isMoplus) {

        mBackupListener = backupListener;

        if (adSlot == null || !sInit) {
            if (listener != null) {
                listener.onError(60001, "请求" + source + "插屏视频广告错误");
            }
            UnionAdTracker.error(adSlot == null ? 0 : adSlot.getSlotId(),
                    source,
                    sInit ? 60001 : 60006,
                    "");
            Log.e("UAD_LOG", "请求" + source + "插屏视频广告错误 60006");
            return;
        }

        //监控实际广告位ID
        UnionAdTracker.realSlot(adSlot, source);

        TGSDK.setSDKConfig("liquid_"+adSlot.getUnitId(),String.valueOf(adSlot.getSlotId()));

        Log.d("UAD_LOG", "UnitId="+adSlot.getUnitId());

        //将广告源映射为Yomob内部渠道名
        String sourceType = "";
        if("mvt".equalsIgnoreCase(source)){
            sourceType = "mobvista";
        }else if("upy".equalsIgnoreCase(source)){
            sourceType = "uniplay";
        }

        boolean couldShowAd = false;

        if(!TextUtils.isEmpty(sourceType)){
            couldShowAd = TGSDK.couldShowAd(adSlot.getUnitId(),sourceType);
        }else{

                couldShowAd = TGSDK.couldShowAd(adSlot.getUnitId());
        }


        if (!couldShowAd) {
            if(mBackupListener!=null&&!mBackupListener.isCallError()){
                mBackupListener.onBackupList(source);
            }else{
                if (listener != null) {
                    listener.onError(60007, "请求" + source + "插屏视频广告失败 " + errorMessage);
                }
            }

            UnionAdTracker.error(adSlot.getSlotId(), source, 60007, errorMessage);
            Log.d("UAD_LOG", "请求" + source + "插屏视频广告失败 " + errorMessage);
            errorMessage = "";
            return;
        }

        final AdInfo adInfo = new AdInfo(adSlot.getSlotId(), adSlot.getUnitId());
        adInfo.setOrigin(backup_ids);
        adInfo.setAppId(adSlot.getAppId());
        adInfo.setSource(source);
        adInfo.setDsp(fs_dsp);
        adInfo.setIs_fs("1");
        fs_dsp = "";

        final UnionFullScreenVideoAd rewardVideoAd = new UnionFullScreenAdImpl(adInfo,source);
        //监听广告事件
        TGSDK.setADListener(new ITGADListener() {
            @Override
            public void onShowSuccess(String s, String s1) {
                exposureTime = System.currentTimeMillis();

                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onAdShow();
                }
                UnionAdTracker.impress(adInfo);
            }

            @Override
            public void onShowFailed(String s, String s1, String s2) {
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onADClick(String s, String s1) {
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                }
                UnionAdTracker.click(adInfo);
            }

            @Override
            public void onADClose(String s, String s1, boolean b) {
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    // The interstitial close always reports the reward as verified, whatever the
                    // boolean argument says, and never tracks a reward.
                    rewardVideoAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                    rewardVideoAd.getAdInteractionListener().onVideoComplete();
                    rewardVideoAd.getAdInteractionListener().onAdClose();
                }
                UnionAdTracker.complete(adInfo);
                UnionAdTracker.close(adInfo);
                UnionAdTracker.exposure(adInfo, System.currentTimeMillis() - exposureTime);
            }
        });

        adInfo.setRep_time(System.currentTimeMillis() - adSlot.getStartFetchTime());
        UnionAdTracker.fill(adInfo);
        // When isMoplus is true only fill is recorded at this point.
        if (!isMoplus) {
            UnionAdTracker.show(adInfo);
        }

        if (listener != null) {
            listener.onLoad(rewardVideoAd);
        }

        Log.d("UAD_LOG", "请求" + source + "插屏视频广告成功 " + "dsp = " + adInfo.getDsp());
    }

    /**
     * 初始化Yomob广告SDK，需在manifest中配置TGSDK_APPID
     *
     * @param activity
     */
    public static void initSdk(Activity activity, boolean isMoplus) {
    	// Without TGSDK_APPID in the manifest metadata the method does nothing and sInit stays
    	// false, so every later fetch is tracked as 60006.
    	String appId = getMetadata(activity,"TGSDK_APPID");
        if(TextUtils.isEmpty(appId)) {
            return;
        }
        // sInit becomes true right after initialize is called, not in its callback, so fetches may
        // run before onSuccess and the flag stays set even if onFailure follows.
        if (!sInit) {
            TGSDK.setDebugModel(false);
            TGSDK.setSDKConfig("disableCheckPermissions", "yes");
            TGSDK.initialize(activity, new TGSDKServiceResultCallBack() {
                @Override
                public void onSuccess(Object o, Map<String, String> map) {
                    // Reports the init outcome to the tracker under the ymb source: 1 for success,
                    // or 0 with the SDK message for failure.
                    UnionAdTracker.init("ymb", 1, "");
                    BLogger.d("UAD_LOG", "Yomob广告SDK初始化成功");
                }

                @Override
                public void onFailure(Object o, String s) {
                    UnionAdTracker.init("ymb", 0, s);
                    Log.e("UAD_LOG", "Yomob广告SDK初始化失败");
                }
            });
            TGSDK.setUserGDPRConsentStatus("yes");
            TGSDK.setIsAgeRestrictedUser("no");
            sInit = true;
        }
    } 
    
    /**
     * Returns the manifest meta-data string for key. The value is null when a metaData bundle
     * exists but lacks the key, and stays the empty string when there is no bundle or the package
     * lookup fails.
     */
    private static String getMetadata(Context context, String key) {
    	String metadata = "";
    	try {
			String packageName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			if(info != null && info.metaData != null) {
				metadata = info.metaData.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        return metadata;
    }

    /**
     * Needs a current activity from UnionActivityUtils; without one, or once a video load has set
     * sPreload, it returns without asking the SDK.
     */
    public static void preloadAd() {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            Log.d("UAD_LOG", "UnionActivityUtils.getInstance().getCurrentActivity() = null");
            return;
        }
        if (sPreload) {
            return;
        }
        TGSDK.preloadAd(activity, new ITGPreloadListener() {
            @Override
            public void onPreloadSuccess(String s) {
                Log.d("UAD_LOG", "Yomob配置拉取成功, 场景ID: " +s);
            }

            @Override
            public void onPreloadFailed(String s, String s1) {
                Log.d("UAD_LOG", "Yomob配置拉取失败, " + s + " : " + s1);
            }

            @Override
            public void onAwardVideoLoaded(String s) {
                // The callback argument is kept as the dsp for the next rewarded fetch; the
                // interstitial video callback below does the same for fs_dsp.
                Log.d("UAD_LOG", "Yomob onAwardVideoLoaded, " +s);
                sPreload =true;
                dsp = s;
            }

            @Override
            public void onInterstitialVideoLoaded(String s) {
                Log.d("UAD_LOG", "Yomob onInterstitialVideoLoaded, " +s);
                sPreload =true;
                fs_dsp = s;
            }

            // Plain interstitial loads are only logged; they set neither the flag nor a dsp.
            @Override
            public void onInterstitialLoaded(String s) {
                Log.d("UAD_LOG", "Yomob onInterstitialLoaded, " +s);
            }
        });

    }


    /**
     * Reaches into the SDK by reflection: it reads the private field g, calls getADSDK("liquid")
     * on that object and clears the liquidRewardVideoAdMap held there. If any step fails, such as
     * a missing field or a null result, the exception is caught and the map is left as it was.
     */
    private static void clearLiquidBackupAd(){
        //通过反射清空TGSDK内部的Liquid激励视频占位广告
        TGSDK instance = TGSDK.getInstance();
        try {
            Field gs = instance.getClass().getDeclaredField("g");
            gs.setAccessible(true);
            Object o = gs.get(instance);
            Method getADSDK = o.getClass().getMethod("getADSDK", String.class);
            Object invoke = getADSDK.invoke(o, "liquid");
            Field reward_map = invoke.getClass().getDeclaredField("liquidRewardVideoAdMap");

            reward_map.setAccessible(true);
            ConcurrentHashMap<String,Object> rewardMap = (ConcurrentHashMap<String, Object>) reward_map.get(invoke);
            rewardMap.clear();
            Log.d("UAD_LOG", "清空Liquid占位符 ");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the ad for adInfo's unit. Source "yomob" (exact case) uses the unit-only check and
     * show; any other source is passed to TGSDK as a channel name, so it must be the mapped name
     * such as mobvista, not the short code. A null activity or adInfo returns silently.
     */
    public static void showRewardVideoAd(Activity act,String source, AdInfo adInfo){
        if(act==null)return;

        if(adInfo==null)return;

        if("yomob".equals(source) && TGSDK.couldShowAd(adInfo.getUnitId())){
            BLogger.d("UAD_LOG", "TGSDK.couldShowAd true "+source +"  adInfo.getUnitId()="+adInfo.getUnitId());
            TGSDK.showAd(act,adInfo.getUnitId());
        }else if(TGSDK.couldShowAd(adInfo.getUnitId(),source)){
            BLogger.d("UAD_LOG", "TGSDK.couldShowAd true "+source +"  adInfo.getUnitId()="+adInfo.getUnitId());
            TGSDK.showAd(act,adInfo.getUnitId(),source);
        }else {
            // The backup chain is used only when nothing can be shown; mBackupListener is
            // whichever listener the latest fetch stored.
            if(mBackupListener!=null&&!mBackupListener.isCallError()){
                // Maps the channel back to the short code the backup chain expects: mobvista to
                // mvt, uniplay to upy, anything else to ymb.
                String origin="ymb";

                if("mobvista".equalsIgnoreCase(source)){
                    origin="mvt";
                }else if("uniplay".equalsIgnoreCase(source)){
                    origin="upy";
                }else if("yomob".equalsIgnoreCase(source)){
                    origin="ymb";
                }

                mBackupListener.onBackupList(origin);
            }
            Log.d("UAD_LOG", "TGSDK.couldShowAd false "+source);
        }

    }


}
