/*
 * Builds a flat record of one loaded ad from objects returned by several ad SDKs, with one static
 * parse overload per SDK ad type. Each overload creates the record with a fresh UUID and stamps a
 * fixed source tag and scene number. It then follows a chain of declared fields, made accessible
 * by reflection, down to either a JSONObject (handed to parseGDTInfo or parseSSPInfo) or an inner
 * object (handed to parseTTInfo); these copy title, package, app name, link, images, video and
 * duration through the setters. Every reflective failure is caught and logged, so a parse always
 * returns a record, possibly holding only the fixed tags and the values read from the SDK's public
 * methods. toString renders a JSON subset that each overload writes to its debug log.
 */
package com.lannevel.union.sdk.model;

import android.text.TextUtils;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo2.ExpressRewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mutable holder whose setters do no checking. Every parse overload returns a new instance, so
 * nothing is shared between two parses of the same SDK object.
 */
public class AdInfo {
    private long slotId;                            //ad slot id
    private String source;                          //ad source name
    private String appId;                           //app id
    private String unitId;                          //ad unit id
    private String uuid;                            //ad uuid
    /**
     * Most string fields from here on start as empty strings rather than null, so a parse whose
     * reflection fails still leaves them empty. source, appId, unitId, uuid and appCategory have
     * no initializer and start as null.
     */
    private String origin = "";                     //ad response sub source
    private String appInfo = "";                    //app info
    private String webInfo = "";                    //web info
    private String packageName = "";                //app package name
    private String appName = "";                    //app name
    private String link = "";                       //ad url link
    private String title = "";                      //ad title
    private String video = "";                      //ad video url
    private String demoUrl = "";                    //ad demo url
    /**
     * Not written by any parse overload and not included in toString; it is only moved through its
     * accessors.
     */
    private int mode;
    private boolean isApp;                          //is app or not
    private String imageUrl = "";                     //ad image url links
    private int req_count = 1;                        //ad request count, 默认为一次
    private double duration;                           //ad video duration
    private int scene;                              //ad scene
    private int ecpm;                               //ad ecpm price
    private String ecpmLevel = "";                    //ad ecpm price level
    private int cpm;                                //ad cpm price
    private int type;                               //ad type
    private float expressViewWidth;                 //express view width
    private float expressViewHeight;                //express view height
    private String dsp = "";                          //ad dsp
    /**
     * Kept as text with a default of "0", not as a number, and only moved through its accessors.
     */
    private String wf_switch = "0";
    private String cache_time = "0";
    private String wf_sort = "-1";                //排序id
    private long valid_time;             //有效时间
    private int rty_cn;                  //重试次数
    private long rep_time;               //耗时时间
    private boolean is_force;            //是否强制输出
    private String is_fs = "0";                       //是否插全屏
    /**
     * Unlike most string fields this has no initializer. It stays null unless the GDT JSON parser
     * or the Kuaishou reward overload sets it, or a caller does.
     */
    private String appCategory;                    //广告应用分类
    private int template;      //展示样式

    /**
     * Leaves slotId at 0 and unitId and uuid null; only the two-argument constructor generates a
     * uuid.
     */
    public AdInfo() {
    }

    /**
     * Every parse overload goes through this constructor, so each parsed record gets its own
     * random UUID, even when the same ad object is parsed twice.
     */
    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Unlike the other overloads, this one takes the scene from the caller. The interaction type
     * is read from the public API before any reflection, so type and isApp are kept even if the
     * lookup below fails. isApp is true only when the interaction type equals 4.
     */
    public static AdInfo parse(long slotId, String unitId, int scene, TTNativeExpressAd ttNativeExpressAd) {
        AdInfo adInfo = new AdInfo(slotId, unitId);

        adInfo.setSource("tt");
        adInfo.setScene(scene);

        if (ttNativeExpressAd != null) {
            int interactionType = ttNativeExpressAd.getInteractionType();
            adInfo.setType(interactionType);
            adInfo.setApp(interactionType == 4);

            try {
                // getDeclaredField sees only fields declared on the exact class. The lookup is
                // therefore tried on the runtime class, then its superclass, then the next
                // superclass, and each miss is logged before the next level is tried.
                Field field = null;

                // field "c" may be declared on the class itself or on one of its two superclasses
                try {
                    field = ttNativeExpressAd.getClass().getDeclaredField("c");
                    field.setAccessible(true);
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "catch e: ");
                    try {
                        field = ttNativeExpressAd.getClass().getSuperclass().getDeclaredField("c");
                        field.setAccessible(true);
                    } catch (Exception ee) {
                        BLogger.e("UAD_LOG", "catch ee: ");
                        try {
                            field = ttNativeExpressAd.getClass().getSuperclass().getSuperclass().getDeclaredField("c");
                            field.setAccessible(true);
                        } catch (Exception eee) {
                            BLogger.e("UAD_LOG", "catch eee: ");
                        }
                    }
                }

                // The object read here goes to parseTTInfo, which can throw on any absent inner
                // field. That throw is caught below together with lookup failures, and the record
                // keeps whatever parseTTInfo had already set.
                Object obj = field.get(ttNativeExpressAd);

                parseTTInfo(obj, adInfo);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取头条模版广告信息错误: ");
                e.printStackTrace();
            }
        }

        // toString includes only a subset of fields, so ecpm, type and scene do not appear in this
        // log line.
        BLogger.d("UAD_LOG", "反射获取头条模版广告信息: " + adInfo.toString());

        return adInfo;
    }

    /**
     * Scene is fixed at 3 here, the same number the video overloads use. No ecpm is read for this
     * type. type and isApp come only from parseGDTInfo, and isApp is set only when the JSON has an
     * ext object.
     */
    public static AdInfo parse(long slotId, String unitId, UnifiedInterstitialAD unifiedInterstitialAD) {
        AdInfo adInfo = new AdInfo(slotId, unitId);

        adInfo.setSource("gdt");
        adInfo.setScene(3);

        if (unifiedInterstitialAD != null) {
            // Follows a fixed chain of declared fields, a then a then c then k, and finally E on
            // the superclass of the last object. The final value is cast to JSONObject. A missing
            // field at any step, or a value of another type, throws and lands in the catch.
            try {
                Field field = unifiedInterstitialAD.getClass().getDeclaredField("a");
                field.setAccessible(true);

                Object objA = field.get(unifiedInterstitialAD);

                field = objA.getClass().getDeclaredField("a");
                field.setAccessible(true);

                Object objB = field.get(objA);

                field = objB.getClass().getDeclaredField("c");
                field.setAccessible(true);

                Object objC = field.get(objB);

                field = objC.getClass().getDeclaredField("k");
                field.setAccessible(true);

                Object objD = field.get(objC);

                // getSuperclass is needed because E is declared one level above the runtime class
                // of objD, where getDeclaredField would not see it.
                field = objD.getClass().getSuperclass().getDeclaredField("E");
                field.setAccessible(true);

                JSONObject jsonObject = (JSONObject) field.get(objD);

                parseGDTInfo(jsonObject, adInfo);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取广点通全屏视频广告信息错误: ");
                e.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取广点通全屏视频广告信息: " + adInfo.toString());

        return adInfo;
    }

    /**
     * Scene 0 is shared with the GDT and Baidu feed overloads.
     */
    public static AdInfo parse(long slotId, String unitId, TTFeedAd ttFeedAd) {
        AdInfo adInfo = new AdInfo(slotId, unitId);

        adInfo.setSource("tt");
        adInfo.setScene(0);

        if (ttFeedAd != null) {
            int interactionType = ttFeedAd.getInteractionType();
            adInfo.setType(interactionType);
            adInfo.setApp(interactionType == 4);

            try {
                // The class that declares h is two levels up when the runtime class has the name
                // compared below, and one level up otherwise. The field is still read from
                // ttFeedAd itself, because a field declared on a superclass belongs to the
                // instance.
                Class cls = ttFeedAd.getClass();

                if (cls.getName().equals("com.bytedance.sdk.openadsdk.component.a.b")) {
                    cls = cls.getSuperclass().getSuperclass();
                } else {
                    cls = cls.getSuperclass();
                }

                Field field = cls.getDeclaredField("h");
                field.setAccessible(true);

                Object obj = field.get(ttFeedAd);

                parseTTInfo(obj, adInfo);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取头条自渲染信息流广告信息错误: ");
                e.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取头条自渲染信息流广告信息: " + adInfo.toString());

        return adInfo;
    }

    /**
     * Scene 0 with source "gdt". The JSON is reached through fields f, then a, then a, and the
     * last of these is cast to JSONObject.
     */
    public static AdInfo parse(long slotId, String unitId, NativeExpressADView nativeExpressADView) {
        AdInfo adInfo = new AdInfo(slotId, unitId);

        adInfo.setSource("gdt");
        adInfo.setScene(0);

        if (nativeExpressADView != null) {
            try {
                Field field = nativeExpressADView.getClass().getDeclaredField("f");
                field.setAccessible(true);

                Object objA = field.get(nativeExpressADView);

                field = objA.getClass().getDeclaredField("a");
                field.setAccessible(true);

                Object objB = field.get(objA);

                field = objB.getClass().getDeclaredField("a");
                field.setAccessible(true);

                JSONObject jsonObject = (JSONObject) field.get(objB);

                parseGDTInfo(jsonObject, adInfo);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取广点通模板信息流广告信息错误: ");
                e.printStackTrace();
            }

            // These three public getters run after the try block, so they apply even when
            // reflection failed. The type from getAdPatternType replaces the real_adtype value
            // that parseGDTInfo may have set.
            adInfo.setType(nativeExpressADView.getBoundData().getAdPatternType());
            adInfo.setEcpm(nativeExpressADView.getBoundData().getECPM());
            adInfo.setEcpmLevel(nativeExpressADView.getBoundData().getECPMLevel());
        }

        BLogger.d("UAD_LOG", "反射获取广点通模板信息流广告信息: " + adInfo.toString());

        return adInfo;
    }

    /**
     * Reaches the JSON through fields a, then c, then R; the last must be a JSONObject.
     */
    public static AdInfo parse(long slotId, String unitId, NativeUnifiedADData nativeUnifiedADData) {
        AdInfo adInfo = new AdInfo(slotId, unitId);

        adInfo.setSource("gdt");
        adInfo.setScene(0);

        if (nativeUnifiedADData != null) {
            try {
                Field field = nativeUnifiedADData.getClass().getDeclaredField("a");
                field.setAccessible(true);

                Object objA = field.get(nativeUnifiedADData);

                field = objA.getClass().getDeclaredField("c");
                field.setAccessible(true);

                Object objB = field.get(objA);

                field = objB.getClass().getDeclaredField("R");
                field.setAccessible(true);

                JSONObject jsonObject = (JSONObject) field.get(objB);

                parseGDTInfo(jsonObject, adInfo);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取广点通信息流广告信息错误: ");
                e.printStackTrace();
            }

            // Public-API values are applied last and override isApp and type taken from the JSON.
            // For example, a JSON with an empty pkg_name sets isApp to false, and isAppAd can then
            // turn it back to true.
            adInfo.setApp(nativeUnifiedADData.isAppAd());
            adInfo.setType(nativeUnifiedADData.getAdPatternType());
            adInfo.setEcpm(nativeUnifiedADData.getECPM());
            adInfo.setEcpmLevel(nativeUnifiedADData.getECPMLevel());
        }

        BLogger.d("UAD_LOG", "反射获取广点通信息流广告信息: " + adInfo.toString());

        return adInfo;
    }

    /**
     * Scene 2 is shared with the GDT splash overload.
     */
    public static AdInfo parse(long slotId, String unitId, TTSplashAd ttSplashAd) {
        AdInfo adInfo = new AdInfo(slotId, unitId);

        adInfo.setSource("tt");
        adInfo.setScene(2);

        if (ttSplashAd != null) {
            int interactionType = ttSplashAd.getInteractionType();
            adInfo.setType(interactionType);
            adInfo.setApp(interactionType == 4);

            try {
                Class cls = ttSplashAd.getClass();

                // Field e is looked up on the runtime class only, with no superclass fallback, so
                // a class layout that moves it makes the whole reflective step fail.
                Field field = cls.getDeclaredField("e");
                field.setAccessible(true);

                Object obj = field.get(ttSplashAd);

                parseTTInfo(obj, adInfo);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取头条开屏广告信息错误: ");
                e.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取头条开屏广告信息: " + adInfo.toString());

        return adInfo;
    }

    /**
     * Same shape as the reward-video overload: the interaction type comes first, then field b on
     * the runtime class is passed to parseTTInfo.
     */
    public static AdInfo parse(long slotId, String unitId, TTFullScreenVideoAd ttFullScreenVideoAd) {
        AdInfo adInfo = new AdInfo(slotId, unitId);

        adInfo.setSource("tt");
        adInfo.setScene(3);

        if (ttFullScreenVideoAd != null) {
            int interactionType = ttFullScreenVideoAd.getInteractionType();
            adInfo.setType(interactionType);
            adInfo.setApp(interactionType == 4);

            try {
                Class cls = ttFullScreenVideoAd.getClass();

                // Field b is looked up on the runtime class only.
                Field field = cls.getDeclaredField("b");
                field.setAccessible(true);

                Object obj = field.get(ttFullScreenVideoAd);

                parseTTInfo(obj, adInfo);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取头条全屏视频广告信息错误: ");
                e.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取头条全屏视频广告信息: " + adInfo.toString());

        return adInfo;
    }

    /**
     * Scene 3, as for the full-screen and interstitial overloads. type and isApp come from the
     * interaction type before reflection starts.
     */
    public static AdInfo parse(long slotId, String unitId, TTRewardVideoAd ttRewardVideoAd) {
        AdInfo adInfo = new AdInfo(slotId, unitId);

        adInfo.setSource("tt");
        adInfo.setScene(3);

        if (ttRewardVideoAd != null) {
            int interactionType = ttRewardVideoAd.getInteractionType();
            adInfo.setType(interactionType);
            adInfo.setApp(interactionType == 4);

            try {
                Class cls = ttRewardVideoAd.getClass();

                Field field = cls.getDeclaredField("b");
                field.setAccessible(true);

                Object obj = field.get(ttRewardVideoAd);

                parseTTInfo(obj, adInfo);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取头条激励视频广告信息错误: ");
                e.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取头条激励视频广告信息: " + adInfo.toString());

        return adInfo;
    }

    /**
     * Unlike most overloads, the error log here includes the exception message.
     */
    public static AdInfo parse(long slotId, String unitId, RewardVideoAD rewardVideoAD) {
        AdInfo adInfo = new AdInfo(slotId, unitId);

        adInfo.setSource("gdt");
        adInfo.setScene(3);

        if (rewardVideoAD != null) {
            try {
                // The chain is c, then a, then g, and finally E declared one superclass above
                // objC.
                Field field = rewardVideoAD.getClass().getDeclaredField("c");
                field.setAccessible(true);

                Object objA = field.get(rewardVideoAD);

                field = objA.getClass().getDeclaredField("a");
                field.setAccessible(true);

                Object objB = field.get(objA);

                field = objB.getClass().getDeclaredField("g");
                field.setAccessible(true);

                Object objC = field.get(objB);

                field = objC.getClass().getSuperclass().getDeclaredField("E");
                field.setAccessible(true);

                JSONObject jsonObject = (JSONObject) field.get(objC);

                parseGDTInfo(jsonObject, adInfo);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取广点通激励视频广告信息错误: " + e.getMessage());
                e.printStackTrace();
            }

            // ECPM and its level come from the public API after the try block, so they are set
            // even when the JSON could not be reached.
            adInfo.setEcpm(rewardVideoAD.getECPM());
            adInfo.setEcpmLevel(rewardVideoAD.getECPMLevel());
        }

        BLogger.d("UAD_LOG", "反射获取广点通激励视频广告信息: " + adInfo.toString());

        return adInfo;
    }

    /**
     * Uses the chain a, then m, then g.
     */
    public static AdInfo parse(long slotId, String unitId, ExpressRewardVideoAD expressRewardVideoAD) {
        AdInfo adInfo = new AdInfo(slotId, unitId);

        adInfo.setSource("gdt");
        adInfo.setScene(3);

        if (expressRewardVideoAD != null) {
            try {
                Field field = expressRewardVideoAD.getClass().getDeclaredField("a");
                field.setAccessible(true);

                Object objA = field.get(expressRewardVideoAD);

                field = objA.getClass().getDeclaredField("m");
                field.setAccessible(true);

                Object objB = field.get(objA);

                field = objB.getClass().getDeclaredField("g");
                field.setAccessible(true);

                Object objC = field.get(objB);

                // Here E is declared two superclasses above objC, one level further up than in the
                // RewardVideoAD overload.
                field = objC.getClass().getSuperclass().getSuperclass().getDeclaredField("E");
                field.setAccessible(true);

                JSONObject jsonObject = (JSONObject) field.get(objC);

                parseGDTInfo(jsonObject, adInfo);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取广点通模板2.0激励视频广告信息错误: " + e.getMessage());
                e.printStackTrace();
            }

            // The level string is read from the public API after the try block, so it is set
            // whatever happened during reflection.
            adInfo.setEcpmLevel(expressRewardVideoAD.getECPMLevel());
        }

        BLogger.d("UAD_LOG", "反射获取广点通激励视频广告信息: " + adInfo.toString());

        return adInfo;
    }

    /**
     * Uses the chain a, then a, then g, and finally E on the superclass of objC, the same shape as
     * the RewardVideoAD overload.
     */
    public static AdInfo parse(long slotId, String unitId, SplashAD splashAD) {
        AdInfo adInfo = new AdInfo(slotId, unitId);

        adInfo.setSource("gdt");
        adInfo.setScene(2);

        if (splashAD != null) {
            try {
                Field field = splashAD.getClass().getDeclaredField("a");
                field.setAccessible(true);

                Object objA = field.get(splashAD);

                field = objA.getClass().getDeclaredField("a");
                field.setAccessible(true);

                Object objB = field.get(objA);

                field = objB.getClass().getDeclaredField("g");
                field.setAccessible(true);

                Object objC = field.get(objB);

                field = objC.getClass().getSuperclass().getDeclaredField("E");
                field.setAccessible(true);

                JSONObject jsonObject = (JSONObject) field.get(objC);

                parseGDTInfo(jsonObject, adInfo);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取广点通开屏广告信息错误: ");
                e.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取广点通开屏广告信息: " + adInfo.toString());

        return adInfo;
    }

    /**
     * Copies fields from the ad JSON; a null JSON leaves the record untouched. title comes from
     * desc. Package, app name, link, demo URL and isApp are set only when an ext object exists,
     * and isApp is true exactly when pkg_name is non-empty, since TextUtils.isEmpty treats null
     * and "" alike.
     */
    private static void parseGDTInfo(JSONObject jsonObject, AdInfo adInfo) {
        if (jsonObject != null) {
            JSONObject extObj = jsonObject.optJSONObject("ext");

            adInfo.setTitle(jsonObject.optString("desc", ""));

            if (extObj != null) {
                String pkgName = extObj.optString("pkg_name", "");

                adInfo.setPackageName(pkgName);
                adInfo.setAppName(extObj.optString("appname", ""));
                adInfo.setLink(extObj.optString("pkgurl", ""));
                adInfo.setApp(!TextUtils.isEmpty(pkgName));
                adInfo.setDemoUrl(extObj.optString("outerurl", ""));
            }

            // Type defaults to 0 when real_adtype is absent. Only type 3 reads the img_list array;
            // every other value reads the single img string.
            int type = jsonObject.optInt("real_adtype", 0);
            adInfo.setType(type);

            StringBuilder imageUrls = new StringBuilder();

            if (type == 3) {
                JSONArray array = jsonObject.optJSONArray("img_list");

                // Puts ';' between entries. For example, [u1, u2, u3] gives "u1;u2;u3", and a
                // one-element list gives "u1" with no separator. An empty or absent list leaves
                // the string empty, which still overwrites imageUrl.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        imageUrls.append(array.optString(i));
                        if (array.length() != 1 && i != array.length() - 1) {
                            imageUrls.append(";");
                        }
                    }
                }
            } else {
                imageUrls.append(jsonObject.optString("img", ""));
            }

            adInfo.setImageUrl(imageUrls.toString());
            adInfo.setVideo(jsonObject.optString("video", ""));
            // video_duration is multiplied by 1000, so 15.5 becomes 15500.0; a missing value gives
            // 0.
            adInfo.setDuration(jsonObject.optDouble("video_duration", 0) * 1000);
            // optString without a default returns an empty string when the key is missing, so
            // appCategory becomes "" rather than staying null.
            adInfo.setAppCategory(jsonObject.optString("appcategoryname"));
        }
    }

    /**
     * Unlike the Kuaishou reward overload, this one sets neither type, isApp nor appCategory, so
     * those keep their defaults.
     */
    public static AdInfo parse(long slotId, String unitId, KsFullScreenVideoAd ksFullScreenVideoAd) {
        AdInfo adInfo = new AdInfo(slotId, unitId);

        adInfo.setSource("ks");
        adInfo.setScene(3);

        if (ksFullScreenVideoAd != null) {
            try {
                Field field = ksFullScreenVideoAd.getClass().getDeclaredField("b");
                field.setAccessible(true);

                Object adObj = field.get(ksFullScreenVideoAd);

                // The instanceof check skips all copying, without throwing, when field b holds
                // anything else, including null.
                if (adObj instanceof com.kwad.sdk.core.response.model.AdInfo){
                    com.kwad.sdk.core.response.model.AdInfo ksAdInfo = (com.kwad.sdk.core.response.model.AdInfo) adObj;
                    if (ksAdInfo != null && ksAdInfo.adBaseInfo != null) {
                        adInfo.setTitle(ksAdInfo.adBaseInfo.adDescription);
                        adInfo.setPackageName(ksAdInfo.adBaseInfo.appPackageName);
                        adInfo.setAppName(ksAdInfo.adBaseInfo.appName);
                    }
                    // The second setLink replaces the first, so whenever adConversionInfo exists
                    // the stored link is appDownloadUrl.
                    if (ksAdInfo != null && ksAdInfo.adConversionInfo != null) {
                        adInfo.setLink(ksAdInfo.adConversionInfo.deeplinkUrl);
                        adInfo.setLink(ksAdInfo.adConversionInfo.appDownloadUrl);
                    }
                    // Only the first material feature is used. Cover URL, material URL and
                    // duration all come from it, with the duration multiplied by 1000, so 30
                    // becomes 30000.
                    if (ksAdInfo != null && ksAdInfo.adMaterialInfo != null
                            && ksAdInfo.adMaterialInfo.materialFeatureList != null
                            && ksAdInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        adInfo.setImageUrl(ksAdInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl);
                        adInfo.setVideo(ksAdInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl);
                        adInfo.setDuration(ksAdInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000);
                    }
                }
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取快手全屏视频广告信息错误: ");
                e.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取快手全屏视频广告信息: " + adInfo.toString());

        return adInfo;
    }

    /**
     * Follows the same path as the full-screen overload. It also records adOperationType as type,
     * sets isApp true only when that value equals 1, and copies appCategory.
     */
    public static AdInfo parse(long slotId, String unitId, KsRewardVideoAd ksRewardVideoAd) {
        AdInfo adInfo = new AdInfo(slotId, unitId);

        adInfo.setSource("ks");
        adInfo.setScene(3);

        if (ksRewardVideoAd != null) {
            try {
                Field field = ksRewardVideoAd.getClass().getDeclaredField("b");
                field.setAccessible(true);

                Object adObj = field.get(ksRewardVideoAd);

                if (adObj instanceof com.kwad.sdk.core.response.model.AdInfo){
                    com.kwad.sdk.core.response.model.AdInfo ksAdInfo = (com.kwad.sdk.core.response.model.AdInfo) adObj;
                    if (ksAdInfo != null && ksAdInfo.adBaseInfo != null) {
                        adInfo.setTitle(ksAdInfo.adBaseInfo.adDescription);
                        adInfo.setPackageName(ksAdInfo.adBaseInfo.appPackageName);
                        adInfo.setAppName(ksAdInfo.adBaseInfo.appName);
                        adInfo.setApp(ksAdInfo.adBaseInfo.adOperationType == 1);
                        adInfo.setType(ksAdInfo.adBaseInfo.adOperationType);
                        adInfo.setAppCategory(ksAdInfo.adBaseInfo.appCategory);
                    }
                    if (ksAdInfo != null && ksAdInfo.adConversionInfo != null) {
                        adInfo.setLink(ksAdInfo.adConversionInfo.appDownloadUrl);
                    }
                    if (ksAdInfo != null && ksAdInfo.adMaterialInfo != null
                            && ksAdInfo.adMaterialInfo.materialFeatureList != null
                            && ksAdInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        adInfo.setImageUrl(ksAdInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl);
                        adInfo.setVideo(ksAdInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl);
                        adInfo.setDuration(ksAdInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000);
                    }
                }
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取快手激励视频广告信息错误: ");
                e.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取快手激励视频广告信息: " + adInfo.toString());

        return adInfo;
    }

    /**
     * Baidu ads are tagged "ssp". The chain is field c, then d declared on the superclass of that
     * object, then y, which must be a JSONObject.
     */
    public static AdInfo parse(long slotId, String unitId, RewardVideoAd rewardVideoAd) {
        AdInfo adInfo = new AdInfo(slotId, unitId);

        adInfo.setSource("ssp");
        adInfo.setScene(3);

        if (rewardVideoAd != null) {
            try {
                Field field = rewardVideoAd.getClass().getDeclaredField("c");
                field.setAccessible(true);

                Object objA = field.get(rewardVideoAd);

                field = objA.getClass().getSuperclass().getDeclaredField("d");
                field.setAccessible(true);

                Object objB = field.get(objA);

                field = objB.getClass().getDeclaredField("y");
                field.setAccessible(true);

                JSONObject jsonObject = (JSONObject) field.get(objB);

                parseSSPInfo(jsonObject, adInfo);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取百度激励视频广告信息错误: ");
                e.printStackTrace();
            }
        }

        BLogger.d("UAD_LOG", "反射获取百度激励视频广告信息: " + adInfo.toString());

        return adInfo;
    }

    /**
     * Scene 0 with source "ssp". The chain is field a, then y, which must be a JSONObject.
     */
    public static AdInfo parse(long slotId, String unitId, NativeResponse nativeResponse) {
        AdInfo adInfo = new AdInfo(slotId, unitId);

        adInfo.setSource("ssp");
        adInfo.setScene(0);

        if (nativeResponse != null) {
            try {
                Field field = nativeResponse.getClass().getDeclaredField("a");
                field.setAccessible(true);
                Object objA = field.get(nativeResponse);

                field = objA.getClass().getDeclaredField("y");
                field.setAccessible(true);
                JSONObject jsonObject = (JSONObject) field.get(objA);

                parseSSPInfo(jsonObject, adInfo);
            } catch (Exception e) {
                BLogger.e("UAD_LOG", "反射获取百度信息流广告信息错误: ");
                e.printStackTrace();
            }

            // isDownloadApp runs after parseSSPInfo and replaces the isApp it derived from
            // apk_name, even when reflection failed.
            adInfo.setApp(nativeResponse.isDownloadApp());
        }

        BLogger.d("UAD_LOG", "反射获取百度信息流广告信息: " + adInfo.toString());

        return adInfo;
    }

    /**
     * The title joins tit and desc with a colon: "A" and "B" give "A:B", and when both are missing
     * the title is ":". isApp is true exactly when apk_name is non-empty, and duration is
     * multiplied by 1000, as in the other parsers.
     */
    private static void parseSSPInfo(JSONObject jsonObject, AdInfo adInfo) {
        if (jsonObject != null) {
            adInfo.setTitle(jsonObject.optString("tit", "") + ":" + jsonObject.optString("desc", ""));
            String pkgName = jsonObject.optString("apk_name", "");
            adInfo.setPackageName(pkgName);
            adInfo.setAppName(jsonObject.optString("appname", ""));
            adInfo.setLink(jsonObject.optString("curl", ""));
            adInfo.setApp(!TextUtils.isEmpty(pkgName));

            adInfo.setImageUrl(jsonObject.optString("w_picurl", ""));

            adInfo.setVideo(jsonObject.optString("vurl", ""));
            adInfo.setDuration(jsonObject.optDouble("duration", 0.0) * 1000);
        }
    }

    /**
     * Reads declared fields of the inner object directly. Any absent field throws
     * NoSuchFieldException up to the calling overload, and fields set before the failure stay in
     * place. The link read from e is replaced by the app object's a whenever that object is
     * non-null.
     */
    private static void parseTTInfo(Object obj, AdInfo adInfo) throws IllegalAccessException, NoSuchFieldException {
        if (obj != null) {
            Field field = obj.getClass().getDeclaredField("e");
            field.setAccessible(true);

            adInfo.setLink((String) field.get(obj));

            field = obj.getClass().getDeclaredField("l");
            field.setAccessible(true);

            adInfo.setTitle((String) field.get(obj));

            field = obj.getClass().getDeclaredField("p");
            field.setAccessible(true);

            Object appObj = field.get(obj);

            if (appObj != null) {
                field = appObj.getClass().getDeclaredField("c");
                field.setAccessible(true);

                adInfo.setPackageName((String) field.get(appObj));

                field = appObj.getClass().getDeclaredField("b");
                field.setAccessible(true);

                adInfo.setAppName((String) field.get(appObj));

                field = appObj.getClass().getDeclaredField("a");
                field.setAccessible(true);

                adInfo.setLink((String) field.get(appObj));
            }

            // h must be an ArrayList. Each element's own declared field a supplies one URL, and
            // the URLs are joined with ';', so three images give "u1;u2;u3" and an empty list
            // gives "". A null list leaves imageUrl unchanged.
            field = obj.getClass().getDeclaredField("h");
            field.setAccessible(true);
            ArrayList<Object> imagesObj = (ArrayList) field.get(obj);

            if (imagesObj != null) {
                StringBuilder imageUrls = new StringBuilder();

                for (int i = 0; i < imagesObj.size(); i++) {
                    field = imagesObj.get(i).getClass().getDeclaredField("a");
                    field.setAccessible(true);

                    imageUrls.append((String) field.get(imagesObj.get(i)));

                    if (imagesObj.size() != 1 && i != imagesObj.size() - 1) {
                        imageUrls.append(";");
                    }
                }

                adInfo.setImageUrl(imageUrls.toString());
            }

            // When y is non-null, g gives the video URL, h gives the demo URL, and d gives a
            // Double duration multiplied by 1000. Unboxing a null d throws NullPointerException,
            // which the caller's catch absorbs.
            field = obj.getClass().getDeclaredField("y");
            field.setAccessible(true);

            Object videoObj = field.get(obj);

            if (videoObj != null) {
                field = videoObj.getClass().getDeclaredField("g");
                field.setAccessible(true);

                adInfo.setVideo((String) field.get(videoObj));

                field = videoObj.getClass().getDeclaredField("h");
                field.setAccessible(true);

                adInfo.setDemoUrl((String) field.get(videoObj));

                field = videoObj.getClass().getDeclaredField("d");
                field.setAccessible(true);

                adInfo.setDuration((Double) field.get(videoObj) * 1000);
            }
        }
    }

    public long getSlotId() {
        return slotId;
    }

    public void setSlotId(long slotId) {
        this.slotId = slotId;
    }

    /**
     * One of "tt", "gdt", "ks" or "ssp" when the record is built by a parse overload; null from
     * the no-arg constructor until set.
     */
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDsp() {
        return dsp;
    }

    public void setDsp(String dsp) {
        this.dsp = dsp;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    /**
     * A random UUID string for records built through the two-argument constructor, otherwise null
     * until set.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public void setWebInfo(String webInfo) {
        this.webInfo = webInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Holds the desc text for GDT, the adDescription for Kuaishou, and the "tit:desc" form for
     * Baidu.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getDemoUrl() {
        return demoUrl;
    }

    public void setDemoUrl(String demoUrl) {
        this.demoUrl = demoUrl;
    }

    /**
     * Derived differently per SDK: interaction type 4 for tt, a non-empty package name in the JSON
     * parsers, adOperationType 1 for Kuaishou reward, and isAppAd or isDownloadApp where those run
     * last.
     */
    public boolean isApp() {
        return isApp;
    }

    public void setApp(boolean app) {
        isApp = app;
    }

    /**
     * Several URLs are separated by ';', so a caller that needs individual images must split on
     * it.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Parse overloads set 0, 2 or 3, or the caller's value in the TTNativeExpressAd overload.
     */
    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    /**
     * Zero unless one of the GDT overloads that call getECPM set it, or a caller did.
     */
    public int getEcpm() {
        return ecpm;
    }

    public void setEcpm(int ecpm) {
        this.ecpm = ecpm;
    }

    /**
     * Holds the interaction type for tt, real_adtype or getAdPatternType for GDT, and
     * adOperationType for Kuaishou reward.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getEcpmLevel() {
        return ecpmLevel;
    }

    public void setEcpmLevel(String ecpmLevel) {
        this.ecpmLevel = ecpmLevel;
    }

    public int getCpm() {
        return cpm;
    }

    public void setCpm(int cpm) {
        this.cpm = cpm;
    }

    /**
     * Defaults to 1 and is not changed by any parse overload.
     */
    public int getReq_count() {
        return req_count;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    /**
     * Already multiplied by 1000 by every parser, so a source value of 15 is returned as 15000.0.
     */
    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public void setExpressViewHeight(float expressViewHeight) {
        this.expressViewHeight = expressViewHeight;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    /**
     * A string that defaults to "-1" and is included in toString output.
     */
    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    /**
     * A string that defaults to "0"; callers needing a number must convert it themselves.
     */
    public String getCache_time() {
        return cache_time;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public long getRep_time() {
        return rep_time;
    }

    public void setRep_time(long rep_time) {
        this.rep_time = rep_time;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public String getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    /**
     * Null by default, unlike most string accessors here, so callers should check before using it.
     */
    public String getAppCategory() {
        return appCategory;
    }

    public void setAppCategory(String appCategory) {
        this.appCategory = appCategory;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    /**
     * Serialises a subset of fields to JSON, with imageUrl under "img" and duration under
     * "videoDuration". Android's JSONObject.put removes a key whose value is null, so source,
     * appId, unitId or uuid are absent when unset. The catch covers a JSONException from put, such
     * as a non-finite duration, and the keys added before it are still returned.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("slotId", slotId);
            jsonObject.put("source", source);
            jsonObject.put("appId", appId);
            jsonObject.put("unitId", unitId);
            jsonObject.put("uuid", uuid);
            jsonObject.put("origin", origin);
            jsonObject.put("appInfo", appInfo);
            jsonObject.put("webInfo", webInfo);
            jsonObject.put("title", title);
            jsonObject.put("link", link);
            jsonObject.put("packageName", packageName);
            jsonObject.put("appName", appName);
            jsonObject.put("isApp", isApp);
            jsonObject.put("img", imageUrl);
            jsonObject.put("video", video);
            jsonObject.put("videoDuration", duration);
            jsonObject.put("cpm", cpm);
            jsonObject.put("valid_time", valid_time);
            jsonObject.put("wf_sort", wf_sort);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
