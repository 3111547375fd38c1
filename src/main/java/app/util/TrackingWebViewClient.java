package app.util;

import com.tencent.smtt.sdk.WebViewClient;

/**
 * The static enabled flag is shared across all instances.
 */
public class TrackingWebViewClient extends WebViewClient {
    public static boolean enabled = true;
}
