// Stand-in for the GDT (Tencent) ad SDK (not on Maven Central): init keeps the context and succeeds; no network.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.StandIn;

public class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        if (context == null) {
            return false;
        }
        StandIn.setAppContext(context);
        return true;
    }
}
