/*
 * Header for the answer screen. It inflates its layout, exposes several child views as public
 * fields for the host to fill in, and handles two taps itself. The barrage switch reads and flips
 * a boolean stored under key_barrage_status in the file_user_data preferences. It then shows and
 * starts, or hides and stops, the BarrageView to match. The lottery entry sends logged-out users
 * to a login dialog. For logged-in users it hides the guide item, reports a click and fetches the
 * daily luck list, which is shown in a dialog. updateBarrageVisibility applies the saved switch
 * once at the end of setup.
 */
package com.belvalix.answer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.belvalix.answer.home.answer.entity.LuckListEntry;

import app.util.AccountManager;
import app.util.BoxTrackerReporter;
import app.util.ClickFilter;
import app.util.DialogHelper;
import app.util.Logger2;
import app.util.PrefsUtils;
import app.util.RemoteConfig;
import app.util.TongdunCallBack;

public class MusicHeaderView extends LinearLayout {

    /**
     * These fields are public so the hosting screen can set texts and animations directly; this
     * class only looks them up.
     */
    public TextView levelText;
    public TextView totalMusicText;
    public LinearLayout progressLayout;
    public TextView guessTipsText;
    public TextView progressText;
    public TextView progressAllText;
    public LottieAnimationView runAnimation;
    public TextView questionTitleText;
    public LinearLayout pairedNumLayout;
    private LottieAnimationView redAnimation;


    private ProgressBar progressBar;
    private LinearLayout guideRedLayout;
    private ImageView redIcon;
    private RelativeLayout pairedView;
    private BarrageView barrageView;
    private ImageView barrageCheckbox;
    private RelativeLayout withdrawInfoLayout;
    private ImageView icon;
    private TextView infoText;
    private TextView lotteryText;
    private LottieAnimationView lotteryAnimation;
    private ImageView lotteryIcon;
    private View lotteryLayout;
    private View guideItem;
    private ImageView guideWithdrawIcon;

    //数字图片
    private long lastClickTime = 0;
    private int count = 0;
    private int[] digitDrawables = {R.drawable.szero, R.drawable.sone, R.drawable.stwo, R.drawable.sthree,
            R.drawable.sfour, R.drawable.sfive, R.drawable.ssix, R.drawable.sseven, R.drawable.seight,
            R.drawable.snine};

    public MusicHeaderView(Context context) {
        this(context, null);
    }

    /**
     * The constructor's context, kept so getLuckData can open the luck list dialog with it.
     */
    private Context context;

    public MusicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // 加载布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.answer_header, this);

        // 查找子控件
        levelText = findViewById(R.id.tv_music_level);
        totalMusicText = findViewById(R.id.tv_total_music);
        progressLayout = findViewById(R.id.layout_progress_answer);
        guessTipsText = findViewById(R.id.tv_guess_tips);
        progressBar = findViewById(R.id.progress_bar_cg);
        guideRedLayout = findViewById(R.id.layout_guide_red);
        progressText = findViewById(R.id.tv_progress);
        progressAllText = findViewById(R.id.tv_progress_all);
        questionTitleText = findViewById(R.id.tv_question_title);
        runAnimation = findViewById(R.id.lottie_run);
        redIcon = findViewById(R.id.red_cg_icon);
        pairedView = findViewById(R.id.paird_view);
        pairedNumLayout = findViewById(R.id.paird_num);
        redAnimation = findViewById(R.id.red_cg_anim);
        barrageView = (BarrageView) findViewById(R.id.barrage_view);
        barrageCheckbox = (ImageView) findViewById(R.id.checkbox_icon);
        withdrawInfoLayout = (RelativeLayout) findViewById(R.id.withdraw_info);
        icon = findViewById(R.id.img_icon);
        infoText = findViewById(R.id.tv_info);
        //弹幕开关
        if (PrefsUtils.getBoolean2("file_user_data", "key_barrage_status", true)) {
            barrageCheckbox.setBackgroundResource(R.drawable.open_persion_barrage);
        } else {
            barrageCheckbox.setBackgroundResource(R.drawable.close_persion_barrage);
        }
        barrageCheckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickFilter.isDuplicateClick()) {
                    return;
                }
                // The toggle direction comes from the saved preference, not from the icon, so the
                // view, the icon and the stored value all move together on each tap.
                boolean barrageStatus = PrefsUtils.getBoolean2("file_user_data", "key_barrage_status", true);
                if (barrageStatus) {
                    //关闭弹幕
                    BoxTrackerReporter.reportEvent("b_click_barrage_close", null);
                    // Turning the barrage off hides and stops it, and turning it on shows and
                    // starts it. The new state is saved either way, so the next header built reads
                    // it in updateBarrageVisibility.
                    barrageView.setVisibility(GONE);
                    barrageView.stop();
                    barrageCheckbox.setBackgroundResource(R.drawable.close_persion_barrage);
                    PrefsUtils.putBoolean("file_user_data", "key_barrage_status", false);
                } else {
                    //开启弹幕
                    BoxTrackerReporter.reportEvent("b_click_barrage_open", null);
                    barrageView.setVisibility(VISIBLE);
                    barrageView.start();
                    barrageCheckbox.setBackgroundResource(R.drawable.open_persion_barrage);
                    PrefsUtils.putBoolean("file_user_data", "key_barrage_status", true);
                }
            }
        });

        lotteryLayout = findViewById(R.id.lay_lottery2);
        lotteryText = findViewById(R.id.tv_lottery);
        lotteryAnimation = findViewById(R.id.img_lottery3);
        lotteryIcon = findViewById(R.id.img_lottery4);
        guideItem = findViewById(R.id.img_guide_item);
        lotteryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check passes the view id as its key, while the barrage switch uses the
                // unkeyed ClickFilter check.
                if (ClickFilter.isDuplicateClickWithKey(view.getId())) {
                    return;
                }

                if (AccountManager.getInstance().isLoggedIn()) {
                    // The guide item is hidden on the first logged-in tap and stays hidden. The
                    // null check covers a layout that lacks that view.
                    if (guideItem != null && guideItem.getVisibility() == VISIBLE) {
                        guideItem.setVisibility(GONE);
                    }
                    BoxTrackerReporter.reportEvent("u_click_reward_icon", null);
                    getLuckData();
                } else {
                    DialogHelper.showWxLoginDialog(getContext());
                }
            }
        });

        guideWithdrawIcon = view.findViewById(R.id.iv_guide_withdraw);
        Logger2.log("MusicHeaderView", "ConfigFromServer.lucky_draw_flag=" + RemoteConfig.luckyDrawFlag2);

        updateBarrageVisibility();
    }

    /**
     * Always shows the switch icon and sets the barrage view visible or gone from the saved value,
     * which defaults to visible. It never calls start or stop on the barrage view.
     */
    private void updateBarrageVisibility() {
        boolean barrageStatus = PrefsUtils.getBoolean2("file_user_data", "key_barrage_status", true);
        barrageCheckbox.setVisibility(VISIBLE);
        if (barrageStatus) {
            barrageView.setVisibility(VISIBLE);
        } else {
            barrageView.setVisibility(GONE);
        }
    }

    private void getLuckData() {
        // Posts with no parameters. Errors go only to the base callback, so a failed request shows
        // nothing from this class.
        PostRequest request = RetrofitHttpManager.post("http://api.example/reward/lucky_day_info");
        request.execute(new TongdunCallBack() {

            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            public void handleResponse(String response) {
                // The raw reply goes to the base onSuccess first. A parse failure is only logged,
                // and no dialog appears.
                super.onSuccess(response);
                Logger2.log("getLuckData", response);
                try {
                    Gson gson = new Gson();
                    LuckListEntry data = gson.fromJson(response, LuckListEntry.class);
                    DialogHelper.showLuckListDialog(MusicHeaderView.this.context, data);
                } catch (Exception e) {
                    Logger2.log("getLuckData", e.getMessage());
                }
            }
        });
    }
}
