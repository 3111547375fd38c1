/*
 * Shows a web page in an X5BaseWebView, set up from intent extras and from flags read out of the
 * URL's query string or, when the URL has a '#', out of its fragment. startWebViewActivity builds
 * the launching intent. onCreate fills the fields through parseIntent, picks a layout, wires the
 * JSObj bridge, the chrome client and the settings, then loads the URL at once or after delayTime.
 * The WebJsInterface bridge's interceptBack, resumePauseEnabled and userInfoListening flags
 * control back navigation and which lifecycle and user-info events are pushed into the page as
 * JavaScript. Uploads run from the file chooser through showOptions and the permission callbacks
 * for request codes 1 and 101, then through onActivityResult, which hands a Uri or a cancel back
 * to the web view. Sharing first loads a poster bitmap on a worker thread, then calls
 * WechatShareUtils.
 */
package com.lannevel.box.x5Webview;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lannevel.adx.sdk.ad.AdxHelper;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.message.FhVideoMessage;
import com.belvalix.answer.home.HomeActivity;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.util.DialogHelper;
import app.util.ImagePicker;
import app.util.Logger2;
import app.util.PermissionHelper;
import app.util.PermissionRequest;
import app.util.RemoteConfig;
import app.util.StatusBarManager;
import app.util.StringUtils;
import app.util.PermissionRationale;
import app.util.PermissionGranted;
import app.util.PermissionNeverAsk;
import app.util.TrackingWebViewClient;
import app.util.UrlParamParser;
import app.util.WechatShareUtils;
import app.util.WebJsInterface;
import app.util.WebPageListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class X5WebViewActivity extends AppBoxBaseActivity implements WebPageListener {
    /**
     * Intent extra key that parseIntent reads; when the extra is true, the toolbar uses the
     * setting_title_bg colour with white text.
     */
    public final static String key_title_color_black = "key_title_color_black";
    protected X5BaseWebView webView;
    protected WebJsInterface jsBridge;
    private ProgressBar progressBar = null;
    protected String url = null;
    /**
     * "1" makes the toolbar back button step back through web history before it closes the screen.
     * onCreate overwrites this from the back_page URL parameter, so it becomes null when that
     * parameter is absent.
     */
    private String backPage = "0";
    private String from = "";
    private String localClickFrom = "";
    private String title = "";
    private final Handler handler = new Handler();
    public boolean hideTitle = false;
    public boolean showBack = false;
    /**
     * Filled from the update_account URL parameter; null when the parameter is missing.
     */
    private String updateAccount = "0";
    private ViewGroup webViewParent;
    /**
     * Delay in milliseconds before the first load, read from the "delayTime" extra; 0 loads at
     * once.
     */
    private int delayTime = 0;
    private boolean titleColorBlack = false;

    private TextView titleView;
    private View popupView;

    /**
     * Decoded on the worker thread in loadShareImage and read by the UI-thread runnable that runs
     * afterwards; it keeps its previous value when a download fails.
     */
    private Bitmap shareBitmap;
    /**
     * From the url_prefix extra; when it is not blank, shared links become this prefix followed by
     * the URL-encoded page link.
     */
    private String urlPrefix;
    /**
     * The last navigation URL that webViewClient let through, so .apk links never replace it.
     */
    private String lastUrl = "";

    private static String screenDirectionKey = "screenDirection";

    /**
     * Lets callers add extras to the launch intent after the url extra is set and before the
     * activity starts.
     */
    public interface IntentConfigurer {
        void configure(Intent intent);
    }


    public static void startWebViewActivity(Context context, String url) {
        startWebViewActivity(context, url, null);
    }

    /**
     * The screenDirection value is only logged. It is read from the fragment when the URL contains
     * '#' and from the query otherwise, and any parse failure is swallowed, so it may be empty or
     * null. The intent always carries the url extra, and the configurer's extras are added on top.
     */
    public static void startWebViewActivity(Context context, String url, IntentConfigurer configurer) {
        String screenOri = "";
        Logger2.log("WebViewTag", "url=" + url);
        try {
            Uri uri = Uri.parse(url);
            // Parameters of fragment-style URLs such as "x/#/page?screenDirection=1" sit after the
            // '#', where Uri.getQueryParameter does not look, so they go through UrlParamParser
            // instead.
            if (url.contains("#")) {
                HashMap<String, String> paramMap = UrlParamParser.parseFragmentParams(url);
                screenOri = paramMap.get(screenDirectionKey);
            } else {
                screenOri = uri.getQueryParameter(screenDirectionKey);
            }
        } catch (Exception e) {

        }
        Logger2.log("WebViewTag", "screenOri=" + screenOri);
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("url", url);
        if (configurer != null) {
            configurer.configure(intent);
        }
        context.startActivity(intent);
    }

    private UserInfoReceiver userInfoReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and before any view exists, so url, title, from,
        // titleColorBlack and extraParams are ready for everything below.
        parseIntent(getIntent());
        Logger2.log("WebViewTag", "from==" + from);
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Registers for FhVideoMessage events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        try {
            // Build.VERSION.SDK is a string; a parse failure is caught, and the window then stays
            // without the hardware-acceleration flag.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {

        }
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {

        }
        // Stays "0", which selects the normal layout, unless hasUrlParam finds a non-empty
        // hide_navigation value.
        String hide_navigation = "0";

        if (hasUrlParam(uri, "hide_navigation")) {
            if (url.contains("#")) {
                // The fragment is parsed again as a Uri of its own. For example, the fragment
                // "/p?hide_navigation=1" yields "1" and selects the top-only layout.
                Uri result = Uri.parse(uri.getEncodedFragment());
                if (result != null) {
                    hide_navigation = result.getQueryParameter("hide_navigation");
                }
            } else {
                hide_navigation = uri.getQueryParameter("hide_navigation");
            }
        }
        //判断显示
        if ("1".equals(hide_navigation)) {
            setContentView(R.layout.layout_x5_webview_activity_top);
        } else {
            setContentView(R.layout.layout_x5_webview_activity);
        }


        // The web view is built in code and placed into web_view_parent at full size, so both
        // layouts only need to provide that container.
        webView = new X5BaseWebView(this, null);
        webView.setDrawingCacheEnabled(true);
        WebSettings webSetting = webView.getSettings();
        webSetting.setLoadWithOverviewMode(true);
        delayTime = getIntent().getIntExtra("delayTime", 0);

        webViewParent = (ViewGroup) findViewById(R.id.web_view_parent);
        webViewParent.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.webview_progressbar_color));

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);
        ImageView back = (ImageView) findViewById(R.id.back);
        View toolBar = findViewById(R.id.title_toot);
        // Only the black-title variant recolours the toolbar and back icon; the other branch
        // leaves the toolbar alone and puts the status bar in dark mode.
        if (titleColorBlack) {
            toolBar.setBackgroundColor(getResources().getColor(R.color.setting_title_bg));
            titleView.setTextColor(getResources().getColor(R.color.white));
            back.setImageResource(R.drawable.personal_back);
            StatusBarManager.with(this)
                    .apply();
        } else {
            StatusBarManager.with(this)
                    .setDarkMode(true, 0.2f)
                    .apply();
        }
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Order matters. A back_page of "1" with history goes back and hides the
                    // popup. Otherwise, when the page asked to intercept back, it goes back if it
                    // can or finishes. Every other case finishes at once.
                    if (TextUtils.equals("1", backPage) && webView != null && webView.canGoBack()) {
                        webView.goBack();
                        hidePopup();
                    } else {
                        if (jsBridge != null && jsBridge.interceptBack) {
                            if (webView != null && webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }
                }
            });
        }
        // Only for one exact title, a right-hand text button appears that opens
        // RemoteConfig.dividendsUserUrl in a new instance of this activity, using the black title
        // colours and "p_webview" as from.
        if (!TextUtils.isEmpty(title) && title.equals("猜歌分红提现")) {
            TextView rightTitle = (TextView) findViewById(R.id.right_title);
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText("分红名单");
            rightTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebViewActivity(X5WebViewActivity.this, RemoteConfig.dividendsUserUrl, new IntentConfigurer() {
                        @Override
                        public void configure(Intent intent) {
                            intent.putExtra("from", "p_webview");
                            intent.putExtra("title", "每日分红提现名单");
                            intent.putExtra(key_title_color_black, true);
                        }
                    });
                }
            });
        }
        webView.setWebViewClient(webViewClient);
        // The bridge receives localClickFrom and is exposed to page scripts under the name JSObj;
        // the back handlers, onResume, onPause and the receiver all read its flags later.
        jsBridge = new WebJsInterface(X5WebViewActivity.this, webView, localClickFrom);
        webView.addJavascriptInterface(jsBridge, "JSObj");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView paramWebView, String paramString1,
                                       String paramString2, JsResult paramJsResult) {
                return super.onJsConfirm(paramWebView, paramString1, paramString2, paramJsResult);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar tracks load progress from 0 to 100 and is hidden when a load reaches
                // 100.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title_) {
                super.onReceivedTitle(view, title_);
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // The callback is stored on the web view so that onFileChosen or cancelFileChooser
                // can complete it later. Returning true tells the web view the app will answer the
                // request.
                X5WebViewActivity.this.webView.filePathCallback = filePathCallback;
                showOptions();
                return true;
            }
        });
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setDisplayZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setAppCachePath(this.getDir("appcache", 0).getPath());
        webSetting.setDatabasePath(this.getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(this.getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Without a URL, a fixed fallback string is loaded and the flag parsing below is skipped.
        // backPage, hideTitle and showBack then keep their defaults, btn_back has no click
        // listener, and the title listener is never set.
        if (TextUtils.isEmpty(url)) {
            webView.loadUrl("------");
        } else {
            if (delayTime > 0) {
                // Posts message 0, which delayedLoadHandler turns into the real load; onDestroy
                // removes it if the screen closes first.
                delayedLoadHandler.sendEmptyMessageDelayed(0, delayTime);
            } else {
                webView.loadUrl(url);
            }

            // Parameters that are missing make backPage and updateAccount null. hide_title "1"
            // hides the title bar. hide_title "2" also hides the title bar but shows the floating
            // btn_back.
            try {
                if (url.contains("#")) {
                    HashMap<String, String> paramMap = UrlParamParser.parseFragmentParams(url);
                    backPage = paramMap.get("back_page");
                    updateAccount = paramMap.get("update_account");
                    hideTitle = "1".equals(paramMap.get("hide_title"));
                    showBack = "2".equals(paramMap.get("hide_title"));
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
            final ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (jsBridge != null) {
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

            if (showBack == false) {
                btnBack.setVisibility(View.GONE);
            } else {
                btnBack.setVisibility(View.VISIBLE);
                findViewById(R.id.title_bar).setVisibility(View.GONE);

            }
            // Routes the bridge's page callbacks (setTitleImageVisible and the user-info register
            // and unregister calls) to this activity.
            jsBridge.setTitleListener(this);
        }

        // The manager must exist before getInstance is called, so createInstance comes first.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * A bottom sheet with two choices. Camera requests CAMERA under code 1, and photo requests the
     * storage permissions under code 101. The outcome reaches the annotated methods at the end of
     * the class through onRequestPermissionsResult.
     */
    public void showOptions() {
        final Dialog dialog = new Dialog(this, R.style.BaseDialog);
        //dialog中该布局
        dialog.setContentView(R.layout.item_popupwindows);
        TextView paiZhaoTv = (TextView) dialog.findViewById(R.id.item_popupwindows_camera);
        TextView xiangBaoTv = (TextView) dialog.findViewById(R.id.item_popupwindows_Photo);
        paiZhaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequest.from(X5WebViewActivity.this)
                        .setRequestCode(1)
                        .setPermissions(Manifest.permission.CAMERA)
                        .request();
                // dismiss() does not fire the cancel listener, so the file chooser callback stays
                // pending for the permission and picker flow.
                dialog.dismiss();
            }
        });
        xiangBaoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequest.from(X5WebViewActivity.this)
                        .setRequestCode(101)
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .request();
                dialog.dismiss();
            }
        });
        // Back or an outside tap cancels the dialog; the page's pending chooser callback is then
        // answered with a cancel instead of being left waiting.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                webView.cancelFileChooser();
            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM);//可设置dialog的位置
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation); // 添加动画
        dialog.show();//显示对话框
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private Uri cameraUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("WebViewTag","requestCode="+requestCode+"  "
                );
        // Any cancelled result, whatever its request code, cancels the pending file chooser.
        // Result codes other than OK and CANCELED are ignored.
        if (resultCode == RESULT_OK) {    //RESULT_OK = -1  RESULT_CANCELED = 0
            switch (requestCode) {
                // 100 is the request code that openCamera passes to ImagePicker.openCamera, which
                // also returns the cameraUri used here.
                case 100:
                    if (cameraUri != null) {
                        Logger2.log("fileUri 1", "" + cameraUri);
                        webView.onFileChosen(cameraUri);
                    } else {
                        Toast.makeText(this, "没有获取到图片，请重试！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case ImagePicker.REQUEST_GALLERY:
                    // The gallery picker's Uri comes back in the result intent; a null intent
                    // leaves the chooser callback unanswered.
                    if (data != null) {
                        Uri fileUri = data.getData();
                        Logger2.log("fileUri 2", "" + fileUri);
                        webView.onFileChosen(fileUri);
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            webView.cancelFileChooser();
        }
    }

    /**
     * Reads the URL and its extra_params value from the given intent; the other extras are read
     * through getIntent().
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
                    HashMap<String, String> paramMap = UrlParamParser.parseFragmentParams(url);
                    extraParams = paramMap.get("extra_params");
                } else {
                    extraParams = uri.getQueryParameter("extra_params");
                }
            }
            from = getIntent().getStringExtra("from");
            localClickFrom = getIntent().getStringExtra("local_click_from");
            urlPrefix=getIntent().getStringExtra("url_prefix");
            title = getIntent().getStringExtra("title");
            // When the title contains either of two keywords, the current time is saved as
            // agreement_time, and the ad config is reloaded if HomeActivity.isAdInit is set.
            if(StringUtils.isNotBlank(title) && (title.contains("隐私") || title.contains("用户"))){
                SharedPreferencesHelper.getInstance(BaseApplication.getContext()).putLong("agreement_time",System.currentTimeMillis());
                if(HomeActivity.isAdInit){
                    AdxHelper.loadAdConfig(null);
                }
            }
            // Uses the same literal as key_title_color_black; the default is false.
            titleColorBlack = getIntent().getBooleanExtra("key_title_color_black", false);
        }
    }

    private String extraParams;

    /**
     * Returns true only when the parameter is present and not empty. For example, "a#/p?x=" gives
     * "" for x, so the result is false. The '#' check uses the url field, so that field must be
     * set first, and a null url or uri ends in the catch, which also returns false.
     */
    private boolean hasUrlParam(Uri uri, String urlContainerParam) {
        String result = "";
        try {
            if (url.contains("#")) {
                HashMap<String, String> paramMap = UrlParamParser.parseFragmentParams(url);
                result = paramMap.get(urlContainerParam);
            } else {
                result = uri.getQueryParameter(urlContainerParam);
            }
            Logger2.log("WebViewTag---urlContainerParam", "result----" + result);
            if (TextUtils.isEmpty(result)) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    /**
     * Only when the page set interceptBack does back step through web history; otherwise the
     * default back behaviour runs.
     */
    protected void goBackOrFinish() {
        if (jsBridge != null && jsBridge.interceptBack) {
            if (webView != null && webView.canGoBack()) {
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
        // Reuses this instance: the fields are parsed again and the new URL loads at once, without
        // any delayTime wait.
        parseIntent(intent);
        hidePopup();
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The web view is destroyed before the pending messages are removed. The delayed load
            // therefore still has to be cleared, or it would call loadUrl on a destroyed view.
            webView.destroy();
        }
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        delayedLoadHandler.removeCallbacksAndMessages(null);
        if (shareBitmap != null) {
            shareBitmap.isRecycled();
        }
        unRegisterUserInfoListener();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 处理 target_url, local_click_from 以及 extra_params 的Log埋点参数。
     */
    @Override
    public HashMap<String, String> getPageParams() {
        // Example: with extra_params {"a":"1","b":2}, the map holds target_url, local_click_from,
        // a="1" and b="2", because getString turns numbers into strings. JSON keys named
        // target_url or local_click_from overwrite the first two entries.
        HashMap<String, String> params = new HashMap<>();
        params.put("target_url", url);
        params.put("local_click_from", from);
        Logger2.log("WebViewTag", "getParams  extra_params=" + extraParams);
        if (!TextUtils.isEmpty(extraParams)) {
            try {
                JSONObject jsonObject = new JSONObject(extraParams);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.getString(key);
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
     * Created on the main thread, so the load it performs runs on the UI thread; only message 0 is
     * handled.
     */
    private Handler delayedLoadHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                webView.loadUrl(url);
            }
        }
    };

    // Forwards download progress (message.obj, arg1, arg2) to the page's onProgress function
    public Handler handlerDL = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1 && webView != null && !isFinishing()) {
                int arg1 = msg.arg1;
                int arg2 = msg.arg2;
                // Example: obj "id1", arg1 30 and arg2 100 give
                // "javascript:onProgress('id1',30,100)". A null obj becomes an empty string.
                String javaScriptString = String.format("javascript:onProgress('%s',%d,%d)",
                        msg.obj != null ? msg.obj.toString() : "", Integer.valueOf(arg1), Integer.valueOf(arg2));
                Log.i("json", "javaScriptString = " + javaScriptString);
                webView.loadUrl(javaScriptString);
            }
            // Returning false lets the Handler's own handleMessage run after the callback.
            return false;
        }
    });

    /**
     * Example: with prefix P and link "x/y?z=1", the shared link is P followed by "x%2Fy%3Fz%3D1".
     * With a blank prefix the link is shared unchanged.
     */
    public void showShareBtn(String specialUrl, String posterUrl, String title, String desc) {
        String newUrl = specialUrl;

        Logger2.log("WebViewTag---X5Web", "吊起android方法");
        if (StringUtils.isBlank(urlPrefix)) {
            newUrl = specialUrl;
            shareContent(newUrl, posterUrl, title, desc);
        } else {
            newUrl = urlPrefix + URLEncoder.encode(specialUrl);
            shareContent(newUrl, posterUrl, title, desc);
        }

        Logger2.log("WebViewTag---showShareBtn newUrl", newUrl);
    }


    /**
     * The download runs on a new thread. onLoaded is always posted to the UI thread, even when the
     * URL is empty or the download fails, so a share still happens using whatever shareBitmap
     * holds at that point.
     */
    private void loadShareImage(final String shareImageUrl, final Runnable onLoaded) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(shareImageUrl)) {
                        URL url = new URL(shareImageUrl);
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        InputStream is = conn.getInputStream();
                        shareBitmap = BitmapFactory.decodeStream(is);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                runOnUiThread(onLoaded);
            }
        }).start();
    }

    /**
     * Reacts only to action_refresh_user_info_state, and only when the page has opted in through
     * the bridge. It is registered with LocalBroadcastManager, so only in-process broadcasts reach
     * it.
     */
    class UserInfoReceiver extends BroadcastReceiver {

        private UserInfoReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.isEqual("action_refresh_user_info_state", intent.getAction())) {
                if (jsBridge != null && jsBridge.userInfoListening) {
                    evaluateJs("window.userInfoChange()");
                }
            }
        }
    }


    /**
     * Shares only after loadShareImage's attempt, so shareBitmap is settled when WechatShareUtils
     * reads it; the first argument passed is 0.
     */
    private void shareContent(final String url, String imgUrl, final String title, final String desc) {
        loadShareImage(imgUrl, new Runnable() {
            @Override
            public void run() {
                new WechatShareUtils(X5WebViewActivity.this);
                WechatShareUtils.shareWebpageWithBitmap(0, X5WebViewActivity.this, url, title, desc, shareBitmap);
            }
        });
    }

    /**
     * Does nothing when there is no popup or it is already hidden.
     */
    private void hidePopup() {
        if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
            popupView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // jsBridge is always created in onCreate, so it is non-null here. The page hears onResume
        // and onPause only after it turns resumePauseEnabled on.
        if (jsBridge.resumePauseEnabled) {
            evaluateJs("window.onResume()");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (jsBridge.resumePauseEnabled) {
            evaluateJs("window.onPause()");
        }
    }


    /**
     * The script is wrapped in a try/catch by WebJsInterface before it runs. From KITKAT on,
     * evaluateJavascript returns the script's result, which is only logged; older versions run it
     * as a javascript URL and get no result.
     */
    private void evaluateJs(String js) {
        Logger2.log("WebViewTag", "webviewLoadJs js=" + js);
        if (webView != null) {
            final String tryJs = WebJsInterface.wrapTryCatchJs(js);
            Logger2.log("WebViewTag", "webviewLoadJs tryJs js=" + js);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(tryJs, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        //此处为 js 返回的结果
                        handleResponse(value);
                    }

                    public void handleResponse(String responseJson) {

                        Logger2.log("WebViewTag", "webviewLoadJs responseJson =" + responseJson);
                    }
                });
            } else {
                webView.loadUrl(tryJs);
            }
        }
    }

    private TrackingWebViewClient webViewClient = new TrackingWebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links ending in ".apk" or containing ".apk?" are stopped by returning true, and
            // nothing else is done with them here. All other URLs are recorded and load normally
            // in the web view.
            boolean intercept = url != null && (url.endsWith(".apk") || url.contains(".apk?"));
            if (!intercept) {
                lastUrl = url;
            }
            return intercept;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the request, so such pages never load.
            sslErrorHandler.cancel();
        }
    };

    /**
     * Delivered on the main thread. Only events with code 1 are run, and their vaule text executes
     * as page JavaScript.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FhVideoMessage event) {
        if (event.code == 1) {
            final String js = event.vaule;
            evaluateJs(js);
        }
    }

    @Override
    public void setTitleImageVisible(boolean isVisible) {
        // Toggles the floating btn_back, the same view that hide_title "2" shows.
        ImageView back = (ImageView) findViewById(R.id.btn_back);

        if (back != null) {
            if (isVisible) {
                back.setVisibility(View.VISIBLE);
            } else {
                back.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void registerUserInfoListener() {
        // The null check makes repeat registration a no-op; unRegisterUserInfoListener clears the
        // field, so registering again works.
        if (userInfoReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_refresh_user_info_state");
            userInfoReceiver = new UserInfoReceiver();
            LocalBroadcastManager.getInstance(X5WebViewActivity.this).registerReceiver(userInfoReceiver, intentFilter);
        }
    }

    @Override
    public void unRegisterUserInfoListener() {
        if (userInfoReceiver != null) {
            LocalBroadcastManager.getInstance(X5WebViewActivity.this).unregisterReceiver(userInfoReceiver);
            userInfoReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to PermissionRequest, which calls the method below whose annotation
        // matches the request code and outcome.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void putExtraInfo(boolean isEnter, HashMap<String, String> params) {
        // Adds this page's id to the trail. For example, localClickFrom "home" becomes
        // "home,p_webview". Nothing is added when localClickFrom is empty or params is null.
        if (params != null && !TextUtils.isEmpty(localClickFrom)) {
            params.put("local_click_from", localClickFrom + "," + getPageId());
        }
    }

    @Override
    public String getPageId() {
        return "p_webview";
    }

    /**
     * Storage permissions (code 101) granted: opens the gallery, whose result arrives as
     * ImagePicker.REQUEST_GALLERY.
     */
    @PermissionGranted(value = 101)
    public void selectPic() {
        ImagePicker.openGallery(this);
    }

    /**
     * Camera permission (code 1) granted: starts the camera with request code 100 and keeps its
     * Uri for onActivityResult.
     */
    @PermissionGranted(value = 1)
    public void openCamera() {
        cameraUri = ImagePicker.openCamera(this, 100);
        Logger2.log("permission", "openCamera" + " " + "OnMPermissionGranted");
    }

    /**
     * Camera permission permanently refused (code 1): answers the chooser with a cancel, shows the
     * permission dialog, and reports CAMERA with true.
     */
    @PermissionNeverAsk(value = 1)
    public void selectPicFailed() {
        webView.cancelFileChooser();
        DialogHelper.createPermissionDialog(this).show();
        PermissionHelper.reportDeniedPermissions(true, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * Storage permissions permanently refused (code 101): cancels the chooser, shows the dialog,
     * and reports both storage permissions with true.
     */
    @PermissionNeverAsk(value = 101)
    public void openCameraFailed() {
        webView.cancelFileChooser();
        DialogHelper.createPermissionDialog(this).show();
        PermissionHelper.reportDeniedPermissions(true, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * Camera permission refused without "never ask" (code 1): cancels the chooser and reports it
     * with false, without a dialog.
     */
    @PermissionRationale(value = 1)
    public void selectPicDenied() {
        webView.cancelFileChooser();
        PermissionHelper.reportDeniedPermissions(false, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * Storage permissions refused without "never ask" (code 101): cancels the chooser and reports
     * both with false.
     */
    @PermissionRationale(value = 101)
    public void openCameraDenied() {
        webView.cancelFileChooser();
        PermissionHelper.reportDeniedPermissions(false, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
    }
}
