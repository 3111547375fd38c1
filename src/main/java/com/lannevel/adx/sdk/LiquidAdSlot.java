/*
 * Is built in two stages. The Builder sets the slot id, app and web info, plugin flag and
 * orientation, and the plain setters then add the waterfall fields and source to the built object.
 * build returns the Builder's only instance, so later Builder calls still change that slot. Only
 * slotId, appInfo, webInfo, orientation and source can be read back here.
 */
package com.lannevel.adx.sdk;

/**
 * One ADX request: the slot, the caller's app/web info, and the waterfall fields the union layer
 * passes along for reward requests.
 */
public class LiquidAdSlot {
    /**
     * Stays 0 when setSlotId is never called, and nothing here rejects that.
     */
    private long slotId;
    private String appInfo;
    private String webInfo;
    private boolean plugin;
    private int orientation;
    /**
     * The waterfall values are stored exactly as passed: cache_time, wf_sort and wf_switch as
     * text, cpm as an int and valid_time as a long.
     */
    private String cache_time;
    private int cpm;
    private String wf_sort;
    private long valid_time;
    private String wf_switch;
    private String source;

    public long getSlotId() {
        return slotId;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getSource() {
        return source;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public void setCpm(int cpm) {
        this.cpm = cpm;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public static class Builder {
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.appInfo = appInfo;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.webInfo = webInfo;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.plugin = plugin;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        /**
         * Does no checks and no copying; missing fields keep their defaults.
         */
        public LiquidAdSlot build() {
            return slot;
        }
    }
}
