// Stand-in for the GDT (Tencent) ad SDK (not on Maven Central): a self-rendered feed ad's data.
package com.qq.e.ads.nativ;

public interface NativeUnifiedADData extends AdData {
    boolean isAppAd();
}
