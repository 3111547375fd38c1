package com.lannevel.union.sdk;

import android.app.Activity;
import android.content.Context;

import com.lannevel.adx.sdk.ad.AdxHelper;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.LiquidHelper;
import com.lannevel.union.sdk.helper.SigmobHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.helper.YomobHelper;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry of the union ad layer: the settings given at start (context, config base URL, one app key
 * per network) and the ad manager. Until initialize runs, getAdTool() answers an empty tool.
 */
public class AdUnionTool {

    private static AdUnionTool adTool = new AdUnionTool();

    private Context context;
    private String baseUrl;
    private boolean debug;
    private String channel;
    private String deviceId;
    private final Map<String, String> appKeys = new HashMap<>();

    public static AdUnionTool getAdTool() {
        return adTool;
    }

    /**
     * Keeps the settings, starts each network SDK that has an app key, and starts the ADX layer,
     * which fetches the ad config and answers configBack.
     */
    public static void initialize(AdUnionTool tool, AdxHelper.ConfigBack configBack) {
        if (tool != null) {
            adTool = tool;
        }
        AdUnionTool t = adTool;
        Context context = t.getContext();
        TTHelper.initSdk(context, t.getAppId("tt"), t.debug, false);
        GDTHelper.initSdk(context, t.getAppId("gdt"), t.debug);
        KSHelper.initSdk(context, t.getAppId("ks"), t.debug);
        SigmobHelper.initSdk(context, t.getAppId("smb"), t.debug);
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity != null) {
            YomobHelper.initSdk(activity, false);
        }
        LiquidHelper.initSdk(context, t.baseUrl, t.deviceId, t.debug, t.channel, null, false, configBack);
    }

    public String getAppId(String source) {
        return appKeys.get(source);
    }

    public Context getContext() {
        return context;
    }

    public UnionAdManager getAdManager() {
        return AdManager.get();
    }

    public static class Builder {
        private final AdUnionTool tool = new AdUnionTool();

        public Builder setBaseUrl(String baseUrl) {
            tool.baseUrl = baseUrl;
            return this;
        }

        public Builder setDebug(boolean debug) {
            tool.debug = debug;
            return this;
        }

        public Builder setAppKey(String source, String appId) {
            tool.appKeys.put(source, appId);
            return this;
        }

        public Builder setChannel(String channel) {
            tool.channel = channel;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            tool.deviceId = deviceId;
            return this;
        }

        public Builder setContext(Context context) {
            tool.context = context == null ? null : context.getApplicationContext();
            return this;
        }

        public AdUnionTool build() {
            return tool;
        }
    }
}
