/*
 * Hosts a platform WebView that loads a URL passed in the launch intent and adapts its chrome to
 * parameters carried in that URL. Those parameters are read from the part after "#" through
 * UrlParamParser when the URL contains "#", and from the query string otherwise. onCreate reads
 * the intent, picks a layout from hide_navigation, and builds and configures the WebView. It then
 * loads the URL either at once or after a delay, and applies back_page and hide_title to the title
 * bar and back buttons. Back presses, lifecycle events and a local user-info broadcast are passed
 * to the page only when the fields of jsBridge enable them. The same parsed state feeds tracking
 * through getPageParams and putExtraInfo.
 */
package com.lannevel.box.x5Webview;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lannevel.adx.sdk.ad.AdxHelper;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.belvalix.answer.home.HomeActivity;

import app.util.Logger2;
import app.util.PermissionRequest;
import app.util.StatusBarManager;
import app.util.StringUtils;
import app.util.UrlParamParser;
import app.util.WebJsInterface;
import app.util.WebPageListener;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The type Web view activity.
 * 打开web方法 WebViewActivity#startWebViewActivity(android.content.Context, java.lang.String)
 */
public class WebViewActivity extends AppBoxBaseActivity implements WebPageListener {


    protected WebJsInterface jsBridge;
    protected WebView webView;
    /**
     * The Progress bar.
     */
    private ProgressBar progressBar = null;
    /**
     * The Url.
     */
    protected String url = null;
    /**
     * Set from the back_page URL parameter in onCreate; "1" makes the top back button navigate web
     * history first.
     */
    private String backPage = "0";
    /**
     * The From page.
     */
    private String fromPage = "";
    private String localClickFrom = "";
    private String title = "";
    private final Handler mainHandler = new Handler();
    /**
     * The Hide title.
     */
    public boolean hideTitle = false;
    /**
     * The Show back.
     */
    public boolean showBack = false;
    private String updateAccount = "0";
    /**
     * Milliseconds to wait before the first load, taken from the "delayTime" extra; zero or
     * negative loads at once.
     */
    private int delayTime = 0;
    private boolean titleBlack = false;
    /**
     * The constant key_title_color_black.
     */
    public final static String key_title_color_black = "key_title_color_black";
    private TextView titleView;
    private View titleBar;

    private String placeholderText = "";
    private static String screenDirectionKey = "screenDirection";
    private UserInfoReceiver userInfoReceiver;
    private Bitmap shareBitmap;
    private String urlPrefix;

    private String extraParams;
    /**
     * 加载延迟消息
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                webView.loadUrl(url);
            }

        }
    };

    /**
     * The interface Intent configurer.
     */
    public interface IntentConfigurer {
        /**
         * Configure.
         *
         * @param intent the intent
         */
        void configure(Intent intent);
    }

    /**
     * 打开webview方法入口
     *
     * @param context the context
     * @param url     the url
     */
    public static void startWebViewActivity(Context context, String url) {
        // Equivalent to calling the three-argument form with no configurer, so only the url extra
        // is set.
        startWebViewActivity(context, url, null);
    }

    /**
     * 打开webview方法入口
     *
     * @param context   the context
     * @param url       the url
     * @param configure the configure
     */
    public static void startWebViewActivity(Context context, String url, IntentConfigurer configure) {
        Logger2.log("WebViewTag", "url=" + url);
        // screenDirection is read from the fragment or query and written to the log only; a parse
        // failure leaves it empty.
        String screenDirection = "";
        try {
            Uri parseUrl = Uri.parse(url);
            if (url.contains("#")) {
                HashMap<String, String> map = UrlParamParser.parseFragmentParams(url);
                screenDirection = map.get(screenDirectionKey);
            } else {
                screenDirection = parseUrl.getQueryParameter(screenDirectionKey);
            }
        } catch (Exception e) {

        }
        Logger2.log("WebViewTag", "screenOri=" + screenDirection);
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        // The configurer runs after url is put, so it can add extras such as title, from or
        // delayTime, or replace url.
        if (configure != null) {
            configure.configure(intent);
        }
        context.startActivity(intent);
    }

    @SuppressLint({"SetJavaScriptEnabled", "ResourceAsColor"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Intent fields are filled before super.onCreate runs, so they are already set during the
        // base class's onCreate.
        parseIntent(getIntent());
        Logger2.log("WebViewTag", "from==" + fromPage);
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is the API level as a string; a parse failure only skips the
            // hardware-acceleration flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow()
                        .setFlags(
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {

        }
        String hideNavigation = "0";
        // hideNavigation stays "0" unless the parameter is present and non-empty; with "#", the
        // fragment is reparsed as a Uri to read its query.
        if (hasUrlParam(uri, "hide_navigation")) {
            if (url.contains("#")) {
                Uri parseUrl = Uri.parse(uri.getEncodedFragment());//截断#后面的参数
                if (null != parseUrl)
                    hideNavigation = parseUrl.getQueryParameter("hide_navigation");
            } else {
                hideNavigation = uri.getQueryParameter("hide_navigation");
            }
        }

        // "1" selects the variant layout; any other value, including null, uses the default one.
        if ("1".equals(hideNavigation)) {
            setContentView(R.layout.layout_x5_webview_activity_top);
        } else {
            setContentView(R.layout.layout_x5_webview_activity);
        }


        // The WebView is created in code and added to web_view_parent to fill it, not inflated
        // from the layout.
        webView = new WebView(this, null);
        webView.setDrawingCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        delayTime = getIntent().getIntExtra("delayTime", 0);

        webViewParent = (ViewGroup) findViewById(R.id.web_view_parent);
        webViewParent.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // 设置水平进度条
        progressBar.setMax(100);
        //进度条颜色
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progressbar_color));

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(this.title);

        ImageView backBtn = (ImageView) findViewById(R.id.back);
        View title_bar_lay = findViewById(R.id.title_toot);
        // The key_title_color_black extra switches the title bar to its dark-on-light colours and
        // the matching back icon.
        if (titleBlack) {
            title_bar_lay.setBackgroundColor(getResources().getColor(R.color.setting_title_bg));
            titleView.setTextColor(Color.parseColor("#ff914e00"));
            backBtn.setImageResource(R.drawable.personal_back);
            StatusBarManager.with(this).init();
        } else {
            StatusBarManager.with(this).setDarkFont(true, 0.2f).init();
        }
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With back_page=1 the top back button steps back through web history first.
                    // It also hides titleBar through hideTitleBar.
                    if (TextUtils.equals("1", backPage) && webView != null && webView.canGoBack()) {// 启用内置返回按钮
                        webView.goBack();
                        hideTitleBar();
                        return;
                    }

                    // Without back_page=1, history is used only when jsBridge has set
                    // interceptBack; otherwise the activity finishes.
                    if (null != jsBridge && jsBridge.interceptBack) {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            });
        }


        android.webkit.WebSettings settings = webView.getSettings();

        // Enables file access, DOM storage, JavaScript, geolocation and an app cache kept in
        // private app directories.
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);

        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(this.getDir("appcache", 0).getPath());
        settings.setDatabasePath(this.getDir("databases", 0).getPath());
        settings.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        settings.setPluginState(android.webkit.WebSettings.PluginState.ON_DEMAND);

        settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);

        // With no URL, none of the URL parameters below are applied and btn_back keeps its layout
        // default.
        if (TextUtils.isEmpty(url)) {
            webView.loadUrl("------");
        } else {
            if (delayTime > 0) {
                delayHandler.sendEmptyMessageDelayed(0, delayTime);
            } else {
                webView.loadUrl(url);
            }
            try {
                // Parameters absent from the URL leave these fields null or false; for example
                // "hide_title=2" gives showBack true and hideTitle false.
                if (url.contains("#")) {
                    HashMap<String, String> params = UrlParamParser.parseFragmentParams(url);
                    backPage = params.get("back_page");
                    updateAccount = params.get("update_account");
                    hideTitle = "1".equals(params.get("hide_title"));
                    showBack = "2".equals(params.get("hide_title"));
                } else {
                    backPage = uri.getQueryParameter("back_page");
                    updateAccount = uri.getQueryParameter("update_account");
                    hideTitle = "1".equals(uri.getQueryParameter("hide_title"));
                    showBack = "2".equals(uri.getQueryParameter("hide_title"));
                }
            } catch (Exception e) {

            }


            if (hideTitle) {
                findViewById(R.id.title_bar).setVisibility(View.GONE);
            }
            // Unlike the top back button, this one ignores back_page and only honours
            // jsBridge.interceptBack.
            findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != jsBridge) {
                        if (jsBridge.interceptBack) {
                            if (webView != null && webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }

                    } else {
                        finish();
                    }

                }
            });
            // hide_title=2 shows btn_back in place of the title bar, which is hidden here.
            if (!showBack) {
                findViewById(R.id.btn_back).setVisibility(View.GONE);
            } else {
                findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
                findViewById(R.id.title_bar).setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger2.log("sendfile", resultCode + "  " + requestCode);
        // Only successful results are handled; request 100 reads a file path stored in
        // jsBridge.backDialogButton, and request 102 reads one from the "path" extra.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (null != jsBridge) {
                        if (null == jsBridge.backDialogButton) {
                            Toast.makeText(this, "没有获取到图片，请重试！", Toast.LENGTH_SHORT).show();
                        } else if (!jsBridge.pendingFlag && null != jsBridge.backDialogButton) {
                            File openfile = new File(jsBridge.backDialogButton);
                            jsBridge.handleFile(openfile);
                        }
                    }

                    break;
                case 102:
                    if (intent != null) {
                        if (null != jsBridge) {
                            jsBridge.backDialogContent = intent.getStringExtra("path");

                            // A blank or missing path leaves the page without a file.
                            if (StringUtils.isNotBlank(jsBridge.backDialogContent)) {
                                File openfile = new File(jsBridge.backDialogContent);
                                jsBridge.handleFile(openfile);
                            }
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Reads url from the given intent and pulls extra_params out of it, using the same "#" rule as
     * the rest of the class.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra("url");
            Uri uri = null;
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {

            }
            if (hasUrlParam(uri, "extra_params")) {
                if (url.contains("#")) {
                    HashMap<String, String> params = UrlParamParser.parseFragmentParams(url);
                    extraParams = params.get("extra_params");
                } else {
                    extraParams = uri.getQueryParameter("extra_params");
                }
            }
            fromPage = getIntent().getStringExtra("from");
            localClickFrom = getIntent().getStringExtra("local_click_from");
            urlPrefix = getIntent().getStringExtra("url_prefix");
            title = getIntent().getStringExtra("title");
            // When the title contains either keyword, the current time is stored as
            // agreement_time, and the ad config is reloaded if HomeActivity.isAdInit is true.
            if (StringUtils.isNotBlank(title) && (title.contains("隐私") || title.contains("用户"))) {
                SharedPreferencesHelper.getInstance(BaseApplication.getContext()).putLong("agreement_time", System.currentTimeMillis());
                if (HomeActivity.isAdInit) {
                    AdxHelper.loadAdConfig(null);
                }
            }

            titleBlack = getIntent().getBooleanExtra(key_title_color_black, false);

        }
    }

    /**
     * Checks the url field, not the uri argument, when "#" is present. A null url or uri throws
     * inside the try and yields false, as an empty value does.
     */
    private boolean hasUrlParam(Uri uri, String key) {
        try {
            String result = url.contains("#") ? UrlParamParser.parseFragmentParams(url).get(key) : uri.getQueryParameter(key);

            Logger2.log("WebViewTag---urlContainerParam", "result----" + result);
            return !TextUtils.isEmpty(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back presses go through goBackOrFinish, which lets a page that set interceptBack navigate its
        // own history before the activity closes.
        goBackOrFinish();
    }

    /**
     * With interceptBack set, back walks web history until none remains and then falls back to the
     * default behaviour.
     */
    protected void goBackOrFinish() {
        if (null != jsBridge && jsBridge.interceptBack) {
            if (null != webView && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reloads the new url at once, without the delayTime wait used for the first load.
        parseIntent(intent);
        hideTitleBar();
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        if (null != webView) {
            // The WebView is destroyed before super.onDestroy; pending handler messages are
            // removed afterwards.
            webView.destroy();
        }

        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        if (shareBitmap != null) {
            shareBitmap.isRecycled();
        }
        // Removes the local broadcast receiver if registerUserInfoListener added one.
        unRegisterUserInfoListener();
    }

    @Override
    public HashMap<String, String> getPageParams() {
        // The base keys come first, so entries in extra_params can overwrite target_url or
        // local_click_from.
        HashMap<String, String> params = new HashMap<>();
        params.put("target_url", url);
        params.put("local_click_from", localClickFrom);
        Logger2.log("WebViewTag", "getParams  extra_params=" + extraParams);
        if (!TextUtils.isEmpty(extraParams)) {
            // extra_params is a JSON object; each of its entries is added to the page params
            try {
                // For example {"a":"1","b":2} adds a=1 and b=2, since getString turns the number
                // into text. Invalid JSON keeps the entries added before the failure.
                JSONObject rawData = new JSONObject(extraParams);
                Iterator<String> keys = rawData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = rawData.getString(key);
                    Logger2.log("WebViewTag", "key=" + key + "  value=" + value);
                    params.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return params;
    }

    /**
     * Show share btn.
     *
     * @param url      the url
     * @param title    the title
     * @param desc     the desc
     * @param imageUrl the image url
     */
    public void showShareBtn(final String url, final String title, final String desc, final String imageUrl) {

        Logger2.log("WebViewTag---X5Web", "吊起android方法");
        String newUrl = url;
        // With a non-blank url_prefix extra, the shared link becomes the prefix plus the
        // URL-encoded page URL; for example prefix "P" and url "a b/c" give "Pa+b%2Fc".
        if (StringUtils.isBlank(urlPrefix)) {
            handleShare(url, title, desc, imageUrl);
        } else {
            newUrl = urlPrefix + URLEncoder.encode(url);
            handleShare(newUrl, title, desc, imageUrl);
        }
        Logger2.log("WebViewTag---showShareBtn newUrl", newUrl);
        // The image is fetched in the background with the original imageUrl, whichever link was
        // shared.
        downloadShareImage(imageUrl);
    }

    /**
     * Runs the HTTP fetch on a new thread and stores the decoded image in shareBitmap; an empty
     * URL or a failure leaves shareBitmap unchanged.
     */
    private void downloadShareImage(final String shareImageUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(shareImageUrl)) {
                        URL Url = new URL(shareImageUrl);
                        HttpURLConnection conn = (HttpURLConnection) Url.openConnection();
                        shareBitmap = BitmapFactory.decodeStream(conn.getInputStream());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private ViewGroup webViewParent;

    /**
     * Hides titleBar only when it exists and is visible.
     */
    private void hideTitleBar() {
        if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
        }
    }

    private void handleShare(String newUrl, String title, String desc, String imageUrl) {


    }


    @Override
    public void onResume() {
        super.onResume();
        // The page gets window.onResume() and window.onPause() only after jsBridge enables
        // resumePauseEnabled.
        if (null != jsBridge && jsBridge.resumePauseEnabled) {
            evaluateJs("window.onResume()");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != jsBridge && jsBridge.resumePauseEnabled) {
            evaluateJs("window.onPause()");
        }
    }


    /**
     * Evaluate js.
     *
     * @param js the js
     */
    private void evaluateJs(String js) {
        Logger2.log("WebViewTag", "webviewLoadJs js=" + js);
        if (webView != null) {
            // The script is wrapped by WebJsInterface.wrapTryCatchJs before running. From API 19
            // evaluateJavascript logs the returned value; older versions pass the same string to
            // loadUrl.
            String tryJs = WebJsInterface.wrapTryCatchJs(js);
            Logger2.log("WebViewTag", "webviewLoadJs tryJs js=" + js);
            if (Build.VERSION.SDK_INT >= 19) {
                webView.evaluateJavascript(tryJs, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        logResponse((String) value);
                    }

                    public void logResponse(String responseJson) {
                        Logger2.log("WebViewTag", "webviewLoadJs responseJson =" + responseJson);
                    }
                });
            } else {
                webView.loadUrl(tryJs);
            }
        }


    }

    @Override
    public String getPageId() {
        // Also appended to local_click_from in putExtraInfo to mark this page in the click trail.
        return "p_webview";
    }

    @Override
    public void setTitleImageVisible(boolean visible) {

        ImageView backBtn = (ImageView) findViewById(R.id.btn_back);
        if (backBtn != null) {
            if (visible) {
                backBtn.setVisibility(View.VISIBLE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void putExtraInfo(boolean isEnter, HashMap<String, String> params) {
        // For example local_click_from "home" becomes "home,p_webview"; with an empty origin the
        // params are left as they are.
        if (null != params && !TextUtils.isEmpty(localClickFrom)) {
            params.put("local_click_from", localClickFrom + "," + getPageId());
        }
    }


    @Override
    public void registerUserInfoListener() {
        // Registers at most one receiver; repeated calls do nothing until
        // unRegisterUserInfoListener clears the field.
        if (userInfoReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_refresh_user_info_state");
            userInfoReceiver = new UserInfoReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(userInfoReceiver, filter);
        }
    }

    @Override
    public void unRegisterUserInfoListener() {
        if (userInfoReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(userInfoReceiver);
            userInfoReceiver = null;
        }
    }

    class UserInfoReceiver extends BroadcastReceiver {

        private UserInfoReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The page's window.userInfoChange() runs only if jsBridge exists and has set
            // userInfoListening.
            if (StringUtils.isEqual("action_refresh_user_info_state", intent.getAction())
                    && jsBridge != null && jsBridge.userInfoListening) {
                evaluateJs("window.userInfoChange()");
            }
        }
    }
}
