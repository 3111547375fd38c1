// Stand-in for the Yomob ad SDK (not on Maven Central): initialize succeeds, preloadAd loads a video at once, a scene can be shown once a video is loaded; a show reports shown then closed with reward; no network.
package com.soulgame.sgsdk.tgsdklib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;

import java.util.HashMap;
import java.util.Map;

public class TGSDK {
    /** The channel name the stand-in reports for its own videos. */
    private static final String CHANNEL = "yomob";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final TGSDK INSTANCE = new TGSDK();

    private final Map<String, String> sdkConfig = new HashMap<>();
    private boolean initialized;
    private boolean videoLoaded;
    private ITGADListener adListener;

    public static TGSDK getInstance() {
        return INSTANCE;
    }

    public static void setDebugModel(boolean debug) {
    }

    public static void setSDKConfig(String key, String value) {
        INSTANCE.sdkConfig.put(key, value);
    }

    public static void initialize(Activity activity, TGSDKServiceResultCallBack callBack) {
        MAIN.post(() -> {
            if (activity == null) {
                callBack.onFailure(INSTANCE, "no activity");
                return;
            }
            INSTANCE.initialized = true;
            callBack.onSuccess(INSTANCE, new HashMap<>(INSTANCE.sdkConfig));
        });
    }

    public static void setUserGDPRConsentStatus(String status) {
    }

    public static void setIsAgeRestrictedUser(String restricted) {
    }

    public static void preloadAd(Activity activity, ITGPreloadListener listener) {
        MAIN.post(() -> {
            if (!INSTANCE.initialized) {
                listener.onPreloadFailed("", "the SDK has not been initialized");
                return;
            }
            listener.onPreloadSuccess(String.join(",", INSTANCE.sdkConfig.keySet()));
            INSTANCE.videoLoaded = true;
            listener.onAwardVideoLoaded(CHANNEL);
            listener.onInterstitialVideoLoaded(CHANNEL);
        });
    }

    public static void setADListener(ITGADListener listener) {
        INSTANCE.adListener = listener;
    }

    public static boolean couldShowAd(String sceneId) {
        return INSTANCE.videoLoaded && !TextUtils.isEmpty(sceneId);
    }

    public static boolean couldShowAd(String sceneId, String channel) {
        return couldShowAd(sceneId);
    }

    public static void showAd(Activity activity, String sceneId) {
        showAd(activity, sceneId, CHANNEL);
    }

    /** Each callback is a separate main-thread task, so the app's own work runs between them. */
    public static void showAd(Activity activity, String sceneId, String channel) {
        final ITGADListener l = INSTANCE.adListener;
        if (l == null) {
            return;
        }
        if (!couldShowAd(sceneId)) {
            MAIN.post(() -> l.onShowFailed(sceneId, channel, "no video loaded"));
            return;
        }
        MAIN.post(() -> l.onShowSuccess(sceneId, channel));
        MAIN.post(() -> l.onADClose(sceneId, channel, true));
    }
}
