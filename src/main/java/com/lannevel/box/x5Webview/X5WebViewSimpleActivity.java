/*
 * Shows a url in an X5 WebView after asking for phone-state and location permissions, and once
 * location permission is held, saves one location fix to preferences. startWebViewActivity puts
 * the url in the "baseUrl" extra. onCreate starts the permission request, builds the WebView,
 * injects the JSObj bridge and schedules the load 100 ms later. Every permission outcome arrives
 * through an annotated method that calls requestLocation, which stops tracking after the first
 * update. The back key and the webview_back button both finish the activity without going back in
 * page history.
 */
package com.lannevel.box.x5Webview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.util.DialogHelper;
import app.util.LocationTracker;
import app.util.LocationUpdateListener;
import app.util.Logger2;
import app.util.PermissionRationale;
import app.util.PermissionGranted;
import app.util.PermissionNeverAsk;
import app.util.PermissionHelper;
import app.util.PermissionRequest;
import app.util.PermissionUtils;
import app.util.PrefsUtils;
import app.util.UrlParamParser;
import app.util.WebJsInterface;

import java.util.HashMap;
import java.util.List;

/**
 * 简单的X5 WebView页面，启动时申请权限并获取定位
 */
public class X5WebViewSimpleActivity extends AppBoxBaseActivity {

    /**
     * Lets a caller add extras or flags to the launch Intent after "baseUrl" is set and before the
     * activity starts.
     */
    public interface IntentConfigurer {
        void configure(Intent intent);
    }

    private WebJsInterface jsBridge;
    private String baseUrl;
    private ViewGroup webViewParent;
    private X5BaseWebView webView;

    private static String screenDirectionKey = "screenDirection";//固定横竖屏的键名
    /**
     * Ties the permission request to the three annotated callbacks below; all of them must use
     * this same value.
     */
    public static final int BASIC_PERMISSION_REQUEST_CODE = 110;
    /**
     * Both location permissions are checked again in requestLocation; READ_PHONE_STATE is only
     * requested.
     */
    private String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Main-thread handler that posts the delayed first load.
     */
    private Handler handler = new Handler();
    public static void startWebViewActivity(Context context, String baseUrl) {
        startWebViewActivity(context, baseUrl, null);
    }

    /**
     * Reads screenDirection from the query, or from the fragment when the url contains '#'; a null
     * or malformed url throws, the exception is swallowed and screenOri stays empty.
     */
    public static void startWebViewActivity(Context context, String baseUrl, IntentConfigurer configurer) {
        Logger2.log("X5WebViewSimpleActivity","baseUrl="+baseUrl);
        String screenOri = "";
        try {
            Uri uri = Uri.parse(baseUrl);
            if (!baseUrl.contains("#"))
                screenOri = uri.getQueryParameter(screenDirectionKey);
            else {
                HashMap<String, String> params = UrlParamParser.parseFragmentParams(baseUrl);
                screenOri = params.get(screenDirectionKey);
            }
        } catch (Exception e) {
        }
        Logger2.log("X5WebViewSimpleActivity","screenOri="+screenOri);
        Intent intent = new Intent(context, X5WebViewSimpleActivity.class);
        // The key is "baseUrl", not "url" as in the share activity; onCreate here reads only this
        // key.
        intent.putExtra("baseUrl", baseUrl);
        if (configurer != null) {
            configurer.configure(intent);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("setLoadProgress", "oncreate----");
        setContentView(R.layout.activity_webview);
        // Started before the WebView is built; the page load waits only for the 100 ms delay, not
        // for the user's answer.
        requestBasicPermissions();
        baseUrl = getIntent().getStringExtra("baseUrl");
        initWebView();
        Logger2.log("setLoadProgress", "oncreate----");
        jsBridge = new WebJsInterface(X5WebViewSimpleActivity.this,webView);
        webView.addJavascriptInterface(jsBridge, "JSObj");//注入给h5的JS对象名
        WebSettings webSettings = webView.getSettings();
        //设置可访问文件
        webSettings.setAllowFileAccess(true);
        //支持自动适配
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //不支持缩放
        webSettings.setSupportZoom(false);
        //关闭内置的缩放控件
        webSettings.setBuiltInZoomControls(false);
        //隐藏原生的缩放控件
        webSettings.setDisplayZoomControls(false);
        // 启用宽视口
        webSettings.setUseWideViewPort(true);
        //禁用多窗口
        webSettings.setSupportMultipleWindows(false);
        //启用应用缓存
        webSettings.setAppCacheEnabled(true);
        // 启用DOM存储API
        webSettings.setDomStorageEnabled(true);
        //启用javaScript
        webSettings.setJavaScriptEnabled(true);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        //设置最大缓存大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        // 设置插件的使用
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //使用默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // By the time this runs, webView, the bridge and the settings are all in place.
        handler.postDelayed(loadUrlRunnable,100);
    }
    private Runnable loadUrlRunnable = new Runnable() {
        @Override
        public void run() {
            Logger2.log("handleMessage",baseUrl);
            // History is cleared just before loading, so the new page becomes the first history
            // entry.
            webView.clearHistory();
            webView.loadUrl(baseUrl);
      }
    };
    @Override
    public void onResume(){
        super.onResume();
        // The page receives window.onResume() only after it has set resumePauseEnabled through the
        // bridge.
        if(jsBridge.resumePauseEnabled) {
            String js = "window.onResume()";
            runJavascript(js);
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        if(jsBridge.resumePauseEnabled){
            String js="window.onPause()";
            runJavascript(js);
        }
    }
    /**
     * Wraps the snippet with WebJsInterface.wrapTryCatchJs; from API 19 it is evaluated and the
     * result logged, and below that it goes to loadUrl.
     */
    private void runJavascript(String js) {
        Logger2.log("X5WebViewSimpleActivity","webviewLoadJs js=" + js);
        if (webView != null) {
            final String tryJs = WebJsInterface.wrapTryCatchJs(js);
            Logger2.log("X5WebViewSimpleActivity", "webviewLoadJs tryJs js=" + js);
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(tryJs, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        logResponse(s);
                    }

                    public void logResponse(String responseJson) {
                        Logger2.log("X5WebViewSimpleActivity", "webviewLoadJs responseJson =" + responseJson);
                    }
                });
            } else {
                webView.loadUrl(tryJs);
            }
        }
    }
    private void requestBasicPermissions() {

        PermissionRequest.from(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .setPermissions(permissions)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Runs when the permissions are permanently denied. It shows the settings dialog, still calls
     * requestLocation (which returns early unless both location permissions are held) and reports
     * the denial with true; OnMPermissionDenied passes false.
     */
    @PermissionNeverAsk(value = BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionNeverAskAgain() {
        Logger2.log("bobge", "OnMPermissionNeverAskAgain");
        DialogHelper.showPermissionNeverAskDialog(this,
                getResources().getString(R.string.dialog_permission_main_content)).show();
        requestLocation();
        PermissionHelper.reportDeniedPermissions(true, permissions);
    }

    @PermissionRationale(value = BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionDenied() {
        Logger2.log("bobge", "OnMPermissionDenied");
        requestLocation();
        PermissionHelper.reportDeniedPermissions(false, permissions);
    }

    /**
     * Runs after a grant; requestLocation still checks the location permissions itself before
     * tracking.
     */
    @PermissionGranted(value = BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionGranted() {
        Logger2.log("bobge", "requestLocationFailed OnMPermissionNeverAskAgain");
        requestLocation();
    }

    /**
     * Returns without tracking if either location permission is still denied. Otherwise it starts
     * LocationTracker; the first update saves the fix, then stops location and activity tracking
     * whether or not anything was saved.
     */
    private void requestLocation() {
        Logger2.log("SmartLocation", "requestLocation");
        List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(this,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (deniedPermissions.size() > 0) {
            return;
        }
        try {
            LocationTracker.with(this)
                    .location()
                    .config()
                    .start(new LocationUpdateListener() {
                        @Override
                        public void onLocationUpdated(Location location) {
                            Logger2.log("SmartLocation", "onLocationUpdated location=" + location);
                            if (location != null) {
                                double mLatitude = location.getLatitude();
                                double mLongitude = location.getLongitude();
                                double mAccuracy = location.getAccuracy();
                                // getTime is milliseconds held in a double, so the stored text has
                                // a decimal form; example: 1000 becomes "1000.0".
                                double mGeotime = location.getTime();
                                // An exactly zero latitude or longitude skips saving, but tracking
                                // is still stopped below.
                                if (mLatitude != 0 && mLongitude != 0) {
                                    Logger2.log("SmartLocation", "onLocationUpdated mLatitude=" + mLatitude + "   mLongitude="
                                            + mLongitude + "mAccuracy=" + mAccuracy + "mGeotime=" + mGeotime);
                                    // All four values are stored as strings in the file_user_data
                                    // preferences.
                                    PrefsUtils.putString("file_user_data", "location_latitude", "" + mLatitude);
                                    PrefsUtils.putString("file_user_data", "location_longitude", "" + mLongitude);
                                    PrefsUtils.putString("file_user_data", "location_accuracy", "" + mAccuracy);
                                    PrefsUtils.putString("file_user_data", "location_time", "" + mGeotime);
                                }
                            }

                            try {
                                // Stopping inside the callback limits tracking to one update;
                                // errors while stopping are only printed.
                                LocationTracker.with(X5WebViewSimpleActivity.this).location().stop(); // 停止定位
                                LocationTracker.with(X5WebViewSimpleActivity.this).activity().stop(); // 停止活动识别
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            Logger2.log("SmartLocation", "requestLocation error:" + e.getMessage());
        }
    }
    /**
     * The WebView is built in code to fill web_view_parent; the chrome client only calls the
     * default behaviour.
     */
    private void initWebView(){
        webView =  new X5BaseWebView(this,null);
        webView.setDrawingCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
                                       JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }

        });
        webViewParent = (ViewGroup)findViewById(R.id.web_view_parent);
        webViewParent.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The header back button finishes the activity directly and never goes back in WebView
        // history.
        findViewById(R.id.webview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    @Override
    public void onBackPressed(){
        // Finishes at once instead of stepping back through page history.
        finish();

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageId() {
        return "p_webview";
    }
}
