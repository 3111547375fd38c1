/*
 * Shows a daily lottery screen. On create it registers with EventBus, binds the views, then checks
 * connectivity. When online it posts to a reward endpoint and parses the JSON reply with Gson. A
 * reply with code 1 fills a rotating lucky-user ticker, a list of lucky entries and a level
 * progress view. When offline it hides the content behind a no-network frame whose refresh retries
 * the same setup and request, while EventBus messages can close the screen or reload the data.
 */
package com.belvalix.answer.home.answer;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.customview.NoNetWitheFrameLayout;
import com.lannevel.box.message.MessageEvent;
import com.belvalix.answer.customview.AutoVerticalScrollTextView;
import com.belvalix.answer.customview.CustomLinearLayoutManager;
import com.belvalix.answer.customview.LevelBoxProgressView;
import com.belvalix.answer.home.answer.adapter.LottieItemAdapter;
import com.belvalix.answer.home.answer.entity.LottieEntry;
import com.belvalix.answer.home.answer.entity.QuestionEntity;

import app.util.StatusBarManager;
import app.util.TongdunCallBack;
import app.util.TextRotator;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.util.Logger2;
import app.util.NetworkUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class DailyLottieActivity extends AppBoxBaseActivity {

    private RecyclerView luckyRecycler;
    private TextRotator luckyUserScroller;
    private AutoVerticalScrollTextView scrollTextView;
    /**
     * Starts as an empty list so initViews can hand the adapter a non-null list before any reply
     * arrives; bindLotteryData later swaps in the list from the reply.
     */
    private List<LottieEntry.DataBean.LuckyListBean> luckyList;
    private LottieItemAdapter luckyAdapter;
    private NoNetWitheFrameLayout netFrameLayout;
    private LevelBoxProgressView levelBoxProgressView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_lottie);
        // Paired with the unregister in onDestroy; without it onMessageEvent never receives the
        // close or reload messages.
        EventBus.getDefault().register(this);
        luckyList = new ArrayList<>();
        // Views must be bound before initNetFrame, which may call requestLuckyBoxInfo and so needs
        // luckyRecycler and levelBoxProgressView set; when online, initNetFrame calls initViews
        // again, creating a fresh adapter over the same list.
        initViews();
        initNetFrame();
    }

    private void requestLuckyBoxInfo() {
        String url = "http://test.example/reward/lucky_box_info";

        RetrofitHttpManager.post(url).execute(new TongdunCallBack() {

            @Override
            public void onSuccess(Object data) {
                // The cast runs outside the try below, so a non-String payload throws here instead
                // of being logged.
                parseLotteryResponse((String) data);
            }

            // Passes the raw body to the parent callback first, then parses it. Any exception from
            // parsing or binding is caught and logged, leaving the screen unchanged. Only a
            // non-null entry with code 1 is bound.
            public void parseLotteryResponse(String response) {
                super.onSuccess(response);
                Logger2.log("DailyLottieData success", response);
                try {
                    LottieEntry entry = new Gson().fromJson(response, LottieEntry.class);
                    if (entry != null && entry.getCode() == 1) {
                        bindLotteryData(entry);
                    }

                } catch (Exception e) {
                    Logger2.log("DailyLottieData success", e.getMessage());
                }
            }
            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Logger2.log("DailyLottieData error", e.getMessage());
            }
        });

    }

    private void bindLotteryData(LottieEntry entry) {
        // Each of the three sections binds only when its part of the reply is non-null. A null
        // data object throws here, and the catch in parseLotteryResponse absorbs it.
        if (entry.getData().getLucky_users() != null) {
            ArrayList lucky_users = new ArrayList<>(entry.getData().getLucky_users());
            // The old ticker is stopped before a new one replaces it, so a reload (message code 6)
            // leaves only one ticker driving scrollTextView.
            if (luckyUserScroller != null)
                luckyUserScroller.stop();
            luckyUserScroller = new TextRotator(scrollTextView, lucky_users);
            // Rotates to the next lucky user every 5000 ms, that is every five seconds.
            luckyUserScroller.setInterval(5000L).start();
        }

        if (entry.getData().getLucky_list() != null) {
            // Clears the previous list object, which the current adapter still holds, and then
            // points luckyList at the reply's own list. The adapter receives the new list through
            // setItems, or a new adapter is created and attached if none exists.
            luckyList.clear();
            luckyList = entry.getData().getLucky_list();
            if (luckyAdapter != null) {
                luckyAdapter.setItems(luckyList);
            } else {
                luckyAdapter = new LottieItemAdapter(this, luckyList);
                luckyRecycler.setAdapter(luckyAdapter);
            }
        }

        if (entry.getData().getLucky_levels() != null) {
            // Convert the lottery levels into the entity shape the progress view expects
            QuestionEntity bean = new QuestionEntity();
            List<QuestionEntity.LuckyLevels> lucky_levels = new ArrayList<>();
            // Copies only icon and level from each lottery level; the order of the reply is kept.
            for (LottieEntry.DataBean.LuckyLevelsBean levelsBean : entry.getData().getLucky_levels()) {
                QuestionEntity.LuckyLevels luckyLevels = new QuestionEntity.LuckyLevels();
                Logger2.log("LevelBoxProgressView", "" + levelsBean.getLevel());
                luckyLevels.setIcon(levelsBean.getIcon());
                luckyLevels.setLevel(levelsBean.getLevel());
                lucky_levels.add(luckyLevels);
            }
            Logger2.log("LevelBoxProgressView", "" + lucky_levels.size());
            bean.setLucky_levels(lucky_levels);
            bean.setLucky_game_max(entry.getData().getLucky_game_max());
            bean.setLucky_desc(entry.getData().getLucky_desc());
            bean.setLucky_game_count(entry.getData().getLucky_game_count());
            bean.setLucky_extract_level(-1);
            levelBoxProgressView.bindData(this, bean, "lottie");
        }
    }

    /**
     * Starts with both the error view and the back button hidden. When online it reloads the views
     * and requests data. When offline it shows the error view, hides the content and turns on
     * retry and back actions.
     */
    private void initNetFrame() {
        netFrameLayout = (NoNetWitheFrameLayout) findViewById(R.id.net_frame_layout);
        netFrameLayout.set404Visiable(false);
        netFrameLayout.setbackVisiable(false);
        if (NetworkUtils2.isNetworkAvailable(this)) {
            initViews();
            requestLuckyBoxInfo();
        } else {
            netFrameLayout.set404Visiable(true);
            findViewById(R.id.layout_content).setVisibility(View.GONE);
            netFrameLayout.setRefreshListener(new NoNetWitheFrameLayout.RefreshListener() {
                @Override
                public void onRefresh() {
                    // When the network is still unavailable, the refresh does nothing and the
                    // error frame stays visible.
                    if (NetworkUtils2.isNetworkAvailable(DailyLottieActivity.this)) {
                        netFrameLayout.set404Visiable(false);
                        findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
                        initViews();
                        requestLuckyBoxInfo();
                    }
                }
            });
            netFrameLayout.setbackVisiable(true);
            netFrameLayout.setbackListener(new NoNetWitheFrameLayout.BackClickListener() {
                @Override
                public void onBackClick() {
                    finish();
                }
            });
        }
    }

    @Override
    public String getPageId() {
        return "p_daily_lottie";
    }

    /**
     * Delivered on the main thread, so both the finish call and the request setup can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        int messageCode = messageEvent.messageCode;
        // Code 2 closes the screen and code 6 refetches the lottery data; every other code is
        // ignored.
        switch (messageCode) {
            case 2:
                finish();
                break;
            case 6:
                requestLuckyBoxInfo();
                break;
        }
    }

    private void initViews() {
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        scrollTextView = (AutoVerticalScrollTextView) findViewById(R.id.autoScrollTextView);
        luckyRecycler = (RecyclerView) findViewById(R.id.lottie_recycler);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setOrientation(CustomLinearLayoutManager.VERTICAL);
        luckyRecycler.setLayoutManager(layoutManager);

        luckyAdapter = new LottieItemAdapter(this, luckyList);
        luckyRecycler.setAdapter(luckyAdapter);
        // Looks up the same view by the same id as initNetFrame, so the field ends up pointing at
        // that one frame either way.
        netFrameLayout = (NoNetWitheFrameLayout) findViewById(R.id.net_frame_layout);
        levelBoxProgressView = (LevelBoxProgressView) findViewById(R.id.levelBoxProgressView);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticker started in bindLotteryData; the field is null when no reply ever
        // supplied lucky users.
        if (luckyUserScroller != null)
            luckyUserScroller.stop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initImmersionBar() {
        // Sets the orange status bar colour with dark icons, and keeps the layout inside the
        // system window insets.
        StatusBarManager.with(this).setStatusBarColor(R.color.color_FDA133).setFitsSystemWindows(true).setDarkFont(true).apply();
    }
}
