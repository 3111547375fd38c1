/*
 * Runs the app's home screen: a ViewPager of tab fragments kept in step with a bottom navigation
 * bar, plus a floating share view and a task prompt layered above it. onCreate binds the views,
 * runs one-time process-wide SDK setup, requests permissions and registers EventBus, RemoteConfig,
 * account and broadcast listeners, but the pager itself is built only when the window first gains
 * focus. After that, tab changes arrive from bar clicks, new intents and EventBus messages, and
 * each one moves the pager and the bar together. The static currentPageIndex and inviteRule
 * together decide whether the share view shows. onDestroy removes the registrations made during
 * creation.
 */
package com.belvalix.answer.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.CookieUtils;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.HomeNavigationMessageEvent;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.x5Webview.X5WebViewShareActivity;
import com.belvalix.answer.customview.BottomNavigationView;
import com.belvalix.answer.customview.ShareView;
import com.tencent.smtt.sdk.QbSdk;
import com.tendcloud.tenddata.TCAgent;

import app.util.AccountManager;
import app.util.BoxTrackerReporter;
import app.util.ConfigObserver;
import app.util.RemoteConfig;
import app.util.DialogHelper;
import app.util.UpdateChecker;
import app.util.DensityUtils;
import app.util.AppConfig;
import app.util.PermissionRequest;
import app.util.PermissionHelper;
import app.util.PermissionRationale;
import app.util.PermissionGranted;
import app.util.PermissionNeverAsk;
import app.util.AdManager2;
import app.util.TaskActions;
import app.util.TabFragmentHelper;
import app.util.TabIndexManager;
import app.util.CheatDetector;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.util.Logger2;
import app.util.PrefsUtils;
import app.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is added as an account listener in onCreate and as a RemoteConfig listener in
 * registerListeners. onDestroy removes both.
 */
public class HomeActivity extends AppBoxBaseActivity implements BottomNavigationView.OnItemClickListener, AccountManager.AccountListener, ConfigObserver {
    /**
     * One request code is shared by the request in requestBasicPermissions, the dispatch in
     * onRequestPermissionsResult and the three annotated callbacks. All of them must use the same
     * value, or the callbacks never fire.
     */
    public static final int BASIC_PERMISSION_REQUEST_CODE = 0x6e;
    /**
     * Static, so every instance shares it. onCreate multiplies element [1] of
     * DensityUtils.getScreenSize by it to get the share view's top margin.
     */
    private static float topMarginRatio = 1.42f;
    /**
     * Filled only by HomePagerAdapter.instantiateItem, which appends on every call. This class
     * never removes entries.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Set to the wall-clock milliseconds at the start of each onCreate.
     */
    public static long startTime;

    /**
     * Stays null until setupViewPager runs on the first window focus. That is why onClick and
     * onNewIntent check it for null first.
     */
    public ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    public BottomNavigationView bottomNavigationView;
    /**
     * Static, so the last selected page outlives this instance. setupViewPager restores it, and
     * onResume and onPageSelected read it to decide whether the share view shows.
     */
    private static int currentPageIndex;
    /**
     * Written only by ShareUpdateReceiver. It stays 0 until a broadcast arrives, and the share
     * view is re-shown on page 0 only when it is 1.
     */
    private int inviteRule;
    private ShareView shareView;
    private View shareGuideBg;
    private LinearLayout taskBoxPrompt;
    private RelativeLayout openBoxLayout;

    /**
     * Set to true when onNewIntent handles a "start_home" action. Nothing in this class clears it.
     */
    public static boolean isNotificationClick;

    /**
     * Mirrors the task prompt's visibility as last set by a HomeNavigationMessageEvent.
     */
    private boolean taskBoxVisible = false;

    /**
     * Runs the delayed feed-ad preloads scheduled in onCreate. onDestroy clears it so those
     * callbacks do not run after the activity is gone.
     */
    private Handler handler = new Handler();

    /**
     * Requested while the "denied_location" preference is false. Both denial callbacks report this
     * full list whichever list was actually requested.
     */
    private String[] basicPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * The same set without the location permissions, requested once "denied_location" is stored as
     * true.
     */
    private String[] storagePermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    /**
     * Copied from TabIndexManager in registerListeners, before the adapter exists. If it is null
     * or empty, the adapter falls back to four default pages.
     */
    private List<TabIndexManager.TabItem> navItems;
    /**
     * Static gate, so ad, X5 and TCAgent setup run once per process, not once per activity
     * instance.
     */
    public static boolean isAdInit;
    public static boolean isVideoHeightBig;
    
    /**
     * 用于记录上一次 back 事件返回的时间
     */
    long lastBackPressTime = 0;
    /**
     * 最后一次收到的 message event 事件的 code
     */
    private int lastMessageCode = -1;
    /**
     * Registered with the activity context because ACTION_TIME_TICK is only delivered to receivers
     * registered at runtime. It is therefore removed with unregisterReceiver.
     */
    private TimeTickReceiver timeTickReceiver;
    private ShareUpdateReceiver shareUpdateReceiver;

    /**
     * 一天中每两小时的整点时刻
     */
    private String[] timeSlots = {"00:00", "02:00", "04:00", "06:00", "08:00", "10:00", "12:00",
            "14:00", "16:00", "18:00", "20:00", "22:00", "24:00"};
    
    /**
     * ViewPager 是否待设置（等待 Activity onWindowFocusChanged）
     */
    private boolean viewPagerPending = true;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a service or notification
     * handler, start this screen. The "action" extra is read in onNewIntent; onCreate does not
     * read it.
     */
    public static void startMainActivity(Context context, String action) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("action", action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onClick(int position, BottomNavigationView.TabItem item) {
// Every tab except position 0 needs a logged-in account. Otherwise the click is dropped and the
// pager stays where it is. The pager is moved to item.index, not to position, and without
// animation.
if(position!= 0){
    if(!AccountManager.getInstance().isLoggedIn()) {
        return;
    }
}
        if (viewPager != null) {
            viewPager.setCurrentItem(item.index, false);
        }
    }

    @Override
    public void accountStateChange() {

    }

    /**
     * The bar exists only after the first window focus, so an account update that arrives earlier
     * is ignored.
     */
    @Override
    public void updateAccountInfo() {
        if (bottomNavigationView != null) {
            bottomNavigationView.refreshRedPoints();
        }
    }

    /**
     * Off page 0 the share view is always hidden. On page 0 it is shown only when inviteRule is 1,
     * and for any other value the visibility left by ShareUpdateReceiver stands.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger2.log("AppBoxHomeActivity--", "onResume currIndex  " + currentPageIndex);
        if (shareView != null) {
            if (currentPageIndex != 0) {
                shareView.setVisibility(View.GONE);
            } else {
                if (inviteRule == 1) {
                    shareView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Calling setIntent makes later getIntent() calls return this intent instead of the one
        // that created the activity.
        setIntent(intent);
        String action = intent.getStringExtra("from");
        Logger2.log("AppBoxHomeActivity--", "" + StringUtils.isEqual("jump_home_from_x5", action));
        // The "from" and "action" extras are checked independently. Either one jumps to the
        // "key_answer_page" tab with smooth scrolling and highlights it in the bar.
        if (StringUtils.isEqual("jump_home_from_x5", action)) {
            if (bottomNavigationView != null && viewPager != null) {
                int index = bottomNavigationView.findTabIndex("key_answer_page");
                viewPager.setCurrentItem(index, true);
                bottomNavigationView.selectTab(index);
            }
        }
        final String action1 = intent.getStringExtra("action");
        if ("start_home".equals(action1)) {
            isNotificationClick = true;
            // Counts notification clicks per day. If the stored day-of-year is 100, today is 100
            // and the stored count is 3, it reports "3" and stores 4. On day 101 the count resets
            // to 1, the date is saved, "1" is reported and 2 is stored. Only the day of year is
            // compared, not the year.
            int num = PrefsUtils.getInt2("file_user_data", "key_notification_count", 1);
            Calendar c = Calendar.getInstance();
            final int day = c.get(Calendar.DAY_OF_YEAR);
            int lastDay = PrefsUtils.getInt2("file_user_data", "key_last_update_date", -1);
            if (day - lastDay != 0) {
                num = 1;
                PrefsUtils.putInt("file_user_data", "key_last_update_date", day);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("count", num + "");
            BoxTrackerReporter.reportEvent("u_click_notification", params);
            PrefsUtils.putInt("file_user_data", "key_notification_count", num + 1);

            if (bottomNavigationView != null && viewPager != null) {
                int index = bottomNavigationView.findTabIndex("key_answer_page");
                viewPager.setCurrentItem(index, true);
                bottomNavigationView.selectTab(index);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The keep-screen-on flag applies to this window for as long as the activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        // Only the share view, guide background and task-box views are bound here. The pager and
        // the bar are bound later, in setupViewPager.
        setContentView(R.layout.activity_home);
        shareGuideBg = findViewById(R.id.share_guide_bg);

        shareView = (ShareView) findViewById(R.id.share_view);

        taskBoxPrompt = (LinearLayout) findViewById(R.id.task_box_prompt);
        openBoxLayout = (RelativeLayout) findViewById(R.id.lay_open_box);
        openBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the open-box area posts the "key_newtask_page" key through TaskActions.
                TaskActions.postMessageEvent("key_newtask_page");
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: on a screen 640 dp high, the ratio 1.42 gives a top margin of about 908 px.
        params.topMargin = (int) (DensityUtils.getScreenSize(this)[1] * topMarginRatio);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The params replace whatever layout params the share view had, so the view is pinned to
        // the parent's right edge at the computed top margin.
        shareView.setLayoutParams(params);
        // The first instance in the process starts the ad SDK, the X5 environment and TCAgent,
        // using the push key and channel. Every instance, first or later, schedules a feed-ad
        // preload 5000 ms after creation on the cleared handler.
        if (!isAdInit) {
            isAdInit = true;
            AdManager2.getInstance().initAdSdk();
            initX5Shell();
            // LOG_ON is switched off before init runs, so the SDK's logging is disabled from its
            // first call.
            TCAgent.LOG_ON = false;
            TCAgent.init(BaseApplication.getHostContext(), AppConfig.getPushKey(), GlobalConfig.getInstance().getChannel());
            TCAgent.setReportUncaughtExceptions(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdManager2.getInstance().preloadFeedAd();
                }
            }, 5 * 1000);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdManager2.getInstance().preloadFeedAd();
                }
            }, 5 * 1000);
        }
        registerListeners();
        // Runs the virtual-APK check first, then reports the cheating status.
        CheatDetector.checkRunningInVirtualApk();
        CheatDetector.reportCheatingStatus();
        AccountManager.getInstance().addAccountListener(this);
    }

    /**
     * Registers with EventBus before any tab message can be posted. It also fills navItems before
     * the adapter reads it, and starts the update check 5000 ms later on a separate Handler.
     */
    private void registerListeners() {
        EventBus.getDefault().register(this);
        requestBasicPermissions();
        navItems = new ArrayList<>();
        navItems.addAll(TabIndexManager.getTabItems());
        RemoteConfig.addListener(this);
        registerReceivers();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UpdateChecker.getInstance().checkUpdate(HomeActivity.this, GlobalConfig.getInstance().getChannel());
            }
        }, 5000);
    }

    /**
     * Delivered on the main thread. Code 2 means event.value is a tab key to switch to; every
     * code, including 2, is stored in lastMessageCode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Logger2.log("HomeActivityTag", "onMessageEvent code=" + event.messageCode +
                "oldCode=" + lastMessageCode);
        if (event.messageCode == 2) {
            selectPage(event.value);
        }
        lastMessageCode = event.messageCode;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HomeNavigationMessageEvent event) {
        // Code 0 shows the task-box prompt and any other code hides it.
        if (event.code == 0) {
            taskBoxVisible = true;
            taskBoxPrompt.setVisibility(View.VISIBLE);
        } else {
            taskBoxVisible = false;
            taskBoxPrompt.setVisibility(View.GONE);
        }
    }

    /**
     * findTabIndex maps a tab key to its index. The pager jumps there without animation and the
     * bar is set to the same index so the two agree.
     */
    private void selectPage(String tabNameKey) {
        int page = bottomNavigationView.findTabIndex(tabNameKey);
        if (viewPager != null) {
            viewPager.setCurrentItem(page, false);
        }
        bottomNavigationView.selectTab(page);
    }



    /**
     * 注册接受者
     */
    private void registerReceivers() {
        // ACTION_TIME_TICK is a system broadcast sent once a minute.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        timeTickReceiver = new TimeTickReceiver();
        registerReceiver(timeTickReceiver, intentFilter);

        // "update_share_stu" goes through LocalBroadcastManager, so only senders inside this
        // process reach ShareUpdateReceiver.
        final IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("update_share_stu");
        shareUpdateReceiver = new ShareUpdateReceiver();
        LocalBroadcastManager.getInstance(HomeActivity.this)
                .registerReceiver(shareUpdateReceiver, intentFilter1);
    }


    /**
     * An offscreen limit of 5 keeps up to five pages on each side alive, so switching tabs does
     * not destroy their fragments. The adapter is attached and the static currentPageIndex
     * restored last, so a recreated activity reopens the previous tab.
     */
    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        viewPager.setOffscreenPageLimit(5);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnItemClickListener(this);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        viewPager.setCurrentItem(currentPageIndex);
    }

    /**
     * Moves to the "key_my_page" tab using the pager's default smooth scroll. It requires
     * setupViewPager to have run, because neither view is checked for null.
     */
    public void setCurrentItem() {
        viewPager.setCurrentItem(bottomNavigationView.findTabIndex("key_my_page"));
        bottomNavigationView.selectTab(bottomNavigationView.findTabIndex("key_my_page"));
    }


    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
     * for positions that have no fragment there yet.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {

        /**
         * Latches to true the first time navItems is seen empty and never resets, so the page
         * count stays 4 even if navItems fills later.
         */
        private boolean useDefaultPages = false;

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // With navItems null or empty, there are 4 pages and getItem asks
            // TabFragmentHelper.getFragmentClassName for each position. With 5 items there are 5
            // pages resolved through getTabName.
            if (navItems == null || navItems.size() == 0) {
                useDefaultPages = true;
            }
            return (navItems == null || navItems.size() == 0 || useDefaultPages) ?
                    4 : navItems.size();
        }

        @Override
        public Fragment getItem(int position) {
            String fragmentClassName;
            // The helper fills args, which then become the new fragment's arguments through
            // Fragment.instantiate.
            Bundle args = new Bundle();
            if (navItems == null || navItems.size() == 0 || useDefaultPages) {
                useDefaultPages = true;
                fragmentClassName = TabFragmentHelper.getFragmentClassName(position, args);
            } else {
                fragmentClassName = TabFragmentHelper.getTabName(navItems, position, args);
            }

            return Fragment.instantiate(HomeActivity.this,
                    fragmentClassName, args);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every tab class must extend BaseFragment, or this cast throws a ClassCastException.
            BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
            fragments.add(fragment);
            return fragment;
        }

    }

    /**
     * The "denied_location" preference defaults to false, so the full list is asked for until
     * something stores true. This class never writes that preference.
     */
    private void requestBasicPermissions() {
        Logger2.log("bobge", "requestBasicPermission");
        boolean requestLocationFailed = PrefsUtils.getBoolean2("file_user_data", "denied_location", false);
        if (!requestLocationFailed) {
            PermissionRequest.from(this)
                    .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                    .setPermissions(basicPermissions)
                    .request();
        } else {
            Logger2.log("bobge", "requestBasicPermission 2 ");

            PermissionRequest.from(this)
                    .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                    .setPermissions(storagePermissions)
                    .request();
        }
    }


    /**
     * The three annotated methods are reached through PermissionRequest.onRequestPermissionsResult
     * for this request code. Each ends with CookieUtils.init, so it runs whatever the outcome.
     * This one also shows the settings dialog and reports the denial with true.
     */
    @PermissionNeverAsk(value = BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionNeverAskAgain() {
        Logger2.log("bobge", "OnMPermissionNeverAskAgain");
        DialogHelper.showPermissionNeverAskDialog(this, getResources().getString(R.string.dialog_permission_main_content)).show();
        PermissionHelper.reportDeniedPermissions(true, basicPermissions);
        CookieUtils.init();
    }

    /**
     * Reports the denial with false, the value the never-ask path does not use.
     */
    @PermissionRationale(value = BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionDenied() {
        Logger2.log("bobge", "OnMPermissionDenied");
        PermissionHelper.reportDeniedPermissions(false, basicPermissions);
        CookieUtils.init();
    }

    @PermissionGranted(value = BASIC_PERMISSION_REQUEST_CODE)
    public void OnMPermissionGranted() {
        Logger2.log("bobge", "requestLocationFailed OnMPermissionNeverAskAgain");
        CookieUtils.init();
    }


    /**
     * Press twice within 1500 ms to leave. A press at 10000 ms shows the toast and stores its
     * time; one at 11200 ms is 1200 ms later, so it opens the launcher and the task goes to the
     * background without finishing. A press at 12000 ms would be 2000 ms later, so it shows the
     * toast again and resets the time. If the launcher intent fails, the activity finishes and the
     * process exits.
     */
    @Override
    public void onBackPressed() {
        Logger2.log("HomeActivityTag", "onBackPressed");
        if (System.currentTimeMillis() - lastBackPressTime <= 1500) {
            try {
                Intent localIntent = new Intent();
                localIntent.addCategory(Intent.CATEGORY_HOME);
                localIntent.setAction(Intent.ACTION_MAIN);
                startActivity(localIntent);
            } catch (Exception e) {
                this.finish();
                System.exit(0);
            }
        } else {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Without the super call, no view or fragment state is saved into outState, so a recreated
     * activity rebuilds its pages from scratch.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //不做任何处理
    }

    @Override
    public String getPageId() {
        return null;
    }


    /**
     * All steps share one try block. If one step throws, the steps after it are skipped and
     * nothing is logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            RemoteConfig.removeListener(this);
            AccountManager.getInstance().removeAccountListener(this);
            if (timeTickReceiver != null) {
                unregisterReceiver(timeTickReceiver);
            }
            if (shareUpdateReceiver != null) {
                // registered through LocalBroadcastManager, so it must be removed there
                LocalBroadcastManager.getInstance(this).unregisterReceiver(shareUpdateReceiver);
            }
            // Drops the pending feed-ad preload runnables posted in onCreate.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger2.log("bobge", "onRequestPermissionsResult requestCode:" + requestCode);
        switch (requestCode) {
            case BASIC_PERMISSION_REQUEST_CODE:
                // Only this request code is passed to PermissionRequest, which then calls the
                // matching annotated method above.
                PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The flag makes setupViewPager run only once per instance, on the first focus gain. Until
        // then viewPager and bottomNavigationView are null.
        if (hasFocus && viewPagerPending) {
            viewPagerPending = false;
            setupViewPager();
        }
    }


    /**
     * Fires every minute but acts only on whole hours, when the "HH:mm" minutes are "00", and only
     * while the activity is resumed. It then scans timeSlots for the current time.
     */
    class TimeTickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_TIME_TICK:
                    @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                    String currentTime = format.format(new Date());
                    Logger2.log("bobge", "currentTime=" + currentTime);
                    if ("00".equals(currentTime.split(":")[1])) {
                        if (isResumed) {
                            for (int i = 0; i < timeSlots.length; i++) {
                                String time = timeSlots[i];
                                if (currentTime.equals(time)) {
                                    BottomNavigationView navigationView = bottomNavigationView;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }


    /**
     * A missing "invite_rule" extra counts as 1. Rule 0 hides the share view and any other value
     * shows it, without checking the current page; onPageSelected and onResume apply the page-0
     * rule again later.
     */
    class ShareUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "update_share_stu":
                    inviteRule = intent.getIntExtra("invite_rule", 1);
                    final String inviteUrl = intent.getStringExtra("invite_url");
                    Logger2.print(">>>>invite_rule" + inviteRule + " currIndex " + currentPageIndex);
                    if (shareView != null) {
                        if (inviteRule == 0) {
                            shareView.setVisibility(View.GONE);
                        } else {
                            shareView.setVisibility(View.VISIBLE);
                            // "share_guide_first" defaults to true, so the dimmed guide and its
                            // click handlers appear on every broadcast until one of the handlers
                            // below stores false.
                            if (PrefsUtils.getBoolean2("file_user_data", "share_guide_first", true)) {
                                shareView.updateData(intent, true);
                                shareGuideBg.setVisibility(View.VISIBLE);
                                BoxTrackerReporter.reportEvent("b_show_share_guide", null);

                                shareView.setOnClickCallBack(new ShareView.ShareClickListener() {
                                    @Override
                                    public void onShareClick() {
                                        Logger2.print(">>>>home onClick");

                                        shareGuideBg.setVisibility(View.GONE);
                                        PrefsUtils.putBoolean("file_user_data", "share_guide_first", false);

                                    }
                                });
                                shareGuideBg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Without a logged-in, non-tourist account, only the login
                                        // dialog is shown and the guide stays up. Otherwise the
                                        // flag is cleared, the guide and popup close and the
                                        // invite URL opens in the share web view.
                                        if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().isTourist()) {
                                            DialogHelper.showWxLoginDialog(HomeActivity.this);
                                        } else {
                                            PrefsUtils.putBoolean("file_user_data", "share_guide_first", false);
                                            shareGuideBg.setVisibility(View.GONE);
                                            shareView.hidePopup();
                                            BoxTrackerReporter.reportEvent("b_show_share_guide_click", null);
                                            X5WebViewShareActivity.startWebViewActivity(HomeActivity.this, inviteUrl, null);
                                        }
                                    }
                                });

                            } else {
                                // After the guide has been dismissed once, the data is refreshed
                                // in its non-guide form and the background's click listener is
                                // removed.
                                shareView.updateData(intent, false);
                                shareGuideBg.setVisibility(View.GONE);
                                shareGuideBg.setOnClickListener(null);
                            }
                        }
                    }
                    break;
            }

        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        private PageChangeListener() {
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Storing the position in the static field lets onResume and a recreated activity
            // reuse it. The share view rule here matches the one in onResume.
            currentPageIndex = pos;
            Logger2.log("AppBoxHomeActivity--", "onPageSelected pos  " + pos + " invite_rule " + inviteRule);
            if (shareView != null) {
                if (pos != 0) {
                    shareView.setVisibility(View.GONE);
                } else {
                    if (inviteRule == 1) {
                        shareView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    private void initX5Shell() {
        Logger2.log("test_start", "initX5shell--------------start");
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                Logger2.log("X5_WebKit ui process", "X5 WebKit onViewInitFinished" + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                Logger2.log("X5_WebKit", "X5 WebKit onCoreInitFinished");
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
        Logger2.log("test_start", "initX5shell--------------end");
    }

    public void call(boolean b) {

    }
}
