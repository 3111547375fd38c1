/*
 * Sends analytics events through ReportHandler.onCoreEvent. Each static method puts its arguments
 * into a new string map under fixed keys and posts the map under one fixed event name. Numbers are
 * turned into text first; string arguments go in as given. reportAppLaunch posts an empty map. The
 * methods keep no state and need no call order.
 */
package app.util;

import com.lannevel.adx.sdk.tracker.ReportHandler;

import java.util.HashMap;
import java.util.Map;

public class EventReporter2 {
    public static void reportLeavePage(String pageId,long duration) {
        Map<String, String> params2 = new HashMap<>();
        params2.put("page_id", pageId);
        params2.put("duration", String.valueOf(duration));
        ReportHandler.onCoreEvent("b_leave_page", params2);
    }



    public static void reportRegistration(String uid,int code) {
        Map<String, String> params1 = new HashMap<>();
        params1.put("user_id", uid);
        // Appending to an empty string gives the same text as String.valueOf, so code 404 is sent
        // as "404".
        params1.put("code",code+"");
        ReportHandler.onCoreEvent("complete_registration", params1);
    }


    public static void reportCashOut(double amount,int code,String message) {
        Map<String, String> params1 = new HashMap<>();
        params1.put("amount", String.valueOf(amount));
        params1.put("code", String.valueOf(code));
        params1.put("message", message);

        ReportHandler.onCoreEvent("cash_out", params1);
    }


    public static void reportGameLevel(int level,String levelId,String resourceId) {
        Map<String, String> params1 = new HashMap<>();
        params1.put("level", String.valueOf(level));
        params1.put("level_id", levelId);
        params1.put("resource_id", resourceId);
        ReportHandler.onCoreEvent("game_level", params1);
    }


    public static void reportLevelSuccess(int level,String levelId,String resourceId,String answerTime) {
        Map<String, String> params1 = new HashMap<>();
        params1.put("level", String.valueOf(level));
        params1.put("level_id", levelId);
        // String.valueOf on a null String gives the text "null", whereas level_id above stores a
        // null value as it is.
        params1.put("resource_id", String.valueOf(resourceId));
        params1.put("answer_time", String.valueOf(answerTime));
        ReportHandler.onCoreEvent("success_level", params1);
    }


    public static void reportAppLaunch() {
        Map<String, String> params1 = new HashMap<>();
        ReportHandler.onCoreEvent("app_launch", params1);
    }
}
