// Stand-in for the GDT (Tencent) ad SDK (not on Maven Central): fetchAdOnly answers loaded; showAd puts a plain "AD" view in the container, ticks for three seconds, then reports the dismissal.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.StandIn;

public class SplashAD {
    private static final long SHOW_MILLIS = 3000;
    private static final long VALID_MILLIS = 30 * 60 * 1000;

    private final SplashADListener listener;

    /**
     * The timeout is ignored here, unlike in the real SDK.
     */
    public SplashAD(Activity activity, String posId, SplashADListener listener, int timeout) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        StandIn.MAIN.post(() -> listener.onADLoaded(System.currentTimeMillis() + VALID_MILLIS));
    }

    public void showAd(ViewGroup container) {
        if (container == null) {
            return;
        }
        View adView = StandIn.adView(container.getContext());
        adView.setOnClickListener(v -> listener.onADClicked());
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.MAIN.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
        });
        // There is no skip button here, unlike in the real SDK, so the dismissal comes only after
        // three seconds.
        for (long left = SHOW_MILLIS; left > 0; left -= 1000) {
            final long remaining = left;
            StandIn.MAIN.postDelayed(() -> listener.onADTick(remaining), SHOW_MILLIS - left);
        }
        StandIn.MAIN.postDelayed(listener::onADDismissed, SHOW_MILLIS);
    }
}
