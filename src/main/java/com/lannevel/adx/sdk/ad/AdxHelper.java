/*
 * Network entry of the ADX layer. loadAdConfig posts the device fields to ad/config, stores the
 * raw reply and has AdxManager reread it; loadSplashAd posts a bid request through requestBids and
 * races it against the slot's timeout. Both requests need AdTool's context and base URL and fail
 * at once when either is missing. Results arrive through RetrofitHttpManager callbacks, and on the
 * splash path a one-element flag shared by the timer and the callbacks lets only the first outcome
 * reach the listener. The reward, feed and draw loaders answer with an error straight away.
 */
package com.lannevel.adx.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxManager;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.base.AdConfig;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.model.AdItem;
import com.lannevel.adx.sdk.model.SplashAdImpl;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Talks to the ad server at AdTool's base URL: "ad/config" answers the ad config (stored under
 * liquid_ad_config), "ad/bid" answers the ADX bids for one splash request.
 */
public class AdxHelper {

    /**
     * Sent as dev=1 or dev=0 with every request built by baseParams.
     */
    public static boolean isDev;

    /**
     * Outcome of loadAdConfig, which always passes false for cacheMode; sid_n and sid_f arrive as
     * 0 when the config lacks them.
     */
    public interface ConfigBack {
        void onSuccess(boolean cacheMode, long sid_n, long sid_f);

        void onFailed();
    }

    /**
     * Internal outcome of requestBids: onBids gets a non-empty list whose zero slot ids are filled
     * in, onError a code and message.
     */
    private interface BidCallback {
        void onBids(List<AdItem.Bid> bids);

        void onError(int code, String message);
    }

    /**
     * Builds a fresh map on each call, so every request can add its own keys without affecting the
     * others.
     */
    private static Map<String, String> baseParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("channel", String.valueOf(AdTool.getAdTool().getChannel()));
        params.put("device_id", String.valueOf(AdTool.getAdTool().getDeviceId()));
        params.put("package", GlobalConfig.getPackName(context));
        params.put("dev", isDev ? "1" : "0");
        return params;
    }

    /**
     * Fetches the ad config, stores the reply and has AdxManager read it again; configBack (may be
     * null) gets the normal and full-screen slot ids the config names.
     */
    public static void loadAdConfig(final ConfigBack configBack) {
        final Context context = AdTool.getAdTool().getContext();
        String baseUrl = AdTool.getAdTool().getBaseUrl();
        if (context == null || TextUtils.isEmpty(baseUrl)) {
            BLogger.e("AdxHelper", "广告配置请求: 未初始化");
            if (configBack != null) {
                configBack.onFailed();
            }
            return;
        }
        Map<String, String> params = baseParams(context);
        // agreement_time is sent as 0 when it was never stored.
        params.put("agreement_time", String.valueOf(SharedPreferencesHelper.getInstance(context).getLong("agreement_time", 0L)));
        RetrofitHttpManager.post(baseUrl + "ad/config").params(params).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                // Only a reply carrying data.as counts; malformed JSON is printed and treated like
                // a missing as, not rethrown.
                JSONObject as = null;
                try {
                    JSONObject data = new JSONObject(body).optJSONObject("data");
                    as = data == null ? null : data.optJSONObject("as");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A bad reply leaves the previously stored config untouched.
                if (as == null) {
                    BLogger.e("AdxHelper", "广告配置请求: 返回数据无效 " + body);
                    if (configBack != null) {
                        configBack.onFailed();
                    }
                    return;
                }
                // The whole body is stored, not only data.as, because AdConfig.instance parses the
                // full text and walks down to data.as itself.
                SharedPreferencesHelper.getInstance(context).putString("liquid_ad_config", body);
                // The store must happen first, so that the reread sees the new reply.
                AdxManager.get().updateConfig();
                if (configBack != null) {
                    configBack.onSuccess(false, as.optLong("sid_n", 0L), as.optLong("sid_f", 0L));
                }
            }

            @Override
            public void onError(ApiException e) {
                // A network or server error only reports failure; the stored config stays as it
                // was.
                BLogger.e("AdxHelper", "广告配置请求失败: " + e.getMessage());
                if (configBack != null) {
                    configBack.onFailed();
                }
            }
        });
    }

    /**
     * Posts one bid request for the slot and hands back the bids. Every path reaches the callback
     * once; the empty-reply and network-error paths also send an adx_error event, but the
     * uninitialized path does not.
     */
    private static void requestBids(LiquidAdSlot adSlot, String adType, final BidCallback callback) {
        final Context context = AdTool.getAdTool().getContext();
        String baseUrl = AdTool.getAdTool().getBaseUrl();
        if (context == null || TextUtils.isEmpty(baseUrl)) {
            // Fails synchronously, on the caller's thread, with 60006.
            callback.onError(60006, "ADX未初始化");
            return;
        }
        // Captured as final because the response callbacks run later and use it to tag events and
        // bids.
        final long slotId = adSlot.getSlotId();
        Map<String, String> params = baseParams(context);
        params.put("slot_id", String.valueOf(slotId));
        params.put("ad_type", adType);
        // Null slot fields are sent as empty strings, so every key is always present.
        params.put("source", adSlot.getSource() == null ? "" : adSlot.getSource());
        params.put("orientation", String.valueOf(adSlot.getOrientation()));
        params.put("app_info", adSlot.getAppInfo() == null ? "" : adSlot.getAppInfo());
        params.put("web_info", adSlot.getWebInfo() == null ? "" : adSlot.getWebInfo());
        // lat and lon come from stored preferences and are empty when never saved.
        params.put("lat", SharedPreferencesHelper.getInstance(context).getString("lat", ""));
        params.put("lon", SharedPreferencesHelper.getInstance(context).getString("lon", ""));
        RetrofitHttpManager.post(baseUrl + "ad/bid").params(params).execute(new SimpleCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                List<AdItem.Bid> bids = null;
                try {
                    // data is turned back into text so that Gson can map it onto AdItem; a parse
                    // failure is printed and treated as no bids.
                    JSONObject data = new JSONObject(body).optJSONObject("data");
                    AdItem adItem = data == null ? null : AdItem.fromJson(data.toString());
                    bids = adItem == null ? null : adItem.getBids();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing data object, a missing bids list and an empty list all count as no
                // fill: 60008 is reported as an event and returned.
                if (bids == null || bids.isEmpty()) {
                    LiquidAdTracker.error(slotId, 60008, "ADX无广告返回");
                    callback.onError(60008, "ADX无广告返回");
                    return;
                }
                // A bid that names its own slot keeps it; 0 is taken as unset and replaced, so
                // later events on the bid carry the requested slot.
                for (AdItem.Bid bid : bids) {
                    if (bid != null && bid.getSlotId() == 0) {
                        bid.setSlotId(slotId);
                    }
                }
                callback.onBids(bids);
            }

            @Override
            public void onError(ApiException e) {
                // The event records 60007, while the callback passes on the exception's own code.
                LiquidAdTracker.error(slotId, 60007, e.getMessage());
                callback.onError(e.getCode(), e.getMessage());
            }
        });
    }

    /**
     * Only the first of timer, bid reply or error answers the listener; the later ones find the
     * flag set and return. waitTime becomes the display time of a bid whose reply gave none.
     */
    public static void loadSplashAd(LiquidAdSlot adSlot, AdConfig config, final LiquidSplashAd.SplashAdListener listener, final long waitTime) {
        // A one-element array, so the timer and both anonymous callbacks can share one mutable
        // flag; whichever sees it false first sets it and answers.
        final boolean[] answered = {false};
        // Example: with a timeout of 1000 and a bid reply after 1200, onTimeout has already fired,
        // and onBids returns without loading anything.
        long timeout = AdTool.getAdTool().getAdxManager().getSlotTimeout(adSlot.getSlotId());
        // The timer is posted on the main looper and never cancelled; after a reply has answered,
        // it finds the flag set and does nothing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!answered[0]) {
                    answered[0] = true;
                    if (listener != null) {
                        listener.onTimeout();
                    }
                }
            }
        }, timeout);
        requestBids(adSlot, "splash", new BidCallback() {
            @Override
            public void onBids(List<AdItem.Bid> bids) {
                if (answered[0]) {
                    return;
                }
                answered[0] = true;
                // Only the first bid is used; requestBids never calls onBids with an empty list.
                AdItem.Bid bid = bids.get(0);
                // A bid without an image in its first asset is answered with 60008 instead of
                // being loaded; the flag is already set, so the timer stays silent.
                if (!AdUtils.isVaild(bid)) {
                    if (listener != null) {
                        listener.onError(60008, "ADX开屏广告无素材");
                    }
                    return;
                }
                // A positive server value wins; 0 or below takes the caller's value, e.g. 0 with
                // waitTime 5000 becomes 5000.
                if (bid.getSlotWaitTime() <= 0) {
                    bid.setSlotWaitTime(waitTime);
                }
                if (listener != null) {
                    listener.onLoad(new SplashAdImpl(bid));
                }
            }

            @Override
            public void onError(int code, String message) {
                if (answered[0]) {
                    return;
                }
                answered[0] = true;
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        });
    }

    /**
     * The ADX serves its own creatives for the splash only (SplashAdImpl): a reward, feed or draw
     * request has no ADX fill, and the union layer falls back to the SDKs.
     */
    public static void loadRewardVideoAd(LiquidAdSlot adSlot, AdConfig config, final LiquidRewardVideoAd.RewardVideoAdListener listener, boolean isVivo) {
        // The miss is still sent as an adx_error event before the listener hears it, synchronously
        // on the caller's thread.
        LiquidAdTracker.error(adSlot.getSlotId(), 60008, "ADX无广告返回");
        if (listener != null) {
            listener.onError(60008, "ADX无广告返回");
        }
    }

    public static void loadFeedAd(LiquidAdSlot adSlot, AdConfig config, final LiquidFeedAd.FeedAdListener listener) {
        LiquidAdTracker.error(adSlot.getSlotId(), 60008, "ADX无广告返回");
        if (listener != null) {
            listener.onError(60008, "ADX无广告返回");
        }
    }

    public static void loadDrawVideoAd(LiquidAdSlot adSlot, AdConfig config, final LiquidDrawVideoAd.DrawVideoAdListener listener) {
        LiquidAdTracker.error(adSlot.getSlotId(), 60008, "ADX无广告返回");
        if (listener != null) {
            listener.onError(60008, "ADX无广告返回");
        }
    }

    /**
     * Whether requests go through a proxy set on the device (reported with every ad event).
     */
    public static boolean isWifiProxy(Context context) {
        // Reads the JVM's http.proxyHost system property; a property that is set but empty counts
        // as no proxy.
        String host = System.getProperty("http.proxyHost");
        return !TextUtils.isEmpty(host);
    }
}
