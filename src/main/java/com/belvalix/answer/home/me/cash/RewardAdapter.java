/*
 * Binds withdraw task rows in two layouts, chosen by each reward's withdraw_type. Types 1 and 2
 * share a holder with a countdown, a progress bar and a pulsing guide, while type 3 uses a second
 * holder whose progress comes straight from the entity. Countdown rows run a CountDownTimer on
 * their holder that rewrites the title and progress bar each second and posts
 * PersonRefreshMessageEvent(0) when the remaining whole seconds reach zero. Action clicks pass the
 * reward and the adapter-wide remainingMillis to TaskActions.onPersonTaskClick. On the first
 * layout, the click also hides the guide, saves that step to preferences and posts the refresh
 * event before the task action.
 */
package com.belvalix.answer.home.me.cash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.belvalix.answer.home.me.entity.RewardInfoEntity;

import app.util.AccountManager;
import app.util.BoxTrackerReporter;
import app.util.Logger2;
import org.greenrobot.eventbus.EventBus;
import app.util.PrefsUtils;
import app.util.RemoteConfig;
import app.util.TaskActions;
import app.util.TimeFormatUtils;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<RewardInfoEntity> rewards;
    private Context context;

    /**
     * Written only by the withdraw_type 1 timer on each tick and shared by all rows. Every action
     * click therefore passes the value from the most recent such tick, or 0 if none has ticked.
     */
    private long remainingMillis;


    public RewardAdapter(List<RewardInfoEntity> rewards, Context context) {
        this.rewards = rewards;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.withdraw_item_type_2, parent, false);
        // View type 2 (withdraw_type 3) gets the withdraw_item_type_1 layout and Withdraw2Holder;
        // every other type uses withdraw_item_type_2 with WithdrawHolder. The holder class must
        // match what onBindViewHolder casts to.
        if (viewType == 2) {
            layout = LayoutInflater.from(context).inflate(R.layout.withdraw_item_type_1, parent, false);
            return new Withdraw2Holder(layout);
        } else {
            return new WithdrawHolder(layout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        switch (itemViewType) {
            // View types 0 and 1 share one binder, which picks the countdown variant by
            // withdraw_type.
            case 0:
            case 1:
                bindType1Item(holder, position);
                break;
            case 2:
                bindType2Item(holder, position);
                break;
        }

    }

    private void bindType2Item(RecyclerView.ViewHolder holder, int position) {

        Withdraw2Holder withdraw2Holder = (Withdraw2Holder) holder;
        Logger2.debug("RewardAdapter", "handleType2");
        final RewardInfoEntity reward = rewards.get(position);
        if (reward == null) return;


        // The shown number and the bar both use progress minus second_progress. For example,
        // progress 10 and second_progress 3 fill the text with "7" and set the bar at 7 of 10.
        String second_human = reward.getProgress() - reward.getSecond_progress() + "";
        String format2 = String.format(context.getResources().getString(R.string.get_reward_text_4), second_human);
        withdraw2Holder.titleText.setText(format2);
        withdraw2Holder.progressBar.setMax(reward.getProgress());
        withdraw2Holder.progressBar.setProgress(reward.getProgress() - reward.getSecond_progress());

        withdraw2Holder.actionText.setBackgroundResource(R.drawable.lottery_withdraw_btn);
        // The tip icon opens the rules page at RemoteConfig.luckyRuleUrl in the web activity.
        withdraw2Holder.tipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                X5WebViewActivity.startWebViewActivity(context, RemoteConfig.luckyRuleUrl, new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "抽奖提现活动");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }
        });

        withdraw2Holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //区分登录与非登录
                if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isTourist()) {
                    BoxTrackerReporter.reportEvent("u_click_withdraw1_login", null);
                } else {
                    BoxTrackerReporter.reportEvent("u_click_withdraw1_no_login", null);
                }
                // The login check above only picks the tracker event name; the task click itself
                // is the same in both cases.
                TaskActions.onPersonTaskClick(context, reward, remainingMillis);
            }
        });
    }


    private void bindType1Item(RecyclerView.ViewHolder holder, int position) {
        Logger2.debug("RewardAdapter", "handleType1");

        final WithdrawHolder withdrawHolder = (WithdrawHolder) holder;
        final RewardInfoEntity reward = rewards.get(position);

        if (reward == null) return;
        // withdraw_type 1 uses the plain countdown text. Any other value reaching here (2, or an
        // unknown type mapped to view type 0) uses the text that also carries cash_num, with a
        // different button drawable. In both cases the bar starts at second_progress of progress
        // until the first tick replaces it.
        if (reward.getWithdraw_type() == 1) {
            bindType1Countdown(withdrawHolder, reward);
            withdrawHolder.progressBar.setMax(reward.getProgress());
            withdrawHolder.progressBar.setProgress(reward.getSecond_progress());
            withdrawHolder.actionButton.setBackgroundResource(R.drawable.withdraw_btn_txt2);
        } else {

            bindType2Countdown(withdrawHolder, reward);
            withdrawHolder.progressBar.setMax(reward.getProgress());
            withdrawHolder.progressBar.setProgress(reward.getSecond_progress());
            withdrawHolder.actionButton.setBackgroundResource(R.drawable.withdraw_btn_txt3);
        }
        withdrawHolder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guide is hidden and the list refresh requested before the task action runs.
                hideGuide(withdrawHolder);
                EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
                TaskActions.onPersonTaskClick(context, reward, remainingMillis);
            }
        });
        // Called on every bind without reading the saved preference, so the guide pulses again
        // whenever the row is rebound.
        showGuide(withdrawHolder);
    }

    /**
     * Does nothing if the guide is already hidden, so the preference is written only when a
     * visible guide is actually hidden.
     */
    private void hideGuide(WithdrawHolder withdrawHolder) {
        //隐藏guide
        if (withdrawHolder.guideIcon.getVisibility() == View.VISIBLE) {
            withdrawHolder.guideIcon.clearAnimation();
            if (withdrawHolder.guidePulse != null) {
                withdrawHolder.guidePulse.cancel();
                withdrawHolder.guidePulse = null;
            }
            withdrawHolder.guideIcon.setVisibility(View.GONE);

            //保存状态,已经隐藏
            PrefsUtils.putBoolean("file_answer_data", "key_second_use_step", false);


        }
    }

    private void showGuide(WithdrawHolder withdrawHolder) {
        {
            withdrawHolder.guideIcon.setVisibility(View.VISIBLE);
            // Cancels the holder's previous pulse before replacing it, so a rebind does not stack
            // infinite animators on the same icon.
            if (withdrawHolder.guidePulse != null) {
                withdrawHolder.guidePulse.cancel();
            }
            AnimatorSet pulse = new AnimatorSet();
            withdrawHolder.guidePulse = pulse;
            // Each axis scales 1.0 → 1.15 → 1.0 over 500 ms and repeats until hideGuide cancels it
            // or a later showGuide replaces it.
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(withdrawHolder.guideIcon, "scaleX", 1.0f, 1.15f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(withdrawHolder.guideIcon, "scaleY", 1.0f, 1.15f, 1.0f);
            scaleX.setRepeatCount(ObjectAnimator.INFINITE);
            scaleY.setRepeatCount(ObjectAnimator.INFINITE);

            pulse.setDuration(500);
            pulse.setInterpolator(new DecelerateInterpolator());
            pulse.play(scaleX).with(scaleY);
            // Brought to front so the scaled icon draws over its siblings.
            withdrawHolder.guideIcon.bringToFront();
            pulse.start();
        }
    }

    /**
     * Sets the title from second_progress seconds first. Then, if any time is left, it replaces
     * the holder's timer with one running for that many seconds.
     */
    private void bindType1Countdown(final WithdrawHolder withdrawHolder, final RewardInfoEntity reward) {
        String second_human = TimeFormatUtils.formatCountdown(reward.getSecond_progress());
        String format = String.format(context.getResources().getString(R.string.withdraw_type_1_tips), second_human);
        withdrawHolder.titleText.setText(format);
        // No time left: the title set above stays, and a timer left over from the row's earlier
        // item is cancelled so it cannot overwrite this row.
        if (reward.getSecond_progress() == 0) {
            if (withdrawHolder.countDownTimer != null) {
                withdrawHolder.countDownTimer.cancel(); //取消倒计时器
                withdrawHolder.countDownTimer = null;
            }
            return;
        }
        if (withdrawHolder.countDownTimer != null) {
            withdrawHolder.countDownTimer.cancel(); //取消倒计时器
            withdrawHolder.countDownTimer = null;
            Logger2.debug("RewardAdapter", "withdrawHolder.cdt");
        }
        // Example: second_progress 45 gives a 45000 ms timer ticking once a second.
        withdrawHolder.countDownTimer = new android.os.CountDownTimer(reward.getSecond_progress() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, rounded down: 30500 ms left gives 30.
                int timeLeft = (int) (millisUntilFinished / 1000);
                Logger2.debug("RewardAdapter", "timeLeft=" + timeLeft);
                // The refresh is posted from a tick whose remaining time rounds down to zero;
                // onFinish is empty.
                if (timeLeft == 0) {
                    EventBus.getDefault().post(new PersonRefreshMessageEvent(0));

                }
                if (timeLeft < 0) return;
                // Only this countdown type's ticks update the adapter-wide value that the click
                // handlers read.
                remainingMillis = millisUntilFinished;
                String second_human = TimeFormatUtils.formatCountdown(timeLeft);
                String format = String.format(context.getResources().getString(R.string.withdraw_type_1_tips), second_human);

                // The bar shows elapsed seconds: with progress 60 and 30 seconds left, it sits at
                // 30.
                withdrawHolder.progressBar.setProgress(reward.getProgress() - timeLeft);
                withdrawHolder.titleText.setText(format);

            }

            @Override
            public void onFinish() {
            }
        };
        withdrawHolder.countDownTimer.start();
    }

    /**
     * Follows the same flow as bindType1Countdown, but the title also includes cash_num, and the
     * ticks do not touch remainingMillis.
     */
    private void bindType2Countdown(final WithdrawHolder withdrawHolder, final RewardInfoEntity reward) {
        final String second_human = TimeFormatUtils.formatCountdown(reward.getSecond_progress());
        final String cashNum = reward.getCash_num();
        String format1 = String.format(context.getResources().getString(R.string.withdraw_type_2_tips), cashNum, second_human);
        withdrawHolder.titleText.setText(format1);
        if (reward.getSecond_progress() == 0) {
            if (withdrawHolder.countDownTimer != null) {
                withdrawHolder.countDownTimer.cancel(); //取消倒计时器
                withdrawHolder.countDownTimer = null;
            }
            return;
        }
        if (withdrawHolder.countDownTimer != null) {
            withdrawHolder.countDownTimer.cancel(); //取消倒计时器
            withdrawHolder.countDownTimer = null;
        }
        withdrawHolder.countDownTimer = new android.os.CountDownTimer(reward.getSecond_progress() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                int timeLeft = (int) (millisUntilFinished / 1000);
                if (timeLeft == 0) {
                    EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
                }
                String second_human = TimeFormatUtils.formatCountdown(timeLeft);
                String cashNum = reward.getCash_num();
                String format1 = String.format(context.getResources().getString(R.string.withdraw_type_2_tips), cashNum, second_human);

                // cash_num is read again from the entity on each tick, so the title follows any
                // change made to it.
                withdrawHolder.progressBar.setProgress(reward.getProgress() - timeLeft);
                withdrawHolder.titleText.setText(format1);
            }

            @Override
            public void onFinish() {
            }
        };
        withdrawHolder.countDownTimer.start();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemViewType and the binders are not called for it.
        return rewards == null ? 0 : rewards.size();
    }


    @Override
    public int getItemViewType(int position) {
        // withdraw_type maps 1→0, 2→1 and 3→2. Other values fall back to 0 and are bound through
        // the non-1 countdown branch.
        if (rewards == null) return 0;
        if (rewards.get(position).getWithdraw_type() == 1) {
            return 0;
        } else if (rewards.get(position).getWithdraw_type() == 2) {
            return 1;
        } else if (rewards.get(position).getWithdraw_type() == 3) {
            return 2;
        }
        return 0;
    }


    public final class WithdrawHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public ImageButton actionButton;
        public ProgressBar progressBar;
        public ImageView guideIcon;
        /**
         * Lives as long as the holder, not the row: each bind cancels it before starting another.
         */
        public CountDownTimer countDownTimer=null;
        /**
         * The pulse currently playing on guideIcon, or null; showGuide replaces it, and hideGuide
         * cancels and clears it.
         */
        private AnimatorSet guidePulse = null;


        public WithdrawHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_task_title);
            actionButton = (ImageButton) itemView.findViewById(R.id.ib_task_btn);
            progressBar = (ProgressBar) itemView.findViewById(R.id.task_progress);
            guideIcon = (ImageView) itemView.findViewById(R.id.img_guide_item);
        }
    }

    public final class Withdraw2Holder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView actionText;
        public ProgressBar progressBar;
        public ImageView tipIcon;

        public Withdraw2Holder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_task_title);
            // Found under the same id as WithdrawHolder's button but typed as a TextView for this
            // layout.
            actionText = (TextView) itemView.findViewById(R.id.ib_task_btn);
            progressBar = (ProgressBar) itemView.findViewById(R.id.task_progress);
            tipIcon = (ImageView) itemView.findViewById(R.id.tv_extract_tips);
        }
    }
}
