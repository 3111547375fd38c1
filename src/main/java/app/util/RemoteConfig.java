/*
 * Holds app-wide settings in public static fields that start with defaults and are overwritten by
 * two POST calls. requestConfig fills general settings and URLs, and requestBehaviorConfig fills
 * display and feature flags and then hands back the share video address. Each response is applied
 * only when its code is 1, and parsing exceptions are swallowed. Request errors leave the fields
 * unchanged. Readers elsewhere see whatever values were last written, because neither call blocks
 * until its response arrives.
 */
package app.util;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteConfig {

    private static final String logTag = RemoteConfig.class.getSimpleName();

    /**
     * Unlike most fields, appVersion and updateMode keep their current value when the response
     * lacks the key, because their optString calls pass it as the fallback.
     */
    public static String appVersion = "1.0";
    public static String updateMode = "no_need";
    /**
     * The URL defaults here last only until a successful config response: optString without a
     * fallback writes an empty string when the key is missing.
     */
    public static String userAgreementUrl="http://static.example/music_h5/dev/index.html#/useragreement?package_name=com.example.quiz";
    public static String placeholderText = "";

    public static int pollIntervalMs = 500;
    public static String privacyPolicyUrl = "http://static.example/music_h5/dev/index.html#/privacypolicy?package_name=com.example.quiz";
    /**
     * canForceClose, needLevel, needAmount, luckyDrawPop, luckyDrawFlag2, hideCgTaskFlag and
     * reviewingFlag have no initializer and read 0 until a response sets them.
     */
    public static int canForceClose;
    public static String endText="";
    public static String howToPlayUrl="http://static.example/music_h5/dev/index.html#/play?package_name=com.example.quiz";
    public static String cancelAccountUrl="http://static.example/music_h5/dev/index.html#/is_log_out?package_name=com.example.quiz";

    /**
     * Defaults to 5, and the response read also uses 5 as its fallback, so a missing first_task
     * key keeps 5.
     */
    public static int firstTaskCount=5;
    public static String guideNewsImg="";

    public static String luckyRuleUrl = "http://static.example/music_h5/test/index.html#/rotary_table";
    public static String kedaUrl = "";

    public static int rewardToastFlag=0;

    public static int uiFlag=0;

    public static String shareVideoUrl="http://video.example/video_app/share_video/index.html?package_name=com.example.quiz";

    public static String mainIndexUrl = "http://files.example/music_h5/test/index.html#/main_index?version_name=";
    public static boolean luckyPhone = false;
    public static int     luckyPhone2=0;
    public static String luckyPhoneIcon;

    public static int needLevel;
    public static int needAmount;
    public static int luckyDrawPop;

    public static int zbTaskFlag=0;

    public static int uiWindowFlag=0;
    public static int luckyDrawFlag2;
    public static int uiWindowFlag2=0;

    /**
     * Starts as d, but a behavior response without like_music_rule sets it to an empty string
     * because no fallback is passed; continuousFlag instead falls back to d.
     */
    public static String likeMusicRule="d";
    /**
     * Starts at 1, yet a successful behavior response without reco_switch sets it to 0.
     */
    public static int recoSwitch=1;
    public static int friendsAb=0;
    public static int friendsLotteryForbid=1;

    public static int statusBarFlag=0;
    public static String continuousFlag="d";
    public static int hideCgTaskFlag;
    public static int dlTaskFlag=0;
    public static int pkFlag=0;
    public static int dayInFlag=0;
    public static int newGuideFlag=0;
    public static int scrollMsgFlag=0;
    public static int scrollMsgFlag2=0;
    public static int scrollMsgShowFlag=0;
    // Hides the answer page's barrage when nonzero (read with scrollMsgShowFlag by AnswerFragment).
    public static int scrollBarrageHideFlag=0;
    // Nonzero lets the resident notification bar show (AccountManager.showNotificationGuide).
    public static int notificationSwitch=0;

    /**
     * reviewingFlag comes from the reviewing key of config_data; reviewingSplashAd and bannerAd
     * read false until a response sets them.
     */
    public static int reviewingFlag;
    public static boolean reviewingSplashAd;
    public static boolean bannerAd;

    public static String helpCenterUrl="http://static.example/music_h5/test/index.html#/help_center?sdhzinfo=%7B%22downloadTag%22%3A+-1%2C+%22schemeSupport%22%3A+true%7D&back_page=1&version_name=1.0.9.9&platform=android&yid=10000001_1000000001&uid=10000001&timestamp=89381&package_name=com.example.trivia&channel_name=t-guangdiantong-1";

    public static String dividendsUserUrl="";
    public static String dividendsExtractUrl="";
    public static int dividendsFlag=0;
    public static int    delGoldFlag=0;
    public static int reviewExtract = 0;


    /**
     * The raw answer_conf array from config_data; it is null until set and goes back to null if a
     * later response omits it.
     */
    public static JSONArray answerConf;

    private static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Observers are added and removed under a lock on the list itself.
     */
    private static final List<ConfigObserver> listeners = new ArrayList<>();

    /**
     * Callback for requestBehaviorConfig; it receives the share video address that was just
     * stored.
     */
    public interface ConfigCallback{
        void onResult(String shareVideoUrl);
    }


    public static void requestConfig() {

        // The method returns at once, and the fields change later, when the callback runs.
        RetrofitHttpManager.post("http://api.example/config")
                .execute(new TongdunCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        handleConfigResponse((String) response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    public void handleConfigResponse(String rs) {
                        // The superclass's onSuccess receives the raw text before it is parsed
                        // here.
                        super.onSuccess(rs);
                        try {
                            Logger2.log(logTag,"requestConfig="+rs);
                            JSONObject jsObj = new JSONObject(rs);
                            int code = jsObj.optInt("code");
                            // If data is missing, the next line throws and the catch drops the
                            // whole response, whatever its code.
                            JSONObject data = jsObj.optJSONObject("data");
                            JSONObject config = data.optJSONObject("config_data");
                            if (code == 1) {
                                // If config_data is missing, these three data fields are already
                                // written when the first config read throws, and the rest are
                                // skipped.
                                firstTaskCount=data.optInt("first_task",5);
                                guideNewsImg=data.optString("guide_news_img");
                                dlTaskFlag = data.optInt("dl_task_flag",0);
                                userAgreementUrl=config.optString("user_agreement");
                                privacyPolicyUrl = config.optString("user_privacy_url");
                                howToPlayUrl=config.optString("how_to_play");
                                cancelAccountUrl=config.optString("user_cancel_url");
                                luckyRuleUrl = config.optString("lucky_rule_url");
                                kedaUrl = config.optString("keda_url");
                                // optInt and optBoolean without a fallback write 0 or false for a
                                // missing key.
                                reviewingFlag = config.optInt("reviewing");
                                luckyDrawPop = data.optInt("lucky_draw_pop");
                                zbTaskFlag = data.optInt("zb_task_flag",0);
                                luckyDrawFlag2 = data.optInt("lucky_draw_flag_II");
                                hideCgTaskFlag=data.optInt("hide_cg_task_flag");
                                reviewingSplashAd=config.optBoolean("reviewing_splash_ad");
                                friendsLotteryForbid = config.optInt("friends_lottery_forbid", 1);
                                friendsAb = config.optInt("friends_ab",0);
                                answerConf = config.optJSONArray("answer_conf");
                                continuousFlag=config.optString("continuous_flag","d");
                                pkFlag=config.optInt("pk_flag",0);
                                helpCenterUrl = config.optString("help_center_url");
                                delGoldFlag = config.optInt("del_gold_flag",0);
                                reviewExtract = config.optInt("review_extract",0);
                                appVersion = config.optString("app_version", appVersion);
                                updateMode = config.optString("update_mode", updateMode);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    public static void requestBehaviorConfig(ConfigCallback callback){
        RetrofitHttpManager.post("http://api.example/behaviors/config")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        handleBehaviorResponse((String)response);
                    }

                    // Errors are ignored: the fields keep their values and the callback is not
                    // called.
                    @Override
                    public void onError(ApiException e) {

                    }

                    public void handleBehaviorResponse(String rs){
                        Logger2.log("devlog","/behaviors/config "+rs);
                        try {
                            JSONObject jsObj = new JSONObject(rs);
                            int code = jsObj.optInt("code");
                            JSONObject data=jsObj.optJSONObject("data");
                            // data is dereferenced only inside this branch, so a response with
                            // code 1 and no data throws on the first read and assigns nothing.
                            if (code == 1) {
                                endText=data.optString("end_text");
                                shareVideoUrl=data.optString("share_video_url");
                                rewardToastFlag = data.optInt("reward_toast_flag");
                                canForceClose = data.optInt("can_force_close");
                                recoSwitch = data.optInt("reco_switch");
                                uiFlag = data.optInt("ui_flag");
                                needLevel = data.optInt("need_level");
                                needAmount = data.optInt("need_amount");
                                bannerAd=data.optBoolean("banner_ad");
                                luckyPhone = data.optBoolean("lucky_phone",false);
                                luckyPhone2= data.optInt("lucky_phone2");
                                luckyPhoneIcon = data.optString("lucky_phone_icon");
                                uiWindowFlag= data.optInt("ui_window_flag",0);
                                uiWindowFlag2= data.optInt("ui_window_flag2",0);
                                likeMusicRule = data.optString("like_music_rule");
                                statusBarFlag = data.optInt("status_bar_flag");
                                dayInFlag=data.optInt("day_in_flag",0);
                                newGuideFlag=data.optInt("new_guide_flag",0);
                                scrollMsgFlag=data.optInt("scroll_msg_flag",0);
                                scrollMsgFlag2=data.optInt("scroll_msg_flag2",0);
                                scrollMsgShowFlag=data.optInt("scroll_msg_show_flag",0);
                                scrollBarrageHideFlag=data.optInt("scroll_barrage_hide_flag",0);
                                notificationSwitch=data.optInt("notification_switch",0);
                                dividendsExtractUrl=data.optString("dividends_extract_url");
                                dividendsUserUrl=data.optString("dividends_user_url");
                                dividendsFlag = data.optInt("dividends_flag",0);
                                // Runs after every field above is assigned, so the callback can
                                // read them; an exception thrown by the callback is swallowed by
                                // the catch below.
                                if(callback != null)callback.onResult(shareVideoUrl);
                            }
                        }catch (Exception e){
                        }
                    }

                });
    }

    /**
     * The same observer can be added twice; removeListener deletes one occurrence per call.
     */
    public static void addListener(ConfigObserver listener){
        synchronized (listeners){
            listeners.add(listener);
        }
    }

    public static void removeListener(ConfigObserver listener){
        synchronized (listeners){
            listeners.remove(listener);
        }
    }

}
