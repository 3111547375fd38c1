/*
 * Exposes methods that JavaScript in the page of a WebView can call, so the page can read account
 * and client data, get parameters signed, navigate, share, play a reward video, show toasts, use
 * the clipboard and launch other apps. Work that touches views or starts screens is posted with
 * runOnUiThread to the activity held in activityRef, and it is dropped once that activity has been
 * collected. The page also writes several public flags and the back-dialog texts, which stay here
 * for the hosting screen to read. WebPageListener, supplied through setTitleListener, carries
 * title and user-info requests back to that screen.
 */
package app.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.FhVideoMessage;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.lannevel.box.x5Webview.X5WebViewDLActivity;
import com.belvalix.answer.home.HomeActivity;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class WebJsInterface {

    /**
     * Holds the activity only weakly, so a page that outlives its screen does not keep that screen
     * in memory; the WebView is held strongly and extraParam stays null.
     */
    public WebJsInterface(Activity normalActivity, WebView webview) {
        activityRef = new WeakReference<>(normalActivity);
        this.webView = webview;
    }

    /**
     * Same as the two-argument constructor, but also stores an extra string supplied by the
     * caller.
     */
    public WebJsInterface(Activity normalActivity, WebView webview, String extraParam) {
        activityRef = new WeakReference<>(normalActivity);
        this.webView = webview;
        this.extraParam = extraParam;
    }

    /**
     * get() returns null once the activity is gone, so the UI paths below check the result before
     * posting work to it.
     */
    private WeakReference<Activity> activityRef;
    private WebView webView;
    private String extraParam;
    /**
     * Turned on by setResumePauseListener whenever the page passes a nonzero value.
     */
    public boolean resumePauseEnabled = false;
    public boolean pendingFlag = false;
    /**
     * interceptBack is written by setInterceptorBack, and showBackDialog by setShowBackDialog.
     */
    public boolean interceptBack = false;
    public boolean showBackDialog = false;

    /**
     * Title and message are filled from setShowBackDialog's JSON, and they change together with
     * showBackDialog.
     */
    public String backDialogTitle;
    public String backDialogMsg;
    public String backDialogButton;
    public String backDialogContent;
    /**
     * Null until setTitleListener runs; while it is null, the calls that forward to it only update
     * local state.
     */
    private WebPageListener titleListener;
    /**
     * Tracks the last register or unregister call from the page, even when no listener is set.
     */
    public boolean userInfoListening = false;

    /**
     * Returns a JSON string only for a logged-in account. Otherwise it returns the plain text
     * "user_not_login", and any exception while building the object returns "error", so the page
     * must test for these two strings before parsing.
     */
    @JavascriptInterface
    public String getClientInfo() {
        try {
            if (AccountManager.getInstance().isLoggedIn()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("nick_name", AccountManager.getInstance().getNickName());
                jsonObject.put("user_id", AccountManager.getInstance().getUserId());
                jsonObject.put("device_id", GlobalConfig.getInstance().getDeviceId());
                jsonObject.put("yid", AccountManager.getInstance().getYid());
                // Both capability flags are always true, so the page can rely on statistics and
                // video rewards being available.
                jsonObject.put("support_statistics", true);
                jsonObject.put("support_video_reward", true);
                jsonObject.put("channel_name", GlobalConfig.getInstance().getChannelName());
                jsonObject.put("client_version", GlobalConfig.getInstance().getVersionName());
                jsonObject.put("package_name", GlobalConfig.getInstance().getPackageName());
                Logger2.log(LOGTAG, "getClientInfo  result=" + jsonObject.toString());
                return jsonObject.toString();
            } else {
                return "user_not_login";
            }
        } catch (Exception e) {
            return "error";
        }
    }

    /**
     * Log tag shared by most of the bridge's log lines.
     */
    private static final String LOGTAG = "InJavaScriptLocalObj";

    /**
     * 获取应用版本号,
     * 以x.x.x 类型为例，返回 123；
     */
    @JavascriptInterface
    public int getClientVersion() {
        // Joins the digit groups of the version name into one number: "1.2.3" gives "123", so 123,
        // and "1.10.0" gives 1100.
        try {
            String versionName = GlobalConfig.getInstance().getVersionName();
            // The dot sits in a character class because split takes a regex, and a bare "." would
            // match every character.
            String[] versionNames = versionName.split("[.]");
            String versionDigits = "";
            for (int i = 0; i < versionNames.length; i++) {
                versionDigits += versionNames[i];
            }
            // An empty name gives "" here, and a segment that is not digits or a result beyond int
            // range throws NumberFormatException; each of these, like a null name, ends in the
            // catch and returns -1.
            return Integer.valueOf(versionDigits);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Both startMQ overloads open customer service with CustomerServiceLauncher.meiqiaAppKey, so
     * the page may call either arity and get the same result.
     */
    @JavascriptInterface
    public void startMQ(final String urlTitle, final String urlStr) {
        if (activityRef == null) {
            return;
        }
        CustomerServiceLauncher.startCustomerService(CustomerServiceLauncher.meiqiaAppKey);
    }

    @JavascriptInterface
    public void startMQ(final String urlStr) {
        if (activityRef == null) {
            return;
        }
        CustomerServiceLauncher.startCustomerService(CustomerServiceLauncher.meiqiaAppKey);
    }

    /**
     * Passes the three strings unchanged to GlobalConfig and returns its signature string straight
     * to the page.
     */
    @JavascriptInterface
    public String getSignData(final String param, final String signType, final String unixTime) {
        return GlobalConfig.getInstance().getSignData(param, signType, unixTime);
    }

    /**
     * Puts the given text on the clipboard, then starts the launcher activity of package
     * com.tencent.mm. FLAG_ACTIVITY_NEW_TASK is needed because the start goes through an
     * application context rather than an activity.
     */
    @JavascriptInterface
    @Deprecated
    public void launchWeixinGZH(final String subscription_custom) {
        ClipboardManager cmb = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(subscription_custom);
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        AppContextHolder.getContext().startActivity(intent);
    }

    /**
     * 跳转到分享界面
     */
    @JavascriptInterface
    public void gotoShareActivity() {
        if (activityRef == null) {
            return;
        }
        // The activity is copied into final locals so the anonymous Runnable can capture it.
        final WeakReference<Activity> finalActivity = activityRef;
        final Activity activity = finalActivity.get();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the share URL stored on the account in a new X5WebViewActivity.
                    X5WebViewActivity.startWebViewActivity(activity, AccountManager.getInstance().getShareWebUrl());
                }
            });
        }
    }

    /**
     * 页面跳转
     */
    @JavascriptInterface
    public void goToPage(String json) {
        // Expects JSON with "page" and an optional "need_login" flag, plus "url" for x5_webview.
        // Missing keys read as "" or false, so an unknown or absent page does nothing, and parse
        // errors are printed and ignored.
        Logger2.print("goToPage json=" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final String page = jsonObject.optString("page");
            boolean needLogin = jsonObject.optBoolean("need_login");

            Activity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The login gate is checked before the page name: with need_login set, a
                        // guest or tourist always gets the login dialog instead of the requested
                        // page.
                        if (needLogin && (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().isTourist())) {
                            DialogHelper.showWxLoginDialog(activity);
                        } else if ("wallet_balance".equals(page) || "with_draw_page".equals(page)) {
                            // Posts the "key_my_page" event and then closes this screen, so the
                            // screen handling that event is what the user sees next.
                            TaskActions.postMessageEvent("key_my_page");
                            activity.finish();
                        } else if ("go_login".equals(page)) {
                            DialogHelper.showWxLoginDialog(activity);
                        } else if ("x5_webview".equals(page)) {
                            String url = jsonObject.optString("url");
                            if (!TextUtils.isEmpty(url)) {
                                X5WebViewActivity.startWebViewActivity(activity, url, new X5WebViewActivity.IntentConfigurer() {
                                    @Override
                                    public void configure(Intent intent) {
                                        if (intent != null) {
                                            intent.putExtra("delayTime", 400);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到主页的 首页
     */
    @JavascriptInterface
    public void jumpToHomeTab() {
        Logger2.log("jumpToHomeTab", "----js——call");
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Starts HomeActivity with a "from" extra of "jump_home_from_x5" and then
                    // finishes this screen, so going back does not return to the page.
                    Intent intent = new Intent(activity, HomeActivity.class);
                    intent.putExtra("from", "jump_home_from_x5");
                    activity.startActivity(intent);
                    activity.finish();
                }
            });


        }
    }

    /**
     * 触发打开客服的功能
     */
    @JavascriptInterface
    public void jumpToMQ() {
        if (activityRef == null) {
            return;
        }
        // Opens customer service and then reports a click event with no parameters.
        CustomerServiceLauncher.startCustomerService(CustomerServiceLauncher.meiqiaAppKey);
        BoxTrackerReporter.reportEvent("b_click_customer_service", null);
    }

    /**
     * 播放激励视频广告
     */
    @JavascriptInterface
    public void showVideoAd() {
        // Shows a hint toast and then asks AdManager2 for a reward video in the app's video slot.
        // The outcome is handled only through the callbacks below; nothing is returned to the
        // page.
        final Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //视频广告
                    Toast.makeText(BaseApplication.getContext(), "看视频可获得大量分红提现进度", Toast.LENGTH_LONG).show();
                    AdManager2.getInstance().showRewardVideo(new AdManager2.AdCallback() {
                        @Override
                        public void onAdLoaded(String key) {

                        }

                        @Override
                        public void onAdClosed(String key, boolean isFinish) {
                            // isFinish false means the video was closed early: a FhVideoMessage(1,
                            // "countTime") is posted on the default EventBus and a failure toast
                            // is shown. Only a finished video calls
                            // RewardApi.addAdReward("dividends").
                            if (!isFinish) {
                                //刷新
                                EventBus.getDefault().post(new FhVideoMessage(1, "countTime"));
                                ToastUtils.showToast(BaseApplication.getHostContext(), "跳过视频,获取失败", Toast.LENGTH_LONG);
                            } else {
                                RewardApi.addAdReward("dividends");
                            }
                        }


                        @Override
                        public void onAdShown(String key) {
                            // Each time the ad shows, b_show_video is reported with dialogType set
                            // to showFhReward.
                            HashMap<String, String> p1 = new HashMap<>();
                            p1.put("dialogType", "showFhReward");
                            BoxTrackerReporter.reportEvent("b_show_video", p1);

                        }


                        @Override
                        public void onAdFailed(String key) {

                        }

                    }, AdManager2.getVideoSlotId(), null);
                }
            });


        }
    }


    /**
     * 微信文本分享
     */
    @JavascriptInterface
    public void appShare(String json) {
        // The JSON is only checked for being non-empty; the text that gets shared is whatever the
        // clipboard's first item holds.
        Logger2.print("appShare json=" + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // Checks that com.tencent.mm is installed and uses the activity from ActivityTracker,
            // not the one in activityRef.
            if (SdkUtils.isPackageInstalled(ActivityTracker.getInstance().getActivity(), "com.tencent.mm")) {
                android.content.ClipboardManager cmb = (android.content.ClipboardManager) ActivityTracker.getInstance().getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // If the clipboard has no clip, or the item has no text, the exception lands in
                // the catch below and nothing is sent.
                CharSequence content = cmb.getPrimaryClip().getItemAt(0).getText();
                Intent intent = new Intent();
                // Sends plain text straight to that package's share component, in a new task.
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, content.toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityTracker.getInstance().getActivity().startActivity(intent);
            } else {
                ToastUtils.showToast(BaseApplication.getContext(), "调起微信失败，请检查是否安装了最新版微信", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @JavascriptInterface
    public void showShare(String json) {
        Logger2.log("x5WebView", "shareData = " + json);

        try {
            // Reads the keys "curl1", "des", "title" and "pic". A null or malformed string throws
            // and is caught below.
            JSONObject jsonObject = new JSONObject(json);
            final String curl = jsonObject.optString("curl1");
            final String des = jsonObject.optString("des");
            final String title = jsonObject.optString("title");
            final String pic = jsonObject.optString("pic");
            // Every field must be non-blank, or a toast reports bad share data; for example, an
            // empty "pic" alone blocks the share button.
            if (StringUtils.isNotBlank(curl) && StringUtils.isNotBlank(title) && StringUtils.isNotBlank(des) && StringUtils.isNotBlank(title) && StringUtils.isNotBlank(pic)) {
                final Activity activity = activityRef.get();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only an X5WebViewActivity host can show the share button; any other
                            // host ignores the request without notice.
                            if (activity instanceof X5WebViewActivity) {
                                ((X5WebViewActivity) activity).showShareBtn(curl, pic, title, des);
                            }
                        }
                    });
                }

            } else {
                ToastUtils.showToast(AppContextHolder.getContext(), "分享数据获得异常", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @JavascriptInterface
    public void logout() {
        // Logs the account out through AccountManager, passing true.
        AccountManager.getInstance().logout(true);
    }

    @JavascriptInterface
    public long getUserCoin() {
        // The balance is returned to JavaScript as a long.
        Logger2.log("getUserCoin", "" + AccountManager.getInstance().getGoldCoinBalance());
        return AccountManager.getInstance().getGoldCoinBalance();
    }

    @JavascriptInterface
    public void closePage() {
        // Finishes the screen directly from the calling thread; backPage also reaches this method
        // from the UI thread.
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @JavascriptInterface
    public void backPage() {
        Logger2.print("backPage");
        if (activityRef == null) {
            Logger2.print("backPage normalActivity null");
            return;
        }
        Activity activity = activityRef.get();
        if (activity != null) {
            // On the UI thread, steps back through the WebView's history while it has any; at the
            // first page it closes the screen. Nothing happens when no WebView was given.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            closePage();
                        }
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public boolean canBack() {
        // Reports false when no WebView was given.
        boolean can = false;
        if (webView != null) {
            can = webView.canGoBack();
        }
        return can;
    }

    /**
     * 广告相关接口
     */
    @JavascriptInterface
    public void setOnRewardAdListener() {
        // Only logs the call; no listener is stored.
        Logger2.log(LOGTAG, "setOnRewardAdListener");
    }

    @JavascriptInterface
    public void openRewardVideoAd(String codeId, int orientation, String userId) {

    }

    @JavascriptInterface
    public void openRewardVideoAd2(String flag) {

    }

    @JavascriptInterface
    public void openRewardVideoAd1(String flag) {
        if (activityRef == null) {
            return;
        }
    }

    @JavascriptInterface
    public void setResumePauseListener(int listener) {
        Logger2.log(LOGTAG, "setResumePauseListener listener=" + listener);
        // Any nonzero value enables the flag: 2 gives true, 0 gives false.
        resumePauseEnabled = listener != 0;
    }

    /**
     * Wraps a snippet so a thrown error goes to console.warn instead of stopping the page's
     * script; "a()" becomes "javascript:try{a()}catch(e){console.warn(e)}". The snippet is
     * inserted verbatim.
     */
    public static String wrapTryCatchJs(String js) {
        Logger2.log(LOGTAG, "buildTryCatchInjectJS js=" + js);
        return "javascript:try{" + js + "}catch(e){console.warn(e)}";
    }

    @JavascriptInterface
    public void updateAccount() {
        // Asks AccountManager to reload the user's info.
        AccountManager.getInstance().refreshUserInfo();
    }

    @JavascriptInterface
    public void statistics(String json) {
        Logger2.log(LOGTAG, "statistics json=" + json);
        try {
            JSONObject object = new JSONObject(json);
            String eventName = object.optString("event_name");
            boolean needTD = object.optBoolean("need_td_upload");
            JSONObject params = object.optJSONObject("param");
            HashMap<String, String> paramsMap = new HashMap<>();
            if (params != null) {
                Iterator it = params.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = params.getString(key);
                    paramsMap.put(key, value);
                }
            }
            BoxTrackerReporter.reportEvent(eventName, paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the last toast from showToast so the next call can cancel it first; it is only touched
     * inside runOnUiThread.
     */
    private Toast toast;

    @JavascriptInterface
    public void showToast(String msg, boolean isLong) {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (toast != null) {
                        toast.cancel();
                    }
                    // isLong picks LENGTH_LONG; otherwise LENGTH_SHORT is used.
                    toast = Toast.makeText(activity, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception e) {
                }
            }
        });
    }

    @JavascriptInterface
    public void copyDataToClipboard(String str) {
        // Replaces the primary clip with plain text labelled "text"; any failure is ignored and
        // the page gets no result.
        if (AppContextHolder.getContext() == null) {
            return;
        }
        try {
            Logger2.log(LOGTAG, "copyDataToClipboard:" + str);
            ClipboardManager clipboard = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text", str);
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void setBackVisible(final boolean visible) {
        if (activityRef == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity != null) {
            // Runs the listener call on the UI thread because it changes the host's title view.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (titleListener != null) {
                        titleListener.setTitleImageVisible(visible);
                    }
                }
            });
        }


    }


    @JavascriptInterface
    public void getImageFileToJs(String imgType) {
        Logger2.log("getImageFileToJs", imgType);
        if (activityRef == null) {
            return;
        }

    }

    public void handleFile(File file) {
    }

    @JavascriptInterface
    public void setInterceptorBack(boolean listener) {
        Logger2.log(LOGTAG, "setInterceptorBack listener=" + listener);
        // Stores the page's choice as it is passed in.
        interceptBack = listener;
    }

    @JavascriptInterface
    public void setShowBackDialog(String jsonStr) {
        // Parse all fields before assigning: because the opt calls cannot throw, a JSONException
        // leaves every previous value as it was. Missing keys become false and "".
        try {
            JSONObject object = new JSONObject(jsonStr);
            boolean isShow = object.optBoolean("isShow", false);
            String title = object.optString("title", "");
            String msg = object.optString("msg", "");
            showBackDialog = isShow;
            backDialogTitle = title;
            backDialogMsg = msg;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @JavascriptInterface
    public String getCashExchangeInfo() {
        Logger2.log(LOGTAG, "getCashExchangeInfo");
        // Returns the stored cash-exchange text unchanged.
        return AccountManager.getInstance().cashExchangeInfo;
    }

    /**
     * The host has to call this before the page uses setBackVisible or the user-info registration
     * calls, or those calls reach no listener.
     */
    public void setTitleListener(WebPageListener listener) {
        this.titleListener = listener;
    }

    @JavascriptInterface
    public void registerUserInfoListener() {
        Logger2.log(LOGTAG, "registerUserInfoListener");
        // The flag is set before the listener is called, so it is recorded even when no listener
        // is attached yet.
        this.userInfoListening = true;
        if (this.titleListener != null) {
            titleListener.registerUserInfoListener();
        }
    }

    @JavascriptInterface
    public void unRegisterUserInfoListener() {
        Logger2.log(LOGTAG, "registerUserInfoListener");
        // Clears the flag and then tells the listener, if one is set.
        this.userInfoListening = false;
        if (this.titleListener != null) {
            titleListener.unRegisterUserInfoListener();
        }
    }

    /**
     * 微信分享
     */
    @JavascriptInterface
    public void toWXShareText(final int flag, final String text) {
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A WechatShareUtils is built with the activity right before each static share
                    // call, in the same order as the other share methods.
                    new WechatShareUtils(activity);

                    WechatShareUtils.shareText(flag, activity, text, "分享说明");
                }
            });


        }
    }

    @JavascriptInterface
    public void toWXShareWeb(final int flag, final String url, final String title, final String content, final String imgUrl) {
        Logger2.log("toWXShareWeb", "flag " + flag);
        Logger2.log("toWXShareWeb", "url " + url);
        Logger2.log("toWXShareWeb", "title " + title);
        Logger2.log("toWXShareWeb", "content " + content);
        Logger2.log("toWXShareWeb", "imgUrl " + imgUrl);


        // Reports b_show_share_wx on the UI thread and then shares the link. The thumbnail is
        // always the bundled R.mipmap.logo_share image.
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BoxTrackerReporter.reportEvent("b_show_share_wx", null);
                    new WechatShareUtils(activity);
                    Bitmap shareBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo_share);
                    WechatShareUtils.shareWebpageWithBitmap(flag, activity, url, title, content, shareBitmap);

                }
            });


        }
    }

    @JavascriptInterface
    public void toWXShareImg(final String path, final int flag) {
        final Activity activity = activityRef.get();

        if (activity != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        new WechatShareUtils(activity);

                        WechatShareUtils.shareImage(flag, activity, path);
                    } catch (Exception E) {
                        E.printStackTrace();
                    }
                }
            }).start();
        }

    }

    /**
     * 应用相关接口
     */
    @JavascriptInterface
    public int checkAppInstalled(String packageName) {
        Logger2.log(LOGTAG, packageName);
        // Returns 1 or 0 instead of a boolean, for callers on the JavaScript side.
        return SdkUtils.isPackageInstalled(AppContextHolder.getContext(), packageName) ? 1 : 0;
    }

    @JavascriptInterface
    public void downloadAndInstall(final String url, final String fileName) {
        final Activity activity = activityRef.get();
        Logger2.log(LOGTAG, fileName + "   " + url);
        // Works only when the host is an X5WebViewDLActivity; instanceof is also false for a null
        // activity. The download then reports through that activity's handlerDL.
        if (activity instanceof X5WebViewDLActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(url)) {
                        ToastUtils.show(AppContextHolder.getContext(), "下载地址为空");
                        return;
                    }
                    Logger2.log(LOGTAG, fileName + "   " + url);

                    DownloadHelper.startDownload(activity, url, fileName, ((X5WebViewDLActivity) activity).handlerDL);


                }
            });
        }


    }


    @JavascriptInterface
    public void openBrowser(final String url) {
        Activity activity = activityRef.get();

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    try {
                        // An empty URL gets a toast; any other URL is sent as ACTION_VIEW in a new
                        // task, and failures such as having no app to handle it are printed.
                        if (TextUtils.isEmpty(url)) {
                            ToastUtils.show(AppContextHolder.getContext(), "传入的地址为空");
                            return;
                        }
                        Logger2.log(LOGTAG, "   " + url);
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

        }
    }

    @JavascriptInterface
    public void startApp(final String packageName) {
        final Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(packageName)) {
                        ToastUtils.show(AppContextHolder.getContext(), "包名为空");
                        return;
                    }
                    try {
                        ToastUtils.show(AppContextHolder.getContext(), "即将打开应用...");
                        // getLaunchIntentForPackage returns null for a package that is missing or
                        // has no launcher entry. The setFlags call then throws, and the catch
                        // shows the not-found toast, after the opening toast has already been
                        // shown.
                        Intent intent = AppContextHolder.getContext().getPackageManager().getLaunchIntentForPackage(packageName);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        activity.startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.show(AppContextHolder.getContext(), "该应用不存在！请稍后再试");
                    }

                }
            });

        }
    }


    @JavascriptInterface
    public void showRewardDialog(String str) {

    }
}
