/*
 * Parses an ad JSON response into fields and builds a view to show it. The view is an ImageView
 * filled from downloaded image bytes, or a WebView that renders HTML source. load reads the "ad"
 * object, then takes the image path when an image URL is present and the HTML path otherwise; in
 * both paths the view is created inside a runnable handed to SdkManager.post. Each path passes
 * g.LOADBEGIN to banner.a when loading starts, and g.LOADSUCCESS just before calling the
 * listener's onAdLoaded. The listener must be set through setListener before the asynchronous load
 * finishes, or no success is reported.
 */
package app.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.yomob.tgsdklib.banner.TGADBanner;
import com.yomob.tgsdklib.request.g;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class BannerAd extends AdBase {
    /**
     * Read only when a load completes, not when load is called, so it can be set after load starts
     * as long as it is set before the result arrives.
     */
    private LoadListener listener;
    private TGADBanner banner;

    public BannerAd(TGADBanner banner) {
        this.banner = banner;
    }

    /**
     * Null until a load path builds it; set back to null when the image response is unsuccessful
     * or reading its body fails.
     */
    public View adView;
    /**
     * Read with optLong, so a missing expiration_time leaves 0.
     */
    public long expirationTime;
    public String adId;
    private String title;
    private String imageUrl;
    private String description;
    private String ctaText;
    private String htmlContent;
    public String clickUrl;
    public JSONObject trackingEvents;
    public boolean clicked = false;
    /**
     * Makes the WebView load report fire once, even though onPageFinished can run again for later
     * navigations in the same view.
     */
    public boolean pageFinished =false;

    // Image creatives are shown in an ImageView, HTML creatives in a WebView.
    public void load(final Context context, JSONObject data) {

        // optJSONObject and optString give null or an empty string for missing keys. A response
        // without "ad" leaves every field as it was, and on a fresh instance both creative strings
        // stay null, so neither load path runs.
        JSONObject adObject = data.optJSONObject("ad");
        if (adObject != null) {
            adId = adObject.optString("adid");
            title = adObject.optString("title");
            description = adObject.optString("description");
            ctaText = adObject.optString("app_cta");
            clickUrl = adObject.optString("click_through_url");
            expirationTime = adObject.optLong("expiration_time");
            trackingEvents = adObject.optJSONObject("tracking_events");
            JSONObject creativesObject = adObject.optJSONObject("creatives");
            if (creativesObject != null) {
                JSONObject imageObject = creativesObject.optJSONObject("image");
                if (imageObject != null) {
                    JSONObject masterObject = imageObject.optJSONObject("master");
                    if (masterObject != null) {
                        imageUrl = masterObject.optString("url");
                    }
                }
                JSONObject htmlObject = creativesObject.optJSONObject("html");
                if (htmlObject != null) {
                    htmlContent = htmlObject.optString("source");
                }
            }

        }
        // The image creative wins when both an image URL and HTML source are present; HTML is used
        // only when the image URL is null or empty.
        if (!TextUtils.isEmpty(imageUrl)) {
            banner.a(this,  g.LOADBEGIN);
            OkHttpClient client = SdkUtils.getHttpClient();
            Request request = new Request.Builder()
                    .url(imageUrl)
                    .build();
            // OkHttp delivers these callbacks on its own worker thread, so only the bytes are read
            // here and the ImageView is built in the runnable given to SdkManager.post.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            // The body is never read on this branch, so it is closed here to
                            // release the connection.
                            response.body().close();
                            adView = null;
                            return;
                        }
                        // bytes() reads the whole body into memory and closes it; the array is
                        // then captured by the runnable below.
                        final byte[] bytes = response.body().bytes();
                        SdkManager.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                adView = new ImageView(context);
                                ((ImageView) adView).setScaleType(ImageView.ScaleType.FIT_XY);
                                ((ImageView) adView).setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                                // Without a listener the view is still built, but neither the
                                // LOADSUCCESS notice nor onAdLoaded is sent.
                                if (listener != null) {
                                    banner.a(BannerAd.this, g.LOADSUCCESS);
                                    listener.onAdLoaded(BannerAd.this);
                                }

                            }
                        });

                    } catch (IOException e) {
                        adView = null;
                    }
                }
            });
        } else if (!TextUtils.isEmpty(htmlContent)) {
            banner.a(this, g.LOADBEGIN);
            SdkManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    adView = new WebView(context);
                    WebSettings settings = ((WebView) adView).getSettings();
                    // Any exception from the settings calls is swallowed, so the page still loads
                    // with whatever settings were applied before the failure.
                    try {
                        // Mixed-content mode exists only from API 21; compatibility mode lets a
                        // secure page load some insecure resources.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                        }
                        settings.setJavaScriptEnabled(true);
                        settings.setJavaScriptCanOpenWindowsAutomatically(true);
                        settings.setUseWideViewPort(true);
                        settings.setAppCachePath(context.getFilesDir().getAbsolutePath() + "cache/");
                        // 5 * 1024 * 1024 * 4 = 20971520 bytes, which is 20 MiB.
                        settings.setAppCacheMaxSize(5 * 1024 * 1024 * 4);
                        settings.setAppCacheEnabled(true);
                        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it is stale, and
                        // goes to the network only when nothing is cached.
                        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                        settings.setAllowFileAccess(false);
                        settings.setBlockNetworkImage(false);
                        settings.setDomStorageEnabled(true);
                    } catch (Exception e) {
                    }

                    ((WebView) adView).setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // Report the load only for the first finished page
                            if (!pageFinished) {
                                pageFinished = true;
                                if (listener != null) {
                                    banner.a(BannerAd.this, g.LOADSUCCESS);
                                    listener.onAdLoaded(BannerAd.this);
                                }
                            }
                            SdkUtils.logDebug("pageFinish");
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            super.onReceivedError(view, request, error);
                            // WebResourceError.getDescription needs API 23, so on older devices
                            // the error is not logged.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                SdkUtils.logWarning(error.getDescription().toString());
                            }
                        }

                        @Override
                        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

                            super.onReceivedHttpError(view, request, errorResponse);
                            // The HTTP status code is logged only on API 21 and above.
                            if(Build.VERSION.SDK_INT >= 21) {
                                SdkUtils.logWarning(errorResponse.getStatusCode()+"");
                            }
                        }
                    });
                    ((WebView) adView).loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
                }
            });
        }
    }


    /**
     * Must be called before the asynchronous load finishes; load itself never checks for a
     * listener before starting.
     */
    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public interface LoadListener {
        public void onAdLoaded(BannerAd ad);
    }
}
