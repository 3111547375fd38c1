/*
 * Hosts a web page in an X5 WebView and configures it from parameters in the "url" extra, read
 * from the query string or, when the url has a '#', from its fragment through UrlParamParser.
 * onCreate parses the intent, builds the WebView and its settings, attaches a JS bridge exposed as
 * "JSObj", and loads the url either at once or after a delayed handler message. Flags on the
 * bridge (interceptBack, resumePauseEnabled, userInfoListening) decide whether back presses walk
 * web history and whether lifecycle and user-info broadcasts are passed to page JavaScript through
 * runJavascript. Links to other sites open through an external ACTION_VIEW intent, .apk links are
 * blocked, and SSL errors cancel the load.
 */
package com.lannevel.box.x5Webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.util.Logger2;
import app.util.PermissionRequest;
import app.util.StatusBarManager;
import app.util.StringUtils;
import app.util.TrackingWebViewClient;
import app.util.UrlParamParser;
import app.util.WebJsInterface;
import app.util.WebPageListener;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 承载X5 WebView页面的Activity，通过url参数控制页面行为
 */
public class X5WebViewShareActivity extends AppBoxBaseActivity implements WebPageListener {

    /**
     * Lets a caller add extras such as "from", "title" or "delayTime" to the launch intent before
     * it is started.
     */
    public interface ShareIntentConfigurer {
        void configure(Intent intent);
    }

    protected WebJsInterface jsBridge;
    private ProgressBar progressBar = null;
    /**
     * Page url from the "url" extra; its parameters drive most settings, and parseIntent replaces
     * it on every new intent.
     */
    protected String url = null;
    /**
     * Starts as "0" but is overwritten from back_page in onCreate, which yields null when the
     * parameter is absent.
     */
    private String backPage = "0";
    private String from = "";
    private String localClickFrom = "";
    private String title = "";
    private ViewGroup webViewParent;
    /**
     * Only cleared in onDestroy.
     */
    private final Handler handler = new Handler();
    protected X5BaseWebView webView;
    /**
     * Set when hide_title is "1"; showBack is set when it is "2"; any other value leaves both
     * false.
     */
    public boolean hideTitle = false;
    public boolean showBack = false;
    private String updateAccount = "0";
    /**
     * Milliseconds from the "delayTime" extra; a value above zero defers the first load through
     * loadHandler.
     */
    private int delayTime = 0;
    /**
     * Last non-download url that the client let the WebView load itself.
     */
    private String currentUrl = "";
    /**
     * JSON object text from the extra_params parameter, merged into the map that getPageParams
     * returns.
     */
    private String extraParams;
    private String urlPrefix;
    private static String screenDirectionKey = "screenDirection";//固定横竖屏的键名

    public static void startWebViewActivity(Context context, String baseUrl) {
        startWebViewActivity(context, baseUrl, null);
    }

    /**
     * Puts the url into the "url" extra before the configurer runs, so the configurer can still
     * overwrite it. The screenDirection value is only logged, and any parse failure is swallowed,
     * leaving it empty.
     */
    public static void startWebViewActivity(Context context, String baseUrl, ShareIntentConfigurer configurer) {
        Logger2.log("WebViewTag","url="+baseUrl);
        String screenOri = "";
        try {
            Uri uri = Uri.parse(baseUrl);
            // A '#' in the url means its parameters are read from the fragment rather than from
            // the query.
            if (!baseUrl.contains("#"))
                screenOri = uri.getQueryParameter(screenDirectionKey);
            else {
                HashMap<String, String> params = UrlParamParser.parseFragmentParams(baseUrl);
                screenOri = params.get(screenDirectionKey);
            }
        } catch (Exception e) {
        }
        Logger2.log("WebViewTag","screenOri="+screenOri);
        Intent intent = new Intent(context, X5WebViewShareActivity.class);
        intent.putExtra("url", baseUrl);
        if (configurer != null) {
            configurer.configure(intent);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so url, from and the other extras are filled before the base
        // class or the rest of this method runs.
        parseIntent(getIntent());
        Logger2.log("WebViewTag","from=="+from);
        super.onCreate(savedInstanceState);
        // Format -3 is PixelFormat.TRANSLUCENT.
        getWindow().setFormat(-3);
        try {
            // Build.VERSION.SDK holds the API level as a string; 11 is the first level with
            // FLAG_HARDWARE_ACCELERATED, and a parse failure skips the flag.
            int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
            if (sdkVersion >= 11) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }

        } catch (Exception e) {
        }

        Uri data = null;
        try {
            data = Uri.parse(url);
        } catch (Exception e) {
        }

        String hide_navigation = "0";
        if (hasUrlParam(data, "hide_navigation")) {
            if (!url.contains("#")) {
                hide_navigation = data.getQueryParameter("hide_navigation");
            } else {
                // The encoded fragment is parsed as a Uri of its own so that the query part inside
                // it can be read.
                Uri data2 = Uri.parse(data.getEncodedFragment());
                if (data2 != null) {
                    hide_navigation = data2.getQueryParameter("hide_navigation");
                }
            }
        }
        Logger2.log("WebViewTag","hide_navigation=="+hide_navigation);

        setContentView(R.layout.layout_x5_webview_activity_for_share);
        // Built in code rather than inflated, then added to web_view_parent so that it fills the
        // container.
        webView = new X5BaseWebView(this,null);
        webView.setDrawingCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        delayTime = getIntent().getIntExtra("delayTime", 0);
        webViewParent = (ViewGroup)findViewById(R.id.web_view_parent);
        webViewParent.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(this.getResources().getDrawable(
                R.drawable.webview_progressbar_color));

        StatusBarManager.with(this)
                .setDarkFont(true, 0.2f)
                .init();

        webView.setWebViewClient(webViewClient);
        // The bridge gets localClickFrom; "JSObj" is the object name page scripts call.
        jsBridge = new WebJsInterface(this,webView,localClickFrom);
        webView.addJavascriptInterface(jsBridge, "JSObj");//注入给h5的JS对象名
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView arg0, String arg1, String arg2,
                                       JsResult arg3) {
                return super.onJsConfirm(arg0, arg1, arg2, arg3);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // Nothing in this code makes the bar visible again, so loads after the first full
                // load update a hidden bar.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }

        });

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
        // getDir with mode 0 (MODE_PRIVATE) creates or returns app-private directories for the
        // cache, the databases and the geolocation data.
        webSettings.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSettings.setDatabasePath(this.getDir("databases", 0).getPath());
        webSettings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        // 设置插件的使用
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //使用默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // With no url a fixed placeholder is loaded, and the back_page and hide_title parsing and
        // the title listener are skipped.
        if (TextUtils.isEmpty(url)) {
            webView.loadUrl("------");
        } else {
            if (delayTime > 0) {
                // Message 0 makes loadHandler load the url after delayTime ms; for example, 500
                // loads it half a second later.
                loadHandler.sendEmptyMessageDelayed(0, delayTime);
            } else {
                webView.loadUrl(url);
            }
            // Parameters are read after the load starts; an exception, for example when data is
            // null, leaves whatever values were already set.
            try {
                if (url.contains("#")) {
                    HashMap<String, String> backPageParams = UrlParamParser.parseFragmentParams(url);
                    backPage = backPageParams.get("back_page");
                    updateAccount = backPageParams.get("update_account");
                    // For example, hide_title=2 gives hideTitle false and showBack true.
                    hideTitle = "1".equals(backPageParams.get("hide_title"));
                    showBack = "2".equals(backPageParams.get("hide_title"));
                } else {
                    backPage = data.getQueryParameter("back_page");
                    updateAccount = data.getQueryParameter("update_account");
                    hideTitle = "1".equals(data.getQueryParameter("hide_title"));
                    showBack = "2".equals(data.getQueryParameter("hide_title"));
                }
            } catch (Exception e) {
            }
            jsBridge.setTitleListener(this);
        }
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

    }

    /**
     * Bound to the main looper because it is created with the activity. Message 0 loads the url
     * field as it is at delivery time, so an onNewIntent that arrives first changes what loads;
     * other message codes are ignored.
     */
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    webView.loadUrl(url);
                    break;
                case 1:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    //处理获得的图片
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.log("sendfile", resultCode + "  " + requestCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (jsBridge.backDialogButton != null) {
                        if (!jsBridge.pendingFlag && jsBridge.backDialogButton != null) {
                            File photoFile = new File(jsBridge.backDialogButton);
                            jsBridge.handleFile(photoFile);
                        }
                    } else
                        Toast.makeText(this, "没有获取到图片，请重试！", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    if (data != null) {
                        jsBridge.backDialogContent = data.getStringExtra("path");
                        if (StringUtils.isNotBlank(jsBridge.backDialogContent)) {
                            File photoFile = new File(jsBridge.backDialogContent);
                            jsBridge.handleFile(photoFile);
                        }
                    }
                    break;
            }

        }
    }

    /**
     * The url comes from the argument, but from, local_click_from, url_prefix and title are read
     * from getIntent(). extraParams is overwritten only when the new url carries extra_params, so
     * an earlier value stays otherwise.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra("url");
            Uri data = null;
            try {
                data = Uri.parse(url);
            } catch (Exception e) {
            }
            if (hasUrlParam(data, "extra_params")) {
                if (!url.contains("#")) {
                    extraParams = data.getQueryParameter("extra_params");
                } else {
                    HashMap<String, String> params = UrlParamParser.parseFragmentParams(url);
                    extraParams = params.get("extra_params");
                }
            }
            from = getIntent().getStringExtra("from");
            localClickFrom = getIntent().getStringExtra("local_click_from");
            urlPrefix = getIntent().getStringExtra("url_prefix");
            title = getIntent().getStringExtra("title");
        }
    }

    /**
     * Returns true only for a non-empty value. Query versus fragment is chosen from the url field,
     * not from data, and any exception, such as a null url or data, gives false.
     */
    private boolean hasUrlParam(Uri data, String key) {
        try {
            String result;
            if (!url.contains("#")) {
                result = data.getQueryParameter(key);
            } else {
                HashMap<String, String> params = UrlParamParser.parseFragmentParams(url);
                result = params.get(key);
            }
            Logger2.log("WebViewTag---urlContainerParam", "result----" + result);
            if (TextUtils.isEmpty(result)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
            goBackOrFinish();
    }

    //处理返回按钮
    protected void goBackOrFinish() {
        if (jsBridge!=null && jsBridge.interceptBack && webView!=null&&webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Reloads the new url at once without delayTime, and does not re-read back_page,
     * update_account or hide_title.
     */
    @Override
    public void onNewIntent(Intent intent) {
        parseIntent(intent);
        webView.loadUrl(url);
    }

    /**
     * The WebView is destroyed and pending loadHandler messages are removed, so a delayed load
     * cannot reach a destroyed view; the user-info receiver is also unregistered.
     */
    @Override
    public void onDestroy() {
        if (webView != null)
            webView.destroy();

        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        loadHandler.removeCallbacksAndMessages(null);
        unRegisterUserInfoListener();
    }

    private TrackingWebViewClient webViewClient = new TrackingWebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //拦截下载
            boolean isDownLoad = url != null
                    && (url.endsWith(".apk") || url.contains(".apk?"));
            // The parameter url shadows the field, so the page url is read through
            // X5WebViewShareActivity.this.
            if (!isDownLoad && url != null && isOtherSite(url, X5WebViewShareActivity.this.url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                }
                return true;
            }
            if (!isDownLoad) {
                currentUrl = url;
            }
            return isDownLoad;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            return super.shouldInterceptRequest(view,url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public void onReceivedSslError(WebView webView,
                                       SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling aborts the load on any SSL error; the handler never proceeds.
            sslErrorHandler.cancel();
        }
    };

    @Override
    public HashMap<String, String> getPageParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("target_url", url);
        params.put("local_click_from", from);
        Logger2.log("WebViewTag","getParams  extra_params=" + extraParams);
        if (!TextUtils.isEmpty(extraParams)) {
            try {
                JSONObject jsonObject = new JSONObject(extraParams);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
                    Logger2.log("WebViewTag","key=" + key + "  value=" + value);
                    params.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
        // window.onResume is called only when the page has switched on resumePauseEnabled through
        // the bridge.
        if (jsBridge.resumePauseEnabled) {
            String js = "window.onResume()";
            runJavascript(js);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (jsBridge.resumePauseEnabled) {
            String js = "window.onPause()";
            runJavascript(js);
        }
    }

    /**
     * Wraps the script in a try/catch through the bridge helper. From API 19 it runs through
     * evaluateJavascript, whose result is only logged; older versions pass it to loadUrl. Nothing
     * runs before the WebView exists.
     */
    private void runJavascript(String js) {
        Logger2.log("WebViewTag","webviewLoadJs js=" + js);


        if (webView != null) {
            final String tryJs = WebJsInterface.wrapTryCatchJs(js);
            Logger2.log("WebViewTag","webviewLoadJs tryJs js=" + js);
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(tryJs, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        logResponse(s);
                    }

                    public void logResponse(String responseJson) {
                        Logger2.log("WebViewTag","webviewLoadJs responseJson =" + responseJson);
                    }
                });
            } else {
                webView.loadUrl(tryJs);
            }
        }
    }

    @Override
    public void setTitleImageVisible(boolean visible) {
        // The btn_back view is hidden with GONE, so it takes no layout space, and a layout without
        // it is ignored.
        ImageView rightButton = (ImageView) findViewById(R.id.btn_back);
        if (rightButton == null) return;
        if (visible) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    private UserInfoReceiver userInfoReceiver;

    @Override
    public void registerUserInfoListener() {
        // Registers at most one receiver, for "action_refresh_user_info_state", through
        // LocalBroadcastManager, so only broadcasts sent inside the app reach it.
        if (userInfoReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_refresh_user_info_state");
            userInfoReceiver = new UserInfoReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(userInfoReceiver, filter);
        }
    }

    @Override
    public void unRegisterUserInfoListener() {
        // Clearing the field means later calls do nothing until the receiver is registered again.
        if (userInfoReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(userInfoReceiver);
            userInfoReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results go to the base class first and then to PermissionRequest.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void putExtraInfo(boolean isEnter, HashMap<String, String> values) {
        // Appends the page id; for example, localClickFrom "home" becomes "home,p_webview".
        // isEnter is not used.
        if (values != null && !TextUtils.isEmpty(localClickFrom)) {
            values.put("local_click_from", localClickFrom + "," + getPageId());
        }
    }

    @Override
    public String getPageId() {
        return "p_webview";
    }

    class UserInfoReceiver extends BroadcastReceiver {
        /**
         * Created only by registerUserInfoListener.
         */
        private UserInfoReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // window.userInfoChange is called only when the page has asked for it through
            // userInfoListening on the bridge.
            if (StringUtils.isEqual("action_refresh_user_info_state", intent.getAction())) {
                if (jsBridge != null) {
                    if (jsBridge.userInfoListening) {
                        String js = "window.userInfoChange()";
                        runJavascript(js);
                    }
                }
            }
        }
    }
}
