/*
 * Configures the union ad SDK and turns its callbacks into this app's listener interfaces.
 * initAdSdk resolves an app id for each of the tt, gdt and ks networks and initializes
 * AdUnionTool. When the config result arrives, it rewrites the static normalSlotId and
 * fullScreenSlotId that the static getters expose, so those values can change after startup. The
 * load methods build a UnionAdSlot from a slot id and pass SDK events on: reward and full-screen
 * videos both end in RewardAdListener calls, and splash events end in SplashAdListener calls. The
 * nested listener interfaces adapt RewardAdListener to other callback names through default
 * methods.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.appbox.baseutils.GlobalConfig;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ad.AdxHelper;
import com.lannevel.adx.sdk.base.AdConfig;
import com.lannevel.box.BaseApplication;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description: 广告管理类
 */
public class AdManager2 {

    /**
     * Returned by getVideoSlotId. Nothing in initAdSdk updates it, unlike normalSlotId and
     * fullScreenSlotId.
     */
    public static int videoSlotId = 618100;

    //普通广告位 id，可由服务端配置覆盖
    public static int normalSlotId = 612100;

    //全屏广告位 id，可由服务端配置覆盖
    public static int fullScreenSlotId = 612102;


    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static AdManager2 getInstance() {
        if (null == instance) {
            instance = new AdManager2();
        }
        return instance;
    }

    /**
     * Shared by preloadFeedAd and loadFeedAd and not affected by the server config.
     */
    private int feedSlotId = 614000;

    private static AdManager2 instance;

    /**
     * Each app id is taken from AdConfig's media id for its network tag. When that is null or
     * empty, it falls back to an AppConfig value. The resolved ids are logged before
     * initialization.
     */
    public void initAdSdk() {
        String gdtAppId = AdConfig.getMediaId(BaseApplication.getContext(), "gdt");
        if (TextUtils.isEmpty(gdtAppId)) {
            gdtAppId = AppConfig.getQqAppId();
        }
        Logger2.log("AdManager", "gdt_app_id=" + gdtAppId);

        String ttAppId = AdConfig.getMediaId(BaseApplication.getContext(), "tt");
        if (TextUtils.isEmpty(ttAppId)) {
            ttAppId = AppConfig.getPushAppId();
        }
        Logger2.log("AdManager", "tt_app_id=" + ttAppId);

        String ks_AppId = AdConfig.getMediaId(BaseApplication.getContext(), "ks");
        if (TextUtils.isEmpty(ks_AppId)) {
            ks_AppId = AppConfig.getTencentAppId();
        }
        Logger2.log("AdManager", "ks_app_id=" + ks_AppId);
        // The three app ids are registered under the tags tt, gdt and ks. The ConfigBack passed
        // second receives the slot-id configuration result.
        AdUnionTool.initialize(
               new AdUnionTool.Builder()
                        .setBaseUrl("http://conf.adconfig.example/")
                   .setDebug(false)
                   .setAppKey("tt", ttAppId)
                   .setAppKey("gdt", gdtAppId)
                   .setAppKey("ks", ks_AppId)
                        .setChannel(GlobalConfig.a().m())
                   .setDeviceId(GlobalConfig.a().q())
                   .setContext(BaseApplication.getContext())
                        .build(),
                new AdxHelper.ConfigBack() {
                    @Override
                    public void onSuccess(boolean cacheMode, long sid_n, long sid_f) {
                        // A zero id from the server means keep the current value. For example,
                        // with sid_n = 0 and sid_f = 612200, normalSlotId stays as it was and
                        // fullScreenSlotId becomes 612200.
                        if (sid_n != 0) {
                            AdManager2.normalSlotId = (int) sid_n;
                        }

                        if (sid_f != 0) {
                            AdManager2.fullScreenSlotId = (int) sid_f;
                        }

                        Log.d("uad", "success sid_n:" + sid_n +" sid_f:" + sid_f);
                        // The report carries both ids as strings, even when one was zero and
                        // therefore not applied.
                        Map<String,String> params = new HashMap<>();
                        params.put("sid_n",String.valueOf(sid_n));
                        params.put("sid_f",String.valueOf(sid_f));
                        BoxTrackerReporter.reportEvent("u_get_slot_id_right",params);
                    }
                    @Override
                    public void onFailed() {
                        //失败时读取本地缓存的广告配置
                        String config = PrefsStore.getInstance(BaseApplication.getContext()).getString("liquid_ad_config");

                        // Expects the cached value to look like
                        // {"data":{"as":{"sid_n":…,"sid_f":…}}}. If it cannot be parsed, or data
                        // or as is absent, the exception is caught and both slot ids keep their
                        // current values.
                        try {
                            JSONObject jsonObject = new JSONObject(config);
                            JSONObject jsonData = jsonObject.optJSONObject("data");
                            JSONObject ask = jsonData.optJSONObject("as");

                            // Unlike onSuccess, a missing id here falls back to the built-in
                            // default rather than keeping the current value, and a stored 0 is
                            // applied as 0. For example, {"data":{"as":{"sid_n":700}}} sets
                            // normalSlotId to 700 and fullScreenSlotId to 612102.
                            long sid_n = ask.optLong("sid_n", 612100L);
                            long sid_f = ask.optLong("sid_f", 612102L);
                            AdManager2.normalSlotId = (int) sid_n;
                            AdManager2.fullScreenSlotId = (int) sid_f;
                            Log.d("uad", "failed sid_n:" + sid_n +" sid_f:" + sid_f);
                            Map<String,String> params = new HashMap<>();
                            params.put("sid_n",String.valueOf(sid_n));
                            params.put("sid_f",String.valueOf(sid_f));
                            BoxTrackerReporter.reportEvent("u_get_slot_id_error",params);
                        }catch (Exception e){

                        }
                    }
                });
    }

    public static int getVideoSlotId(){
        return videoSlotId;
    }

    /**
     * Reads the field at call time. A caller before the config callback gets the default, and a
     * caller after it gets the configured id.
     */
    public static int getFullScreenSlotId(){
        return fullScreenSlotId;
    }

    public static int getNormalSlotId(){
        return normalSlotId;
    }
    /**
     * Preloads one feed ad for feedSlotId with slot type 0, a 300 by 234 express view and template
     * 100. No listener is passed, so the outcome is not reported to the caller here.
     */
    public void preloadFeedAd() {
        int slotId = feedSlotId;
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setSlotType(0)
                .setExpressViewSize(300, 234)
                .setTemplate(100)
				.setAdCount(1) 
                .build();
        AdUnionTool.getAdTool().getAdManager().preloadFeedWf(adSlot);
    }

    /**
     * Requests the same size, template and count as preloadFeedAd but leaves the slot type unset.
     * Results and errors reach the given listener.
     */
    public void loadFeedAd(UnionFeedAd.UnionFeedAdListener listener) {
        int slotId = feedSlotId;
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setAdCount(1)
				 .setExpressViewSize(300, 234)
                 .setTemplate(100)
                .build();
        AdUnionTool.getAdTool().getAdManager().loadFeedAdAsync(adSlot, listener);
    }
    
    


    /**
     * Shorthand with isForce set to false.
     */
    public void showRewardVideo(RewardAdListener listener, int slotId, String sceneId) {
        showRewardVideo(listener, slotId, false, sceneId);
    }

    /**
     * 激励视频广告 对外暴露
     * @param listener
     * @param slotId
     */
    public void showRewardVideo(RewardAdListener listener, int slotId, boolean isForce, String sceneId) {

        //是否获得奖励，在 onRewardVerify 中记录，关闭广告时回传
        boolean[] enlistment = {false};//奖励
        // Reports the request, then turns off the resident notification's click action while the
        // ad runs. The error, no-ad and close paths below set it back to true.
        BoxTrackerReporter.reportEvent("b_show_reward_ad",null);
        ResidentNotification.setResidentClickAction(ActivityTracker.getInstance().getActivity(), false);
        // Builds the video slot with slot type 1 and the caller's isForce flag. Unlike the feed
        // slots, no view size is set.
        UnionAdSlot adSlot = new UnionAdSlot.Builder()
                .setSlotId(slotId)
                .setIsForce(isForce)
                .setSlotType(1)
                .build();

        Logger2.log("AdManager", "gotoRewardVideo_2");
        // Two listeners are supplied, one for a reward video and one for a full-screen video. Both
        // drive the same RewardAdListener calls and share the enlistment flag, so the caller sees
        // one flow whichever kind is delivered.
        AdUnionTool.getAdTool().getAdManager().loadUnionVideoAd(adSlot,
                //普通激励广告
                new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int errorCode, String message) {
                        // A load error restores the click action before anything else. It then
                        // reports b_reward_ad_error even when no listener is set.
                        ResidentNotification.setResidentClickAction(ActivityTracker.getInstance().getActivity(), true);
                        Log.e("AdLiquid", "错误吗：" + errorCode + " | " + message);
                        HashMap hashMap = new HashMap();
                        hashMap.put("msg", message);
                        hashMap.put("code", errorCode + "");
                        BoxTrackerReporter.reportEvent("b_reward_ad_error", hashMap);
                        if (listener != null) {
                            HashMap<String, String> params = StatParams.buildParams(null, null, null, null, null);
                            params.put("ad_status", "onError");
                            // ad_status_error_code carries the error message text; the numeric
                            // code goes only into the b_reward_ad_error report.
                            params.put("ad_status_error_code", message);
                            BoxTrackerReporter.reportEvent("b_look_video_onaderror", params);
                            listener.onRewardError(sceneId);
                        }
                        Log.e("AdLiquid", "onVideoError ==onError ");
                    }

                    /**
                     * 加载成功
                     * .showRewardVideoAd
                     * @param union
                     */
                    @Override
                    public void onLoad(UnionRewardVideoAd union) {
                        // Counted before the null check, so a load that returns no ad is still
                        // reported as a load.
                        BoxTrackerReporter.reportEvent("b_look_video_onload",null);
                        if (union != null) {
                            Log.i("AdLiquid", "激励视频广告请求成功");
                            // Show, close, complete and video error become the matching
                            // RewardAdListener calls. Bar clicks and skips are ignored.
                            union.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    if (listener != null) {
                                        HashMap<String, String> params = StatParams.buildParams(null, null, null, null, null);
                                        params.put("scence_ad_click", "app");
                                        BoxTrackerReporter.reportEvent("b_look_video_onadshow", params);
                                        listener.onRewardShow(sceneId);
                                    }
                                    Log.e("AdLiquid", "onAdShow == ");
                                }

                                @Override
                                public void onAdVideoBarClick() {

                                }

                                @Override
                                public void onAdClose() {
                                    if (listener != null) {
                                        HashMap<String, String> params = StatParams.buildParams(null, null, null, null, null);
                                        params.put("ad_status", "onAdClose");
                                        BoxTrackerReporter.reportEvent("b_look_video_onadclose", params);
                                        // Passes the last value written by onRewardVerify, or
                                        // false if it never fired.
                                        listener.onRewardClose(sceneId, enlistment[0]);
                                        ResidentNotification.setResidentClickAction(ActivityTracker.getInstance().getActivity(), true);
                                    }
                                    Log.e("AdLiquid", "onClose == ");
                                }

                                @Override
                                public void onVideoComplete() {
                                    if (listener != null) {
                                        // Completion is forwarded without a tracking report.
                                        listener.onRewardComplete(sceneId);
                                    }
                                    Log.e("AdLiquid", "onComplete == ");
                                }

                                @Override
                                public void onVideoError() {
                                    if (listener != null) {
                                        HashMap<String, String> params = StatParams.buildParams(null, null, null, null, null);
                                        params.put("ad_status", "onVideoError");
                                        BoxTrackerReporter.reportEvent("b_look_video_onadvideoerror", params);
                                        listener.onRewardError(sceneId);
                                    }
                                    // Restored outside the listener check, so it happens with or
                                    // without a listener.
                                    ResidentNotification.setResidentClickAction(ActivityTracker.getInstance().getActivity(), true);
                                    Log.e("AdLiquid", "onVideoError == ");
                                }

                                @Override
                                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                    Log.e("AdLiquid", "onRewardVerify == ");
                                    // The one-element array lets this anonymous listener update a
                                    // value captured from the enclosing method; onAdClose later
                                    // reads it.
                                    enlistment[0] = rewardVerify;
                                }

                                @Override
                                public void onSkippedVideo() {

                                }
                            });
                            //展示激励视频广告
                            union.showRewardVideoAd(ActivityTracker.getInstance().getActivity());
                        }
                        //没有返回广告
                        else {
                            // No ad was returned. The click action is restored first, then the
                            // listener hears onRewardError with ad_status noAd.
                            ResidentNotification.setResidentClickAction(ActivityTracker.getInstance().getActivity(), true);
                            if (listener != null) {
                                HashMap<String, String> params = StatParams.buildParams(null, null, null, null, null);
                                params.put("ad_status", "noAd");
                                BoxTrackerReporter.reportEvent("b_look_video_onaderror", params);
                                listener.onRewardError(sceneId);
                            }
                            Log.e("AdLiquid", "onVideoError else ==onError ");
                        }
                    }

                },

                //全屏视频广告，处理方式相同
                new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public void onError(int errorCode, String message) {
                        // Same handling as the reward listener's onError, including the shared
                        // b_reward_ad_error event.
                        ResidentNotification.setResidentClickAction(ActivityTracker.getInstance().getActivity(), true);
                        Log.e("AdLiquid", "错误吗：" + errorCode + " | " + message);
                        HashMap hashMap = new HashMap();
                        hashMap.put("msg", message);
                        hashMap.put("code", errorCode + "");
                        BoxTrackerReporter.reportEvent("b_reward_ad_error", hashMap);
                        if (listener != null) {
                            HashMap<String, String> params = StatParams.buildParams(null, null, null, null, null);
                            params.put("ad_status", "onError");
                            params.put("ad_status_error_code", message);
                            BoxTrackerReporter.reportEvent("b_look_video_onaderror", params);
                            listener.onRewardError(sceneId);
                        }
                        Log.e("AdLiquid", "onVideoError ==onError ");
                    }

                    /**
                     * 加载成功
                     * .showFullScreenVideoAd
                     * @param union
                     */
                    @Override
                    public void onLoad(UnionFullScreenVideoAd union) {
                        // Both listeners report the same b_look_video_onload event, so tracking
                        // does not tell the two kinds of load apart.
                        BoxTrackerReporter.reportEvent("b_look_video_onload",null);
                        if (union != null) {
                            Log.i("AdLiquid", "激励视频广告请求成功");
                            // Uses the same mapping as the reward branch: show, close, complete
                            // and video error become RewardAdListener calls, while bar clicks and
                            // skips are ignored.
                            union.setUnionFullScreenAdInteractionListener(new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
                                @Override
                                public void onAdShow() {
                                    if (listener != null) {
                                        HashMap<String, String> params = StatParams.buildParams(null, null, null, null, null);
                                        params.put("scence_ad_click", "app");
                                        BoxTrackerReporter.reportEvent("b_look_video_onadshow", params);
                                        listener.onRewardShow(sceneId);
                                    }
                                    Log.e("AdLiquid", "onAdShow == ");
                                }

                                @Override
                                public void onAdVideoBarClick() {

                                }

                                @Override
                                public void onAdClose() {
                                    if (listener != null) {
                                        ResidentNotification.setResidentClickAction(ActivityTracker.getInstance().getActivity(), true);
                                        HashMap<String, String> params = StatParams.buildParams(null, null, null, null, null);
                                        params.put("ad_status", "onAdClose");
                                        BoxTrackerReporter.reportEvent("b_look_video_onadclose", params);
                                        // A full-screen ad reports the enlistment flag the same
                                        // way. It stays false unless its onRewardVerify reported
                                        // true.
                                        listener.onRewardClose(sceneId, enlistment[0]);
                                    }
                                    // This call restores the click action even when no listener is
                                    // set. With a listener it runs twice, which leaves the same
                                    // state.
                                    ResidentNotification.setResidentClickAction(ActivityTracker.getInstance().getActivity(), true);
                                    Log.e("AdLiquid", "onClose == ");
                                }

                                @Override
                                public void onVideoComplete() {
                                    if (listener != null) {
                                        listener.onRewardComplete(sceneId);
                                    }
                                    Log.e("AdLiquid", "onComplete == ");
                                }

                                @Override
                                public void onVideoError() {
                                    if (listener != null) {
                                        HashMap<String, String> params = StatParams.buildParams(null, null, null, null, null);
                                        params.put("ad_status", "onVideoError");
                                        BoxTrackerReporter.reportEvent("b_look_video_onadvideoerror", params);
                                        listener.onRewardError(sceneId);
                                    }
                                    ResidentNotification.setResidentClickAction(ActivityTracker.getInstance().getActivity(), true);
                                    Log.e("AdLiquid", "onVideoError == ");
                                }

                                @Override
                                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                    Log.e("AdLiquid", "onRewardVerify == ");
                                    // Writes the same shared flag as the reward branch.
                                    enlistment[0] = rewardVerify;
                                }

                                @Override
                                public void onSkippedVideo() {

                                }
                            });

                            // Shown on the activity that ActivityTracker currently holds.
                            union.showFullScreenVideoAd(ActivityTracker.getInstance().getActivity());
                        }
                        //没有返回广告
                        else {
                            // Here the listener is notified before the click action is restored,
                            // the reverse of the reward branch's order.
                            if (listener != null) {
                                HashMap<String, String> params = StatParams.buildParams(null, null, null, null, null);
                                params.put("ad_status", "noAd");
                                BoxTrackerReporter.reportEvent("b_look_video_onaderror", params);
                                listener.onRewardError(sceneId);
                            }
                            ResidentNotification.setResidentClickAction(ActivityTracker.getInstance().getActivity(), true);
                            Log.e("AdLiquid", "onVideoError else ==onError ");
                        }
                    }
                });
    }


    /**
     * Loads a splash ad for splashSlotId with that slot's own timeout and, once loaded, renders it
     * into container. SDK events reach the listener as onAdShown, onAdClicked, onAdDismissed,
     * onAdFailed or onAdTimeout, and each call is skipped when the listener is null.
     */
    public void loadSplashAd2(ViewGroup container, SplashAdListener listener) {
        Logger2.log("AdLiquid", "loadSplashAd 加载开屏广告");
        int slotId = splashSlotId;
        UnionAdSlot adSlot = new UnionAdSlot.Builder().setSlotId(slotId).build();
        // The timeout comes from AdTool's adx manager for this slot id, a different entry point
        // from the AdUnionTool used to load.
        long timeout = AdTool.getAdTool().getAdxManager().getSlotTimeout(slotId);
        AdUnionTool.getAdTool().getAdManager().loadSplashAd(adSlot, new UnionSplashAd.UnionSplashAdListener() {
            // The code and message are only logged; the listener gets onAdFailed without them.
            @Override
            public void onError(int code, String message) {
                Logger2.log("AdLiquid", code + ":" + message);
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            // A request timeout maps to onAdTimeout; SDK load errors and a failed render map to
            // onAdFailed.
            @Override
            public void onTimeout() {
                Logger2.log("AdLiquid", "splash ad request timeout");
                if (listener != null) {
                    listener.onAdTimeout();
                }
            }

            @Override
            public void onLoad(UnionSplashAd splashAd) {
                // Skip and countdown end both map to onAdDismissed, so the caller cannot tell them
                // apart.
                splashAd.setInteractionListener(new UnionSplashAd.InteractionListener() {
                    @Override
                    public void onAdShow(View view) {
                        Logger2.log("AdLiquid", "开屏广告展示");
                        if (listener != null) {
                            listener.onAdShown();
                        }
                    }

                    @Override
                    public void onAdClick(View view) {
                        Logger2.log("AdLiquid", "开屏广告点击");
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        Logger2.log("AdLiquid", "开屏广告跳过");
                        if (listener != null) {
                            listener.onAdDismissed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        Logger2.log("AdLiquid", "开屏广告倒计时结束");
                        if (listener != null) {
                            listener.onAdDismissed();
                        }
                    }
                });
                // A false result from render is treated as a failure, and onAdShown is not
                // expected.
                if (!splashAd.render(container)) {
                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }
            }
        }, timeout);
    }

    /**
     * An instance field, unlike the static normal and full-screen ids, so the server config never
     * changes it.
     */
    private int splashSlotId = 613100;//开屏广告位 id

    public int getSplashSlotId() {
        return splashSlotId;
    }

    /**
     * 激励视频 监听
     */
    public interface RewardAdListener {
        /**
         * Called for a load error, a load with no ad, or a playback error, from either video kind.
         */
        void onRewardError(String sceneId);
        void onRewardShow(String sceneId);
        /**
         * enlistment is the value last passed to onRewardVerify for this ad, or false if none
         * came.
         */
        void onRewardClose(String sceneId,boolean enlistment);
        /**
         * Called when the video finishes playing; every adapter interface below ignores it.
         */
        void onRewardComplete(String sceneId);
    }

    /**
     * RewardAdListener under the names most reward dialogs use. Clicks are not reported, so onClicked is
     * never called.
     */
    public interface RewardVideoListener extends RewardAdListener {
        void onFailed(String sceneId);
        void onShown(String sceneId);
        void onClosed(String sceneId, boolean enlistment);
        default void onClicked(String sceneId) { }
        default void onRewardError(String sceneId) { onFailed(sceneId); }
        default void onRewardShow(String sceneId) { onShown(sceneId); }
        default void onRewardClose(String sceneId, boolean enlistment) { onClosed(sceneId, enlistment); }
        /**
         * Playback completion is dropped; reward status arrives only as onClosed's flag.
         */
        default void onRewardComplete(String sceneId) { }
    }

    /**
     * RewardAdListener under the names of the task dialogs: the close is reported as onReward (with the
     * reward flag), then onAdClose.
     */
    public interface AdListener extends RewardAdListener {
        void onAdShow(String sceneId);
        void onAdError(String sceneId);
        void onReward(String sceneId, boolean enlistment);
        void onAdClose(String sceneId);
        default void onRewardError(String sceneId) { onAdError(sceneId); }
        default void onRewardShow(String sceneId) { onAdShow(sceneId); }
        default void onRewardClose(String sceneId, boolean enlistment) { onReward(sceneId, enlistment); onAdClose(sceneId); }
        default void onRewardComplete(String sceneId) { }
    }

    /**
     * RewardAdListener under the "onAd..." names; a caller overrides those it needs. The close is reported
     * as onAdRewarded and onAdClosed with the reward flag, then onAdClosed without it. A load is not
     * reported, so onAdLoaded is never called.
     */
    public interface AdCallback extends RewardAdListener {
        default void onAdLoaded(String sceneId) { }
        default void onAdShown(String sceneId) { }
        default void onAdFailed(String sceneId) { }
        default void onAdRewarded(String sceneId, boolean enlistment) { }
        default void onAdClosed(String sceneId, boolean enlistment) { }
        default void onAdClosed(String sceneId) { }
        default void onRewardError(String sceneId) { onAdFailed(sceneId); }
        default void onRewardShow(String sceneId) { onAdShown(sceneId); }
        default void onRewardClose(String sceneId, boolean enlistment) {
            onAdRewarded(sceneId, enlistment);
            onAdClosed(sceneId, enlistment);
            onAdClosed(sceneId);
        }
        default void onRewardComplete(String sceneId) { }
    }

    /** The same callbacks as AdCallback. */
    public interface RewardListener extends AdCallback {
    }

    /** RewardAdListener under short names: the close is reported as onResult (with the reward flag), then onClose. */
    public interface Callback extends RewardAdListener {
        void onShow(String sceneId);
        void onFail(String sceneId);
        void onResult(String sceneId, boolean enlistment);
        void onClose(String sceneId);
        default void onRewardError(String sceneId) { onFail(sceneId); }
        default void onRewardShow(String sceneId) { onShow(sceneId); }
        default void onRewardClose(String sceneId, boolean enlistment) { onResult(sceneId, enlistment); onClose(sceneId); }
        default void onRewardComplete(String sceneId) { }
    }

    /** RewardAdListener under "onVideo..." names: the close is reported as onVideoComplete (with the reward flag), then onVideoClose. */
    public interface VideoAdListener extends RewardAdListener {
        void onVideoError(String sceneId);
        void onVideoShow(String sceneId);
        /**
         * Despite its name, this fires at close with the reward flag. Real playback completion
         * goes to onRewardComplete, which does nothing here.
         */
        void onVideoComplete(String sceneId, boolean enlistment);
        void onVideoClose(String sceneId);
        default void onRewardError(String sceneId) { onVideoError(sceneId); }
        default void onRewardShow(String sceneId) { onVideoShow(sceneId); }
        default void onRewardClose(String sceneId, boolean enlistment) { onVideoComplete(sceneId, enlistment); onVideoClose(sceneId); }
        default void onRewardComplete(String sceneId) { }
    }

    /**
     * 开屏广告监听
     */
    public interface SplashAdListener {
        /**
         * The ad was skipped or its countdown ended.
         */
        void onAdDismissed();

        /**
         * Used both for errors reported by the SDK load and for a failed render.
         */
        void onAdFailed();

        /**
         * The ad request timed out.
         */
        void onAdTimeout();

        /**
         * Fires when the splash ad reports a click.
         */
        void onAdClicked();

        /**
         * Fires when the splash ad reports that it was shown.
         */
        void onAdShown();
    }
}
