// Stand-in for the GDT (Tencent) ad SDK (not on Maven Central): a banner view; loadAD fills it with a plain "AD" view and reports it received, showing reports exposure, a tap the click.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;

public class UnifiedBannerView extends FrameLayout {
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(StandIn.context(activity));
        this.listener = listener;
        setOnClickListener(v -> listener.onADClicked());
    }

    /**
     * Ignored here, so this banner never refreshes itself, unlike the real SDK, which reloads at
     * this interval.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        StandIn.MAIN.post(() -> {
            if (destroyed) {
                return;
            }
            removeAllViews();
            addView(StandIn.adView(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            listener.onADReceive();
            StandIn.whenShown(this, () -> {
                if (!destroyed) {
                    listener.onADExposure();
                }
            });
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
