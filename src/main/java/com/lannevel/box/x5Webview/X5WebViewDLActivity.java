/*
 * Hosts a web page in an X5 web view, configured from the launching intent and from parameters
 * read out of the URL: from the fragment when the URL contains '#', otherwise from the query
 * string. startWebViewActivity builds the intent, and onCreate parses it, picks the layout, wires
 * the web view, its clients and the 'dysdk' JavaScript bridge, then loads the URL either at once
 * or after delayTime milliseconds. When the page asks for a file, a camera/gallery dialog opens,
 * and the permission callbacks, onActivityResult and the web view's onFileChosen/cancelFileChooser
 * complete that request. Lifecycle events and a local user-info broadcast reach the page as
 * JavaScript calls, and handlerDL pushes download progress into it.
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
import android.graphics.Color;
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

import app.util.DialogHelper;
import app.util.ImagePicker;
import app.util.Logger2;
import app.util.PermissionRationale;
import app.util.PermissionGranted;
import app.util.PermissionNeverAsk;
import app.util.PermissionHelper;
import app.util.PermissionRequest;
import app.util.StatusBarManager;
import app.util.StringUtils;
import app.util.TrackingWebViewClient;
import app.util.UrlParamParser;
import app.util.WebJsInterface;
import app.util.WebPageListener;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class X5WebViewDLActivity extends AppBoxBaseActivity  implements WebPageListener {

    /**
     * Intent extra key. When the extra is true, onCreate gives the title bar a fixed background
     * colour, white title text and the personal_back icon, and initialises the status bar without
     * dark mode.
     */
    public static final String key_title_color_black = "key_title_color_black";
    /**
     * 使用腾讯浏览器X5内核的webview
     */
    protected X5BaseWebView webView;
    /**
     * Filled from 0 to 100 by onProgressChanged and hidden when it reaches 100.
     */
    private ProgressBar progressBar = null;
    /**
     * WebView的JavaScript接口实现类
     */
    protected WebJsInterface jsInterface;
    /**
     * Taken from the "url" extra and replaced on every onNewIntent. Its '#' check decides whether
     * parameters are read from the fragment or from the query.
     */
    protected String url = null;
    private View popupView;
    /**
     * Value of the back_page URL parameter. It becomes null when that parameter is absent. "1"
     * makes the title-bar back arrow also hide the popup after going back.
     */
    private String backPage = "0";
    private String fromPage = "";
    /**
     * Passed to WebJsInterface. putExtraInfo also prefixes it to the page id.
     */
    private String localClickFrom = "";
    private ViewGroup webViewParent;
    private String titleText = "";
    private final Handler mainHandler = new Handler();

    private UserInfoReceiver userInfoReceiver;
    private TextView titleView;

    /**
     * hideTitle and showBack both come from the hide_title parameter: "1" sets hideTitle and "2"
     * sets showBack, so at most one of them is true.
     */
    public boolean hideTitle = false;  // 页面是否隐藏标题
    public boolean showBack = false;  // 页面是否需要显示返回按钮

    private String updateAccount = "0";
    /**
     * Milliseconds from the "delayTime" extra. Above zero, the first load goes through
     * delayHandler instead of loadUrl directly.
     */
    private int delayTime = 0;

    /**
     * 延迟加载url handler
     */
    private static final int MSG_LOAD_URL = 0;

    // 标题栏变色
    private boolean titleColorBlack = false;

    /**
     * extra_params通过url传递过来的
     */
    private String extraParams;


    /**
     * Starts the page with no extra intent configuration.
     */
    public static void startWebViewActivity(Context context, String url) {
        startWebViewActivity(context, url, null);
    }
    /**
     * Reads screenDirection from the fragment or the query only to log it; the value is not put
     * into the intent. A null or unparsable URL is swallowed and the activity still starts. The
     * configurer runs after "url" is set, so it can add extras such as title, from, url_prefix,
     * delayTime or key_title_color_black, and it can also overwrite url.
     */
    public static void startWebViewActivity(Context context, String url, IntentConfigurer configurer) {
        Logger2.log("WebViewTag","url="+url);
        String screenOri = "";
        try {
            Uri urlUrl = Uri.parse(url);
            if (url.contains("#")) {
                HashMap<String,String> params =  UrlParamParser.parseFragmentParams(url);
                screenOri = params.get(screenDirectionKey);
            } else {
                screenOri = urlUrl.getQueryParameter(screenDirectionKey);
            }
        }catch (Exception e) {
            //do nothing
        }
        Logger2.log("WebViewTag","screenOri="+screenOri);


        Intent intent = new Intent(context, X5WebViewDLActivity.class);
        intent.putExtra("url", url);

        if (configurer != null) {
            configurer.configure(intent);
        }
        context.startActivity(intent);
    }
    /**
     * 用于全屏横屏切换参数
     */
    private static String screenDirectionKey = "screenDirection";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // parseIntent runs first, so url, title, the colour flag and the other extras are set
        // before the layout is chosen and the views are built.
        parseIntent(getIntent());

        Logger2.log("WebViewTag","from=="+fromPage);
        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is the API level as a string, and FLAG_HARDWARE_ACCELERATED exists
            // from API 11. If parsing fails, the window flags are left unchanged.
            int ver = Integer.parseInt(Build.VERSION.SDK);
            if(ver >= 11){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }catch(Exception e){}

        Uri url = null;
        try {
            url = Uri.parse(this.url);
        }catch (Exception e) {
            //donothing....
        }
        // Only hide_navigation=1 selects the layout_x5_webview_activity_top layout. With '#', the
        // fragment itself is parsed as a URI to read its query. For example,
        // ...#/page?hide_navigation=1 has fragment "/page?hide_navigation=1", which yields "1".
        String hideNav = "0";
        if(hasUrlParam(url,"hide_navigation"))
        {
            if (this.url.contains("#")) {
                Uri params =  Uri.parse(url.getEncodedFragment());
                if(null!=params){
                    hideNav = params.getQueryParameter("hide_navigation");
                }
            } else {
                hideNav = url.getQueryParameter("hide_navigation");
            }

        }
        if("1".equals(hideNav))
            setContentView(R.layout.layout_x5_webview_activity_top);
        else
            setContentView(R.layout.layout_x5_webview_activity);

        // The web view is created in code rather than inflated, and it fills web_view_parent.
        webView = new X5BaseWebView(this,null);
        webView.setDrawingCacheEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        delayTime = getIntent().getIntExtra("delayTime",0);
        webViewParent = (ViewGroup) findViewById(R.id.web_view_parent);
        webViewParent.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = (ProgressBar) findViewById(R.id.progress_bar); // 进度条
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progressbar_color));

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(titleText);
        ImageView backView = (ImageView) findViewById(R.id.back);
        
        final View parentTitleView = findViewById(R.id.title_toot);

        // Title-bar styling depends on key_title_color_black. The black variant skips
        // StatusBarManager's dark mode; the default variant sets dark mode at 0.2.
        if(titleColorBlack) {
            parentTitleView.setBackgroundColor(Color.parseColor("#FFFBCB"));
            titleView.setTextColor(getResources().getColor(R.color.colorWhite));
            backView.setImageResource(R.drawable.personal_back);
            StatusBarManager.from(this).init();
        } else {
            StatusBarManager.from(this).setDarkMode(true, 0.2f).init();
        }

        // Back arrow: goes back in web history when possible, otherwise finishes. With back_page=1
        // the popup is also hidden after going back.
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals("1", backPage) && webView != null && webView.canGoBack()) {
                        webView.goBack();
                        hidePopup();
                    } else if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }

        // 设置webView加载前以及加载时的监听回调
        webView.setWebViewClient(webViewClient);

        // 创建JavaScript接口对象
        jsInterface = new WebJsInterface(this,webView,localClickFrom);
        // Add javascript interface 为WebView添加一个JS接口,这个类的实例可以给H5端调用
        webView.addJavascriptInterface(jsInterface,"dysdk");

        // 设置webChromeClient的监听回调,里面的方法是WebView加载页面时调用的
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsConfirm(WebView webView, String url, String url2, JsResult jsResult) {
                return super.onJsConfirm(webView, url, url2, jsResult);
            }

            //加载进度
            @Override
            public void onProgressChanged(WebView webView,int i){
                super.onProgressChanged(webView,i); 
                progressBar.setProgress(i);
                // At 100 the bar is hidden.
                if(i==100){
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
            // 获取H5的title
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Stores the page's callback on the web view, so that onFileChosen or
                // cancelFileChooser can answer it later. Returning true tells the web view the
                // chooser is handled here, and showOptions lets the user pick camera or gallery.
                X5WebViewDLActivity.this.webView.filePathCallback = valueCallback;
                showOptions();
                return true;
            }
        });
 
        // webview相关设置
        WebSettings s = webView.getSettings();
        s.setAllowFileAccess(true);//设置可以访问文件
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//支持内容重新布局
        s.setSupportZoom(false); // 不支持缩放
        s.setBuiltInZoomControls(false);
        s.setDisplayZoomControls(false); // 隐藏缩放控件
        s.setUseWideViewPort(true);  // 将图片调整到适合webview的大小
        s.setSupportMultipleWindows(false); // 多窗口
        s.setAppCacheEnabled(true);// 开启AppCache
        s.setDomStorageEnabled(true);
        //设置支持javascript
        s.setJavaScriptEnabled(true);
        //设置定位功能
        s.setGeolocationEnabled(true);
        //设置AppCache最大缓存值
        s.setAppCacheMaxSize(Long.MAX_VALUE);
        //设置缓存路径
        String appCacheDir = this.getDir("appcache", Context.MODE_PRIVATE).getPath();
        s.setAppCachePath(appCacheDir);
        //设置数据库缓存路径
        s.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
        //设置定位的数据库路径
        s.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        //支持插件
        s.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //设置缓存模式为默认缓存
        s.setCacheMode(WebSettings.LOAD_DEFAULT);

        // With no URL, a fixed string is loaded instead. The URL parameters, the btn_back handler
        // and the title listener are then never set up.
        if (TextUtils.isEmpty(this.url)) {
            webView.loadUrl("------");
        } else {
            // The delayed path posts MSG_LOAD_URL. delayHandler reads url when the message fires,
            // not now.
            if (delayTime > 0) {
                // 延迟加载url
                delayHandler.sendEmptyMessageDelayed(MSG_LOAD_URL, delayTime);
            } else {
                webView.loadUrl(this.url);
            }
            // Any exception here is swallowed, leaving the field defaults: backPage "0",
            // updateAccount "0" and both flags false. A parameter missing from a parsed URL sets
            // backPage or updateAccount to null.
            try {
                if (this.url.contains("#")) {
                    HashMap<String, String> params = UrlParamParser.parseFragmentParams(this.url);
                    backPage = params.get("back_page");
                    updateAccount = params.get("update_account");
                    hideTitle = "1".equals(params.get("hide_title"));
                    showBack = "2".equals(params.get("hide_title"));
                } else {
                    backPage = url.getQueryParameter("back_page");
                    updateAccount = url.getQueryParameter("update_account");
                    hideTitle = "1".equals(url.getQueryParameter("hide_title"));
                    showBack = "2".equals(url.getQueryParameter("hide_title"));
                }
            }catch (Exception e) {
                // do nothing
            }

            if (hideTitle) {
                findViewById(R.id.title_bar).setVisibility(View.GONE);
            }
            // Second back button with the same history-or-finish behaviour. With hide_title=2 it
            // is shown and the title bar is hidden in its place.
            ImageView backBtn = (ImageView) findViewById(R.id.btn_back);
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });
            if(showBack) {
                backBtn.setVisibility(View.VISIBLE);
                findViewById(R.id.title_bar).setVisibility(View.GONE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
            // 设置回调监听
            jsInterface.setTitleListener(this);
        }
        // createInstance has to precede getInstance; sync then flushes the cookie store.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().sync();

    }

    /**
     * Bottom dialog offering camera or gallery. Each option only requests permissions: code 1 asks
     * for camera, code 101 for write and read storage. The camera or picker itself opens in
     * openCamera or selectPic once the permission is granted. Cancelling the dialog calls
     * cancelFileChooser, so the page's pending file callback does get an answer.
     */
    public void showOptions() {
        final Dialog dialog = new Dialog(this, R.style.BaseDialog);
        dialog.setContentView(R.layout.item_popupwindows);
        TextView camera = (TextView) dialog.findViewById(R.id.item_popupwindows_camera);
        TextView Photo = (TextView) dialog.findViewById(R.id.item_popupwindows_Photo);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 拍一张
                PermissionRequest.from(X5WebViewDLActivity.this)
                        .setRequestCode(1)
                        .setPermissions(Manifest.permission.CAMERA)
                        .request();
                // dismiss() does not fire the cancel listener, so the file callback stays pending
                // while the permission request runs.
                dialog.dismiss();
            }

        });
        Photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 本地获取一张
                PermissionRequest.from(X5WebViewDLActivity.this)
                        .setRequestCode(101)
                        .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .request();
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                webView.cancelFileChooser();
            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.dialog_animation);
        dialog.show();
    }


    @Override
    public void onStop() {

        super.onStop();

    }
    /**
     * Output URI returned by ImagePicker.takePhoto. It is read when request code 100 comes back
     * with RESULT_OK.
     */
    private Uri fileUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("WebViewTag","requestCode="+requestCode+"  ");
        // Gallery results carry the chosen image in data.getData(). Camera results use request
        // code 100, as passed to takePhoto, and rely on the stored fileUri because the photo was
        // written there.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ImagePicker.REQUEST_GALLERY:
                    if (data != null) {
                        Uri uri=data.getData();
                        Logger2.log("fileUri 2",uri+"");
                        webView.onFileChosen(uri);
                    }
                    break;
                case 100:
                    if(null != fileUri) {
                        Logger2.log("fileUri 1",fileUri+"");
                        webView.onFileChosen(fileUri);
                    }
                    else
                        Toast.makeText(this, "没有获取到图片，请重试！", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // A cancelled result for any request code cancels the pending chooser.
            webView.cancelFileChooser();
        }
    }

    /**
     * url and extra_params come from the intent passed in; extraParams keeps its old value when
     * the URL lacks that parameter. The from, local_click_from, url_prefix, title and colour-flag
     * extras are read from getIntent().
     */
    private void parseIntent(Intent intent){
        if(null != intent) {
            url = intent.getStringExtra("url");
            Uri uri = null;
            try {
                uri = Uri.parse(this.url);
            }
            catch (Exception e)
            {
                //do nothing;
            }
            if(hasUrlParam(uri,"extra_params"))
            {
                if (url.contains("#")) {
                    HashMap<String,String> params =  UrlParamParser.parseFragmentParams(url);
                    extraParams = params.get("extra_params");
                } else {
                    extraParams = uri.getQueryParameter("extra_params");
                }
            }
            fromPage = getIntent().getStringExtra("from");
            localClickFrom = getIntent().getStringExtra("local_click_from");
            urlPrefix = getIntent().getStringExtra("url_prefix");
            titleText = getIntent().getStringExtra("title");
            titleColorBlack = getIntent().getBooleanExtra(key_title_color_black, false);
        }
    }


    /**
     * Returns true only when the parameter is present and non-empty. For example, ?a=1&x= gives
     * false for "x". The '#' test uses the url field, not urlParse. Any exception, such as a null
     * URI on the query path, is logged and gives false.
     */
    private boolean hasUrlParam(Uri urlParse, String param)
    {
        boolean returnValue = false;
        try{
            String urlContainerParam = "";
            if(url.contains("#")){
                HashMap<String,String> params = UrlParamParser.parseFragmentParams(url);
                urlContainerParam = params.get(param);
            }else{
                urlContainerParam = urlParse.getQueryParameter(param);
            }
            Logger2.log("WebViewTag---urlContainerParam","result----"+urlContainerParam);
            returnValue = !TextUtils.isEmpty(urlContainerParam);
        }catch (Exception e){
            e.printStackTrace();
        }
        return returnValue;
    }
    @Override
    public void onBackPressed() {
        handleBack();
    }

  
    /**
     * Web history comes first; only when there is nothing to go back to does the default back
     * behaviour run, which usually finishes the activity.
     */
    protected void handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Re-reads url and extra_params, hides the popup and reloads immediately, ignoring delayTime.
     * The layout, title and URL-derived flags set in onCreate keep their earlier values.
     */
    @Override
    public void onNewIntent(Intent intent){
        parseIntent(intent);
        hidePopup();
        // 重新加载url
        webView.loadUrl(url);
    }

    /**
     * webViewCLient中的回调监听：用于页面跳转控制，页面开始加载，加载结束，错误处理等回调
     */
    private TrackingWebViewClient webViewClient = new TrackingWebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView,String s){
            // apk下载链接不在webview中加载
            boolean needDownload = s != null && (s.endsWith(".apk") || s.contains(".apk?"));
            // 其他站点的链接交给系统浏览器打开，不在带有JS接口的webView中加载
            if (!needDownload && s != null && isOtherSite(s, url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                } catch (Exception e) {
                }
                return true;
            }
            if(!needDownload) {
                lastNonApkUrl = s;
            }
            if(needDownload) {
                return true;
            }
            return false;
        }
 

        // 加载资源的时候回调
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        // 加载结束的时候回调
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        // 证书校验失败时取消加载
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load instead of proceeding.
            handler.cancel();
        }
    };

    /**
     * Destroys the web view and then clears both handlers, so a pending MSG_LOAD_URL cannot run
     * afterwards. The user-info receiver is unregistered last.
     */
    @Override
    public void onDestroy() {
        if(webView != null) {
            webView.destroy();
        }
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
        delayHandler.removeCallbacksAndMessages(null);
        if(null!=shareBitmap)
            shareBitmap.isRecycled();
        unRegisterUserInfoListener();
    }

    /**
     * Starts with target_url and local_click_from (taken from the "from" extra), then copies every
     * key of the extra_params JSON object, overwriting duplicates. For example,
     * {"a":"1","target_url":"x"} adds a and replaces target_url with "x". Malformed JSON fails
     * while parsing, leaving only the two base keys.
     */
    @Override
    public HashMap<String, String> getPageParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("target_url", url);
        params.put("local_click_from", fromPage);
        Logger2.log("WebViewTag","getParams  extra_params="+extraParams);
        if (!TextUtils.isEmpty(extraParams)) {
            try {
                JSONObject jsonObject = new JSONObject(extraParams);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.getString(key);
                    Logger2.log("WebViewTag","key="+key+"  value="+value);
                    params.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * With a url_prefix extra, the title is URL-encoded and appended to the prefix. For example,
     * prefix "p?t=" with title "a b" gives "p?t=a+b". loadShareImage receives pageUrl.
     */
    public void showShareBtn(String title, String summary, String imageUrl, String pageUrl) {
        Logger2.log("WebViewTag---X5Web","吊起android方法");
        if (StringUtils.isBlank(urlPrefix)) {
            handleShareParams(title,summary,imageUrl,pageUrl);
        } else {
            title = urlPrefix + URLEncoder.encode(title);
            handleShareParams(title,summary,imageUrl,pageUrl);
        }
        Logger2.log("WebViewTag---showShareBtn newUrl", title);
        loadShareImage(pageUrl);
    }

    /**
     * Downloads and decodes the image on a new thread and stores the result in shareBitmap. An
     * empty URL or any exception leaves shareBitmap as it was; undecodable data stores null.
     */
    private void loadShareImage(final String shareImageUrl){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(!TextUtils.isEmpty(shareImageUrl)) {
                        URL myFileUrl = new URL(shareImageUrl);
                        HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                        InputStream is = conn.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        shareBitmap = bitmap;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    private void handleShareParams(String title, String summary, String imageUrl, String pageUrl){
    }

    /**
     * 隐藏弹出的菜单
     */
    private void hidePopup() {
        if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
            popupView.setVisibility(View.GONE);
        }
    }

    /**
     * Created with the no-argument Handler on the thread that builds the activity, so the delayed
     * load runs on the UI thread. It loads whatever url holds when the message fires.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOAD_URL) {
                webView.loadUrl(url);
            }
        }
    };

    // 向H5发送下载进度的Handler
    public Handler handlerDL = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what=1 carries an identifier in obj (an empty string when null) and two ints in
            // arg1/arg2. For example, obj "d1" with 40 and 100 gives
            // javascript:onProgress('d1',40,100). Nothing is sent once the activity is finishing,
            // and other what values are ignored.
            switch (msg.what) {
                case 1:
                    if (null != webView && !X5WebViewDLActivity.this.isFinishing()) {
                        String javaScriptString = String.format("javascript:onProgress('%s',%d,%d)",
                                null != msg.obj
                                        ?
                                        msg.obj.toString()
                                        : "",
                                msg.arg1,
                                msg.arg2);
                        Log.i("json", "javaScriptString = " + javaScriptString);
                        webView.loadUrl(javaScriptString);
                    }
                    break;
            }
            return false;
        }
    });

    private String urlPrefix;
    /**
     * Latest link that shouldOverrideUrlLoading let the web view load in place.
     */
    private String lastNonApkUrl = "";

    /**
     * The page hooks window.onResume() and window.onPause() are called only while the JS
     * interface's resumePauseEnabled flag is set. jsInterface must already exist, and onCreate
     * creates it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(jsInterface.resumePauseEnabled) {
            evaluateJs("window.onResume()");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(jsInterface.resumePauseEnabled) {
            evaluateJs("window.onPause()");
        }

    }

    /**
     * Wraps the script with wrapTryCatchJs before running it. On API 19 and later,
     * evaluateJavascript runs it and the returned value is logged as a string. Older versions fall
     * back to loadUrl with the same string, which gives no result.
     */
    private void evaluateJs(String parameter) {
        String js = parameter;
        Logger2.log("WebViewTag","webviewLoadJs js="+js);
        if(null != webView) {
            String tryJs = WebJsInterface.wrapTryCatchJs(js);
            Logger2.log("WebViewTag","webviewLoadJs tryJs js="+js);
            if (Build.VERSION.SDK_INT >= 19)
                webView.evaluateJavascript(tryJs, new ValueCallback() {

                    public void logResponse(String responseJson) {
                        Logger2.log("WebViewTag","webviewLoadJs responseJson ="+responseJson);
                    }
                    @Override
                    public void onReceiveValue(Object o) {
                        logResponse((String) o);
                    }
                });
            else {
                webView.loadUrl(tryJs);
            }
        }
    }

    /**
     * Shows or hides btn_back; it does nothing if the layout lacks that view.
     */
    @Override
    public void setTitleImageVisible(boolean visible) {
        ImageView backBtn = (ImageView) findViewById(R.id.btn_back);
        if(backBtn != null) {
            if(visible) {
                backBtn.setVisibility(View.VISIBLE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing while already registered. The receiver sits on the in-process
     * LocalBroadcastManager, so only broadcasts sent through it arrive.
     */
    @Override
    public void registerUserInfoListener() {
        if (userInfoReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_refresh_user_info_state");
            userInfoReceiver = new UserInfoReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(userInfoReceiver,filter);
        }
    }

    /**
     * Resetting to null allows later re-registration. It also makes the call from onDestroy
     * harmless when nothing was registered.
     */
    @Override
    public void unRegisterUserInfoListener() {
        if (userInfoReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(userInfoReceiver);
            userInfoReceiver = null;
        }
    }

    /**
     * Passes the result to PermissionRequest as well. The methods below carry request codes 1 and
     * 101 in their permission annotations.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Turns action_refresh_user_info_state into window.userInfoChange() in the page, but only
     * while the JS interface has userInfoListening set.
     */
    class UserInfoReceiver extends BroadcastReceiver {

        private UserInfoReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (StringUtils.isEqual("action_refresh_user_info_state",action)) {
                if(null != jsInterface && jsInterface.userInfoListening)
                    evaluateJs("window.userInfoChange()");
            }
        }
    }

    /**
     * Lets startWebViewActivity callers add or change intent extras before the activity starts.
     */
    public interface IntentConfigurer {
        void configure(Intent intent);
    }

    /**
     * Appends this page's id to the click trail: local_click_from "home" becomes "home,p_webview".
     * An empty localClickFrom or a null map leaves everything untouched, and isEnter is not
     * consulted.
     */
    @Override
    public void putExtraInfo(boolean isEnter, HashMap<String, String> extraInfo) {
        if (extraInfo != null && !TextUtils.isEmpty(localClickFrom) )
            extraInfo.put("local_click_from", localClickFrom + "," + getPageId());
    }

    /**
     * Request code 101 (storage) granted: opens the gallery picker, whose result returns as
     * ImagePicker.REQUEST_GALLERY.
     */
    @PermissionGranted(value = 101)
    public void selectPic() {
        // 本地获取图片
        ImagePicker.pickImage(this);
    }

    /**
     * Request code 1 (camera) granted: takePhoto uses 100 as its request code and returns the
     * output URI, which is kept in fileUri for onActivityResult.
     */
    @PermissionGranted(value = 1)
    public void openCamera() {
        // 拍照
        fileUri = ImagePicker.takePhoto(this, 100);
        Logger2.log("permission","openCamera OnMPermissionGranted");
    }

    /**
     * Code 1 with never-ask: cancels the pending file callback, shows the permission dialog and
     * reports CAMERA as denied with true.
     */
    @PermissionNeverAsk(value = 1)
    public void selectPicFailed() {
        webView.cancelFileChooser();
        DialogHelper.createPermissionDialog(this).show();
        PermissionHelper.reportDeniedPermissions(true, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * Code 101 with never-ask: cancels the callback, shows the permission dialog and reports both
     * storage permissions with true.
     */
    @PermissionNeverAsk(value = 101)
    public void openCameraFailed() {
        webView.cancelFileChooser();
        DialogHelper.createPermissionDialog(this).show();
        PermissionHelper.reportDeniedPermissions(true, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    /**
     * Code 1 rationale case: cancels the callback and reports CAMERA with false, without a dialog.
     */
    @PermissionRationale(value = 1)
    public void selectPicDenied() {
        webView.cancelFileChooser();
        PermissionHelper.reportDeniedPermissions(false, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * Code 101 rationale case: cancels the callback and reports both storage permissions with
     * false, without a dialog.
     */
    @PermissionRationale(value = 101)
    public void openCameraDenied() {
        webView.cancelFileChooser();
        PermissionHelper.reportDeniedPermissions(false, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
    }

    private Bitmap shareBitmap;

    /**
     * Fixed id that putExtraInfo appends to the click trail.
     */
    @Override
    public String getPageId() {
        return "p_webview";
    }
}
