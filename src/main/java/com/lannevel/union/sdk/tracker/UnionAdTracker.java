/*
 * Reports ad lifecycle and configuration events by building a string map and passing it with an
 * event name to ReportHandler.onEvent. Most methods start from initEventData, which copies many
 * AdInfo fields when adInfo is non-null and otherwise returns an empty map, then add their own
 * keys. adStatus, backupCount, noShowRewardVideoAd, realSlot and slot build their maps from
 * scratch instead. Some event names are shared: ad_installed is separated by install_sr, while
 * ad_no_show and ad_error each come from two methods. click also registers the ad's package with
 * InstalledReceiver, and splashTime measures elapsed time before reporting.
 */
package com.lannevel.union.sdk.tracker;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ad.AdxHelper;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.receiver.InstalledReceiver;
import com.qq.e.comm.util.VideoAdValidity;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告事件上报工具类
 */

public class UnionAdTracker {

    /**
     * With a null adInfo the event is still sent, with an empty map.
     */
    public static void adCacheTimeout(AdInfo adInfo) {

        ReportHandler.onEvent("ad_cache_timeout", initEventData(adInfo));
    }


    /**
     * source is always "gdt"; error_message is added only for a non-null validity, so a null one
     * sends source alone.
     */
    public static void adStatus(VideoAdValidity validity) {
        Map<String, String> kv = new HashMap<>();
        kv.put("source", "gdt");
        if (validity != null) {
            kv.put("error_message", validity.getMessage());
        }
        ReportHandler.onEvent("ad_no_show", kv);
    }


    /**
     * Nothing is sent when slot is null; backCount is sent unchanged as ad_back_count.
     */
    public static void backupCount(UnionAdSlot slot, String source, int backCount) {
        if (slot != null) {
            Map<String, String> kv = new HashMap<>();
            kv.put("slot_id", String.valueOf(slot.getSlotId()));
            kv.put("ad_back_count", String.valueOf(backCount));
            kv.put("source", source);
            ReportHandler.onEvent("ad_backup_count", kv);
        }
    }

    /**
     * The event map is built before the package is registered, and with a null adInfo only an
     * empty ad_click is sent and nothing is registered.
     */
    public static void click(AdInfo adInfo) {


        Map<String, String> kv = initEventData(adInfo);
        if (adInfo != null) {
            String packageName = adInfo.getPackageName();
            Log.d("UAD_LOG", "点击了广告,准备加入安装队列 " + packageName);
            InstalledReceiver.registerInstallingApp(packageName, adInfo);
        }

        ReportHandler.onEvent("ad_click", kv);
    }

    public static void close(AdInfo adInfo) {


        Map<String, String> params = initEventData(adInfo);
        ReportHandler.onEvent("ad_close", params);
    }


    public static void complete(AdInfo adInfo) {

        Map<String, String> params = initEventData(adInfo);
        ReportHandler.onEvent("ad_complete", params);
    }

    public static void downloadStart(AdInfo adInfo) {

        Map<String, String> params = initEventData(adInfo);
        ReportHandler.onEvent("ad_download_start", params);
    }

    public static void drop(AdInfo adInfo) {

        Map<String, String> params = initEventData(adInfo);
        ReportHandler.onEvent("ad_drop", params);
    }

    /**
     * exposureTime is sent unchanged as exposure_time on top of the AdInfo fields.
     */
    public static void exposure(AdInfo adInfo, long exposureTime) {

        Map<String, String> params = initEventData(adInfo);
        params.put("exposure_time", String.valueOf(exposureTime));
        ReportHandler.onEvent("ad_exposure", params);
    }

    public static void fill(AdInfo adInfo) {
        Map<String, String> params = initEventData(adInfo);
        ReportHandler.onEvent("ad_fill", params);
    }


    /**
     * Uses the same event name as adStatus; source is the caller's value, and slot_id is added
     * only when adInfo is non-null.
     */
    public static void noShowRewardVideoAd(AdInfo adInfo, String source) {
        Map<String, String> kv = new HashMap<>();
        kv.put("source", source);
        if (adInfo != null) {
            kv.put("slot_id", String.valueOf(adInfo.getSlotId()));
        }
        ReportHandler.onEvent("ad_no_show", kv);
    }

    /**
     * Same event as installed, but with install_sr "0" instead of "1", which tells the two install
     * paths apart.
     */
    public static void installedByMarket(AdInfo adInfo) {
        Map<String, String> params = initEventData(adInfo);
        params.put("install_sr", "0");
        ReportHandler.onEvent("ad_installed", params);
    }

    public static void installStart(AdInfo adInfo) {
        Map<String, String> params = initEventData(adInfo);
        ReportHandler.onEvent("ad_install_start", params);
    }

    public static void installed(AdInfo adInfo) {
        Map<String, String> params = initEventData(adInfo);
        params.put("install_sr", "1");
        ReportHandler.onEvent("ad_installed", params);
    }

    /**
     * Because initEventData gets null, the event carries only these three keys; success is sent as
     * its decimal string.
     */
    public static void init(String source, int success, String message) {
        Map<String, String> params = initEventData(null);
        params.put("source", source);
        params.put("init_success", String.valueOf(success));
        params.put("error_message", message);
        ReportHandler.onEvent("ad_init", params);
    }

    /**
     * Takes a raw slot id, so unlike the UnionAdSlot overload it never sends unitId or cpm.
     */
    public static void error(long slotId, String source, int errorCode, String errorMessage) {

        Map<String, String> params = initEventData(null);
        params.put("slot_id", String.valueOf(slotId));
        params.put("source", source);
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_message", errorMessage);
        ReportHandler.onEvent("ad_error", params);
    }

    /**
     * slot_id, unitId and cpm are added only for a non-null slot; source, error_code and
     * error_message are always sent.
     */
    public static void error(UnionAdSlot slot, String source, int errorCode, String errorMessage) {
        Map<String, String> params = initEventData(null);
        if (slot != null) {
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("unitId", slot.getUnitId());
        }
        params.put("source", source);
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_message", errorMessage);
        if (slot != null) {
            params.put("cpm", slot.getCpm() + "");
        }
        ReportHandler.onEvent("ad_error", params);
    }

    public static void impress(AdInfo adInfo) {

        Map<String, String> params = initEventData(adInfo);

        ReportHandler.onEvent("ad_impress", params);
    }

    public static void timeover(AdInfo adInfo) {

        Map<String, String> params = initEventData(adInfo);

        ReportHandler.onEvent("ad_timeover", params);
    }

    public static void reward(AdInfo adInfo) {
        Map<String, String> params = initEventData(adInfo);
        ReportHandler.onEvent("ad_reward", params);
    }

    public static void skip(AdInfo adInfo) {

        Map<String, String> params = initEventData(adInfo);

        ReportHandler.onEvent("ad_skip", params);
    }

    public static void show(AdInfo adInfo) {

        Map<String, String> params = initEventData(adInfo);

        ReportHandler.onEvent("ad_show", params);
    }

    /**
     * Carries an empty map, since no AdInfo is given.
     */
    public static void reLoadConfig() {
        Map<String, String> params = initEventData(null);

        ReportHandler.onEvent("ad_reload_config", params);
    }


    /**
     * Unlike slot, this always reports for a non-null slot, including when getRty_cn() is 1. It
     * also sends unitId and rty_cn but not req_count.
     */
    public static void realSlot(UnionAdSlot slot, String source) {
        if (slot != null) {

            Map<String, String> params = new HashMap<>();
            params.put("is_fs", slot.getIs_fs());
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("unitId", slot.getUnitId());
            params.put("ad_count", String.valueOf(slot.getAdCount()));
            params.put("source", source);
            params.put("cpm", "" + slot.getCpm());
            params.put("wf_switch", slot.getWf_switch());
            params.put("wf_sort", slot.getWf_sort());
            params.put("rty_cn", "" + slot.getRty_cn());
            ReportHandler.onEvent("ad_real_slot", params);
        }

    }

    public static void slot(UnionAdSlot slot, String source) {
        if (slot != null) {
            // When getRty_cn() returns 1, ad_slot is not sent at all; realSlot still reports such
            // slots.
            if (slot.getRty_cn() == 1) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("is_fs", slot.getIs_fs());
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("ad_count", String.valueOf(slot.getAdCount()));
            params.put("source", source);
            params.put("wf_switch", slot.getWf_switch());
            params.put("wf_sort", slot.getWf_sort());
            params.put("cpm", "" + slot.getCpm());
            params.put("req_count", "" + slot.getReq_count());
            ReportHandler.onEvent("ad_slot", params);
        }
    }

    /**
     * splashTime must be a System.currentTimeMillis() value. A start taken 1500 ms before this
     * call gives rp_t "1500", and a start in the future gives a negative value.
     */
    public static void splashTime(long splashTime) {
        long time = System.currentTimeMillis();
        long rpt = time - splashTime;
        Log.d("UAD_LOG", "splash_time=" + rpt);
        Map<String, String> params = initEventData(null);
        params.put("rp_t", rpt + "");
        ReportHandler.onEvent("ad_splash_time", params);
    }


    /**
     * A new HashMap is returned on each call, so callers can add keys freely. Null values from
     * AdInfo getters are stored as null, while the values built with String.valueOf or string
     * concatenation become text.
     */
    private static Map<String, String> initEventData(AdInfo adInfo) {

        Map<String, String> eventData = new HashMap<>();

        if (adInfo != null) {

            eventData.put("is_fs", adInfo.getIs_fs());
            eventData.put("slot_id", String.valueOf(adInfo.getSlotId()));
            eventData.put("source", adInfo.getSource());
            eventData.put("uuid", adInfo.getUuid());
            eventData.put("is_force", adInfo.isIs_force() + "");
            eventData.put("unitId", adInfo.getUnitId());
            eventData.put("scene", String.valueOf(adInfo.getScene()));
            eventData.put("origin", adInfo.getOrigin());
            eventData.put("app_info", adInfo.getAppInfo());
            eventData.put("web_info", adInfo.getWebInfo());
            eventData.put("download_pkg_name", adInfo.getPackageName());
            eventData.put("download_app_name", adInfo.getAppName());
            eventData.put("link", adInfo.getLink());
            eventData.put("title", adInfo.getTitle());
            eventData.put("is_app", String.valueOf(adInfo.isApp()));
            eventData.put("video_duration", String.valueOf(adInfo.getDuration()));
            eventData.put("img", adInfo.getImageUrl());
            eventData.put("video", adInfo.getVideo());
            eventData.put("type", String.valueOf(adInfo.getType()));
            eventData.put("ecpm", String.valueOf(adInfo.getEcpm()));
            eventData.put("ecpm_level", adInfo.getEcpmLevel());
            eventData.put("wf_sort", adInfo.getWf_sort());
            eventData.put("wf_switch", adInfo.getWf_switch());
            eventData.put("cpm", "" + adInfo.getCpm());
            eventData.put("req_count", "" + adInfo.getReq_count());
            eventData.put("cache_time", adInfo.getCache_time());
            eventData.put("app_category_name", adInfo.getAppCategory());
            eventData.put("demoUrl", adInfo.getDemoUrl());
            // The wifi proxy state is read again on every event, using the context held by AdTool.
            eventData.put("wifi_proxy", AdxHelper.isWifiProxy(AdTool.getAdTool().getContext()) + "");
            // resp_time is left out when the value is zero or negative.
            if (adInfo.getRep_time() > 0) {
                eventData.put("resp_time", adInfo.getRep_time() + "");
            }
            // ymb_source is sent only when the source equals "ymb", ignoring case.
            if ("ymb".equalsIgnoreCase(adInfo.getSource())) {
                eventData.put("ymb_source", adInfo.getDsp());
            }
            eventData.put("rty_cn", adInfo.getRty_cn() + "");
        }
        return eventData;

    }
}
