// Stand-in for the Yomob video-ad SDK's creative requester (the SDK and its ad server are not available):
// no network; a request answers "no ad" on the main thread, and tracking pings are only logged.
package app.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

public class AdLoader {
    private final AdRequestCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AdLoader(Activity activity, AdRequestCallback callback) {
        this.callback = callback;
    }

    public void loadAd(final String index) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError("no ad available for request " + index);
                }
            }
        });
    }

    public static void sendAllEvents(JSONArray urls) {
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.length(); i++) {
            Logger2.log("AdLoader", "tracking url (not sent): " + urls.optString(i));
        }
    }
}
