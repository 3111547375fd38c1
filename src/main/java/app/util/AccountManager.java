/*
 * Keeps the signed-in user's account as process-wide state in one lazily built instance. That
 * state is persisted in the file_user_account_data preferences and mirrored into a yid cookie
 * through CookieUtils. The login calls (auto, tourist, wechat_code based, and tourist binding)
 * post to the server and, on code 1, store yid, user id and name, then run onLoginSuccess.
 * onLoginSuccess requests remote config and calls updateUserInfo, which fills the many balance,
 * profile and notification fields. Registered AccountListener objects hear of changes through
 * posts to the main-thread handler, so additions, removals and notifications run in posting order
 * on that thread. resetUserState undoes a login by blanking fields, dropping the cookie and
 * optionally clearing the stored values.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.appbox.retrofithttp.CookieUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.BoxGuideMessage;
import com.belvalix.answer.home.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class AccountManager {
    public static int sessionCount = 0;
    private String extractType;

    public String getShareWebUrl() {
        return shareWebUrl;
    }

    /**
     * Callbacks run on the main thread by notifyAccountChanged: login, tourist login, binding and
     * reset paths ask for accountStateChange, while a successful updateUserInfo asks only for
     * updateAccountInfo.
     */
    public interface AccountListener {
        public void accountStateChange();           // 账号状态发生了变化 [登陆、注销]
        public void updateAccountInfo();            // 账号信息发生了变化
    }

    // 登录、退出、余额变化都会通知该接口
    private final List<AccountListener> accountListeners = new ArrayList<AccountListener>();

    /**
     * Sent as the yid cookie and as the yid request parameter; yid_not_init, yid_read_failed and
     * yid_logout are sentinels that isLoggedIn treats as signed out, and yid_not_init only lasts
     * until the constructor reads preferences.
     */
    private static String yid = "yid_not_init";
    /**
     * Static, so every reference sees the same value; the constructor loads it from preferences
     * and successful login replies overwrite it.
     */
    private static String userName = "";
    private static String userId = "";
    private Context appContext = null;
    private static String createTime = "";

    /**
     * Zero-length array used only as the monitor for the creation check in getInstance.
     */
    private static final byte[] lock = new byte[0];
    private static AccountManager instance = null;

    private static boolean initialized = true;
    /**
     * Bound to the main looper, so listener list changes and notifications queued through it run
     * one at a time on the UI thread in posting order, whichever thread calls in.
     */
    private static final android.os.Handler mainHandler = new android.os.Handler(Looper.getMainLooper());

    /**
     * Restores the last saved account; with nothing stored, yid becomes yid_read_failed and both
     * names empty, so isLoggedIn returns false. The cookie is set last so the first request after
     * getInstance carries the restored yid.
     */
    private AccountManager() {
        appContext = AppContextHolder.getContext();
        yid = PrefsUtils.getString2("file_user_account_data",
                "key_user_account_yid", "yid_read_failed");
        userName = PrefsUtils.getString2("file_user_account_data",
                "key_user_account_uname", "");
        userId = PrefsUtils.getString2("file_user_account_data",
                "key_user_account_uid", "");
        CookieUtils.addCookie("yid",getYid());
    }

    /**
     * The unsynchronized first check skips locking once the instance exists; the second check
     * inside the lock stops two threads that both saw null from each building one.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }

        return instance;
    }

    /**
     * Writes a static field; updateUserInfo sets it from the user_info type key and resetUserState
     * empties it.
     */
    public void setAdCode(String value)
    {
        adCode = value;
    }
    /**
     * Writes the three values to preferences and then to the static fields (this.yid resolves to
     * the static yid). The cookie is not touched here, so callers that change yid call setYid
     * first.
     */
    public void saveAccount(String yid, String userName, String userId) {
        PrefsUtils.putString("file_user_account_data",
                "key_user_account_yid", yid);
        PrefsUtils.putString("file_user_account_data",
                "key_user_account_uname", userName);
        PrefsUtils.putString("file_user_account_data",
                "key_user_account_uid", userId);
        this.yid = yid;
        this.userId = userId;
        this.userName = userName;
    }

    /**
     * Removes only the stored keys; the in-memory fields stay as they are, which is why
     * resetUserState blanks them itself. A later restore from preferences would read
     * yid_read_failed and empty names.
     */
    public void clearAccount() {
        PrefsUtils.remove("file_user_account_data",
                "key_user_account_yid");
        PrefsUtils.remove("file_user_account_data",
                "key_user_account_uname");
        PrefsUtils.remove("file_user_account_data",
                "key_user_account_uid");
    }

    private static final String TAG = AccountManager.class.getSimpleName();
    private LoginCallback loginListener;

    // 是否已执行过自动登录
    public boolean autoLoginAttempted = false;
    /**
     * Guards against overlapping autoLogin requests: set on entry by getAndSet and cleared at the
     * start of either response handler.
     */
    private AtomicBoolean autoLoginRunning = new AtomicBoolean(false);

    /**
     * autoLoginAttempted is set only once a reply's code and message parse, or when
     * loginAsTourists starts, so a network error or an unparsable reply lets a later call try
     * again. The attempt has no listener and passes -1 for both cash arguments.
     */
    public void tryAutoLogin() {
        try {
            Logger2.print("hasExcuAutoLoginMethod" + autoLoginAttempted);
            if (!autoLoginAttempted) {
                autoLogin(null, -1, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the auto_submit endpoint with no parameters of its own. cashBefore and cashHoldDays
     * are only handed to resetUserState when the reply carries a failure code.
     */
    public void autoLogin(final LoginCallback dataListener, final int cashBefore, final int cashHoldDays) {
        // A call made while a request is in flight returns at once and its dataListener is
        // dropped, so only the first caller hears the outcome.
        if (autoLoginRunning.getAndSet(true)) {
            return;
        }
        // Kept in a field rather than captured, so loginAsTourists also reports to whichever
        // listener the last autoLogin stored.
        loginListener = dataListener;
        String baseUrl = "https://api.example/login/auto_submit";

        RetrofitHttpManager.post(baseUrl).execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object requestData) {
                handleResponse((String) requestData);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // Cleared before the listener runs so a listener that retries autoLogin from
                // onLoginFailed is not turned away by the guard.
                autoLoginRunning.set(false);
                Logger2.log(TAG, "autoLogin onError e=" + e.getMessage());

                // appContext is checked because the message is read from its resources; a network
                // error always reports code -1.
                if (null != loginListener && null != appContext) {
                    loginListener.onLoginFailed(-1, appContext.getString(R.string.error_unknown));
                }
            }

            public void handleResponse(String result) {
                // Runs the base onSuccess first, which may start the tongdun_info dispatch from
                // the same reply's data object before this handler parses it.
                super.onSuccess(result);
                autoLoginRunning.set(false);
                try {
                    Logger2.log(TAG, "autoLogin onSuccess result=" + result);
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    String msg = json.getString("message");
                    // A failure code still counts as attempted; only a reply whose code or message
                    // cannot be read leaves the flag false.
                    autoLoginAttempted = true;
                    if (1 == code) {
                        String yid = json.getJSONObject("data").getString("yid");
                        AccountManager.userName = json.getJSONObject("data").getString("user_name");
                        AccountManager.userId = json.getJSONObject("data").getString("user_id");
                        // optBoolean yields false when is_tourist is absent; the getJSONObject
                        // calls above have already thrown if data itself is missing.
                        tourist = json.optJSONObject("data").optBoolean("is_tourist");

                        // 自动登录的yid不一致时,需要重新更改用户信息
                        if (!TextUtils.equals(AccountManager.yid, yid)) {
                            setYid(yid);
                            // Only a changed yid is re-saved; when it matches, the new user name
                            // and id are held in memory but the stored copies keep their old
                            // values.
                            saveAccount(yid, userName, userId);
                        }
                        // Starts the config and user-info requests before the listener hears of
                        // success, so the listener cannot assume they have finished.
                        onLoginSuccess();

                        if (null != loginListener) {
                            loginListener.onLoginSuccess(msg);
                        }

                    }else{
                        if (null != loginListener) {
                            loginListener.onLoginFailed(code, msg);
                        }
                        Logger2.log("autoLogin failed", msg);
                        // A non-1 code blanks the in-memory account and, with true, removes the
                        // stored keys as well.
                        resetUserState(true, cashBefore, cashHoldDays);
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * False for the three sentinels and for a blank yid, including the empty value resetUserState
     * sets; any other value counts as logged in without asking the server.
     */
    public boolean isLoggedIn() {
       if(TextUtils.equals("yid_not_init", yid)||TextUtils.equals("yid_read_failed", yid)
                ||TextUtils.equals("yid_logout", yid)){
           return false;
       }else{
           return !StringUtils.isBlank(yid);
       }
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Set from is_tourist by autoLogin, from is_tourists by updateUserInfo, to true by
     * loginAsTourists and to false by resetUserState.
     */
    public boolean isTourist() {
        return tourist;
    }

    public String getExtractType() {
        return extractType;
    }

    public void setExtractType(String extractType) {
        this.extractType = extractType;
    }

    /**
     * Receives autoLogin and loginAsTourists outcomes through the shared loginListener field;
     * onLoginFailed gets the server's code, or -1 for a network error in autoLogin.
     */
    public interface LoginCallback {
        public void onLoginSuccess(String message);

        public void onLoginFailed(int code, String message);
    }

    /**
     * Marks userInfoLoaded before any reply arrives, then requests remote and behaviour config and
     * chains updateUserInfo with no callback and no guide.
     */
    private void onLoginSuccess() {
        userInfoLoaded = true;
        RemoteConfig.requestConfig();
        RemoteConfig.requestBehaviorConfig(null);
        RemoteConfig.requestConfig();
        // 更新用户信息
        refreshUserInfo();
    }

    /**
     * Same as updateUserInfo(callback, false) with no callback, so nothing is told of the result
     * and no guide message is posted.
     */
    public void refreshUserInfo() {
        updateUserInfo((UserInfoCallback) null);
    }

    /**
     * Filled from avatar_image by updateUserInfo, falling back to wechat_headimgurl and then null,
     * and from headimgurl by the login replies.
     */
    private String avatarImage = "";

    // 提示
    public String barMsg = "";
    /**
     * Paired with barMsg for the resident notification; both come from updateUserInfo, and
     * showNotificationGuide does nothing while barMsg is empty.
     */
    public String barButton = "";
    /**
     * Makes the u_show_notification event and showResidentNotification happen once per instance;
     * later refreshes only update the notification.
     */
    private boolean notificationShown = false;

    // 提现TIPS
    public String extractTips = "";

    /**
     * onResult is only ever called with true, once a code 1 reply has parsed as far as the
     * callback; errors, other codes and parse failures give no call.
     */
    public interface UserInfoCallback {
        public void onResult(boolean result);
    }

    /**
     * Posts the guide event after a successful refresh when showGuide is true; no result callback
     * is used.
     */
    public void updateUserInfo(final boolean showGuide) {
        updateUserInfo(null, showGuide);
    }

    public void updateUserInfo(final UserInfoCallback dataListener) {
        updateUserInfo(dataListener, false);
    }

    // 是否已登录成功
    public boolean userInfoLoaded = false;

    // 是否正在更新用户信息
    private boolean updatingUserInfo = false;

    // 是否已经获取到了用户信息
    public boolean infoLoaded = false;

    /**
     * Sends the current yid and, on code 1, copies the data and user_info objects into this
     * instance, syncs ad user info, saves the account, notifies listeners, calls back, refreshes
     * the notification and optionally posts BoxGuideMessage(3). Any exception stops the chain
     * where it happens with no callback, and fields already assigned keep their new values.
     */
    public void updateUserInfo(final UserInfoCallback dataListener, final boolean showGuide) {
        // Cleared only by the reply or error handler; nothing here checks it, so overlapping calls
        // each send a request.
        updatingUserInfo = true;
        HashMap<String, String> params = new HashMap<String, String>();
        String baseUrl = "https://api.example/behaviors/info";
        // getInstance().yid reads the same static yid as a plain reference would.
        params.put("yid", getInstance().yid);
        Logger2.log(TAG, "updateUserInfo yid=" + getInstance().yid);
        RetrofitHttpManager.post(baseUrl).params(params).execute(new TongdunCallBack() {

            @Override
            public void onSuccess(Object requestData) {
                handleResponse((String) requestData);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Logger2.log(TAG, "smsLogin onError e=" + e.getMessage());
                updatingUserInfo = false;
            }


            public void handleResponse(String result) {
                super.onSuccess(result);
                Logger2.log(TAG, "updateUserInfo onSuccess result=" + result);
                // Cleared before parsing so a parse exception cannot leave the flag set.
                updatingUserInfo = false;
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    if (1 == code) {

                        JSONObject data = json.getJSONObject("data");
                        // Missing keys take the given defaults, or empty, 0, false or NaN for
                        // optString, optInt, optBoolean and optDouble without one, so an absent
                        // value overwrites the earlier one instead of keeping it.
                        shareWebUrl = data.optString("share_web_url");
                        cashExchangeInfo = data.optString("cash_exchange_info","");
                        extractTips = data.optString("extract_tips","");
                        tipsDeltaTime = data.optInt("tips_delta_time", 0);
                        cashExchange = data.optBoolean("cash_exchange",false);
                        // Defaults 100000 and 500000 equal the field initialisers, so a reply
                        // without these keys restores the starting values.
                        goldCoinRate = data.optLong("gold_coin_rate",100000);
                        cashExchangeCoin = data.optLong("cash_exchange_coin",500000);
                        // getJSONObject and getString throw when user_info or its _id is absent,
                        // ending the update here with the data-level fields above already
                        // replaced.
                        JSONObject jsonObject = data.getJSONObject("user_info");
                        userId = jsonObject.getString("_id");
                        userName = jsonObject.optString("user_name", "");
                        unionId = jsonObject.optString("unionid", "");
                        tributeBucket = jsonObject.optString("tribute_bucket", "");
                        cashBalance = jsonObject.optDouble("cash_balance");
                        normalBalance = jsonObject.optDouble("normal_balance");
                        // If red_notify_info is missing, the counters keep their previous
                        // values and the update continues.
                        JSONObject notifyInfo=data.optJSONObject("red_notify_info");

                        if (notifyInfo != null) {
                            cgWaitCount=notifyInfo.optInt("cg_wait_count");
                            dailyWaitCount=notifyInfo.optInt("daily_wait_count");
                            myPageWaitCount=notifyInfo.optInt("my_page_wait_count");
                            smallWaitCount=notifyInfo.optInt("small_wait_count");
                            taskWaitCount=notifyInfo.optInt("task_wait_count");
                        }

                        canLuck = data.optInt("can_luck");
                        infoLoaded = true;
                        alipayAccount = jsonObject.optString("alipay_account", "");
                        wechatOpenId = jsonObject.optString("wechat_open_id", "");
                        idCard = jsonObject.optString("id_card", "");
                        realName = jsonObject.optString("real_name", "");
                        hasPassword = jsonObject.optBoolean("has_password", true);
                        goldCoinBalance = jsonObject.optLong("gold_coin_balance");
                        diamondBalance = jsonObject.optLong("diamond_balance");
                        vipCashTicket = jsonObject.optLong("vip_cash_ticket");
                        cashTicket = jsonObject.optLong("cash_ticket");
                        qq = jsonObject.optString("qq");
                        nickName = jsonObject.optString("nick_name");
                        avatarImage = jsonObject.optString("avatar_image");
                        riskStatus = jsonObject.optBoolean("risk_status", true);
                        wechatNickname = jsonObject.optString("wechat_nickname");
                        createTime = jsonObject.optString("create_time");
                        userLevel = jsonObject.optInt("level", 0);
                        levelUp = data.optInt("level_up",0);
                        String tempUrl= jsonObject.optString("wechat_headimgurl");
                        // Like red_notify_info, a missing level_info leaves advanceDesc,
                        // currentAdvance and levelDesc at their previous values.
                        JSONObject levelObj = data.optJSONObject("level_info");

                        if (levelObj != null) {
                            advanceDesc=levelObj.optString("advance_desc");
                            currentAdvance=levelObj.optDouble("current_advance");
                            levelDesc=levelObj.optString("level_desc");
                        }


                        // Falls back from nick_name to wechat_nickname and to null when both are
                        // blank; for example nick_name "" with wechat_nickname "abc" gives "abc".
                        if(StringUtils.isBlank(nickName)){
                            nickName=StringUtils.isNotBlank(wechatNickname)?wechatNickname:null;
                        }
                        if(StringUtils.isBlank(avatarImage)){
                            avatarImage=StringUtils.isNotBlank(tempUrl)?tempUrl:null;
                        }

                        // Read here from is_tourists and persisted below under
                        // key_user_account_is_tourists.
                        tourist = jsonObject.optBoolean("is_tourists", false);
                        gender = jsonObject.optString("gender");
                        birthDay = jsonObject.optString("birth_day");
                        readTimePlan = jsonObject.optString("readTimePlan");
                        extractCashUpperLimit = jsonObject.optDouble("extract_cash_upper_limit");
                        extractCashType = data.optString("extract_cash_type");
                        noviceExtractStatus = jsonObject.optString("novice_extract_status");
                        imageVerifyShow = data.optInt("image_verify_show");
                        userExceptionShow = data.optInt("user_exception_show");
                        touristsPopGold = data.optInt("tourists_pop_gold", 0);
                        // Seconds become milliseconds: tourists_pop_time 300 gives 300000, the
                        // field's initial value, and a missing key gives 0.
                        touristsPopTime = data.optInt("tourists_pop_time", 0) * 1000;

                        // Any value other than 1 turns the option off; a missing key counts as 1,
                        // so both stay on by default.
                        smallVideoRecommend = data.optInt("small_video_recommend", 1) == 1;
                        feedRecommend = data.optInt("feed_recommend", 1) == 1;
                        barMsg = data.optString("bar_msg");
                        barButton = data.optString("bar_button");

                        // Uses the userId, gender and createTime just parsed; inside, the ad
                        // manager call is skipped until HomeActivity.isAdInit is true.
                        syncAdUserInfo();
                        Logger2.log("updateUserInfo:--","nick_name=" + nickName+";birth_day="+birthDay+";gender="+gender
                        +";avatar_image="+avatarImage);
                        // yid is the static field and this reply does not change it, so this
                        // rewrites the stored user name and id from user_info.
                        saveAccount(yid, userName, userId);
                        PrefsUtils.putBoolean("file_user_account_data",
                                "key_user_account_is_tourists", tourist);

                        setAdCode(jsonObject.optString("type", ""));

                        // Info change only: listeners get updateAccountInfo, not
                        // accountStateChange.
                        notifyAccountChanged(false, true, true);

                        if (null != dataListener) {
                            dataListener.onResult(true);
                        }

                        showNotificationGuide();
                        if (showGuide) {
                            // 提醒新人引导
                            EventBus.getDefault().post(new BoxGuideMessage(3));
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Maps gender "male" to "1", "female" to "2" and anything else, including null, to "0", then
     * passes user_id, gender and create_time as one JSON string to the ad manager. Any exception
     * is swallowed, so a failure here never stops updateUserInfo.
     */
    private void syncAdUserInfo()
    {
        try {
            Logger2.log("bobge","gender="+gender);
            String gen = "0";
            if("male".equals(gender))
            {
                gen = "1";
            }else if("female".equals(gender))
            {
                gen = "2";
            }

            JSONObject userInfoJson = new JSONObject();
            userInfoJson.put("user_id",userId);
            userInfoJson.put("gender",gen);
            userInfoJson.put("create_time",createTime);
            if (HomeActivity.isAdInit){
                AdTool.getAdTool().getAdxManager().setUserInfo(AppContextHolder.getContext(), userInfoJson.toString(), "");
            }
        }catch (Exception e)
        {
        }
    }

    /**
     * Blanks the listed identity and balance fields in memory, drops the cookie, optionally
     * removes the stored account and queues a state-change notification. Fields not listed, such
     * as nickName, diamondBalance and the notify counters, keep their last values.
     */
    private void resetUserState(boolean clearAccount, int cashBefore, int cashHoldDays) {
        setYid("");
        userName = "";
        userId = "";
        cashBalance = 0.0;
        normalBalance = 0.0;
        goldCoinBalance = 0;
        avatarImage = "";
        alipayAccount = "";
        wechatOpenId = "";
        realName = "";
        hasPassword = true;
        extractCashType = "";
        qq = "";
        tourist = false;

        setAdCode("");

        // Needed after setYid, because setYid re-adds the cookie with the empty yid.
        CookieUtils.removeCookie("yid");

        if (clearAccount) {
            clearAccount();
        }

        // State change only; listeners do not get updateAccountInfo.
        notifyAccountChanged(true, false, true);
    }

    /**
     * b chooses whether the stored account is removed too; with false, a later restore from
     * preferences brings back the previous yid, user name and id.
     */
    public void logout(boolean b) {
        resetUserState(b, -1, -1);
    }

    public double getCashBalance() {
        return cashBalance;
    }

    public String getWechatOpenId() {
        return wechatOpenId;
    }

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    /**
     * Logs on each read, including the one setYid makes.
     */
    public String getYid() {
        Logger2.log(TAG,"getYID  yid="+yid);
        return yid;
    }
    /**
     * Updates the static field and the cookie together; saveAccount assigns yid without touching
     * the cookie.
     */
    public void setYid(String yid2){
        yid = yid2;
        CookieUtils.addCookie("yid", getYid());
        Logger2.log(TAG,"setYID  yid="+yid);
    }
    public long getGoldCoinBalance() {
        return goldCoinBalance;
    }

    public String getAvatarImage() {
        return avatarImage;
    }

    public String getGender() {
        return gender;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getNickName() {
        Logger2.log("updateUserInfo--4",nickName);
        return nickName;
    }

    /**
     * The add is queued on the main handler, so a listener added from another thread is missing
     * from notifications already queued ahead of it. Null is ignored and duplicates are kept, so
     * adding one listener twice gives two calls per notification.
     */
    public void addAccountListener(final AccountListener l){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    synchronized (accountListeners) {
                        accountListeners.add(l);
                    }
                }
            }
        });
    }

    /**
     * Also queued, so a notification already posted still reaches the listener; remove drops only
     * the first matching entry.
     */
    public void removeAccountListener(final AccountListener l){
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    synchronized (accountListeners) {
                        accountListeners.remove(l);
                    }
                }
            }
        });
    }

    /**
     * When both flags are set, each listener gets accountStateChange before updateAccountInfo. A
     * listener that adds or removes listeners from inside a callback only queues another post, so
     * the list does not change during this loop.
     */
    public void notifyAccountChanged(final boolean accountStateChanged,
                                          final boolean accountInfoChanged, final boolean immediate) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (accountListeners) {
                    for (AccountListener l: accountListeners) {
                        if (l != null) {
                            if (accountStateChanged) {
                                l.accountStateChange();
                            }

                            if (accountInfoChanged) {
                                l.updateAccountInfo();
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Exchanges the code for an account; on code 1 it sets yid and cookie, saves the nickname as
     * user name, reports registration, shows a toast, notifies a state change and runs
     * onLoginSuccess. Each reply is reported under wechat_login with its code, and each network
     * error with code -1; loginListener is not told either way.
     */
    public void loginWithWeChat(String code) {
        HashMap<String,String> params=new HashMap<>();
        params.put("wechat_code",code);
        RetrofitHttpManager.post("https://api.example/login/wechat_submit").params(params).execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object requestData) {
                handleResponse((String) requestData);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                HashMap<String,String> reportP = new HashMap<>();
                reportP.put("code","-1");
                reportP.put("msg",e.getMessage());
                BoxTrackerReporter.reportEvent("wechat_login",reportP);
                Logger2.log(TAG,"loginWithWeChat onError e="+e.getMessage());
            }

            public void handleResponse(String result) {
                super.onSuccess(result);

                Logger2.log(TAG,"loginWithWeChat onSuccess result="+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    HashMap<String,String> reportP = new HashMap<>();
                    reportP.put("code",""+code);
                    BoxTrackerReporter.reportEvent("wechat_login",reportP);
                    String msg = jsonObject.optString("message");
                    if (1 == code) {
                        JSONObject json = jsonObject.optJSONObject("data");
                        // A missing yid, user_id, nickname or headimgurl throws into the
                        // JSONException catch; one missing after yid leaves the new yid set but
                        // not saved.
                        String yid = json.getString("yid");
                        setYid(yid);
                        userId = json.getString("user_id");
                        nickName = json.getString("nickname");
                        avatarImage = json.getString("headimgurl");
                        // The nickname is saved in the user-name slot.
                        saveAccount(yid, nickName, userId);
                        EventReporter2.reportRegistration(AccountManager.getInstance().getUserId(),code);
                        Toast.makeText(BaseApplication.getContext(),"登录成功",Toast.LENGTH_SHORT).show();
                        notifyAccountChanged(true, false, true);
                        onLoginSuccess();

                        String bonus = json.optString("novice_cash");

                    } else {

                        EventReporter2.reportRegistration(AccountManager.getInstance().getUserId(),code);

                        // Code -6666 and empty messages show no toast; other failures show the
                        // server's message.
                        if(-6666!=code&&!TextUtils.isEmpty(msg)){
                            Toast.makeText(AppContextHolder.getContext(),msg,Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Marks auto-login as attempted before sending, so tryAutoLogin will not start autoLogin even
     * if this request fails. On code 1 it flags the user as a tourist, saves a changed yid, runs
     * onLoginSuccess, notifies listeners and reports to loginListener, the field last set by
     * autoLogin.
     */
    public void loginAsTourists() {
        autoLoginAttempted=true;
        RetrofitHttpManager.post("https://api.example/login/tourists_submit").execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object requestData) {
                handleResponse((String) requestData);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Logger2.log(TAG,"touristsLogin onError e="+e.getMessage());
            }

            public void handleResponse(String result) {
                super.onSuccess(result);
                try {

                    Logger2.log(TAG,"touristsLogin onSuccess result="+result);
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("code");
                    String msg = json.getString("message");
                    if (1 == code) {
                        String yid = json.getJSONObject("data").getString("yid");
                        AccountManager.userName = json.getJSONObject("data").getString("user_name");
                        AccountManager.userId = json.getJSONObject("data").getString("user_id");
                        // Set directly; the updateUserInfo started by onLoginSuccess later
                        // replaces it with is_tourists from the info reply.
                        tourist = true;

                        if (!TextUtils.equals(AccountManager.yid, yid)) {
                            setYid(yid);
                            saveAccount(yid, userName, userId);
                        }

                        onLoginSuccess();
                        notifyAccountChanged(true, false, true);

                        if (null != loginListener) {
                                loginListener.onLoginSuccess(msg);
                            }
                    } else {

                        if (null != loginListener) {
                            loginListener.onLoginFailed(code, msg);
                        }
                        Logger2.log("touristsLogin failed", msg);
                    }

                } catch (Exception e) {
                    Logger2.log("touristsLogin failed", e.getMessage());
                }
            }
        });

    }

    public String qq = "";



    /**
     * updateUserInfo sets unionId and wechatNickname; bindWeChatForTourists sets wechatUnionId and
     * wechatNickname from the user_tmp object.
     */
    public String unionId, wechatUnionId,wechatNickname;
    private String nickName;
    private String gender;
    private String birthDay;
    /**
     * Filled only by the code 8888 branch of bindWeChatForTourists, from the user_tmp object, kept
     * apart from the main profile fields.
     */
    public String touristNickName;
    public String touristHeadImgUrl;
    public double touristCashBalance;
    public long touristGoldCoinBalance;
    public String phoneNumber;

    /**
     * Binds a code to the current tourist. Code 1 switches to the returned account much as
     * loginWithWeChat does; code 8888 reads the account from data.user and the earlier tourist's
     * data from data.user_tmp; other codes toast the message unless it is -6666 or empty. Every
     * reply is reported to BoxTrackerReporter and EventReporter2 with its code before branching.
     */
    public void bindWeChatForTourists(String code) {
        HashMap<String,String> params=new HashMap<>();
        params.put("wechat_code",code);
        RetrofitHttpManager.post("https://api.example/login/tourists_bind_wechat").params(params).execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object requestData) {
                handleResponse((String) requestData);
            }
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                HashMap<String,String> reportP = new HashMap<>();
                reportP.put("code","-1");
                reportP.put("msg",e.getMessage());
                BoxTrackerReporter.reportEvent("tourists_bind_wechat",reportP);
                Logger2.log(TAG,"loginWithWechatByTourists onError e="+e.getMessage());
                Toast.makeText(AppContextHolder.getContext(), appContext.getString(R.string.error_unknown), Toast.LENGTH_LONG).show();
            }

            public void handleResponse(String result) {
                super.onSuccess(result);
                Logger2.log(TAG,"loginWithWechatByTourists onSuccess result="+result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    HashMap<String,String> reportP = new HashMap<>();
                    reportP.put("code",""+code);
                    BoxTrackerReporter.reportEvent("tourists_bind_wechat",reportP);
                    // Reports with the user id held before this reply is applied, since the fields
                    // change only in the branches below.
                    EventReporter2.reportRegistration(AccountManager.getInstance().getUserId(),code);

                    String msg = jsonObject.optString("message");
                    if (1 == code) {

                        JSONObject json = jsonObject.optJSONObject("data");
                        String yid = json.getString("yid");
                        setYid(yid);
                        userId = json.getString("user_id");
                        nickName = json.optString("nickname");
                        avatarImage = json.optString("headimgurl");
                        json.optString("bind_phone");
                        saveAccount(yid, nickName, userId);

                        String answerDesc = json.optString("answer_desc");
                        String answerUrl = json.optString("answer_url");
                        Toast.makeText(AppContextHolder.getContext(),"登录成功",Toast.LENGTH_SHORT).show();
                        onLoginSuccess();

                        String bonus = json.optString("novice_cash");


                    } else if (8888 == code) {
                        Logger2.log("loginWithWechatByTourists","code ");
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        JSONObject jsonObject1=dataJson.optJSONObject("user");

                        String yid = jsonObject1.optString("yid");

                        setYid(yid);
                        // This branch reads _id and nick_name, where the code 1 branch reads
                        // user_id and nickname.
                        userId =jsonObject1.optString("_id");
                        nickName = jsonObject1.optString("nick_name");
                        avatarImage = jsonObject1.optString("headimgurl");
                        jsonObject1.optString("bind_phone");

                        JSONObject tempUser=dataJson.optJSONObject("user_tmp");
                        if(tempUser!=null){
                            touristCashBalance=tempUser.optDouble("cash_balance");
                            // normal_balance goes into the main normalBalance field, while cash
                            // and gold go into the tourist-only fields.
                            normalBalance=tempUser.optDouble("normal_balance");
                            touristGoldCoinBalance=tempUser.optLong("gold_coin_balance");
                            touristHeadImgUrl=tempUser.optString("headimgurl");
                            String tempAvatar=tempUser.optString("wechat_headimgurl");
                            // Avatar falls back from headimgurl to wechat_headimgurl, then null.
                            if(StringUtils.isBlank(touristHeadImgUrl)){
                                touristHeadImgUrl=StringUtils.isNotBlank(tempAvatar)?tempAvatar:null;
                            }
                            touristNickName=tempUser.optString("nick_name");
                            wechatNickname=tempUser.optString("wechat_nickname");
                            if(StringUtils.isBlank(touristNickName)){
                                touristNickName=StringUtils.isNotBlank(wechatNickname)?wechatNickname:null;
                            }
                            phoneNumber= tempUser.optString("phone_number");
                            // Third fallback: with both nicknames blank the phone number is used
                            // as the name, and it may itself be empty.
                            if(StringUtils.isBlank(touristNickName))
                            {
                                touristNickName=phoneNumber;
                            }
                            wechatUnionId=tempUser.optString("wechat_unionid");
                        }

                        saveAccount(yid, nickName, userId);

                        TextUtils.isEmpty(getInstance().touristNickName);
                        Toast.makeText(AppContextHolder.getContext(),msg,Toast.LENGTH_LONG).show();
                        // Unlike the code 1 branch, this one notifies listeners of a state change
                        // before onLoginSuccess.
                        notifyAccountChanged(true, false, true);
                        onLoginSuccess();

                    }else{
                        if(-6666!=code&&!TextUtils.isEmpty(msg)){
                            Toast.makeText(AppContextHolder.getContext(),msg,Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    Logger2.log("WxLogin OnFailed2",e.getMessage());
                }

            }
        });
    }

    // 通知栏提示：首次显示时上报事件，之后只更新内容
    private void showNotificationGuide() {
        // Without a current activity it returns before touching notificationShown, so a later
        // refresh can still make the first display.
        Activity activity = ActivityTracker.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        Logger2.log(TAG, PermissionHelper.isNotificationEnabled(activity) + "    " + RemoteConfig.notificationSwitch);
        // Only shown with notifications permitted and the remote switch non-zero.
        if (PermissionHelper.isNotificationEnabled(activity) && RemoteConfig.notificationSwitch != 0) {
            if (TextUtils.isEmpty(getInstance().barMsg)) {
                return;
            }
            Logger2.log(TAG, getInstance().barMsg + "    " + getInstance().barButton);
            if (notificationShown) {
                ResidentNotification.updateResidentNotification(getInstance().barMsg, getInstance().barButton);
            } else {
                notificationShown = true;
                BoxTrackerReporter.reportEvent("u_show_notification", null);
                ResidentNotification.showResidentNotification(activity, getInstance().barMsg, getInstance().barButton);
            }
        }
    }


    public long cashExchangeCoin = 500000;
    public long goldCoinRate = 100000;
    public boolean cashExchange = false;
    public int imageVerifyShow;
    public int userExceptionShow;
    public int cgWaitCount;
    public int dailyWaitCount;
    public int myPageWaitCount;
    public int smallWaitCount;
    public int taskWaitCount;
    public int canLuck;
    public int levelUp;
    public String levelDesc;
    public double currentAdvance;
    public String advanceDesc;
    public boolean riskStatus;
    public int tipsDeltaTime;
    public String readTimePlan = "-1";
    public boolean feedRecommend = true;
    public boolean smallVideoRecommend = true;
    private double extractCashUpperLimit;
    private long diamondBalance = 0;
    private long goldCoinBalance = 0;

    private static String adCode = "";

    private  static  boolean hasPassword = true;

    private long cashTicket = 0; // 现金券
    private long vipCashTicket = 0; // VIP专享现金券

    private  static  double cashBalance = 0; // 真现金

    private  static  double normalBalance = 0; // 余额

    private  static  String alipayAccount = "";
    private  static  String wechatOpenId = "";
    private  static  String realName = "";
    private String idCard;
    private String shareWebUrl = "";
    public String cashExchangeInfo = "";

    private String tributeBucket = ""; // 进贡桶名称
    public  String  extractCashType; // 转换方式
    public  String  noviceExtractStatus; // 新手提现状态
    public  static  int  userLevel = 0; // 等级

    /**
     * These initial values stand only until updateUserInfo, which replaces them with
     * tourists_pop_gold and tourists_pop_time, or 0 when either is absent.
     */
    public  static  int  touristsPopGold = 30000; // 游客金币阈值
    public  static  int  touristsPopTime = 300000; // 游客金币后提示时间延迟，单位:毫秒(ms)

    public  static  double extractCashRate = 0.0d ;
    private boolean tourist = false;

}
