/*
 * Runs a phone-fragment campaign screen. It fetches the campaign state from the server and shows
 * two fragment progress bars, a sign-in grid and a nine-cell lottery board. It lets the user sign
 * in or draw after watching a rewarded video. Every server response passes through
 * loadFragmentInfo into bindPhoneInfo, which copies counters such as luckyChance, todayCount,
 * signBtnStatus and signEnd into fields that the click handlers read later. A rewarded video leads
 * to signIn or drawLottery. Each of these calls loadFragmentInfo again on success and posts an
 * AnswerRefreshMessageEvent on EventBus. A draw's prize data waits in dialogInfo until the board's
 * finish callback shows it in a dialog.
 */
package com.belvalix.answer.home.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.belvalix.answer.customview.AutoVerticalScrollTextView;
import com.belvalix.answer.home.answer.adapter.FragmentSignAdapter;
import com.belvalix.answer.home.answer.entity.FragmentLotteryEntry;
import com.belvalix.answer.home.answer.entity.FragmentPhoneEntry;
import com.belvalix.answer.home.answer.entity.FragmentSignEntry;
import com.belvalix.answer.lottery.LotteryDialogView;
import com.belvalix.answer.lottery.LotteryFragmentView;

import app.util.AdManager2;
import app.util.AppContextHolder;
import app.util.BoxTrackerReporter;
import app.util.DialogHelper;
import app.util.ImageLoaderUtil;
import app.util.Logger2;
import org.greenrobot.eventbus.EventBus;
import app.util.RemoteConfig;
import app.util.StatusBarManager;
import app.util.TextRotator;
import app.util.ToastUtils;
import app.util.TongdunCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneFragmentActivity extends AppBoxBaseActivity implements View.OnClickListener {
    private ImageView logoImage;
    private TextView progressText;
    private TextView progressTotalText;
    private TextView redProgressText;
    private TextView redProgressAllText;
    private ProgressBar phoneProgressBar;
    private ProgressBar redProgressBar;
    private NestedScrollView scrollView;
    private TextView signButton;
    private RecyclerView signRecycler;
    private ImageView titleImage;
    private RelativeLayout signLayout;
    private RelativeLayout lotteryLayout;
    private FragmentSignAdapter signAdapter;
    private TextView lotteryTitleText;
    private LotteryFragmentView lotteryView;
    /**
     * Draws left, copied from each server response in bindPhoneInfo; the lottery click handler
     * refuses the tap when this is zero or below.
     */
    private int luckyChance = 0;
    /**
     * Prize dialog data from the last successful draw. It is set before the board starts and
     * cleared when its dialog is dismissed, so a finish callback with no pending draw shows
     * nothing.
     */
    private FragmentLotteryEntry.DataBean.DialogInfoBean dialogInfo;
    private AutoVerticalScrollTextView winnerScrollView;
    private TextRotator winnerMarquee;
    private List<FragmentPhoneEntry.DataBean.LuckyInfoListBean> luckyInfoList;
    /**
     * True from a sign tap until the rewarded video fails or reports a result, so repeated taps
     * while the ad is loading start only one video.
     */
    private boolean signPending = false;
    private View guideView;
    /**
     * The running guide pulse, kept so it can be cancelled before a new one starts, when the guide
     * is hidden, and in onDestroy.
     */
    private AnimatorSet pulseAnimatorSet;
    /**
     * Server sign state: 1 allows signing and 0 means already signed today. It starts at 1, so a
     * tap before any data arrives takes the signing path.
     */
    private int signBtnStatus = 1;
    /**
     * 1 when the sign-in run is over; onClick checks it before signBtnStatus.
     */
    private int signEnd = 0;
    /**
     * Draws already made today; a value above 10 blocks the lottery.
     */
    private int todayCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_fragment);
        // Created before loadFragmentInfo because bindPhoneInfo clears and refills this list on
        // every response.
        luckyInfoList = new ArrayList<>();
        initViews();
        loadFragmentInfo();
    }

    /**
     * 绑定资源
     */
    private void initViews() {
        lotteryView = findViewById(R.id.lotteryview);
        lotteryView.setOnLuckyClickListener(new LotteryDialogView.OnLuckyClickListener() {
            @Override
            public void onLuckyClick(boolean shareSucceed) {
                // The board is reset before any check, so the reset happens even when the tap is
                // then refused.
                lotteryView.resetLottery();
                // Strictly greater: with todayCount 10 the draw still proceeds, while 11 is
                // refused.
                if (todayCount > 10) {
                    lotteryView.resetClickState();
                    ToastUtils.showToastCentered(AppContextHolder.getContext(), "今日抽奖机会已用尽，明日可以继续抽奖～", 1);
                    return;
                }
                // Checked after the daily limit, so a user over the limit sees the daily message
                // even with chances left. Unlike signing, no pending flag guards this path.
                if (luckyChance <= 0) {
                    lotteryView.resetClickState();
                    ToastUtils.showToastCentered(AppContextHolder.getContext(), "抽奖机会不足，快去猜歌赚取机会吧～", 1);
                    return;
                }

                Map<String, String> reportParams = new HashMap<>();
                reportParams.put("type", "click");
                BoxTrackerReporter.reportEvent("u_click_fragment_lottery", reportParams);

                // Only a reward reported in onResult leads to drawLottery; the other callbacks do
                // nothing here.
                AdManager2.getInstance().showRewardVideo(new AdManager2.Callback() {
                    @Override
                    public void onShow(String s) {
                    }

                    @Override
                    public void onFail(String s) {
                    }

                    @Override
                    public void onResult(String s, boolean reward) {
                        if (reward) {
                            drawLottery();
                        }
                    }

                    @Override
                    public void onClose(String s) {
                    }
                }, AdManager2.getVideoSlotId(), null);
            }
        });

        // Shows the prize dialog for the draw stored in dialogInfo. A null dialogInfo means no
        // draw is pending, so nothing is reported or shown.
        lotteryView.setOnLotteryFinishCallBack(new LotteryDialogView.OnLotteryFinishListener() {
            @Override
            public void onLotteryFinish() {
                if (dialogInfo == null) {
                    return;
                }
                Map<String, String> reportParams = new HashMap<>();
                reportParams.put("type", "show");
                BoxTrackerReporter.reportEvent("u_click_fragment_lottery", reportParams);
                // A dialog cannot be shown for a finishing activity, so this returns. The show
                // event above has already been reported by then.
                if (isFinishing()) {
                    return;
                }
                DialogHelper.showLotteryDialog(PhoneFragmentActivity.this, dialogInfo).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        dialogInfo = null;
                        // Clearing dialogInfo keeps a later finish callback from showing this
                        // prize again. The scroll target is the sign block's top plus two fifths
                        // of its height, using integer division: a height of 503 gives 503/5 =
                        // 100, times 2 = 200 pixels below its top.
                        scrollView.scrollTo(0, (int) (signLayout.getY() + signLayout.getHeight() / 5 * 2));
                    }
                });
            }
        });

        findViewById(R.id.tv_get_phone).setOnClickListener(this);
        findViewById(R.id.tv_location).setOnClickListener(this);
        findViewById(R.id.btn_get_red).setOnClickListener(this);
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(this);
        findViewById(R.id.lay_phone_fragment).setOnClickListener(this);
        guideView = findViewById(R.id.iv_guide_withdraw);
        signRecycler = findViewById(R.id.sign_recycler);
        // Eight columns let a row hold either four 2-span cells or a 3+2+3 row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 8);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 to 3 fill the first row (4×2 = 8) and positions 4, 5 and 6 fill the
                // second (3+2+3 = 8). From 7 on, cells are 2 wide again, four per row.
                if (position < 4) return 2;
                else if (position == 4 || position == 6) return 3;
                else return 2;
            }
        });
        signRecycler.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the grid moves with the outer NestedScrollView instead
        // of scrolling on its own.
        signRecycler.setNestedScrollingEnabled(false);
        winnerScrollView = findViewById(R.id.autoScrollTextView);
        logoImage = findViewById(R.id.img_logo);
        progressText = findViewById(R.id.tv_progress);
        progressTotalText = findViewById(R.id.tv_progress_all);
        phoneProgressBar = findViewById(R.id.progress_phone_fragment);
        scrollView = findViewById(R.id.nest_scroll_view);
        signButton = findViewById(R.id.tv_sign);
        signButton.setOnClickListener(this);
        lotteryLayout = findViewById(R.id.lay_lottery);
        signLayout = findViewById(R.id.lay_sign);
        lotteryTitleText = findViewById(R.id.tv_lottery_title);
        redProgressText = findViewById(R.id.tv_red_progress);
        redProgressAllText = findViewById(R.id.tv_red_progress_all);
        redProgressBar = findViewById(R.id.progress_red_fragment);
        titleImage = findViewById(R.id.img_title);
        // A remote flag chooses the title art; the same flag in bindPhoneInfo decides whether the
        // logo comes from the server.
        if (RemoteConfig.luckyPhone2 == 1) {
            titleImage.setBackgroundResource(R.drawable.fragment_phone_title_12);
        } else {
            titleImage.setBackgroundResource(R.drawable.fragmnet_phone_title);
        }
    }

    /**
     * 请求接口新数据
     */
    private void loadFragmentInfo() {
        // Fetches the whole campaign state. It runs on create and again after each successful
        // sign-in or draw, so every counter field is refreshed from the server rather than updated
        // locally.
        RetrofitHttpManager.post("https://api.example/fragment/info")
                .execute(new TongdunCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Logger2.d("PhoneFragmentTag", "success = " + response);

                        try {
                            FragmentPhoneEntry entry = new Gson().fromJson(response,
                                    FragmentPhoneEntry.class);
                            // Only code 1 is bound; any other code is ignored here, whereas signIn
                            // and drawLottery show the server message.
                            if (entry != null && entry.getCode() == 1) {
                                // bindPhoneInfo runs inside this try, so any exception it throws,
                                // such as a zero total or a short prize list, ends in the
                                // network-error toast.
                                bindPhoneInfo(entry.getData());
                            }
                        } catch (Exception e) {
                            Logger2.d("PhoneFragmentTag", "error = " + e.getMessage());
                            ToastUtils.showToast(AppContextHolder.getContext(), "网络异常，请稍后再试", 1);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Logger2.d("PhoneFragmentTag", "error = " + e.getMessage());
                        ToastUtils.showToast(AppContextHolder.getContext(), "网络异常，请稍后再试", 1);
                    }
                });
    }

    /**
     * Copies one server snapshot onto the screen and into the fields the click handlers read. Null
     * checks guard only the winner, prize and sign lists.
     */
    private void bindPhoneInfo(FragmentPhoneEntry.DataBean data) {
        if (data.getWinner_list() != null) {
            ArrayList<CharSequence> winnerList = new ArrayList<>(data.getWinner_list());
            // Each refresh builds a new rotator, so the old one is stopped first and only one
            // cycles the text, every 3000 ms.
            if (winnerMarquee != null) winnerMarquee.stop();
            winnerMarquee = new TextRotator(winnerScrollView, winnerList);
            winnerMarquee.setInterval(3000L).start();
        }

        if (RemoteConfig.luckyPhone2 == 1) {
            // With the flag on, the logo is loaded from phone_bg with the bundled drawable as
            // placeholder; otherwise the bundled drawable is set as background.
            ImageLoaderUtil.loadImageCachedWithPlaceholder(logoImage, data.getPhone_bg(), R.drawable.fragment_phone_logo);
        } else {
            logoImage.setBackgroundResource(R.drawable.fragment_phone_logo);
        }

        progressText.setText("" + data.getPhone_fragment());
        progressTotalText.setText("/" + data.getTotal_phone_fragment());
        // Integer percentage: 37 of 50 gives 3700/50 = 74, and 1 of 3 gives 100/3 = 33, rounded
        // down. A total of 0 throws ArithmeticException.
        int progress = data.getPhone_fragment() * 100 / data.getTotal_phone_fragment();
        Logger2.d("progress_phone", data.getPhone_fragment() + "  " + data.getTotal_phone_fragment() + "   " + progress);
        phoneProgressBar.setProgress(progress);

        // Stored so onClick can decide without a new request.
        signBtnStatus = data.getSign_btn_status();
        signEnd = data.getSign_end();
        if (data.getSign_btn_status() == 1) {
            signButton.setBackgroundResource(R.drawable.fragment_sign_btn);
            guideView.setVisibility(View.VISIBLE);
            // The pulse repeats without end. hideGuide stops it and hides the view.
            startPulseAnimation(guideView);
        } else {
            signButton.setBackgroundResource(R.drawable.fragment_signed_btn);
            guideView.setVisibility(View.GONE);
        }
        // When the user has already signed today or the run is over, the page scrolls to the sign
        // block, using the same offset as after the dialogs.
        if (data.getSign_btn_status() == 0 || data.getSign_end() == 1) {
            scrollView.scrollTo(0, (int) (signLayout.getY() + signLayout.getHeight() / 5 * 2));
        }

        // Assigned on every response because the lottery click handler reads it without making a
        // request of its own.
        todayCount = data.getToday_count();
        if (data.getLucky_info_list() != null) {
            luckyInfoList.clear();
            // Lay the eight prizes out clockwise around the draw button in a 3x3 grid
            for (int i = 0; i < 9; i++) {
                if (i < 3) {
                    // The top row takes server items 0 to 2 in order. The server list needs at
                    // least eight entries; otherwise get throws and the caller's catch shows the
                    // error toast.
                    luckyInfoList.add(i, data.getLucky_info_list().get(i));
                }
                if (i == 3) {
                    // The left-middle cell takes the last server item, 7, so walking the border
                    // clockwise reads items 0 to 7 in order.
                    luckyInfoList.add(3, data.getLucky_info_list().get(7));
                }
                if (i == 4) {
                    // The centre cell is not a prize but a fresh bean carrying only the draw
                    // button label.
                    FragmentPhoneEntry.DataBean.LuckyInfoListBean luckInfo = new FragmentPhoneEntry.DataBean.LuckyInfoListBean();
                    luckInfo.setLabel(data.getDraw_btn_label());
                    luckyInfoList.add(4, luckInfo);
                }
                if (i == 5) {
                    luckyInfoList.add(5, data.getLucky_info_list().get(3));
                }
                if (i == 6) {
                    luckyInfoList.add(6, data.getLucky_info_list().get(6));
                }
                if (i == 7) {
                    luckyInfoList.add(7, data.getLucky_info_list().get(5));
                }
                if (i == 8) {
                    // The bottom row holds items 6, 5 and 4 from left to right, giving the final
                    // order [0, 1, 2, 7, button, 3, 6, 5, 4].
                    luckyInfoList.add(8, data.getLucky_info_list().get(4));
                }
            }

            // Hands the reordered list to the board; invalidate redraws it.
            lotteryView.setLuckConfs(luckyInfoList);
            lotteryView.invalidate();
        }
        // draw_title is rendered as HTML markup.
        lotteryTitleText.setText(Html.fromHtml(data.getDraw_title()));
        redProgressText.setText("" + data.getExtract_fragment());
        redProgressAllText.setText("/" + data.getTotal_extract_fragment());
        // Uses the same integer percentage as the phone bar, with the same exception on a zero
        // total.
        redProgressBar.setProgress(data.getExtract_fragment() * 100 / data.getTotal_extract_fragment());
        luckyChance = data.getLucky_chance();

        if (data.getSign_list() != null) {
            // The adapter is created once; later refreshes give it new data, so the RecyclerView
            // keeps the same adapter.
            if (signAdapter == null) {
                signAdapter = new FragmentSignAdapter(PhoneFragmentActivity.this, data.getSign_list());
                signRecycler.setAdapter(signAdapter);
            } else {
                signAdapter.setSigns(data.getSign_list());
            }
        }
    }

    private void startPulseAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        // The previous set is cancelled because every refresh with status 1 calls this again;
        // otherwise animators would stack on the same view.
        if (pulseAnimatorSet != null) pulseAnimatorSet.cancel();
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        pulseAnimatorSet = scaleAnimatorSet;
        ObjectAnimator pulseX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator pulseY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.15f, 1f);

        // -1 is ValueAnimator.INFINITE, so each axis repeats until cancelled and the set never
        // ends on its own.
        pulseX.setRepeatCount(-1);
        pulseY.setRepeatCount(-1);

        // The set's duration applies to both children, so each 1 to 1.15 to 1 cycle takes 500 ms.
        scaleAnimatorSet.setDuration(500);
        scaleAnimatorSet.setInterpolator(new DecelerateInterpolator());
        scaleAnimatorSet.play(pulseX).with(pulseY);
        // Raised above its siblings so the pulsing guide is drawn on top.
        view.bringToFront();
        scaleAnimatorSet.start();
    }

    private void hideGuide() {
        // Acts only while the guide is showing, so a second call does nothing.
        if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
            guideView.clearAnimation();
            if (pulseAnimatorSet != null) pulseAnimatorSet.cancel();
            guideView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initImmersionBar() {
        StatusBarManager.with(this).statusBarColor(R.color.fragment_title_bg).fitsSystemWindows(true).statusBarDarkFont(true).init();
    }

    @Override
    public String getPageId() {
        return "p_phone_fragment";
    }

    @Override
    public void onClick(View view) {
        // The three exchange buttons only show a toast and the back button closes the screen. The
        // sign button is the only one that starts a flow.
        switch (view.getId()) {
            case R.id.tv_get_phone:
                ToastUtils.showToastCentered(AppContextHolder.getContext(), "手机碎片不足，无法兑换", 1);
                break;
            case R.id.tv_location:
                ToastUtils.showToastCentered(AppContextHolder.getContext(), "手机碎片不足，参与本活动可获得", 1);
                break;
            case R.id.btn_get_red:
                ToastUtils.showToastCentered(AppContextHolder.getContext(), "提现碎片不足，无法兑换", 1);
                break;
            case R.id.btn_personal_settings_back:
                finish();
                break;
            case R.id.tv_sign:
                // Order matters: a finished run reports completion even if signBtnStatus is still
                // 1.
                if (signEnd == 1) {
                    ToastUtils.showToastCentered(AppContextHolder.getContext(), "签到已完成", 1);
                } else if (signBtnStatus == 0) {
                    ToastUtils.showToastCentered(AppContextHolder.getContext(), "今日已签到，请明天再来", 1);
                } else {
                    // Ignores taps while an ad is already in progress.
                    if (signPending) {
                        return;
                    }
                    signPending = true;
                    Map<String, String> reportParams = new HashMap<>();
                    reportParams.put("type", "click");
                    BoxTrackerReporter.reportEvent("u_click_fragment_sign", reportParams);

                    // Hidden before the ad starts. It returns only if a later refresh again
                    // reports status 1.
                    hideGuide();

                    AdManager2.getInstance().showRewardVideo(new AdManager2.Callback() {
                        @Override
                        public void onShow(String s) {
                        }

                        @Override
                        public void onFail(String s) {
                            // Cleared on failure and on any result so the button works again;
                            // onClose leaves the flag as it is.
                            signPending = false;
                        }

                        @Override
                        public void onResult(String s, boolean reward) {
                            signPending = false;
                            if (reward) {
                                signIn();
                            }
                        }

                        @Override
                        public void onClose(String s) {
                        }
                    }, AdManager2.getVideoSlotId(), null);
                }
                break;
        }
    }

    /**
     * 手机签到签到
     */
    private void signIn() {
        // The reward is reported before the request, so it is counted even if the sign request
        // then fails.
        Map<String, String> reportParams = new HashMap<>();
        reportParams.put("type", "reward");
        BoxTrackerReporter.reportEvent("u_click_fragment_sign", reportParams);
        RetrofitHttpManager.post("https://api.example/fragment/sign")
                .execute(new TongdunCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Logger2.d("PhoneFragmentTag", "success = " + response);

                        try {
                            FragmentSignEntry entry = new Gson().fromJson(response, FragmentSignEntry.class);
                            if (entry != null) {
                                // On success the page is refetched first and then the dialog is
                                // shown; dismissing the dialog scrolls back to the sign block.
                                if (entry.getCode() == 1) {
                                    loadFragmentInfo();
                                    EventBus.getDefault().post(new AnswerRefreshMessageEvent(1));

                                    Map<String, String> reportParams = new HashMap<>();
                                    reportParams.put("type", "show");
                                    BoxTrackerReporter.reportEvent("u_click_fragment_sign", reportParams);

                                    DialogHelper.showFragmentSignDialog(PhoneFragmentActivity.this, entry.getData()).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            scrollView.scrollTo(0, (int) (signLayout.getY() + signLayout.getHeight() / 5 * 2));
                                        }
                                    });
                                } else {
                                    // Other codes show the server's message; a null entry shows
                                    // nothing.
                                    ToastUtils.showToast(AppContextHolder.getContext(), entry.getMessage(), 1);
                                }
                            }
                        } catch (Exception e) {
                            Logger2.d("PhoneFragmentTag", "error = " + e.getMessage());
                            ToastUtils.showToast(AppContextHolder.getContext(), "网络异常，请稍后再试", 1);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Logger2.d("PhoneFragmentTag", "error = " + e.getMessage());
                        ToastUtils.showToast(AppContextHolder.getContext(), "网络异常，请稍后再试", 1);
                    }
                });
    }

    /**
     * 手机碎片抽奖
     */
    private void drawLottery() {
        // Reached only after a rewarded video reports a reward.
        Map<String, String> reportParams = new HashMap<>();
        reportParams.put("type", "reward");
        BoxTrackerReporter.reportEvent("u_click_fragment_lottery", reportParams);

        RetrofitHttpManager.post("https://api.example/fragment/lucky_draw")
                .execute(new TongdunCallBack<String>() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        Logger2.d("PhoneFragmentTag", "success = " + response);

                        try {
                            FragmentLotteryEntry entry = new Gson().fromJson(response, FragmentLotteryEntry.class);
                            if (entry != null && entry.getCode() == 1) {
                                // A code-1 response without dialog_info does nothing, and the page
                                // is not refetched.
                                if (entry.getData() != null && entry.getData().getDialog_info() != null) {
                                    EventBus.getDefault().post(new AnswerRefreshMessageEvent(1));
                                    // Stored before startLottery so the finish callback finds it
                                    // when the board stops.
                                    dialogInfo = entry.getData().getDialog_info();
                                    lotteryView.resetLottery();
                                    // The board is reset, given the server's index, and then
                                    // started, in that order.
                                    lotteryView.setmLuckNum(entry.getData().getDialog_info().getIndex());
                                    lotteryView.startLottery();

                                    Map<String, String> reportParams = new HashMap<>();
                                    reportParams.put("type", "success");
                                    BoxTrackerReporter.reportEvent("u_click_fragment_lottery", reportParams);

                                    // The refetch updates luckyChance and todayCount, which the
                                    // next tap checks.
                                    loadFragmentInfo();
                                }
                            } else if (entry != null) {
                                ToastUtils.showToast(AppContextHolder.getContext(), entry.getMessage(), 1);
                            }
                        } catch (Exception e) {
                            ToastUtils.showToast(AppContextHolder.getContext(), "网络异常，请稍后再试", 1);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Logger2.d("PhoneFragmentTag", "error = " + e.getMessage());
                        ToastUtils.showToast(AppContextHolder.getContext(), "网络异常，请稍后再试", 1);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the rotator and the endless pulse so neither keeps running after the screen is
        // destroyed.
        if (winnerMarquee != null) winnerMarquee.stop();
        if (pulseAnimatorSet != null) pulseAnimatorSet.cancel();
    }
}
