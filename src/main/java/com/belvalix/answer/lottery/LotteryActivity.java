/*
 * Runs a lottery screen: on creation it starts a looping idle animation, fetches the user's
 * lottery data, fills the counters, starts a "next free draw" countdown and shows a popup with the
 * free-draw count. A tap on the mask either plays the one-shot draw animation directly or, when
 * the server asks for it, first shows a rewarded video whose reward callback starts the animation.
 * When the draw animation ends, its listener restores the idle views and posts the draw request;
 * that response replaces the free count and refreshes the popup. The exchange button posts a
 * request that turns cleared levels into free draws and refreshes the same counters. The fields
 * autoVideo, freeCount, canChangeNum and the animating and requesting flags are shared by these
 * paths and are rewritten by server responses.
 */
package com.belvalix.answer.lottery;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.box.R;

import app.util.ClickFilter;
import app.util.DensityUtils;
import app.util.AdManager2;
import app.util.Logger2;
import app.util.NetworkUtils2;
import app.util.StringUtils;
import app.util.ToastUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryActivity extends AppCompatActivity {

    public static final String FROM = "LotteryActivity";

    private static Handler handler = new Handler();
    /**
     * Static, so a single reference is shared by every instance of this activity; cancelCountDown
     * stops only the timer currently held here and then clears the reference.
     */
    private static CountDownTimer countDownTimer = null;
    
    private String tag = " Lottery ";
    
    // Views
    LottieAnimationView normalAnimationView;
    LottieAnimationView lotteryAnimationView;
    LottieAnimationView secondAnimationView;
    private TextView countdownText;
    private TextView clearanceCountText;
    private TextView exchangeCountText;
    private TextView hasExchangedText;
    private TextView exchangeButton;
    private ImageView backButton;
    private View anchorPoint;
    private View chouJiangMask;
    
    /**
     * 1 means a mask tap must show a rewarded video before the draw; any other value plays the
     * draw at once. Both the info response and the draw response overwrite it.
     */
    private int autoVideo;
    /**
     * Seconds until the next free round, as sent by the info request; passed straight to
     * startCountDown.
     */
    private int countDown;
    /**
     * Only checked on the client to refuse an exchange when it is zero or less; replaced by the
     * info and exchange responses.
     */
    private int canChangeNum;
    /**
     * Set true when the draw animation starts and false after it ends, so repeated taps during a
     * draw neither show another video nor restart the animation.
     */
    private boolean animating = false;
    private LotteryAnimatorListener lotteryListener;
    private PopupWindow freePopup;

    /**
     * Never decremented here; it is only replaced by the counts the info, draw and exchange
     * responses return, and a mask tap is refused while it is zero or less.
     */
    int freeCount = 0;
    
    /**
     * Only a granted reward starts the draw; a failed, unloaded or closed ad leaves the screen
     * unchanged and no draw happens.
     */
    private AdManager2.RewardListener rewardCallback = new AdManager2.RewardListener() {
        @Override
        public void onAdLoaded(String key) {
        }

        @Override
        public void onAdRewarded(String key, boolean isInterstitial) {
            showLotteryAnimation(1);
        }

        @Override
        public void onAdFailed(String key) {
        }

        @Override
        public void onAdClosed(String key) {
        }
    };

    /**
     * Blocks overlapping draw posts; cleared by both the success handler and onError.
     */
    private boolean requesting = false;

    protected void initViews() {
        normalAnimationView = findViewById(R.id.animationView_normal);
        lotteryAnimationView = findViewById(R.id.animationView_lottery);
        // Plays once so onAnimationEnd fires, which is what sends the draw request.
        lotteryAnimationView.setRepeatCount(0);
        lotteryListener = new LotteryAnimatorListener();
        // The listener is registered a single time here; registering it on every play would send
        // one draw request per registered listener when the animation ends.
        lotteryAnimationView.addAnimatorListener(lotteryListener);
        secondAnimationView = findViewById(R.id.animationView2);
        countdownText = findViewById(R.id.countdown_tv);
        clearanceCountText = findViewById(R.id.chuangguan_count_tv);
        exchangeCountText = findViewById(R.id.exchange_count_tv);
        hasExchangedText = findViewById(R.id.has_exchange_count_tv);
        backButton = findViewById(R.id.back);
        exchangeButton = findViewById(R.id.exchange_btn);
        anchorPoint = findViewById(R.id.anchorPoint);
        chouJiangMask = findViewById(R.id.choujiang_mask);
    }

    protected void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is stopped before finishing, because the static timer would
                // otherwise keep ticking after the screen is gone.
                cancelCountDown();
                finish();
            }
        });
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeCount();
            }
        });
        chouJiangMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: duplicate click, network, remaining free draws, and
                // only then the video or direct branch.
                if (ClickFilter.isDuplicateClick()) {
                    return;
                }
                if (!NetworkUtils2.isNetworkAvailable(LotteryActivity.this)) {
                    ToastUtils.makeText(LotteryActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (freeCount <= 0) {
                    ToastUtils.makeText(LotteryActivity.this, "继续闯关,可兑换抽奖次数", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The video branch returns early while a draw animation is running, so no second
                // ad is requested.
                if (autoVideo == 1) {
                    // 需要看视频后摇奖
                    if (animating) {
                        return;
                    }
                    // 显示激励视频
                    ToastUtils.makeText(LotteryActivity.this, "观看视频后可继续摇奖", Toast.LENGTH_SHORT).show();
                    // The draw animation is started later by rewardCallback.onAdRewarded, not by
                    // this call.
                    AdManager2.getInstance().showRewardVideo(rewardCallback, 1, null);
                } else {
                    // 普通摇奖，直接播放
                    showLotteryAnimation(0);
                }
            }
        });
    }

    /**
     * 显示摇奖动画
     * */
    private void showLotteryAnimation(int auto_video) {
        // A tap that arrives while a draw is playing is ignored, so the one-shot animation is
        // never restarted midway.
        if (animating) {
            return;
        }
        // The idle view is hidden and the draw view shown; resetAnimation reverses this when the
        // draw ends.
        if (normalAnimationView != null && lotteryAnimationView != null) {
            normalAnimationView.setVisibility(View.GONE);
            lotteryAnimationView.setVisibility(View.VISIBLE);
        }
        if (lotteryAnimationView != null) {
            // The repeat count is reset before every play, so each draw runs exactly once.
            lotteryAnimationView.setRepeatCount(0);
            lotteryAnimationView.playAnimation();
        }
    }

    /**
     * 恢复初始状态
     * */
    private void resetAnimation() {
        // Puts the idle view back in place of the draw view and restarts its loop.
        if (normalAnimationView != null && lotteryAnimationView != null) {
            normalAnimationView.setVisibility(View.VISIBLE);
            lotteryAnimationView.setVisibility(View.GONE);
            normalAnimationView.loop(true);
            // The loop restarts from its midpoint rather than from the first frame;
            // startIdleAnimation uses the same starting point.
            normalAnimationView.setProgress(0.5f);
            normalAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            normalAnimationView.playAnimation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById returns views only from
        // the content view; setListeners in turn needs those views.
        setContentView(R.layout.activity_for_lottery);
        initViews();
        setListeners();
        // 开始循环动画
        startIdleAnimation();
        // 读取抽奖信息
        loadLotteryInfo();
    }

    /**
     * 开始循环动画
     * */
    private void startIdleAnimation() {
        // Loops for as long as the screen is alive; onPause and onResume pause and resume it, and
        // onDestroy cancels it.
        secondAnimationView.loop(true);
        secondAnimationView.setProgress(0.5f);
        secondAnimationView.playAnimation();
    }

    /**加载用户摇奖数据*/
    private void loadLotteryInfo() {
        // GET request; the body arrives as a String and is parsed in handleResponse below.
        RetrofitHttpManager.get("http://test-api.example/top_navigation/get_yyl_data")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Log.d(tag, "requestData onError ");
                    }

                    public void handleResponse(String response) {
                        Log.i("URL_GET_LOTTERY_INFO", "requestData = " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.optInt("code");
                            // Only code 1 is handled as success; a missing "data" object makes
                            // getJSONObject throw JSONException, which is caught below and
                            // printed.
                            if (code == 1) {
                                // 解析结果
                                JSONObject data = json.getJSONObject("data");
                                if (data != null) {
                                    // 是否需观看视频后摇奖
                                    autoVideo = data.optInt("auto_video");
                                    // 下轮免费倒计时(秒)
                                    countDown = data.optInt("count_down");
                                    // 今日已通关数
                                    int cg_count = data.optInt("cg_count");
                                    // 可以兑换的免费次数
                                    canChangeNum = data.optInt("can_change_num");
                                    // 今日已兑换次数
                                    int exchangeNum = data.optInt("exchange_num");
                                    // 免费次数
                                    int free_count = data.optInt("free_count");
                                    // freeCount is updated before the popup is shown, so the mask
                                    // check and the popup agree.
                                    freeCount = free_count;
                                    clearanceCountText.setText("今日已闯关：" + cg_count + "关");
                                    exchangeCountText.setText("可兑换免费次数:" + canChangeNum + "次");
                                    hasExchangedText.setText("今日已兑换" + exchangeNum + "次");
                                    // 开启下轮免费倒计时
                                    startCountDown(countDown);
                                    // 显示免费状态
                                    showFreePopup(free_count);
                                }
                            } else {
                                StringUtils.isNotBlank(json.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 启动倒计时任务
     * @param second - 秒数
     * */
    private void startCountDown(int second) {
        // Total time is second * 1000 ms with a tick every second; for example, 3725 seconds shows
        // "01:02:05" on the first tick. The product is computed in int, so values above 2147483
        // seconds wrap around.
        countDownTimer = new CountDownTimer(second * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger2.d("CountDownTimer", "countdown");
                // Skips the update when the text view is missing.
                if (countdownText != null) {
                    String countdown = "下轮免费:" + formatTime(millisUntilFinished/ 1000);
                    countdownText.setText(countdown);
                }
            }

            @Override
            public void onFinish() {
                // 倒计时结束
                Logger2.d("CountDownTimer", "countdown");
            }
        }.start();
    }
    
    /**
     * Safe to call repeatedly: after the first call the reference is null and nothing happens.
     */
    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 倒计时 -- 时间格式化
     * @param totalSeconds 总时长
     * @return 格式化结果 -- 00:00:00 具体根据时长变化
     * */
    private String formatTime(long totalSeconds) {
        // Examples: 45 gives "00:45", 125 gives "02:05", and 3725 gives "01:02:05"; an hour or
        // more adds a third field.
        if (totalSeconds < 60) {
            return String.format("00:%02d", totalSeconds % 60);
        } else if (totalSeconds < 3600) {
            return String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60);
        } else {
            return String.format("%02d:%02d:%02d", totalSeconds / 3600, totalSeconds % 3600 / 60, totalSeconds % 60);
        }
    }

    /**
     * 执行抽奖请求
     * @param auto_video -- 0 普通摇奖   1 看完视频后添加
     * */
    private void requestLuckyDraw(int auto_video) {
        // Two guards: an in-flight request and a click filter; either one silently drops the call.
        if (requesting) {
            return;
        }
        if (ClickFilter.isDuplicateClick()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries the device_id key and the auto_video flag; a put failure is printed
            // and the request is still sent with whatever was added.
            jsonObject.put("device_id", GlobalConfig.a().q());
            jsonObject.put("auto_video", auto_video);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON string is sent as a UTF-8 JSON request body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        ((PostRequest) RetrofitHttpManager.post("http://test-api.example/top_navigation/yyl_lucky_draw")
                .requestBody(requestBody)).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                Log.d(tag, "requestData onError ");
                requesting = false;
            }

            public void handleResponse(String response) {
                Log.i("URL_GET_LOTTERY_RESULT", "requestData = " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    // On code 1 the server's auto_video decides how the next tap behaves, a
                    // non-blank reward is shown as a toast, and count replaces freeCount; other
                    // codes change nothing.
                    if (code == 1) {
                        // 解析结果
                        JSONObject data = json.getJSONObject("data");
                        if (data != null) {
                            // 是否需观看视频后摇奖
                            autoVideo = data.optInt("auto_video");
                            String reward = data.optString("reward");
                            if (StringUtils.isNotBlank(reward)) {
                                ToastUtils.makeText(LotteryActivity.this, reward, Toast.LENGTH_SHORT).show();
                            }
                            // 剩余抽奖次数
                            int count = data.optInt("count");
                            freeCount = count;
                            showFreePopup(freeCount);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cleared after any parse outcome, including non-success codes and JSON errors, so
                // the next draw can go out.
                requesting = false;
            }
        });
        // The flag is set only after execute returns; it is cleared by the callback above.
        requesting = true;
    }

    /**
     * Turns cleared levels into free draws; unlike a mask tap, the network is checked before the
     * duplicate-click filter.
     */
    private void exchangeCount() {
        // exchange_yyl_lucky_draw_count
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            ToastUtils.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ClickFilter.isDuplicateClick()) {
            return;
        }
        // Refused locally when the last known exchangeable count is zero or less, so no request is
        // sent.
        if (canChangeNum <= 0) {
            ToastUtils.makeText(this, "继续闯关,可兑换抽奖次数", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id", GlobalConfig.a().q());
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
        ((PostRequest) RetrofitHttpManager.post("http://test-api.example/top_navigation/exchange_yyl_lucky_draw_count")
                .requestBody(requestBody)).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                Log.d(tag, "requestData onError ");
            }

            public void handleResponse(String response) {
                Log.i("URL_GET_EXCHANGE", "requestData = " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    // Code 1 refreshes the same counters as the info request but does not restart
                    // the countdown; code -1 shows the server message; any other code is ignored.
                    if (code == 1) {
                        // 解析结果
                        JSONObject data = json.getJSONObject("data");
                        if (data != null) {
                            // 今日已通关数
                            int cg_count = data.optInt("cg_count");
                            // 可以兑换的免费次数
                            canChangeNum = data.optInt("can_change_num");
                            // 今日已兑换次数
                            int exchangeNum = data.optInt("exchange_num");
                            // 免费次数
                            int free_count = data.optInt("free_count");
                            freeCount = free_count;
                            clearanceCountText.setText("今日已闯关：" + cg_count + "关");
                            exchangeCountText.setText("可兑换免费次数:" + canChangeNum + "次");
                            hasExchangedText.setText("今日已兑换" + exchangeNum + "次");
                            // 显示免费状态
                            showFreePopup(free_count);
                        }
                    } else if (code == -1) {
                        String message = json.optString("message");
                        if (StringUtils.isNotBlank(message)) {
                            // 弹出toast提示
                            ToastUtils.makeText(LotteryActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The popup is built once and reused; later calls only rewrite its text before showing it
     * again. It returns early when the activity is finishing or destroyed, so no window is
     * attached to a screen that is going away.
     */
    private void showFreePopup(int freeCount) {
        if (isDestroy(this)) {
            return;
        }
        if (freePopup == null) {
            View inflate = LayoutInflater.from(this).inflate(R.layout.pop_window_free_lottery, null);
            freePopup = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            freePopup.setBackgroundDrawable(new ColorDrawable());
            freePopup.setOutsideTouchable(false);
            // The count is written right after inflation, so the first display already shows the
            // current value.
            TextView free_count_tv = (TextView) freePopup.getContentView().findViewById(R.id.free_count_tv);
            if (free_count_tv != null) {
                free_count_tv.setText("免费次数：" + freeCount + "次");
            }
        } else {
            TextView free_count_tv = (TextView) freePopup.getContentView().findViewById(R.id.free_count_tv);
            if (free_count_tv != null) {
                free_count_tv.setText("免费次数：" + freeCount + "次");
            }
        }
        // 相对锚点向左、向上偏移显示
        int x = DensityUtils.dp2px(this, 94.0F);
        int y = DensityUtils.dp2px(this, 26.0F);
        // The negative offsets move the popup left and up from the anchor, with TOP | END gravity.
        freePopup.showAsDropDown(anchorPoint, -x, -y, Gravity.TOP | Gravity.END);
    }
    
    /**
     * Listens only to the draw animation; start sets animating, and end resets the idle views and
     * sends the draw request.
     */
    class LotteryAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animator) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // The idle view is restored first; the request then uses the current autoVideo field,
            // not the value passed when the animation started, and animating is cleared last.
            resetAnimation();
            requestLuckyDraw(autoVideo);
            animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
    
    
    /**
     * Only the looping idle view is paused; the draw animation and the countdown keep running.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (secondAnimationView != null) {
            secondAnimationView.pauseAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (secondAnimationView != null) {
            secondAnimationView.resumeAnimation();
        }
    }

    /**
     * isDestroyed exists only from API 17, so older devices are checked with isFinishing alone; a
     * null activity also counts as destroyed.
     */
    public boolean isDestroy(Activity mActivity) {
        if (mActivity == null || mActivity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Animations are cancelled and their references cleared, so later calls to
     * showLotteryAnimation and resetAnimation fail their null checks and do nothing; the static
     * timer is cancelled last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (normalAnimationView != null) {
            normalAnimationView.cancelAnimation();
            normalAnimationView = null;
        }
        if (lotteryAnimationView != null) {
            lotteryAnimationView.cancelAnimation();
            lotteryAnimationView = null;
        }
        if (secondAnimationView != null) {
            secondAnimationView.cancelAnimation();
            secondAnimationView = null;
        }
        cancelCountDown();
    }
}
