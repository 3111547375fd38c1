// Stand-in for the ad-event base class of the Yomob (TGSDK) ad SDK (not on Maven Central), under the app's name:
// every ad event is a callback that a subclass overrides; by default it is logged.
package app.util;

import android.util.Log;

public class AdBase {

    private static final String TAG = "AdBase";

    public void dataError(String error) {
        Log.d(TAG, "dataError " + error);
    }

    public void adError(String error) {
        Log.d(TAG, "adError " + error);
    }

    public void adWillLoad() {
        Log.d(TAG, "adWillLoad");
    }

    public void adDidLoad() {
        Log.d(TAG, "adDidLoad");
    }

    public void preloadSuccess() {
        Log.d(TAG, "preloadSuccess");
    }

    public void adWillShow() {
        Log.d(TAG, "adWillShow");
    }

    public void adVideoCompleted() {
        Log.d(TAG, "adVideoCompleted");
    }

    public void adDidClosed() {
        Log.d(TAG, "adDidClosed");
    }

    public void webDidClick() {
        Log.d(TAG, "webDidClick");
    }

    public void videoDidClick() {
        Log.d(TAG, "videoDidClick");
    }
}
