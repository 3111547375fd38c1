/*
 * Shows a share entry with a reward popup. The two-argument constructor inflates the layout and
 * wires a click that either asks the user to log in or notifies the listener, hides the popup and
 * opens the share page. updateData fills the view from an intent's "result" JSON and "invite_url"
 * extra, switches between the icon state and the cash-with-button state, and shows the popup on
 * first show or for share status 5 or 6. When the button text starts with a minute count, a
 * countdown rewrites that number once a minute and switches to the icon state when it ends. The
 * timer is static, so all instances share it.
 */
package com.belvalix.answer.customview;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.GsonUtils;
import com.lannevel.box.R;
import com.lannevel.box.x5Webview.X5WebViewShareActivity;
import com.belvalix.answer.home.answer.entity.QuestionEntity;

import app.util.BoxTrackerReporter;
import app.util.DialogHelper;
import app.util.Logger2;
import app.util.RemoteConfig;
import app.util.StringUtils;
import app.util.AccountManager;

public class ShareView extends RelativeLayout {
    private LottieAnimationView shareLottieView;
    private LottieAnimationView shareBtnTipsLottie;
    private Context context;
    private View rootView;
    public ShareClickListener shareClickListener;
    private RelativeLayout sharePopLayout;
    private Button shareTipsButton;
    private TextView iconText;
    private TextView cashText;
    private TextView popTipsText1;
    private TextView popTipsText2;
    /**
     * Static and shared by every ShareView, so startCountDown and cancelCountDown act on the one
     * timer whichever instance calls them.
     */
    private static CountDownTimer countDownTimer;
    /**
     * The timer's callbacks read this field on the instance that started it, at the moment each
     * tick or the finish fires.
     */
    private CountdownListener countdownListener;

    private String buttonText;
    private String cashDescription;
    private String firstTitle;
    private String secondTitle;
    private String notice;
    private String inviteUrl;
    private int taskStatus;
    private int shareStatus;
    private TranslateAnimation shakeAnimation;

    /**
     * Leaves context and every child view unset; only the attrs constructor inflates the layout
     * that updateData and the click handler use.
     */
    public ShareView(Context context) {
        super(context);
    }

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.share_view, this);
        shareLottieView = (LottieAnimationView) findViewById(R.id.lottie_share);
        shareTipsButton = findViewById(R.id.share_btn_tips);
        iconText = findViewById(R.id.icon_text);
        cashText = findViewById(R.id.cash_text);
        sharePopLayout = rootView.findViewById(R.id.pop_share);
        shareBtnTipsLottie = rootView.findViewById(R.id.lottie_share_btn_tips);
        popTipsText1 = rootView.findViewById(R.id.pop_share_tips1);
        popTipsText2 = rootView.findViewById(R.id.pop_share_tips2);
        // Moves the popup from 0 to -30 px on x over 500 ms and back, repeating until
        // clearAnimation, so it sways left and back about once a second.
        shakeAnimation = new TranslateAnimation(0, -30, 0, 0);
        shakeAnimation.setInterpolator(new DecelerateInterpolator());
        shakeAnimation.setDuration(500);
        shakeAnimation.setRepeatCount(TranslateAnimation.INFINITE);
        shakeAnimation.setRepeatMode(TranslateAnimation.REVERSE);

        rootView.findViewById(R.id.red_packet).setOnClickListener(v -> {
            // Logged-out users and tourists only get the login dialog: the listener isn't called,
            // nothing is reported and no page opens.
            if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().isTourist()) {
                DialogHelper.showWxLoginDialog(context);
                return;
            }

            if (shareClickListener != null) {
                shareClickListener.onShareClick();
            }

            sharePopLayout.setVisibility(View.GONE);
            BoxTrackerReporter.reportEvent("b_show_share_click",null);

            // An invite_url from the last updateData takes priority; when it is blank, a fallback
            // is built from the RemoteConfig base with the device id and yid appended and kept for
            // later clicks.
            if (StringUtils.isBlank(inviteUrl)) {
                inviteUrl = RemoteConfig.mainIndexUrl + "1.1.3.6&hide_title=1&device_id=" + GlobalConfig.getInstance().getDeviceId() + "&yid=" + AccountManager.getInstance().getYid() + "&channel_name=t-share";
            }

            X5WebViewShareActivity.startWebViewActivity(context, inviteUrl, null);
        });
    }

    public void setOnClickCallBack(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public void updateData(Intent intent, boolean isFirstShow) {
        String result = intent.getStringExtra("result");
        // Stored before parsing, so the invite address updates even when the JSON then fails.
        inviteUrl = intent.getStringExtra("invite_url");

        Logger2.log(">>>>isFirstShow " + isFirstShow + " result " + result);

        try {
            // A parse exception returns before any view changes and leaves the earlier state on
            // screen; a null result from Gson keeps the previous field values and continues with
            // them.
            QuestionEntity.InviteData inviteData = GsonUtils.getGson().fromJson(result, QuestionEntity.InviteData.class);
            if (inviteData != null) {
                taskStatus = inviteData.getTask_status();
                buttonText = inviteData.getButton();
                firstTitle = inviteData.getFirst_title();
                cashDescription = inviteData.getIcon();
                notice = inviteData.getNotice();
                secondTitle = inviteData.getSecond_title();
                shareStatus = inviteData.getShare_status();
            }
        } catch (Exception exception) {
            return;
        }

        Logger2.log("updateData>>>>task_status " + taskStatus);
        // Status 0 shows the icon text and its Lottie hint; any other status shows the cash text
        // and the text button.
        if (taskStatus == 0) {
            iconText.setVisibility(View.VISIBLE);
            cashText.setVisibility(View.GONE);
            shareTipsButton.setVisibility(View.GONE);
            shareBtnTipsLottie.setVisibility(View.VISIBLE);
        } else {
            iconText.setVisibility(View.GONE);
            cashText.setVisibility(View.VISIBLE);

            // The leading digits are parsed as the minute count. For example, "15分钟…" gives 15.
            // Text without leading digits gives a count of 0 and starts no countdown.
            if (buttonText.contains("分钟")) {
                // 按钮文字开头的数字为剩余分钟数
                int digits = 0;
                while (digits < buttonText.length() && Character.isDigit(buttonText.charAt(digits))) {
                    digits++;
                }
                final int digitCount = digits;
                int count;
                try {
                    // A run of digits too long for an int throws NumberFormatException and counts
                    // as 0, so no timer starts.
                    count = digitCount > 0 ? Integer.parseInt(buttonText.substring(0, digitCount)) : 0;
                } catch (NumberFormatException e) {
                    count = 0;
                }
                shareTipsButton.setText(buttonText);

                if (count > 0) {
                    // count is in whole minutes; startCountDown turns it into count × 60000 ms
                    // with one tick per minute.
                    startCountDown(count);
                    setCountdownListener(new CountdownListener() {
                        @Override
                        public void onTick2(long millisUntilFinished) {
                            Logger2.log("updateData>>>>millisUntilFinished " + millisUntilFinished);
                            // 按钮显示剩余分钟数，每分钟更新一次
                            int count = Math.round(millisUntilFinished / 1000f / 60f);
                            Logger2.log("updateData>>>>count " + count);
                            StringBuilder stringBuilder = new StringBuilder(buttonText);
                            // Replaces only the original leading digits of buttonText, which stays
                            // unchanged, so text starting with 15 and a count of 9 shows 9
                            // followed by the rest.
                            stringBuilder.replace(0, digitCount, count + "");
                            shareTipsButton.setText(stringBuilder.toString());
                        }

                        @Override
                        public void onFinish2() {
                            // Clears the shared timer, sets taskStatus to 1 and switches the views
                            // to the icon state.
                            cancelCountDown();
                            taskStatus = 1;
                            iconText.setVisibility(View.VISIBLE);
                            cashText.setVisibility(View.GONE);
                            shareTipsButton.setVisibility(View.GONE);
                            shareBtnTipsLottie.setVisibility(View.VISIBLE);
                        }
                    });
                }

            } else {
                shareTipsButton.setText(buttonText);
            }
            shareTipsButton.setVisibility(View.VISIBLE);
            cashText.setText(cashDescription);
            shareTipsButton.setTextSize(10.0f);
            shareBtnTipsLottie.setVisibility(View.GONE);
        }

        Logger2.log(">>>>isFirstShow " + isFirstShow + " share_status " + shareStatus);
        // On first show the large popup holds both titles and stays up until hidePopup or a click
        // hides it.
        if (isFirstShow) {
            sharePopLayout.setVisibility(View.VISIBLE);
            sharePopLayout.setBackgroundResource(R.drawable.share_pop_bg);
            popTipsText1.setText(firstTitle);
            popTipsText2.setText(secondTitle);
        } else {
            // Share status 5 or 6 shows only the notice in the small popup, sways it and hides it
            // after 5 seconds; any other status hides the popup.
            if (shareStatus == 5 || shareStatus == 6) {
                sharePopLayout.setVisibility(View.VISIBLE);
                popTipsText1.setVisibility(View.GONE);
                popTipsText2.setText(notice);
                popTipsText2.setTextSize(14.0f);
                sharePopLayout.setBackgroundResource(R.drawable.share_pop_bg_small);
                sharePopLayout.startAnimation(shakeAnimation);
                // new Handler() posts to the calling thread's looper, so the hide runs there 5 s
                // later even if updateData is called again in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != sharePopLayout) {
                            sharePopLayout.setVisibility(View.GONE);
                            sharePopLayout.clearAnimation();
                        }
                    }
                }, 5 * 1000);
            } else {
                sharePopLayout.setVisibility(View.GONE);
            }
        }
    }

    public interface CountdownListener {
        void onTick2(long millisUntilFinished);

        void onFinish2();
    }

    public interface ShareClickListener {
        void onShareClick();
    }

    public void hidePopup() {
        sharePopLayout.setVisibility(View.GONE);
    }

    public void startCountDown(long minute) {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

        // The previous timer is cancelled first, so a zero, negative or Long.MAX_VALUE count only
        // stops the countdown, and the field keeps the cancelled timer.
        if (minute <= 0 || minute == Long.MAX_VALUE) {
            return;
        }

        // Runs for minute × 60000 ms with a tick every 60000 ms; e.g. 15 gives 900000 ms, and each
        // tick reports the remaining time.
        countDownTimer = new CountDownTimer(minute * 1000 * 60, 1000 * 60) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (null != countdownListener) {
                    countdownListener.onTick2(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (null != countdownListener) {
                    countdownListener.onFinish2();
                }
            }
        }.start();
    }

    public void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

        // Nulled after cancelling, so a later startCountDown has nothing left to cancel.
        countDownTimer = null;
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }
}
