/*
 * Builds a string map for each event and passes it to ReportHandler.onEvent under a fixed adx_
 * event name. The per-bid events share bidParams, so fill, show, click, skip and timeover all
 * carry the same four bid fields.
 */
package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.model.AdItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the ADX layer, sent through ReportHandler.
 */
public class LiquidAdTracker {

    /**
     * Called by AdxHelper for network errors, empty replies and loaders without ADX fill; message
     * is put as given, null included.
     */
    public static void error(long slotId, int code, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        params.put("code", String.valueOf(code));
        params.put("msg", message);
        ReportHandler.onEvent("adx_error", params);
    }

    /**
     * Both strings are put as given, null included, without being parsed.
     */
    public static void onUserAccountEvent(String userJson, String channelJson) {
        Map<String, String> params = new HashMap<>();
        params.put("user_info", userJson);
        params.put("channel_info", channelJson);
        ReportHandler.onEvent("adx_user_account", params);
    }

    public static void fill(AdItem.Bid bid) {
        ReportHandler.onEvent("adx_fill", bidParams(bid));
    }

    public static void show(AdItem.Bid bid) {
        ReportHandler.onEvent("adx_show", bidParams(bid));
    }

    public static void click(AdItem.Bid bid) {
        ReportHandler.onEvent("adx_click", bidParams(bid));
    }

    public static void skip(AdItem.Bid bid) {
        ReportHandler.onEvent("adx_skip", bidParams(bid));
    }

    public static void timeover(AdItem.Bid bid) {
        ReportHandler.onEvent("adx_timeover", bidParams(bid));
    }

    /**
     * A null bid gives an empty map, so the event still goes out carrying only the global fields;
     * uuid and extra_info may be null values.
     */
    private static Map<String, String> bidParams(AdItem.Bid bid) {
        Map<String, String> params = new HashMap<>();
        if (bid != null) {
            params.put("slot_id", String.valueOf(bid.getSlotId()));
            params.put("uuid", bid.getUuid());
            params.put("action", String.valueOf(bid.getAction()));
            params.put("extra_info", bid.getExtraInfo());
        }
        return params;
    }
}
