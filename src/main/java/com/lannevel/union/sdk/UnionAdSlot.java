package com.lannevel.union.sdk;

/**
 * One union ad request: the slot and its size/count, and the source fields (unit, app id, price,
 * waterfall level, cache) that the layer fills in while it picks and loads a network.
 */
public class UnionAdSlot implements Cloneable {
    private long slotId;
    private String unitId;
    private String appId;
    private int adCount;
    private int slotType;
    private float expressViewWidth;
    private float expressViewHeight;
    private int template;
    private String appInfo;
    private String webInfo;
    private int cpm;
    private String wf_sort;
    private String wf_switch;
    private long valid_time;
    private String cache_time;
    private int rty_cn;
    private int req_count;
    private long startFetchTime;
    private String is_fs;
    private boolean is_force;
    private int orientation;
    private boolean plugin;
    private boolean useLiquidOnly;

    public long getSlotId() {
        return slotId;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getSlotType() {
        return slotType;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public int getTemplate() {
        return template;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public int getCpm() {
        return cpm;
    }

    public void setCpm(int cpm) {
        this.cpm = cpm;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public String getCache_time() {
        return cache_time;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public int getReq_count() {
        return req_count;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public String getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public boolean isUseLiquidOnly() {
        return useLiquidOnly;
    }

    /**
     * A field-by-field copy, so parallel waterfall requests can each stamp their own level.
     */
    @Override
    public UnionAdSlot clone() {
        try {
            return (UnionAdSlot) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static class Builder {
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setSlotType(int slotType) {
            slot.slotType = slotType;
            return this;
        }

        public Builder setExpressViewSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }

        public Builder setTemplate(int template) {
            slot.template = template;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setIsForce(boolean isForce) {
            slot.is_force = isForce;
            return this;
        }

        public UnionAdSlot build() {
            return slot;
        }
    }
}
