/*
 * Base activity that turns lifecycle callbacks into page analytics and carries a source tag plus
 * extra key/value info between screens. onCreate reads the from and extra-info extras from the
 * launching intent, triggers auto login and captures the subclass page id and parameters once.
 * Each onResume reports a page entry and each onPause a page exit with the time spent, through
 * BoxTrackerReporter, EventReporter2 and TCAgent. setFrom writes the extras on the sending side
 * and getExtraInfo decodes them on the receiving side. Phone-state permission results are
 * forwarded to PermissionRequest with this activity.
 */
package com.lannevel.box.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.stat.boxtracker.core.BoxTracker;
import com.tendcloud.tenddata.TCAgent;

import app.util.AccountManager;
import app.util.ActivityTracker;
import app.util.BoxTrackerReporter;
import app.util.DialogHelper;
import app.util.Logger2;
import app.util.EventReporter2;
import app.util.PermissionRationale;
import app.util.PermissionGranted;
import app.util.PermissionNeverAsk;
import app.util.PermissionHelper;
import app.util.PermissionRequest;
import app.util.StatusBarManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppBoxBaseActivity extends AppCompatActivity {
    public static final int PHONESTATUS_PERMISSION_REQUEST_CODE = 4113;
    public static final String key_from = "key_from";
    public static final String key_extra_info = "key_extra_info";
    public static final String key_extra_scene_info = "local_click_from";
    public String mFrom = "";
    /**
     * Static, so it holds the class name of whichever subclass resumed most recently; it is not
     * cleared on pause.
     */
    public static String currentActivityName = "";
    public String pageId = "";
    public boolean isAdx = false;
    /**
     * True until the first onResume of this instance completes, letting subclasses tell the first
     * display from later ones.
     */
    protected boolean isFirstOpen = true;
    /**
     * Starts true before any lifecycle call; onResume sets it true and onPause false.
     */
    public boolean isResumed = true;

    /**
     * The three annotated methods share the phone-state request code. Granted resets the activity
     * tracker; the other two mark it active and report READ_PHONE_STATE as denied.
     */
    @PermissionGranted(PHONESTATUS_PERMISSION_REQUEST_CODE)
    public void grantedPhoneStatus() {
        Logger2.log("jdoe", "grantedPhoneStatus");
        ActivityTracker.getInstance().reset();
    }

    @PermissionRationale(PHONESTATUS_PERMISSION_REQUEST_CODE)
    public void deniedPhoneStatus() {
        Logger2.log("jdoe", "deniedPhoneStatus");
        ActivityTracker.getInstance().markActive();
        // false marks an ordinary denial, as opposed to the never-ask case below.
        PermissionHelper.reportDeniedPermissions(false, new String[]{"android.permission.READ_PHONE_STATE"});

    }

    @PermissionNeverAsk(PHONESTATUS_PERMISSION_REQUEST_CODE)
    public void neverAskPhoneStatus() {
        Logger2.log("jdoe", "neverAskPhoneStatus");
        // Shows the never-ask dialog with the phone permission text, then reports the denial with
        // the flag true.
        DialogHelper.showPermissionNeverAskDialog(this,getResources().getString(R.string.dialog_phone_permission_content)).show();
        ActivityTracker.getInstance().markActive();
        PermissionHelper.reportDeniedPermissions(true, new String[]{"android.permission.READ_PHONE_STATE"});
    }

    /**
     * Raw JSON array string from the key_extra_info extra; it is null when the intent lacks that
     * extra, which getExtraInfo treats as empty.
     */
    private String extraInfoJson = "";

    private long resumeTime = -1;

    /**
     * Encodes extraInfo as a JSON array of one-key objects in map iteration order. For example,
     * {a=1, b=2} becomes [{"a":"1"},{"b":"2"}], possibly in another order. A null intent gets
     * nothing written. A null or empty map leaves key_extra_info unset, so an earlier value on the
     * same intent stays.
     */
    public static void setFrom(Intent intent, String from, Map<String, String> extraInfo) {
        Logger2.log("setFrom", "from=" + from);
        if (intent != null) {
            intent.putExtra(key_from, from);
        }
        if (extraInfo != null) {
            Iterator<Map.Entry<String, String>> iterator = extraInfo.entrySet().iterator();
            JSONArray jsonArray = new JSONArray();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                JSONObject jsonObject = new JSONObject();
                try {
                    // An entry whose put throws is printed and skipped, and the remaining entries
                    // are still encoded.
                    jsonObject.put(key, value);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (jsonArray.length() > 0) {
                Logger2.log("AppBoxBaseActivity", "setFrom from=" + from + "   result=" + jsonArray.toString());
                if (intent != null) {
                    intent.putExtra(key_extra_info, jsonArray.toString());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long currentTimeMillis = System.currentTimeMillis();
        long start = BaseApplication.firstTime;
        Logger2.log("onCreate  setStatusBar start-------------");
        initImmersionBar();
        Logger2.log("onCreate  setStatusBar end-------------");
        // Either extra may be null; later reads go through TextUtils.isEmpty.
        if (getIntent() != null) {
            extraInfoJson = getIntent().getStringExtra(key_extra_info);
            mFrom = getIntent().getStringExtra(key_from);
        }
        //登录
        AccountManager.getInstance().tryAutoLogin();
        // Called from the base onCreate, before any subclass onCreate body runs, so overrides must
        // not rely on fields the subclass sets in its own onCreate. Both values stay fixed for the
        // activity's lifetime.
        pageId = this.getPageId();
        pageParams = getPageParams();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(BaseApplication.getHostContext(), pageId);
        currentActivityName = this.getClass().getName();
        resumeTime = System.currentTimeMillis();
        // An empty page id suppresses the entry and exit reports, though TCAgent still receives
        // page start and end.
        if (!TextUtils.isEmpty(pageId)) {
            enterPage();
        }
        isFirstOpen = false;
        isResumed = true;
    }

    protected long pageEnterTime = 0;

    protected HashMap<String, String> pageParams = null;


    protected HashMap<String, String> getPageParams() {
        return null;
    }

    /**
     * Builds a fresh map each time so the putExtraInfo hook can add entries without altering
     * pageParams.
     */
    private void enterPage() {
        pageEnterTime = System.currentTimeMillis();
        Logger2.log("AppBoxBaseActivity", "enterPage:" + pageId);
        HashMap<String, String> extra = new HashMap<>();
        if (this.pageParams != null) {
            extra.putAll(pageParams);
        }
        putExtraInfo(true, extra);
        BoxTrackerReporter.reportEntryPage(pageId, extra);
        Logger2.log("AppBoxBaseActivity enterPage params", extra.toString());
    }

    /**
     * Hook called with true on entry and false on exit, with the map about to be reported; the
     * base version adds nothing.
     */
    public void putExtraInfo(boolean isEnter, HashMap<String, String> extra) {

    }

    public void initImmersionBar() {
        StatusBarManager.with(this).
                statusBarDarkFont(true, 0.2f)
                .init();

    }

    private void leavePage() {
        HashMap<String, String> extra = new HashMap<>();
        if (this.pageParams != null) {
            extra.putAll(pageParams);
        }
        putExtraInfo(false, extra);
        // Time since the last enterPage. Example: entered at 1000 ms and paused at 4500 ms gives
        // 3500.
        long elapse = System.currentTimeMillis() - pageEnterTime;
        EventReporter2.reportLeavePage(pageId, elapse);
        Logger2.log("AppBoxBaseActivity", "leavePage:" + pageId + "===duration==" + elapse + "======key_extra_scene_info===" + extra.get(key_extra_scene_info));
        // Added only after EventReporter2 has received the map-independent elapse value, so
        // a "duration" key in pageParams is overwritten here.
        extra.put("duration", String.valueOf(elapse));
        BoxTrackerReporter.reportLeavePage(pageId, extra);
        Logger2.log("AppBoxBaseActivity leavePage params", extra.toString());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same empty-id check as onResume, so every reported exit has a matching
        // pageEnterTime.
        if (!TextUtils.isEmpty(pageId)) {
            leavePage();
        }
        TCAgent.onPageEnd(BaseApplication.getHostContext(), pageId);
        BoxTracker.d();
        isResumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Read once in onCreate; returning an empty string turns off this class's entry and exit
     * reports.
     */
    protected abstract String getPageId();

    /**
     * Decodes extraInfoJson back into a flat map; when objects repeat a key, the later one wins.
     */
    public Map<String, String> getExtraInfo() {
        Map<String, String> allExtraInfo = new HashMap<>();
        if (!TextUtils.isEmpty(extraInfoJson)) {
            try {
                JSONArray array = new JSONArray(extraInfoJson);
                int size = array.length();
                String key = "";
                String value = "";
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        key = keys.next();
                        value = jsonObject.optString(key);
                        Logger2.log("AppBoxBaseActivity", "getExtraInfo key=" + key + "   value=" + value);
                        allExtraInfo.put(key, value);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Added last, so a non-empty launch tag overwrites any "from" key carried in the extra
        // info.
        if(!TextUtils.isEmpty(mFrom)) {
            allExtraInfo.put("from", mFrom);
        }
        return allExtraInfo;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the phone-state code is forwarded; other request codes get just the superclass
        // handling.
        switch (requestCode) {
            case PHONESTATUS_PERMISSION_REQUEST_CODE:
                PermissionRequest.onRequestPermissionsResult
                        (this, PHONESTATUS_PERMISSION_REQUEST_CODE, permissions, grantResults);
                break;
            default:
                break;
        }
    }
}
