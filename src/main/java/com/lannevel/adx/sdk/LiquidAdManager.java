/*
 * Declares what the union layer asks of the ADX layer. It offers per-slot settings keyed by
 * slotId, four ad loads that report through listeners, and user and config setup. The slot queries
 * take only ids and names, while the loads take a LiquidAdSlot built by the caller. An instance is
 * obtained through AdTool.getAdxManager().
 */
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.model.AdSetting;
import com.lannevel.adx.sdk.model.AdTypeInfo;
import com.lannevel.adx.sdk.model.UserInfo;

import java.util.List;

/**
 * The ADX layer as the union layer sees it (implemented by AdxManager).
 */
public interface LiquidAdManager {

    String chooseAdSource(long slotId);

    AdTypeInfo chooseAdTypeInfo(long slotId);

    void complaint();

    String getAdUnitId(long slotId, String source);

    String getAdUnitId(long slotId, String source, String videoAdType);

    List<String> getBackupSdkList(String source);

    List<Long> getFeedSlots();

    int getFetchCount(long slotId);

    List<String> getFullScreenBackupSdkList(String source);

    List<String> getNotSupportSdkList();

    int getPreAdCount(long slotId);

    int getPreAdIndex(long slotId);

    int getRetryDelayTime(long slotId);

    long getRewardClosableTime();

    List<Long> getSlotIdBuff();

    int getSlotPosition(long slotId);

    long getSlotTimeout(long slotId);

    long getSlotTimeoutByWf(long slotId);

    UserInfo getUserInfo();

    String getVersionName();

    int getWfReqCount(long slotId);

    int getWfSlotType(long slotId);

    List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId);

    boolean isLogoEnable();

    boolean isNeed_close();

    boolean isSlotEnable(long slotId);

    boolean isVivoEnable();

    boolean isWaterfullEnable();

    /**
     * Each load reports through the listener type of its own ad kind, declared in
     * LiquidDrawVideoAd, LiquidFeedAd, LiquidRewardVideoAd and LiquidSplashAd.
     */
    void loadDrawVideoAd(LiquidAdSlot adSlot, LiquidDrawVideoAd.DrawVideoAdListener listener);

    void loadFeedAd(LiquidAdSlot adSlot, LiquidFeedAd.FeedAdListener listener);

    void loadRewardVideoAd(LiquidAdSlot adSlot, LiquidRewardVideoAd.RewardVideoAdListener listener, boolean isVivo);

    /**
     * The splash load is the only one that takes a timeout from the caller.
     */
    void loadSplashAd(LiquidAdSlot adSlot, LiquidSplashAd.SplashAdListener listener, long splashAdTimeout);

    void setDevMode(boolean enable);

    void setLocalConfig(String filePath);

    /**
     * The user and channel data arrive as raw JSON strings, so any parsing happens in the
     * implementation.
     */
    void setUserInfo(Context context, String json, String channelInfoJson);
}
