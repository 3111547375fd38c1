// Stand-in for the TalkingData analytics SDK (not on Maven Central): init, page and event calls are logged when LOG_ON is set; nothing is uploaded.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {
    private static final String TAG = "TCAgent";
    public static boolean LOG_ON = true;

    public static void init(Context context, String appId, String channel) {
        log("init appId=" + appId + " channel=" + channel);
    }

    public static void setReportUncaughtExceptions(boolean report) {
        log("reportUncaughtExceptions=" + report);
    }

    public static void onPageStart(Context context, String pageName) {
        log("page start " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        log("page end " + pageName);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        log("event " + eventId + " label=" + label + " params=" + params);
    }

    private static void log(String message) {
        if (LOG_ON) {
            Log.d(TAG, message);
        }
    }
}
