/*
 * Returns fixed identifiers and share text from constants. The agreement page addresses come from
 * RemoteConfig's static fields, read anew on every call, so a later update there is seen without
 * restarting.
 */
package app.util;

/**
 * The app's fixed configuration: third-party app ids/keys (used when the ad config has none) and the
 * addresses of the agreement pages, which follow the server's values in RemoteConfig.
 */
public class AppConfig {

    // Placeholders: the real ids are issued by each platform to the app's owner.
    private static final String WECHAT_APP_ID = "wx0000000000000000";
    private static final String QQ_APP_ID = "1000000000";
    private static final String PUSH_APP_ID = "5000000";
    private static final String TENCENT_APP_ID = "500000000";
    private static final String PUSH_KEY = "00000000000000000000000000000000";
    private static final String SHARE_TEXT = "答题闯关赢红包，快来一起玩吧！";

    /** GDT (Tencent ads) app id. */
    public static String getQqAppId() {
        return QQ_APP_ID;
    }

    /** Pangle app id. */
    public static String getPushAppId() {
        return PUSH_APP_ID;
    }

    /** Kuaishou ads app id. */
    public static String getTencentAppId() {
        return TENCENT_APP_ID;
    }

    /** Analytics (TalkingData) app key. */
    public static String getPushKey() {
        return PUSH_KEY;
    }

    public static String getWeChatAppId() {
        return WECHAT_APP_ID;
    }

    public static String getShareText() {
        return SHARE_TEXT;
    }

    /**
     * Read at call time, not cached, so it reflects whatever RemoteConfig holds at that moment.
     */
    public static String getPrivacyPolicyUrl() {
        return RemoteConfig.privacyPolicyUrl;
    }

    public static String getUserAgreementUrl() {
        return RemoteConfig.userAgreementUrl;
    }

    /**
     * Also read from RemoteConfig on each call, like the other page addresses.
     */
    public static String getUnregisterAccountUrl() {
        return RemoteConfig.cancelAccountUrl;
    }

    /** The privacy policy page ("隐私政策"). */
    public static String getPrimaryConfigA() {
        // Delegates to getPrivacyPolicyUrl, so both always return the same address.
        return getPrivacyPolicyUrl();
    }

    /** The user agreement page ("用户协议"). */
    public static String getPrimaryConfigC() {
        // Delegates to getUserAgreementUrl, so both always return the same address.
        return getUserAgreementUrl();
    }
}
