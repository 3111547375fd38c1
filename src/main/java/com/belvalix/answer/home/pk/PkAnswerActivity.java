/*
 * Runs one timed answer match against an opponent whose moves come from the server. Each question
 * is fetched, shown with audio and a countdown of up to ten seconds, answered and submitted, and
 * then the next one is fetched. loadQuestion parses the reply into pkQuestionData, builds the
 * option rows and calls refreshUI. refreshUI's intro animation starts the countdown handler, which
 * ticks once a second, plays the opponent's scripted answer at its recorded tick and calls
 * setAnswerResult. That method fills answerData, and 800 ms later submitAnswer posts it and either
 * fetches the next question or, on is_end, shows a win or lose dialog that closes the screen.
 * countDownTick, selectedIndex, answerTime and scoreTick carry per-question state between the
 * click listener, the handler and these methods, while userScore and rebotScore grow over the
 * whole match.
 */
package com.belvalix.answer.home.pk;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.belvalix.answer.customview.VerticalProgress;
import com.belvalix.answer.home.pk.adapter.SelectionsAdapter;
import com.belvalix.answer.home.pk.entity.AnswerData;
import com.belvalix.answer.home.pk.entity.PkQuestionData;
import com.belvalix.answer.home.pk.entity.RewardData;
import com.belvalix.answer.home.pk.entity.SelectionsData;

import app.util.DensityUtils;
import app.util.DialogHelper;
import app.util.ImageLoaderUtil;
import app.util.Logger2;
import app.util.MusicPlayer;
import app.util.NetworkUtils2;
import app.util.SpanBuilder;
import app.util.SpanBuilder.TextStyle;
import app.util.StringUtils;
import app.util.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * In this class finish() is called only from the result dialogs' dismiss listeners, and onKeyDown
 * consumes Back.
 */
public class PkAnswerActivity extends AppBoxBaseActivity {

    private static final String TAG = "PkAnswerActivityTAG";
    private View pkContentView;
    private RelativeLayout contentBg;
    private RelativeLayout leftAvatarBg;
    private RelativeLayout rightXView;
    private RelativeLayout recordImgView;
    private ImageView rightNumImage;
    private ImageView recordImage;
    private ImageView countDownNumImage;

    private View rewardTitleView;
    private TextView rewardTitleText;
    private TextView questionNameText;
    private TextView progressNumText;
    private LinearLayout netEmptyLayout;
    private RecyclerView selectionsList;

    /**
     * Shared main player from MusicPlayer. It is paused when a result is set or the screen pauses,
     * and released once the match has ended.
     */
    private MusicPlayer audioPlayer;


    private ScaleAnimation textScaleAnim;
    private ScaleAnimation textScaleAnim2;
    private VerticalProgress leftBarProgress;
    private VerticalProgress rightBarProgress;
    private ImageView pkTitleImage;
    private LinearLayout leftNumsLayout;
    private LinearLayout rightNumsLayout;
    /**
     * Shared layout params for every digit after the first. The -10 px left margin pulls each
     * following digit slightly over the one before it.
     */
    private LinearLayout.LayoutParams numLayoutParams;

    private LottieAnimationView rightAvatarAnswer;
    private LottieAnimationView leftAvatarAnswer;
    private ImageView rightAvatar;
    private ImageView leftAvatar;

    private SelectionsAdapter selectionsAdapter;
    /**
     * Rebuilt from the answer list on every question response and handed to selectionsAdapter.
     */
    private List<SelectionsData> selections = new ArrayList<>();

    /**
     * Indexed by digit value: entry 0 is the zero image, entry 9 the nine. setNums picks one image
     * per decimal digit from it.
     */
    private int[] blackNumDrawables = new int[]{R.drawable.zero_black, R.drawable.one_black, R.drawable.two_black,
            R.drawable.three_black, R.drawable.four_black, R.drawable.five_black, R.drawable.six_black,
            R.drawable.seven_black, R.drawable.eight_black, R.drawable.nine_black};
    /**
     * Indexed by elapsed tick, so entry i shows 10 - i. Tick 0 shows ten and tick 9 shows one,
     * which makes the badge read as seconds remaining.
     */
    private int[] yellowCountDownDrawables = new int[]{R.drawable.ten_yellow, R.drawable.nine_yellow,
            R.drawable.eight_yellow, R.drawable.seven_yellow, R.drawable.six_yellow, R.drawable.five_yellow,
            R.drawable.four_yellow, R.drawable.three_yellow, R.drawable.two_yellow, R.drawable.one_yellow};
    /**
     * Entry i shows i + 1. Indexed by continue_win, so a streak value of 2 shows the three image,
     * and values must stay within 0..9.
     */
    private int[] yellowNumDrawables = new int[]{R.drawable.one_yellow, R.drawable.two_yellow,
            R.drawable.three_yellow, R.drawable.four_yellow, R.drawable.five_yellow, R.drawable.six_yellow,
            R.drawable.seven_yellow, R.drawable.eight_yellow, R.drawable.nine_yellow, R.drawable.ten_yellow};

    /**
     * The handler also re-sends the literal 1 for its follow-up ticks, so this value and that
     * literal must stay equal.
     */
    private int countDownMessageWhat = 1;
    /**
     * Tick at which the opponent's scripted answer lands. refreshUI sets it from match_action
     * cost_time, so the initial 5 only matters before the first question.
     */
    private int scoreTick = 5;
    /**
     * Elapsed seconds of the current question, from 0 to 10. 10 means time is up, and the click
     * listener then ignores taps.
     */
    private int countDownTick = 0;
    /**
     * Tick at which the user answered. It is 10 while unanswered and is sent to the server as
     * cost_time.
     */
    private int answerTime = 10;
    /**
     * Maximum of both score bars, taken from total_score on the first question.
     */
    private int totalScore = 0;
    /**
     * userScore and rebotScore add up over all questions and are not reset between them.
     */
    private int userScore = 0;
    private int rebotScore = 0;

    private PkQuestionData pkQuestionData;
    /**
     * -1 means no option has been chosen in the current question. refreshUI resets it for each new
     * question.
     */
    private int selectedIndex = -1;
    /**
     * True between onPause and onResume. It stops submitAnswer from fetching the next question
     * while the screen is in the background.
     */
    private boolean isPaused = false;
    /**
     * Reused request payload. setAnswerResult or onPause fills it, and submitAnswer reads it.
     */
    private AnswerData answerData = new AnswerData();
    /**
     * Time of the last successful question response. While it is still 0, onResume skips its
     * reload, so the first resume does not repeat onCreate's fetch.
     */
    private long lastRequestTime = 0;
    private String questionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Match id from the launching intent. The same id goes with every fetch and submission of
        // this match.
        questionId = getIntent().getStringExtra("question_id");

        audioPlayer = MusicPlayer.getMainInstance();

        setContentView(R.layout.activity_pk_answer);

        netEmptyLayout = (LinearLayout) findViewById(R.id.layout_net_empty);
        pkContentView = findViewById(R.id.pk_content);
        rewardTitleView = findViewById(R.id.reward_title);
        pkTitleImage = (ImageView) findViewById(R.id.pk_title);
        leftAvatar = (ImageView) findViewById(R.id.left_avatar);
        rightAvatar = (ImageView) findViewById(R.id.right_avatar);
        rewardTitleText = (TextView) findViewById(R.id.reward_title_tv);
        recordImage = (ImageView) findViewById(R.id.record_img);
        recordImgView = (RelativeLayout) findViewById(R.id.record_img_view);
        leftAvatarBg = (RelativeLayout) findViewById(R.id.left_avatar_bg);

        rightAvatarAnswer = (LottieAnimationView) findViewById(R.id.right_avatar_answer);
        leftAvatarAnswer = (LottieAnimationView) findViewById(R.id.left_avatar_answer);
        rightXView = (RelativeLayout) findViewById(R.id.right_x_view);
        rightNumImage = (ImageView) findViewById(R.id.right_num);
        questionNameText = (TextView) findViewById(R.id.question_name);
        // textScaleAnim is started again for each question in refreshUI. textScaleAnim2 follows it
        // once the title is shown.
        textScaleAnim = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.text_scale_anim);
        questionNameText.startAnimation(textScaleAnim);
        textScaleAnim2 = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.text_scale_anim2);
        countDownNumImage = (ImageView) findViewById(R.id.count_down_num);
        progressNumText = (TextView) findViewById(R.id.progress_num);
        contentBg = (RelativeLayout) findViewById(R.id.content_bg);
        // Content slides in from the bottom with children in reverse order. setDelay(1) offsets
        // each child by one full child-animation duration.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.content_animation_from_bottom);
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        controller.setDelay(1);
        contentBg.setLayoutAnimation(controller);
        controller.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the intro ends, the record starts spinning around its centre: one linear
                // turn every 4000 ms, repeating forever, with the end state kept.
                contentBg.clearAnimation();
                Animation animation1 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation1.setFillAfter(true);
                animation1.setDuration(4000);
                animation1.setRepeatCount(-1);
                animation1.setInterpolator(new LinearInterpolator());
                recordImage.startAnimation(animation1);
            }
        });

        selectionsList = (RecyclerView) findViewById(R.id.selections);
        leftBarProgress = (VerticalProgress) findViewById(R.id.left_bar_cg);
        leftNumsLayout = (LinearLayout) findViewById(R.id.left_nums);
        rightNumsLayout = (LinearLayout) findViewById(R.id.right_nums);
        rightBarProgress = (VerticalProgress) findViewById(R.id.right_bar_cg);

        numLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        numLayoutParams.leftMargin = -10;
        selectionsAdapter = new SelectionsAdapter(PkAnswerActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        selectionsList.setLayoutManager(layoutManager);
        selectionsList.setAdapter(selectionsAdapter);

        // Only the first question is fetched here. Every later question comes from submitAnswer's
        // response or from a reload in onResume.
        loadQuestion(questionId);

        selectionsAdapter.setOnAnswerClickListener(new SelectionsAdapter.OnAnswerClickListener() {
            @Override
            public void onAnswerSelected(int index) {
                // Tick 10 means time is up and setAnswerResult has already run for this question,
                // so a late tap changes nothing.
                if (countDownTick == 10) {
                    return;
                }
                // The elapsed tick becomes the user's cost time. For example, a tap at tick 3
                // sends cost_time 3.
                answerTime = countDownTick;
                selectedIndex = index;

                // A tap is scored as a hit when its index equals the adapter's
                // getSelectedPosition(). Anything else plays the miss animation and adds no
                // points.
                if (index == selectionsAdapter.getSelectedPosition()) {
                    leftAvatarAnswer.setImageAssetsFolder("images_rebot_success");//地址
                    leftAvatarAnswer.setAnimation("data_rebot_success.json");//json文件名
                    leftAvatarAnswer.playAnimation();

                    // A positive continue_win shows a streak badge that slides in and hides again
                    // after 1000 ms.
                    if (pkQuestionData.getContinue_win() > 0) {
                        rightXView.setVisibility(View.VISIBLE);
                        Animation leftAnimation = AnimationUtils.loadAnimation(PkAnswerActivity.this,
                                R.anim.left_anim);
                        rightXView.startAnimation(leftAnimation);
                        // The image is one above continue_win, for example continue_win 4 shows
                        // five. Values above 9 would fall outside the ten-entry array.
                        rightNumImage.setBackgroundResource(yellowNumDrawables[pkQuestionData.getContinue_win()]);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                rightXView.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }

                    // Points are seconds left times second_score, multiplied by last_doubled on
                    // the last question (index + 1 == question_count). For example, a hit at tick
                    // 3 with second_score 5 earns 7 * 5 = 35, or 70 when last_doubled is 2.
                    if (pkQuestionData.getQuestion_info().getIndex() + 1 == pkQuestionData.getQuestion_count()) {
                        userScore += (10 - countDownTick) * pkQuestionData.getSecond_score()
                                * pkQuestionData.getLast_doubled();
                    } else {
                        userScore += (10 - countDownTick) * pkQuestionData.getSecond_score();
                    }
                    setLeftProgress(userScore);
                } else {
                    leftAvatarAnswer.setImageAssetsFolder("images_rebot_error");//地址
                    leftAvatarAnswer.setAnimation("data_rebot_error.json");//json文件名
                    leftAvatarAnswer.playAnimation();
                }

                // If the user answered at or after the opponent's tick, the opponent has already
                // played. Its choice is revealed and the result is set at once.
                if (answerTime >= scoreTick) {
                    selectionsAdapter.markUserChoice(selectedIndex);
                    selectionsAdapter.revealRobotAnswers();
                    setAnswerResult();
                }

                // If the user answered before the opponent's tick, only the user's mark is shown.
                // The countdown handler reveals the opponent and sets the result when the tick
                // reaches scoreTick.
                if (answerTime < scoreTick) {
                    selectionsAdapter.markUserChoice(selectedIndex);
                }
            }
        });
    }

    /**
     * Ends the current question: stops audio and the countdown, then records the chosen answer id,
     * cost time and question index in answerData. The submission runs 800 ms later.
     */
    public void setAnswerResult() {
        pauseAudio();
        // Removing pending ticks keeps the handler from calling this method a second time when the
        // tick reaches 10.
        countDownHandler.removeMessages(countDownMessageWhat);
        if (selectedIndex == -1) {
            // With no choice, an empty answer id is sent, and cost_time stays at the 10 that
            // refreshUI set.
            answerData.setAnswer_id("");
        } else {
            answerData.setAnswer_id(pkQuestionData.getQuestion_info()
                    .getAnswer_list().get(selectedIndex).getAnswer_id());
        }
        answerData.setCost_time(answerTime);
        answerData.setIndex(pkQuestionData.getQuestion_info().getIndex());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                submitAnswer();
            }
        }, 800);
    }

    /**
     * Draws the user's running score as digit images and fills the left bar, whose maximum is
     * totalScore.
     */
    private void setLeftProgress(int score) {
        setNums(score, leftNumsLayout);
        leftBarProgress.setProgress(score);
    }

    /**
     * recordScore is the opponent's running total, and score is the points from this turn. -1 only
     * redraws the number and bar, 0 plays the miss animation, and any other value plays the hit
     * animation.
     */
    private void setRightProgress(int recordScore, int score) {
        setNums(recordScore, rightNumsLayout);

        Logger2.log(TAG, ">>setRightProgress score " + score);

        rightBarProgress.setProgress(recordScore);
        if (score == -1) {
            return;
        }
        if (score == 0) {
            rightAvatarAnswer.setImageAssetsFolder("images_rebot_error");//地址
            rightAvatarAnswer.setAnimation("data_rebot_error.json");//json文件名
            rightAvatarAnswer.playAnimation();
        } else {
            rightAvatarAnswer.setImageAssetsFolder("images_rebot_success");//地址
            rightAvatarAnswer.setAnimation("data_rebot_success.json");//json文件名
            rightAvatarAnswer.playAnimation();
        }
    }

    /**
     * Starts a new question on screen. It expects pkQuestionData and countDownTick to be set
     * already, as loadQuestion's response handler does just before calling it.
     */
    public void refreshUI() {
        answerTime = 10;
        scoreTick = 0;
        selectedIndex = -1;

        countDownNumImage.setBackgroundResource(0);
        // Shows the one-based question number over a fixed denominator of 8.
        progressNumText.setText((pkQuestionData.getQuestion_info().getIndex() + 1) + "/"
                + 8);
        // The opponent answers at the tick given by its recorded cost_time.
        scoreTick = pkQuestionData.getQuestion_info().getMatch_action().getCost_time();

        questionNameText.startAnimation(textScaleAnim);
        // The listener is replaced on every call. The question number shows during the scale-in,
        // and the title replaces it when the second animation starts. On the last question a toast
        // announces the doubled score.
        textScaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (pkQuestionData.getQuestion_info().getIndex() + 1 == pkQuestionData.getQuestion_count()) {
                    Toast.makeText(PkAnswerActivity.this, "最后一首歌曲，分值2倍", Toast.LENGTH_LONG)
                            .show();
                }
                questionNameText.setText("第" + (pkQuestionData.getQuestion_info().getIndex() + 1) + "首");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                questionNameText.clearAnimation();
                questionNameText.startAnimation(textScaleAnim2);
                questionNameText.setText(pkQuestionData.getQuestion_info().getTitle());
            }
        });

        // The record slides in while not spinning. The countdown only starts when this animation
        // ends, so the intro time is not charged to the user.
        recordImage.clearAnimation();
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.right_anim);
        recordImgView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                recordImage.clearAnimation();
                Animation animation1 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                animation1.setFillAfter(true);
                animation1.setDuration(4000);
                animation1.setRepeatCount(-1);
                animation1.setInterpolator(new LinearInterpolator());
                recordImage.startAnimation(animation1);

                setCountDown();
                // Options, hidden while the question loaded, appear now and slide in from the
                // right in reverse order.
                selectionsList.setVisibility(View.VISIBLE);
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                        PkAnswerActivity.this, R.anim.layout_animation_from_right);
                controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
                selectionsList.setLayoutAnimation(controller);
            }
        });
    }

    /**
     * Draws a score as one image per decimal digit, for example 257 becomes 2 (257 / 100), 5 ((257
     * / 10) % 10) and 7 (257 % 10). The value must be within 0..999 to index blackNumDrawables.
     */
    public void setNums(int record, LinearLayout numsLayout) {
        Logger2.log(TAG, ">>setNums num " + record);
        // Old digits are cleared first, so repeated calls replace the number instead of appending
        // to it.
        numsLayout.removeAllViews();

        if (record < 10) {
            ImageView img1 = new ImageView(PkAnswerActivity.this);
            img1.setBackgroundResource(blackNumDrawables[record]);
            numsLayout.addView(img1);
        } else if (record < 100) {
            ImageView img1 = new ImageView(PkAnswerActivity.this);
            img1.setBackgroundResource(blackNumDrawables[(record / 10)]);

            ImageView img2 = new ImageView(PkAnswerActivity.this);
            img2.setBackgroundResource(blackNumDrawables[record % 10]);

            numsLayout.addView(img1);
            numsLayout.addView(img2, numLayoutParams);
        } else {
            ImageView img1 = new ImageView(PkAnswerActivity.this);
            img1.setBackgroundResource(blackNumDrawables[(record / 100)]);

            ImageView img2 = new ImageView(PkAnswerActivity.this);
            img2.setBackgroundResource(blackNumDrawables[(record / 10) % 10]);

            ImageView img3 = new ImageView(PkAnswerActivity.this);
            img3.setBackgroundResource(blackNumDrawables[record % 10]);

            numsLayout.addView(img1);
            numsLayout.addView(img2, numLayoutParams);
            numsLayout.addView(img3, numLayoutParams);
        }
    }

    /**
     * Starts the tick chain for the current question. Pending ticks are cleared first so two
     * chains never run at once, and the current tick is sent straight away.
     */
    public void setCountDown() {
        countDownHandler.removeMessages(countDownMessageWhat);
        countDownNumImage.setBackgroundResource(yellowCountDownDrawables[countDownTick]);
        Message countDownMessage = countDownHandler.obtainMessage();
        countDownMessage.what = countDownMessageWhat;
        countDownMessage.obj = countDownTick;
        countDownHandler.sendMessage(countDownMessage);
    }

    /**
     * Created in a field initializer on the activity's thread, so ticks run on the main looper
     * alongside the click listener. Each message carries the tick it stands for.
     */
    Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == countDownMessageWhat) {
                // The tick comes from the message, so the chain alone advances countDownTick.
                countDownTick = (int) msg.obj;

                if (countDownNumImage != null) {
                    // Below 10, the next tick is queued 1000 ms ahead before this one is handled.
                    // At 10, time is up and the result is set with whatever has been chosen.
                    if (countDownTick < 10) {
                        Message countDownMessage = Message.obtain();
                        countDownMessage.what = 1;
                        countDownMessage.obj = countDownTick + 1;
                        sendMessageDelayed(countDownMessage, 1000L);

                        countDownNumImage.setBackgroundResource(yellowCountDownDrawables[countDownTick]);
                        // The opponent plays at scoreTick while the user has not answered: its
                        // score is added, but nothing is submitted. The question then waits for
                        // the user's tap or the timeout. This only happens when scoreTick is below
                        // 10.
                        if (selectedIndex == -1 && countDownTick == scoreTick) {
                            rebotScore += pkQuestionData.getQuestion_info().getMatch_action().getScore();
                            setRightProgress(rebotScore, pkQuestionData.getQuestion_info().getMatch_action().getScore());
                        }
                        // The user had answered before the opponent, so when the opponent plays at
                        // scoreTick its choice is revealed and the result is submitted in the same
                        // tick.
                        if (selectedIndex != -1 && answerTime < scoreTick && countDownTick == scoreTick) {
                            rebotScore += pkQuestionData.getQuestion_info().getMatch_action().getScore();
                            setRightProgress(rebotScore, pkQuestionData.getQuestion_info().getMatch_action().getScore());

                            selectionsAdapter.revealRobotAnswers();
                            setAnswerResult();
                        }
                    } else {
                        setAnswerResult();
                        countDownNumImage.setBackgroundResource(0);
                    }
                }
            }
        }
    };


    /**
     * Without a network, the error layout is shown and no request is sent.
     */
    private void loadQuestion(String questionId) {
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            showNetEmpty(true);
            return;
        }
        PostRequest questionRequest = RetrofitHttpManager.post("http://api.example/pk/get_question");
        questionRequest.params("question_id", questionId);
        questionRequest.execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {
                Logger2.logError(e);
                Logger2.log(TAG, "onError question=e " + e);
                showNetEmpty(true);
            }

            @Override
            public void onSuccess(Object o) {
                handleQuestionResponse((String) o);
            }

            private void handleQuestionResponse(final String o) {
                // Recorded for any successful reply, even one whose code is not 1. From then on
                // onResume reloads.
                lastRequestTime = System.currentTimeMillis();
                Logger2.log(TAG, "question=" + o);
                try {
                    JSONObject dataJson = new JSONObject(o);
                    int code = dataJson.optInt("code");

                    // A code other than 1 leaves the screen as it is.
                    if (code == 1) {
                        showNetEmpty(false);

                        int isEnd = dataJson.optJSONObject("data").optInt("is_end", 0);
                        // is_end 1 on a fetch means the match is already over, so the result
                        // dialog is shown instead of a question.
                        if (isEnd == 1) {
                            RewardData rewardData = GsonUtils.getGson().fromJson(dataJson.optString("data"), RewardData.class);
                            if (rewardData.getWin() == 1) {
                                releasePlayer();
                                // pkQuestionData is read for the opponent's name and head; if the
                                // very first load already returns is_end, it is still null and
                                // null is passed instead.
                                DialogHelper.showPkSuccessDialog(PkAnswerActivity.this, rewardData,
                                        pkQuestionData != null ? pkQuestionData.getMatch_name() : null,
                                        pkQuestionData != null ? pkQuestionData.getMatch_head() : null)
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                finish();
                                            }
                                        });
                            } else {
                                DialogHelper.showPkFailDialog(PkAnswerActivity.this, rewardData,
                                        pkQuestionData != null ? pkQuestionData.getMatch_name() : null,
                                        pkQuestionData != null ? pkQuestionData.getMatch_head() : null)
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                finish();
                                            }
                                        });
                            }
                            // Returning here skips the question setup below.
                            return;
                        }

                        // Replaces the previous question's data. The click listener, the handler
                        // and refreshUI all read this object.
                        pkQuestionData = GsonUtils.getGson().fromJson(dataJson.optString("data"), PkQuestionData.class);
                        // Index 0 is the first question. The header, reward line, bar maxima,
                        // zeroed scores and avatars are set only then.
                        if (pkQuestionData.getQuestion_info().getIndex() == 0) {
                            ImageLoaderUtil.loadImageCached(pkTitleImage, pkQuestionData.getPk_title());

                            // The reward amount with its unit is placed into
                            // R.string.reward_title. The same substring is then styled at 24 dp in
                            // an orange colour, and the plain text is used if building the span
                            // throws.
                            String title = String.format(getResources().getString(R.string.reward_title),
                                    (pkQuestionData.getReward() + "元"));
                            try {
                                ArrayList<TextStyle> styles = new ArrayList<>();
                                styles.add(new TextStyle((pkQuestionData.getReward() + "元"), DensityUtils.dipToPx(PkAnswerActivity.this, 24.0f), Color.parseColor("#FA6400"), true));
                                rewardTitleText.setText(SpanBuilder.buildSpannable(PkAnswerActivity.this, title, styles));
                            } catch (Exception e) {
                                rewardTitleText.setText(title);
                            }

                            Logger2.log(TAG, " countNum pkData.getLast_doubled() * pkData.getSecond_score() "
                                    + (pkQuestionData.getLast_doubled() * pkQuestionData.getSecond_score()));

                            totalScore = pkQuestionData.getTotal_score();
                            leftBarProgress.setMax(totalScore);
                            rightBarProgress.setMax(totalScore);

                            // Draws the opponent's zero score without playing an avatar animation.
                            setLeftProgress(0);
                            setRightProgress(0, -1);

                            ImageLoaderUtil.loadImageWithPlaceholder(rightAvatar, pkQuestionData.getMatch_head(), R.drawable.avatar_default);
                            ImageLoaderUtil.loadImageWithPlaceholder(leftAvatar, AccountManager.getInstance().getAvatarImage(), R.drawable.avatar_default);
                        }

                        // Each row gets both avatars and starts clickable with all marks cleared.
                        selections.clear();
                        for (int i = 0; i < pkQuestionData.getQuestion_info().getAnswer_list().size(); i++) {
                            SelectionsData data = new SelectionsData();
                            data.setAnswer_name(pkQuestionData.getQuestion_info().getAnswer_list().get(i).getAnswer_name());
                            data.setAnswer_id(pkQuestionData.getQuestion_info().getAnswer_list().get(i).getAnswer_id());
                            data.setColor(pkQuestionData.getQuestion_info().getAnswer_list().get(i).getColor());
                            data.setShowClickStatus(false);
                            data.setClickable(true);
                            data.setShowRebotClickStatus(false);
                            data.setShowUserClickStatus(false);

                            data.setUserIcon(AccountManager.getInstance().getAvatarImage());
                            data.setRebotIcon(pkQuestionData.getMatch_head());

                            data.setShowUserClickStatus(false);

                            // The opponent's right-or-wrong flag comes from match_action's colour
                            // being "green". It is the same for every row.
                            if (StringUtils.isNotBlank(pkQuestionData.getQuestion_info().getMatch_action().getColor())
                                    && pkQuestionData.getQuestion_info().getMatch_action().getColor().equals("green")) {
                                data.setRebotRight(true);
                            } else {
                                data.setRebotRight(false);
                            }

                            // rebotPosition is set on the row whose id equals his_selected_id, and
                            // rightPosition on the row coloured "green". If no row matches, that
                            // field is not set. A null his_selected_id throws and ends in the
                            // catch below.
                            if (pkQuestionData.getQuestion_info().getMatch_action().getHis_selected_id()
                                    .equals(pkQuestionData.getQuestion_info().getAnswer_list().get(i).getAnswer_id())) {
                                data.setRebotPosition(i);
                            }

                            if (StringUtils.isNotBlank(pkQuestionData.getQuestion_info().getAnswer_list().get(i).getColor())
                                    && pkQuestionData.getQuestion_info().getAnswer_list().get(i).getColor().equals("green")) {
                                data.setRightPosition(i);
                            }

                            selections.add(data);
                        }

                        // Audio starts as soon as the question arrives, while the options stay
                        // hidden until refreshUI's intro ends.
                        audioPlayer.playUrl(pkQuestionData.getQuestion_info().getPlay_url());
                        selectionsAdapter.reset();
                        selectionsList.setVisibility(View.GONE);
                        selectionsAdapter.setAnswers(selections);
                        // The first tick is 10 - total_time, so total_time 8 gives tick 2 and the
                        // badge first shows eight. It must be set before refreshUI, because
                        // setCountDown reads it.
                        countDownTick = 10 - pkQuestionData.getTotal_time();

                        refreshUI();
                    }
                } catch (Exception e) {
                    // Any parse failure, or a missing field that throws, shows the error layout.
                    Logger2.logError(TAG, e);
                    showNetEmpty(true);
                }
            }
        });
    }

    /**
     * Posts answerData's answer id, question index and cost time as strings, together with the
     * match id.
     */
    private void submitAnswer() {
        Logger2.log(TAG, "questionId " + questionId);
        Logger2.log(TAG, "answerData.getAnswer_id() " + answerData.getAnswer_id());
        Logger2.log(TAG, "answerData.getIndex() " + answerData.getIndex());
        Logger2.log(TAG, "answerData.getCost_time() " + answerData.getCost_time());

        PostRequest postRequest = RetrofitHttpManager.post("http://api.example/pk/submit_answer");
        postRequest.params("question_id", questionId);
        postRequest.params("answer_id", answerData.getAnswer_id() + "");
        postRequest.params("index", answerData.getIndex() + "");
        postRequest.params("cost_time", answerData.getCost_time() + "");
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {
                Logger2.logError(e);
                Logger2.log(TAG, "onError match=e " + e);
                showNetEmpty(true);
            }

            @Override
            public void onSuccess(Object o) {
                handleSubmitResponse((String) o);
            }

            private void handleSubmitResponse(final String o) {
                Logger2.log(TAG, "GET_PK_END=" + o);
                try {
                    JSONObject dataJson = new JSONObject(o);
                    int code = dataJson.optInt("code");

                    if (code == 1) {
                        showNetEmpty(false);
                        int isEnd = dataJson.optJSONObject("data").optInt("is_end", 0);
                        // When the match goes on, the next question is fetched unless the screen
                        // is paused. onResume then fetches it instead.
                        if (isEnd == 0) {

                            if (!isPaused) {
                                loadQuestion(questionId);
                            }
                        } else {
                            // On the final result the player is released. Dismissing either dialog
                            // closes the screen.
                            releasePlayer();
                            RewardData rewardData = GsonUtils.getGson().fromJson(dataJson.optString("data"), RewardData.class);
                            if (rewardData.getWin() == 1) {
                                DialogHelper.showPkSuccessDialog(PkAnswerActivity.this, rewardData,
                                        pkQuestionData.getMatch_name(), pkQuestionData.getMatch_head())
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                finish();
                                            }
                                        });
                            } else {
                                DialogHelper.showPkFailDialog(PkAnswerActivity.this, rewardData,
                                        pkQuestionData.getMatch_name(), pkQuestionData.getMatch_head())
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                finish();
                                            }
                                        });
                            }
                        }
                    } else {
                        // A code other than 1 fetches the current question state again.
                        loadQuestion(questionId);
                    }
                } catch (Exception e) {
                    Logger2.logError(TAG, e);
                    showNetEmpty(true);
                }
            }
        });
    }

    /**
     * Switches between the match content and the error layout. Content is made invisible rather
     * than gone, so the layout keeps its size.
     */
    private void showNetEmpty(boolean isShow) {
        if (isShow) {
            pkContentView.setVisibility(View.INVISIBLE);
            rewardTitleView.setVisibility(View.INVISIBLE);
            netEmptyLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            pkContentView.setVisibility(View.VISIBLE);
            rewardTitleView.setVisibility(View.VISIBLE);
            netEmptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        Logger2.log(TAG, "onKeyDown keyCode= " + keyCode);
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            // 监控到按下的是HOME键后再做你的操作
            Toast.makeText(getApplicationContext(), "HOME 键已被禁用...", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log(TAG, ">>>>>>>>>>>>>>> onResume= ");
        isPaused = false;
        if (lastRequestTime > 0) {
            loadQuestion(questionId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger2.log(TAG, ">>>>>>>>>>>>>>> onStart= ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger2.log(TAG, ">>>>>>>>>>>>>>> onPause= ");
        pauseAudio();

        if (pkQuestionData == null) {
            return;
        }
        isPaused = true;
        countDownHandler.removeMessages(countDownMessageWhat);
        if (selectedIndex == -1) {
            answerData.setAnswer_id("");
        } else {
            answerData.setAnswer_id(pkQuestionData.getQuestion_info()
                    .getAnswer_list().get(selectedIndex).getAnswer_id());
        }
        answerData.setCost_time(answerTime);
        answerData.setIndex(pkQuestionData.getQuestion_info().getIndex());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.log(TAG, ">>>>>>>>>>>>>>> onStop= ");
    }

    /**
     * pausePrimary is used between questions and on pause, and the player is kept for the next
     * question.
     */
    private void pauseAudio() {
        if (audioPlayer != null) {
            audioPlayer.pausePrimary();
        }
    }

    /**
     * Called only when the match has ended, before a result dialog is shown.
     */
    private void releasePlayer() {
        if (audioPlayer != null) {
            audioPlayer.release();
        }
    }

    @Override
    public String getPageId() {
        return "p_pk_answer";
    }
}
