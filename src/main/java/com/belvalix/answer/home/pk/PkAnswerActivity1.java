/*
 * Runs a timed song-guessing match between the user and an opponent whose moves come from the
 * server. It fetches the question set, plays each question's audio, counts ten one-second ticks,
 * scores the user's taps, and finally posts every recorded answer and shows a win or lose dialog.
 * Control goes requestQuestion → handleQuestionResponse → setCountDown, then each question ends in
 * setAnswerResult, which calls refreshUI for the next question or endMatch after the last. The
 * countdown Handler, the tap listener and the lifecycle callbacks all read and change the same
 * fields: currentTime, clickTime, clickNum, questionNum and the two scores. onPause and onResume
 * use wall-clock timestamps to continue, restart or end the match after the screen was left.
 */
package com.belvalix.answer.home.pk;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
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
import com.belvalix.answer.home.pk.entity.PkData;
import com.belvalix.answer.home.pk.entity.RewardData;
import com.belvalix.answer.home.pk.entity.SelectionsData;

import app.util.AccountManager;
import app.util.DialogHelper;
import app.util.DensityUtils;
import app.util.SpanBuilder;
import app.util.MusicPlayer;
import app.util.ImageLoaderUtil;
import app.util.Logger2;
import app.util.NetworkUtils2;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The opponent's behaviour for each question comes entirely from that question's match_action: its
 * cost_time is the tick on which it answers, and its score is added to the opponent total on that
 * tick.
 */
public class PkAnswerActivity1 extends AppBoxBaseActivity {

    private RelativeLayout contentBg;
    /**
     * Null until a successful question response; the tick handler, the tap listener and refreshUI
     * all read it, so they only work once the response has been parsed.
     */
    private PkData pkData;
    private ImageView pkTitleImage;
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private TextView rewardTitleText;
    private RecyclerView selectionsList;
    private SelectionsAdapter selectionsAdapter;
    /**
     * Scratch list replaced for every question while parsing; after parsing, each of these lists
     * lives on inside allSelections.
     */
    private List<SelectionsData> currentSelections = new ArrayList<>();
    /**
     * One list of answer rows per question, indexed by questionNum; its size is the question count
     * that decides when the match ends, and it is only filled by a successful question response.
     */
    private List<List<SelectionsData>> allSelections = new ArrayList<>();
    private ImageView recordImage;
    private RelativeLayout recordImageView;

    /**
     * netEmptyLayout is the error view shown by showLoadState(true); leftNums and rightNums hold
     * the digit images of the two scores.
     */
    private LinearLayout leftNums, rightNums, netEmptyLayout;
    /**
     * Shared layout params with a -5 left margin, applied to every digit image after the first, so
     * multi-digit scores are drawn slightly overlapped.
     */
    private LinearLayout.LayoutParams numParams;
    private TextView questionName;
    private ScaleAnimation scaleAnimation;
    private ImageView countDownImage;
    private TextView progressText;

    /**
     * Digit drawables indexed by value: yellowNums[d] draws the digit d for d from 0 to 9, and
     * setNums uses them to show the scores.
     */
    private int[] yellowNums = new int[]{R.drawable.zero_black, R.drawable.one_black, R.drawable.two_black, R.drawable.three_black, R.drawable.four_black,
            R.drawable.five_black, R.drawable.six_black, R.drawable.seven_black, R.drawable.eight_black, R.drawable.nine_black};


    /**
     * Countdown drawables in descending order, so blackNums[t] shows the seconds left after t
     * ticks: index 0 is ten_yellow and index 9 is one_yellow. The tick handler only indexes it
     * while t is below 10.
     */
    private int[] blackNums = new int[]{R.drawable.ten_yellow, R.drawable.nine_yellow, R.drawable.eight_yellow, R.drawable.seven_yellow, R.drawable.six_yellow,
            R.drawable.five_yellow, R.drawable.four_yellow, R.drawable.three_yellow, R.drawable.two_yellow, R.drawable.one_yellow};
    /**
     * Score bars whose maximum is set to countNum once the questions arrive, so a bar is full only
     * when every question was answered correctly on tick 0.
     */
    private VerticalProgress leftBar, rightBar;
    private View pkContentView;
    private View rewardTitleView;


    /**
     * The Message.what code of countdown ticks, used both to post ticks and to cancel the pending
     * one with removeMessages.
     */
    private int countDownMsg = 1;
    /**
     * refreshUI replaces this with the question's match_action cost_time, but the first question
     * starts through handleQuestionResponse, which never sets it, so question 0 uses 5.
     */
    private int netAnswerTime = 5;//网络答案时间
    private int currentTime = 0;
    /**
     * Tick at which the user tapped; it stays 10 when there was no tap, and that 10 is sent as
     * cost_time for the question.
     */
    private int clickTime = 10;//点击答案时间
    private int questionNum = 0;//题目序号
    private int countNum = 0;//总分
    private int userNum = 0;//用户分数
    private int rebotNum = 0;//机器人分数
    /**
     * Index of the tapped row within the current question, or -1 while the user has not tapped;
     * setAnswerResult sends an empty answer_id for -1.
     */
    private int clickNum = -1;//点击答案
    /**
     * One entry per finished question, appended by setAnswerResult and serialised by endMatch as
     * action_data.
     */
    private List<AnswerData> answerDataList = new ArrayList<>();//记录答案
    private ScaleAnimation scaleTitleAnimation;
    private String question_id;
    /**
     * Set when the question response arrives; onResume does nothing while it is still 0.
     */
    private long startTime = 0;
    private long resumeTime2 = 0;
    private long pauseTime = 0;
    /**
     * Set when the submit response arrives; once it is non-zero, every onResume calls endMatch
     * again.
     */
    private long endTime = 0;
    /**
     * Milliseconds the rest of the match is estimated to take, computed as the questions after the
     * current one times 10000, plus 6400.
     */
    private long remainTime = 0;
    private MusicPlayer musicPlayer;
    /**
     * Tick value posted as the first countdown message; setCountDown always resets it to 0.
     */
    int countDownStart = 0;//倒计时起始值
    /**
     * Set by endMatch so that a tap on the error view resubmits the answers instead of reloading
     * the questions.
     */
    private boolean submitStarted = false;


    /**
     * Binds the views, prepares the animations and the answer list, starts loading the questions,
     * and installs the tap listener that scores the user.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        question_id = getIntent().getStringExtra("question_id");
        musicPlayer = MusicPlayer.getMainInstance();
        setContentView(R.layout.activity_pk_answer);
        netEmptyLayout = findViewById(R.id.layout_net_empty);
        pkContentView = findViewById(R.id.pk_content);
        rewardTitleView = findViewById(R.id.reward_title);
        pkTitleImage = findViewById(R.id.pk_title);
        leftAvatar = findViewById(R.id.left_avatar);
        rightAvatar = findViewById(R.id.right_avatar);
        rewardTitleText = findViewById(R.id.reward_title_tv);
        recordImage = findViewById(R.id.record_img);
        recordImageView = findViewById(R.id.record_img_view);
        questionName = findViewById(R.id.question_name);
        // The same title Animation object is reused for every question; its listener is set later,
        // first by handleQuestionResponse and then by each refreshUI call.
        scaleTitleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.text_scale_anim);
        questionName.startAnimation(scaleTitleAnimation);
        scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.text_scale_anim2);
        countDownImage = findViewById(R.id.count_down_num);
        progressText = findViewById(R.id.progress_num);
        contentBg = findViewById(R.id.content_bg);
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.content_animation_from_bottom);
        //设置控件显示的顺序
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        //设置控件显示间隔时间
        controller.setDelay(1);
        //为内容区域设置LayoutAnimationController属性
        contentBg.setLayoutAnimation(controller);
        // When the content entrance animation ends, the record image starts spinning one turn
        // every 4000 ms forever with a linear interpolator; refreshUI builds the same spin after
        // its slide-in.
        controller.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentBg.clearAnimation();
                Animation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(4000);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                LinearInterpolator lir = new LinearInterpolator();
                rotateAnimation.setInterpolator(lir);
                recordImage.startAnimation(rotateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        selectionsList = findViewById(R.id.selections);
        leftBar = findViewById(R.id.left_bar_cg);
        leftNums = findViewById(R.id.left_nums);
        rightNums = findViewById(R.id.right_nums);
        rightBar = findViewById(R.id.right_bar_cg);
        numParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        numParams.leftMargin = -5;
        selectionsAdapter = new SelectionsAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        selectionsList.setLayoutManager(manager);
        selectionsList.setAdapter(selectionsAdapter);
        requestQuestion();
        selectionsAdapter.setOnAnswerClickListener(new SelectionsAdapter.OnAnswerClickListener() {
            @Override
            public void onAnswerSelected(int position) {
                Logger2.debug("onAnswerItemClick", ">>position " + position+ " currentTime " + currentTime+ " getRightPosition "+selectionsAdapter.getSelectedPosition());
                // onResume sets currentTime to 10 before ending the match, so any tap after that
                // is ignored.
                if (currentTime == 10 ) {
                    return;
                }
                clickTime = currentTime;
                clickNum = position;
                // A correct tap earns the seconds left times second_score, doubled on the last
                // question: with second_score 2 and a tap on tick 3, the user gets (10 - 3) * 2 =
                // 14 points, or 28 on the last question.
                if (position == selectionsAdapter.getSelectedPosition()) {
                    if (questionNum == (allSelections.size()-1)){
                        userNum = userNum + ((10 - currentTime) * pkData.getSecond_score()*2);
                        Logger2.debug("onAnswerItemClick", questionNum + ">>userNum " + userNum + " clickTime " + clickTime );
                    }else {
                        userNum = userNum + ((10 - currentTime) * pkData.getSecond_score());
                        Logger2.debug("onAnswerItemClick", questionNum + ">>userNum " + userNum + " clickTime " + clickTime );
                    }
                    updateLeftScore(userNum);
                }
                // A tap on or after the opponent's tick closes the question at once, because the
                // opponent has already scored; the opponent's answers are then revealed next to
                // the user's choice.
                if (clickTime >= netAnswerTime ) {
                    Logger2.debug("setCountDown4",">>>>机器人已优先作答，用户点击评分并结束" );
                    selectionsAdapter.markUserChoice(clickNum);
                    selectionsAdapter.revealRobotAnswers();
                    Logger2.debug("setCountDown2","1>>>>>>>>end" );
                    setAnswerResult();
                }
                // A tap before the opponent's tick only marks the choice; the tick handler closes
                // the question when the opponent answers on tick netAnswerTime.
                if (clickTime < netAnswerTime){
                    Logger2.debug("setCountDown5",">>>>用户优先作答，用户点击评分" );
                    selectionsAdapter.markUserChoice(clickNum);
                }
            }
        });
    }

    /**
     * Each message carries the tick number t in obj. For t below 10 it posts t + 1 one second
     * later and shows blackNums[t]; for t equal to 10 it closes the question. The no-argument
     * constructor binds it to the Looper of the thread that constructs the activity.
     */
    Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == countDownMsg) {
                currentTime = (int) msg.obj;
                Logger2.debug("setCountDown", ">>currentTime》》》 " + currentTime + " clickTime "+ clickTime);
                // Once countDownImage is null, no further tick is posted and the countdown stops.
                if (countDownImage == null) {
                    return;
                }
                Logger2.debug("setCountDown1", ">>valueTime " + currentTime + " clickTime "+ clickTime);
                if (currentTime < 10) {
                    Message message = Message.obtain();
                    message.what = countDownMsg;
                    message.obj = (currentTime + 1);
                    this.sendMessageDelayed(message,1000);
                    countDownImage.setBackgroundResource(blackNums[currentTime]);
                    // If the user has not tapped when the opponent's tick comes, only the
                    // opponent's match_action score is added and the countdown keeps running, so
                    // the user can still answer until tick 10.
                    if (clickNum == -1 && currentTime == netAnswerTime) {
                        Logger2.debug("setCountDown2", ">>>>机器人优先作答");
                        rebotNum = rebotNum + pkData.getQuestion_list().get(questionNum).getMatch_action().getScore();
                        updateRightScore(rebotNum);
                    }
                    // If the user tapped earlier, the opponent's tick both scores the opponent and
                    // ends the question: with cost_time 4 and a tap on tick 2, the question closes
                    // on tick 4.
                    if (clickNum != -1 && clickTime < netAnswerTime && currentTime == netAnswerTime) {
                        Logger2.debug("setCountDown1", ">>>>用户已优先作答，机器人开始作答");
                        rebotNum = rebotNum + pkData.getQuestion_list().get(questionNum).getMatch_action().getScore();
                        updateRightScore(rebotNum);
                        selectionsAdapter.revealRobotAnswers();
                        setAnswerResult();
                    }
                } else {
                    Logger2.debug("setCountDown2", "4>>>>>>>>end");
                    setAnswerResult();
                    countDownImage.setBackgroundResource(0);
                }
            }
        }
    };

    /**
     * Closes the current question: it stops the ticks, records the answer, advances questionNum,
     * and after 800 ms shows the next question or submits. It is reached from a tap or from the
     * tick handler, and removeMessages stops the old tick chain from running on into the next
     * question.
     */
    public void setAnswerResult() {
        Logger2.debug("setCountDown2", ">>>>end");
        pauseMusic();
        countDownHandler.removeMessages(countDownMsg);
        AnswerData answerData = new AnswerData();
        // clickNum indexes a row of the question being closed, so this lookup has to happen before
        // questionNum is incremented below.
        if (clickNum == -1) {
            answerData.setAnswer_id("");
        } else {
            answerData.setAnswer_id(allSelections.get(questionNum).get(clickNum).getAnswer_id());
        }
        answerData.setCost_time(clickTime);
        Logger2.debug("onAnswerItemClick", questionNum + ">>clickTime " + clickTime ) ;
        answerData.setIndex(questionNum);
        answerDataList.add(answerData);
        // From here until the delayed run, questionNum already names the next question and
        // currentTime is back at 0.
        currentTime = 0;
        questionNum = questionNum + 1;
        //延迟进入下一题
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger2.debug("PkAnswerActivityTAG", ">>questionNum "+ questionNum+ " selectionsDataList " + allSelections.size());
                // When questionNum equals the number of questions, every answer has been recorded,
                // so the audio stops and the match is submitted.
                if (questionNum < allSelections.size()) {
                    refreshUI(0);
                } else {
                    Logger2.debug("PkAnswerActivityTAG", ">>dialog userNum "+ userNum + " rebotNum " + rebotNum);
                    stopMusic();
                    endMatch();
                }
            }
        }, 800);
    }

    /**
     * 更新用户分数
     *
     * @param num
     */
    private void updateLeftScore(int num) {
        // Redraws the user's running total as digit images and moves the left bar; num is the
        // whole total, not an increment.
        setNums(num, leftNums);
        leftBar.setProgress(num);
    }

    /**
     * 更新机器人分数
     *
     * @param num
     */
    private void updateRightScore(int num) {
        // The opponent's running total goes to the right digits and bar, which share the countNum
        // maximum with the left bar.
        setNums(num, rightNums);
        rightBar.setProgress(num);

    }


    /**
     * Prepares question questionNum: it resets the per-question state, loads the answers and the
     * opponent's tick, and plays the title animation whose end starts the audio and the countdown.
     * startCount only seeds currentTime; the countdown itself always starts from tick 0 in
     * setCountDown.
     */
    public void refreshUI(int startCount) {
        currentTime = startCount;
        // clickTime and clickNum return to their no-tap values 10 and -1, so a question left
        // unanswered is recorded with cost_time 10 and an empty answer_id.
        clickTime = 10;
        netAnswerTime = 0;
        clickNum = -1;
        countDownImage.setBackgroundResource(0);
        progressText.setText((questionNum + 1) + "/8");
        netAnswerTime = pkData.getQuestion_list().get(questionNum).getMatch_action().getCost_time();
        questionName.startAnimation(scaleTitleAnimation);
        selectionsAdapter.reset();
        selectionsAdapter.setAnswers(allSelections.get(questionNum));
        // This listener replaces the one set in handleQuestionResponse; from the second question
        // on, the end of the title animation, not the response, starts the audio and the
        // countdown.
        scaleTitleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The last question is the one worth double points in the tap listener, so the
                // toast announces it when its title animation starts.
                if (questionNum == (allSelections.size()-1)){
                    Toast.makeText(PkAnswerActivity1.this, "最后一首歌曲，分值2倍", Toast.LENGTH_LONG).show();
                }
                questionName.setText("第" + (questionNum + 1) + "首");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger2.debug("PkAnswerActivityTAG", ">>questionNum "+ questionNum + " title " + pkData.getQuestion_list().get(questionNum).getTitle());
                questionName.clearAnimation();
                // Switching the view to the second scale animation means this listener, attached
                // to scaleTitleAnimation, does not fire again until the next refreshUI restarts
                // that animation.
                questionName.startAnimation(scaleAnimation);
                questionName.setText(pkData.getQuestion_list().get(questionNum).getTitle());
                musicPlayer.playUrl(pkData.getQuestion_list().get(questionNum).getPlay_url());
                musicPlayer.play();
                setCountDown();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The record stops spinning, slides in with right_anim, and starts a new endless spin once
        // the slide ends.
        recordImage.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.right_anim);
        recordImageView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                recordImage.clearAnimation();
                Animation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(4000);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                LinearInterpolator lir = new LinearInterpolator();
                rotateAnimation.setInterpolator(lir);
                recordImage.startAnimation(rotateAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // A reverse-order layout animation is attached to the answer list, so its rows animate in
        // from the right on the list's next layout pass.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_right);
        //设置控件显示的顺序
        controller.setOrder(LayoutAnimationController.ORDER_REVERSE);
        //为选项列表设置LayoutAnimationController属性
        selectionsList.setLayoutAnimation(controller);


    }

    /**
     * 设置数据
     *
     * @param num
     * @param layout
     */
    public void setNums(int num, LinearLayout layout) {
        // Splits num into decimal digits and shows one drawable per digit, for example 123 becomes
        // yellowNums[1], yellowNums[2] and yellowNums[3]; digits after the first get numParams.
        // Old digits are removed first, so the layout always shows exactly the current value.
        Logger2.debug("PkAnswerActivityTAG", ">>setNums num "+ num);
        layout.removeAllViews();
        if (num < 10) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(yellowNums[num]);
            layout.addView(imageView);
        } else if (num < 100) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(yellowNums[num / 10]);
            ImageView imageView2 = new ImageView(this);
            imageView2.setBackgroundResource(yellowNums[num % 10]);
            layout.addView(imageView);
            layout.addView(imageView2, numParams);
        } else {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(yellowNums[num / 100]);
            ImageView imageView2 = new ImageView(this);
            imageView2.setBackgroundResource(yellowNums[(num / 10) % 10]);
            ImageView imageView3 = new ImageView(this);
            imageView3.setBackgroundResource(yellowNums[num % 10]);
            layout.addView(imageView);
            layout.addView(imageView2, numParams);
            layout.addView(imageView3, numParams);
        }
    }


    /**
     * 开始10秒倒计时
     *
     */
    public void setCountDown() {
        // Cancels any pending tick, shows the first countdown drawable at once, and posts tick 0
        // without delay; the handler then shows blackNums[0] again and schedules tick 1 a second
        // later.
        countDownHandler.removeMessages(countDownMsg);
        countDownImage.setBackgroundResource(blackNums[0]);
        countDownStart = 0;
        Message msg = countDownHandler.obtainMessage();
        msg.what = countDownMsg;
        msg.obj = countDownStart;
        countDownHandler.sendMessage(msg);
    }

    /**
     * 请求题目数据
     */
    private void requestQuestion() {
        // Without a network the error view is shown at once, and a tap on it calls requestQuestion
        // again because submitStarted is still false.
        if (!NetworkUtils2.isNetworkAvailable(PkAnswerActivity1.this)) {
            showLoadState(true);
            return;
        }
        ((PostRequest) RetrofitHttpManager.post("http://api.example/pk/question").params("question_id", question_id))
                .execute(new SimpleCallBack() {

                    @Override
                    public void onSuccess(Object o) {
                        handleQuestionResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger2.printError(e);
                        Logger2.debug("PkAnswerActivityTAG", "onError question=e " + e);
                        showLoadState(true);
                    }

                    // Parses the question response: code 1 means success, and any other code or
                    // any exception thrown while parsing shows the error view.
                    public void handleQuestionResponse(String s) {
                        // startTime is set before the code check, so onResume treats any received
                        // response as the start of the match.
                        startTime = System.currentTimeMillis();
                        Logger2.debug("PkAnswerActivityTAG", "question=" + s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if (jsonObject.optInt("code") == 1) {
                                showLoadState(false);
                                pkData = GsonUtils.getGson().fromJson(jsonObject.optString("data"), PkData.class);
                                ImageLoaderUtil.loadImage(pkTitleImage, pkData.getPk_title());
                                progressText.setText((questionNum + 1) + "/8");
                                String title = String.format(getResources().getString(R.string.reward_title), pkData.getReward() + "元");
                                try {
                                    List<SpanBuilder.SpanItem> builders = new ArrayList<>();
                                    // Only the reward amount followed by 元 is styled, at 24 dp
                                    // converted to pixels and in #FA6400; if SpanBuilder throws,
                                    // the plain formatted text is shown instead.
                                    builders.add(new SpanBuilder.SpanItem(pkData.getReward() + "元", DensityUtils.dip2px(PkAnswerActivity1.this,24), Color.parseColor("#FA6400"), true));
                                    rewardTitleText.setText(SpanBuilder.build(PkAnswerActivity1.this, title, builders));
                                } catch (Exception e) {
                                    rewardTitleText.setText(title);
                                }
                                Logger2.debug("PkAnswerActivityTAG", " countNum pkData.getQuestion_list().size() - 1) " + (pkData.getQuestion_list().size() - 1));
                                Logger2.debug("PkAnswerActivityTAG", " countNum pkData.getLast_doubled() * pkData.getSecond_score() " + (pkData.getLast_doubled() * pkData.getSecond_score()));
                                // countNum is the highest possible score: each normal question
                                // answered on tick 0 gives 10 * second_score, and the last one
                                // adds last_doubled times that. With 8 questions, second_score 2
                                // and last_doubled 2: 7 * 2 * 10 + 2 * 2 * 10 = 180.
                                countNum = ((pkData.getQuestion_list().size() - 1) * pkData.getSecond_score() * 10) + pkData.getLast_doubled() * pkData.getSecond_score()*10;
                                leftBar.setMax(countNum);
                                rightBar.setMax(countNum);
                                Logger2.debug("PkAnswerActivityTAG", " countNum " + countNum);
                                // Builds one SelectionsData row per answer of each question,
                                // copying the name, id and colour, and giving every row both
                                // avatars, the click flags and the opponent's data.
                                for (int i = 0; i < pkData.getQuestion_list().size(); i++) {
                                    currentSelections = new ArrayList<>();
                                    for (int j = 0; j < pkData.getQuestion_list().get(i).getAnswer_list().size(); j++) {
                                        SelectionsData selectionsData = new SelectionsData();
                                        selectionsData.setAnswer_name(pkData.getQuestion_list().get(i).getAnswer_list().get(j).getAnswer_name());
                                        selectionsData.setAnswer_id(pkData.getQuestion_list().get(i).getAnswer_list().get(j).getAnswer_id());
                                        selectionsData.setColor(pkData.getQuestion_list().get(i).getAnswer_list().get(j).getColor());
                                        selectionsData.setShowClickStatus(false);
                                        selectionsData.setClickable(true);
                                        selectionsData.setShowRebotClickStatus(false);
                                        selectionsData.setShowUserClickStatus(false);
                                        selectionsData.setUserIcon(AccountManager.getInstance().getAvatarImage());
                                        selectionsData.setRebotIcon(pkData.getMatch_head());
                                        selectionsData.setShowUserClickStatus(false);
                                        // Every row of a question gets the same opponent-correct
                                        // flag, which is true only when the match_action colour is
                                        // exactly "green".
                                        if (StringUtils.isNotBlank(pkData.getQuestion_list().get(i).getMatch_action().getColor()) && pkData.getQuestion_list().get(i).getMatch_action().getColor().equals("green")) {
                                            selectionsData.setRebotRight(true);
                                        } else {
                                            selectionsData.setRebotRight(false);
                                        }
                                        // Only the row whose id equals his_selected_id gets the
                                        // opponent's position; a null his_selected_id throws here
                                        // and lands in the catch below, which shows the error
                                        // view.
                                        if (pkData.getQuestion_list().get(i).getMatch_action().getHis_selected_id().equals(pkData.getQuestion_list().get(i).getAnswer_list().get(j).getAnswer_id())) {
                                            selectionsData.setRebotPosition(j);
                                        }
                                        // Only a row whose own colour is exactly "green" is given
                                        // its index as the right position.
                                        if (StringUtils.isNotBlank(pkData.getQuestion_list().get(i).getAnswer_list().get(j).getColor()) && pkData.getQuestion_list().get(i).getAnswer_list().get(j).getColor().equals("green")) {
                                            Logger2.debug("PkAnswerActivityTAG", ">>>j>>>" + j + " >>>i " + i);
                                            Logger2.debug("PkAnswerActivityTAG", ">>>j>>> pkData.getQuestion_list().get(i).getAnswer_list().get(j)getAnswer_id " + pkData.getQuestion_list().get(i).getAnswer_list().get(j).getAnswer_id());
                                            selectionsData.setRightPosition(j);
                                        }
                                        currentSelections.add(selectionsData);
                                    }
                                    allSelections.add(currentSelections);
                                }
                                Logger2.debug("PkAnswerActivityTAG", ">>selectionsDataList " + allSelections.size());
                                // The first question does not go through refreshUI: this listener
                                // only sets the title text and the answers, while the countdown
                                // and audio start right below without waiting for the animation.
                                scaleTitleAnimation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                        questionName.setText("第" + (questionNum + 1) + "首");
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        questionName.setText(pkData.getQuestion_list().get(questionNum).getTitle());
                                        selectionsAdapter.setAnswers(allSelections.get(questionNum));
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                updateLeftScore(0);
                                updateRightScore(0);
                                ImageLoaderUtil.loadImageWithPlaceholder(rightAvatar, pkData.getMatch_head(), R.drawable.avatar_default);
                                ImageLoaderUtil.loadImageWithPlaceholder(leftAvatar, AccountManager.getInstance().getAvatarImage(), R.drawable.avatar_default);
                                // The countdown for the first question starts as soon as the
                                // response is parsed, whereas later questions start it from the
                                // end of the title animation.
                                setCountDown();
                                if (musicPlayer != null){
                                    musicPlayer.playUrl(pkData.getQuestion_list().get(questionNum).getPlay_url());
                                    musicPlayer.play();
                                }
                            } else {
                                showLoadState(true);
                            }
                        } catch (Exception e) {
                            Logger2.logError("PkAnswerActivityTAG", e);
                            showLoadState(true);
                        }
                    }
                });
    }

    /**
     * 结束闯关，发放奖励
     */
    private void endMatch() {
        // Submits the whole match. submitStarted makes a tap on the error view repeat this
        // submission, and the player is released because no further audio plays.
        submitStarted = true;
        resetMusic();
        // match_id is "0x" followed by question_id with each character passed through encodeDigit,
        // so "12" becomes "0x1B".
        StringBuilder questionId = new StringBuilder();
        questionId.append("0x");
        for (int i = 0; i < question_id.toCharArray().length; i++) {
            questionId.append(encodeDigit(question_id.toCharArray()[i]));
        }
        Logger2.debug("PkAnswerActivityTAG", "matchQuestionId match_id " + questionId);
        //记录答案
        JSONArray jsonArray = new JSONArray();
        // Each answer becomes an object with answer_id, index and cost_time at its own array
        // position; a JSONException stops the loop, and the array is then sent with the entries
        // built so far.
        try {
            for (int i = 0; i < answerDataList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("answer_id", answerDataList.get(i).getAnswer_id());
                jsonObject.put("index", answerDataList.get(i).getIndex());
                jsonObject.put("cost_time", answerDataList.get(i).getCost_time());
                jsonArray.put(i, jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Logger2.debug("PkAnswerActivityTAG", "match= jsonArray.toString() " + jsonArray.toString());
        ((PostRequest) RetrofitHttpManager.post("http://api.example/pk/end").params("match_id", questionId.toString())
                .params("action_data", jsonArray.toString())).execute(new SimpleCallBack() {

            @Override
            public void onSuccess(Object o) {
                handleSubmitResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                Logger2.printError(e);
                Logger2.debug("PkAnswerActivityTAG", "onError match=e " + e);
                showLoadState(true);
            }

            // Parses the submit response: code 1 shows the success or fail dialog according to
            // win, and dismissing either dialog finishes the activity; any other code or any
            // exception shows the error view, whose tap resubmits.
            public void handleSubmitResponse(String s) {
                // endTime is set as soon as any response arrives, and from then on onResume
                // resubmits instead of resuming the countdown.
                endTime = System.currentTimeMillis();
                Logger2.debug("PkAnswerActivityTAG", "match=" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") == 1) {
                        showLoadState(false);
                        RewardData rewardData = GsonUtils.getGson().fromJson(jsonObject.optString("data"), RewardData.class);
                        if (rewardData.getWin() == 1) {
                            DialogHelper.showPkSuccessDialog(PkAnswerActivity1.this, rewardData, pkData.getMatch_name(), pkData.getMatch_head())
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            finish();
                                        }
                                    });
                        } else {
                            // 挑战失败
                            DialogHelper.showPkFailDialog(PkAnswerActivity1.this, rewardData, pkData.getMatch_name(), pkData.getMatch_head())
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            finish();
                                        }
                                    });
                        }
                    } else {
                        showLoadState(true);
                    }
                } catch (Exception e) {
                    Logger2.logError("PkAnswerActivityTAG", e);
                    showLoadState(true);
                }

            }
        });
    }

    /**
     * true hides the match content and shows the error view, whose tap repeats whichever request
     * is pending; false restores the content. INVISIBLE keeps the hidden views' space in the
     * layout, while GONE removes the error view from it.
     */
    private void showLoadState(boolean showLoadStatus) {
        if (showLoadStatus) {
            pkContentView.setVisibility(View.INVISIBLE);
            rewardTitleView.setVisibility(View.INVISIBLE);
            netEmptyLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (submitStarted) {
                        endMatch();
                    } else {
                        requestQuestion();
                    }
                }
            });

        } else {
            pkContentView.setVisibility(View.VISIBLE);
            rewardTitleView.setVisibility(View.VISIBLE);
            netEmptyLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Maps each decimal digit to one fixed character by comparing its string form; any character
     * that is not a digit yields "1", the same as the digit 1.
     */
    private String encodeDigit(Character numStr) {
        if (numStr.toString().equals("1")) {
            return "1";
        } else if (numStr.toString().equals("2")) {
            return "B";
        } else if (numStr.toString().equals("3")) {
            return "E";
        } else if (numStr.toString().equals("4")) {
            return "D";
        } else if (numStr.toString().equals("5")) {
            return "0";
        } else if (numStr.toString().equals("6")) {
            return "5";
        } else if (numStr.toString().equals("7")) {
            return "7";
        } else if (numStr.toString().equals("8")) {
            return "F";
        } else if (numStr.toString().equals("9")) {
            return "C";
        } else if (numStr.toString().equals("0")) {
            return "A";
        } else {
            return "1";
        }
    }

    /**
     * Back is always consumed, so it never leaves the activity while the match content is shown.
     * HOME shows a toast and is consumed, and every other key returns false without calling the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back leaves only from the retry view, where the match cannot go on.
            if (netEmptyLayout.getVisibility() == View.VISIBLE) {
                finish();
            }
            return true;
        }
        Logger2.debug("PkAnswerActivityTAG", "onKeyDown keyCode= " + keyCode);
        //主要通过keyCode来拦截
        if (KeyEvent.KEYCODE_HOME == keyCode) {
            Toast.makeText(getApplicationContext(), "HOME 键已被禁用...", Toast.LENGTH_SHORT).show();
            return true;
        } else {
            return false;
        }

    }


    /**
     * Does nothing before the questions have loaded. After a submit response it resubmits;
     * otherwise it compares the time spent away with remainTime to decide whether to continue the
     * question, restart it, or end the match.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (startTime > 0) {
            resumeTime2 = System.currentTimeMillis();
            if (endTime > 0) {
                countDownHandler.removeMessages(countDownMsg);
                stopMusic();
                currentTime = 10;
                Logger2.debug("PkAnswerActivityTAG", ">>loadRewardData 1 ");
                endMatch();
            } else {
                // homeTime is the time away in milliseconds since the last onPause.
                long homeTime = resumeTime2 - pauseTime;
                // remainTime is normally set in onPause; this fallback uses the same formula with
                // the current questionNum.
                if (remainTime == 0) {
                    Logger2.debug("PkAnswerActivityTAG", ">>restartTime selectionsDataList.size() " + allSelections.size());
                    remainTime = (allSelections.size() - questionNum -1) * 10 * 1000 + 6400;
                }
                // For example, with 8 questions, questionNum 2 and 20000 ms away, remainTime is 5
                // * 10000 + 6400 = 56400 and restartTime is (56400 - 20000) / 1000 = 36 seconds.
                int restartTime = (int) ((remainTime - homeTime) / 1000);
                Logger2.debug("PkAnswerActivityTAG", ">>restartTime " + restartTime + " remainTime " + remainTime + " homeTime " + homeTime);
                if (restartTime > 10) {
                    long second = homeTime / 1000;
                    // currentTime is advanced by the whole seconds spent away and the audio
                    // resumes; the tick message that is already posted carries its own value, and
                    // the handler overwrites currentTime with it on the next tick.
                    if (currentTime + second < 10) {
                        currentTime = (int) (currentTime + second);
                        playMusic();
                    } else {
                        countDownHandler.removeMessages(countDownMsg);
                        // Only the first loop pass runs, because both branches return: it either
                        // restarts question questionNum from tick 0 or ends the match. Continuing
                        // the example, (2 * 10000 + 6400) / 1000 = 26 is below 36, so question 2
                        // restarts.
                        for (int i = questionNum; i < allSelections.size() - 1; i++) {
                            if ((i * 10 * 1000 + 6400) / 1000 < restartTime) {
                                playMusic();
                                questionNum = i;
                                refreshUI(0);
                                return;
                            } else {
                                countDownHandler.removeMessages(countDownMsg);
                                stopMusic();
                                currentTime = 10;
                                Logger2.debug("PkAnswerActivityTAG", ">>loadRewardData 2 ");
                                endMatch();
                                return;
                            }
                        }
                    }
                } else {
                    // Ten seconds or less of estimated match time is left, so the countdown and
                    // audio stop and the answers recorded so far are submitted.
                    countDownHandler.removeMessages(countDownMsg);
                    stopMusic();
                    currentTime = 10;
                    Logger2.debug("PkAnswerActivityTAG", ">>loadRewardData 3 ");
                    endMatch();
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Logger2.debug("PkAnswerActivityTAG", ">>>>>>>>>>>>>>> onStart= ");
    }


    /**
     * Pauses the audio and stores when the screen was left and how much match time was then
     * estimated to remain; remainTime is only computed once questions exist, so a pause before
     * loading leaves it 0.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger2.debug("PkAnswerActivityTAG", ">>>>>>>>>>>>>>> onPause= ");
        pauseMusic();
        pauseTime = System.currentTimeMillis();
        if (allSelections.size() > 0) {
            Logger2.debug("PkAnswerActivityTAG",">>>>>>>>>>>>>>>onPause selectionsDataList.size()  = " + allSelections.size() + " questionNum " + questionNum);
            remainTime = (allSelections.size() - questionNum -1) * 10 * 1000 + 6400;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger2.debug("PkAnswerActivityTAG", ">>>>>>>>>>>>>>> onStop= ");
    }

    /**
     * Each audio helper does nothing while musicPlayer is null.
     */
    private void stopMusic() {
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }

    private void playMusic() {
        if (musicPlayer != null) {
            musicPlayer.play();
        }
    }

    private void pauseMusic() {
        if (musicPlayer != null) {
            musicPlayer.pausePrimary();
        }
    }

    private void resetMusic() {
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    /**
     * Fixed page identifier returned to AppBoxBaseActivity for this screen.
     */
    @Override
    public String getPageId() {
        return "p_pk_answer";
    }
}
