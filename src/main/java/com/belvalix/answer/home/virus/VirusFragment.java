/*
 * Runs a referral screen: an energy wave gauge with a withdraw button, grids of first- and
 * second-level invited friends, a rotating winner ticker and a one-time guide overlay.
 * onCreateView allocates the empty friend lists, binds views in initViews, then calls
 * loadHomeData, which posts the home request and starts the all-friends request alongside it. The
 * home response flows into bindHomeData, which fills the views and may open a first-run dialog
 * whose dismissal calls bindGuide. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy; message 8 reloads the page and message 9 opens the all-friends dialog.
 * Fields written by bindHomeData (progress, energy, process, extractMoney) are read later by
 * onClick and bindGuide, and flags kept through PrefsUtils record whether the guide, hand gesture
 * and daily hint were already shown.
 */
package com.belvalix.answer.home.virus;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.MessageEvent;
import com.belvalix.answer.customview.AutoVerticalScrollTextView;
import com.belvalix.answer.customview.StrokeTextView1;
import com.belvalix.answer.customview.WaveProgressView;
import com.belvalix.answer.home.virus.adapter.VirusHomeAdapter;
import com.belvalix.answer.home.virus.adapter.VirusHomeTwoAdapter;
import com.belvalix.answer.home.virus.entry.VirusAllEntry;
import com.belvalix.answer.home.virus.entry.VirusHomeEntry;

import app.util.StatusBarManager;
import app.util.TongdunCallBack;
import app.util.BoxTrackerReporter;
import app.util.DialogHelper;
import app.util.DensityUtils;
import app.util.ClickFilter;
import app.util.TextRotator;
import app.util.InviteUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.util.ImageLoaderUtil;
import app.util.Logger2;
import app.util.PrefsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for every tappable view wired in initViews; onClick dispatches on
 * the view id.
 */
public class VirusFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Ticker over the winner list; each bind that carries a winner list stops the old one before
     * building a new one.
     */
    private TextRotator winnerScroller;
    private RecyclerView friendsRecycler; // 徒弟
    private VirusHomeAdapter friendsAdapter;

    private RecyclerView secondFriendsRecycler; // 徒孙
    private VirusHomeTwoAdapter secondFriendsAdapter;

    /**
     * Gauge fill percentage from the last home response, clamped at 100; onClick treats exactly
     * 100 as full.
     */
    private int progress = 0;
    /**
     * These three hold raw values from the last home response so onClick and bindGuide can pass
     * them to dialogs and text without keeping the response object.
     */
    private int extractMoney = 0;
    private int energy = 0;
    private int process = 0;

    private WaveProgressView waveProgress;
    private AutoVerticalScrollTextView autoScrollText;
    private ImageView bgImage;
    private ImageView lineAnimImage;
    private ImageView handImage; // 手部动画
    private View hintView;
    private LottieAnimationView lottieView;

    private CircleImageView headImage;
    private TextView nameText; // 名字
    private StrokeTextView1 powerText; // 能量
    private WaveProgressView guideWaveProgress; // 波浪进度条
    private StrokeTextView1 guideProgressText; // 能量进度文字
    private RelativeLayout guideLayout; // 新手引导布局
    private TextView desc1Text; // 能量描述
    private TextView desc2Text; // 金额文字

    private ImageView titleImage;
    private TextView totalMoneyText; // 最多可赚钱数
    private StrokeTextView1 progressText; // 能量占用进度
    private TextView friendsCountText;
    private TextView secondFriendsCountText;

    private String myCode; // 我的邀请码
    private String contributeDesc; // 贡献规则
    private String incomeDesc; // 收入规则

    /**
     * Both lists start empty in onCreateView and are replaced by the response lists rather than
     * changed in place, and the adapters receive each new list through setFriends.
     */
    private List<VirusHomeEntry.DataBean.Friend> friendList;
    private List<VirusHomeEntry.DataBean.Friend> secondFriendList;
    /**
     * Filled only by a successful all-friends response; both the button handler and message 9 show
     * these lists in the friend dialog.
     */
    private List<VirusAllEntry.DataBean.FriendsBean> allFriends; // 全部好友
    private List<VirusAllEntry.DataBean.FriendsBean> allSecondFriends; // 全部徒孙
    private VirusHomeEntry.DataBean.RuleInfoBean ruleInfo; // 兑换规则
    private VirusHomeEntry.DataBean.MasterInfoBean masterInfo; // 师傅信息

    /**
     * True from the start of each all-friends request until a response with code 1 arrives. On
     * error or any other code it stays true, so the next dialog request sends a fresh request
     * instead of showing stale lists.
     */
    private boolean allLoading = false;
    private View withdrawButton;
    /**
     * Holds the running pulse on the withdraw button so a later bind or onDestroyView can cancel
     * it; without this each bind would stack another endless animation.
     */
    private AnimatorSet withdrawAnimator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts for the whole fragment instance and is undone only in onDestroy, so
        // events can arrive while the view is torn down between onDestroyView and onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_virus, container, false);
        // The lists must exist before initViews, because the adapters are built around them there.
        friendList = new ArrayList<>();
        secondFriendList = new ArrayList<>();
        allFriends = new ArrayList<>();
        allSecondFriends = new ArrayList<>();
        initViews(view);
        loadHomeData();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only codes 8 and 9 are handled; any other code is ignored.
        switch (event.messageCode) {
            case 8:
                // Reloads only when the page is both resumed and marked visible, so hidden tabs
                // don't send requests on every broadcast.
                if(isResumed() && getUserVisibleHint()){
                    loadHomeData();
                }
                break;

            case 9:
                String type = event.value;
                // While the list is still loading or the last load failed, a new request is sent;
                // the dialog then opens on arrival with type "1", not with the type carried by the
                // event.
                if(allLoading){
                    loadAllFriends(2);
                }else {
                    DialogHelper.showVirusFriendDialog(getContext(), allFriends, allSecondFriends, type);
                }
                break;
        }
    }

    /**
     * Sends the home request and the silent all-friends preload one after the other without
     * waiting; their responses can arrive in either order. This runs from onCreateView, from
     * setUserVisibleHint when the page becomes visible, and from message 8.
     */
    private void loadHomeData(){
        // 首页数据
        TongdunCallBack homeCallBack = new TongdunCallBack() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                String resultString = (String)o;
                Logger2.log("VirusTag", resultString);
                try {
                    VirusHomeEntry homeEntry = new Gson().fromJson(resultString, VirusHomeEntry.class);
                    // Only code 1 counts as success; any other code, a null parse or a bad JSON
                    // body leaves the screen as it was, and parse exceptions are only logged.
                    if(homeEntry != null && homeEntry.getCode() == 1){
                        // 绑定页面数据
                        bindHomeData(homeEntry.getData());
                    }
                } catch (Exception e) {
                    Logger2.log("VirusTag", e.getMessage());
                }

            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Logger2.log("VirusTag", e.getMessage());
            }
        };


        // The response body reaches onSuccess as a String, which the cast above assumes.
        RetrofitHttpManager.post("http://api.example/friends/info").execute(homeCallBack);
        loadAllFriends(1);
    }

    /**
     * type 1 is the background preload, and type 2 means a dialog was requested and should open
     * when the lists arrive.
     */
    private void loadAllFriends(final int type){
        // Set before posting so a tap during the request sees the load as in progress.
        allLoading = true;
        // 全部好友
        RetrofitHttpManager.post("http://api.example/friends/all").execute(new TongdunCallBack(){
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                String resultString = (String)o;
                Logger2.log("VirusTag", resultString + "   all");

                try {
                    VirusAllEntry allEntry = new Gson().fromJson(resultString, VirusAllEntry.class);
                    if(allEntry != null && allEntry.getCode() == 1){
                        allLoading = false;
                        allFriends = allEntry.getData().getFriends();
                        allSecondFriends = allEntry.getData().getSeconds_friends();
                        // Type 2 means the user asked for the dialog and is waiting, so it opens
                        // on arrival. Type 1 is the silent preload from loadHomeData.
                        if(type == 2){
                            DialogHelper.showVirusFriendDialog(getContext(), allFriends, allSecondFriends, "1");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Logger2.log("VirusTag", e.getMessage() + "    all");
            }
        });
    }

    // 绑定页面数据
    private void bindHomeData(final VirusHomeEntry.DataBean data) {
        // 跑马灯数据
        if(data.getWinner_list() != null){
            // Copies the winner list into a new raw ArrayList for the ticker, which rotates it
            // every 3000 ms.
            ArrayList winnerInfos = new ArrayList<>(data.getWinner_list());
            if (winnerScroller != null) {
                winnerScroller.stop();
            }
            winnerScroller = new TextRotator(autoScrollText, winnerInfos);
            winnerScroller.setInterval(3000L).start();
        }

        // 波浪水进度
        progress = (int)(data.getEnergy() * 100.0 / data.getProcess());
        if(progress >= 100){
            progress = 100; // 进度百分比不能超过100
            // The Lottie view loops its power animation forever (repeat count -1) only while the
            // gauge is full.
            lottieView.setImageAssetsFolder("images_icon_power");
            lottieView.setAnimation("data_icon_power_top.json");
            lottieView.setRepeatCount(-1);
            lottieView.playAnimation();

            // x,y轴放大动画
            withdrawButton.clearAnimation();
            if (withdrawAnimator != null) {
                withdrawAnimator.cancel();
            }
            AnimatorSet animatorSet = new AnimatorSet();
            withdrawAnimator = animatorSet;
            // Each axis goes 1 to 1.15 and back; the set's 2000 ms duration applies to both
            // children, and each repeats forever, so the button breathes until cancelled.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(withdrawButton, "scaleX", 1f, 1.15f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(withdrawButton, "scaleY", 1f, 1.15f, 1f);
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            animatorSet.setDuration(2000);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.play(scaleXAnimator).with(scaleYAnimator);
            animatorSet.start();
        }else {
            // Cancelling an animator leaves the scale wherever it stopped, so the scale is reset
            // to 1 explicitly to avoid a button stuck partly enlarged.
            withdrawButton.clearAnimation();
            if (withdrawAnimator != null) {
                withdrawAnimator.cancel();
            }
            withdrawButton.setScaleX(1f);
            withdrawButton.setScaleY(1f);
            lottieView.cancelAnimation();
        }
        waveProgress.setProgress(progress);

        // Energy is truncated to int here and in the text below, so 45.8 energy shows as 45.
        energy = (int) data.getEnergy();
        process = data.getProcess();
        extractMoney = data.getExtract_money();

        // 能量进度文字
        String positionText = (int) data.getEnergy() + "/" + data.getProcess();
        // Shows "energy/process", for example "45/60".
        progressText.setText(positionText);

        myCode = data.getMy_code(); // 邀请码

        // 标题背景
        if(data.getHead_bg() != null){
            // Loaded only when a URL is present; otherwise the title keeps its current image.
            ImageLoaderUtil.loadImageCachedWithPlaceholder(titleImage, data.getHead_bg(), R.drawable.virus_top_title_bg);
        }

        // 徒弟
        if(data.getFriends() != null){
            // A null list in the response keeps the previous list and adapter contents instead of
            // clearing the grid.
            friendList = data.getFriends();
            friendsAdapter.setFriends(friendList);
        }

        // 徒孙
        if(data.getSecond_friends() != null){
            secondFriendList = data.getSecond_friends();
            secondFriendsAdapter.setFriends(secondFriendList);
        }

        // 兑换规则
        if(data.getRule_info() != null){
            // ruleInfo and masterInfo likewise keep their previous values when the response omits
            // them; they stay null until one response includes them.
            ruleInfo = data.getRule_info();
        }

        // 最多可赚钱款数
        totalMoneyText.setText(data.getAim_extract_money());

        // 徒弟/徒孙数量
        friendsCountText.setText("徒弟(" + data.getFriends_count() + ")");
        secondFriendsCountText.setText("徒孙(" + data.getSecond_friends_count() + ")");

        // 我的师傅信息
        if(data.getMaster_info() != null){
            masterInfo = data.getMaster_info();
        }

        contributeDesc = data.getContribute_desc();
        incomeDesc = data.getIncome_desc();

        // 首次进来需要弹窗
        if (PrefsUtils.getInt2("file_user_data", "key_virus_guide", 0) == 0 && getUserVisibleHint()){
            //打点记录
            BoxTrackerReporter.reportEvent("u_show_guide_hint_dialog", null);
            PrefsUtils.putInt("file_user_data", "key_virus_guide", 1);
            DialogHelper.showWithdrawDialog(getContext(), ruleInfo, contributeDesc, incomeDesc).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The overlay is filled from the same response that opened the dialog, while
                    // progress and extractMoney are read from the fields, which a later reload may
                    // have changed by then.
                    bindGuide(data);
                }
            });
        }

    }

    // 绑定新手引导页的内容
    private void bindGuide(VirusHomeEntry.DataBean data) {
        // Only the first friend is shown; with no friends the avatar, name and first description
        // keep whatever the layout already holds, while the second description and gauge are still
        // set.
        if(data.getFriends() != null && data.getFriends().size() > 0){
            VirusHomeEntry.DataBean.Friend oneFriend = data.getFriends().get(0);
            ImageLoaderUtil.loadImageCachedWithPlaceholder(headImage, oneFriend.getHead(), R.drawable.default_bg);
            nameText.setText("" + oneFriend.getName());
            powerText.setText("今日贡献: " + oneFriend.getToday_contribute() + "能量");

            // Html.fromHtml turns the font tag into a colored span, so only the contribution
            // number is highlighted.
            String showText1 = "系统徒弟为你免费贡献了 <font color = '#E65F16'>" + oneFriend.getToday_contribute() + "</font> 能量";
            desc1Text.setText(Html.fromHtml(showText1));
        }

        String showText2 = "再邀请一个徒弟，即可立即提现  <font color = '#E65F16'>" + extractMoney + "</font> 元";
        desc2Text.setText(Html.fromHtml(showText2));

        // Shares the clamped percentage with the main gauge, so both show the same fill.
        guideWaveProgress.setProgress(progress);

        String positionText = (int) data.getEnergy() + "/" + data.getProcess();
        guideProgressText.setText(positionText);

        guideLayout.setVisibility(View.VISIBLE);
        BoxTrackerReporter.reportEvent("u_show_guide_free", null);
    }

    /**
     * Field assignments happen in order, and the early returns in the background section skip
     * everything after them.
     */
    private void initViews(View view) {
        waveProgress = view.findViewById(R.id.wave_view);
        waveProgress.setOnClickListener(this);
        autoScrollText = view.findViewById(R.id.autoScrollTextView);
        friendsRecycler = view.findViewById(R.id.recyvlerview);
        // First-level friends are laid out three per row and second-level friends six per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        friendsRecycler.setLayoutManager(layoutManager);
        friendsAdapter = new VirusHomeAdapter(getActivity(), friendList);
        friendsRecycler.setAdapter(friendsAdapter);

        // Both grids are made non-focusable so they don't take focus when their items load or
        // change.
        friendsRecycler.clearFocus();
        friendsRecycler.setFocusable(false);
        friendsRecycler.setFocusableInTouchMode(false);

        secondFriendsRecycler = view.findViewById(R.id.recyvlerview_two);
        GridLayoutManager layoutManager1 = new GridLayoutManager(getContext(), 6);
        secondFriendsRecycler.setLayoutManager(layoutManager1);
        secondFriendsAdapter = new VirusHomeTwoAdapter(getActivity(), secondFriendList);
        secondFriendsRecycler.setAdapter(secondFriendsAdapter);

        secondFriendsRecycler.clearFocus();
        secondFriendsRecycler.setFocusable(false);
        secondFriendsRecycler.setFocusableInTouchMode(false);

        lottieView = view.findViewById(R.id.lottieAnimationView);

        // 背景图
        bgImage = view.findViewById(R.id.img_bg);
        // The cast assumes the layout gives this ImageView a bitmap image; any other drawable type
        // would throw here.
        BitmapDrawable drawable = (BitmapDrawable) bgImage.getDrawable();
        if(drawable == null){
            // Returning here, or on a null bitmap, skips every lookup below, so the line
            // animation, hint, buttons, listeners and guide views stay unset and later binds would
            // fail on them.
            return;
        }
        Bitmap bitmap = drawable.getBitmap();
        if(bitmap == null){
            return;
        }
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int deviceWidth = outMetrics.widthPixels;
        float deviceWidthF = deviceWidth;
        float bitmapWidth = bitmap.getWidth();
        // Scales the image to the full screen width while keeping its aspect ratio: a 750x1200
        // bitmap on a 1080-pixel-wide screen gives scale 1.44 and height round(1728.0) = 1728.
        float scale = deviceWidthF / bitmapWidth;
        float bitmapHeight = bitmap.getHeight();
        float scaledHeightF = bitmapHeight * scale;
        int scaledHeight = Math.round(scaledHeightF);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgImage.getLayoutParams();
        params.width = deviceWidth;
        params.height = scaledHeight;
        // A bottom margin of -45 dp, converted to pixels, lets the view below overlap the bottom
        // of the background.
        params.bottomMargin = DensityUtils.dp2px(getContext(), -45);
        bgImage.setLayoutParams(params);

        // 线条帧动画
        lineAnimImage = view.findViewById(R.id.line_anim);
        // The frame animation starts only if the view holds a drawable; a drawable that is not an
        // AnimationDrawable would fail the cast.
        AnimationDrawable lineAnimDrawable = (AnimationDrawable) lineAnimImage.getDrawable();
        if(lineAnimDrawable != null){
            lineAnimDrawable.start();
        }

        hintView = view.findViewById(R.id.view_hint);
        // 获得当前时间，得到是在这一年的第多少天
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // Stored by onClick when the user taps the gauge or withdraw button while the hint is
        // showing.
        int lastShowDate = PrefsUtils.getInt2("file_user_data",
                "key_last_virus_hint_date", -1);
        Logger2.log("lastShowDate", "currentDay = " + currentDay + "  lastShowDate = " + lastShowDate);
        // Day of year runs from 1 to 366, so the default of -1 always shows the hint the first
        // time. The hint shows whenever today's day number differs from the stored one, so it
        // also shows again after a new year begins.
        if(currentDay != lastShowDate){
            hintView.setVisibility(View.VISIBLE);
        }else {
            hintView.setVisibility(View.GONE);
        }

        withdrawButton = view.findViewById(R.id.btn_withdraw);
        withdrawButton.setOnClickListener(this);
        view.findViewById(R.id.img_invite).setOnClickListener(this);
        view.findViewById(R.id.img_all_friend).setOnClickListener(this);
        view.findViewById(R.id.img_withdraw).setOnClickListener(this);
        view.findViewById(R.id.lay_help).setOnClickListener(this);
        view.findViewById(R.id.img_help).setOnClickListener(this);
        view.findViewById(R.id.tv_invite).setOnClickListener(this);
        view.findViewById(R.id.tv_guide_btn).setOnClickListener(this);

        progressText = view.findViewById(R.id.tv_progress);
        titleImage = view.findViewById(R.id.img_title);
        totalMoneyText = view.findViewById(R.id.tv_total_money);
        friendsCountText = view.findViewById(R.id.tv_friend_one);
        secondFriendsCountText = view.findViewById(R.id.tv_friend_two);
        handImage = view.findViewById(R.id.img_hand);

        // 首次进入，显示手势动画
        int handStatus = PrefsUtils.getInt2("file_user_data", "key_hand_status", 0);
        Logger2.log("hand_status", handStatus + "  ");
        // The hand pulses only on a first visit and only while the current tab is "virus"; on
        // other tabs it is hidden but the flag stays 0, so it can still show on a later creation.
        if(handStatus == 0 && "virus".equals(GlobalConfig.getInstance().getCurrentTab())){
            handImage.setVisibility(View.VISIBLE);
            startHandAnimation();
        }else {
            handImage.setVisibility(View.GONE);
            if(handStatus != 0){
                // Rewrites the already-set flag and clears the hand, which is already hidden here.
                dismissHand();
            }
        }

        // 新手引导布局组件
        headImage = view.findViewById(R.id.img_head);
        nameText = view.findViewById(R.id.tv_name);
        powerText = view.findViewById(R.id.tv_power);
        guideWaveProgress = view.findViewById(R.id.wave_view_guide);
        guideProgressText = view.findViewById(R.id.tv_progress_guide);
        guideLayout = view.findViewById(R.id.lay_guide);
        desc1Text = view.findViewById(R.id.tv_desc1);
        desc2Text = view.findViewById(R.id.tv_desc2);
        guideLayout.setOnClickListener(this);
    }

    // 手势缩放动画
    private void startHandAnimation(){
        // The set is not kept in a field, so nothing here cancels it; it keeps running until the
        // view is gone.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(handImage, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(handImage, "scaleY", 1f, 1.15f, 1f);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // A quicker 500 ms pulse than the withdraw button's 2000 ms, to the same 1.15 scale peak.
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        // Raises the hand above its siblings in the parent's drawing order so it is not hidden
        // behind them.
        handImage.bringToFront();
        animatorSet.start();
    }

    // 消失手势动画
    private void dismissHand(){
        if(handImage.getVisibility() == View.VISIBLE){
            handImage.clearAnimation();
            handImage.setVisibility(View.GONE);
        }
        // The status is written even when the hand was never visible. Tapping invite once
        // therefore means the hand will not appear on later launches.
        PrefsUtils.putInt("file_user_data", "key_hand_status", 1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadHomeData();
        }
    }

    @Override
    public void initImmersionBar() {
        // The status bar takes the page color, the content fits system windows, and status icons
        // are drawn dark.
        StatusBarManager.with(this)
                .statusBarColor(R.color.color_4724A9)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lay_help: // 帮助
                // Each case first drops repeat taps through ClickFilter, keyed by the view id, so
                // a quick double tap cannot open two dialogs or send two shares.
                if(ClickFilter.isDuplicateClickWithKey(v.getId())){
                    return;
                }

                //打点记录
                BoxTrackerReporter.reportEvent("u_click_help", null);
                DialogHelper.showWithdrawDialog(getContext(), ruleInfo, contributeDesc, incomeDesc);
                break;

            case R.id.img_all_friend: // 全部徒弟/徒孙
                if(ClickFilter.isDuplicateClickWithKey(v.getId())){
                    return;
                }

                // Same rule as message 9: a missing or failed list triggers a new request that
                // opens the dialog on arrival, otherwise the cached lists open at once with type
                // "1".
                if(allLoading){
                    loadAllFriends(2);
                }else {
                    DialogHelper.showVirusFriendDialog(getContext(), allFriends, allSecondFriends, "1");
                }

                break;

            case R.id.img_help: // 帮助图标
                if(ClickFilter.isDuplicateClickWithKey(v.getId())){
                    return;
                }

                //打点记录
                BoxTrackerReporter.reportEvent("u_click_hint", null);
                DialogHelper.showPowerChangeDialog(getContext(), ruleInfo);
                break;

            case R.id.img_invite: // 绑定师傅
                if(ClickFilter.isDuplicateClickWithKey(v.getId())){
                    return;
                }

                // Tapping this button permanently retires the hand gesture through the stored
                // flag.
                dismissHand(); // 消失手势动画
                //打点记录
                BoxTrackerReporter.reportEvent("u_click_bind_master", null);
                DialogHelper.showBindFriendDialog(getContext(), masterInfo, myCode);
                break;

            case R.id.img_withdraw: // 邀请朋友赚钱
                if(ClickFilter.isDuplicateClickWithKey(v.getId())){
                    return;
                }

                //打点记录
                BoxTrackerReporter.reportEvent("u_click_invite", null);
                InviteUtils.shareInvite(getContext());
                break;

            case R.id.btn_withdraw: // 提现
            case R.id.wave_view: // 波浪水
                if(ClickFilter.isDuplicateClickWithKey(v.getId())){
                    return;
                }
                // Dismissing the hint stores today's day of year, so it stays hidden until the day
                // number changes.
                if(hintView.getVisibility() == View.VISIBLE){
                    hintView.setVisibility(View.GONE);
                    PrefsUtils.putInt("file_user_data", "key_last_virus_hint_date",
                            Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                }
                // Full means exactly 100, which the clamp in bindHomeData produces for any energy
                // at or above the threshold.
                if(progress == 100){
                    Map<String, String> extra = new HashMap<>();
                    extra.put("status", "full");
                    BoxTrackerReporter.reportEvent("u_click_withdraw", extra);

                    // 前往我的页签
                    MessageEvent messageEvent = new MessageEvent(2, "key_my_page");
                    EventBus.getDefault().post(messageEvent);
                }else {
                    Map<String, String> extra = new HashMap<>();
                    extra.put("status", "empty");
                    BoxTrackerReporter.reportEvent("u_click_withdraw", extra);

                    // Below full, the dialog receives the raw energy, threshold and withdraw
                    // amount rather than the percentage.
                    DialogHelper.showGetPowerHintDialog(getContext(), energy, process, extractMoney);
                }
                break;

            case R.id.tv_invite: // 新手引导邀请徒弟
                if(ClickFilter.isDuplicateClickWithKey(v.getId())){
                    return;
                }

                //打点记录
                BoxTrackerReporter.reportEvent("u_click_guide_invite", null);
                InviteUtils.shareInvite(getContext());
                // The share is started before the overlay is hidden; the null check covers an
                // initViews that returned before assigning the overlay.
                if(guideLayout != null){
                    guideLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.tv_guide_btn:  // 新手引导提现按钮
                if(ClickFilter.isDuplicateClickWithKey(v.getId())){
                    return;
                }

                //打点记录
                BoxTrackerReporter.reportEvent("u_click_guide_withdraw", null);
                DialogHelper.showGetPowerHintDialog(getContext(), energy, process, extractMoney);
                if(guideLayout != null) {
                    guideLayout.setVisibility(View.GONE);
                }
                break;
            // Tapping anywhere on the overlay itself closes it and records that the guide was
            // finished.
            case R.id.lay_guide: // 新手引导布局
                if(ClickFilter.isDuplicateClickWithKey(v.getId())){
                    return;
                }

                if(guideLayout != null){
                    //打点记录
                    BoxTrackerReporter.reportEvent("u_click_finish_guide", null);
                    guideLayout.setVisibility(View.GONE);
                }
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticker and the endless pulse when the view goes away, since both hold the old
        // views; the hand pulse is not stopped here.
        if (winnerScroller != null) {
            winnerScroller.stop();
        }
        if (withdrawAnimator != null) {
            withdrawAnimator.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageName() {
        // Fixed page name for this screen, returned to the base fragment.
        return "p_virus";
    }
}
