// Stand-in for the GDT (Tencent) ad SDK (not on Maven Central): the data of a stand-in ad (a web page image ad, not sold by bidding).
package com.qq.e.ads.nativ;

class StandInAdData implements NativeUnifiedADData {
    /** Pattern type of an image-and-text ad. */
    private static final int PATTERN_IMAGE = 1;

    @Override
    public int getAdPatternType() {
        return PATTERN_IMAGE;
    }

    /** -1: the ad was not sold by bidding. */
    @Override
    public int getECPM() {
        return -1;
    }

    @Override
    public String getECPMLevel() {
        return "";
    }

    @Override
    public boolean isAppAd() {
        return false;
    }
}
