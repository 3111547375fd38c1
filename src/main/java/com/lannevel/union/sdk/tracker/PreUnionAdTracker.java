/*
 * Builds the parameter map of an ad_pre_error event and hands it to ReportHandler. The two
 * overloads differ only in where the slot fields come from.
 */
package com.lannevel.union.sdk.tracker;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.HashMap;
import java.util.Map;

/**
 * Errors of the networks' requests, reported as ad_pre_error with the same fields as
 * UnionAdTracker's ad_error.
 */
public class PreUnionAdTracker {

    /**
     * Only the numeric slot id is known here, so unitId and cpm are not sent.
     */
    public static void error(long slotId, String source, int errorCode, String errorMessage) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        params.put("source", source);
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_message", errorMessage);
        ReportHandler.onEvent("ad_pre_error", params);
    }

    /**
     * A null slot sends the event without slot_id, unitId and cpm rather than failing.
     */
    public static void error(UnionAdSlot slot, String source, int errorCode, String errorMessage) {
        Map<String, String> params = new HashMap<>();
        if (slot != null) {
            params.put("slot_id", String.valueOf(slot.getSlotId()));
            params.put("unitId", slot.getUnitId());
            // cpm is written through string concatenation, so it is sent as the text form of
            // whatever getCpm returns.
            params.put("cpm", slot.getCpm() + "");
        }
        params.put("source", source);
        params.put("error_code", String.valueOf(errorCode));
        params.put("error_message", errorMessage);
        ReportHandler.onEvent("ad_pre_error", params);
    }
}
