/*
 * Answers ad-placement questions for the rest of the SDK from a configuration parsed lazily from
 * the JSON stored under "liquid_ad_config" in shared preferences. Each query goes through
 * getConfig(); when no config can be obtained, the query falls back to a hard-coded default.
 * updateConfig() re-parses the stored JSON, and setLocalConfig() overwrites it and clears the
 * cache so the next query re-parses. Load calls are forwarded to AdxHelper together with the
 * current config. User info is cached in memory and persisted under "liquid_ad_user". One shared
 * instance is reached through get().
 */
package com.lannevel.adx.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.ad.AdxHelper;
import com.lannevel.adx.sdk.base.AdConfig;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.model.AdSetting;
import com.lannevel.adx.sdk.model.AdTypeInfo;
import com.lannevel.adx.sdk.model.UserInfo;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.tracker.report.core.AdBoxTracker;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AdxManager implements LiquidAdManager {

    /**
     * Set by loadSplashAd and never reset here. While it is non-zero it overrides both
     * slot-timeout lookups for every slot, not only the splash slot.
     */
    private long splashAdRequestTimeout;

    /**
     * Parsed config cache. A null value makes the next getConfig() call read and parse the stored
     * JSON again.
     */
    private AdConfig adConfig = null;
    /**
     * Filled by setUserInfo or lazily by getUserInfo from the persisted JSON.
     */
    private UserInfo userInfo = null;

    /**
     * 读取缓存中的广告配置并解析
     */
    private final AdConfig getConfig() {
        // The stored value defaults to "{}", which is not empty, so a missing key is still handed
        // to AdConfig.instance. Only a missing context leaves str null and skips parsing. In that
        // case adConfig stays null and the next call tries again.
        if (adConfig == null) {
            String str = null;
            if (AdTool.getAdTool().getContext() != null) {
                Log.d("dAdxManager", "获取配置: 读取缓存配置");
                str = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_config", "{}");
            }
            if (!TextUtils.isEmpty(str)) {
                Log.d("AdxManager", "获取配置: 线上配置不为null,开始解析");
                adConfig = AdConfig.instance(str);
            } else {
                Log.e("AdxManager", "获取配置: 线上配置为null");
            }
        }
        return adConfig;
    }

    /**
     * 获取当前广告位广告默认广告来源
     *
     * @param slotId 广告位ID
     */
    @Override
    public String chooseAdSource(long slotId) {
        // getConfig() is called twice here and in most getters below. After the first successful
        // parse, both calls return the same cached object.
        if (getConfig() != null) {
            return getConfig().chooseAdSource(slotId);
        } else {
            return "tt";
        }
    }

    @Override
    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        // Without config, a fresh AdTypeInfo is returned with source "tt" and video ad type "rw",
        // matching the "tt" default of chooseAdSource.
        if (getConfig() != null) {
            return getConfig().chooseAdTypeInfo(slotId);
        } else {
            AdTypeInfo adTypeInfo = new AdTypeInfo();
            adTypeInfo.setSource("tt");
            adTypeInfo.setVideoAdType("rw");
            return adTypeInfo;
        }
    }

    /**
     * 投诉页面
     */
    @Override
    public final void complaint() {
        // The complaint page URL comes only from config, so nothing is opened without it.
        if (getConfig() == null) {
            Log.e("AdxManager", "服务端下发配置错误");
            return;
        }
        Intent intent = new Intent(AdTool.getAdTool().getContext(), X5WebViewActivity.class);
        intent.putExtra("url", getConfig().getComplainUrl());
        intent.putExtra("from", "complaint");
        if (getConfig() != null) {
            intent.putExtra("complainUrl", getConfig().getComplainUrl());
        }
        intent.putExtra("schemeSupport", true);
        intent.putExtra("downloadTag", -1);
        intent.putExtra("packageName", GlobalConfig.getPackName(AdTool.getAdTool().getContext()));
        // NEW_TASK is required because the activity is started from the stored context, which need
        // not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AdTool.getAdTool().getContext().startActivity(intent);
    }

    /**
     * @param source 广告渠道
     */
    @Override
    public String getAdUnitId(long slotId, String source) {
        // Without config, the failure is reported to the tracker with code 60004 and the source in
        // the message, and an empty unit id is returned. Callers must treat "" as no ad unit.
        if (getConfig() != null) {
            return getConfig().getAdUnitId(slotId, source);
        } else {
            LiquidAdTracker.error(slotId, 60004, source + "广告配置数据为空");
            return "";
        }
    }

    @Override
    public String getAdUnitId(long slotId, String source, String videoAdType) {
        // Same fallback as the two-argument overload; videoAdType is passed on but not used in the
        // error report.
        if (getConfig() != null) {
            return getConfig().getAdUnitId(slotId, source, videoAdType);
        } else {
            LiquidAdTracker.error(slotId, 60004, source + "广告配置数据为空");
            return "";
        }
    }

    /**
     * 获取渠道对应的备用sdk列表
     *
     * @param source 广告渠道
     */
    @Override
    public List<String> getBackupSdkList(String source) {
        // A new list is always returned, so callers may add to or remove from it without affecting
        // the config. Without config, the order is tt first, then gdt.
        List<String> list = new ArrayList<>();
        if (getConfig() != null) {
            list.addAll(getConfig().getBackupSdkList(source));
        } else {
            list.add("__sdk__tt");
            list.add("__sdk__gdt");
        }
        return list;
    }

    /**
     * 获取信息流广告位ids
     */
    @Override
    public List<Long> getFeedSlots() {
        // Returns null, not an empty list, when no config exists, so callers must check for null.
        if (getConfig() != null) {
            return getConfig().getFeedSlots();
        } else {
            return null;
        }
    }

    /**
     * 获取广告请求数量
     *
     * @param slotId 广告位id
     */
    @Override
    public int getFetchCount(long slotId) {
        if (getConfig() != null) {
            return getConfig().getAdFetchCount(slotId);
        } else {
            return 1;
        }
    }

    /**
     * 获取全屏视频广告对应渠道的备用sdk列表
     */
    @Override
    public List<String> getFullScreenBackupSdkList(String source) {
        // Uses the same getBackupSdkList lookup and the same tt, gdt fallback as getBackupSdkList.
        List<String> list = new ArrayList<>();
        if (getConfig() != null) {
            list.addAll(getConfig().getBackupSdkList(source));
        } else {
            list.add("__sdk__tt");
            list.add("__sdk__gdt");
        }
        return list;
    }

    /**
     * 不支持的平台列表
     */
    @Override
    public List<String> getNotSupportSdkList() {
        // Returns null without config.
        if (getConfig() != null) {
            return getConfig().getNotSupportSdkList();
        } else {
            return null;
        }
    }

    /**
     * 预加载广告间隔个数
     *
     * @param slotId 广告位id
     */
    @Override
    public int getPreAdCount(long slotId) {
        // Returns -1 without config.
        if (getConfig() != null) {
            return getConfig().getPreAdCount(slotId);
        } else {
            return -1;
        }
    }

    /**
     * 预加载广告启动索引
     *
     * @param slotId 广告位id
     */
    @Override
    public int getPreAdIndex(long slotId) {
        // Returns -1 without config, the same as getPreAdCount.
        if (getConfig() != null) {
            return getConfig().getPreAdIndex(slotId);
        } else {
            return -1;
        }
    }

    /**
     * 延时重试间隔
     *
     * @param slotId 广告位id
     */
    @Override
    public int getRetryDelayTime(long slotId) {
        // Returns 0 without config.
        if (getConfig() != null) {
            return getConfig().getRetryDelayTime(slotId);
        } else {
            return 0;
        }
    }

    /**
     * 获取激励视频剩余可关闭的时长
     */
    @Override
    public long getRewardClosableTime() {
        // Returns 0 without config.
        if (getConfig() != null) {
            return getConfig().getRewardClosableTime();
        } else {
            return 0;
        }
    }

    /**
     * 获取广告位buffer list
     */
    @Override
    public List<Long> getSlotIdBuff() {
        // Returns null without config.
        if (getConfig() != null) {
            return getConfig().getSlotIdBuff();
        } else {
            return null;
        }
    }

    /**
     * 获取广告位id在信息流广告中的位置
     */
    @Override
    public int getSlotPosition(long slotId) {
        // Returns 0 without config.
        if (getConfig() != null) {
            return getConfig().getSlotPosition(slotId);
        } else {
            return 0;
        }
    }

    /**
     * 获取广告超时时间，设置了开屏广告请求超时时间时优先使用
     *
     * @param slotId 广告位id
     */
    @Override
    public long getSlotTimeout(long slotId) {
        // Example: after loadSplashAd(slot, listener, 3000), this returns 3000 for any slotId,
        // even if config holds a different value. Only a later loadSplashAd with 0 restores the
        // per-slot lookup.
        if (splashAdRequestTimeout != 0) {
            return splashAdRequestTimeout;
        }
        if (getConfig() != null) {
            return getConfig().getSlotTimeout(slotId);
        } else {
            // Fallback of 1000 when neither a splash timeout nor a config is available.
            return 1000L;
        }
    }

    /**
     * Waterfall variant of getSlotTimeout, with the same splash override and the same 1000
     * fallback.
     */
    @Override
    public long getSlotTimeoutByWf(long slotId) {
        if (splashAdRequestTimeout != 0) {
            return splashAdRequestTimeout;
        }
        if (getConfig() != null) {
            return getConfig().getSlotTimeoutByWf(slotId);
        } else {
            return 1000L;
        }
    }

    /**
     * 获取用户信息
     */
    @Override
    public UserInfo getUserInfo() {
        // Loaded once from preferences; the default "{}" is parsed when nothing was saved yet.
        // Later changes arrive only through setUserInfo, which replaces the cached object.
        if (userInfo == null) {
            String json = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_user", "{}");
            userInfo = UserInfo.fromJson(json);
        }
        return userInfo;
    }

    /**
     * 获取广告sdk版本
     */
    @Override
    public String getVersionName() {
        // Hard-coded version string, independent of config.
        return "2.0.7";
    }

    /**
     * 获取请求的后面追加的请求个数
     */
    @Override
    public int getWfReqCount(long slotId) {
        // Returns 1 without config, the same as getFetchCount.
        if (getConfig() != null) {
            return getConfig().getWfReqCount(slotId);
        } else {
            return 1;
        }
    }

    /**
     * 获取广告位瀑布流请求类型
     *
     * @param slotId 广告位ID
     */
    @Override
    public int getWfSlotType(long slotId) {
        // Returns 0 without config.
        if (getConfig() != null) {
            return getConfig().getWfSlotType(slotId);
        } else {
            return 0;
        }
    }

    /**
     * 获取广告位走瀑布流的平台列表
     *
     * @param slotId 广告位ID
     */
    @Override
    public List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        // Returns null without config.
        if (getConfig() != null) {
            return getConfig().getWfSoList(slotId);
        } else {
            return null;
        }
    }

    /**
     * logo 开关
     */
    @Override
    public boolean isLogoEnable() {
        // The feature switches below all return false when there is no config.
        if (getConfig() != null) {
            return getConfig().isLogoEnable();
        } else {
            return false;
        }
    }

    /**
     * 激励广告跳过按钮显示开关
     */
    @Override
    public boolean isNeed_close() {
        if (getConfig() != null) {
            return getConfig().isNeed_close();
        } else {
            return false;
        }
    }

    /**
     * 广告位开关
     *
     * @param slotId 广告位ID
     */
    @Override
    public boolean isSlotEnable(long slotId) {
        if (getConfig() != null) {
            return getConfig().isSlotEnable(slotId);
        } else {
            return false;
        }
    }

    /**
     * 是否启用vivo加速
     */
    @Override
    public boolean isVivoEnable() {
        if (getConfig() != null) {
            return getConfig().isVivoEnable();
        } else {
            return false;
        }
    }

    /**
     * 是否启用瀑布流
     */
    @Override
    public boolean isWaterfullEnable() {
        if (getConfig() != null) {
            return getConfig().isWaterfullEnable();
        } else {
            return false;
        }
    }


    /**
     * 加载draw ad
     *
     * @param adSlot   广告位设置
     * @param listener draw ad 加载监听
     */
    @Override
    public void loadDrawVideoAd(LiquidAdSlot adSlot, LiquidDrawVideoAd.DrawVideoAdListener listener) {
        // getConfig() may be null here; the load helpers receive it as is.
        AdxHelper.loadDrawVideoAd(adSlot, getConfig(), listener);
    }

    @Override
    public void loadFeedAd(LiquidAdSlot adSlot, LiquidFeedAd.FeedAdListener listener) {
        // Same forwarding as loadDrawVideoAd.
        AdxHelper.loadFeedAd(adSlot, getConfig(), listener);
    }

    /**
     * 加载激励广告
     *
     * @param adSlot   广告位对象
     * @param listener 加载监听
     * @param isVivo   是否使用vivo加速逻辑
     */
    @Override
    public void loadRewardVideoAd(LiquidAdSlot adSlot, LiquidRewardVideoAd.RewardVideoAdListener listener, boolean isVivo) {
        // isVivo is passed straight through to AdxHelper.
        AdxHelper.loadRewardVideoAd(adSlot, getConfig(), listener, isVivo);
    }

    /**
     * 加载开屏广告
     *
     * @param adSlot          广告位对象
     * @param listener        加载监听
     * @param splashAdTimeout 开屏广告请求超时时间
     */
    @Override
    public void loadSplashAd(LiquidAdSlot adSlot, LiquidSplashAd.SplashAdListener listener, long splashAdTimeout) {
        // The timeout is stored before the config check, so it affects later timeout lookups even
        // when this load fails.
        this.splashAdRequestTimeout = splashAdTimeout;
        // getConfig() reads the stored config when none is parsed yet; without any config the
        // listener gets an error, so the splash goes on.
        if (getConfig() != null) {
            // The wait time is read per slot from config and given to the helper separately from
            // the stored request timeout.
            long waitTime = getConfig().getSlotWaitTime(adSlot.getSlotId());
            AdxHelper.loadSplashAd(adSlot, getConfig(), listener, waitTime);
        } else if (listener != null) {
            // Error 60006 is sent only if a listener was given; otherwise the failure is silent.
            listener.onError(60006, "服务端下发配置错误");
        }
    }

    /**
     * 设置开发模式
     *
     * @param enable 开发模式开关
     */
    @Override
    public void setDevMode(boolean enable) {
        // A static flag, so it applies to every caller of AdxHelper, not just this instance.
        AdxHelper.isDev = enable;
    }

    /**
     * 读取本地配置
     *
     * @param filePath 广告配置
     */
    @Override
    public final void setLocalConfig(String filePath) {
        // Ignored entirely outside debug mode.
        if (!AdTool.getAdTool().isDebug())
            return;
        if (!TextUtils.isEmpty(filePath)) {
            // The keyword "reset", in any letter case, clears the helper's loaded config and this
            // cache instead of reading a file. The stored preference JSON is left untouched, so
            // the next getConfig() parses it again.
            if ("reset".equalsIgnoreCase(filePath)) {
                AdxHelper.loadAdConfig(null);
                adConfig = null;
                return;
            }
            File file = new File(filePath);
            // A path to a missing file does nothing and keeps the current config.
            if (file.exists()) {
                Log.d("AdxManager", "载入本地广告配置文件: " + filePath);
                StringBuilder stringBuilder = new StringBuilder();
                try {
                    FileInputStream inputStream = new FileInputStream(file);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                    String str;
                    // readLine drops line breaks, so a multi-line JSON file is joined into one
                    // line. This is harmless for JSON, since breaks are only whitespace.
                    while ((str = bufferedReader.readLine()) != null) {
                        stringBuilder.append(str);
                    }
                    bufferedReader.close();
                    Log.d("AdxManager", "本地广告配置json: " + stringBuilder.toString());
                    // The file content replaces the stored config, so it is also what updateConfig
                    // and later app starts will read.
                    SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext())
                            .putString("liquid_ad_config", stringBuilder.toString());
                    // Clearing the cache makes the next query parse the new JSON.
                    adConfig = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置用户信息
     */
    @Override
    public final void setUserInfo(Context context, String json, String mChannelInfoJson) {
        // A null context makes the whole call a no-op: nothing is cached, tracked or stored.
        if (context == null) {
            return;
        }
        // The in-memory user is replaced before persisting, so getUserInfo returns the new value
        // immediately.
        userInfo = UserInfo.fromJson(json);

        // These values go into the tracker's shared global parameters, so every later report
        // carries them.
        AdBoxTracker.mGlobalParams.put("user_id", userInfo.getUserId());
        AdBoxTracker.mGlobalParams.put("gender", userInfo.getGender());
        AdBoxTracker.mGlobalParams.put("create_time", userInfo.getCreateTime());
        AdBoxTracker.mGlobalParams.put("yid", userInfo.getYid());
        // is_travel is turned into a string by concatenation, for example true becomes "true".
        AdBoxTracker.mGlobalParams.put("is_travel", userInfo.getIsTravel() + "");
        AdBoxTracker.mGlobalParams.put("age", userInfo.getAge());
        LiquidAdTracker.onUserAccountEvent(json, mChannelInfoJson);

        // Persisting the raw JSON lets getUserInfo rebuild the same user after a restart.
        SharedPreferencesHelper.getInstance(context).putString("liquid_ad_user", json);
        Log.d("AdxManager", "最终上报的json:" + userInfo);
    }

    /**
     * 更新广告配置
     */
    public void updateConfig() {
        // Unlike getConfig, this parses even when a config is already cached, replacing it.
        // Without a context, the old config is kept.
        if (AdTool.getAdTool().getContext() != null) {
            Log.d("AdxManager", "更新线上配置");
            String conf = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getString("liquid_ad_config", "{}");
            if (!TextUtils.isEmpty(conf)) {
                Log.d("AdxManager", "获取配置: 线上配置不为null,开始解析");
                adConfig = AdConfig.instance(conf);
            }
        }
    }


    /**
     * 单例实现
     */
    public static AdxManager get() {
        // Holder is initialized by the JVM on first access, so the instance is created lazily and
        // exactly once, even with concurrent callers.
        return Holder.instance;
    }

    /**
     * 静态内部类持有单例
     */
    static class Holder {
        /**
         * Holds the single instance created when Holder is first loaded.
         */
        private static AdxManager instance = new AdxManager();

        /**
         * A private constructor keeps Holder from being instantiated.
         */
        private Holder() {
        }
    }
}
