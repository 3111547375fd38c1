// Stand-in for the GDT (Tencent) ad SDK (not on Maven Central): a template ad view showing a plain "AD"; render reports success, showing reports exposure, a tap reports the click.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;

public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;
    private final AdData boundData = new StandInAdData();

    NativeExpressADView(Context context, ADSize adSize, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        int width = adSize == null || adSize.getWidth() < 0 ? LayoutParams.MATCH_PARENT : adSize.getWidth();
        int height = adSize == null || adSize.getHeight() < 0 ? LayoutParams.WRAP_CONTENT : adSize.getHeight();
        addView(StandIn.adView(context), new LayoutParams(width, height));
        setOnClickListener(v -> listener.onADClicked(this));
        StandIn.whenShown(this, () -> listener.onADExposure(this));
    }

    public AdData getBoundData() {
        return boundData;
    }

    /**
     * Always succeeds here, whereas the real SDK can answer onRenderFail.
     */
    public void render() {
        StandIn.MAIN.post(() -> listener.onRenderSuccess(this));
    }

    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
