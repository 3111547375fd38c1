/*
 * Holds process-wide ADX settings in one static instance. An app fills an AdTool through Builder
 * and passes it to initialize, which swaps the static instance and then starts the config load.
 * Until then getAdTool returns a default instance whose fields are all null or false. Getters read
 * only the instance they are called on, so a reference kept from an earlier getAdTool() still
 * shows the old settings. getAdxManager ignores the instance's settings and returns
 * AdxManager.get().
 */
package com.lannevel.adx.sdk;

import android.content.Context;

import com.lannevel.adx.sdk.ad.AdxHelper;

/**
 * Entry of the ADX layer: the settings given at start (context, config base URL, channel, device
 * id) and the manager. Until initialize runs, getAdTool() answers an empty tool (no context).
 */
public class AdTool {

    private static AdTool adTool = new AdTool();

    private Context context;
    private String baseUrl;
    private boolean debug;
    private String channel;
    private String deviceId;
    private ReportEngine reportEngine;
    private boolean supportMultiProcess;

    public static AdTool getAdTool() {
        return adTool;
    }

    /**
     * Keeps the settings and fetches the ad config; configBack hears how that went.
     */
    public static void initialize(AdTool tool, AdxHelper.ConfigBack configBack) {
        // A null tool keeps the current instance, but the config load still runs.
        if (tool != null) {
            adTool = tool;
        }
        // The load starts only after the swap, so anything calling getAdTool() during it sees the
        // new instance.
        AdxHelper.loadAdConfig(configBack);
    }

    public LiquidAdManager getAdxManager() {
        return AdxManager.get();
    }

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public static class Builder {
        /**
         * Each Builder fills a single instance, and build hands out that same object, so setters
         * called after build still change the built tool.
         */
        private final AdTool tool = new AdTool();

        public Builder setDebug(boolean debug) {
            tool.debug = debug;
            return this;
        }

        public Builder setChannel(String channel) {
            tool.channel = channel;
            return this;
        }

        public Builder setContext(Context context) {
            // Stores the application context rather than the one given, so the static instance
            // does not hold on to an activity; null stays null.
            tool.context = context == null ? null : context.getApplicationContext();
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            tool.baseUrl = baseUrl;
            return this;
        }

        public Builder setReportEngine(ReportEngine reportEngine) {
            tool.reportEngine = reportEngine;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            tool.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            tool.deviceId = deviceId;
            return this;
        }

        public AdTool build() {
            return tool;
        }
    }
}
