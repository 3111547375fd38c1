/*
 * Read-only view over one parsed ad config. instance parses the text stored under liquid_ad_config
 * into AdSetting and keeps only data.as. Each getter finds the slot by sid in the sl list or the
 * wf list and returns a fixed default when no entry matches. Source choice is a weighted random
 * pick over the slot's sources using one shared Random. Nothing is cached: every lookup scans the
 * lists again, and getMediaId rereads and reparses preferences on every call.
 */
package com.lannevel.adx.sdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.lannevel.adx.sdk.model.AdSetting;
import com.lannevel.adx.sdk.model.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Reader over the ad config (AdSetting's data.as): per slot ("sl") the sources with their weights,
 * per waterfall slot ("wf") the levels, and the global lists and switches.
 */
public class AdConfig {

    /**
     * Shared by all instances and unseeded, so repeated calls can pick different sources for the
     * same slot.
     */
    private static final Random RANDOM = new Random();

    private final AdSetting.Data.As as;

    /**
     * Only instance builds one, and it checks data.as first, so as is never null here.
     */
    private AdConfig(AdSetting.Data.As as) {
        this.as = as;
    }

    /**
     * Returns null when the text is not an ad config (no data.as), so callers keep their defaults.
     */
    public static AdConfig instance(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Any exception while parsing, whether JSON syntax or a problem inside AdSetting.fromJson,
        // yields null like empty text does.
        try {
            AdSetting setting = AdSetting.fromJson(new JSONObject(json));
            if (setting == null || setting.getData() == null || setting.getData().getAs() == null) {
                return null;
            }
            return new AdConfig(setting.getData().getAs());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The network's media (app) id from the stored config: "gdt", "tt", "ks" or "ymb".
     */
    public static String getMediaId(Context context, String source) {
        // A null context, a missing or unparsable stored config, or an unknown source name gives
        // null; the source match ignores case, so "TT" finds the tt id.
        if (context == null) {
            return null;
        }
        AdConfig config = instance(SharedPreferencesHelper.getInstance(context).getString("liquid_ad_config", ""));
        if (config == null) {
            return null;
        }
        if ("gdt".equalsIgnoreCase(source)) {
            return config.as.getGdt_m_id();
        } else if ("tt".equalsIgnoreCase(source)) {
            return config.as.getTt_m_id();
        } else if ("ks".equalsIgnoreCase(source)) {
            return config.as.getKs_m_id();
        } else if ("ymb".equalsIgnoreCase(source)) {
            return config.as.getYmb_m_id();
        }
        return null;
    }

    /**
     * Linear scan that returns the first sl whose sid equals slotId; null entries and entries
     * without a sid are skipped, and a later duplicate sid is never reached.
     */
    private AdSetting.Data.As.Sl findSl(long slotId) {
        if (as.getSl() != null) {
            for (AdSetting.Data.As.Sl sl : as.getSl()) {
                if (sl != null && sl.getSid() != null && sl.getSid() == slotId) {
                    return sl;
                }
            }
        }
        return null;
    }

    /**
     * Same first-match scan, over the waterfall list.
     */
    private AdSetting.Data.As.Wf findWf(long slotId) {
        if (as.getWf() != null) {
            for (AdSetting.Data.As.Wf wf : as.getWf()) {
                if (wf != null && wf.getSid() != null && wf.getSid() == slotId) {
                    return wf;
                }
            }
        }
        return null;
    }

    /**
     * Picks one of the slot's sources at random, each with the chance of its weight "we".
     */
    private AdSetting.Data.As.Sl.So chooseSo(long slotId) {
        AdSetting.Data.As.Sl sl = findSl(slotId);
        if (sl == null || sl.getSo() == null || sl.getSo().isEmpty()) {
            return null;
        }
        // Only positive weights count toward the total; a source with weight 0 or below is never
        // picked while any other weight is positive.
        double total = 0;
        for (AdSetting.Data.As.Sl.So so : sl.getSo()) {
            if (so != null && so.getWe() > 0) {
                total += so.getWe();
            }
        }
        AdSetting.Data.As.Sl.So first = null;
        // Example: weights 3 and 1 give a total of 4. A point of 2.5 minus 3 drops below 0 and
        // picks the first; a point of 3.5 goes to 0.5, then -0.5, and picks the second, so the
        // odds are 3 to 1.
        double point = RANDOM.nextDouble() * total;
        for (AdSetting.Data.As.Sl.So so : sl.getSo()) {
            if (so == null) {
                continue;
            }
            if (first == null) {
                first = so;
            }
            if (so.getWe() > 0) {
                point -= so.getWe();
                if (point < 0) {
                    return so;
                }
            }
        }
        // no weights given: the first source
        return first;
    }

    /**
     * "tt" is the default when the slot is unknown or has no sources.
     */
    public String chooseAdSource(long slotId) {
        AdSetting.Data.As.Sl.So so = chooseSo(slotId);
        return so == null ? "tt" : so.getId();
    }

    /**
     * Uses the same default as chooseAdSource, with video type rw and no unit id; a chosen source
     * without vat also gets rw. cpm, wf_sort and valid_time stay 0.
     */
    public AdTypeInfo chooseAdTypeInfo(long slotId) {
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        AdSetting.Data.As.Sl.So so = chooseSo(slotId);
        if (so == null) {
            adTypeInfo.setSource("tt");
            adTypeInfo.setVideoAdType("rw");
            return adTypeInfo;
        }
        adTypeInfo.setSource(so.getId());
        adTypeInfo.setUnitId(so.getSi());
        adTypeInfo.setVideoAdType(TextUtils.isEmpty(so.getVat()) ? "rw" : so.getVat());
        return adTypeInfo;
    }

    /**
     * The count comes from the first source with fc of at least 1, not from the source chooseSo
     * would pick; it is cast to int, and the result is 1 when no source qualifies.
     */
    public int getAdFetchCount(long slotId) {
        AdSetting.Data.As.Sl sl = findSl(slotId);
        if (sl != null && sl.getSo() != null) {
            for (AdSetting.Data.As.Sl.So so : sl.getSo()) {
                if (so != null && so.getFc() >= 1) {
                    return (int) so.getFc();
                }
            }
        }
        return 1;
    }

    public String getAdUnitId(long slotId, String source) {
        return getAdUnitId(slotId, source, null);
    }

    /**
     * The unit id of the source on this slot; with a video type ("rw"/"fs") the entry of that type
     * is preferred. The slot's sources are searched first, then its waterfall levels.
     */
    public String getAdUnitId(long slotId, String source, String videoAdType) {
        // any holds the first same-source entry of another video type as a fallback. Example: with
        // entries tt/fs/u1 and then tt/empty vat/u2, asking tt with rw returns u2, with fs returns
        // u1, and with null returns u1 as the first match.
        String any = null;
        AdSetting.Data.As.Sl sl = findSl(slotId);
        if (sl != null && sl.getSo() != null) {
            for (AdSetting.Data.As.Sl.So so : sl.getSo()) {
                if (so != null && source != null && source.equalsIgnoreCase(so.getId())) {
                    if (videoAdType == null || videoAdType.equalsIgnoreCase(TextUtils.isEmpty(so.getVat()) ? "rw" : so.getVat())) {
                        return so.getSi();
                    }
                    if (any == null) {
                        any = so.getSi();
                    }
                }
            }
        }
        AdSetting.Data.As.Wf wf = findWf(slotId);
        // The waterfall is searched only when the source list had no entry for that source at all,
        // so a fallback from sl wins over an exact type match in wf.
        if (any == null && wf != null && wf.getSo() != null) {
            for (AdSetting.Data.As.Wf.So so : wf.getSo()) {
                if (so != null && source != null && source.equalsIgnoreCase(so.getId())) {
                    if (videoAdType == null || videoAdType.equalsIgnoreCase(TextUtils.isEmpty(so.getVat()) ? "rw" : so.getVat())) {
                        return so.getSi();
                    }
                    if (any == null) {
                        any = so.getSi();
                    }
                }
            }
        }
        // Gives an empty string, not null, when neither list names the source.
        return any == null ? "" : any;
    }

    /**
     * The configured backup SDKs ("__sdk__tt", ...), without the source that has just failed.
     */
    public List<String> getBackupSdkList(String source) {
        // Returns a new list on every call; empty entries are dropped and the match ignores case,
        // e.g. source tt removes "__sdk__TT". A null source removes only an entry equal to
        // "__sdk__null".
        List<String> list = new ArrayList<>();
        if (as.getBackupSdks() != null) {
            for (String sdk : as.getBackupSdks()) {
                if (!TextUtils.isEmpty(sdk) && !sdk.equalsIgnoreCase("__sdk__" + source)) {
                    list.add(sdk);
                }
            }
        }
        return list;
    }

    public String getComplainUrl() {
        return as.getCpl();
    }

    public List<Long> getFeedSlots() {
        List<Long> slots = new ArrayList<>();
        // Entries that are not whole numbers, null included, are skipped, so ["12","x","30"] gives
        // [12, 30]; a missing fsp gives an empty list.
        if (as.getFsp() != null) {
            for (String s : as.getFsp()) {
                try {
                    slots.add(Long.parseLong(s));
                } catch (Exception e) {
                }
            }
        }
        return slots;
    }

    public List<String> getNotSupportSdkList() {
        return as.getNotSupportSdk();
    }

    /**
     * -1 marks a slot without a waterfall entry, so callers can tell it apart from a configured 0.
     */
    public int getPreAdCount(long slotId) {
        AdSetting.Data.As.Wf wf = findWf(slotId);
        return wf == null ? -1 : wf.getPc();
    }

    public int getPreAdIndex(long slotId) {
        AdSetting.Data.As.Wf wf = findWf(slotId);
        return wf == null ? -1 : wf.getPi();
    }

    /**
     * The delay is 0 when the slot has no waterfall entry.
     */
    public int getRetryDelayTime(long slotId) {
        AdSetting.Data.As.Wf wf = findWf(slotId);
        return wf == null ? 0 : wf.getDt();
    }

    public long getRewardClosableTime() {
        return as.getRct();
    }

    public List<Long> getSlotIdBuff() {
        return as.getSid_buff();
    }

    /**
     * An sl entry wins over a wf entry with the same sid; the result is 0 when neither exists.
     */
    public int getSlotPosition(long slotId) {
        AdSetting.Data.As.Sl sl = findSl(slotId);
        if (sl != null) {
            return sl.getPo();
        }
        AdSetting.Data.As.Wf wf = findWf(slotId);
        return wf == null ? 0 : wf.getPo();
    }

    /**
     * The default is 1000 for a slot not in sl, even when wf has the slot; getSlotTimeoutByWf
     * reads the waterfall value.
     */
    public long getSlotTimeout(long slotId) {
        AdSetting.Data.As.Sl sl = findSl(slotId);
        return sl == null ? 1000L : sl.getTo();
    }

    public long getSlotTimeoutByWf(long slotId) {
        AdSetting.Data.As.Wf wf = findWf(slotId);
        return wf == null ? 1000L : wf.getTo();
    }

    /**
     * The default is 5000 when the slot is not in sl.
     */
    public long getSlotWaitTime(long slotId) {
        AdSetting.Data.As.Sl sl = findSl(slotId);
        return sl == null ? 5000L : sl.getWt();
    }

    /**
     * One request when the slot has no waterfall entry.
     */
    public int getWfReqCount(long slotId) {
        AdSetting.Data.As.Wf wf = findWf(slotId);
        return wf == null ? 1 : wf.getRc();
    }

    public int getWfSlotType(long slotId) {
        AdSetting.Data.As.Wf wf = findWf(slotId);
        return wf == null ? 0 : wf.getSt();
    }

    /**
     * Returns null, not an empty list, when the slot has no waterfall entry.
     */
    public List<AdSetting.Data.As.Wf.So> getWfSoList(long slotId) {
        AdSetting.Data.As.Wf wf = findWf(slotId);
        return wf == null ? null : wf.getSo();
    }

    public boolean isLogoEnable() {
        return as.isLe();
    }

    public boolean isNeed_close() {
        return as.isNeed_close();
    }

    /**
     * A slot counts as enabled when either list names it; the switches below are global, not per
     * slot.
     */
    public boolean isSlotEnable(long slotId) {
        return findSl(slotId) != null || findWf(slotId) != null;
    }

    public boolean isVivoEnable() {
        return as.isIv();
    }

    public boolean isWaterfullEnable() {
        return as.isIw();
    }
}
