/*
 * Sends analytics events with device and account fields added to every parameter map. reportEvent
 * and its alias report send to BoxTracker and TalkingData and swallow any exception. The page
 * entry and leave methods send only to BoxTracker and let exceptions propagate. All paths write
 * the common keys into the caller's map through addCommonParams.
 */
package app.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.BaseApplication;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class BoxTrackerReporter {

    public static void reportEvent(String eventName, Map<String, String> params) {

        try {

            if (null == params) params = new HashMap<>();

            addCommonParams(params);

            // BoxTracker上报事件
            BoxTracker.trackEvent(eventName, params);
            // TalkingData上报
            JSONObject jsObj = JSON.parseObject(JSON.toJSONString(params));
            // TCAgent takes a JSONObject, so the map is round-tripped through a JSON string, and
            // the label argument is left empty.
            TCAgent.onEvent(BaseApplication.getHostContext(), eventName, "", jsObj);
            Logger2.log("ReportBoxTracker", "eventName=" + eventName);

        } catch (Exception e) {

        }


    }

    /**
     * The same as reportEvent.
     */
    public static void report(String eventName, Map<String, String> params) {
        reportEvent(eventName, params);
    }

    /**
     * 进入页时上报页面id
     * 参数：act_page
     *
     * @param eventName
     * @param params
     */
    public static void reportEntryPage(String eventName, Map<String, String> params) {
        addCommonParams(params);
        BoxTracker.trackEntryPage(eventName, params);
        Logger2.log("ReportBoxTracker", "eventName=b_entry_page act_page=" + eventName);
    }

    /**
     * 离开页时上报页面id
     * 参数：act_page  string 离开的页面id
     *
     * @param eventName
     * @param params
     */
    public static void reportLeavePage(String eventName, Map<String, String> params) {
        addCommonParams(params);
        // The page id appears only in the log; BoxTracker receives just the map, so any act_page
        // value must already be inside params.
        BoxTracker.trackLeavePage(params);
        Logger2.log("ReportBoxTracker", "eventName=b_leave_page act_page=" + eventName);
    }

    private static void addCommonParams(Map<String, String> params) {

        if (null == params) params = new HashMap<>();
        params.put("device_id", GlobalConfig.getInstance().getDeviceId());
        // Concatenating with an empty string stores the tourist flag as the text true or false.
        params.put("is_travel", "" + AccountManager.getInstance().isTourist());
        params.put("user_id", AccountManager.getInstance().getUserId());
        params.put("gender", AccountManager.getInstance().getGender());
    }
}
