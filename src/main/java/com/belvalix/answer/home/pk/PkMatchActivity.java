/*
 * Runs the PK matchmaking screen: it shows the player's own avatar and name, plays the VS and
 * matching animations, and waits a random 2 to 3 seconds before posting the list id to the match
 * endpoint. A reply with code 1 fills in the opponent, switches to the success layout and runs a
 * short countdown that opens PkAnswerActivity with the question id. Any other code shows the
 * server message and closes the page. The two CountDownTimer fields are the shared state that
 * onDestroy and the cancel helpers tear down, so neither timer can fire after the page is gone.
 */
package com.belvalix.answer.home.pk;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.belvalix.answer.customview.AutoVerticalScrollTextView;
import com.belvalix.answer.home.pk.entity.PkMatchEntity;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringChain;
import app.util.StatusBarManager;
import app.util.AccountManager;
import app.util.MusicPlayer;
import app.util.TextRotator;
import app.util.ToastUtils;
import app.util.ImageLoaderUtil;
import app.util.Logger2;
import app.util.NetworkUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

//匹配对战页面
public class PkMatchActivity extends AppBoxBaseActivity implements View.OnClickListener {
    public static final String TAG = "PkMatchActivity";

    private RelativeLayout cancelLayout;

    private Intent intent;
    private String listId;

    private ImageView myAvatar, matchAvatar, matchNameImage,secondImage;
    private TextView myName, matchName;
    private LottieAnimationView vsAnim, matchAnim, successAnim;

    private RelativeLayout leftLayout, rightLayout, matchingLayout, matchSuccessLayout;

    /**
     * Candidate waits in milliseconds before the match request is sent; scheduleMatch picks one of
     * them at random.
     */
    private int[] matchDelays = new int[]{2000, 2500, 3000};
    /**
     * matchTimer delays the request and secondTimer drives the countdown after a match. Each one
     * is nulled when cancelled, so the cancel helpers can be called any number of times.
     */
    private CountDownTimer matchTimer, secondTimer;

    /**
     * Set only when the server answers with code 1, and read later by the countdown's onFinish for
     * the question id.
     */
    private PkMatchEntity matchEntity;

    /**
     * Kept so that setupTips and onDestroy can stop the rotator that is running.
     */
    private TextRotator tipScroller;
    private AutoVerticalScrollTextView scrollTextView;

    /**
     * Reads the list id that the request sends as list_id, then builds the page. initViews also
     * starts the match timer, so matching begins as soon as the page is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_match);

        intent = getIntent();
        listId = intent.getStringExtra("listId");

        initViews();

        setupTips();
    }

    private void initViews() {
        scrollTextView = findViewById(R.id.auto_scroll_text);

        cancelLayout = findViewById(R.id.lay_cancel_pk);
        cancelLayout.setOnClickListener(this);

        myAvatar = findViewById(R.id.img_my_avatar);
        myName = findViewById(R.id.tv_my_name);
        matchAvatar = findViewById(R.id.img_match_avatar);
        matchName = findViewById(R.id.tv_match_name);
        matchNameImage = findViewById(R.id.img_match_name);

        leftLayout = findViewById(R.id.lay_left);
        rightLayout = findViewById(R.id.lay_right);

        matchingLayout = findViewById(R.id.lay_matching);
        matchSuccessLayout = findViewById(R.id.lay_match_success);

        secondImage = findViewById(R.id.img_second);

        ImageLoaderUtil.loadImageWithBorder(myAvatar, AccountManager.getInstance().getAvatarImage(), R.drawable.pk_match_avatar, "#000000");
        myName.setText(AccountManager.getInstance().getNickName());

        // The empty URL leaves the opponent slot on the placeholder drawable until
        // parseMatchResponse loads the real avatar.
        ImageLoaderUtil.loadImageWithBorder(matchAvatar, "", R.drawable.pk_match_avatar, "#000000");

        // The animations and slide-ins start together with the match timer. The matching UI is
        // therefore already moving while the random delay runs.
        startVsAnim();
        startMatchAnim();
        slideIn(leftLayout);
        slideIn(rightLayout);

        //匹配请求
        scheduleMatch();
    }

    private void scheduleMatch() {
        // The remainder picks index 0, 1 or 2. Of the 100 values from nextInt, 34 map to 0 and 33
        // each map to 1 and 2, so the 2000 ms wait is very slightly more likely.
        int delays = new Random().nextInt(100) % 3;
        // The tick interval equals the total, so the empty onTick does nothing useful and only
        // onFinish matters.
        matchTimer = new CountDownTimer(matchDelays[delays], matchDelays[delays]) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Nulling the timer before the request means a later cancelMatchTimer from
                // onDestroy finds nothing left to cancel.
                cancelMatchTimer();
                requestMatch();
            }
        }.start();

    }

    //请求匹配
    private void requestMatch() {
        // Without a network the method returns before anything is sent. Nothing here retries, so
        // the page stays on the matching layout.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("list_id", listId);
        RetrofitHttpManager.post("http://quiz-api.example/pk/match").params(map).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object t) {
                // A reply that arrives after the user cancelled finds the page closing and is
                // dropped, so no game starts.
                if (isFinishing()) {
                    return;
                }
                parseMatchResponse((String) t);

            }

            @Override
            public void onError(ApiException e) {
                Logger2.logException(e);
                Logger2.logMessage(TAG, "onError question=e " + e);
            }

            public void parseMatchResponse(String response) {
                Log.d(TAG, "Match info" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Only code 1 counts as a match. The full response is then parsed a second
                    // time with Gson to get the typed entity.
                    if (code == 1) {
                        matchEntity = GsonUtils.getGson().fromJson(response, PkMatchEntity.class);
                        matchingLayout.setVisibility(View.GONE);
                        matchSuccessLayout.setVisibility(View.VISIBLE);
                        // The opponent's name text replaces the name image, which is hidden here.
                        ImageLoaderUtil.loadImageWithBorder(matchAvatar, matchEntity.getData().getMatch_head(), R.drawable.pk_match_avatar, "#000000");
                        matchNameImage.setVisibility(View.GONE);
                        matchName.setText(matchEntity.getData().getMatch_name());
                        startSuccessAnim();
                        playMatchSound();
                        startSecondCountdown();
                    } else {
                        // For any non-1 code, including a missing code that optInt reads as 0, the
                        // server message is shown and the page closes.
                        ToastUtils.show(PkMatchActivity.this, jsonObject.optString("message"));
                        finish();
                    }
                } catch (Exception e) {
                    // A parse failure is only logged. The page then stays on whatever layout it
                    // had reached, with no countdown started.
                    Logger2.logException(PkMatchActivity.TAG, e);
                }
            }
        });
    }

    private void playMatchSound() {
        MusicPlayer.getInstance().playRawSecondary(this, R.raw.pk_match);
    }

    /**
     * Shows the first countdown image at once so the slot is never empty before the first tick.
     */
    private void startSecondCountdown() {

        secondImage.setBackground(getResources().getDrawable(R.drawable.pk_match_success_3));
        // Runs for 2700 ms with a tick roughly every 700 ms, and the image is then chosen from the
        // time left.
        secondTimer = new CountDownTimer(2700, 700) {
            @Override
            public void onTick(long l) {
                // The thresholds sit between the expected tick times. Ticks near 2700, 2000, 1300
                // and 600 ms left pick the _3, _2, _1 and _1 images, so small scheduling delays do
                // not change the image shown.
                if (l >= 2400) {
                    secondImage.setBackground(getResources().getDrawable(R.drawable.pk_match_success_3));
                } else if (l >= 1700) {
                    secondImage.setBackground(getResources().getDrawable(R.drawable.pk_match_success_2));
                } else {
                    secondImage.setBackground(getResources().getDrawable(R.drawable.pk_match_success_1));
                }
            }

            @Override
            public void onFinish() {
                cancelSecondTimer();
                // matchEntity is non-null here because this timer is only started after a
                // successful code-1 parse.
                Intent intent = new Intent(PkMatchActivity.this, PkAnswerActivity.class);
                intent.putExtra("question_id", matchEntity.getData().getQuestion_id());
                startActivity(intent);
                // Finishing removes the matching page, so going back from the answer page does not
                // return to it.
                finish();
            }
        }.start();
    }

    /**
     * Slides a layout in from the right by animating translationX. Each call uses its own
     * SpringChain.
     */
    private void slideIn(RelativeLayout relativeLayout) {

        SpringChain springGroup = SpringChain.create();

        // A single spring is added; its listener writes each new value straight into translationX.
        springGroup.addSpring(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                float val = (float) spring.getCurrentValue();
                relativeLayout.setTranslationX(val);
            }
        });

        // start every spring off-screen, then let the control spring pull it back to 0
        List<Spring> list = springGroup.getAllSprings();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCurrentValue(1500.0);
        }

        // Setting the end value on the control spring starts the motion from 1500 toward 0, which
        // brings the layout back to its laid-out position.
        springGroup.setControlSpringIndex(0);
        springGroup.getControlSpring().setEndValue(0.0);
    }

    public void startVsAnim() {
        vsAnim = findViewById(R.id.img_vs_lottery);
        vsAnim.setImageAssetsFolder("images_pk_vs");
        vsAnim.setAnimation("data_pk_vs.json");
        // A repeat count of 0 plays the VS animation once. The matching and success animations use
        // -1, which in Lottie means loop forever.
        vsAnim.setRepeatCount(0);
        vsAnim.playAnimation();
    }

    public void startMatchAnim() {
        matchAnim = findViewById(R.id.img_match_lottery);
        matchAnim.setImageAssetsFolder("images_pk_matching");
        matchAnim.setAnimation("data_pk_matching.json");
        matchAnim.setRepeatCount(-1);
        matchAnim.playAnimation();
    }

    public void startSuccessAnim() {
        successAnim = findViewById(R.id.img_match_success_lottery);
        successAnim.setImageAssetsFolder("images_match_success");
        successAnim.setAnimation("data_match_success.json");
        successAnim.setRepeatCount(-1);
        successAnim.playAnimation();
    }

    private void setupTips() {
        ArrayList<CharSequence> texts = new ArrayList<>();
        texts.add("<font color=#DD680E><b><tt>每首歌10S时间，越快猜对分值越高</tt></b></font>");
        texts.add("<font color=#DD680E><b><tt>最后一首歌2倍分值，不要过早放弃比赛</tt></b></font>");
        texts.add("<font color=#DD680E><b><tt>胜利者可以直接拿到本局pk全部奖励</tt></b></font>");
        texts.add("<font color=#DD680E><b><tt>倒计时的时间点*10就是你每首歌曲的分值</tt></b></font>");
        texts.add("<font color=#DD680E><b><tt>失败者也可以获得部分奖励</tt></b></font>");
        texts.add("<font color=#DD680E><b><tt>观看视频可以获得大额翻倍奖励</tt></b></font>");

        // The shuffle gives a different tip order on each visit.
        Collections.shuffle(texts);

        // Any earlier rotator is stopped first, so a repeat call never leaves two rotators writing
        // to the same view.
        if (tipScroller != null) {
            tipScroller.stop();
        }
        tipScroller = new TextRotator(scrollTextView, texts);
        tipScroller.setInterval(3000L).start();
    }

    @Override
    public void initImmersionBar() {
        StatusBarManager.with(this).statusBarColor(R.color.color_FDD975)
                .fitsSystemWindows(true).statusBarDarkFont(true).init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tipScroller != null) {
            tipScroller.stop();
        }

        // Cancelling here stops a pending match request, or an answer-page launch, from firing
        // after the activity is destroyed.
        cancelMatchTimer();
        cancelSecondTimer();
    }

    /**
     * The back key is reported as handled and super is not called, so back does nothing. The page
     * can only be left through the cancel area, a failed match or the countdown's end.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public String getPageId() {
        return "p_pk_match";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_cancel_pk:
                finish();
                break;
        }
    }

    /**
     * Safe to call when no timer is set; it is used both from the timer's own onFinish and from
     * onDestroy.
     */
    public void cancelMatchTimer() {
        if (matchTimer != null) {
            matchTimer.cancel();
            matchTimer = null;
        }
    }

    public void cancelSecondTimer() {
        if (secondTimer != null) {
            secondTimer.cancel();
            secondTimer = null;
        }
    }

}
