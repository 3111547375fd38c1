// Stand-in for the GDT (Tencent) ad SDK (not on Maven Central): self-rendered feed ads; loadData answers with as many stand-in ads as asked; no network.
package com.qq.e.ads.nativ;

import android.app.Activity;

import com.qq.e.comm.StandIn;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Activity activity, String posId, NativeADUnifiedListener listener) {
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    /**
     * Never answers onNoAD here, though the real SDK does when no ad fills.
     */
    public void loadData(int count) {
        StandIn.MAIN.post(() -> {
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                ads.add(new StandInAdData());
            }
            listener.onADLoaded(ads);
        });
    }
}
