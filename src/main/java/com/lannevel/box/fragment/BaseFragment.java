/*
 * Reports page enter and leave events for a fragment, and times each visit. A visit starts when
 * the fragment resumes while marked visible, or when setUserVisibleHint(true) arrives. It ends on
 * pause or setUserVisibleHint(false). enterTime is shared by both paths, so a leave is only
 * reported once per enter. Subclasses supply the page name, and can supply extra parameters
 * through getPageExtras and putPageParams.
 */
package com.lannevel.box.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.gyf.immersionbar.components.SimpleImmersionFragment;

import app.util.BoxTrackerReporter;
import app.util.EventReporter2;
import app.util.Logger2;
import app.util.StatusBarManager;

import java.util.HashMap;

public abstract class BaseFragment extends SimpleImmersionFragment {

    public String pageName = "";
    /**
     * Set false by the first onResume; this class never reads it.
     */
    public boolean firstResume = true;
    /**
     * Zero means no visit is open; leavePage skips reporting in that state and resets the value to
     * zero afterwards.
     */
    protected long enterTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageName is empty until here, so visibility changes delivered before onCreate report
        // nothing.
        pageName = getPageName();
    }

    @Override
    public void onResume() {
        super.onResume();
        firstResume = false;
        // The visible-hint check keeps a fragment that is resumed but offscreen, as in a pager,
        // from reporting.
        if (getUserVisibleHint() && !TextUtils.isEmpty(pageName)) {
            enterPage();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && !TextUtils.isEmpty(pageName)) {
            leavePage();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!TextUtils.isEmpty(pageName)) {
            if (isVisibleToUser) {
                enterPage();
            } else {
                leavePage();
            }
        }
    }

    /**
     * Does not check enterTime, so a second enter without a leave restarts the timer.
     */
    private void enterPage() {
        enterTime = System.currentTimeMillis();
        Logger2.log("BaseFragment", "enterPage:" + pageName);
        HashMap<String, String> params = new HashMap<>();
        if (getPageExtras() != null) {
            params.putAll(getPageExtras());
        }
        putPageParams(true, params);
        BoxTrackerReporter.reportEntryPage(pageName, params);
    }

    private void leavePage() {
        // Guards against a double report when both onPause and setUserVisibleHint(false) end the
        // same visit.
        if (enterTime == 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (getPageExtras() != null) {
            params.putAll(getPageExtras());
        }
        putPageParams(false, params);
        // Elapsed milliseconds since enterPage, e.g. entered at 10000 and left at 13500 gives
        // 3500.
        long duration = System.currentTimeMillis() - enterTime;
        Logger2.log("BaseFragment", "leavePage:" + pageName + "===duration==" + duration + "======key_extra_scene_info===" + params.get("local_click_from"));
        // Added after putPageParams, so a "duration" key set by a subclass is overwritten.
        params.put("duration", String.valueOf(duration));
        EventReporter2.reportLeavePage(pageName, duration);
        BoxTrackerReporter.reportLeavePage(pageName, params);
        enterTime = 0;
    }

    /**
     * Hook called on both enter and leave after the extras are copied in, so entries added here
     * override matching extras.
     */
    public void putPageParams(boolean enter, HashMap<String, String> params) {
    }

    protected abstract String getPageName();

    protected HashMap<String, String> getPageExtras() {
        return null;
    }

    @Override
    public void initImmersionBar() {
        StatusBarManager.with(this).init();
    }
}
