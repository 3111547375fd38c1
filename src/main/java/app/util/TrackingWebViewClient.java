package app.util;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebViewClient;

/**
 * The static enabled flag is shared across all instances.
 */
public class TrackingWebViewClient extends WebViewClient {
    public static boolean enabled = true;

    /**
     * Whether a web link leads to another host than the page the screen opened, so it is not
     * loaded beside the page's native bridge.
     */
    protected static boolean isOtherSite(String target, String pageUrl) {
        Uri targetUri = Uri.parse(target);
        String scheme = targetUri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        return !TextUtils.equals(targetUri.getHost(), pageHost);
    }
}
