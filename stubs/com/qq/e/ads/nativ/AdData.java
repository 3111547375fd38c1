// Stand-in for the GDT (Tencent) ad SDK (not on Maven Central): the data bound to a loaded ad.
package com.qq.e.ads.nativ;

public interface AdData {
    int getAdPatternType();

    int getECPM();

    String getECPMLevel();
}
