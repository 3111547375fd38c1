/*
 * Plain holder that AdConfig.chooseAdTypeInfo fills with source, unit id and video type; the
 * price, waterfall level and lifetime are set separately and read back through their getters.
 */
package com.lannevel.adx.sdk.model;

/**
 * One chosen ad source for a slot: network, unit id, video type ("rw" reward, "fs" full screen),
 * price, waterfall level and cache lifetime.
 */
public class AdTypeInfo {
    private String source;
    private String unitId;
    private String videoAdType;
    /**
     * Whole-number price, 0 when unset or unparsable.
     */
    private int cpm;
    private int wf_sort;
    private int valid_time;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getVideoAdType() {
        return videoAdType;
    }

    public void setVideoAdType(String videoAdType) {
        this.videoAdType = videoAdType;
    }

    public int getCpm() {
        return cpm;
    }

    /**
     * The config carries the price as a string ("mp"); a value that is not a number counts as 0.
     */
    public void setCpm(String cpm) {
        // Integer.parseInt rejects null, blank text, decimals and values beyond the int range, so
        // "12.5" and "3000000000" both become 0.
        try {
            this.cpm = Integer.parseInt(cpm);
        } catch (Exception e) {
            this.cpm = 0;
        }
    }

    public int getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(int wf_sort) {
        this.wf_sort = wf_sort;
    }

    public int getValid_time() {
        return valid_time;
    }

    public void setValid_time(int valid_time) {
        this.valid_time = valid_time;
    }
}
