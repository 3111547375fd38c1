/*
 * Merges a copy of AdBoxTracker's global parameters with the event's own, logs the result and
 * hands it to BoxTracker.trackEvent; onCoreEvent is a plain alias.
 */
package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.tracker.report.core.AdBoxTracker;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.stat.boxtracker.core.BoxTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the ad layers' events to the stats library, with the global user fields added.
 */
public class ReportHandler {

    public static void onEvent(String eventName, Map<String, String> params) {
        Map<String, String> data = new HashMap<>();
        // Copied while holding that map's lock, so the event keeps its own map and never a
        // reference to the shared one.
        synchronized (AdBoxTracker.mGlobalParams) {
            data.putAll(AdBoxTracker.mGlobalParams);
        }
        if (params != null) {
            // Event fields go in after the globals, so an event key such as slot_id overrides a
            // global of the same name.
            data.putAll(params);
        }
        BLogger.d("ReportHandler", eventName + " " + data);
        BoxTracker.trackEvent(eventName, data);
    }

    /**
     * Core events of the app (launch, registration, levels, cash out) take the same path.
     */
    public static void onCoreEvent(String eventName, Map<String, String> params) {
        onEvent(eventName, params);
    }
}
