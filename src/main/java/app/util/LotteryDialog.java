/*
 * A full-screen dialog that shows a lucky-draw grid, counts down, and on a tap asks the reward
 * service for a prize before spinning the grid to it. The grid entries come from the static
 * LotteryInfoLoader.luckyDrawInfos cache, which this class fetches itself while it is still null.
 * The flow is onCreate, then setupLuckyView and bindLuckyConfs, then startCountDown. After that, a
 * click calls RewardApi.getLuckyDrawData and startLottery, and the view calls back
 * onLotteryFinish, which opens a follow-up success dialog. The countdown timer is static, so
 * starting it in one dialog cancels any other dialog's timer.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.belvalix.answer.lottery.LotteryDialogView;
import com.belvalix.answer.lottery.LotteryInfoEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LotteryDialog extends Dialog implements LotteryDialogView.OnLotteryFinishListener {

    /**
     * Sent to the draw request and reported with the success event. It is also passed to the first
     * withdraw dialog.
     */
    private int level;
    /**
     * A 1-based prize index from the server. It becomes prizeIndex - 1 both for the view's spin
     * target and for the cache lookup in onLotteryFinish.
     */
    private int prizeIndex = 0;
    /**
     * Becomes true on the first tap and is never reset here, even when the draw request fails.
     */
    private boolean drawStarted = false;
    private String rewardType = "";
    private String rewardMessage = "";
    private int rewardAmount = 0;
    /**
     * A value of zero, a negative value or Long.MAX_VALUE means no timer is started.
     */
    private long countDownMillis;
    /**
     * Not attached to this dialog. It is handed on to whichever follow-up dialog onLotteryFinish
     * opens.
     */
    private final DialogInterface.OnDismissListener dismissListener;
    /**
     * Static, so every LotteryDialog shares one timer slot, and cancelCountDown clears it for all
     * of them.
     */
    private static CountDownTimer countDownTimer;
    private CountDownListener countDownListener;
    private Context context;
    /**
     * Chooses the third withdraw dialog after the spin and is reported with the click event. It
     * stays false with the shorter constructor.
     */
    private boolean isGuide;

    public LotteryDialog(Context context, long countDownMillis, int level,
                         DialogInterface.OnDismissListener onDismissListener) {
        super(context, R.style.BaseDialog);
        this.countDownMillis = countDownMillis;
        this.level = level;
        this.context = context;
        this.dismissListener = onDismissListener;
    }

    public LotteryDialog(Context context, boolean isGuide, long countDownMillis, int level,
                         DialogInterface.OnDismissListener onDismissListener) {
        super(context, R.style.BaseDialog);
        this.isGuide = isGuide;
        this.countDownMillis = countDownMillis;
        this.level = level;
        this.context = context;
        this.dismissListener = onDismissListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lottery);
        // The value -1 is MATCH_PARENT, so the window fills both dimensions.
        getWindow().setLayout(-1, -1);
        // Outside taps cannot cancel the dialog while it runs. Only the countdown's finish turns
        // this back on, just before it dismisses.
        setCanceledOnTouchOutside(false);

        final LotteryDialogView lotteryView = findViewById(R.id.lotteryview);
        setupLuckyView(lotteryView);

        lotteryView.setDraw(drawStarted);
        lotteryView.setOnLotteryFinishCallBack(this);

        final TextView countDownView = findViewById(R.id.lucky_count_down);


        // Starts the shared timer with the constructor's duration. The listener that drives the
        // countdown text is assigned later in this method.
        startCountDown(countDownMillis);

        lotteryView.setOnLuckyClickListener(new LotteryDialogView.OnLuckyClickListener() {
            @Override
            public void onLuckyClick(boolean finished) {

                HashMap<String, String> params = new HashMap<>();
                params.put("isGuide", "" + isGuide);
                BoxTrackerReporter.reportEvent("b_go_draw_click", params);

                // Set before the network call, so the view is switched to draw mode even if the
                // request then fails.
                drawStarted = true;
                lotteryView.setDraw(drawStarted);
                RewardApi.getLuckyDrawData(level, new RewardApi.LuckyDrawCallback() {
                    @Override
                    public void onLuckyDrawResult(int index, int amount, String type, String message) {
                        AccountManager.getInstance().refreshUserInfo();
                        prizeIndex = index;
                        rewardAmount = amount;
                        rewardType = type;
                        rewardMessage = message;
                        // Converts the server's 1-based index to the view's 0-based slot. For
                        // example, index 3 spins to slot 2.
                        lotteryView.setmLuckNum(prizeIndex - 1);
                        lotteryView.startLottery();

                        HashMap<String, String> params = new HashMap<>();
                        params.put("level", "" + level);
                        BoxTrackerReporter.reportEvent("b_go_draw_success", params);
                    }

                    @Override
                    public void onLuckyDrawError(String message) {
                        // Falls back to a fixed message when the server text is empty, then closes
                        // the dialog without a follow-up.
                        ToastUtils.showToast(BaseApplication.getContext(), TextUtils.isEmpty(message) ? "抽奖失败" : message, Toast.LENGTH_LONG);
                        dismiss();
                    }
                });
            }
        });
        setCountDownListener(new CountDownListener() {
            @Override
            public void onTick3(long millisUntilFinished) {
                // Whole seconds remaining, truncated. For example, 5999 ms formats as 5 seconds.
                countDownView.setText(TimeFormatUtils.formatCountdown(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish3() {
                // When time runs out, drawing is locked, the click handler is removed and the view
                // is reset before dismissing. This means a late tap cannot start a draw.
                lotteryView.setDraw(true);
                lotteryView.setOnLuckyClickListener(null);
                lotteryView.reset();
                setCanceledOnTouchOutside(true);
                dismiss();

                EventBus.getDefault().post(new PersonRefreshMessageEvent(0));

                // Nulls the static timer, so the next dialog starts from a clean slot.
                cancelCountDown();
            }
        });
    }


    /**
     * If the cache is empty, it posts to the draw-info endpoint and binds only after a successful
     * parse. Network or parse errors leave the grid unbound. When the cache is already filled, it
     * binds at once.
     */
    private void setupLuckyView(final LotteryDialogView lotteryView) {
        if (null == LotteryInfoLoader.luckyDrawInfos) {
            RetrofitHttpManager.post("http://api.example/reward/lucky_draw_info").execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object o) {
                    handleResponse((String) o);
                }

                @Override
                public void onError(ApiException e) {

                }

                public void handleResponse(final String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.optInt("code");
                        // Only code 1 counts as success here. Any other code leaves the cache
                        // null, so the next dialog fetches again.
                        if (code == 1) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            Type type = new TypeToken<ArrayList<LotteryInfoEntity>>() {
                            }.getType();
                            // Fills the shared static cache that LotteryInfoLoader also writes, so
                            // later dialogs skip the request.
                            LotteryInfoLoader.luckyDrawInfos = new Gson().fromJson(data.optJSONArray("info").toString(), type);

                            bindLuckyConfs(lotteryView);
                        }
                    } catch (Exception e) {

                    }

                    // Logs the raw response whether or not parsing succeeded.
                    Logger2.log("LOTTERY_URL", "result=" + result);
                }
            });
        } else {
            bindLuckyConfs(lotteryView);
        }
    }


    /**
     * Reorders the cached entries into nine grid slots. Read row by row as a 3x3 grid, server
     * entries 0–7 run clockwise around the edge (0,1,2 across the top, 3 right, 4,5,6 along the
     * bottom from right to left, 7 left). The centre holds a placeholder with position 5 and empty
     * texts.
     */
    private void bindLuckyConfs(LotteryDialogView lotteryView) {
        if (null == LotteryInfoLoader.luckyDrawInfos) return;

        List<LotteryInfoEntity> luckConfs = new ArrayList<>();
        // The list is filled only when the cache holds fewer than 9 entries, and reading index 7
        // requires at least 8.
        if (LotteryInfoLoader.luckyDrawInfos.size() < 9) {

            for (int index = 0; index < 9; index++) {
                if (index < 3) {
                    luckConfs.add(index, LotteryInfoLoader.luckyDrawInfos.get(index));
                }
                if (index == 3) {
                    luckConfs.add(3, LotteryInfoLoader.luckyDrawInfos.get(7));
                }
                if (index == 4) {
                    LotteryInfoEntity entity = new LotteryInfoEntity();
                    entity.setPosition(5);
                    entity.setType("");
                    entity.setMsg1("");
                    entity.setMsg2("");
                    luckConfs.add(4, entity);
                }
                if (index == 5) {
                    luckConfs.add(5, LotteryInfoLoader.luckyDrawInfos.get(3));
                }
                if (index == 6) {
                    luckConfs.add(6, LotteryInfoLoader.luckyDrawInfos.get(6));
                }
                if (index == 7) {
                    luckConfs.add(7, LotteryInfoLoader.luckyDrawInfos.get(5));
                }
                if (index == 8) {
                    luckConfs.add(8, LotteryInfoLoader.luckyDrawInfos.get(4));
                }
            }
        }
        lotteryView.setLuckConfs(luckConfs);
    }


    /**
     * Cancels any running shared timer first, so at most one ticks at a time. Ticks come every
     * 1000 ms and are forwarded to countDownListener only while one is set.
     */
    public void startCountDown(long countDownMillis) {
        if (countDownTimer != null) countDownTimer.cancel();
        if (countDownMillis <= 0 || countDownMillis == Long.MAX_VALUE) return;
        countDownTimer = new CountDownTimer(countDownMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownListener != null) {
                    countDownListener.onTick3(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (countDownListener != null) {
                    countDownListener.onFinish3();
                }
            }
        }.start();
    }

    /**
     * Safe to call repeatedly, since it cancels only when a timer exists and always leaves the
     * slot null.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    /**
     * Called by the grid view when the spin ends. It dismisses and posts a refresh event before
     * choosing the next dialog: guide mode opens the third withdraw dialog, "cash" or "gold" in
     * any case (for example "Gold") opens the second, and anything else opens the first.
     */
    @Override
    public void onLotteryFinish() {
        this.dismiss();

        EventBus.getDefault().post(new PersonRefreshMessageEvent(0));


        if (isGuide) {
            DialogHelper.showWithdraw3SuccessDialog(context, rewardType, rewardMessage, rewardAmount + "", dismissListener).show();
        } else if ("cash".equalsIgnoreCase(rewardType) || "gold".equalsIgnoreCase(rewardType)) {
            DialogHelper.showWithdraw2SuccessDialog(context, rewardType, rewardMessage, rewardAmount + "", dismissListener).show();
        } else {

            // Without cached draw info, no follow-up dialog is shown.
            if (null == LotteryInfoLoader.luckyDrawInfos) return;

            LotteryInfoEntity infoEntity = LotteryInfoLoader.luckyDrawInfos.get(prizeIndex - 1);

            // The first withdraw dialog appears only when the drawn entry has a non-empty msg1, so
            // other prizes end with no follow-up.
            if (!infoEntity.getMsg1().isEmpty()) {
                DialogHelper.showWithdraw1SuccessDialog(context, rewardMessage, level, dismissListener).show();
            }

        }
    }

    /**
     * The callbacks the static timer forwards to; onFinish3 fires once when the countdown reaches
     * zero.
     */
    public interface CountDownListener {

        void onTick3(long millisUntilFinished);

        void onFinish3();

    }
}
