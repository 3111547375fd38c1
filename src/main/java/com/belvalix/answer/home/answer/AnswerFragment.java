/*
 * Runs a music-guessing quiz screen. It requests a question from the server and shows its answer
 * options in a RecyclerView. The question's audio plays on the shared main MusicPlayer while a
 * secondary player loops background music, and a tapped answer is submitted back to the server. A
 * correct answer starts a coin Lottie animation and a fetch of the next question; the animation's
 * end listener then refills the list from whatever the field question holds. Final answers and
 * failures go through DialogHelper dialogs whose DialogCallback reloads. Lifecycle, visibility,
 * account and EventBus callbacks all reach the shared fields question, playUrl, submitting and
 * dialogShowing.
 */
package com.belvalix.answer.home.answer;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.BarrageMessageEvent;
import com.lannevel.box.message.BoxGuideMessage;
import com.lannevel.box.message.HomeNavigationMessageEvent;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.belvalix.answer.customview.BarrageView;
import com.belvalix.answer.customview.TitleView;
import com.belvalix.answer.home.answer.adapter.AnswerListAdapter;
import com.belvalix.answer.home.answer.entity.AnswerEntity;
import com.belvalix.answer.home.answer.entity.LottieEntry;
import com.belvalix.answer.home.answer.entity.LuckListEntry;
import com.belvalix.answer.home.answer.entity.QuestionEntity;
import com.belvalix.answer.home.video.AnswerVideoPlayer;

import app.util.AccountManager;
import app.util.AdManager2;
import app.util.BoxTrackerReporter;
import app.util.ClickFilter;
import app.util.DensityUtils;
import app.util.DialogHelper;
import app.util.EventReporter2;
import app.util.Logger2;
import app.util.MusicPlayer;
import app.util.NetworkUtils2;
import app.util.PrefsUtils;
import app.util.RemoteConfig;
import app.util.RewardApi;
import app.util.StatusBarManager;
import app.util.TongdunCallBack;
import app.util.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 答案
 */
public class AnswerFragment extends BaseFragment implements View.OnClickListener,
        AccountManager.AccountListener {
    /**
     * Inflated once in onCreateView; initViews and applyHiddenMode look up every child view from
     * it, so neither may run before inflation.
     */
    private View rootView;
    /**
     * 问题列表
     */
    private RecyclerView questionList;
    /**
     * 问题列表适配器
     */
    private AnswerListAdapter answerAdapter;
    /**
     * 问题数据
     */
    private List<QuestionEntity.AnswerListBean> answerList;
    /**
     * 问题
     */
    private TextView questionTitle;
    /**
     * 主音乐播放器
     */
    private MusicPlayer musicPlayer;
    /**
     * 上一个播放的URL，以及当前的URL
     */
    private String lastPlayUrl;
    /**
     * Proxied audio URL chosen by the last successful loadQuestion. It is compared with
     * lastPlayUrl to decide between resuming paused audio and starting playback again.
     */
    private String playUrl;
    private TextView guessTipsText;
    private TextView rewardText;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private ImageView barrageToggle;
    private RelativeLayout rewardLayout;
    private RelativeLayout withdrawLayout;
    private BarrageView barrageView;

    /**
     * The big sound widget belongs to the question audio (play_url) and the small one to the title
     * audio; loadQuestion and the completion listener in playCurrentAudio keep only one of them
     * visible.
     */
    private LottieAnimationView bigSoundAnimation;
    private LottieAnimationView smallSoundAnimation;

    private RelativeLayout bigSoundLayout;
    private RelativeLayout smallSoundLayout;
    /**
     * Its width bounds where red-packet markers may sit on the progress row before they are
     * right-aligned. initViews also makes it the click target that opens the personal page.
     */
    private RelativeLayout progressAnswerLayout;
    /**
     * The region that captureAnswerSnapshot draws into a bitmap, which answerImage then shows and
     * flies off the screen.
     */
    private RelativeLayout answerLayout;
    /**
     * 对应动画效果的视图
     */
    private ImageView answerImage;
    /**
     * 对应动画效果的视图快照
     */
    private Bitmap snapshot;
    /**
     * 答对后，提示框弹出后的动画
     */
    private AnimatorSet answerAnimator;
    /**
     * submitAnswer stops its coin auto-update; only the two DialogCallback methods turn it back
     * on.
     */
    private TitleView titleView;

    private ImageView lotteryImage;
    private View lotteryLayout;
    private LinearLayout netEmptyLayout;
    private View contentLayout;
    private TextView endText;
    private View headerView;
    /**
     * Started by DialogCallback.onContinue; its end listener refills the answer list and starts
     * the question audio.
     */
    private LottieAnimationView coinAnimation;
    /**
     * Started after a correct answer or a rewarded forced video. Its end listener refills the
     * list, shows the floating reward text, and is the point where the normal correct-answer flow
     * clears submitting.
     */
    private LottieAnimationView secondCoinAnimation;
    private TextView chapterText;
    private TextView totalMoneyText;
    private TextView musicLevelText;
    /**
     * Container that showChapterNumber rebuilds from digit images on every question.
     */
    private LinearLayout chapterNumLayout;
    /**
     * Indexed directly by a decimal digit, so entry i must be the drawable for digit i; reordering
     * the array changes which digits are shown.
     */
    private int[] digitDrawables = new int[]{
            R.drawable.szero,
            R.drawable.sone,
            R.drawable.stwo,
            R.drawable.sthree,
            R.drawable.sfour,
            R.drawable.sfive,
            R.drawable.ssix,
            R.drawable.sseven,
            R.drawable.seight,
            R.drawable.snine
    };
    /**
     * 答案开始的时间
     */
    private long answerStartTime;
    /**
     * True while the first-enter guide or the box reward dialog is open. playCurrentAudio does
     * nothing while it is set, and each dialog's dismiss handler clears it and starts the audio
     * itself.
     */
    private boolean dialogShowing = false;

    /**
     * Blocks a second submission while one is in flight. It is set before the request and cleared
     * on request errors, on non-1 codes, on final answers, in showForceAdDialog, in
     * accountStateChange and when secondCoinAnimation ends, so every new path through submitAnswer
     * must clear it too.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);
    /**
     * Read only by the debug log in onResume.
     */
    private boolean shareDataUpdated = false;
    /**
     * 问题接口请求的返回
     */
    private QuestionEntity question;
    private TextView lotteryText; // 抽奖按钮的文本描述
    private LottieAnimationView lotteryAnimation; // 抽奖按钮的动画效果视图
    private View guideItemView; // 抽奖按钮的引导
    private View guideRedView;
    /**
     * onResume clears it and then loads a fresh question with empty parameters.
     */
    private boolean needRefresh;
    /**
     * The login dialog raised when a signed-out user taps an answer; its dismiss listener
     * re-enables answer clicks.
     */
    private Dialog noLoginDialog;

    private TextView cashText;
    private View titleLeftView;


    /**
     * Bound to the main looper. It carries the sound-widget swap from the player's completion
     * callback and the delayed hiding of answerImage; onDestroy drops every pending message so
     * none of them touch views afterwards.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a question's title audio plays first. playCurrentAudio passes its inverse to the
     * player, and the completion listener clears it when switching to play_url, so the switch
     * happens at most once per question.
     */
    private boolean titleVideoPending = false;
    /**
     * Set by DialogCallback.onForceVideo and consumed after the next successful question load,
     * which then calls showNoviceDialog.
     */
    private boolean jumpToNext = false;
    private boolean pendingFlag = false;
    /**
     * Kept so showNoviceDialog can skip opening a second copy while one is still showing.
     */
    private Dialog noviceDialog;
    /**
     * Built here at construction, rebuilt in onCreateView and cleared in onDestroyView, so it is
     * null between those two calls.
     */
    private AnswerFragment.DialogCallback retryCallback = new DialogCallback(this);

    /**
     * Keeps the static AnswerVideoPlayer.isVideoVisible in step with this page. Once the page has
     * resumed before, becoming visible refreshes the status bar and title; if a question is loaded
     * it then resumes the same URL or restarts through playCurrentAudio, while becoming hidden
     * pauses both players. Background music follows visibility whether or not a question has
     * loaded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AnswerVideoPlayer.isVideoVisible = isVisibleToUser;
        if (isVisibleToUser && !firstResume) {
            initImmersionBar();
            resetTitle();
        }
        if (musicPlayer != null && question != null) {
            if (isVisibleToUser && !firstResume) {
                // Equal URLs mean the player still holds this question's track, so resuming keeps
                // its position instead of starting over.
                if (Objects.equals(playUrl, lastPlayUrl)) {
                    resumeAudio();
                } else {
                    if (question == null) {
                        loadQuestion("0", "0");
                    } else {
                        playCurrentAudio();
                    }
                }
            } else {
                stopAudio();
            }
        }
        if (isVisibleToUser) {
            MusicPlayer.getSecondaryInstance().playRawSecondary(getContext(), R.raw.home_bg);
        } else {
            MusicPlayer.getSecondaryInstance().pauseSecondary();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the content's layout space. The retry click refreshes the
     * account, empties answerList so showQuestionContent refills it directly, and reloads with
     * empty parameters.
     */
    private void showNetEmptyState(boolean show) {
        if (show) {
            contentLayout.setVisibility(View.INVISIBLE);
            netEmptyLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountManager.getInstance().refreshUserInfo();
                    answerList.clear();
                    loadQuestion("", "");
                }
            });
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * titleView is null until initViews runs, and setUserVisibleHint can be called before that.
     */
    private void resetTitle() {
        if (titleView != null) {
            titleView.updateViews();
        }
    }

    /**
     * Starts playUrl only when the page is visible and no dialog is open. The second argument is
     * false while title audio is pending, so the title track and the question track are started
     * differently. lastPlayUrl records what was started so later visibility changes can resume
     * rather than restart.
     */
    private void playCurrentAudio() {
        if (getUserVisibleHint() && !dialogShowing) {
            if (musicPlayer != null && question != null) {
                musicPlayer.playUrlWithLooping(playUrl, !titleVideoPending);
                lastPlayUrl = playUrl;
                musicPlayer.setListener(new MusicPlayer.OnTrackCompleteListener() {
                    @Override
                    public void onComplete() {
                        // Only the first completion after title audio acts: it clears the flag,
                        // plays the raw play_url, and posts the widget swap to the main thread,
                        // where the small widget slides out and the big one slides in.
                        if (titleVideoPending) {
                            titleVideoPending = false;
                            if (!TextUtils.isEmpty(question.getPlay_url())) {
                                playUrl = question.getPlay_url();
                                musicPlayer.playUrl(playUrl);
                                lastPlayUrl = playUrl;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        smallSoundAnimation.cancelAnimation();
                                        slideOut(smallSoundLayout);
                                        bigSoundLayout.setVisibility(View.VISIBLE);
                                        bigSoundAnimation.playAnimation();
                                        slideIn(bigSoundLayout);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * RELATIVE_TO_SELF with 200F starts the view 200 times its own width to the right and slides
     * it back to its place in 800 ms; a 100 px wide view starts 20000 px off. Any running
     * animation is cancelled first so two slides never compete on one view.
     */
    private void slideIn(View view) {
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
        }
        TranslateAnimation animation =
                new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 200F,
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
        animation.setRepeatCount(0);
        animation.setDuration(800);
        view.setAnimation(animation);
        animation.start();
    }

    /**
     * Mirror of slideIn, moving the view 200 widths to the right over 800 ms. The end listener
     * sets it GONE so it stays hidden after the animation stops holding it off screen.
     */
    private void slideOut(View view) {
        if (view.getAnimation() != null) {
            view.getAnimation().cancel();
        }
        TranslateAnimation animation =
                new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 200F,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
        animation.setRepeatCount(0);
        animation.setDuration(800);
        view.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation finishedAnimation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.start();
    }

    /**
     * initViews must come before loadQuestion because the response handler writes to the views it
     * finds. EventBus registration is guarded because onDestroy, not onDestroyView, unregisters,
     * so a recreated view can find the fragment already registered. retryCallback is rebuilt
     * because onDestroyView clears it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_answer, container, false);
        initViews();
        loadQuestion("0", "");
        AccountManager.getInstance().addAccountListener(this);
        showFirstEnterDialog();
        Logger2.debug("setUserVisibleHint", ">>onCreateView ");

        loadLuckyBoxInfo();
        // 注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        retryCallback = new DialogCallback(this);
        return rootView;
    }

    /**
     * Runs only when RemoteConfig.luckyDrawPop is 1. The box reward dialog opens if any lucky_list
     * entry has button_status 1 or 2; for statuses [0, 2, 0] it opens, for [0, 0] it does not.
     * Request errors and parse failures are dropped silently.
     */
    private void loadLuckyBoxInfo() {
        if (RemoteConfig.luckyDrawPop == 1) {
            RetrofitHttpManager.post("https://api.quiz.example/reward/lucky_box_info")
                    .execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((String) o);
                        }

                        @Override
                        public void onError(ApiException e) {
                        }

                        public void handleResponse(String response) {
                            try {
                                LottieEntry data = new Gson().fromJson(response, LottieEntry.class);
                                if (data != null && data.getCode() == 1) {
                                    List<LottieEntry.DataBean.LuckyListBean> listBean = data.getData().getLucky_list();
                                    boolean showDialog = false;//初始化默认不弹框
                                    if (listBean != null) {
                                        // The scan keeps going after a match; one matching entry
                                        // is enough to open the dialog.
                                        for (int i = 0; i < data.getData().getLucky_list().size(); i++) {
                                            if (data.getData().getLucky_list().get(i).getButton_status() == 1 ||
                                                    data.getData().getLucky_list().get(i).getButton_status() == 2) {
                                                showDialog = true;
                                            }
                                        }
                                    }
                                    if (showDialog) {
                                        // Set before the dialog opens so no question audio starts
                                        // behind it. onResult clears it, but restarts audio only
                                        // when isClose is true.
                                        dialogShowing = true;
                                        DialogHelper.showBoxRewardDialog(getActivity(), data.getData(), new DialogHelper.BoxRewardListener() {
                                            @Override
                                            public void onResult(boolean isClose) {
                                                BoxTrackerReporter.reportEvent("u_click_box_dialog",null);
                                                dialogShowing = false;
                                                if (isClose) {
                                                    playCurrentAudio();
                                                }
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
        }
    }

    /**
     * The stored flag defaults to true, so a fresh install sees the guide once; it is skipped
     * while reviewingFlag is 1. The flag is written false before the dialog shows, so it never
     * returns even if the dialog is never dismissed.
     */
    private void showFirstEnterDialog() {
        if (PrefsUtils.getBoolean2("file_user_data", "is_first_enter_home", true) && RemoteConfig.reviewingFlag != 1) {
            dialogShowing = true;
            PrefsUtils.putBoolean("file_user_data", "is_first_enter_home", false);
            DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialogShowing = false;
                    playCurrentAudio();
                }
            });
        }
    }

    /**
     * Background music is paused when the page is hidden or when the primary player, read through
     * the secondary instance's primaryPlayer field, is already playing; otherwise home_bg starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger2.debug("AnswerFragment", "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
        if (!getUserVisibleHint() || MusicPlayer.getSecondaryInstance().primaryPlayer.isPlaying()) {
            MusicPlayer.getSecondaryInstance().pauseSecondary();
        } else {
            MusicPlayer.getSecondaryInstance().playRawSecondary(getContext(), R.raw.home_bg);
        }
    }

    /**
     * Binds every view field, wires both coin animations, the lottery entry and the barrage
     * toggle, builds the RecyclerView around answerList, and finally applies barrage and
     * hidden-mode visibility.
     */
    private void initViews() {
        coinAnimation = rootView.findViewById(R.id.lottie_coin);
        secondCoinAnimation = rootView.findViewById(R.id.lottie_coin1);
        chapterNumLayout = rootView.findViewById(R.id.lay_chapter_num);
        rewardText = rootView.findViewById(R.id.tv_reward);
        coinAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Runs after the continue flow from the result dialog. It hides the coins, pulses the
            // cash text and title icon, refreshes the title, flies the answer snapshot away, and
            // then shows whatever question holds at that moment.
            @Override
            public void onAnimationEnd(Animator animation) {
                coinAnimation.setVisibility(View.GONE);
                Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                cashText.startAnimation(animation1);
                titleLeftView.startAnimation(animation1);
                resetTitle();
                playCoinFlyAnimation();
                // Clear and addAll mutate the list the adapter already holds; assigning a new list
                // would leave the adapter showing the old rows.
                if (question != null && question.getAnswer_list() != null) {
                    totalMoneyText.setText(question.getTotal_reward() + "元");
                    answerList.clear();
                    answerList.addAll(question.getAnswer_list());
                    answerAdapter.setClickable(true);
                    animateListIn(questionList);
                    questionTitle.setText(question.getSubject_name());
                    // Names longer than 24 characters get 16 sp text and others 20 sp; a
                    // 30-character name is drawn at 16.
                    if (question.getSubject_name().length() > 24) {
                        questionTitle.setTextSize(16);
                    } else {
                        questionTitle.setTextSize(20);
                    }
                    // The audio starts 500 ms after the list begins sliding in, and
                    // playCurrentAudio still checks visibility and dialogs at that time.
                    headerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playCurrentAudio();
                        }
                    },500);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        secondCoinAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Ends the correct-answer coin animation. Besides refilling the list, it floats
            // "+last_reward元" upward and then hides it; submitting is cleared after the question
            // check, so answers unlock here even when question has no answer list.
            @Override
            public void onAnimationEnd(Animator animation) {
                // Pausing first freezes the last frame before the view is hidden.
                secondCoinAnimation.pauseAnimation();
                secondCoinAnimation.setVisibility(View.GONE);
                playCoinFlyAnimation();
                if (question != null && question.getAnswer_list() != null) {
                    totalMoneyText.setText(question.getTotal_reward() + "元");
                    Animation animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                    totalMoneyText.startAnimation(animation1);
                    answerList.clear();
                    answerList.addAll(question.getAnswer_list());
                    answerAdapter.setClickable(true);
                    animateListIn(questionList);
                    questionTitle.setText(question.getSubject_name());
                    if (question.getSubject_name().length() > 24) {
                        questionTitle.setTextSize(16);
                    } else {
                        questionTitle.setTextSize(20);
                    }
                    headerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playCurrentAudio();
                        }
                    },500);
                    if (rewardText.getAnimation() != null) {
                        rewardText.getAnimation().cancel();
                    }
                    rewardText.setVisibility(View.VISIBLE);
                    rewardText.setText("+" + question.getLast_reward() + "元");
                    // Absolute pixel values: the reward text rises 60 px over 1200 ms and its end
                    // listener hides it.
                    TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, -60);
                    animation2.setDuration(1200);
                    animation2.setRepeatCount(0);
                    rewardText.setAnimation(animation2);
                    animation2.start();
                    animation2.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rewardText.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
                // In the normal correct-answer flow this is the only place submitting is released,
                // so answer taps stay blocked for the whole coin animation.
                submitting.set(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // 勿删，垫层（用于点击进度条右侧，进入我的页面）
        rootView.findViewById(R.id.layout_progress_answer).setOnClickListener(this);
        // Reads the same view that just received the click listener.
        progressAnswerLayout = rootView.findViewById(R.id.layout_progress_answer);
        answerLayout = rootView.findViewById(R.id.lay_answer);
        answerImage = rootView.findViewById(R.id.img_answer);
        chapterText = rootView.findViewById(R.id.tv_chapter);
        totalMoneyText = rootView.findViewById(R.id.tv_total_money);
        musicLevelText = rootView.findViewById(R.id.tv_music_level);
        guessTipsText = rootView.findViewById(R.id.tv_guess_tips);
        questionTitle = rootView.findViewById(R.id.tv_question_title);
        guideRedView = rootView.findViewById(R.id.layout_guide_red);
        headerView = rootView.findViewById(R.id.header_view);
        netEmptyLayout = rootView.findViewById(R.id.layout_net_empty);
        contentLayout = rootView.findViewById(R.id.layout_content);
        endText = rootView.findViewById(R.id.tv_end_text);
        questionList = rootView.findViewById(R.id.recycler_question);
        // The shared main instance. It is released both in onDestroyView and in onDestroy.
        musicPlayer = MusicPlayer.getMainInstance();
        cashText = rootView.findViewById(R.id.cash_tv);
        titleLeftView = rootView.findViewById(R.id.title_left_no_gold);
        titleView = rootView.findViewById(R.id.title_view);
        // answerList is created once and handed to the adapter; every later change must go through
        // this same list.
        answerList = new ArrayList<>();
        answerAdapter = new AnswerListAdapter(getActivity(), answerList);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        questionList.setLayoutManager(manager);
        questionList.setAdapter(answerAdapter);

        lotteryLayout = rootView.findViewById(R.id.lay_lottery2);
        lotteryText = rootView.findViewById(R.id.tv_lottery);
        lotteryAnimation = rootView.findViewById(R.id.img_lottery3);
        lotteryImage = rootView.findViewById(R.id.img_lottery4);
        guideItemView = rootView.findViewById(R.id.img_guide_item);
        // Duplicate clicks are filtered by view id and signed-out users get the login dialog. The
        // first-time guide is hidden before the lucky-day list loads.
        lotteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickFilter.isDuplicateClickWithKey(v.getId())) {
                    return;
                }
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogHelper.showWxLoginDialog(getContext());
                    return;
                }
                if (guideItemView != null && guideItemView.getVisibility() == View.VISIBLE) {
                    guideItemView.setVisibility(View.GONE);
                }
                BoxTrackerReporter.reportEvent("u_click_reward_icon",null);
                loadLuckyDayInfo();
            }
        });
        barrageView = rootView.findViewById(R.id.barrage_view);
        barrageToggle = rootView.findViewById(R.id.checkbox_icon);
        // 设定初始状态
        if (PrefsUtils.getBoolean2("file_user_data", "key_barrage_status", true)) {
            barrageToggle.setImageResource(R.drawable.open_persion_barrage);
        } else {
            barrageToggle.setImageResource(R.drawable.close_persion_barrage);
        }
        // Flips the stored preference together with the view, the barrage scroll and the icon. The
        // preference stays the single source read by refreshBarrageState, updateBarrageMessages
        // and onResume.
        barrageToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickFilter.isDuplicateClick()) {
                    return;
                }
                if (PrefsUtils.getBoolean2("file_user_data", "key_barrage_status", true)) {
                    BoxTrackerReporter.reportEvent("b_click_barrage_close",null);
                    barrageView.setVisibility(View.GONE);
                    barrageView.stopBarrage();
                    barrageToggle.setImageResource(R.drawable.close_persion_barrage);
                    PrefsUtils.putBoolean("file_user_data", "key_barrage_status", false);
                } else {
                    BoxTrackerReporter.reportEvent("b_click_barrage_open",null);
                    barrageView.setVisibility(View.VISIBLE);
                    barrageView.startBarrage();
                    barrageToggle.setImageResource(R.drawable.open_persion_barrage);
                    PrefsUtils.putBoolean("file_user_data", "key_barrage_status", true);
                }
            }
        });
        progressBar = rootView.findViewById(R.id.progress_bar_cg);
        progressContainer = rootView.findViewById(R.id.lay_progress);
        rewardLayout = rootView.findViewById(R.id.lay_reward);
        withdrawLayout = rootView.findViewById(R.id.lay_withdraw);
        bigSoundAnimation = rootView.findViewById(R.id.img_sound_big);
        smallSoundAnimation = rootView.findViewById(R.id.img_sound_small);
        bigSoundLayout = rootView.findViewById(R.id.lay_sound_big);
        smallSoundLayout = rootView.findViewById(R.id.lay_sound_small);
        // applyHiddenMode runs after refreshBarrageState so that in review mode its GONE overrides
        // the VISIBLE just set on the toggle.
        refreshBarrageState();
        applyHiddenMode();
    }

    /**
     * The layout animation must be attached before the data change is announced and the animation
     * scheduled, so the rebound rows enter from the right. It expects the RecyclerView to already
     * have an adapter.
     */
    private void animateListIn(RecyclerView recyclerView) {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                recyclerView.getContext(), R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Code 1 reloads with is_relive and question_id both "0"; code 2 swaps the lottery animation
     * for its still image; other codes are ignored. Delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent messageEvent) {
        if (messageEvent.code == 1) {
            loadQuestion("0", "0");
        } else if (messageEvent.code == 2) {
            showStaticLotteryImage();
        }
    }

    /**
     * Only code 1 messages reach the barrage view; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent messageEvent) {
        if (messageEvent.code == 1) {
            showBarrageEvent(messageEvent);
        }
    }

    public void showBarrageEvent(BarrageMessageEvent messageEvent) {
        if (barrageView != null) {
            barrageView.addBarrage(messageEvent);
        }
    }

    /**
     * Acts only while the lottery entry is visible, so hidden mode or an end screen leaves it
     * untouched.
     */
    public void showStaticLotteryImage() {
        if (lotteryLayout != null && lotteryLayout.getVisibility() == View.VISIBLE) {
            lotteryAnimation.setVisibility(View.INVISIBLE);
            lotteryImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends isRelive and questionId as is_relive and question_id; callers pass "0"/"0", "0"/"",
     * ""/"" or "0" with the current id. Without network it shows the empty state and sends
     * nothing. Code 1 replaces question and redraws, code -404 switches to the end screen, and any
     * other code shows the server message or a retry toast.
     */
    private void loadQuestion(String isRelive, String questionId) {
        Logger2.debug("setUserVisibleHint",">>loadData ");
        if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
            showNetEmptyState(true);
            return;
        }
        // The old question's audio is stopped and background music paused before the request, so
        // nothing from the previous question plays while waiting.
        pauseAudio();
        RetrofitHttpManager.post("https://api.quiz.example/game/get_question")
                .params("is_relive", isRelive)
                .params("question_id", questionId)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger2.error(e);
                        Logger2.debug("AnswerFragment", "onError question=e " + e);
                        showNetEmptyState(true);
                    }

                    public void handleResponse(String response) {
                        Logger2.debug("AnswerFragment", "question=" + response);
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.optInt("code") == 1) {
                                showNetEmptyState(false);
                                // question is replaced before any view is touched; the coin
                                // animation listeners read this field when they end, so they pick
                                // up the new question if it has arrived.
                                question = GsonUtils.getGson().fromJson(result.optString("data"), QuestionEntity.class);
                                Logger2.debug("like", ">>>like" + result.optJSONObject("data").optInt("like"));
                                HashMap<String, String> param = new HashMap<>();
                                param.put("musicId", question.getMusic_id());
                                BoxTrackerReporter.reportEvent("b_answer_show", param);
                                EventReporter2.reportGameLevel(question.getTotal_game_count(), question.getQuestion_id(), question.getMusic_id());
                                // Start of the timing that submitAnswer reports as answerTime and
                                // passes to the result dialog.
                                answerStartTime = System.currentTimeMillis();

                                // Shown only when the question's evaluation_rule is 1 and the
                                // stored flag is still true; the flag is cleared first.
                                if (question.getEvaluation_rule() == 1 && PrefsUtils.getBoolean2("file_user_data", "evaluation_guide_first", true)) {
                                    PrefsUtils.putBoolean("file_user_data", "evaluation_guide_first", false);
                                    // 评分引导，只弹一次
                                    DialogHelper.showEvaluationDialog(getContext());
                                }
                                // 标题音频优先于题目音频
                                if (!TextUtils.isEmpty(question.getTitle_play_url())) {
                                    // Title audio wins: playUrl becomes the proxied title URL and
                                    // titleVideoPending makes the completion listener move on to
                                    // play_url. If both URLs are empty, playUrl and the sound
                                    // widgets keep their previous state.
                                    playUrl = BaseApplication.getProxy().getProxyUrl(question.getTitle_play_url());
                                    titleVideoPending = true;
                                    smallSoundLayout.setVisibility(View.VISIBLE);
                                    slideIn(smallSoundLayout);
                                    smallSoundAnimation.playAnimation();
                                    bigSoundLayout.setVisibility(View.GONE);
                                    bigSoundAnimation.cancelAnimation();
                                } else if (!TextUtils.isEmpty(question.getPlay_url())) {
                                    playUrl = BaseApplication.getProxy().getProxyUrl(question.getPlay_url());
                                    smallSoundLayout.setVisibility(View.GONE);
                                    smallSoundAnimation.cancelAnimation();
                                    bigSoundLayout.setVisibility(View.VISIBLE);
                                    bigSoundAnimation.playAnimation();
                                    slideIn(bigSoundLayout);
                                }
                                // 背景音乐未播放时开始播放
                                if (!MusicPlayer.getSecondaryInstance().secondaryPlayer.isPlaying() && getUserVisibleHint()) {
                                    MusicPlayer.getSecondaryInstance().playRawSecondary(getContext(), R.raw.home_bg);
                                }
                                // The dialog is shown whenever the flag is 1; game levels 80 and
                                // 120 also send their own events first.
                                if (question.getShow_big_extract_notice() == 1) {
                                    if (question.getGame_level() == 80) {
                                        BoxTrackerReporter.reportEvent("b_show_gamelevel_80", null);
                                    } else if (question.getGame_level() == 120) {
                                        BoxTrackerReporter.reportEvent("b_show_gamelevel_120", null);
                                    }
                                    DialogHelper.showExtractNoticeDialog(getActivity(),
                                            question.getBig_extract_notice_msg(),
                                            question.getBig_extract_notice_btn());
                                }
                                // A non-empty task message posts a navigation event with code 0.
                                if (question.getTask_notify_msg() != null && !question.getTask_notify_msg().equals("")) {
                                    //任务小红点
                                    EventBus.getDefault().post(new HomeNavigationMessageEvent(0));
                                }
                                // applyHiddenMode runs after the content is drawn because
                                // showQuestion can make reward widgets visible again.
                                showQuestionContent();
                                applyHiddenMode();
                                if (jumpToNext) {
                                    jumpToNext = false;
                                    showNoviceDialog();
                                }
                            } else if (result.optInt("code") == -404) {
                                // -404 is answered by hiding the title and fetching
                                // behaviors/config, whose end_text then fills the end screen.
                                questionTitle.setVisibility(View.GONE);
                                loadBehaviorConfig();
                            } else {
                                Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(result.optString("message")) ?
                                        "请重试" : result.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Logger2.error("AnswerFragment", e);
                            showNetEmptyState(true);
                        }
                    }
                });
    }

    /**
     * The toggle itself is always shown here; only the barrage view follows the stored preference.
     */
    private void refreshBarrageState() {
        boolean keyBarrageStatus = PrefsUtils.getBoolean2("file_user_data", "key_barrage_status", true);
        barrageToggle.setVisibility(View.VISIBLE);
        if (keyBarrageStatus) {
            barrageView.setVisibility(View.VISIBLE);
        } else {
            barrageView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless both remote hide flags are 0. The message list is replaced only when
     * scrollMsgFlag is 1 and the list is non-empty, and the barrage runs only if the preference is
     * also on. For example, scrollMsgFlag 0 stops and hides it even with the preference on.
     */
    public void updateBarrageMessages(List<QuestionEntity.ScrollMsgListBean> banners) {
        if (RemoteConfig.scrollBarrageHideFlag == 0 && RemoteConfig.scrollMsgShowFlag == 0) {
            boolean keyBarrageStatus = PrefsUtils.getBoolean2("file_user_data", "key_barrage_status", true);
            if (RemoteConfig.scrollMsgFlag == 1 && banners != null && banners.size() > 0) {
                barrageView.setBarrageList(banners);
            }
            if (RemoteConfig.scrollMsgFlag == 1 && keyBarrageStatus && banners != null && banners.size() > 0) {
                if (!barrageView.isRunning()) {
                    barrageView.startBarrage();
                }
                barrageView.setVisibility(View.VISIBLE);
            } else {
                barrageView.stopBarrage();
                barrageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 清关后执行
     */
    private void loadBehaviorConfig() {
        // Code 1 stores end_text in RemoteConfig.endText and calls showQuestionContent, which
        // shows that text instead of the list while it is non-empty. A response without data
        // throws inside the try and is dropped, as are request errors.
        RetrofitHttpManager.post("https://api.quiz.example/behaviors/config")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            int ret = result.optInt("code");
                            JSONObject data = result.optJSONObject("data");
                            if (ret == 1) {
                                RemoteConfig.endText = data.optString("end_text");
                                showQuestionContent();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Needs the page visible, no copy already open and show_novice_extract equal to 1.
     */
    private void showNoviceDialog() {
        if (!getUserVisibleHint()) return;
        if (noviceDialog != null && noviceDialog.isShowing()) return;
        if (question != null && question.getShow_novice_extract() == 1) {
            noviceDialog = DialogHelper.showWithdrawGuideDialog(getActivity());
        }
    }

    /**
     * Pauses rather than stops both players, so onResume can resume at the same position when
     * playUrl is unchanged.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopAudio();
    }

    /**
     * Pending handler messages and the fly animation are dropped before the players are released,
     * so no delayed callback touches a released player or a gone view. The fragment leaves
     * EventBus here, not in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (answerAnimator != null) {
            answerAnimator.cancel();
        }
        MusicPlayer.getSecondaryInstance().release();
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        Logger2.debug("AnswerFragment", "onDestroy ");
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only code 3 does anything: it shows the novice dialog. Codes 1 and 2 are accepted and
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BoxGuideMessage boxGuideMessage) {
        switch (boxGuideMessage.code) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                showNoviceDialog();
                break;
        }
    }

    /**
     * Calls stop on the main player, ending the current track, unlike stopAudio which only pauses
     * it. Used before loading and after submitting so the old question's audio does not continue.
     */
    private void pauseAudio() {
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
        MusicPlayer.getSecondaryInstance().pauseSecondary();
    }

    /**
     * Only pauses the main player, which lets resumeAudio continue the same track; used on onPause
     * and when the page becomes hidden.
     */
    private void stopAudio() {
        if (musicPlayer != null) {
            musicPlayer.pausePrimary();
        }
        MusicPlayer.getSecondaryInstance().pauseSecondary();
    }

    /**
     * Does nothing while the page is hidden; otherwise both players continue.
     */
    private void resumeAudio() {
        if (!getUserVisibleHint()) return;
        if (musicPlayer != null) {
            musicPlayer.play();
        }
        MusicPlayer.getSecondaryInstance().play();
    }

    /**
     * A non-empty endText takes precedence: the end message is rendered as HTML, the list and
     * reward widgets are hidden, and the method returns before question is checked. Otherwise the
     * list is filled only when empty, because after a correct answer the coin animation fills it
     * instead.
     */
    private void showQuestionContent() {
        if (!TextUtils.isEmpty(RemoteConfig.endText)) {
            endText.setVisibility(View.VISIBLE);
            endText.setText(Html.fromHtml(RemoteConfig.endText));
            questionList.setVisibility(View.GONE);
            hideRewardWidgets();
            return;
        }
        if (question == null) return;
        questionList.setVisibility(View.VISIBLE);
        // 答案列表为空时直接填充
        if (answerList.size() == 0) {
            // Callers wanting an immediate redraw empty answerList first, as the retry click,
            // accountStateChange and DialogCallback.onForceVideo do.
            answerList.addAll(question.getAnswer_list());
            totalMoneyText.setText(question.getTotal_reward() + "元");
            answerAdapter.setClickable(true);
            answerAdapter.notifyDataSetChanged();
            questionTitle.setText(question.getSubject_name());
            if (question.getSubject_name().length() > 24) {
                questionTitle.setTextSize(16);
            } else {
                questionTitle.setTextSize(20);
            }
            headerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playCurrentAudio();
                }
            },500);
        }
        // Unlike the evaluation_rule dialog, this one opens on every question with
        // show_market_guide equal to 1.
        if (question.getShow_market_guide() == 1) {
            DialogHelper.showEvaluationDialog(getActivity());
        }
        updateAdapterRightAnswer();
        // The listener is set again on every load. A signed-out tap opens the login dialog and
        // re-enables clicks when it closes; a signed-in tap goes to submitAnswer with the row
        // index.
        answerAdapter.setListener(new AnswerListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    noLoginDialog = DialogHelper.showWxLoginDialog(getActivity());
                    noLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            answerAdapter.setClickable(true);
                        }
                    });
                } else {
                    submitAnswer(index);
                }
            }
        });
        headerView.setVisibility(View.VISIBLE);
        chapterText.setText(question.getTitle());
        showQuestion(question);
    }

    /**
     * Writes the level and chapter number, sets the progress bar and lottery entry, rebuilds the
     * dividers and reward markers on the progress row, and hides answerImage three seconds later.
     */
    public void showQuestion(final QuestionEntity question) {
        musicLevelText.setText(question.getTotal_game_count() + "");
        showChapterNumber(question.getTotal_chapter_count(), chapterNumLayout);
        // can_luck 1 means a draw is already available, so the bar's click does nothing; otherwise
        // the click shows the progress toast when newGuideFlag is 2.
        if (question.getCan_luck() == 1) {
            guessTipsText.setText("---恭喜获得抽奖机会，快去抽取吧---");
            progressBar.setProgress(question.getNow_index());
            progressBar.setMax(question.getCount());
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            // With next_extract 3 the text reads "---3题后,获得抽奖机会---"; the width of 1 in %1s never
            // pads a non-empty value.
            final String tips = String.format("---%1s题后,获得抽奖机会---",
                    question.getNext_extract() + "");
            guessTipsText.setText(tips);
            progressBar.setProgress(question.getNow_index());
            progressBar.setMax(question.getCount());
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (question.getCan_luck() != 1) {
                        if (RemoteConfig.newGuideFlag == 2) {
                            DialogHelper.showLuckProgressToast(getContext(), question);
                        }
                    }
                }
            });
        }
        if (question.getDay_icon() != null) {
            lotteryText.setText(question.getDay_icon().getBottom_desc());
            // icon_status 0 shows the still image and stops the animation. Any other value plays
            // the looping day-reward Lottie from assets, and the first time ever also pulses the
            // guide between scale 1 and 1.15 every 500 ms without end.
            if (question.getDay_icon().getIcon_status() == 0) {
                lotteryAnimation.setVisibility(View.INVISIBLE);
                lotteryAnimation.cancelAnimation();
                lotteryImage.setVisibility(View.VISIBLE);
            } else {
                // 首次显示引导
                if (PrefsUtils.getBoolean2("file_answer_data", "key_show_lottie_guide", true)) {
                    guideItemView.setVisibility(View.VISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();//组合动画
                    ObjectAnimator scalex = ObjectAnimator.ofFloat(guideItemView, "scaleX", 1, 1.15f, 1);
                    ObjectAnimator scaley = ObjectAnimator.ofFloat(guideItemView, "scaleY", 1, 1.15f, 1);
                    scalex.setRepeatCount(-1);//设置动画重复次数，这里-1代表无限
                    scaley.setRepeatCount(-1);//设置动画重复次数，这里-1代表无限
                    animatorSet.setDuration(500);// 动画时间
                    animatorSet.setInterpolator(new DecelerateInterpolator());// 减速插值器
                    animatorSet.play(scalex).with(scaley);//两个动画同时开始
                    animatorSet.start(); //播放动画
                    // Cleared right after starting, so the pulsing guide is shown on at most one
                    // question.
                    PrefsUtils.putBoolean("file_answer_data", "key_show_lottie_guide", false);
                }
                lotteryAnimation.setVisibility(View.VISIBLE);
                lotteryImage.setVisibility(View.INVISIBLE);
                lotteryAnimation.setImageAssetsFolder("images_day_reward");
                lotteryAnimation.setAnimation("data_day_reward.json");
                lotteryAnimation.setRepeatCount(-1);
                lotteryAnimation.playAnimation();
            }
        }
        // Draws count-1 one-dp dividers. Each left margin is width/count minus the divider's own
        // width, so every divider sits at the end of an equal segment. With width 600 px, count 5
        // and 1 dp = 3 px, the margin is 117 px and dividers fall near 120, 240, 360 and 480 px.
        // It relies on progressContainer already being laid out; its width is 0 until then.
        int count = question.getCount();
        if (progressContainer.getChildCount() > 0) {
            progressContainer.removeAllViews();
        }
        for (int i = 0; i < count - 1; i++) {
            View view = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtils.dp2px(getContext(), 1), LinearLayout.LayoutParams.MATCH_PARENT);
            view.setBackgroundColor(Color.parseColor("#644B3A"));
            params.leftMargin =
                    progressContainer.getWidth() / count -
                            DensityUtils.dp2px(getContext(), 1);
            params.topMargin = DensityUtils.dp2px(getContext(), 1);
            params.bottomMargin = DensityUtils.dp2px(getContext(), 1);
            view.setLayoutParams(params);
            progressContainer.addView(view);
        }
        if (rewardLayout.getChildCount() > 0) {
            rewardLayout.removeAllViews();
        }
        if (withdrawLayout.getChildCount() > 0) {
            withdrawLayout.removeAllViews();
        }

        // Each marker's x position is width*index/count minus half its size, multiplied before
        // dividing to keep precision. A count of 0 with reward data present throws
        // ArithmeticException. "extract" and "draw" markers go to withdrawLayout with different
        // backgrounds, and any other type becomes a red packet in rewardLayout.
        if (question.getNext_reward_data() != null) {
            for (QuestionEntity.NextRewardDataBean bean : question.getNext_reward_data()) {
                ImageView view = new ImageView(getContext());
                if (Objects.equals(bean.getType(), "extract")) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // With width 600 px, index 3, count 10 and 5 dp = 15 px, left is 180 - 15 =
                    // 165 px; results below 2 dp are raised to 2 dp so the marker never starts
                    // past the left edge.
                    int left = progressContainer.getWidth() * bean.getIndex() / question.getCount()
                            - DensityUtils.dp2px(getContext(), 5);
                    view.setBackgroundResource(R.drawable.progress_withdraw_bg1);
                    params.leftMargin = Math.max(left, DensityUtils.dp2px(getContext(), 2));
                    params.rightMargin = 0;
                    view.setLayoutParams(params);
                    withdrawLayout.addView(view);
                } else if (Objects.equals(bean.getType(), "draw")) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    int left = progressContainer.getWidth() * bean.getIndex() / question.getCount()
                            - DensityUtils.dp2px(getContext(), 5);
                    view.setBackgroundResource(R.drawable.progress_withdraw_bg);
                    params.leftMargin = Math.max(left, DensityUtils.dp2px(getContext(), 2));
                    params.rightMargin = 0;
                    view.setLayoutParams(params);
                    withdrawLayout.addView(view);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            DensityUtils.dp2px(getContext(), 25),
                            DensityUtils.dp2px(getContext(), 24));
                    int left = progressContainer.getWidth() * bean.getIndex() / question.getCount()
                            - DensityUtils.dp2px(getContext(), 2.5f);
                    // A negative position moves the packet to 4 dp. A packet whose left edge plus
                    // 20 dp would pass the overlay's width is instead aligned right with a 4 dp
                    // right margin.
                    if (left < 0) {
                        left = DensityUtils.dp2px(getContext(), 4);
                    }
                    int right = 0;
                    if (left + DensityUtils.dp2px(getContext(), 20)
                            > progressAnswerLayout.getWidth()) {
                        right = DensityUtils.dp2px(getContext(), 4);
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        left = 0;
                    }
                    // Packets whose index is already behind now_index get the opened background.
                    if (bean.getIndex() < question.getNow_index()) {
                        view.setBackgroundResource(R.drawable.progress_red_open_bg);
                    } else {
                        view.setBackgroundResource(R.drawable.progress_red_bg);
                    }
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    params.leftMargin = left;
                    params.rightMargin = right;
                    view.setLayoutParams(params);
                    rewardLayout.addView(view);
                }

            }
        }
        // Unlike the bar's click, this shows the progress toast whenever newGuideFlag is 2, even
        // when a draw is already available.
        guessTipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RemoteConfig.newGuideFlag == 2) {
                    DialogHelper.showLuckProgressToast(getContext(), question);
                }
            }
        });
        // Barrage messages are fed only while reviewingFlag is 0.
        if (RemoteConfig.reviewingFlag == 0) {
            updateBarrageMessages(question.getScroll_msg_list());
        }
        // Hides the flown snapshot three seconds after each redraw; it goes through mainHandler so
        // onDestroy can drop it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                answerImage.setVisibility(View.GONE);
            }
        }, 3000);
    }

    /**
     * num传递显示数字
     * linearLayout为显示的父类 容器
     */
    public void showChapterNumber(int num, LinearLayout linearLayout) {
        // Builds left cap, one image per decimal digit, right cap. For 125 the digits 1, 2, 5 map
        // to sone, stwo and sfive, with the second and third pulled 2 dp left to overlap. num must
        // not be negative: "-5" would make parseInt fail on "-". Each view gets its own
        // LayoutParams since their margins differ.
        Logger2.debug("AnswerFragment", ">>setNums num " + num);
        //num是要显示的数字
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  //创建布局管理
        //linearLayout是数字的父容器
        linearLayout.removeAllViews();
        ImageView title_left = new ImageView(getContext());
        title_left.setBackgroundResource(R.drawable.lay_chapter_num_left);
        lp.leftMargin = 0;
        lp.rightMargin = DensityUtils.dp2px(getContext(), 5);
        title_left.setLayoutParams(lp);
        linearLayout.addView(title_left);
        for (int i = 0; i < String.valueOf(num).length(); i++) {
            int digit = Integer.parseInt(String.valueOf(num).substring(i, i + 1));//将需要显示的数字一位一位获取下来
            ImageView imageView = new ImageView(getContext());
            //digitDrawables是存放0-9显示数字的图片
            imageView.setBackgroundResource(digitDrawables[digit]);
            lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  //创建布局管理
            if (i > 0) {
                lp.leftMargin = -DensityUtils.dp2px(getContext(), 2); //这里是控制数字重叠的，数字越大越重叠
            }
            imageView.setLayoutParams(lp);
            linearLayout.addView(imageView);
        }
        ImageView title_right = new ImageView(getContext());
        title_right.setBackgroundResource(R.drawable.lay_chapter_num_right);
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);  //创建布局管理
        lp.leftMargin = DensityUtils.dp2px(getContext(), 3);
        lp.rightMargin = 0;
        title_right.setLayoutParams(lp);
        linearLayout.addView(title_right);
    }

    @Override
    public String getPageName() {
        return "p_answer";
    }

    /**
     * Passes the server's right_answer to the adapter; skipped until both adapter and question
     * exist.
     */
    private void updateAdapterRightAnswer() {
        if (answerAdapter != null && question != null) {
            answerAdapter.setSelectedAnswerId(question.getRight_answer());
        }
    }

    /**
     * 账户状态改变监听
     */
    @Override
    public void accountStateChange() {
        // Clears the in-flight flag and the list before reloading, so the new account's question
        // fills the list directly in showQuestionContent instead of waiting for a coin animation.
        Logger2.debug("AnswerFragment", "accountStateChange");
        submitting.set(false);
        answerAdapter.setClickable(true);
        if (answerList != null) {
            answerList.clear();
        }
        loadQuestion("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        Logger2.debug("AnswerFragment", "updateAccountInfo");
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        //点击红钱包进入我的页面点击事件
        if (v.getId() == R.id.layout_progress_answer) {
            if (!AccountManager.getInstance().isLoggedIn()) {
                DialogHelper.showWxLoginDialog(getContext());
                return;
            }
            EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
        }
    }

    /**
     * Returns early when no question is loaded, on a duplicate click, or while a submission is in
     * flight. It computes seconds since the stored local_used_time timestamp and, when
     * agreement_time is stored too, seconds between the two, then posts them with the question and
     * answer ids.
     */
    private void submitAnswer(int answer) {
        if (question == null) {
            return;
        }
        if (ClickFilter.isDuplicateClick()) {
            return;
        }
        if (submitting.get()) {
            return;
        }

        long local_used_time = 0;
        long agreement_time = 0;
        long localUsedStart = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("local_used_time", 0L);
        // Both durations stay 0 when no start is stored. With start 1,000,000 ms, now 1,125,500 ms
        // and agreement 1,030,000 ms, the integer divisions below give 125 s and 30 s.
        if (localUsedStart > 0) {
            long agreementStart = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("agreement_time", 0L);
            local_used_time = System.currentTimeMillis() - localUsedStart;
            if (agreementStart > 0) {
                agreement_time = agreementStart - localUsedStart;
            }
        }
        local_used_time = local_used_time / 1000;
        Logger2.debug("AnswerFragment", "loadData  local_used_time>>" + local_used_time);
        agreement_time = agreement_time / 1000;
        Logger2.debug("AnswerFragment", "loadData  agreement_time>>" + agreement_time);
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", question.getQuestion_id());
        // answer is a row index into answer_list and must be within its bounds; the server
        // receives that row's answer_id.
        params.put("answer_id", question.getAnswer_list().get(answer).getAnswer_id() + "");
        params.put("local_used_time", local_used_time + "");
        params.put("agreement_time", agreement_time + "");
        Logger2.debug("AnswerFragment", "question_id=" + question.getQuestion_id() +
                "answer=" + answer);
        // Set before any UI or network work, so a second tap during the snapshot or the request is
        // refused.
        submitting.set(true);
        // 暂停右上角金币自动更新
        titleView.setCanUpdateCoin(false);
        // A previous fly animation is cancelled and quickly reversed so answerImage is back at
        // rotation 0 and no offset before the new snapshot is put into it.
        if (answerAnimator != null) {
            answerAnimator.cancel();
            answerImage.setVisibility(View.GONE);
            reverseCoinAnimation();
        }
        // 绘制答案区域快照
        captureAnswerSnapshot();
        RetrofitHttpManager.post("https://api.quiz.example/game/submit_answer")
                .params(params)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Releases the lock, stops audio, and offers the retry dialog, whose
                        // callbacks reload the question.
                        submitting.set(false);
                        pauseAudio();
                        DialogHelper.showExceptionDialog(getActivity(), "网络异常", retryCallback);
                    }

                    public void handleResponse(String response) {
                        Logger2.debug("AnswerFragment", "submitAnswer=" + response);
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.optInt("code") == 1) {
                                AnswerEntity answer = new Gson().fromJson(result.optJSONObject("data").toString(),
                                        AnswerEntity.class);
                                pauseAudio();
                                // is_end 1 leads to the result dialog, timed from answerStartTime;
                                // the lock and clicks are released first so the page is usable
                                // behind it.
                                if (answer.getIs_end() == 1) {
                                    submitting.set(false);
                                    answerAdapter.setClickable(true);
                                    DialogHelper.showAnswerResultDialog(getActivity(), question, answer,
                                            answerStartTime,
                                            retryCallback);
                                } else {
                                    HashMap<String, String> param = new HashMap<>();
                                    long nowAnswerTime = System.currentTimeMillis();
                                    param.put("answerTime", nowAnswerTime - answerStartTime + "");
                                    param.put("musicId", answer.getMusic_id());
                                    param.put("is_force", answer.getForce_video() + "");
                                    param.put("chapter_count", question.getTotal_chapter_count() + "");
                                    BoxTrackerReporter.reportEvent("b_show_dialog_right", param);
                                    AccountManager.getInstance().refreshUserInfo();
                                    // force_video 1 sends the user to a rewarded video. Otherwise
                                    // the correct sound and coin animation play while the next
                                    // question loads with empty parameters; the animation's end
                                    // listener later fills the list and releases the lock.
                                    if (answer.getForce_video() == 1) {
                                        // 强制广告
                                        showForceAdDialog();
                                    } else {
                                        // 答对音效
                                        MusicPlayer.getPlayerInstance().playRawPrimary(getContext(), R.raw.right_low);
                                        secondCoinAnimation.setVisibility(View.VISIBLE);
                                        secondCoinAnimation.playAnimation();
                                        loadQuestion("", "");
                                    }
                                }
                            } else {
                                pauseAudio();
                                submitting.set(false);
                                DialogHelper.showExceptionDialog(
                                        getActivity(), result.optString("message"), retryCallback);
                            }
                        } catch (Exception e) {
                            Logger2.debug("AnswerFragment", "submitAnswer error:" + e.getMessage());
                            pauseAudio();
                            submitting.set(false);
                            DialogHelper.showExceptionDialog(getActivity(), "数据异常", retryCallback);
                        }
                    }
                });
    }

    /**
     * Releases the lock and clicks before the ad starts. Only onAdRewarded reloads the question
     * and plays the coins, and it reports the reward only when finished is true; failure and close
     * do nothing here.
     */
    private void showForceAdDialog() {
        submitting.set(false);
        answerAdapter.setClickable(true);
        HashMap<String, String> param = new HashMap<>();
        param.put("type", "mid");
        BoxTrackerReporter.reportEvent("b_click_ad_reward_force", param);
        ToastUtils.showToast(getContext(), "观看视频即可继续测试", Toast.LENGTH_LONG);
        AdManager2.getInstance().showRewardVideo(new AdManager2.AdCallback() {
            @Override
            public void onAdShown(String positionId) {
                HashMap<String, String> param = new HashMap<>();
                param.put("dialogType", "oldDialog");
                BoxTrackerReporter.reportEvent("b_show_video", param);
            }

            @Override
            public void onAdFailed(String positionId) {

            }

            @Override
            public void onAdRewarded(String positionId, boolean finished) {
                secondCoinAnimation.setVisibility(View.VISIBLE);
                secondCoinAnimation.playAnimation();
                loadQuestion("0", "0");
                if (finished) {
                    RewardApi.reportReward("force", "",
                            "", "", null);
                }
            }

            @Override
            public void onAdClosed(String positionId) {

            }
        }, AdManager2.getVideoSlotId(), null);
    }

    /**
     * The previous bitmap is recycled before being replaced. RGB_565 uses two bytes per pixel with
     * no alpha, so a 1000 x 600 layout takes 1.2 MB. answerLayout must be laid out:
     * Bitmap.createBitmap throws for a width or height of 0.
     */
    private void captureAnswerSnapshot() {
        if (snapshot != null) {
            snapshot.recycle();
        }
        snapshot = Bitmap.createBitmap(answerLayout.getWidth(),
                answerLayout.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(snapshot);
        answerLayout.draw(canvas);
        answerImage.setImageBitmap(snapshot);
    }

    /**
     * Rotates the snapshot 0 to 72 degrees around the point (10, 10) px while dropping it 1500 px,
     * over 2500 ms with deceleration. It is kept in answerAnimator so the next submit and
     * onDestroy can cancel it.
     */
    private void playCoinFlyAnimation() {
        answerAnimator = new AnimatorSet();
        answerImage.setPivotX(10);
        answerImage.setPivotY(10);
        answerImage.setVisibility(View.VISIBLE);
        ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(answerImage, "rotation", 0, 72);
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(answerImage, "translationY", 0, 1500);
        rotateAnimator.setRepeatCount(0);
        translateAnimator.setRepeatCount(0);
        answerAnimator.setDuration(2500);
        answerAnimator.setInterpolator(new DecelerateInterpolator());
        answerAnimator.play(rotateAnimator).with(translateAnimator);
        answerAnimator.start();
    }

    /**
     * Returns the snapshot to rotation 0 and no offset in 100 ms before the next snapshot is
     * shown; the listener added after start has empty callbacks.
     */
    private void reverseCoinAnimation() {
        AnimatorSet revertAnimator = new AnimatorSet();
        ObjectAnimator reverseRotate = ObjectAnimator.ofFloat(answerImage, "rotation", 72, 0);
        ObjectAnimator reverseTranslate = ObjectAnimator.ofFloat(answerImage, "translationY", 1500, 0);
        reverseRotate.setRepeatCount(0);
        reverseTranslate.setRepeatCount(0);
        revertAnimator.setDuration(100);
        revertAnimator.setInterpolator(new DecelerateInterpolator());
        revertAnimator.play(reverseRotate).with(reverseTranslate);
        revertAnimator.start();
        revertAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Restores the status bar and title, then resumes the same track or starts the current one. A
     * pending refresh reloads, and the barrage restarts once a question exists and the preference
     * is on.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug("setUserVisibleHint", "onResume updateShareData>>isUpdateShareData " + shareDataUpdated);
        initImmersionBar();
        resetTitle();
        //播放主线音乐封面音频
        if (!TextUtils.isEmpty(playUrl) && playUrl.equals(lastPlayUrl)) {
            resumeAudio();
        } else {
            playCurrentAudio();
        }
        if (needRefresh) {
            needRefresh = false;
            loadQuestion("", "");
        }
        boolean keyBarrageStatus = PrefsUtils.getBoolean2("file_user_data", "key_barrage_status", true);
        if (question != null && keyBarrageStatus) {
            startBarrageIfEnabled();
        }
    }

    /**
     * Starts the barrage only when both remote hide flags are 0 and the stored preference is on.
     */
    public void startBarrageIfEnabled() {
        boolean keyBarrageStatus = PrefsUtils.getBoolean2("file_user_data", "key_barrage_status", true);
        if (barrageView != null && RemoteConfig.scrollBarrageHideFlag == 0 && RemoteConfig.scrollMsgShowFlag == 0 && keyBarrageStatus) {
            barrageView.startBarrage();
        }
    }

    /**
     * Dark status bar icons are applied only while this page is visible to the user.
     */
    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint()) {
            StatusBarManager.with(this).statusBarDarkFont(true).apply();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The main player is released with the view even though onDestroy releases it again.
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        // The callback is dropped with the view and recreated in onCreateView. Its WeakReference
        // also lets the fragment be collected while a dialog still holds it.
        retryCallback = null;
        // Balances the addAccountListener in onCreateView, so account changes stop reaching a
        // fragment without views.
        AccountManager.getInstance().removeAccountListener(this);
    }

    /**
     * Review mode (reviewingFlag 1) hides the reward widgets and the progress overlay; it is
     * applied after initViews and after every successful question load.
     */
    private void applyHiddenMode() {
        if (RemoteConfig.reviewingFlag == 1) {
            hideRewardWidgets();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }
    }

    /**
     * Hides the red guide, barrage toggle, barrage and lottery entry; used by the end screen and
     * review mode.
     */
    public void hideRewardWidgets() {
        guideRedView.setVisibility(View.GONE);
        barrageToggle.setVisibility(View.GONE);
        barrageView.setVisibility(View.GONE);
        lotteryLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent messageEvent) {
        // Code 7 reloads the current question id with is_relive "0" if one is loaded. Code 8
        // refreshes the lucky-day list only while DialogHelper.currentDialog is showing, and it
        // must be non-null at that point. Code 9 refreshes unconditionally.
        switch (messageEvent.code) {
            case 7:
                if (question != null) {
                    loadQuestion("0", question.getQuestion_id());
                }
                break;
            case 8:
                if (!DialogHelper.currentDialog.isShowing()) {
                    return;
                }
                loadLuckyDayInfo();
                break;
            case 9:
                loadLuckyDayInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Errors go to TongdunCallBack's own handler. On success the response is first passed to the
     * base onSuccess, then parsed into a LuckListEntry for the list dialog; parse failures are
     * only logged.
     */
    private void loadLuckyDayInfo() {
        RetrofitHttpManager.post("https://api.quiz.example/reward/lucky_day_info")
                .execute(new TongdunCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    public void handleResponse(String response) {
                        super.onSuccess(response);
                        Logger2.debug("getLuckData", response);
                        try {
                            LuckListEntry data = new Gson().fromJson(response, LuckListEntry.class);
                            DialogHelper.showLuckListDialog(getContext(), data);
                        } catch (Exception e) {
                            Logger2.debug("getLuckData", e.getMessage());
                        }
                    }
                });
    }

    /**
     * 结果弹窗回调
     */
    static class DialogCallback implements DialogHelper.ResultListener {
        /**
         * Each method checks get() for null, then calls get() again for every statement instead of
         * holding the fragment in a local.
         */
        WeakReference<AnswerFragment> fragmentRef;

        public DialogCallback(AnswerFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * Reloads the question, turns coin updates back on after submitAnswer turned them off,
         * plays the coin sound, and starts coinAnimation, whose end listener fills the list from
         * question.
         */
        @Override
        public void onContinue() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                Logger2.debug("AnswerFragment", "onRewardDouble");
                fragmentRef.get().loadQuestion("0", "0");
                //后续金币增加会触发动画
                fragmentRef.get().titleView.setCanUpdateCoin(true);
                MusicPlayer.getPlayerInstance().playRawPrimary(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
                fragmentRef.get().coinAnimation.setVisibility(View.VISIBLE);
                fragmentRef.get().coinAnimation.playAnimation();
            }
        }

        /**
         * Reloads and sets jumpToNext so the novice dialog follows the next successful load. The
         * clear runs before the asynchronous response, which lets showQuestionContent fill the
         * list directly.
         */
        @Override
        public void onForceVideo() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                Logger2.debug("AnswerFragment", "onJump");
                fragmentRef.get().loadQuestion("0", "0");
                fragmentRef.get().jumpToNext = true;
                fragmentRef.get().titleView.setCanUpdateCoin(true);
                fragmentRef.get().resetTitle();
                fragmentRef.get().answerList.clear();
            }
        }
    }
}
