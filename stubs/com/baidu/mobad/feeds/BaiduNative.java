// Stand-in for the Baidu ad SDK (not on Maven Central): a feed request answers at once through the listener with one stand-in ad; no network.
package com.baidu.mobad.feeds;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BaiduNative {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private final BaiduNativeNetworkListener listener;

    /**
     * adPlaceId is dropped in this stub, while the Baidu SDK uses it to pick the ad unit it
     * requests.
     */
    public BaiduNative(Activity activity, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Without an activity the request fails, as the SDK's does. */
    public void makeRequest(RequestParameters parameters) {
        MAIN.post(() -> {
            if (activity == null) {
                listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
            } else {
                listener.onNativeLoad(Collections.singletonList(new StandInNativeResponse()));
            }
        });
    }

    public interface BaiduNativeNetworkListener {
        void onNativeFail(NativeErrorCode errorCode);

        void onNativeLoad(List<NativeResponse> ads);
    }
}
