// Stand-in for the Pangle ad SDK (not on Maven Central): every load answers on the main thread with as many stand-in ads as asked (none without a code id); no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

class StandInAdNative implements TTAdNative {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Landing-page ads: the app binds download listeners only for type 4 (download). */
    static final int INTERACTION_LANDING_PAGE = 3;
    private static final int ERROR_NO_CONTEXT = 40000;
    private static final int ERROR_NO_CODE_ID = 40004;

    private final Context context;

    StandInAdNative(Context context) {
        this.context = context;
    }

    /** The plain view every stand-in ad shows: a coloured frame with the text "AD". */
    static View adView(Context context) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99));
        TextView text = new TextView(context);
        text.setText("AD");
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        frame.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    /** Runs the action on the main thread once the view is in a window (at once if it already is). */
    static void whenShown(View view, Runnable action) {
        if (view.isAttachedToWindow()) {
            MAIN.post(action);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                MAIN.post(action);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Ads with a view need a context: without one the load fails. */
    private boolean failWithoutContext(BiConsumer<Integer, String> onError) {
        if (context != null) {
            return false;
        }
        onError.accept(ERROR_NO_CONTEXT, "no context to show the ad in");
        return true;
    }

    /** A load names the ad unit (code id) it is for: without one the load fails. */
    private static boolean failWithoutCodeId(AdSlot adSlot, BiConsumer<Integer, String> onError) {
        if (adSlot.getCodeId() != null && !adSlot.getCodeId().isEmpty()) {
            return false;
        }
        onError.accept(ERROR_NO_CODE_ID, "code id is empty");
        return true;
    }

    @Override
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout) {
        MAIN.post(() -> {
            if (!failWithoutCodeId(adSlot, listener::onError) && !failWithoutContext(listener::onError)) {
                listener.onSplashAdLoad(new StandInSplashAd(context));
            }
        });
    }

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    @Override
    public void loadExpressDrawFeedAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpress(adSlot, listener);
    }

    private void loadExpress(AdSlot adSlot, NativeExpressAdListener listener) {
        MAIN.post(() -> {
            if (failWithoutCodeId(adSlot, listener::onError) || failWithoutContext(listener::onError)) {
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // This stub returns at least one ad even for a count of zero or less, and never fails
            // for lack of ads, while the Pangle SDK fetches ads from its servers and can answer
            // with an error when none are available.
            for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                ads.add(new StandInExpressAd(context, adSlot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    @Override
    public void loadFeedAd(AdSlot adSlot, FeedAdListener listener) {
        MAIN.post(() -> {
            if (failWithoutCodeId(adSlot, listener::onError) || failWithoutContext(listener::onError)) {
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                ads.add(new StandInFeedAd(context, adSlot));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    @Override
    public void loadDrawFeedAd(AdSlot adSlot, DrawFeedAdListener listener) {
        MAIN.post(() -> {
            if (failWithoutCodeId(adSlot, listener::onError) || failWithoutContext(listener::onError)) {
                return;
            }
            List<TTDrawFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                ads.add(new StandInFeedAd(context, adSlot));
            }
            listener.onDrawFeedAdLoad(ads);
        });
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        MAIN.post(() -> {
            if (failWithoutCodeId(adSlot, listener::onError)) {
                return;
            }
            listener.onFullScreenVideoAdLoad(new StandInVideoAd(adSlot));
            listener.onFullScreenVideoCached();
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        MAIN.post(() -> {
            if (failWithoutCodeId(adSlot, listener::onError)) {
                return;
            }
            listener.onRewardVideoAdLoad(new StandInVideoAd(adSlot));
            listener.onRewardVideoCached();
        });
    }
}
