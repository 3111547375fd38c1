/*
 * Builds and shows the app's Android dialogs and custom toasts for quiz answers, rewards,
 * withdrawals, login consent, invitations and PK matches, all as static methods on one helper.
 * Most methods inflate a layout into a Dialog, fill its views from a server entity, wire the
 * buttons and report taps to BoxTrackerReporter. Many of them hand the next step to AdManager2
 * reward videos, RewardApi reports or EventBus events. The answer flow chains dialogs:
 * showAnswerResultDialog leads to showAnswerReward, whose video or skip path ends in
 * showAnswerRightDialog. Static fields carry state between calls: rewardDialog and rewardContext
 * link showRewardAdDialog to refreshRewardDialog and the task callbacks, countdownSeconds is
 * shared by three countdown dialogs, and currentDialog with luckListContext lets the luck list be
 * reused.
 */
package app.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.BarrageMessageEvent;
import com.lannevel.box.message.BoxGuideMessage;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.box.message.PkRefreshCoinEvent;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.lannevel.box.x5Webview.WebViewActivity;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.lannevel.union.sdk.UnionFeedAd;
import com.belvalix.answer.customview.CustomLinearLayoutManager;
import com.belvalix.answer.customview.StrokeTextView;
import com.belvalix.answer.customview.TitleView;
import com.belvalix.answer.home.answer.adapter.BoxRewardItemAdapter;
import com.belvalix.answer.home.answer.adapter.LottieDialogAdapter;
import com.belvalix.answer.home.answer.adapter.LuckListAdapter;
import com.belvalix.answer.home.answer.entity.AnswerEntity;
import com.belvalix.answer.home.answer.entity.FragmentLotteryEntry;
import com.belvalix.answer.home.answer.entity.FragmentSignEntry;
import com.belvalix.answer.home.answer.entity.LottieEntry;
import com.belvalix.answer.home.answer.entity.LottieRewardEntry;
import com.belvalix.answer.home.answer.entity.LuckListEntry;
import com.belvalix.answer.home.answer.entity.LuckRewardEntry;
import com.belvalix.answer.home.answer.entity.QuestionEntity;
import com.belvalix.answer.home.me.withdraw.WithdrawSuccessEntity;
import com.belvalix.answer.home.me.withdraw.WxWithdrawActivity;
import com.belvalix.answer.home.pk.entity.PkInfoEntity;
import com.belvalix.answer.home.pk.entity.RewardData;
import com.belvalix.answer.home.task.entity.TaskOPenBoxEntity;
import com.belvalix.answer.home.virus.adapter.VirusFriendAdapter;
import com.belvalix.answer.home.virus.adapter.VirusRed2Adapter;
import com.belvalix.answer.home.virus.adapter.VirusRedAdapter;
import com.belvalix.answer.home.virus.entry.VirusAllEntry;
import com.belvalix.answer.home.virus.entry.VirusHomeEntry;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Tag: 对话框帮助
 */
public class DialogHelper {

    /**
     * Callback for showInfoProtectedDialog. onCancelClick fires when the cancel text is tapped,
     * and that handler does not dismiss the dialog, so the implementer decides whether to close it
     * or keep asking.
     */
    public interface OpenInfoListener {
        void onCancelClick();
    }

    /**
     * Receives the outcome of the answer reward chain. onContinue is called when the right-answer
     * dialog closes after a reward video was watched; onForceVideo is called when it closes
     * without one, and also from the single button of showExceptionDialog.
     */
    public interface ResultListener {
        void onContinue();

        void onForceVideo();
    }

    /**
     * Called by showNewUserDialog only after its start button has dismissed the dialog.
     */
    public interface NewUserListener {
        void onStart();
    }

    /**
     * Answer from showDeleteSongDialog, one method per button; each runs before the dialog is
     * dismissed.
     */
    public interface SongDeleteListener {
        void onDelete();

        void onCancelDelete();
    }

    /**
     * Buttons of the shared reward dialog. onRewardClick fires from the watch-video area unless
     * AdLimiter.isLimited() is true; onClose fires from the close icon or text that appears when
     * the countdown ends, or from tv_time after refreshRewardDialog rebinds it. The
     * implementations in this class dismiss rewardDialog themselves before acting.
     */
    public interface RewardAdListener {
        void onRewardClick();

        void onClose();
    }

    /**
     * isGiveUp is true when the box dialog is closed or the guess button is tapped, and false
     * whenever an item of the reward list reports an action, whatever flag that item passed.
     */
    public interface BoxRewardListener {
        void onResult(boolean isGiveUp);
    }

    /**
     * Called by showLeftRightButtonDialog after the matching button has already dismissed the
     * dialog.
     */
    public interface ChoiceListener {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * Tags passed as dialogTag to showRewardAdDialog. They are reported as the dialogType
     * parameter and, once its countdown ends, pick the look of the close controls: the first four
     * show a bare close icon, while successDialogTag and failDialogTag show a text button and hide
     * the icon. The fields are public and not final, so reassigning one changes that matching
     * everywhere.
     */
    public static String taskDialogTag = "taskDialog";
    public static String taskBoxDialogTag = "taskBoxDialog";
    public static String redPackDialogTag = "redPackDialog";
    public static String guaguaDialogTag = "guaguaDialog";
    public static String successDialogTag = "successDialog";
    public static String failDialogTag = "failDialog";

    /**
     * The luck-list dialog kept between calls so showLuckListDialog can show it again with new
     * data; dismissLuckListDialog closes it. Being public and static, it keeps the Context it was
     * built with reachable until a new dialog replaces it.
     */
    public static Dialog currentDialog;

    /**
     * Written by showRewardAdDialog and showCoinRewardDialog from the current display metrics just
     * before they size their animation and ad areas; contentWidth is the screen width in pixels
     * minus 60 px.
     */
    private static int contentWidth;
    private static int screenWidth;

    /**
     * The reward dialog most recently built by showRewardAdDialog; each call replaces it.
     * refreshRewardDialog and the RewardAdListener handlers in showTaskRewardDialog and
     * showTaskOpenBoxDialog reach the dialog only through this field, so they always act on the
     * latest one.
     */
    private static Dialog rewardDialog;

    /**
     * Context of the last reward dialog, set by showRewardAdDialog and showCoinRewardDialog.
     * refreshRewardDialog plays its success sound with it even when no reward dialog is showing.
     */
    private static Context rewardContext;

    /**
     * Context the cached currentDialog was built with. A call with a different context makes
     * showLuckListDialog build a new dialog instead of reusing the cached one.
     */
    private static Context luckListContext;

    /**
     * Seconds left on the skip countdown, shared by showAnswerReward, showPkSuccessDialog and
     * showPkFailDialog. Each sets it to 3 before starting its own timer, and their click handlers
     * read it to refuse taps while it is above zero, so opening one of these dialogs also resets
     * the counter seen by any other that is still open.
     */
    private static int countdownSeconds;

    /**
     * Returns the permission dialog with the layout's default text; the caller must call show().
     */
    public static Dialog createPermissionDialog(Context context) {
        return showPermissionNeverAskDialog(context, null);
    }

    /**
     * Builds, but does not show, a non-cancelable dialog for permissions the user has permanently
     * denied. The confirm button opens the app's system settings page through PermissionHelper and
     * then dismisses; the close button only dismisses. Because back presses are blocked, one of
     * these two buttons is the only way out.
     */
    public static Dialog showPermissionNeverAskDialog(final Context context, String descString) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_permission_never_ask);
        dialog.setCancelable(false);
        TextView permissionText = dialog.findViewById(R.id.tv_permisstion_content);
        TextView cancel = dialog.findViewById(R.id.btn_close);
        TextView sure = dialog.findViewById(R.id.btn_ok);
        // A null or empty descString keeps the text defined in the layout.
        if (!TextUtils.isEmpty(descString)) {
            permissionText.setText(descString);
        }
        sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.openAppSettings(context);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Entry point after a correct answer. It returns without any reporting when answerEntity is
     * null. Otherwise it refreshes the account, reports the answer with its elapsed time, plays
     * the success sound and hands off to showAnswerReward, which owns the rest of the flow.
     * question is read without a null check, so callers must pass one.
     */
    public static void showAnswerResultDialog(final Context context, final QuestionEntity question, final AnswerEntity answerEntity,
                                              long answerTime, final ResultListener listener) {
        Logger2.debug("devlog", "showAnswerResultDialog ");
        if (answerEntity == null) {
            return;
        }
        AccountManager.getInstance().refreshUserInfo();
        HashMap<String, String> extraMap = new HashMap<>();
        // answerTime is the start timestamp in milliseconds, so a start 4200 ms ago gives "4200";
        // the same string goes to the tracker map and to EventReporter2.reportLevelSuccess.
        String tempTime = "" + (System.currentTimeMillis() - answerTime);
        extraMap.put("answerTime", tempTime);
        extraMap.put("musicId", answerEntity.getMusic_id());
        extraMap.put("chapter_count", "" + question.getTotal_chapter_count());
        BoxTrackerReporter.report("b_show_dialog_right", extraMap);
        BoxTrackerReporter.report("b_show_chapter_dialog", null);
        EventReporter2.reportLevelSuccess(question.getTotal_game_count(), question.getQuestion_id(), question.getMusic_id(), tempTime);
        // 播放正确音乐
        MusicPlayer.getInstance().play(context, R.raw.right);
        showAnswerReward(context, answerEntity, listener);
    }

    /**
     * Last dialog of the answer chain, showing the chapter result. isWatchedVideo decides how it
     * closes: true calls onContinue and reports the reward with the entity's ad_reward_info, false
     * calls onForceVideo and reports a "force" reward with empty fields. It is opened by
     * showAnswerReward's video callbacks and by showForceVideoContinueDialog, each time as a new
     * Dialog.
     */
    private static void showAnswerRightDialog(final Context context, final AnswerEntity answerEntity, final ResultListener listener, final boolean isWatchedVideo) {

        BoxTrackerReporter.report("b_success_dialog_show", null);

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);

        // A chapter result with a picture URL uses the layout that has room for the image; every
        // other case, including a missing chapter_result, uses the alternate layout.
        if (answerEntity.getChapter_result() != null && !TextUtils.isEmpty(answerEntity.getChapter_result().getPic_url())) {
            dialog.setContentView(R.layout.dialog_answer_right_layout);
        } else {
            dialog.setContentView(R.layout.dialog_answer_right_layout1);
        }

        // 隐藏右上角view
        TitleView titleView = dialog.findViewById(R.id.title_view);
        titleView.hideRedViews();

        // Removes the decor padding, then makes the window fill the screen with an 80% dim behind
        // it; the changed attributes only apply once written back with setAttributes.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        attributes.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(attributes);

        final TextView getRewardView = dialog.findViewById(R.id.tv_get_reward);
        final ImageView showView = dialog.findViewById(R.id.tv_show);
        final ImageView imgBgView = dialog.findViewById(R.id.img_bg);

        TextView title = dialog.findViewById(R.id.tv_title);
        TextView status = dialog.findViewById(R.id.tv_status);
        TextView descView = dialog.findViewById(R.id.tv_desc);
        RelativeLayout layImg = (RelativeLayout) dialog.findViewById(R.id.lay_img);
        ImageView imgResult = dialog.findViewById(R.id.img_result);

        // Texts are filled only when chapter_result exists, otherwise the layout defaults stay.
        // The picture container is hidden when the URL is empty, and the image loads
        // asynchronously through ImageLoaderUtil.
        if (answerEntity.getChapter_result() != null) {
            title.setText(answerEntity.getTitle());
            status.setText(answerEntity.getChapter_result().getDesc());
            descView.setText(answerEntity.getChapter_result().getDesc_detail());
            if (!TextUtils.isEmpty(answerEntity.getChapter_result().getPic_url())) {
                layImg.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImage(imgResult, answerEntity.getChapter_result().getPic_url());
            } else {
                layImg.setVisibility(View.GONE);
            }
        }

        ImageView lightView = dialog.findViewById(R.id.light);
        // The light image spins with a linear interpolator so its speed stays even across repeats;
        // both closing paths cancel this animation so it does not keep running after the window is
        // gone.
        final Animation ra = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        ra.setInterpolator(lin);
        lightView.startAnimation(ra);

        // One-element array so the anonymous listeners can share and change one busy flag. It
        // blocks a second tap while a video or a close is in progress, and every video callback
        // path clears it again.
        final boolean[] isClick = {false};
        showView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {

                // ClickFilter.isDuplicateClickWithKey is keyed by the view id and adds a
                // time-based guard on top of the busy flag.
                if (isClick[0] || ClickFilter.isDuplicateClickWithKey(view.getId())) {
                    return;
                }

                isClick[0] = true;
                // While the cover image img_bg is visible the result is still hidden, so the first
                // tap plays a reward video. When the video closes, the cover and the reward link
                // are hidden and the button becomes a next button. A later tap finds the cover
                // gone, takes the else branch and closes the dialog.
                if (imgBgView.getVisibility() == View.VISIBLE) {
                    ToastUtils.showToast(context, "看视频即可查看全部结果", Toast.LENGTH_LONG);
                    BoxTrackerReporter.report("b_click_ad_detail", null);

                    // The video uses the default slot from AdManager2.getVideoSlotId(); onShown
                    // reports the "oldDialog" type so these plays can be told apart in tracking.
                    AdManager2.getInstance().showRewardVideo(new AdManager2.RewardVideoListener() {
                        @Override
                        public void onFailed(String s) {
                            isClick[0] = false;
                        }

                        @Override
                        public void onClosed(String s, boolean b) {
                            isClick[0] = false;

                            // The reveal below happens whatever b is; b only decides whether a
                            // force reward is reported for this video.
                            if (b) {
                                RewardApi.reportReward("force", "", "", "", null);
                            }
                            getRewardView.setVisibility(View.GONE);
                            showView.setImageResource(R.drawable.btn_next);
                            imgBgView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onClicked(String s) {
                        }

                        @Override
                        public void onShown(String s) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("dialogType", "oldDialog");
                            BoxTrackerReporter.report("b_show_video", params);
                        }
                    }, AdManager2.getVideoSlotId(), null);
                } else {
                    // The dialog is dismissed and the light animation cancelled before the
                    // listener runs, so the next screen does not start under a live animation.
                    dialog.dismiss();
                    ra.cancel();
                    isClick[0] = false;
                    // Same closing logic as the reward link below; the two paths must stay in step
                    // when either one changes.
                    if (!isWatchedVideo) {
                        if (listener != null) {
                            listener.onForceVideo();
                        }
                        RewardApi.reportReward("force", "", "", "", null);
                    } else {
                        if (listener != null) {
                            listener.onContinue();
                        }
                        // ad_reward_info is read without a null check on this path, so a watched
                        // result relies on the server sending it.
                        RewardApi.reportReward(answerEntity.getAd_reward_info().getAd_type(),
                                answerEntity.getAd_reward_info().getTask_order_num(),
                                answerEntity.getAd_reward_info().getTask_level(),
                                answerEntity.getAd_reward_info().getQuestion_id(), null);
                    }
                }
            }
        });

        // The reward link closes directly without a video and applies the same isWatchedVideo
        // split as the next button.
        getRewardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick[0]) {
                    return;
                }
                isClick[0] = true;
                dialog.dismiss();
                ra.cancel();
                if (!isWatchedVideo) {
                    if (listener != null) {
                        listener.onForceVideo();
                    }
                    RewardApi.reportReward("force", "", "", "", null);
                } else {
                    if (listener != null) {
                        listener.onContinue();
                    }
                    RewardApi.reportReward(answerEntity.getAd_reward_info().getAd_type(),
                            answerEntity.getAd_reward_info().getTask_order_num(),
                            answerEntity.getAd_reward_info().getTask_level(),
                            answerEntity.getAd_reward_info().getQuestion_id(), null);
                }
            }
        });

        // Neither back nor an outside tap closes this dialog, so one of its two buttons is what
        // runs the listener.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * First dialog after a correct answer. It shows the total reward, optional anti-addiction tips
     * and level progress, and offers a reward video or, after a 3-second countdown, a skip.
     * Watching leads to showAnswerRightDialog with watched set to the video's reward flag, or
     * false if the video fails; skipping leads to showForceVideoContinueDialog.
     */
    private static void showAnswerReward(final Context context, final AnswerEntity answerEntity, final ResultListener listener) {

        BoxTrackerReporter.report("b_success_dialog_show", null);

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.dialog_answer_reward_layout); /// 设置对话框布局样式

        // 隐藏右上角view
        TitleView titleView = dialog.findViewById(R.id.title_view);
        titleView.hideRedViews();

        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        attributes.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(attributes);

        final TextView showView = dialog.findViewById(R.id.tv_get_reward);
        final TextView jumpView = dialog.findViewById(R.id.tv_jump);

        TextView tvTips = dialog.findViewById(R.id.tv_tips);
        // The anti-addiction tips line is shown only when the entity's display flag is set, with
        // the server's message text.
        if (answerEntity.isDisplay_anti_addiction()) {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(answerEntity.getAnti_addiction_msg());
        } else {
            tvTips.setVisibility(View.GONE);
        }

        ImageView light = dialog.findViewById(R.id.light);
        final Animation ra = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        ra.setInterpolator(lin);
        light.startAnimation(ra);

        TextView rewardView = (TextView) dialog.findViewById(R.id.tv_reward);
        // The reward amount is shown as the server sends it, with a plus sign before it and the
        // currency unit after.
        rewardView.setText("+" + answerEntity.getTotal_reward() + "元");

        // Busy flag shared with the video callbacks, so taps during loading or playback are
        // ignored; both the failure and close callbacks clear it.
        final boolean[] isClick = {false};
        //点击看视频领取奖励
        showView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isClick[0] || ClickFilter.isDuplicateClickWithKey(v.getId())) {
                    return;
                }

                isClick[0] = true;
                ToastUtils.showToast(BaseApplication.getContext(), "观看视频即可获得奖励", Toast.LENGTH_LONG);
                // Dismissed before the video starts. Every video outcome opens
                // showAnswerRightDialog as a fresh dialog, so this one never comes back.
                dialog.dismiss();
                BoxTrackerReporter.report("b_click_ad_reward", null);

                AdManager2.getInstance().showRewardVideo(new AdManager2.RewardVideoListener() {
                    @Override
                    public void onFailed(String s) {
                        // A failed video still continues the chain, treated as not watched.
                        showAnswerRightDialog(context, answerEntity, listener, false);
                        isClick[0] = false;
                    }

                    @Override
                    public void onClosed(String s, boolean b) {
                        isClick[0] = false;
                        // b is the ad callback's reward flag; when it is false the user gets a
                        // toast and the right-answer dialog opens with watched set to false.
                        if (!b) {
                            ToastUtils.showToast(BaseApplication.getHostContext(), "跳过视频，获取奖励失败", Toast.LENGTH_LONG);
                        }
                        showAnswerRightDialog(context, answerEntity, listener, b);
                    }

                    @Override
                    public void onClicked(String s) {
                    }

                    @Override
                    public void onShown(String s) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("dialogType", "oldDialog");
                        BoxTrackerReporter.report("b_show_video", params);
                    }
                }, AdManager2.getVideoSlotId(), null);
            }
        });

        // The level block needs both level_info and a non-empty level_desc; otherwise it is made
        // INVISIBLE rather than GONE, so it keeps its space in the layout.
        RelativeLayout levelView = dialog.findViewById(R.id.lay_levle);
        if (answerEntity.getLevel_info() != null) {
            AnswerEntity.LevelInfoBean levelInfoBean = answerEntity.getLevel_info();
            if (!TextUtils.isEmpty(levelInfoBean.getLevel_desc())) {
                levelView.setVisibility(View.VISIBLE);
                TextView tvLevel = dialog.findViewById(R.id.tv_lv);
                TextView scheduleText = dialog.findViewById(R.id.pro_schedule);
                TextView tvNextLevel = dialog.findViewById(R.id.tv_next_lv);

                tvLevel.setText(levelInfoBean.getLeft_desc());
                scheduleText.setText(levelInfoBean.getCurrent_advance() + "%");
                // mid_desc is parsed as HTML so the server can style parts of the next-level text.
                tvNextLevel.setText(Html.fromHtml(levelInfoBean.getMid_desc()));

                ProgressBar progressBar = dialog.findViewById(R.id.lv_progress);
                progressBar.setMax(100);
                // current_advance is a percentage; intValue truncates, so 37.9 draws the bar at 37
                // while the label above still shows the raw value with a percent sign.
                int currentAdvance = new Double(levelInfoBean.getCurrent_advance()).intValue();
                progressBar.setProgress(currentAdvance);
                RelativeLayout.LayoutParams schedule = (RelativeLayout.LayoutParams)scheduleText.getLayoutParams();
                Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
                // Places the percent label over the bar. Bar width is the display width minus
                // 56dp; the label starts at the progress point minus 20dp, clamped at 0. Example
                // on a 1080 px display at density 3: the bar is 912 px, 50% gives 456 − 60 = 396,
                // leaving 516 px, so the label is left-aligned at 396. At 95% the margin is 866 −
                // 60 = 806, leaving 106 px, which is under 42dp (126 px), so the label is aligned
                // to the bar's right edge instead.
                int leftMargin = ((display.getWidth() - DensityUtils.dip2px(context, 56.0f)) *
                        currentAdvance / 100) - DensityUtils.dip2px(context, 20.0f);
                if (leftMargin < 0) {
                    leftMargin = 0;
                }
                if ((display.getWidth() - DensityUtils.dip2px(context, 56.0f) - leftMargin) <
                        DensityUtils.dip2px(context, 42.0f)) {
                    schedule.addRule(RelativeLayout.ALIGN_RIGHT, R.id.lv_progress);
                } else {
                    schedule.addRule(RelativeLayout.ALIGN_LEFT, R.id.lv_progress);
                    schedule.leftMargin = leftMargin;
                }
                scheduleText.setLayoutParams(schedule);
            } else {
                levelView.setVisibility(View.INVISIBLE);
            }
        } else {
            levelView.setVisibility(View.INVISIBLE);
        }

        // The first tick arrives right after start and shows "3s", then the counter drops by one
        // each second. The tick that finds 0 replaces the label with the skip text from
        // dialog_info's button info, or a fixed fallback when that is empty; the next tick sees −1
        // and cancels the timer. Integer.MAX_VALUE as the total only keeps the timer from
        // finishing by itself.
        countdownSeconds = 3;
        jumpView.setText(String.format("%ds", countdownSeconds));
        final CountDownTimer countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (countdownSeconds < 0) {
                    cancel();
                    return;
                }
                jumpView.setText(String.format("%ds", countdownSeconds));
                if (countdownSeconds == 0) {
                    // dialog_info and its button info are read here without checks, inside the
                    // timer tick.
                    if (!TextUtils.isEmpty(answerEntity.getDialog_info().getPBtnsInfo().getDescs())) {
                        jumpView.setText(answerEntity.getDialog_info().getPBtnsInfo().getDescs());
                    } else {
                        jumpView.setText("放弃奖励，继续测试");
                    }
                }
                countdownSeconds--;
            }

            @Override
            public void onFinish() {

            }
        };

        // Taps are accepted once the counter has reached 0, which happens right after the tick at
        // about 2 s that still shows "1s"; the skip text appears one tick later.
        jumpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countdownSeconds > 0) {
                    return;
                }
                dialog.dismiss();
                // The skip path dismisses this dialog before the forced video starts, so the video
                // callbacks open the next dialog on a clean screen.
                showForceVideoContinueDialog(context, answerEntity, false, listener);
            }
        });

        countDownTimer.start();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);


        // Any dismissal stops the rotation and the countdown, so the timer does not keep ticking
        // and writing into a closed dialog's views.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ra.cancel();
                countDownTimer.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Plays a reward video when the user skips the reward, then always opens showAnswerRightDialog
     * with watched set to false, whether the video failed, was closed early or finished. A force
     * reward is reported only when the close callback's reward flag is true. It calls the
     * showRewardVideo overload that takes an extra boolean, passed as true.
     */
    private static void showForceVideoContinueDialog(Context context, AnswerEntity answerEntity, boolean isWatchedVideo, ResultListener listener) {
        int adType = AdManager2.getVideoSlotId();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "end");
        BoxTrackerReporter.report("b_click_ad_reward_force", params);
        ToastUtils.showToast(context, "观看视频即可继续测试", Toast.LENGTH_LONG);
        AdManager2.getInstance().showRewardVideo(new AdManager2.RewardVideoListener() {
            @Override
            public void onFailed(String s) {
                showAnswerRightDialog(context, answerEntity, listener, false);
            }

            @Override
            public void onClosed(String s, boolean b) {
                if (b) {
                    RewardApi.reportReward("force", "", "", "", null);
                }
                showAnswerRightDialog(context, answerEntity, listener, false);
            }

            @Override
            public void onClicked(String s) {
            }

            @Override
            public void onShown(String s) {
            }
        }, adType, true, null);
    }

    /**
     * Plays the error sound and shows a non-cancelable dialog whose single button dismisses it and
     * then calls onForceVideo.
     */
    public static void showExceptionDialog(final Context context, String exception, final ResultListener listener) {
        BoxTrackerReporter.report("b_show_exception_dialog", null);
        MusicPlayer.getInstance().play(context, R.raw.error);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_answer_error_layout_2);
        TextView descString = dialog.findViewById(R.id.tv_strTitleInfo);
        // An empty exception text keeps the layout's default message.
        if (!TextUtils.isEmpty(exception)) {
            descString.setText(exception);
        }

        TextView watchAd = dialog.findViewById(R.id.ib_watch_ad);
        watchAd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onForceVideo();
                }
            }
        });

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    // 任务完成激励
    public static void showTaskRewardDialog(final Context context, final AnswerEntity answerEntity, final String dialogType) {
        Logger2.debug("devlog", "showTaskRewardDialog  answerEntity " + answerEntity);
        if ((answerEntity == null) || (answerEntity.getAd_reward_info() == null)) {
            BoxTrackerReporter.report("b_show_task_dialog", null);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("ad_type", answerEntity.getAd_reward_info().getAd_type());
            BoxTrackerReporter.report("b_show_task_dialog", params);
        }

        if (answerEntity == null) {
            return;
        }

        // reward holds the truncated coin amount and rewardDouble the exact value; the reward type
        // then zeroes whichever one does not apply. A "cash" reward of 0.35 ends as 0 and 0.35 and
        // shows "+0.35元"; any other type with 120.7 ends as 120 and 0 and shows "+120金币". A cash
        // reward of exactly 0 leaves both zero and takes the first branch.
        int reward = (int) answerEntity.getReward();
        double rewardDouble = answerEntity.getReward();
        String rewardMoney = String.format("%.2f", rewardDouble);
        if ("cash".equals(answerEntity.getDialog_info().getReward_type())) {
            reward = 0;
        } else {
            rewardDouble = 0;
        }

        String reward_gold = "";
        if (rewardDouble == 0) {
            reward_gold = "+" + reward + "金币";
        } else if (reward == 0) {
            reward_gold = "+" + rewardMoney + "元";
        } else {
            reward_gold = "+" + reward + "金币=" + rewardMoney + "元现金";
        }

        /**
         * 播放正确音乐
         */
        MusicPlayer.getInstance().play(context, R.raw.right);
        // Both listener methods close the static rewardDialog first, which is the dialog this call
        // just created.
        showRewardAdDialog(context, reward_gold, "", dialogType, new RewardAdListener() {
            @Override
            public void onRewardClick() {
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }

                // The video area hands the entity and tag to RewardDialogUtils.handleDialogButton,
                // which decides what follows.
                RewardDialogUtils.handleDialogButton(answerEntity, dialogType);
            }

            @Override
            public void onClose() {
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                // The close control plays the forced video through RewardDialogUtils only when
                // dialog_info's force_video equals 1; any other value just closes.
                if (answerEntity != null && answerEntity.getDialog_info() != null) {
                    if (answerEntity.getDialog_info().getForce_video() == 1) {
                        RewardDialogUtils.showAnswerRewardVideo(answerEntity, dialogType);
                    }
                }
            }
        });
    }

    //开宝箱奖励弹窗
    public static void showTaskOpenBoxDialog(final Context context, final TaskOPenBoxEntity taskOpenBoxEntity, final int requestCode, final String dialogType) {
        Logger2.debug("devlog", "showTaskOpenBoxDialog  answerEntity " + taskOpenBoxEntity);
        // getData() is dereferenced inside the condition, so a non-null entity must also carry
        // data.
        if ((taskOpenBoxEntity == null) || (taskOpenBoxEntity.getData().getAd_reward_info() == null)) {
            BoxTrackerReporter.report("b_show_task_dialog", null);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("ad_type", taskOpenBoxEntity.getData().getAd_reward_info().getAd_type());
            BoxTrackerReporter.report("b_show_task_dialog", params);
        }

        if (taskOpenBoxEntity == null) {
            return;
        }

        String reward_gold = "";
        // The unit is appended to the server's reward value as it is: "cash" gives the currency
        // unit, anything else the coin unit, with no formatting of the number.
        if ("cash".equals(taskOpenBoxEntity.getData().getDialog_info().getReward_type())) {
            reward_gold = "元";
        } else {
            reward_gold = "金币";
        }
        /**
         * 播放正确音乐
         */
        MusicPlayer.getInstance().play(context, R.raw.right);
        showRewardAdDialog(context, taskOpenBoxEntity.getData().getReward() + reward_gold, taskOpenBoxEntity.getData().getDialog_info().getStrMessageInfo(), dialogType, new RewardAdListener() {
            @Override
            public void onRewardClick() {
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }

                RewardDialogUtils.handleBoxDialogButton(context, taskOpenBoxEntity, dialogType, requestCode);
            }

            @Override
            public void onClose() {
                if (rewardDialog != null) {
                    rewardDialog.dismiss();
                }
                if (taskOpenBoxEntity != null && taskOpenBoxEntity.getData().getDialog_info() != null) {
                    if (taskOpenBoxEntity.getData().getDialog_info().getForce_video() == 1) {
                        RewardDialogUtils.showBoxRewardVideo(context, taskOpenBoxEntity, requestCode, dialogType);
                    }
                }
            }
        });
    }

    //提现指导对话框
    public static Dialog showWithdrawGuideDialog(Context context) {

        /**
         * 显示通用弹窗点击
         */
        BoxTrackerReporter.report("b_show_new_withdraw_guide", null);

        // Shows and returns a full-width guide dialog with the account's total balance. The right
        // button reports the tap and posts MessageEvent(2, "key_my_page") on EventBus for
        // whichever screen listens; the left one only dismisses.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.withdraw_guide_dialog); /// 设置对话框布局样式

        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        attributes.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(attributes);

        TextView right = (TextView) dialog.findViewById(com.video.box.R.id.right);
        TextView content = (TextView) dialog.findViewById(com.video.box.R.id.content);
        // The coin balance is divided by 100000 and rounded half up to 2 places, then added to the
        // cash balance: 123456 coins give 1.23456, rounded to 1.23. The float is turned into a
        // BigDecimal with its binary value, and the sum is concatenated with default double
        // formatting, not rounded again.
        float fMoney = AccountManager.getInstance().getGoldCoinBalance() / 100000.0f;
        BigDecimal bd = new BigDecimal(fMoney);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        double dayuan = bd.doubleValue();
        content.setText(Html.fromHtml("当前账户余额：<font color = '#F26D2E'>" + (AccountManager.getInstance().getCashBalance() + dayuan) + "</font> 元"));

        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BoxTrackerReporter.report("b_withdraw_guide_click", null);
                EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * Shows the new-user guide with a remote image, a placeholder while it loads, and a task count
     * from RemoteConfig. The given listener is forwarded from the dialog's own dismiss listener,
     * so it runs on every dismissal, including the one from the right button.
     */
    public static void showNewUserGuideDialog(Context context, final DialogInterface.OnDismissListener
            listener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);

        // Window attributes are set before setContentView; the window already exists once the
        // Dialog is constructed.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        attributes.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(attributes);

        /**
         * 显示新手弹窗
         */
        BoxTrackerReporter.report("u_show_new_guid", null);

        dialog.setContentView(R.layout.guide_new_user_dialog2);
        ImageView first_task_url = dialog.findViewById(R.id.first_task_url);

        // RemoteConfig.guideNewsImg is loaded asynchronously, with guide_default_img shown until
        // it arrives or if it fails.
        ImageLoaderUtil.loadImageWithPlaceholder(first_task_url, RemoteConfig.guideNewsImg, R.drawable.guide_default_img);
        TextView tv_task_guide = (TextView) dialog.findViewById(R.id.tv_task_guide);
        tv_task_guide.setText("猜对" + RemoteConfig.firstTaskCount + "道题即可提现");// 新人提现指引

        TextView right = dialog.findViewById(com.video.box.R.id.right);

        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                /**
                 * 点击新手弹窗
                 */
                BoxTrackerReporter.report("u_click_new_guid", null);

                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new OnDismissListener() {
            // Passes the dialog's own DialogInterface on, so the listener sees this dialog.
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            }
        });

        dialog.show();
        // The cancel flags are set after show() and still apply to later back presses and outside
        // taps.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Parses a server message whose "data" object is read into AnswerEntity with Gson, then shows
     * a centered custom toast with its desc and dialog_info title. Any failure, such as malformed
     * JSON, a missing data object or a missing dialog_info, is swallowed and nothing is shown.
     */
    public static void showRewardVideoToastFromJson(String messageInfo) {
        try {
            JSONObject json = new JSONObject(messageInfo);
            Gson gson = new Gson();
            JSONObject data = json.optJSONObject("data");
            AnswerEntity answerEntity = gson.fromJson(data.toString(), AnswerEntity.class);
            if (answerEntity == null) {
                return;
            }
            // The toast view is inflated from the tracked activity, so that activity must exist
            // and not be finishing or destroyed.
            if (ActivityTracker.getInstance().getActivity() == null || ActivityTracker.getInstance().getActivity().isDestroyed() || ActivityTracker.getInstance().getActivity().isFinishing()) {
                return;
            }

            // The Toast itself uses the application context while its view comes from the
            // activity's inflater, so the toast does not depend on the activity's window.
            Toast toast = new Toast(BaseApplication.getContext());
            View toastView = LayoutInflater.from(ActivityTracker.getInstance().getActivity()).inflate(R.layout.toast_ad_video_reward, null);
            TextView toastText = (TextView) toastView.findViewById(R.id.tv_desc);
            toastText.setText(answerEntity.getDesc());
            TextView toastText2 = (TextView) toastView.findViewById(R.id.tv_reward_gold);
            toastText2.setText(answerEntity.getDialog_info().getStrTitleInfo());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            BoxTrackerReporter.report("click_daily_reward_dialog_video", new HashMap<String, String>());
        } catch (Exception e) {
            // ignore
        }

    }

    /**
     * Same toast as showRewardVideoToastFromJson, but built with the caller's context and without
     * the activity liveness check; if inflation fails, the exception is swallowed like the others.
     */
    public static void showRewardVideoToast(Context context, String messageInfo) {
        try {
            JSONObject json = new JSONObject(messageInfo);
            Gson gson = new Gson();
            JSONObject data = json.optJSONObject("data");
            AnswerEntity answerEntity = gson.fromJson(data.toString(), AnswerEntity.class);
            if (answerEntity == null) {
                return;
            }

            Toast toast = new Toast(context);
            View toastView = LayoutInflater.from(ActivityTracker.getInstance().getActivity()).inflate(R.layout.toast_ad_video_reward, null);
            TextView toastText = (TextView) toastView.findViewById(R.id.tv_desc);
            toastText.setText(answerEntity.getDesc());
            TextView toastText2 = (TextView) toastView.findViewById(R.id.tv_reward_gold);
            toastText2.setText(answerEntity.getDialog_info().getStrTitleInfo());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();

            BoxTrackerReporter.report("click_daily_reward_dialog_video", new HashMap<String, String>());
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Same toast again, followed by PkRefreshCoinEvent(1) on EventBus so a PK screen can refresh
     * its coins. The event is posted only when the toast path ran without an exception.
     */
    public static void showPkRewardToast(String messageInfo) {
        try {
            JSONObject json = new JSONObject(messageInfo);
            Gson gson = new Gson();
            JSONObject data = json.optJSONObject("data");
            AnswerEntity answerEntity = gson.fromJson(data.toString(), AnswerEntity.class);
            if (answerEntity == null) {
                return;
            }
            Toast toast = new Toast(BaseApplication.getContext());
            View toastView = LayoutInflater.from(ActivityTracker.getInstance().getActivity()).inflate(R.layout.toast_ad_video_reward, null);
            TextView toastText = (TextView) toastView.findViewById(R.id.tv_desc);
            toastText.setText(answerEntity.getDesc());
            TextView toastText2 = (TextView) toastView.findViewById(R.id.tv_reward_gold);
            toastText2.setText(answerEntity.getDialog_info().getStrTitleInfo());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();

            /**
             * 显示时间奖励Toast
             */
            BoxTrackerReporter.report("click_daily_reward_dialog_video", new HashMap<String, String>());
            EventBus.getDefault().post(new PkRefreshCoinEvent(1));
        } catch (Exception e) {
        }
    }

    /**
     * Shows a toast with how many levels remain until the next lucky draw. When can_luck is 1 the
     * current level is can_luck_level, otherwise game_level; both are compared with
     * next_luck_level. Example: current 5 and next 8 fill withdraw_toast with "3" and
     * withdraw_toast_progress with "  5" and "8", highlighting "3" and "/8" at 16sp in orange.
     */
    public static void showLuckProgressToast(Context context, QuestionEntity questionEntity) {
        if (ActivityTracker.getInstance().getActivity() == null || ActivityTracker.getInstance().getActivity().isDestroyed() || ActivityTracker.getInstance().getActivity().isFinishing()) {
            return;
        }
        int cLevel;
        int nLevel;
        if (questionEntity.getCan_luck() == 1) {
            cLevel = questionEntity.getCan_luck_level();
            nLevel = questionEntity.getNext_luck_level();
        } else {
            cLevel = questionEntity.getGame_level();
            nLevel = questionEntity.getNext_luck_level();
        }

        // Equal levels mean nothing is left to show, so no toast appears.
        if (cLevel == nLevel) {
            return;
        }

        // The toast uses the application context, while its view is inflated from the tracked
        // activity checked above.
        Toast toast = new Toast(BaseApplication.getContext());
        View toastView = LayoutInflater.from(ActivityTracker.getInstance().getActivity()).inflate(R.layout.toast_withdraw_progress, null);
        TextView toastText = (TextView) toastView.findViewById(R.id.tv_toast);
        String sourceText = context.getResources().getString(R.string.withdraw_toast);

        String content = String.format(sourceText, (nLevel - cLevel) + "");
        List<SpanBuilder.SpanItem> colorList = new ArrayList<>();
        colorList.add(new SpanBuilder.SpanItem((nLevel - cLevel) + "", DensityUtils.sp2px(context, 16), Color.parseColor("#F26D2E"), true));
        toastText.setText(SpanBuilder.buildSpan(context, content, colorList));

        TextView toastText1 = (TextView) toastView.findViewById(R.id.tv_progress);

        String content2 = String.format(context.getResources().getString(R.string.withdraw_toast_progress), "  " + cLevel, nLevel + "");
        List<SpanBuilder.SpanItem> colorList2 = new ArrayList<>();
        colorList2.add(new SpanBuilder.SpanItem("/" + nLevel, DensityUtils.sp2px(context, 16), Color.parseColor("#F26D2E"), true));
        toastText1.setText(SpanBuilder.buildSpan(context, content2, colorList2));

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * Same toast as showLuckProgressToast with the levels read from the PK entity's lucky_info;
     * data and lucky_info must both be present.
     */
    public static void showLuckProgressToastPk(Context context, PkInfoEntity pkInfoEntity) {
        if (ActivityTracker.getInstance().getActivity() == null || ActivityTracker.getInstance().getActivity().isDestroyed() || ActivityTracker.getInstance().getActivity().isFinishing()) {
            return;
        }

        int cLevel;
        int nLevel;
        if (pkInfoEntity.getData().getLucky_info().getCan_luck() == 1) {
            cLevel = pkInfoEntity.getData().getLucky_info().getCan_luck_level();
            nLevel = pkInfoEntity.getData().getLucky_info().getNext_luck_level();
        } else {
            cLevel = pkInfoEntity.getData().getLucky_info().getGame_level();
            nLevel = pkInfoEntity.getData().getLucky_info().getNext_luck_level();
        }

        if (cLevel == nLevel) {
            return;
        }

        Toast toast = new Toast(BaseApplication.getContext());
        View toastView = LayoutInflater.from(ActivityTracker.getInstance().getActivity()).inflate(R.layout.toast_withdraw_progress, null);
        TextView toastText = (TextView) toastView.findViewById(R.id.tv_toast);
        String sourceText = context.getResources().getString(R.string.withdraw_toast);

        String content = String.format(sourceText, (nLevel - cLevel) + "");
        List<SpanBuilder.SpanItem> colorList = new ArrayList<>();
        colorList.add(new SpanBuilder.SpanItem((nLevel - cLevel) + "", DensityUtils.sp2px(context, 16), Color.parseColor("#F26D2E"), true));
        toastText.setText(SpanBuilder.buildSpan(context, content, colorList));

        TextView toastText1 = (TextView) toastView.findViewById(R.id.tv_progress);

        String content2 = String.format(context.getResources().getString(R.string.withdraw_toast_progress), "  " + cLevel, nLevel + "");
        List<SpanBuilder.SpanItem> colorList2 = new ArrayList<>();
        colorList2.add(new SpanBuilder.SpanItem("/" + nLevel, DensityUtils.sp2px(context, 16), Color.parseColor("#F26D2E"), true));
        toastText1.setText(SpanBuilder.buildSpan(context, content2, colorList2));

        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    //开宝箱奖励弹窗
    public static void showBoxRewardDialog(final Activity activity, LottieEntry.DataBean dataBean, final BoxRewardListener listener) {

        // Lists the box rewards in a vertical RecyclerView and returns at once for null data. The
        // window animation style is set before the content view so the dialog opens with it.
        if (dataBean == null) {
            return;
        }

        final Dialog dialog = new Dialog(activity, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.getWindow().setWindowAnimations(R.style.box_reward_dialog_animal); //添加动画
        BoxTrackerReporter.report("u_show_box_dialog", null);
        dialog.setContentView(R.layout.box_reward_dialog); /// 设置对话框布局样式

        // 设置close_box
        ImageView closeBox = (ImageView) dialog.findViewById(R.id.iv_close_box);
        //设置guess_btn
        ImageView guess_btn = dialog.findViewById(R.id.iv_guess_btn);
        //设置内容block
        RecyclerView recycler = dialog.findViewById(R.id.recycler_box);
        LinearLayoutManager llm = new LinearLayoutManager(activity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(llm);
        BoxRewardItemAdapter itemAdapter = new BoxRewardItemAdapter(activity, dataBean.getLucky_list());
        recycler.setAdapter(itemAdapter);
        // Any item action dismisses and reports onResult(false); the flag the adapter passes is
        // not forwarded.
        itemAdapter.setListener(new BoxRewardItemAdapter.OnRewardActionListener() {
            @Override
            public void onRewardAction(boolean isGiveUp) {
                dialog.dismiss();

                if (listener != null) {
                    listener.onResult(false);
                }
            }
        });
        // Closing and the guess button both dismiss and report onResult(true).
        closeBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (listener != null) {
                    listener.onResult(true);
                }
            }
        });
        //点击去猜一猜
        guess_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (listener != null) {
                    listener.onResult(true);
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows a full-screen fragment reward with the count from dialog_info. The sound plays after
     * show(). The dialog is returned so the caller can dismiss it.
     */
    public static Dialog showFragmentSignDialog(Context context, FragmentSignEntry.DataBean dataBean) {
        final Dialog dialog = new Dialog(context, R.style.FragmentDialog);
        dialog.setContentView(R.layout.fragment_sign_dialog);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogFragmentWindowAnim);   //添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        TextView textView = dialog.findViewById(R.id.tv_desc);
        ImageView image = dialog.findViewById(R.id.iv_title);
        // RemoteConfig.luckyPhone2 equal to 1 swaps in the alternate phone image; any other value
        // uses the default one.
        if (RemoteConfig.luckyPhone2 == 1) {
            image.setImageResource(R.drawable.fragment_dialog_phone_12);
        } else {
            image.setImageResource(R.drawable.fragment_dialog_phone);
        }
        textView.setText(dataBean.getDialog_info().getCount() + "");
        dialog.findViewById(R.id.tv_continue).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        MusicPlayer.getInstance().play(context, R.raw.right);
        return dialog;
    }

    /**
     * Full-screen reward dialog keyed on the type of dialogInfoBean: phone fragments, withdraw
     * fragments or cash each set their own image, count and label.
     */
    public static Dialog showLotteryDialog(Context context, FragmentLotteryEntry.DataBean.DialogInfoBean dialogInfoBean) {
        final Dialog dialog = new Dialog(context, R.style.FragmentDialog);
        dialog.setContentView(R.layout.fragment_lottery_dialog);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.dialogFragmentWindowAnim);   //添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        ImageView image = dialog.findViewById(R.id.img_title);
        TextView textView = dialog.findViewById(R.id.tv_desc);
        TextView textView1 = dialog.findViewById(R.id.tv_type);
        // Any other type leaves the layout defaults, and a null type throws NullPointerException,
        // as a Java switch on a String does.
        switch (dialogInfoBean.getType()) {
            case "phone_fragment":  //手机碎片
                if (RemoteConfig.luckyPhone2 == 1) {
                    image.setImageResource(R.drawable.fragment_dialog_phone_12);
                } else {
                    image.setImageResource(R.drawable.fragment_dialog_phone);
                }
                textView.setText(dialogInfoBean.getCount() + "");
                textView1.setText("个手机碎片");
                break;
            case "extract_fragment":  //提现碎片
                image.setImageResource(R.drawable.fragmnet_dialog_cash_fragment);
                textView.setText(dialogInfoBean.getCount() + "");
                textView1.setText("个提现碎片");
                break;
            case "cash": //元
                image.setImageResource(R.drawable.fragment_dialog_cash);
                textView.setText(dialogInfoBean.getCount() + "元");
                textView1.setText("现金");
                break;
        }
        dialog.findViewById(R.id.tv_continue).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        MusicPlayer.getInstance().play(context, R.raw.right);
        dialog.show();
        return dialog;
    }

    /**
     * Builds the privacy consent dialog without showing it; the caller must call show(). OK
     * reports and dismisses, cancel reports and leaves dismissal to the listener. The description
     * ends with two tappable links, the privacy policy and the user agreement, each opening
     * WebViewActivity with a title and the black-title flag.
     */
    public static Dialog showInfoProtectedDialog(final Context context, final OpenInfoListener listener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_open_info_protected_layout);
        TextView ok = dialog.findViewById(R.id.dialog_ok);
        ok.setOnClickListener(new OnClickListener() { //点击确定
            @Override
            public void onClick(View v) {
                BoxTrackerReporter.report("b_click_enter", StatParams.buildParams(null, null, null, null, null));
                dialog.dismiss();
            }
        });
        TextView cancel = dialog.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new OnClickListener() { //点击取消
            @Override
            public void onClick(View v) {
                BoxTrackerReporter.report("b_click_cancel", StatParams.buildParams(null, null, null, null, null));
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        TextView desc3 = dialog.findViewById(R.id.dialog_description3);
        SpannableString string1 = new SpannableString(context.getResources().getString(R.string.info_protected_desc3));
        SpannableString string2 = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString string3 = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        // The span covers the whole link string; updateDrawState recolours it and drops the
        // underline at draw time, after the superclass sets the default link style.
        string3.setSpan(new ClickableSpan() {
            //隐私政策的点击事件
            @Override
            public void onClick(View widget) {
                Logger2.debug("weblog", "close openPop");
                WebViewActivity.startWebViewActivity(context, AppConfig.getPrimaryConfigA(), new WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            //设置链接文字颜色，去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F26D2E"));
                ds.setUnderlineText(false);
            }
        }, 0, string3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString string4 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        string4.setSpan(new ClickableSpan() {
            //用户协议的点击事件
            @Override
            public void onClick(View widget) {
                Logger2.debug("weblog", "close openPop");
                WebViewActivity.startWebViewActivity(context, AppConfig.getPrimaryConfigC(), new WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            //设置链接文字颜色，去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F26D2E"));
                ds.setUnderlineText(false);
            }
        }, 0, string4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Appended in order: description, privacy link, joining word, agreement link.
        // LinkMovementMethod is needed for the ClickableSpans to receive taps.
        desc3.append(string1);
        desc3.append(string3);
        desc3.append(string2);
        desc3.append(string4);
        desc3.setMovementMethod(LinkMovementMethod.getInstance());

        // Outside taps are ignored, but back still works since the cancelable flag is left as is.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Generic two-button dialog, shown and returned. Empty content or description texts hide their
     * views. The optional OnDismissListener runs on any dismissal, and each button dismisses
     * before calling its ChoiceListener method.
     */
    public static Dialog showLeftRightButtonDialog(final Context context, String contentText, String descText, String left_btn, final String right_btn, int icon, OnDismissListener listener, final ChoiceListener choiceListener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_show_left_and_right_btn);
        TextView contentTextView = (TextView) dialog.findViewById(R.id.content_text);
        TextView left_button = dialog.findViewById(R.id.btn_left);
        TextView right_button = dialog.findViewById(R.id.btn_right);
        if (!TextUtils.isEmpty(contentText)) {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(contentText);
        } else {
            contentTextView.setVisibility(View.GONE);
        }
        left_button.setText(left_btn);
        right_button.setText(right_btn);

        TextView descTextView = (TextView) dialog.findViewById(R.id.desc);
        if (!TextUtils.isEmpty(descText)) {
            descTextView.setVisibility(View.VISIBLE);
            descTextView.setText(descText);
        } else {
            descTextView.setVisibility(View.GONE);
        }

        ImageView iconView = (ImageView) dialog.findViewById(cn.jzvd.R.id.icon);
        // An icon value of 0 or −1 hides the icon; any other value is used as a drawable resource
        // id.
        if (icon == -1 || icon == 0) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(icon);
        }

        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }

        left_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (choiceListener != null) {
                    choiceListener.onLeftClick();
                }
            }
        });

        right_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (choiceListener != null) {
                    choiceListener.onRightClick();
                }
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * Offers to exchange coins for cash in whole thousands; the right button posts the amount to
     * the exchange endpoint and shows the server's result as a toast.
     */
    public static Dialog showBalanceGoCashDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.balance_go_cash_dialog); /// 设置对话框布局样式

        TextView right = (TextView) dialog.findViewById(com.video.box.R.id.right);
        TextView content = (TextView) dialog.findViewById(com.video.box.R.id.content);
        TextView content2 = (TextView) dialog.findViewById(R.id.content_2);
        // The cast applies to the balance before the division, so integer division floors to a
        // multiple of 1000: 23456 coins become 23000. money divides that by goldCoinRate in double
        // arithmetic, so with a rate of 10000 the text shows 2.3.
        final long amount = (int) AccountManager.getInstance().getGoldCoinBalance() / 1000 * 1000;
        final double money = amount / ((double) AccountManager.getInstance().goldCoinRate);

        String content3 = String.format(content.getResources().getString(R.string.go_cash_text_1), money + "");
        String str3 = String.format(content.getResources().getString(R.string.go_cash_text_2), amount + "");

        // The same money text is passed as the highlighted item, so it matches the value filled
        // into the format string.
        String moneyString = money + "";
        List<SpanBuilder.SpanItem> colorList = new ArrayList<>();
        colorList.add(new SpanBuilder.SpanItem(moneyString, DensityUtils.sp2px(context, 20), Color.parseColor("#F26D2E"), true));
        content.setText(SpanBuilder.buildSpan(context, content3, colorList));
        content2.setText(str3);

        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses before sending; network errors are ignored, and only onSuccess reaches
                // handleExchangeResult.
                RetrofitHttpManager.post("http://api.example/behaviors/flash_coin_exchange")
                        .params("yid", AccountManager.getInstance().getYid())
                        .params("amount", amount + "")
                        .execute(new SimpleCallBack<String>() {
                            @Override
                            public void onError(ApiException e) {
                            }

                            @Override
                            public void onSuccess(String o) {
                                handleExchangeResult(o);
                            }

                            public void handleExchangeResult(String result) {
                                Logger2.debug("flashCoinExchange----------", result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String message = jsonObject.optString("message");
                                    int code = jsonObject.optInt("code");
                                    // code 1 means success: the account is refreshed and a success
                                    // toast shown. Any other code shows the failure string filled
                                    // with the server message, and parse errors are only printed.
                                    if (code == 1) {
                                        AccountManager.getInstance().refreshUserInfo();
                                        Toast.makeText(context.getApplicationContext(), context.getString(R.string.flash_coin_exchange_success), Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(context.getApplicationContext(),
                                                String.format(context.getString(R.string.flash_coin_exchange_fail), message),
                                                Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * 提现成功弹窗对话框
     */
    public static Dialog showWithdrawSuccessDialog(Context context, final WithdrawSuccessEntity entity) {

        // Reports the withdrawal amount when there is an entity, then returns null instead of a
        // dialog for a null one.
        if (entity != null) {
            String money = entity.getCash_num() + "";
            HashMap<String, String> params = new HashMap<>();
            params.put("money", money);
            BoxTrackerReporter.report("u_show_withdraw_success_dialog", params);
        }

        if (entity == null) {
            return null;
        }

        // Shows and returns the withdrawal success dialog, whose title highlights the cash amount.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.get_reward_cash); /// 设置对话框布局样式

        TextView right = (TextView) dialog.findViewById(com.video.box.R.id.right);
        TextView content = (TextView) dialog.findViewById(com.video.box.R.id.content);
        String strContent = entity.getTitle();

        String strMoney = entity.getCash_num() + "";
        List<SpanBuilder.SpanItem> colorList = new ArrayList<>();
        colorList.add(new SpanBuilder.SpanItem(strMoney, DensityUtils.sp2px(context, 20), Color.parseColor("#F26D2E"), true));
        content.setText(SpanBuilder.buildSpan(context, strContent, colorList));

        TextView content2 = (TextView) dialog.findViewById(R.id.content_2);
        final String content2Money = entity.getContent();
        // The next level is highlighted only when its number occurs in the content text; otherwise
        // the text is shown plain. getContent() must not be null.
        if (content2Money.contains(entity.getNext_level() + "")) {
            List<SpanBuilder.SpanItem> colorList2 = new ArrayList<>();
            colorList2.add(new SpanBuilder.SpanItem(entity.getNext_level() + "", DensityUtils.sp2px(context, 20), Color.parseColor("#F26D2E"), true));
            content2.setText(SpanBuilder.buildSpan(context, content2Money, colorList2));
        } else {
            content2.setText(content2Money);
        }

        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When either scroll message flag is non-zero, both buttons post a
                // BarrageMessageEvent with the user's nickname, avatar and amount.
                if (RemoteConfig.scrollMsgFlag != 0 || RemoteConfig.scrollMsgFlag2 != 0) {
                    String nickName = AccountManager.getInstance().getNickName();
                    String avatar = AccountManager.getInstance().getAvatarImage();
                    EventBus.getDefault().post(new BarrageMessageEvent(1, nickName, avatar, entity.getCash_num()));
                }
                dialog.dismiss();
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RemoteConfig.scrollMsgFlag != 0 || RemoteConfig.scrollMsgFlag2 != 0) {
                    String nickName = AccountManager.getInstance().getNickName();
                    String avatar = AccountManager.getInstance().getAvatarImage();
                    EventBus.getDefault().post(new BarrageMessageEvent(1, nickName, avatar, entity.getCash_num()));
                }
                // The right button also switches to the answer page and posts BoxGuideMessage(1)
                // before dismissing.
                TaskActions.postMessageEvent("key_answer_page");
                EventBus.getDefault().post(new BoxGuideMessage(1));
                dialog.dismiss();
            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * 微信登录对话框
     */
    public static Dialog showWxLoginDialog(Context context) {

        // Login dialog gated by a consent check box; the login button sends a WeChat SDK SendAuth
        // request with the snsapi_userinfo scope once consent is given.
        BoxTrackerReporter.report("login_dialog_show", null);

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.wx_login_dialog); /// 设置对话框布局样式

        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // The check box state lives in a one-element array so the click listener can change it; it
        // starts unchecked on every new dialog.
        final boolean[] checked = {false};
        ImageView check = dialog.findViewById(R.id.check_box);
        check.setVisibility(View.VISIBLE);
        checked[0] = false;
        check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checked[0] = !checked[0];
                if (checked[0]) {
                    check.setImageResource(R.drawable.login_check_select);
                } else {
                    check.setImageResource(R.drawable.login_check_normal);
                }
            }
        });

        TextView descString = dialog.findViewById(R.id.tv_desc);
        // RemoteConfig.reviewingFlag equal to 1 hides the description but keeps its space.
        if (RemoteConfig.reviewingFlag == 1) {
            descString.setVisibility(View.INVISIBLE);
        } else {
            descString.setVisibility(View.VISIBLE);
        }

        dialog.findViewById(R.id.ib_wx_login_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the check box test; an unchecked box opens
                // showWxLoginCheckDialog, whose cancel button builds a new login dialog.
                dialog.dismiss();

                if (!checked[0]) {
                    showWxLoginCheckDialog(context);
                    return;
                }

                BoxTrackerReporter.report("login_dialog_wx_click", null);

                Logger2.debug("WXTest", "dialog show");
                String mAction = "login_weChat";

                // Stores the action name in a shared static field before sending. The state string
                // carries the current time in milliseconds, giving each request its own value.
                // sendReq returning false shows a toast.
                FileProviderConfig.placeholderPath = mAction;
                SendAuth.Req request = new SendAuth.Req();
                request.scope = "snsapi_userinfo";
                request.state = "state" + System.currentTimeMillis();
                if (!new WechatShareUtils(context).getApi().sendReq(request)) {
                    Toast.makeText(context, "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        setupUserAgreementText(context, (TextView) dialog.findViewById(R.id.tv_user_rules));

        // A freshly built dialog is not showing yet, so this test passes and the dialog is shown.
        if (!(dialog.isShowing() && AccountManager.getInstance().isLoggedIn())) {
            dialog.show();
        }

        return dialog;
    }

    /**
     * 微信登录-勾选协议提示对话框
     */
    private static void showWxLoginCheckDialog(final Context context) {

        // Asks the user to accept the privacy policy and user agreement. OK sends the same auth
        // request as showWxLoginDialog; cancel reopens a new login dialog.
        BoxTrackerReporter.report("login_dialog_check_show", null);

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.wx_login_check_dialog); /// 设置对话框布局样式

        TextView title = dialog.findViewById(R.id.tv_title);

        SpannableString string2 = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString string3 = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        string3.setSpan(new ClickableSpan() {
            //隐私政策的点击事件
            @Override
            public void onClick(View widget) {
                Logger2.debug("weblog", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppConfig.getPrimaryConfigA(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            //设置链接文字颜色，去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F26D2E"));
                ds.setUnderlineText(false);
            }
        }, 0, string3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString string4 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        string4.setSpan(new ClickableSpan() {
            //用户协议的点击事件
            @Override
            public void onClick(View widget) {
                Logger2.debug("weblog", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppConfig.getPrimaryConfigC(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            //设置链接文字颜色，去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ffF26D2E"));
                ds.setUnderlineText(false);
            }
        }, 0, string4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The links are appended after the title's layout text; long presses are consumed so the
        // TextView's default long-press action does not run.
        title.append(string3);
        title.append(string2);
        title.append(string4);
        title.setMovementMethod(LinkMovementMethod.getInstance());
        title.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Cancel goes back to the login dialog with a fresh, unchecked box.
        dialog.findViewById(R.id.lay_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showWxLoginDialog(context);
            }
        });

        dialog.findViewById(R.id.lay_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                BoxTrackerReporter.report("login_dialog_wx_click", null);

                Logger2.debug("WXTest", "dialog show");
                String mAction = "login_weChat";

                FileProviderConfig.placeholderPath = mAction;
                SendAuth.Req request = new SendAuth.Req();
                request.scope = "snsapi_userinfo";
                request.state = "state" + System.currentTimeMillis();
                if (!new WechatShareUtils(context).getApi().sendReq(request)) {
                    Toast.makeText(context, "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Appends description, privacy link, joining word and agreement link to the view's current
     * text, so calling it twice on one view repeats them. The links open X5WebViewActivity.
     */
    private static void setupUserAgreementText(final Context context, TextView view) {

        SpannableString string1 = new SpannableString(context.getResources().getString(R.string.login_protected_desc));
        SpannableString string2 = new SpannableString(context.getResources().getString(R.string.and));
        SpannableString string3 = new SpannableString(context.getResources().getString(R.string.info_protected_agreement_1));
        string3.setSpan(new ClickableSpan() {
            //隐私政策的点击事件
            @Override
            public void onClick(View widget) {
                Logger2.debug("weblog", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppConfig.getPrimaryConfigA(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            //设置链接文字颜色，去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#F26D2E"));
                ds.setUnderlineText(false);
            }
        }, 0, string3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString string4 = new SpannableString(context.getResources().getString(R.string.info_protected_user_1));
        string4.setSpan(new ClickableSpan() {
            //用户协议的点击事件
            @Override
            public void onClick(View widget) {
                Logger2.debug("weblog", "close openPop");
                X5WebViewActivity.startWebViewActivity(context, AppConfig.getPrimaryConfigC(), new X5WebViewActivity.IntentConfigurer() {
                    @Override
                    public void configure(Intent intent) {
                        intent.putExtra("from", "p_user");
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("key_title_color_black", true);
                    }
                });
            }

            //设置链接文字颜色，去掉下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#ffF26D2E"));
                ds.setUnderlineText(false);
            }
        }, 0, string4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.append(string1);
        view.append(string3);
        view.append(string2);
        view.append(string4);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * Builds but does not show a withdrawal success dialog with the cash amount in colour and the
     * question count until the next withdrawal. Outside taps do not close it, and the listener
     * runs on every dismissal.
     */
    public static Dialog showWithdraw3SuccessDialog(Context context, String money, String cashNum, String withdrawTime, OnDismissListener listener) {
        BoxTrackerReporter.report("b_go_draw_dialog2", new HashMap<String, String>());
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.dialog_withdraw3_success); /// 设置对话框布局样式
        TextView titleTips = (TextView) dialog.findViewById(R.id.withdraw_money_title1);
        TextView titleTips2 = (TextView) dialog.findViewById(R.id.withdraw_money_title2);

        titleTips.setText(Html.fromHtml(context.getResources().getString(R.string.reward_cash) +
                " <font color = '#F26D2E'>" + cashNum + "</font>" + " 元"));
        titleTips2.setText(SpanBuilder.parseStyled(context.getResources().getString(R.string.paly_game_next_tips) + " " + withdrawTime + " 道题"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Same as showWithdraw3SuccessDialog with its own layout; here the cancel button also posts
     * MessageEvent(2, "key_answer_page") after dismissing.
     */
    public static Dialog showWithdraw2SuccessDialog(Context context, String money, String cashNum, String withdrawTime, OnDismissListener listener) {
        BoxTrackerReporter.report("b_go_draw_dialog2", new HashMap<String, String>());
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.dialog_withdraw2_success); /// 设置对话框布局样式
        TextView titleTips = (TextView) dialog.findViewById(R.id.withdraw_money_title1);
        TextView titleTips2 = (TextView) dialog.findViewById(R.id.withdraw_money_title2);

        titleTips.setText(Html.fromHtml(context.getResources().getString(R.string.reward_cash) +
                " <font color = '#F26D2E'>" + cashNum + "</font>" + " 元"));
        titleTips2.setText(SpanBuilder.parseStyled(context.getResources().getString(R.string.paly_game_next_tips) + " " + withdrawTime + " 道题"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(listener);
        dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                EventBus.getDefault().post(new MessageEvent(2, "key_answer_page"));
            }
        });
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Builds but does not show the first withdrawal dialog. Confirm dismisses, then checks the
     * cash balance against money and picks a path.
     */
    public static Dialog showWithdraw1SuccessDialog(final Context context, final String money, final int race, OnDismissListener listener) {
        BoxTrackerReporter.report("b_go_draw_dialog1", new HashMap<String, String>());
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.dialog_withdraw1_success); /// 设置对话框布局样式
        TextView titleTips = (TextView) dialog.findViewById(R.id.withdraw_money_title);
        titleTips.setText(Html.fromHtml(context.getResources().getString(R.string.with_draw_tips) +
                " <font color = '#F26D2E'>" + money + "</font>" + " 元"));
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BoxTrackerReporter.report("b_go_draw_withdraw", new HashMap<String, String>());

                // money must parse as a number; Double.parseDouble throws NumberFormatException
                // otherwise. A balance below the amount shows a toast and stops.
                if (AccountManager.getInstance().getCashBalance() < Double.parseDouble(money)) {
                    Toast.makeText(BaseApplication.getContext(), "余额不足", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 1 or less withdraws directly through WithdrawUtils, more opens
                // WxWithdrawActivity with a fee notice: "0.3" goes direct, "5" opens the activity.
                if (Double.parseDouble(money) <= 1) {
                    WithdrawUtils.startWithdraw(ActivityTracker.getInstance().getActivity(), Double.parseDouble(money), "", "");
                } else {
                    WxWithdrawActivity.enterWithdrawActivity(ActivityTracker.getInstance().getActivity(), money, "温馨提示：按照国家相关规定，您的提现收入将被征收20%的手续费。");
                }
            }
        });
        // The listener runs on every dismissal, including the confirm path.
        dialog.setOnDismissListener(listener);
        dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxTrackerReporter.report("b_go_draw_withdraw_cancel", new HashMap<String, String>());
                dialog.dismiss();
            }
        });
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxTrackerReporter.report("b_go_draw_withdraw_cancel", new HashMap<String, String>());
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Shared full-screen reward dialog used by the task and box rewards. It stores itself in
     * rewardDialog and its context in rewardContext so refreshRewardDialog and the listener
     * methods can reach it. context must be an Activity, since it is cast to one.
     */
    public static void showRewardAdDialog(final Context context, final String strTitleInfo,
                                          final String desc, final String dialogTag, final RewardAdListener listener) {
        Logger2.log("showRewardAdDialog strTitleInfo " + desc);
        rewardContext = context;
        HashMap<String, String> params = new HashMap<>();
        params.put("dialogType", dialogTag);
        BoxTrackerReporter.report("b_show_reward_dialog", params);
        // Counter for the close countdown, held in an array so the timer subclass can change it.
        final int[] countdown = {4};
        rewardDialog = new Dialog(context, R.style.BaseDialog);
        rewardDialog.setContentView(R.layout.lottery_popwindow);
        rewardDialog.setCanceledOnTouchOutside(false);
        rewardDialog.setCancelable(false);
        // The content view is set on the dialog and again on its window; the view lookups below
        // see the second inflation.
        Window window = rewardDialog.getWindow();
        window.setWindowAnimations(R.style.BaseDialog);
        window.setContentView(R.layout.lottery_popwindow);
        window.setBackgroundDrawable(new BitmapDrawable());
        Activity activity = (Activity) context;
        Display d = activity.getWindowManager().getDefaultDisplay();
        // First sized to the display, then overwritten with MATCH_PARENT in both directions; the
        // later setAttributes is what applies.
        WindowManager.LayoutParams p = rewardDialog.getWindow().getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();
        p.width = d.getWidth();
        rewardDialog.getWindow().setAttributes(p);


        Window dialogWindow = rewardDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        // Shown before its views are filled, so texts and animations are set on a visible dialog.
        if (rewardDialog != null && !rewardDialog.isShowing()) {
            rewardDialog.show();
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // The animation area is contentWidth wide and contentWidth × 25 / 32 tall, the ad image 20
        // px shorter. With a 1080 px screen: contentWidth 1020, animation height 796 (25500 / 32
        // truncated), ad image 776, with 20dp side margins.
        contentWidth = screenWidth - 60;

        final TextView goNext = (TextView) rewardDialog.findViewById(R.id.go_next);
        TextView descView = (TextView) rewardDialog.findViewById(R.id.desc);
        final RelativeLayout goWallet = (RelativeLayout) rewardDialog.findViewById(R.id.go_wallet);
        final TextView textView = (TextView) rewardDialog.findViewById(R.id.tv_time);
        final ImageView closeImg = (ImageView) rewardDialog.findViewById(R.id.close_img);

        TextView tips2 = (TextView) rewardDialog.findViewById(R.id.desc_tips2);
        ImageView img_type = (ImageView) rewardDialog.findViewById(R.id.img_type);
        final ImageView runImg = (ImageView) rewardDialog.findViewById(R.id.img_run);
        ImageView playImg = (ImageView) rewardDialog.findViewById(R.id.play_img);
        TextView descView1 = (TextView) rewardDialog.findViewById(R.id.desc);

        // 弹窗文字修改
        runImg.setBackgroundResource(R.drawable.round_img);
        goWallet.setBackgroundResource(R.drawable.btn_look_video);
        descView1.setTextColor(context.getResources().getColor(R.color.color_FFE085));

        goNext.setText("看视频3-5倍奖励");


        // A blank desc hides the second tip line.
        if (!StringUtils.isNotBlank(desc)) {
            tips2.setVisibility(View.GONE);
        } else {
            tips2.setVisibility(View.VISIBLE);
            tips2.setText(desc);
        }

        img_type.setBackgroundResource(R.drawable.reward_dialog_icon);
        final RelativeLayout layImg = (RelativeLayout) rewardDialog.findViewById(R.id.ad_img);
        final LinearLayout adView = (LinearLayout) rewardDialog.findViewById(R.id.ad_view);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) rewardDialog.findViewById(R.id.lottie_coin);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(contentWidth, contentWidth * 25 / 32);
        lottieAnimationView.setLayoutParams(layoutParams); //修改布局
        RelativeLayout.LayoutParams layoutParamsImg = new RelativeLayout.LayoutParams(contentWidth, contentWidth * 25 / 32 - 20);
        layoutParamsImg.addRule(RelativeLayout.BELOW, com.video.box.R.id.content);
        /**
         * 将dp转化为px
         */
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        Logger2.debug("devlog", ">>px " + px);
        layoutParamsImg.leftMargin = px;
        layoutParamsImg.rightMargin = px;
        layImg.setLayoutParams(layoutParamsImg); //修改布局

        // A feed ad loads only when the layout leaves adView visible. The first ad's view replaces
        // the container's children, is rendered and reported; choosing dislike hides the ad image
        // area.
        if (adView.getVisibility() == View.VISIBLE) {
            AdManager2.getInstance().loadFeedAd(new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onLoad(List<UnionFeedAd> list) {
                    if ((list != null) && (list.get(0) != null)) {
                        adView.removeAllViews();
                        adView.addView(list.get(0).getView());

                        /**
                         * 显示通用弹窗图片
                         */
                        HashMap<String, String> params = new HashMap<>();
                        params.put("dialogType", dialogTag);
                        BoxTrackerReporter.report("b_show_reward_img", params);

                        list.get(0).render();

                        list.get(0).setDislikeCallback(new UnionFeedAd.DislikeCallback() {
                            @Override
                            public void onSelected(int i, String s) {
                                Log.d("DialogHelper", "onSelected:" + i + "s=" + s);
                                layImg.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onRefuse() {

                            }
                        });

                        BoxTrackerReporter.report("b_ad_feed", StatParams.buildParams(null, null, null, null, null));
                    }
                }

                @Override
                public void onError(int i, String s) {
                }
            });
        }

        // Endless 2-second linear spin around the centre; fillAfter keeps the last frame.
        RotateAnimation ra = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        /** 设置动画的一些属性 */
        ra.setFillAfter(true);/** 设置动画结束后保持当前的位置（即不返回到动画开始前的位置） */
        ra.setDuration(2000); /** 设置动画持续时间 */
        ra.setRepeatCount(-1); /** 设置重复次数 */
        ra.setInterpolator(new LinearInterpolator());/** 动画的过程中速率 */
        /** 开始动画 */
        runImg.startAnimation(ra);
        // strTitleInfo may carry HTML, parsed with a custom tag handler.
        descView.setText(HtmlHelper.fromHtml(strTitleInfo, new HtmlTagHandler()));

        // Reward tap: ignored while AdLimiter.isLimited() is true; otherwise reports the dialog
        // tag and calls onRewardClick.
        goWallet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AdLimiter.isLimited()) {
                    return;
                }
                /**
                 * 显示获取金币点击
                 */
                HashMap<String, String> params = new HashMap<>();
                params.put("dialogType", dialogTag);
                BoxTrackerReporter.report("b_click_reward_btn", params);
                if (listener != null) {
                    listener.onRewardClick();
                }
            }
        });
        // countdown starts at 4 and the label shows "3s" before the first tick. The first tick
        // comes right after start and lowers it to 3, showing "3s" again; ticks at about 1 s and 2
        // s show "2s" and "1s"; the tick at about 3 s reaches 0.
        if (countdown[0] >= 3) {
            textView.setText("3s");
        }
        final CountDownTimer timer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long l) {
                countdown[0]--;
                if (countdown[0] > 0) {
                    textView.setText(countdown[0] + "s");
                } else {
                    // At zero the label becomes the one-fold claim text, then the tag may override
                    // it: the four task-style tags empty it and show the close icon, success and
                    // fail tags show their own text and hide the icon. Any other tag keeps the
                    // one-fold text.
                    textView.setText("1倍领取");

                    if (dialogTag.equals(guaguaDialogTag) || dialogTag.equals(redPackDialogTag) || dialogTag.equals(taskDialogTag) || dialogTag.equals(taskBoxDialogTag)) {
                        textView.setText("");
                        closeImg.setVisibility(View.VISIBLE);
                    } else if (dialogTag.equals(successDialogTag)) {
                        textView.setText("领奖,开始下一题");
                        closeImg.setVisibility(View.GONE);
                    } else if (dialogTag.equals(failDialogTag)) {
                        textView.setText("下一题");
                        closeImg.setVisibility(View.GONE);
                    }

                    // Both controls get close handlers only now, so neither closes the dialog
                    // before the countdown ends.
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (rewardDialog != null) {
                                rewardDialog.dismiss();
                            }

                            if (listener != null) {
                                listener.onClose();
                            }
                        }
                    });

                    closeImg.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (rewardDialog != null) {
                                rewardDialog.dismiss();
                            }

                            if (listener != null) {
                                listener.onClose();
                            }
                        }
                    });

                    // The timer cancels itself after the close controls are set, so this block
                    // runs once.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
            }
        };
        timer.start();
        // Any dismissal cancels the timer so it stops touching a closed dialog.
        rewardDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
    }

    /**
     * Simpler coin reward dialog with its own layout and a confirm button. It updates
     * rewardContext and the size fields but not rewardDialog, so refreshRewardDialog does not
     * touch it. context must be an Activity.
     */
    public static void showCoinRewardDialog(final Context context, final String strTitleInfo) {
        rewardContext = context;
        HashMap<String, String> params = new HashMap<>();
        params.put("dialogType", "zb");
        BoxTrackerReporter.report("b_show_reward_dialog", params);
        int[] countdown = {4};
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.lottery_popwindow2);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.BaseDialog);
        window.setContentView(R.layout.lottery_popwindow2);
        window.setBackgroundDrawable(new BitmapDrawable());
        Activity activity = (Activity) context;
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        p.height = d.getHeight();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);


        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);


        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        contentWidth = screenWidth - 60;


        TextView goNext = (TextView) dialog.findViewById(R.id.go_next);
        TextView descView = (TextView) dialog.findViewById(R.id.desc);
        RelativeLayout goWallet = (RelativeLayout) dialog.findViewById(R.id.go_wallet);
        ImageView runImg = (ImageView) dialog.findViewById(R.id.img_run);
        TextView descView1 = (TextView) dialog.findViewById(R.id.desc);

        // 弹窗文字修改
        runImg.setBackgroundResource(R.drawable.round_img);
        descView1.setTextColor(context.getResources().getColor(R.color.color_FFE085));
        goNext.setText("确认领取");

        final RelativeLayout layImg = (RelativeLayout) dialog.findViewById(R.id.ad_img);
        final LinearLayout adView = (LinearLayout) dialog.findViewById(R.id.ad_view);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) dialog.findViewById(R.id.lottie_coin);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(contentWidth, contentWidth * 25 / 32);
        lottieAnimationView.setLayoutParams(layoutParams); //修改布局
        RelativeLayout.LayoutParams layoutParamsImg = new RelativeLayout.LayoutParams(contentWidth, contentWidth * 25 / 32 - 20);
        layoutParamsImg.addRule(RelativeLayout.BELOW, com.video.box.R.id.content);
        /**
         * 将dp转化为px
         */
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        Logger2.debug("devlog", ">>px " + px);
        layoutParamsImg.leftMargin = px;
        layoutParamsImg.rightMargin = px;
        layImg.setLayoutParams(layoutParamsImg); //修改布局

        // A loaded ad's view is added only when present; the dismiss listener is installed only
        // after an ad loads, and it releases that ad.
        if (adView.getVisibility() == View.VISIBLE) {
            AdManager2.getInstance().loadFeedAd(new UnionFeedAd.UnionFeedAdListener() {
                @Override
                public void onLoad(List<UnionFeedAd> list) {
                    if ((list != null) && (list.get(0) != null)) {
                        adView.removeAllViews();
                        if (list.get(0).getView() != null) {
                            adView.addView(list.get(0).getView());
                        }
                        list.get(0).render();

                        list.get(0).setDislikeCallback(new UnionFeedAd.DislikeCallback() {
                            @Override
                            public void onSelected(int i, String s) {
                                Log.d("DialogHelper", "onSelected:" + i + "s=" + s);
                                layImg.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onRefuse() {

                            }
                        });
                        dialog.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (list.get(0) != null) {
                                    list.get(0).release();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError(int i, String s) {
                }
            });
        }

        RotateAnimation ra = new RotateAnimation(0, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        /** 设置动画的一些属性 */
        ra.setFillAfter(true);/** 设置动画结束后保持当前的位置（即不返回到动画开始前的位置） */
        ra.setDuration(2000); /** 设置动画持续时间 */
        ra.setRepeatCount(-1); /** 设置重复次数 */
        ra.setInterpolator(new LinearInterpolator());/** 动画的过程中速率 */
        /** 开始动画 */
        runImg.startAnimation(ra);
        descView.setText("+" + strTitleInfo + "元");

        // Confirm posts TaskRefreshMessageEvent, then dismisses.
        goWallet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new TaskRefreshMessageEvent());
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * 刷新正在显示的奖励弹窗内容
     */
    public static void refreshRewardDialog(final int rewardInt, final double rewardD, final RewardAdListener listener) {
        // Updates the reward dialog after the reward is granted. The success sound plays whenever
        // rewardContext is set, even if no dialog is showing; all view changes need rewardDialog
        // to be showing.
        Logger2.debug("devlog", "refreshRewardDialog ");
        if (rewardContext != null) {
            MusicPlayer.getInstance().play(rewardContext, R.raw.right);
        }

        if (rewardDialog != null && rewardDialog.isShowing()) {
            TextView descView = (TextView) rewardDialog.findViewById(R.id.desc);
            RelativeLayout goWallet = (RelativeLayout) rewardDialog.findViewById(R.id.go_wallet);
            final TextView textView = (TextView) rewardDialog.findViewById(R.id.tv_time);

            final LinearLayout adView = (LinearLayout) rewardDialog.findViewById(R.id.ad_view);

            TextView tips2 = (TextView) rewardDialog.findViewById(R.id.desc_tips);
            tips2.setVisibility(View.VISIBLE);
            // Reloads the feed ad; a dislike here hides the whole ad container. The event is
            // reported with guaguaDialogTag whatever tag opened the dialog.
            if (adView.getVisibility() == View.VISIBLE) {
                AdManager2.getInstance().loadFeedAd(new UnionFeedAd.UnionFeedAdListener() {
                    @Override
                    public void onLoad(List<UnionFeedAd> list) {
                        adView.removeAllViews();
                        if ((list == null) || (list.get(0) == null)) {
                            return;
                        }
                        adView.addView(list.get(0).getView());
                        list.get(0).render();

                        list.get(0).setDislikeCallback(new UnionFeedAd.DislikeCallback() {
                            @Override
                            public void onSelected(int i, String s) {
                                Log.d("DialogHelper", "onSelected:" + i + "s=" + s);
                                adView.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onRefuse() {

                            }
                        });

                        /**
                         * 显示通用弹窗图片
                         */
                        HashMap<String, String> params = new HashMap<>();
                        params.put("dialogType", guaguaDialogTag);
                        BoxTrackerReporter.report("b_show_reward_img", params);
                    }

                    @Override
                    public void onError(int i, String s) {
                    }
                });
            }

            // Same three-way label as the task dialog, but both parts can be non-zero here: 200
            // coins with 0.02 gives "+200金币=0.02元现金", 0 coins with 0.5 gives "+0.50元", and 200
            // with 0 gives "+200金币".
            String rewardMoney = String.format("%.2f", rewardD);
            if (rewardD == 0) {
                descView.setText("+" + rewardInt + "金币");
            } else if (rewardInt == 0) {
                descView.setText("+" + rewardMoney + "元");
            } else {
                descView.setText("+" + rewardInt + "金币=" + rewardMoney + "元现金");
            }

            // The reward button is hidden and the title shown, leaving tv_time as the way out. If
            // the countdown in showRewardAdDialog has not reached zero yet, its last tick installs
            // its own close handler on tv_time, replacing this one.
            goWallet.setVisibility(View.GONE);
            TextView tv_title = (TextView) rewardDialog.findViewById(R.id.tv_title);
            tv_title.setVisibility(View.VISIBLE);

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rewardDialog != null) {
                        rewardDialog.dismiss();
                    }

                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        }
    }

    /**
     * Shows a non-cancelable welcome dialog with a remote avatar, a name line built from coin,
     * crashNum as the amount text and num highlighted in yellow between two tip strings. Start
     * dismisses, then calls the listener.
     */
    public static void showNewUserDialog(Context context, String img, String coin, String crashNum, String num, NewUserListener listener) {

        Logger2.debug("DialogHelper", "showNewUserDialog num " + num);

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.dialog_new_user); /// 设置对话框布局样式
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        ImageView iconView = (ImageView) dialog.findViewById(R.id.user_icon);
        ImageLoaderUtil.loadImageWithPlaceholder(iconView, img, R.drawable.logo);

        TextView nameView = (TextView) dialog.findViewById(R.id.user_name);
        nameView.setText(coin + "送你一笔助力金");

        TextView crashTips = dialog.findViewById(R.id.crash_tips);
        TextView tips = dialog.findViewById(R.id.tips);

        SpannableString string1 = new SpannableString(context.getResources().getString(R.string.tips1) + " "); //新手引导

        SpannableString string2 = new SpannableString(num + "");
        // The span covers num's full length, so num must not be null.
        string2.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString string3 = new SpannableString(" " + context.getResources().getString(R.string.tips2));
        tips.append(string1);
        tips.append(string2);
        tips.append(string3);

        crashTips.setText(crashNum);

        TextView start = dialog.findViewById(com.video.box.R.id.start);

        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener != null){
                    listener.onStart();
                }
            }
        });

        Logger2.debug("DialogHelper", "showNewUserDialog dialog.isShowing() " + dialog.isShowing());

        // A new dialog is not showing yet, so this shows it.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Rating prompt in a non-cancelable dialog; close reports a cancel event.
     */
    public static void showEvaluationDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.dialog_evaluation); /// 设置对话框布局样式
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView textView = dialog.findViewById(R.id.txt_title_app_star);
        List<SpanBuilder.SpanItem> colorList = new ArrayList<>();
        colorList.add(new SpanBuilder.SpanItem(context.getResources().getString(com.qq.e.R.string.app_name), DensityUtils.sp2px(context, 15), Color.parseColor("#F26D2E"), false));
        // Highlights the app name inside the title's layout text at 15sp.
        textView.setText(SpanBuilder.buildSpan(context, textView.getText().toString(), colorList));
        RatingBar evRatingBar = dialog.findViewById(R.id.rating_bar_app_star);

        dialog.findViewById(R.id.close_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BoxTrackerReporter.report("b_evaluation_cancel", null);
            }
        });

        evRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only ratings the user makes count: above 3 stars opens the app market page, 3 or
                // fewer shows a thank-you toast; either way the dialog closes and the star value
                // is reported.
                if (!fromUser) {
                    return;
                }

                HashMap<String, String> params = new HashMap<>();

                if (rating > 3) {
                    AppMarketUtils.getInstance().launchMarket(context, "com.example.app");
                } else {
                    Toast.makeText(BaseApplication.getContext(), "感谢您的反馈", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
                params.put("star", rating + "");
                BoxTrackerReporter.report("b_evaluation_star", params);
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BoxTrackerReporter.report("b_evaluation_show", null);
            }
        });

        Logger2.debug("DialogHelper", "showNewUserDialog dialog.isShowing() " + dialog.isShowing() + " JumpGuideUtils.isShowGuideDialog() "
                + AppMarketUtils.hasAnyMarketInstalled());

        // Shown only when an app market is installed or the build channel equals one of four fixed
        // channel names.
        if (!dialog.isShowing() && (AppMarketUtils.hasAnyMarketInstalled() || GlobalConfig.getInstance().getChannel().equals("vivo") ||
                GlobalConfig.getInstance().getChannel().equals("OPPO") || GlobalConfig.getInstance().getChannel().equals("HUAWEI") || GlobalConfig.getInstance().getChannel().equals("Xiaomi"))) {
            dialog.show();
        }
    }

    /**
     * Shows the possible box rewards in a 3-column grid with HTML tips; level 0 to 4 picks the
     * header image and other values keep the layout's.
     */
    public static void showLottieBoxDialog(Context context, List<LottieEntry.DataBean.LuckyListBean.LuckyBoxIconBean> data, String tips, int tips_color, int level) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.dialog_lottie); /// 设置对话框布局样式
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        RecyclerView recyclerView = dialog.findViewById(R.id.lottie_recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(new LottieDialogAdapter(context, data));

        TextView title = dialog.findViewById(R.id.tv_title);
        title.setText(Html.fromHtml(tips));
        dialog.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageView top_img = dialog.findViewById(R.id.top_img);
        switch (level) {
            case 0:
                top_img.setImageResource(R.drawable.lottie_box_level_0);
                break;
            case 1:
                top_img.setImageResource(R.drawable.lottie_box_copper);
                break;
            case 2:
                top_img.setImageResource(R.drawable.lottie_box_silver);
                break;
            case 3:
                top_img.setImageResource(R.drawable.lottie_box_gold);
                break;
            case 4:
                top_img.setImageResource(R.drawable.lottie_box_god);
                break;
            default:
                break;
        }
        dialog.show();
    }

    /**
     * 开宝箱奖励弹窗，带倒计时
     */
    public static void showLottieRewardDialog(Context context, LottieRewardEntry.DataBean dataBean, int level) {
        // Box-opening reward: plays a Lottie animation picked by icon_type, reveals the reward 1.5
        // s later and, for some reward types, runs an expiry countdown. It posts MessageEvent(6,
        // "1") before showing and again when the countdown expires.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.dialog_lottie_reward); /// 设置对话框布局样式
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        // setLayout makes the window full screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LottieAnimationView lottieAnimationView = (LottieAnimationView) dialog.findViewById(R.id.lottery);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_reward);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.img_reward);
        TextView textView1 = (TextView) dialog.findViewById(R.id.tv_time);
        textView1.setVisibility(View.GONE);
        textView.setText(dataBean.getReward_desc());
        ImageLoaderUtil.loadImage(imageView, dataBean.getReward_icon());
        RelativeLayout layReward = dialog.findViewById(R.id.lay_reward);
        layReward.setVisibility(View.GONE);
        View view = dialog.findViewById(R.id.tv_btn);
        view.setVisibility(View.GONE);

        // icon_type 0 and 1 share the copper animation data but use different image folders; other
        // values leave the view without an animation.
        switch (dataBean.getIcon_type()) {
            case 0:
                lottieAnimationView.setImageAssetsFolder("images_open");
                lottieAnimationView.setAnimation("data_copper.json");
                break;
            case 1:
                lottieAnimationView.setImageAssetsFolder("images_copper");
                lottieAnimationView.setAnimation("data_copper.json");
                break;
            case 2:
                lottieAnimationView.setImageAssetsFolder("images_silver");
                lottieAnimationView.setAnimation("data_silver.json");
                break;
            case 3:
                lottieAnimationView.setImageAssetsFolder("images_gold");
                lottieAnimationView.setAnimation("data_gold.json");
                break;
            case 4:
                lottieAnimationView.setImageAssetsFolder("images_god");
                lottieAnimationView.setAnimation("data_god.json");
                break;
            default:
                break;
        }

        lottieAnimationView.playAnimation();

        // Main-thread handler for the delayed reveal: message 1 fades in and slides the reward
        // block up 200 px over 300 ms and shows the button. The countdown text becomes visible
        // only for tx_big with an expiry or for delay_tx_small.
        final Handler handler = new android.os.Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    layReward.setVisibility(View.VISIBLE);
                    //按钮动画
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 200, 0);
                    //实例化AlphaAnimation
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    //新建一个动画集
                    AnimationSet animationSet = new AnimationSet(true);
                    //把创建的两个动画添加到集合中
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setDuration(300);//给动画集设置时长
                    animationSet.start();
                    layReward.setAnimation(animationSet);

                    view.setVisibility(View.VISIBLE);

                    //tx_big有过期时间或delay_tx_small时显示倒计时
                    if ((dataBean.getExpire_time() > 0 && Objects.equals(dataBean.getReward_type(), "tx_big"))
                            || Objects.equals(dataBean.getReward_type(), "delay_tx_small")) {
                        textView1.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        // The 1500 ms delay lets the opening animation play before the reward appears; the dismiss
        // listener removes this message if the dialog closes first.
        handler.sendEmptyMessageDelayed(1, 1500);

        // expire_time counts down in whole seconds, one per tick. Example 5: the text starts at
        // formatCountdown(5), ticks show 4, 3, 2, 1, 0, and the tick after that, about 5 s after
        // start, posts MessageEvent(6, "1") and dismisses.
        final long[] time = {dataBean.getExpire_time()};
        final CountDownTimer countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
            @Override
            public void onTick(long l) {
                if (time[0] > 0) {
                    time[0] -= 1;
                    textView1.setText(TimeFormatUtils.formatCountdown(time[0]));
                } else {
                    EventBus.getDefault().post(new MessageEvent(6, "1"));
                    dialog.dismiss();
                    cancel();
                }
            }

            @Override
            public void onFinish() {
            }
        };

        // Only tx_big with a positive expire_time starts the timer; delay_tx_small shows
        // reward_title in the countdown view instead. A null reward_type throws
        // NullPointerException in this switch.
        switch (dataBean.getReward_type()) {
            case "tx_big":
                view.setBackgroundResource(R.drawable.lottie_btn_crash_bg);
                if (dataBean.getExpire_time() > 0) {
                    textView1.setText(TimeFormatUtils.formatCountdown(dataBean.getExpire_time()));
                    countDownTimer.start();
                }
                break;
            case "tx_small":
                view.setBackgroundResource(R.drawable.lottie_btn_crash_bg);
                break;
            case "delay_tx_small":
                view.setBackgroundResource(R.drawable.lottie_btn_look_withdraw);
                textView1.setText(dataBean.getReward_title());
                break;
            default:
                view.setBackgroundResource(R.drawable.lottie_btn_bg);
                break;
        }

        // tx_big opens showNoWithdrawDialog, the small withdraw types go to the my page, anything
        // else to the answer page; the dialog is dismissed afterwards.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (dataBean.getReward_type()) {
                    case "tx_big":
                        showNoWithdrawDialog(context);
                        break;
                    case "tx_small":
                    case "delay_tx_small":
                        EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
                        break;
                    default:
                        EventBus.getDefault().post(new MessageEvent(2, "key_answer_page"));
                        break;
                }
                dialog.dismiss();
            }
        });

        // Cancels the countdown and drops the pending reveal so neither touches the closed dialog.
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
            }
        });

        EventBus.getDefault().post(new MessageEvent(6, "1"));

        dialog.show();
    }

    /**
     * Every dismissal, from either button or any other path, posts MessageEvent(2,
     * "key_answer_page").
     */
    public static void showNoWithdrawDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.get_no_withdraw);
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(com.video.box.R.id.right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().post(new MessageEvent(2, "key_answer_page"));
            }
        });
        dialog.show();
    }

    /**
     * Each button calls its listener method before dismissing; a null listener just dismisses.
     */
    public static void showDeleteSongDialog(Context context, SongDeleteListener listener) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.dialog_delete_song);

        dialog.findViewById(R.id.no_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelDelete();
                }
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Fills four tip lines and closes on either button.
     */
    public static void showTixianTipsDialog(Context context, String tips1, String tips2, String tips3, String tips4) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.dialog_tixian1);
        TextView tipsTV1 = dialog.findViewById(R.id.tips1);
        TextView tipsTV2 = dialog.findViewById(R.id.tips2);
        TextView tipsTV3 = dialog.findViewById(R.id.tips3);
        TextView tipsTV4 = dialog.findViewById(R.id.tips4);
        tipsTV1.setText(tips1);
        tipsTV2.setText(tips2);
        tipsTV3.setText(tips3);
        tipsTV4.setText(tips4);
        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_answer_right_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows first- and second-level friends in one list with two tabs. The adapter starts with one
     * as type 1; each tab swaps colours, underline and data, and shows an empty-state block when
     * its list is null or empty.
     */
    public static void showVirusFriendDialog(Context context, List<VirusAllEntry.DataBean.FriendsBean> one, List<VirusAllEntry.DataBean.FriendsBean> two, String tab) {
        BoxTrackerReporter.report("u_click_all_apprentice", null);
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.virus_friend_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        layoutParams.dimAmount = 0.8f;
        window.setAttributes(layoutParams);

        RecyclerView recyclerView = dialog.findViewById(R.id.friend_recycler);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        VirusFriendAdapter adapter = new VirusFriendAdapter(context, one, 1);
        recyclerView.setAdapter(adapter);

        TextView tv_one = dialog.findViewById(R.id.tv_one);
        TextView tv_tow = dialog.findViewById(R.id.tv_tow);
        View view_one = dialog.findViewById(R.id.view_one);
        View view_tow = dialog.findViewById(R.id.view_tow);

        TextView tv_help = dialog.findViewById(R.id.tv_help);
        LinearLayout layNoData = dialog.findViewById(R.id.lay_no_data);
        // The tab handlers repeat the initial selection code below; a change to one must be copied
        // to the other.
        dialog.findViewById(R.id.lay_one).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_one.setTextColor(Color.parseColor("#F26F28"));
                view_one.setVisibility(View.VISIBLE);
                tv_tow.setTextColor(Color.parseColor("#703D1D"));
                view_tow.setVisibility(View.GONE);
                if (one == null || one.size() == 0) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    layNoData.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(one, 1);
                    layNoData.setVisibility(View.GONE);
                }

                tv_help.setText("您还没有收到徒弟，赶紧去收徒吧");
            }
        });

        // tab "1" opens on the first tab, any other value on the second; tab must not be null.
        if (tab.equals("1")) {
            tv_one.setTextColor(Color.parseColor("#F26F28"));
            view_one.setVisibility(View.VISIBLE);
            tv_tow.setTextColor(Color.parseColor("#703D1D"));
            view_tow.setVisibility(View.GONE);
            if (one == null || one.size() == 0) {
                recyclerView.setVisibility(View.INVISIBLE);
                layNoData.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(one, 1);
                layNoData.setVisibility(View.GONE);
            }

            tv_help.setText("您还没有收到徒弟，赶紧去收徒吧");
        } else {
            tv_tow.setTextColor(Color.parseColor("#F26F28"));
            view_tow.setVisibility(View.VISIBLE);
            tv_one.setTextColor(Color.parseColor("#703D1D"));
            view_one.setVisibility(View.GONE);
            if (two == null || two.size() == 0) {
                recyclerView.setVisibility(View.INVISIBLE);
                layNoData.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(two, 2);
                layNoData.setVisibility(View.GONE);
            }

            tv_help.setText("您还没有收到徒孙，赶紧去收徒吧");
        }

        dialog.findViewById(R.id.lay_two).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_tow.setTextColor(Color.parseColor("#F26F28"));
                view_tow.setVisibility(View.VISIBLE);
                tv_one.setTextColor(Color.parseColor("#703D1D"));
                view_one.setVisibility(View.GONE);
                if (two == null || two.size() == 0) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    layNoData.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(two, 2);
                    layNoData.setVisibility(View.GONE);
                }
                tv_help.setText("您还没有收到徒孙，赶紧去收徒吧");
            }
        });

        // Sets the close handler again, replacing the one set above with the same behaviour.
        dialog.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Invite dismisses first, then opens InviteUtils' share flow.
        dialog.findViewById(R.id.tv_invite).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                InviteUtils.shareInvite(context);
            }
        });

        dialog.show();
    }

    /**
     * Shows energy progress: one is the current value, tow the target and three the money.
     * Example: 30 and 100 show "30/100" and a gap of 70.
     */
    public static void showGetPowerHintDialog(Context context, int one, int tow, int three) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.get_power_hint_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        layoutParams.dimAmount = 0.8f;
        window.setAttributes(layoutParams);

        TextView tv_progress = dialog.findViewById(R.id.tv_progress);
        tv_progress.setText(one + "/" + tow);

        TextView tv_money = dialog.findViewById(R.id.tv_money);
        tv_money.setText(three + "元");

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText("距离下次提现还差 " + (tow - one) + " 能量");

        dialog.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_invite).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickFilter skips repeated taps on the invite button.
                if (ClickFilter.isDuplicateClickWithKey(v.getId())) {
                    return;
                }
                InviteUtils.shareInvite(context);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * With a bound master, meaning a non-empty name, the master's avatar, name, code and money are
     * shown; otherwise an invite-code entry appears. The user's own code is shown in both cases
     * and can be copied.
     */
    public static void showBindFriendDialog(Context context, VirusHomeEntry.DataBean.MasterInfoBean masterInfoBean, String inviteCode) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.bind_friend_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        layoutParams.dimAmount = 0.8f;
        window.setAttributes(layoutParams);

        dialog.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        View layoutInvite = dialog.findViewById(R.id.layout_invite);
        View layoutFriend = dialog.findViewById(R.id.layout_friend);
        if (masterInfoBean != null && !TextUtils.isEmpty(masterInfoBean.getMaster_name())) {
            layoutInvite.setVisibility(View.GONE);
            layoutFriend.setVisibility(View.VISIBLE);
            CircleImageView img_head = dialog.findViewById(R.id.img_head);
            ImageLoaderUtil.loadImageWithPlaceholder(img_head, masterInfoBean.getMaster_head(), R.drawable.default_bg);
            TextView tv_name = (TextView) dialog.findViewById(R.id.tv_name);
            tv_name.setText(masterInfoBean.getMaster_name());
            TextView tv_code = (TextView) dialog.findViewById(R.id.tv_code);
            tv_code.setText(masterInfoBean.getMaster_code());
            TextView tv_money = (TextView) dialog.findViewById(R.id.tv_money);
            tv_money.setText(masterInfoBean.getMaster_money() + "元");
        } else {
            layoutInvite.setVisibility(View.VISIBLE);
            layoutFriend.setVisibility(View.GONE);
            final TextView tv_error = (TextView) dialog.findViewById(R.id.tv_error);
            final EditText tv_invite_input = (EditText) dialog.findViewById(R.id.tv_invite_input);
            // Typing hides a visible error message.
            tv_invite_input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (tv_error.getVisibility() == View.VISIBLE) {
                        tv_error.setVisibility(View.GONE);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            dialog.findViewById(R.id.btn_invite).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickFilter.isDuplicateClickWithKey(v.getId())) {
                        return;
                    }

                    // A tourist account is sent through WeChat login instead of submitting; a
                    // logged-in user with non-empty input submits through
                    // InviteUtils.submitInviteCode, which gets the error view and dialog to
                    // update; empty input shows an error.
                    if (AccountManager.getInstance().isTourist()) {

                        BoxTrackerReporter.report("login_dialog_wx_click", null);

                        Logger2.debug("WXTest", "dialog show");
                        String mAction = "login_weChat";

                        FileProviderConfig.placeholderPath = mAction;
                        SendAuth.Req request = new SendAuth.Req();
                        request.scope = "snsapi_userinfo";
                        request.state = "state" + System.currentTimeMillis();
                        if (!new WechatShareUtils(context).getApi().sendReq(request)) {
                            Toast.makeText(context, "打开微信失败，请检查微信是否安装！", Toast.LENGTH_SHORT).show();
                        }

                    } else if ((tv_invite_input.getText() != null) && (!TextUtils.isEmpty(tv_invite_input.getText()))) {
                        InviteUtils.submitInviteCode(context, tv_error, dialog, tv_invite_input.getText().toString());
                    } else {
                        tv_error.setText("请输入邀请码");
                        tv_error.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        TextView tv_invite = dialog.findViewById(R.id.tv_invite);
        tv_invite.setText("我的邀请码:" + inviteCode);

        // Copies inviteCode as plain text through the clipboard service from AppContextHolder's
        // context; any exception is ignored.
        dialog.findViewById(R.id.img_copy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Logger2.debug("DialogHelper", "copyDataToClipboard:" + inviteCode);
                    Context context = AppContextHolder.getContext();
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("text", inviteCode));
                    ToastUtils.showToast(AppContextHolder.getContext(), "复制成功，快去邀请好友吧", Toast.LENGTH_LONG);
                } catch (Exception e) {
                    // ignore
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows energy-to-cash rules; the 4-column grid is filled only when the rule list is
     * non-empty.
     */
    public static void showPowerChangeDialog(Context context, VirusHomeEntry.DataBean.RuleInfoBean rule) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.get_power_change_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        layoutParams.dimAmount = 0.8f;
        window.setAttributes(layoutParams);

        dialog.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText(Html.fromHtml("能量达到对应值，<font color = '#E65F16'>立即提现</font> 对应金额"));

        if (rule != null && rule.getInvite_extract_list() != null && rule.getInvite_extract_list().size() > 0) {
            RecyclerView recyclerView = dialog.findViewById(R.id.recyvlerview);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            VirusRedAdapter adapter = new VirusRedAdapter(context, rule.getInvite_extract_list());
            recyclerView.setAdapter(adapter);
        }

        dialog.show();
    }

    /**
     * Shown and returned. It closes on an outside tap, and a tap on layout_content also dismisses.
     */
    public static Dialog showWithdrawDialog(Context context, VirusHomeEntry.DataBean.RuleInfoBean rule, String desc1, String desc2) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.get_withdraw_dialog);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        layoutParams.dimAmount = 0.8f;
        window.setAttributes(layoutParams);

        // Energy texts and descriptions are filled only when the rule list is non-empty; empty
        // descriptions keep the layout text.
        if (rule != null && rule.getInvite_extract_list() != null && rule.getInvite_extract_list().size() > 0) {
            RecyclerView recyclerView = dialog.findViewById(R.id.recyvlerview);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            VirusRed2Adapter adapter = new VirusRed2Adapter(context, rule.getInvite_extract_list());
            recyclerView.setAdapter(adapter);

            TextView tvOnePower = dialog.findViewById(R.id.tv_one_power);
            TextView tvOneDesc = dialog.findViewById(R.id.tv_one_desc);
            TextView tvTwoPower = dialog.findViewById(R.id.tv_two_power);
            TextView tvTwoDesc = dialog.findViewById(R.id.tv_two_desc);
            tvOnePower.setText(rule.getFriend_invite_energy());
            tvOneDesc.setText(rule.getFirend_contribute_energy());
            tvTwoPower.setText(rule.getSecond_invite_energy());
            tvTwoDesc.setText(rule.getSecond_contribute_energy());

            TextView tvDesc1 = dialog.findViewById(R.id.desc1);
            TextView tvDesc3 = dialog.findViewById(R.id.desc3);
            if (!TextUtils.isEmpty(desc1)) {
                tvDesc1.setText(Html.fromHtml(desc1));
            }
            if (!TextUtils.isEmpty(desc2)) {
                tvDesc3.setText(Html.fromHtml(desc2));
            }
        }

        dialog.findViewById(R.id.layout_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

        return dialog;
    }

    public static void showNotReadyDialog(Context context, String desc, int fromType) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.not_ready_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        layoutParams.dimAmount = 0.8f;
        window.setAttributes(layoutParams);

        dialog.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tv_desc = dialog.findViewById(R.id.tv_desc);
        // desc is styled with orange highlights.
        tv_desc.setText(SpanBuilder.parseStyledWithColor(desc, Color.parseColor("#E65F16")));

        TextView tv_desc1 = dialog.findViewById(R.id.tv_desc2);
        // fromType 1 shows an extra line; any other value hides it.
        if (fromType == 1) {
            tv_desc1.setText("快去督促徒弟猜歌吧");
            tv_desc1.setVisibility(View.VISIBLE);
        } else {
            tv_desc1.setVisibility(View.GONE);
        }

        dialog.show();
    }

    public static void showBindSuccessDialog(Context context, int current_energy, int target_energy) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.bind_success_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        layoutParams.dimAmount = 0.8f;
        window.setAttributes(layoutParams);

        TextView tv_desc = dialog.findViewById(R.id.tv_desc);
        // Shows the master's energy and expected withdrawal as HTML with both numbers in orange.
        tv_desc.setText(Html.fromHtml("您的师傅获得<font color= '#E65F16'>" + current_energy + "能量</font>,预计提现<font color= '#E65F16'>" + target_energy + "元</font>"));

        dialog.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.tv_invite).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invite filters repeated taps and dismisses before sharing.
                if (ClickFilter.isDuplicateClickWithKey(v.getId())) {
                    return;
                }
                dialog.dismiss();
                InviteUtils.shareInvite(context);
            }
        });

        dialog.show();
    }

    /**
     * Shows HTML notice text; both buttons only dismiss.
     */
    public static void showExtractNoticeDialog(Context context, String desc, String chapter) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.extract_notice_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tv_info = dialog.findViewById(R.id.tv_info);
        dialog.findViewById(R.id.btn_dismiss).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_info.setText(Html.fromHtml(desc));

        dialog.show();
    }

    /**
     * Shows the lucky list. A code other than 1 shows a network toast and returns.
     */
    public static void showLuckListDialog(Context context, LuckListEntry entry) {
        if (entry.getCode() != 1) {
            ToastUtils.showToast(context, "网络异常,请稍后再试", Toast.LENGTH_LONG);
            return;
        }

        // Builds the dialog only when none is cached or the context changed.
        if (currentDialog == null || luckListContext != context) {
            BoxTrackerReporter.report("u_show_reward_dialog", null);

            luckListContext = context;
            currentDialog = new Dialog(context, R.style.BaseDialog);
            currentDialog.setContentView(R.layout.lucky_list_dialog);
            currentDialog.setCanceledOnTouchOutside(false);
            currentDialog.setCancelable(false);

            ImageView img_close = currentDialog.findViewById(R.id.img_close);
            img_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentDialog.dismiss();
                }
            });

            RecyclerView luck_recycler = currentDialog.findViewById(R.id.luck_list);
            CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            luck_recycler.setLayoutManager(layoutManager);
            luck_recycler.setAdapter(new LuckListAdapter(context, entry.getData().getDay_list()));
            // A closed list lets go of its rows, which stops their countdowns; showing it again
            // gives it a new adapter.
            currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    luck_recycler.setAdapter(null);
                }
            });

            TextView tv_title = currentDialog.findViewById(R.id.tv_title);
            tv_title.setText(SpanBuilder.parseStyled(entry.getData().getTop_desc()));

            currentDialog.show();
        } else {
            // Reusing the cached dialog rebinds the list with a new adapter and shows it; the
            // title keeps the text from when it was built.
            RecyclerView luck_recycler = currentDialog.findViewById(R.id.luck_list);
            CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            luck_recycler.setLayoutManager(layoutManager);
            luck_recycler.setAdapter(new LuckListAdapter(context, entry.getData().getDay_list()));
            currentDialog.show();
        }
    }

    /**
     * Closes the cached dialog without clearing it, so the next showLuckListDialog with the same
     * context reuses it.
     */
    public static void dismissLuckListDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    public static void showLuckRewardDialog(Context context, LuckRewardEntry.DataBean dataBean) {

        /**
         * 显示通用弹窗点击
         */
        BoxTrackerReporter.report("u_show_reward_anim", null);

        // Plays a Lottie reward animation, then reveals the title and button. The dialog starts
        // non-cancelable and becomes cancelable only when the animation ends.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        dialog.setContentView(R.layout.dialog_lottery_luck);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        TextView tv_withdraw = (TextView) dialog.findViewById(R.id.tv_withdraw);
        View lay_title = dialog.findViewById(R.id.lay_title);
        TextView tv_title = dialog.findViewById(R.id.tv_title);
        tv_title.setText(dataBean.getReward_desc());
        // tx_small goes to the my page; other types post PersonRefreshMessageEvent(9) and show a
        // low-balance toast.
        tv_withdraw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (Objects.equals(dataBean.getTx_type(), "tx_small")) {
                    EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
                } else {
                    EventBus.getDefault().post(new PersonRefreshMessageEvent(9));
                    ToastUtils.showToast(AppContextHolder.getContext(), "余额不足，快去测试赚取余额吧～", Toast.LENGTH_LONG);
                }
            }
        });

        LottieAnimationView lottieAnimationView = (LottieAnimationView) dialog.findViewById(R.id.lottieAnimationView);
        lottieAnimationView.setImageAssetsFolder("images_lottie");
        lottieAnimationView.setAnimation("data_lottie.json");
        lottieAnimationView.playAnimation();
        lottieAnimationView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Logger2.debug("onAnimationUpdate", animation.getAnimatedFraction() + "   ");
                // Reveals once, when the animation passes 70%; the visibility check keeps later
                // frames from restarting the scale-in. One ScaleAnimation object drives both
                // views, growing from the centre with overshoot over 500 ms.
                if ((animation.getAnimatedFraction() > 0.7) && (tv_withdraw.getVisibility() != View.VISIBLE && lay_title.getVisibility() != View.VISIBLE)) {
                    tv_withdraw.setVisibility(View.VISIBLE);
                    lay_title.setVisibility(View.VISIBLE);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                            ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(500);
                    scaleAnimation.setRepeatCount(0);
                    scaleAnimation.setInterpolator(new OvershootInterpolator());
                    scaleAnimation.setRepeatMode(Animation.REVERSE);
                    tv_withdraw.setAnimation(scaleAnimation);
                    lay_title.setAnimation(scaleAnimation);
                }
            }
        });
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        dialog.show();
    }

    /**
     * Shows PK stats; the title is highlighted inside the pk_money format string at 20sp, and desc
     * is HTML.
     */
    public static void showPkInfoDialog(Context context, PkInfoEntity.DataBean dataBean) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.dialog_pk_info); /// 设置对话框布局样式

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.dimAmount = 0.8f;
        dialogWindow.setAttributes(lp);

        TextView pk_money = (TextView) dialog.findViewById(R.id.pk_money);
        TextView tv_total_count = (TextView) dialog.findViewById(R.id.tv_total_count);
        TextView tv_total_win_count = (TextView) dialog.findViewById(R.id.tv_total_win_count);
        TextView tv_total_rate = (TextView) dialog.findViewById(R.id.tv_total_rate);
        TextView tv_today_count = (TextView) dialog.findViewById(R.id.tv_today_count);
        TextView tv_today_win_count = (TextView) dialog.findViewById(R.id.tv_today_win_count);
        TextView tv_today_rate = (TextView) dialog.findViewById(R.id.tv_today_rate);
        TextView tv_desc = (TextView) dialog.findViewById(R.id.tv_desc);

        String text = String.format(context.getResources().getString(R.string.pk_money), dataBean.getTitle());

        List<SpanBuilder.SpanItem> colorList = new ArrayList<>();
        colorList.add(new SpanBuilder.SpanItem(dataBean.getTitle(), DensityUtils.sp2px(context, 20), Color.parseColor("#F26D2E"), true));
        pk_money.setText(SpanBuilder.buildSpan(context, text, colorList));

        tv_total_count.setText(dataBean.getTotal_count() + "");
        tv_total_win_count.setText(dataBean.getTotal_win_count() + "");
        tv_total_rate.setText(dataBean.getTotal_win_rate() + "");
        tv_today_count.setText(dataBean.getToday_count() + "");
        tv_today_win_count.setText(dataBean.getToday_win_count() + "");
        tv_today_rate.setText(dataBean.getToday_win_rate() + "");

        tv_desc.setText(Html.fromHtml(dataBean.getDesc()));

        dialog.findViewById(R.id.img_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * PK游戏获胜弹窗对话框
     */
    public static Dialog showPkSuccessDialog(final Context context, final RewardData rewardData, String btnText, String headImgUrl) {

        // PK win dialog: shows both players, scores and reward, a double-reward video button and,
        // after a 3-second countdown, a decline button. Doubling reports a PK reward only when the
        // video's reward flag is true.
        BoxTrackerReporter.report("b_show_pk_dialog_show", null);
        BoxTrackerReporter.report("b_show_pk_dialog_success", null);

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.dialog_pk_reward_success); /// 设置对话框布局样式
        MusicPlayer.getInstance().play(context, R.raw.right);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.dimAmount = 0.8f;
        dialogWindow.setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final TextView tv = dialog.findViewById(R.id.btn_tv);
        final RelativeLayout btn_video = dialog.findViewById(R.id.btn_video);
        final TextView btnCountDown = dialog.findViewById(R.id.btn_tv_count_down);
        tv.setText(rewardData.getBtn());

        //双头像显示
        ImageView left_avatar_img = dialog.findViewById(R.id.left_avatar_img);
        ImageView right_avatar_img = dialog.findViewById(R.id.right_avatar_img);
        ImageLoaderUtil.loadImageWithPlaceholder(right_avatar_img, headImgUrl, R.drawable.avatar_default);
        ImageLoaderUtil.loadImageWithPlaceholder(left_avatar_img, AccountManager.getInstance().getAvatarImage(), R.drawable.avatar_default);

        TextView left_name = dialog.findViewById(R.id.left_name);
        left_name.setText(AccountManager.getInstance().getNickName());

        TextView right_name = dialog.findViewById(R.id.right_avatar_name);
        // btnText is shown as the opponent's name.
        right_name.setText(btnText);

        StrokeTextView left_nums = dialog.findViewById(R.id.left_nums);
        StrokeTextView right_nums = dialog.findViewById(R.id.right_nums);
        left_nums.setText(rewardData.getScore() + "");
        right_nums.setText(rewardData.getMatch_score() + "");

        left_nums.borderText.setTextColor(context.getResources().getColor(R.color.pk_dialog_border));
        right_nums.borderText.setTextColor(context.getResources().getColor(R.color.pk_dialog_border));

        //奖励金额
        TextView reward_money = (TextView) dialog.findViewById(R.id.reward_money);
        reward_money.setText(rewardData.getReward() + "元");

        // Shares the static countdownSeconds. Ticks show 3s, 2s, 1s; the tick that finds 0 shows
        // the decline text, cancels the timer and installs the decline handler; the counter then
        // drops to −1.
        countdownSeconds = 3;
        btnCountDown.setText(String.format("%ds", countdownSeconds));

        try {
            new CountDownTimer(Integer.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (countdownSeconds < 0) {
                        return;
                    }
                    btnCountDown.setText(String.format("%ds", countdownSeconds));
                    if (countdownSeconds == 0) {
                        btnCountDown.setText("不要大额翻倍");
                        this.cancel();

                        btnCountDown.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Logger2.debug("setCountDown2", "mmmccc>>>>show_time " + countdownSeconds);
                                if (countdownSeconds > 0) {
                                    return;
                                }
                                AccountManager.getInstance().refreshUserInfo();
                                // The decline path needs force_video to be non-zero and no ad
                                // limit; it plays a video with a fixed slot id and posts
                                // PkRefreshCoinEvent(1) on close.
                                if ((AdLimiter.isLimited()) || (rewardData.getForce_video() == 0)) {
                                    return;
                                }

                                BoxTrackerReporter.report("b_show_pk_dialog_no_double_click", null);

                                AdManager2.getInstance().showRewardVideo(new AdManager2.RewardVideoListener() {
                                    @Override
                                    public void onFailed(String s) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onClosed(String s, boolean b) {
                                        dialog.dismiss();
                                        EventBus.getDefault().post(new PkRefreshCoinEvent(1));
                                    }

                                    @Override
                                    public void onClicked(String s) {
                                    }

                                    @Override
                                    public void onShown(String s) {
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("dialogType", "showPkSuccessRewardDialog");
                                        BoxTrackerReporter.report("b_show_video", params);
                                    }
                                }, 612103, null);

                                // Dismisses right after asking for the video, without waiting for
                                // its callbacks, which dismiss again.
                                dialog.dismiss();
                            }
                        });
                    }
                    countdownSeconds--;
                }

                @Override
                public void onFinish() {
                }
            }.start();

            // Double button: ignored under the ad limit; otherwise plays a video and reports the
            // PK reward with the match id only when b is true.
            btn_video.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AdLimiter.isLimited()) {
                        return;
                    }

                    BoxTrackerReporter.report("b_show_pk_dialog_double_click", null);

                    Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
                    BoxTrackerReporter.report("b_click_ad_reward", null);
                    AdManager2.getInstance().showRewardVideo(new AdManager2.RewardVideoListener() {
                        @Override
                        public void onFailed(String s) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onClosed(String s, boolean b) {
                            if (!b) {
                                ToastUtils.showToast(BaseApplication.getHostContext(), "跳过视频,获取翻倍奖励失败", Toast.LENGTH_LONG);
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                                RewardApi.reportPkReward(rewardData.getAd_reward_info().getAd_type(), rewardData.getAd_reward_info().getMatch_id(), null);
                            }
                        }

                        @Override
                        public void onClicked(String s) {
                        }

                        @Override
                        public void onShown(String s) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("dialogType", "showPkSuccessRewardDialog");
                            BoxTrackerReporter.report("b_show_video", params);
                        }
                    }, AdManager2.getVideoSlotId(), null);

                }
            });
        } catch (Exception e) {
            // Fallback when creating or starting the timer throws: the button gets the decline
            // text and handler straight away, still gated by countdownSeconds.
            btnCountDown.setText("不要本金");
            btnCountDown.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger2.debug("setCountDown2", "mmm>>>>show_time " + countdownSeconds);
                    if (countdownSeconds > 0) {
                        return;
                    }
                    AccountManager.getInstance().refreshUserInfo();
                    if ((AdLimiter.isLimited()) || (rewardData.getForce_video() == 0)) {
                        return;
                    }

                    BoxTrackerReporter.report("b_show_pk_dialog_no_money_click", null);

                    AdManager2.getInstance().showRewardVideo(new AdManager2.RewardVideoListener() {
                        @Override
                        public void onFailed(String s) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onClosed(String s, boolean b) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onClicked(String s) {
                        }

                        @Override
                        public void onShown(String s) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("dialogType", "showPkFailRewardDialog");
                            BoxTrackerReporter.report("b_show_video", params);
                        }
                    }, 612103, null);
                }
            });
        }

        dialog.show();

        return dialog;
    }

    /**
     * PK游戏失败弹窗对话框
     */
    public static Dialog showPkFailDialog(final Context context, final RewardData rewardData, String btnText, String headImgUrl) {

        // PK loss dialog mirrors the win dialog: the video button offers to win back the stake,
        // and the countdown leads to a decline button that posts AnswerRefreshMessageEvent(1) when
        // its video closes.
        BoxTrackerReporter.report("b_show_pk_dialog_show", null);
        BoxTrackerReporter.report("b_show_pk_dialog_fail", null);

        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.dialog_pk_reward_fail); /// 设置对话框布局样式

        MusicPlayer.getInstance().play(context, R.raw.error);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.dimAmount = 0.8f;
        dialogWindow.setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        StrokeTextView left_nums = dialog.findViewById(R.id.left_nums);
        StrokeTextView right_nums = dialog.findViewById(R.id.right_nums);
        left_nums.setText(rewardData.getScore() + "");
        right_nums.setText(rewardData.getMatch_score() + "");

        left_nums.borderText.setTextColor(context.getResources().getColor(R.color.pk_dialog_border));
        right_nums.borderText.setTextColor(context.getResources().getColor(R.color.pk_dialog_border));

        TextView fail_msg = dialog.findViewById(R.id.btn_tv);
        RelativeLayout fail_msg_video = dialog.findViewById(R.id.btn_video);
        TextView fail_msg_count_down = dialog.findViewById(R.id.btn_tv_count_down);
        fail_msg.setText(rewardData.getBtn());

        //双头像显示
        ImageView left_avatar_img = dialog.findViewById(R.id.left_avatar_img);
        ImageView right_avatar_img = dialog.findViewById(R.id.right_avatar_img);
        ImageLoaderUtil.loadImageWithPlaceholder(right_avatar_img, headImgUrl, R.drawable.avatar_default);
        ImageLoaderUtil.loadImageWithPlaceholder(left_avatar_img, AccountManager.getInstance().getAvatarImage(), R.drawable.avatar_default);

        TextView left_name = dialog.findViewById(R.id.left_name);
        left_name.setText(AccountManager.getInstance().getNickName());

        TextView right_name = dialog.findViewById(R.id.right_avatar_name);
        right_name.setText(btnText);

        //奖励金额
        TextView reward_money = (TextView) dialog.findViewById(R.id.reward_money);
        reward_money.setText(rewardData.getReward() + "元");

        countdownSeconds = 3;
        fail_msg_count_down.setText(String.format("%ds", countdownSeconds));
        try {
            new CountDownTimer(Integer.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Logger2.debug("setCountDown2", ">>>>show_time " + countdownSeconds);
                    if (countdownSeconds < 0) {
                        return;
                    }
                    fail_msg_count_down.setText(String.format("%ds", countdownSeconds));
                    if (countdownSeconds == 0) {
                        fail_msg_count_down.setText("不要本金");
                        this.cancel();

                        fail_msg_count_down.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Logger2.debug("setCountDown2", "mmm>>>>show_time " + countdownSeconds);
                                if (countdownSeconds > 0) {
                                    return;
                                }
                                AccountManager.getInstance().refreshUserInfo();
                                if ((AdLimiter.isLimited()) || (rewardData.getForce_video() == 0)) {
                                    return;
                                }
                                BoxTrackerReporter.report("b_show_pk_dialog_no_money_click", null);
                                AdManager2.getInstance().showRewardVideo(new AdManager2.RewardVideoListener() {
                                    @Override
                                    public void onFailed(String s) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onClosed(String s, boolean b) {
                                        dialog.dismiss();
                                        EventBus.getDefault().post(new AnswerRefreshMessageEvent(1));
                                    }

                                    @Override
                                    public void onClicked(String s) {
                                    }

                                    @Override
                                    public void onShown(String s) {
                                        HashMap<String, String> params = new HashMap<>();
                                        params.put("dialogType", "showPkFailRewardDialog");
                                        BoxTrackerReporter.report("b_show_video", params);
                                    }
                                }, 612103, null);
                            }
                        });
                    }
                    countdownSeconds--;
                }

                @Override
                public void onFinish() {
                }
            }.start();
        } catch (Exception e) {
            fail_msg_count_down.setText("不要本金");
            fail_msg_count_down.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Logger2.debug("setCountDown2", "mmm>>>>show_time " + countdownSeconds);
                    if (countdownSeconds > 0) {
                        return;
                    }
                    AccountManager.getInstance().refreshUserInfo();
                    if ((AdLimiter.isLimited()) || (rewardData.getForce_video() == 0)) {
                        return;
                    }
                    BoxTrackerReporter.report("b_show_pk_dialog_no_money_click", null);
                    AdManager2.getInstance().showRewardVideo(new AdManager2.RewardVideoListener() {
                        @Override
                        public void onFailed(String s) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onClosed(String s, boolean b) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onClicked(String s) {
                        }

                        @Override
                        public void onShown(String s) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("dialogType", "showPkFailRewardDialog");
                            BoxTrackerReporter.report("b_show_video", params);
                        }
                    }, 612103, null);
                }
            });
        }

        fail_msg_video.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before the ad limit check, so under the limit the dialog just closes.
                dialog.dismiss();
                if (AdLimiter.isLimited()) {
                    return;
                }

                BoxTrackerReporter.report("b_show_pk_dialog_money_click", null);

                Toast.makeText(BaseApplication.getContext(), "观看视频可领回本金", Toast.LENGTH_LONG).show();
                BoxTrackerReporter.report("b_click_ad_reward", null);
                AdManager2.getInstance().showRewardVideo(new AdManager2.RewardVideoListener() {
                    @Override
                    public void onFailed(String s) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onClosed(String s, boolean b) {
                        if (!b) {
                            ToastUtils.showToast(BaseApplication.getHostContext(), "跳过视频,获取翻倍奖励失败", Toast.LENGTH_LONG);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                            RewardApi.reportPkReward(rewardData.getAd_reward_info().getAd_type(), rewardData.getAd_reward_info().getMatch_id(), null);
                        }
                    }

                    @Override
                    public void onClicked(String s) {
                    }

                    @Override
                    public void onShown(String s) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("dialogType", "showPkFailRewardDialog");
                        BoxTrackerReporter.report("b_show_video", params);
                    }
                }, AdManager2.getVideoSlotId(), null);
            }
        });

        dialog.show();

        return dialog;
    }

    public static void showLevelDialog(Context context) {

        /**
         * 显示通用弹窗点击
         */
        BoxTrackerReporter.report("b_show_new_withdraw_guide", null);

        // Level dialog; it reports the same event as the withdraw guide and reads level text and
        // progress from AccountManager.
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);  // 更改dialog显示样式
        dialog.setContentView(R.layout.level_dialog); /// 设置对话框布局样式

        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        attributes.dimAmount = 0.8f;
        dialog.getWindow().setAttributes(attributes);

        TextView right = (TextView) dialog.findViewById(com.video.box.R.id.right);
        TextView content = (TextView) dialog.findViewById(R.id.tv_guide_title);
        TextView tips2 = (TextView) dialog.findViewById(R.id.tv_guess_tips2);
        TextView tips3 = (TextView) dialog.findViewById(R.id.tv_guess_tips3);

        // levelDesc with a slash is split: "12/30" shows "12" and "/30"; without one, the whole
        // text shows and the second view is hidden.
        if (StringUtils.isNotBlank(AccountManager.getInstance().levelDesc) && AccountManager.getInstance().levelDesc.contains("/")) {
            String[] array_level = AccountManager.getInstance().levelDesc.split("/");
            //等级
            tips2.setText(array_level[0]);
            tips3.setText("/" + array_level[1]);
            tips3.setVisibility(View.VISIBLE);
        } else {
            tips3.setVisibility(View.VISIBLE);
            tips2.setText(AccountManager.getInstance().levelDesc);
            tips3.setVisibility(View.GONE);
        }

        //进度条
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar_cg);
        progressBar.setMax(100);
        // currentAdvance is a fraction, scaled to 0–100 and truncated: 0.456 gives 45.
        progressBar.setProgress((int) (AccountManager.getInstance().currentAdvance * 100));

        //文字
        content.setText(HtmlHelper.fromHtml(AccountManager.getInstance().advanceDesc, new HtmlTagHandler()));

        dialog.findViewById(com.video.box.R.id.left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BoxTrackerReporter.report("b_withdraw_guide_click", null);
            }
        });

        dialog.show();
    }

}
