/*
 * Hosts the small-video section as a ViewPager of child fragments with a MagicIndicator title bar:
 * an attention page at index 0 when the user is logged in, and a recommend page after it.
 * reloadTabs is the single rebuild path. It refills tabTitles, installs a new navigator, then
 * creates fresh child fragments and a new adapter. It runs from onCreateView, on an account change
 * while the tab is visible, or on the next visible resume when pendingReload was set. Visibility
 * hints, onResume and onPause drive startPlay and pausePlayback, which pick the child page from
 * the login state and the pager's current item.
 */
package com.belvalix.answer.home.video;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import cn.jzvd.Jzvd;

import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.belvalix.answer.customview.CustomViewPager;
import com.belvalix.answer.home.video.adapter.BaseFragmentPagerAdapter;
import com.belvalix.answer.home.video.bean.VideoAdEntity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import app.util.DensityUtils;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import app.util.Logger2;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import app.util.StatusBarManager;
import app.util.AccountManager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 小视频列表
 */
public class VideoTabFragment extends BaseFragment implements AccountManager.AccountListener {

    /**
     * Hosts the small-video tabs. It listens for account changes, and logging in or out rebuilds
     * the tab titles and pager. attentionFragment is created only for a logged-in user, so every
     * call on it is null-guarded.
     */
    private CustomViewPager viewPager;
    private MagicIndicator magicIndicator;
    private ArrayList<String> tabTitles;
    private ArrayList<BaseFragment> tabFragments;

    /**
     * Start index and preloaded list are passed to SmallVideoRecommendFragment.newInstance on
     * every rebuild, so a rebuild after login reuses the values read in onCreate.
     */
    private int initPosition;
    private List<VideoAdEntity> videoAdList;

    /**
     * Default click source, replaced by the argument in onCreate when arguments exist.
     */
    private String clickFrom = "tab_bottom_video";
    private SmallVideoRecommendFragment recommendFragment;
    private SmallVideoAttentionFragment attentionFragment;
    private View rootView;
    /**
     * Mirrors the latest visibility hint, but only once the view exists, because
     * setUserVisibleHint returns early while rootView is null.
     */
    private boolean userVisible;
    /**
     * Cleared the first time a visible hint arrives after the view exists.
     */
    private boolean firstShow = true;//第一次展示

    /**
     * Set by accountStateChange when the login state flips while the tab is hidden;
     * resumeVideoIfVisible then rebuilds instead of playing, and reloadTabs clears it.
     */
    private boolean pendingReload = false;
    /**
     * Login state the tabs were last built for, compared in accountStateChange so a notification
     * without a real change does nothing.
     */
    private boolean loggedIn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug("bobge", "request getInitPosition :" + initPosition);
        // Any exception while reading the arguments is swallowed, so the fields keep their
        // defaults or whatever was read before the failure.
        try {
            if (null == getArguments()) {
                return;
            }
            initPosition = getArguments().getInt("initPosition", 0);
            videoAdList = (List<VideoAdEntity>) getArguments().getSerializable("tempVideoList");
            clickFrom = getArguments().getString("click_from");
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger2.debug("VideoTabFragment", "videoTabFragment isVisibleToUser=" + isVisibleToUser);
        // Hints can arrive before onCreateView; until rootView exists nothing is recorded or
        // played, and the hint is not forwarded to a child page.
        if (rootView == null) {
            return;
        }
        userVisible = isVisibleToUser;
        // Copies the visibility into SmallVideoPlayer's static startAllowed flag before either
        // playing or pausing.
        SmallVideoPlayer.startAllowed = userVisible;
        if (userVisible) {
            if (firstShow) {
                firstShow = false;
            }
            resumeVideoIfVisible();

        } else {
            pausePlayback();
        }
        // Forwards the hint to the page currently shown; the size check keeps the get call inside
        // the fragment list.
        if (viewPager != null && tabFragments != null && viewPager.getCurrentItem() < tabFragments.size()) {
            tabFragments.get(viewPager.getCurrentItem()).setUserVisibleHint(userVisible);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug("VideoTabFragment", "videoTabFragment onResume");
        // onResume can fire while this tab is hidden inside a pager, so playback resumes only when
        // the hint says visible.
        if (getUserVisibleHint()) {
            resumeVideoIfVisible();
        }
    }

    private void refreshAttentionList() {
        if (attentionFragment != null) attentionFragment.refreshAttentionList();
    }


    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    private void resumeVideoIfVisible() {
        try {
            Logger2.debug("VideoTabFragment", "userVisible:");
            // A login change seen while hidden is applied now; the rebuild creates new child
            // fragments, so playing and the attention refresh are skipped in this branch.
            if (pendingReload) {
                reloadTabs();
            } else {
                startPlay();
                refreshAttentionList();
            }
        } catch (Exception e) {
            Logger2.error("VideoTabFragment", "onResume error:" + e.getMessage());
        }
    }


    /**
     * Page adapter that reads the enclosing fragment's tabFragments and tabTitles, so it must be
     * created after setupViewPager has filled the list.
     */
    public class SmallVideoVpAdapter extends BaseFragmentPagerAdapter {

        public SmallVideoVpAdapter(FragmentManager fm) {
            super(fm, tabFragments);
        }

        @Override
        public int getCount() {
            return tabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        /**
         * POSITION_NONE makes ViewPager treat every existing page as removed on a data change, so
         * pages are recreated rather than reused.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }
    };


    @Override
    public void initImmersionBar() {
        StatusBarManager.with(this)
                .setDarkFont(false)
                .apply();
    }

    /**
     * Index map: when logged in, attention is at 0 and recommend at 1, so item 1 plays recommend
     * and any other item plays attention; when logged out, only recommend exists. For example,
     * right after login setupViewPager selects item 1, so the recommend page plays. A null
     * viewPager before the view exists throws, and the exception is only logged.
     */
    public void startPlay() {
        try {
            if (AccountManager.getInstance().isLoggedIn()) {
                if (viewPager.getCurrentItem() == 1) {
                    if (recommendFragment != null) recommendFragment.playSnappedVideo();
                } else {
                    if (attentionFragment != null) attentionFragment.playSnappedVideo();
                }
            } else {
                if (recommendFragment != null) recommendFragment.playSnappedVideo();
            }
        } catch (Exception e) {
            Logger2.error("bobge", "startPlay error:" + e.getMessage());
        }
    }

    private void pausePlayback() {
        try {
            releasePlayback();
        } catch (Exception e) {
            Logger2.error("VideoTabFragment", "Jzvd.goOnPlayOnPause() error:" + e.getMessage());
        }
    }

    /**
     * Releases all Jzvd players, then clears the page's cached playing view using the same page
     * choice as startPlay. This stops a later startPlay from reusing a released view.
     */
    private void releasePlayback() {
        try {
            Jzvd.releaseAllVideos();
            if (AccountManager.getInstance().isLoggedIn()) {
                if (viewPager.getCurrentItem() == 1) {
                    if (recommendFragment != null) recommendFragment.snapView = null;
                } else {
                    if (attentionFragment != null) attentionFragment.playingView = null;
                }
            } else {
                if (recommendFragment != null) recommendFragment.snapView = null;
            }
        } catch (Exception e) {
            Logger2.error("bobge", "stopPlay error:" + e.getMessage());
        }
    }


    @Override
    public void onDestroyView() {
        // Lets Jzvd handle the back press, for example by leaving fullscreen, and then carries on
        // with super.onDestroyView and the listener removal below.
        Jzvd.backPress();
        super.onDestroyView();
        // Drops any queued messages and callbacks on the handler so none run after the view is
        // gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Jzvd.releaseAllVideos();
        // Unregisters the listener added in onCreateView, so a later account change cannot call
        // reloadTabs against a destroyed view.
        AccountManager.getInstance().removeAccountListener(this);
    }

    @Override
    public void accountStateChange() {
        // Example: the user logs in on another screen while this tab is hidden. loggedIn goes from
        // false to true and pendingReload is set, so the attention tab appears on the next visible
        // resume.
        if (loggedIn != AccountManager.getInstance().isLoggedIn()) {
            loggedIn = AccountManager.getInstance().isLoggedIn();
            if (getUserVisibleHint()) {
                reloadTabs();
            } else {
                pendingReload = true;
            }
        }
    }

    @Override
    public void updateAccountInfo() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_first, container, false);
        // Cached before the first build, so accountStateChange compares against the state the tabs
        // were built for.
        loggedIn = AccountManager.getInstance().isLoggedIn();
        bindViews();
        // Registration comes after the first build, so the first callback finds tabTitles and the
        // pager already set up.
        registerAccountListener();
        return rootView;
    }

    private void bindViews() {
        magicIndicator = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.vp_container);
        reloadTabs();
    }

    /**
     * Fragments are added in the same order as the titles in reloadTabs, so index i in both lists
     * refers to the same page.
     */
    private void setupViewPager() {
        tabFragments = new ArrayList<>();
        tabFragments.clear();

        if (AccountManager.getInstance().isLoggedIn()) {
            attentionFragment = new SmallVideoAttentionFragment();
            attentionFragment.setArguments(new Bundle());
            tabFragments.add(attentionFragment);
        }
        recommendFragment = SmallVideoRecommendFragment.newInstance(initPosition, videoAdList, clickFrom);
        tabFragments.add(recommendFragment);
        SmallVideoVpAdapter smallVideoVpAdapter = new SmallVideoVpAdapter(getChildFragmentManager());
        viewPager.setAdapter(smallVideoVpAdapter);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // With two pages, item 1 opens on recommend; with one page, item 0 is the only choice.
        if (AccountManager.getInstance().isLoggedIn()) {
            Logger2.debug("reloadPage", "setCurrentItem 1");
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
    }

    private void registerAccountListener() {
        AccountManager.getInstance().addAccountListener(VideoTabFragment.this);
    }

    private void reloadTabs() {
        // Cleared first, so a rebuild from any path consumes a deferred reload.
        pendingReload = false;
        // Looked up again from rootView each time, so this method does not depend on bindViews
        // having set the fields.
        magicIndicator = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.vp_container);
        Logger2.debug("reloadPage", "reloadPage");
        if (tabTitles == null) {
            tabTitles = new ArrayList<>();
        }
        tabTitles.clear();
        // The title bar shows only for the logged-in two-tab layout; a lone recommend tab has no
        // visible indicator.
        magicIndicator.setVisibility(View.GONE);
        if (AccountManager.getInstance().isLoggedIn()) {
            tabTitles.add(getString(R.string.small_video_attention));
            magicIndicator.setVisibility(View.VISIBLE);
        }
        tabTitles.add(getString(R.string.small_video_recommend));
        // Titles must be filled before setupNavigator, whose adapter reads tabTitles for the count
        // and the text.
        setupNavigator();
        setupViewPager();
    }

    private void setupNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Null-safe count, so the navigator shows no titles if the list was never created.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorTransitionPagerTitleView ctv = new ColorTransitionPagerTitleView(context);
                // Normal and selected colours are both opaque white, so only the indicator line
                // marks the selected tab.
                ctv.setNormalColor(0xffffffff);
                ctv.setSelectedColor(0xffffffff);
                ctv.setText(tabTitles.get(position));
                ctv.setTextSize(16);
                ctv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per title, so tapping a title moves the pager to
                        // that page.
                        viewPager.setCurrentItem(position);
                    }
                });
                return ctv;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator lineIndicator = new LinePagerIndicator(context);
                lineIndicator.setMode(2);
                // Line size is given in dp and converted to pixels for the current screen density:
                // 20 dp wide and 2 dp high.
                lineIndicator.setLineWidth(DensityUtils.dpToPx(context, 20));
                lineIndicator.setLineHeight(DensityUtils.dpToPx(context, 2));
                lineIndicator.setColors(0xffffffff);
                return lineIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

}
