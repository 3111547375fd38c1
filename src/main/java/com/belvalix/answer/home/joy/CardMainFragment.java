/*
 * Shows a lottery home screen: a list of scratch cards plus a lucky-guess button whose look and
 * clickability follow a status and countdown sent by the server. HomeDataLoader posts the request.
 * Its parseItems copies the guess status and countdowns into fields and builds the card rows, and
 * updateLoadState then pushes those values into the adapter and calls updateCountdownView. That
 * method restyles the button, starts the one-second CountDownTimer and schedules reloads while the
 * draw is opening. EventBus events drive a Lottie animation and a badge count, and local
 * broadcasts trigger reloads or scrolling; onCreateView registers both listeners and onDestroyView
 * unregisters them. luckyGuessStatus and lotteryCountdown are static, so every instance and
 * onClick share the last parsed values.
 */
package com.belvalix.answer.home.joy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.message.LuckyPhoneEvent;
import com.belvalix.answer.customview.TitleView;
import com.belvalix.answer.home.answer.PhoneFragmentActivity;
import com.belvalix.answer.home.joy.adapter.LotteryHomeAdapter;
import com.belvalix.answer.home.joy.entry.LotteryHomeEntry;

import app.util.AppContext;
import app.util.BoxTrackerReporter;
import org.greenrobot.eventbus.EventBus;
import app.util.Logger2;
import app.util.PagedLoader;
import app.util.PostPageLoader;
import app.util.PrefsUtils;
import app.util.RemoteConfig;
import app.util.StatusBarManager;
import app.util.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import app.util.TimeFormatUtils;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CardMainFragment extends BaseRecyclerViewFragment {

    private ImageView guideImage;
    private HomeUpdateReceiver homeUpdateReceiver;
    private NestedScrollView scrollView;
    private TextView lotteryButton;
    private TextView timeText;
    private TextView moneyText;

    private TextView hintText;
    private View viewBack;
    private String scratchCardDesc;
    private long scratchCardCountdown = 0;
    /**
     * Guess countdown from the last successful parse; it seeds lotteryCountdown, which drops by
     * one per one-second tick, so it counts seconds.
     */
    private long luckyGuessCountdown = 0;

   /**
    * Guess state from the server: 0 waiting for the draw, 1 draw opening, 2 draw finished, as the
    * button backgrounds in updateCountdownView show.
    */
   public static int luckyGuessStatus;
    /**
     * Live seconds left, decremented by the timer and checked in onClick; it keeps going below
     * zero after the draw time because onTick decrements before checking.
     */
    public static long lotteryCountdown;
    private HomeDataLoader dataLoader2;
    private CountDownTimer countDownTimer;
    private TitleView titleView;
    private boolean scratchCardIsVideo;

    /**
     * Runs the delayed reloads; an update_home broadcast for the guess page removes every pending
     * callback on it.
     */
    private Handler handler2 = new Handler();

    private RelativeLayout lotteryCardLayout;
    private LottieAnimationView cardLotteryAnimation;


    private TextView redPointText;
    /**
     * Counts back-to-back reloads scheduled while the draw is opening; any other state resets it
     * to 0, which caps one chain at six retries.
     */
    private int openingTicks = 0;

    /**
     * 设置RecyclerView的布局管理器
     *
     * @param recyclerView RecyclerView
     */
    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

    }


    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        return new LotteryHomeAdapter(getContext(), dataLoader2);
    }

    @Override
    public PagedLoader createDataLoader() {
        // Stores the loader in dataLoader2 as well as returning it to the base class.
        return dataLoader2 = new HomeDataLoader(false);
    }

    @Override
    public ILoadingView createLoadingView() {
        // No custom loading view; showLoading below hides every state view instead.
        return null;
    }

    /**
     * 创建UI界面
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView, read by bindViews below, comes from this base call, so it must run first.
        super.onCreateView(inflater, container, savedInstanceState);
        // Paired with the unregister in onDestroyView; registering the same subscriber twice makes
        // EventBus throw.
        EventBus.getDefault().register(this);
        registerHomeReceiver();
        bindViews(rootView);
        initDataLoader();
        return rootView;
    }

    private void initDataLoader() {

        dataLoader2 = new HomeDataLoader(false);

    }

    /**
     * 【注册首页广播监听】
     */
    private void registerHomeReceiver() {
        // Three actions are registered, but HomeUpdateReceiver acts only on update_home and
        // scroll_to_top; wx_login reaches onReceive and changes nothing.
        homeUpdateReceiver = new HomeUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("wx_login");
        filter.addAction("update_home");
        filter.addAction("scroll_to_top");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(homeUpdateReceiver, filter);
    }

    private void bindViews(View rootView) {

        lotteryButton = rootView.findViewById(R.id.lottery_button);
        // The fragment is the click listener for both clickable views; onClick dispatches by view
        // id.
        lotteryButton.setOnClickListener(this);
        moneyText = rootView.findViewById(R.id.tv_money);
        hintText = rootView.findViewById(R.id.tv_hint);
        timeText = rootView.findViewById(R.id.tv_time);
        scrollView = rootView.findViewById(R.id.nest_scroll_view);
        guideImage = rootView.findViewById(R.id.img_guide);
        viewBack = rootView.findViewById(R.id.view_back);
        titleView = rootView.findViewById(R.id.title_view);
        lotteryCardLayout = rootView.findViewById(R.id.lay_card_lottery);
        lotteryCardLayout.setOnClickListener(this);
        cardLotteryAnimation = rootView.findViewById(R.id.img_card_lottery);

        redPointText = rootView.findViewById(R.id.tv_card_point_red);

    }

    public void startLottieAnimation() {
        // Plays only when the remote flag luckyPhone2 is 1, and loops until stopLottieAnimation
        // runs, for example on event code 2.
        if (cardLotteryAnimation != null && RemoteConfig.luckyPhone2 == 1) {
            cardLotteryAnimation.setImageAssetsFolder("images_phone");
            cardLotteryAnimation.setAnimation("data_phone.json");
            cardLotteryAnimation.setRepeatCount(LottieDrawable.INFINITE);
            cardLotteryAnimation.playAnimation();
        }
    }

    public void stopLottieAnimation() {
        if (cardLotteryAnimation != null) {
            cardLotteryAnimation.cancelAnimation();
        }
    }

    public void showRedPoint(int msgCount) {
        if (redPointText == null) {
            return;
        }
        // Zero or a negative count hides the badge; a count of 3 shows the text "3".
        if (msgCount > 0) {
            redPointText.setText("" + msgCount);
            redPointText.setVisibility(View.VISIBLE);
        } else {
            redPointText.setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LuckyPhoneEvent event) {
        // Code 1 starts the animation, 2 stops it, 3 sets the badge count from event.vaule; any
        // other code is ignored.
        switch (event.code) {
            case 1:
                startLottieAnimation();
                break;
            case 2:
                stopLottieAnimation();
                break;
            case 3:
                showRedPoint(event.vaule);
                break;
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.lottery_button:
                BoxTrackerReporter.reportEvent("b_click_lottery_button",null);
                // Blocks opening the guess page while the draw is opening: countdown at or below
                // zero with status 1.
                if(lotteryCountdown<=0&&luckyGuessStatus==1){
                    ToastUtils.showToast(BaseApplication.getHostContext(), "\u6b63\u5728\u5f00\u5956\uff0c\u8bf7\u7b49\u5f85\u5f00\u5956", Toast.LENGTH_LONG);
                    return;
                }
                // Also blocks the last minute before the draw: with status 1, 45 seconds left
                // shows the toast, while 61 seconds lets the user through.
                if(lotteryCountdown<=60&&lotteryCountdown>0&&luckyGuessStatus==1){
                    ToastUtils.showToast(BaseApplication.getHostContext(), "\u4e34\u8fd1\u5f00\u5956\uff0c\u8bf7\u7b49\u5f85\u5f00\u5956", Toast.LENGTH_LONG);
                  return;
              }

                // Passes the current status so the activity picks its first page.
                LotteryGuessActivity. startLotteryGuessActivity(getContext(),luckyGuessStatus);
                break;
            case R.id.view_back:
                // Dismisses the first-use guide and stores the flag as false, so
                // updateCountdownView stops showing it.
                if (guideImage != null && guideImage.getVisibility() == View.VISIBLE ) {
                    guideImage.setVisibility(View.GONE);
                    guideImage.clearAnimation();
                    viewBack.setVisibility(View.GONE);
                    PrefsUtils.putBoolean("file_lottery_data","key_first_use_lottery",false);
                }
                break;
            case R.id.lay_card_lottery:
                BoxTrackerReporter.reportEvent("u_click_card_phone", null);
                Intent intent = new Intent(getActivity(), PhoneFragmentActivity.class);
                getActivity().startActivity(intent);
                break;

        }


    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list's countdown ends with the screen (its view is kept while the screen lives).
        if (adapter != null) {
            ((LotteryHomeAdapter) adapter).cancelCountDown();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks so onTick no longer writes into views that are gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        if (homeUpdateReceiver != null) {
            // Unregisters on the same activity's manager used at registration; nulling the field
            // prevents a second unregister.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeUpdateReceiver);
            homeUpdateReceiver = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads on becoming visible only after the base class has seen the first resume.
        if (isVisibleToUser && !firstResume) {
            loadData();
        }
    }

    @Override
    public void showContent() {
        // In every state method here, the scroll view's visibility is switched together with the
        // list.
        swipeRefreshLayout.setRefreshing(false);
        setViewVisible(networkView, false);
        setViewVisible(recyclerView, true);
        setViewVisible(scrollView, true);
        setViewVisible(noDataContainer, false);
    }

    @Override
    public void showNetworkView() {
        setViewVisible(networkView, true);
        setViewVisible(recyclerView, false);
        setViewVisible(scrollView, false);
        setViewVisible(noDataContainer, false);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showNoData() {
        setViewVisible(networkView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(scrollView, false);
        setViewVisible(noDataContainer, true);
        swipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Hides every state view, the loading view included, so loading leaves the area blank apart
     * from the refresh indicator, which is also stopped.
     */
    @Override
    public void showLoading() {
        swipeRefreshLayout.setRefreshing(false);
        setViewVisible(loadingView, false);
        setViewVisible(networkView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(scrollView, false);
        setViewVisible(noDataContainer, false);
    }


    private void updateCountdownView() {

        // A positive countdown shows the hint and timer in place of the money text and restarts
        // the ticking timer from that value; zero or below shows the money text.
        if (luckyGuessCountdown > 0) {

            hintText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.VISIBLE);
            moneyText.setVisibility(View.GONE);
            timeText.setText(TimeFormatUtils.formatCountdownWithPrefix(luckyGuessCountdown));
            startCountdown(luckyGuessCountdown);

        } else {

            hintText.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            moneyText.setVisibility(View.VISIBLE);
        }
        Logger2.d("lottery_debug","lucky_guess_status="+luckyGuessStatus+"lucky_guess_countdown="+luckyGuessCountdown);
        if (luckyGuessCountdown == 0 && luckyGuessStatus == 1 && openingTicks < 6) {     //开奖中状态，最多连续重新加载6次
            Logger2.d("lottery_debug","lottery_guess_opening");
            lotteryButton.setBackgroundResource(R.drawable.lottery_guess_opening);
           // Reloads after 10 seconds, and the next parse calls back here. While the countdown
           // stays 0 with status 1, this repeats until openingTicks reaches 6. The seventh call
           // schedules nothing and resets the counter, ending the chain until another load
           // arrives.
           handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                        Logger2.d("lottery_debug","mBaseCommonDataLoader.loadData(null);");
                    if (dataLoader != null) {
                        dataLoader.onLoad(null);
                    }
                }
            }, 10000);
           openingTicks++;
        }
        else{
            openingTicks=0;
        }

          if (luckyGuessStatus == 2) {   //开奖完成
            lotteryButton.setBackgroundResource(R.drawable.lottery_get_reward);
        } else if (luckyGuessStatus == 0) { //等待开奖
            lotteryButton.setBackgroundResource(R.drawable.lottery_button_back);;
        }


        // First use only, since the preference defaults to true: scrolls to the list, shows the
        // bouncing guide and a backdrop whose click in onClick dismisses both.
        if (PrefsUtils.getBoolean2("file_lottery_data", "key_first_use_lottery", true) && scrollView != null && recyclerView != null) {

            // The list's on-screen y position becomes the scroll target.
            int [ ] locationId=new int[2];
            recyclerView.getLocationOnScreen(locationId);
            scrollView.fling(locationId[1]);
            scrollView.scrollTo(0,  locationId[1]);
            guideImage.setVisibility(View.VISIBLE);

            //上下往返移动的引导动画
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -50, 50);
            translateAnimation.setDuration(600);
            translateAnimation.setInterpolator(new LinearInterpolator());
            // -1 is Animation.INFINITE; with REVERSE the image moves 100 px, from -50 to 50, in
            // 600 ms and back again, forever.
            translateAnimation.setRepeatCount(-1);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.start();
            guideImage.setAnimation(translateAnimation);

            viewBack.setVisibility(View.VISIBLE);
            viewBack.setOnClickListener(this);
        }
    }

    private void startCountdown(long countdown) {

        // Cancelling first keeps a single timer decrementing lotteryCountdown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        lotteryCountdown = countdown;
        // Integer.MAX_VALUE ms is about 24.8 days, so the timer serves only as a one-second tick
        // source and lotteryCountdown holds the real count.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Decrements before checking: starting from 3, the ticks show 2 and 1, the third
                // reaches 0 and switches to the opening look, and later ticks go negative and
                // return early.
                lotteryCountdown--;
                if(lotteryCountdown<0){

                    return;
                }
                if (lotteryCountdown > 0) {
                    timeText.setText(TimeFormatUtils.formatCountdownWithPrefix(lotteryCountdown));
                    // Under 60 seconds the button shows the waiting background; onClick's block
                    // covers the same window and also exactly 60.
                    if(lotteryCountdown<60){
                        lotteryButton.setBackgroundResource(R.drawable.lottery_guess_wait);
                    }
                } else {
                    lotteryButton.setBackgroundResource(R.drawable.lottery_guess_opening);
                    // At zero with status 1, reloads after 2 seconds so the server can report the
                    // draw result; this happens once per timer, since later ticks return early.
                    if(luckyGuessStatus==1) {
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger2.d("lottery_debug", "mBaseCommonDataLoader.loadData(null);");
                                if (dataLoader != null) {
                                    dataLoader.onLoad(null);
                                }

                            }
                        }, 2000);
                    }


                }
            }


            @Override
            public void onFinish() {


            }
        };
        countDownTimer.start();
    }


    @Override
    public void loadData() {
        super.loadData();
        // 设置状态栏
        if (RemoteConfig.friendsAb != 1) {
            if (getUserVisibleHint()) {
                StatusBarManager.with(CardMainFragment.this).statusBarDarkFont(true).init();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //这个方法里面有每次回来的状态栏的操作
        loadData();
    }

    @Override
    public View createNoDataView() {
        return null;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // A single request fills the list; createRequest ignores pageIndex.
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.lottery_main_fragment;
    }

    @Override
    public String getPageName() {
        return "p_lottery";
    }


    /**
     * Fetches the home data and turns it into adapter rows, writing the guess status and
     * countdowns onto the fragment's fields on the way for updateLoadState to apply.
     */
    class HomeDataLoader extends PostPageLoader<LotteryHomeEntry.DataBean.ScratchCardInfoBean> {

        public HomeDataLoader(boolean useDiskCache) {
            super(useDiskCache);
        }

        @Override
        public List<LotteryHomeEntry.DataBean.ScratchCardInfoBean> parseItems(JSONObject object) {

            Logger2.d("CardMainFragment", object.toString());
            try {
                Gson gson = new Gson();
                // The JSONObject is parsed again from its string form with Gson.
                LotteryHomeEntry homeEntry = gson.fromJson(object.toString(), LotteryHomeEntry.class);
                if (homeEntry != null) {
                    // Only code 1 counts as success; another code shows a retry toast and returns
                    // null, as does any exception while parsing.
                    if (homeEntry.getCode() == 1) {
                        luckyGuessStatus = homeEntry.getData().getLucky_guess_status();
                        scratchCardCountdown = homeEntry.getData().getScratch_card_countdown();
                        scratchCardDesc = homeEntry.getData().getScratch_card_desc();
                        luckyGuessCountdown = homeEntry.getData().getLucky_guess_countdown();
                        scratchCardIsVideo = homeEntry.getData().isScratch_card_is_video();
                        Logger2.d("lottery_debug", "lucky_guess_status=" + luckyGuessStatus);
                        Logger2.d("lottery_debug", "lucky_guess_countdown=" + luckyGuessCountdown);
                        List<LotteryHomeEntry.DataBean.ScratchCardInfoBean> list = new ArrayList<>();
                        // The first row is always a synthetic item with id "title" that carries
                        // the scratch-card countdown and description.
                        LotteryHomeEntry.DataBean.ScratchCardInfoBean titleItem = new LotteryHomeEntry.DataBean.ScratchCardInfoBean();
                        titleItem.set_id("title");
                        titleItem.setCountDown(scratchCardCountdown);
                        titleItem.setDesc(scratchCardDesc);
                        list.add(titleItem);
                        if (homeEntry.getData().getScratch_card_info() != null) {
                            for (LotteryHomeEntry.DataBean.ScratchCardInfoBean item : homeEntry.getData().getScratch_card_info()) {
                                // Keeps only cards whose next time has passed; the time is taken
                                // as seconds and scaled to milliseconds, and the product is
                                // computed as a long.
                                if (item.getNext_scratch_card_time() * 1000L < System.currentTimeMillis()) {
                                    list.add(item);
                                }

                            }
                        }
                        // A list holding only the title row means no card is ready, so a "bottom"
                        // placeholder row with a fixed message is added; a successful parse
                        // therefore always yields at least two rows.
                        if (list.size() == 1) {
                            LotteryHomeEntry.DataBean.ScratchCardInfoBean bottomItem = new LotteryHomeEntry.DataBean.ScratchCardInfoBean();
                            bottomItem.set_id("bottom");
                            bottomItem.setDesc("\u5361\u7247\u5df2\u522e\u5b8c\uff0c\u8bf7\u7b49\u5f85\u5237\u65b0");
                            list.add(bottomItem);
                        }
                        Logger2.d("CardMainFragment", list.size() + "");
                        return list;
                    } else {
                        ToastUtils.showToast(AppContext.get(), "\u8bf7\u91cd\u8bd5!", Toast.LENGTH_SHORT);
                    }
                }

            } catch (Exception e) {
                Logger2.d("CardMainFragment", e.getMessage());
            }
            return null;
        }

        /**
         * A request error shows the same retry toast as a code other than 1.
         */
        @Override
        public void onRequestError(int code, String msg) {
            ToastUtils.showToast(AppContext.get(), "\u8bf7\u91cd\u8bd5!", Toast.LENGTH_SHORT);
        }

        @Override
        public PostRequest createRequest(int pageIndex, int requestType) {
            // Sends the client version and a device id as parameters; pageIndex and requestType
            // are not used.
            Map<String, String> map = new HashMap<>();
            map.put("client_version", "1.1.3.6");
            map.put("device_id", GlobalConfig.a().q());

            return RetrofitHttpManager.post("http://api.example/lottery/first_page_info").params(map);
        }

        /**
         * Called by the base loader on each load-state change, whatever the state: it pushes the
         * video flag and scratch countdown into the adapter, redraws, then applies the guess state
         * from the values the last successful parse left.
         */
        @Override
        public void updateLoadState(int oldState, int state, int totalPage) {
            Logger2.d("CardMainFragment", totalPage + "");
            if (adapter != null) {
                ((LotteryHomeAdapter) adapter).setNeedVideo(scratchCardIsVideo);
                ((LotteryHomeAdapter) adapter).setCountDown(scratchCardCountdown);
                adapter.notifyDataSetChanged();
            }
            updateCountdownView();
        }
    }

    /**
     * For update_home, reloads unless the loader state is 3; with the extra page=guess it also
     * stops the timer and drops every pending reload, so the next parse starts the countdown
     * again.
     */
    class HomeUpdateReceiver extends BroadcastReceiver {

        private HomeUpdateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.isEqual("update_home", intent.getAction())) {
                if (dataLoader != null && dataLoader.getState() != 3) {
                    dataLoader.onLoad(null);
                }
                if (Objects.equals(intent.getStringExtra("page"),"guess")){
                    if(countDownTimer!=null){
                        countDownTimer.cancel();
                    }
                    if(handler2!=null){
                        handler2.removeCallbacksAndMessages(null);
                    }
                    // Nulled so onDestroyView has no timer left to cancel.
                    countDownTimer=null;
                }
            } else if (StringUtils.isEqual("scroll_to_top", intent.getAction())) {
                // Scrolls by the list's on-screen y position, moving the list toward the top of
                // the scroll view.
                if (scrollView != null && recyclerView != null) {
                    int [ ] locationId=new int[2];
                    recyclerView.getLocationOnScreen(locationId);
                    scrollView.fling(locationId[1]);

                    scrollView.smoothScrollBy(0,  locationId[1]);
                }
            }
        }
    }
}
