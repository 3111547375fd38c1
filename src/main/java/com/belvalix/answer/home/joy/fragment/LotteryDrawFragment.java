/*
 * Drives the lottery draw screen from server state: loadPageState fetches the page, stores the
 * lucky numbers, the user's guessed groups, the status and two countdowns in fields, then starts
 * per-second timers that update the countdown labels and the guess button image. Once the draw
 * countdown runs out while the status is 1, a main-thread handler polls the page again, first
 * after 2 seconds and then every 10 seconds, for at most six polls. A page status of 2 makes
 * loadReceiveReward fetch the result, fill both number adapters and show a non-cancelable reward
 * dialog. Clicks on the guess button either refuse, finish the activity, hand off to the host's
 * number choosing, or play a reward video whose completion is confirmed to the server by
 * closeVideo before handing off.
 */
package com.belvalix.answer.home.joy.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.belvalix.answer.home.joy.adapter.LotteryGuessDrawAdapter;
import com.belvalix.answer.home.joy.adapter.LotteryGuessDrawYourAdapter;
import com.belvalix.answer.home.joy.entry.LotteryGuessNumberPageEnter;
import com.belvalix.answer.home.joy.entry.LotteryGuessRewardEnter;
import com.belvalix.answer.home.joy.views.GridSpacingItemDecoration;

import app.util.AccountManager;
import app.util.BoxTrackerReporter;
import app.util.ToastUtils;
import app.util.AdManager2;
import app.util.LotteryDialogUtils;
import app.util.TimeFormatUtils;
import app.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Also serves as the click listener for the back, rules and guess views that initViews registers.
 */
public class LotteryDrawFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Log tag used by closeVideo.
     */
    private String tag = "LotteryDrawFragment";

    private ImageView backView;
    private TextView rulesView;
    private TextView drawCountdownView;
    private RecyclerView yourRecycler;
    private RecyclerView luckyRecycler;
    private TextView chooseCountdownView;
    private ImageView guessButton;
    private LotteryGuessDrawAdapter luckyAdapter;
    private LotteryGuessDrawYourAdapter yourAdapter;
    /**
     * Replaced by the server's list on each successful page response.
     */
    private List<Integer> luckyNumbers;
    /**
     * Numbers from the reward response, passed to both adapters in loadReceiveReward.
     */
    private List<Integer> receivedNumbers = new ArrayList<>();
    /**
     * One inner list per group of numbers the user has chosen.
     */
    private List<List<Integer>> guessNumbers;
    /**
     * When true, the guess button plays a reward video before the host is asked to choose numbers.
     */
    private boolean isVideo;
    /**
     * Together with isVideo being false, lets the guess button go straight to choosing numbers.
     */
    private boolean isNextBetting;
    /**
     * Runs for Integer.MAX_VALUE milliseconds with one-second ticks, so it keeps ticking until
     * cancelled; onFinish does nothing.
     */
    private CountDownTimer drawCountDown;
    /**
     * Built the same way as drawCountDown; it cancels itself once delayTime reaches zero.
     */
    private CountDownTimer chooseCountDown;
    /**
     * Only 1 and 2 are tested: 1 drives the waiting and opening states and the polling, 2 triggers
     * the reward fetch.
     */
    private int guessStatus;
    /**
     * Seconds until another group may be chosen; decremented by one on each tick of
     * chooseCountDown.
     */
    private int delayTime;
    /**
     * Seconds left before the draw; decremented on each tick of drawCountDown and allowed to go
     * below zero while polling.
     */
    private int drawCountdown;
    /**
     * Guards loadPageState so only one page request is in flight. Both the success path and the error
     * path reset it.
     */
    private boolean loading = false;
    private boolean initialized = true;
    /**
     * Counts the polls made after the draw countdown ran out; it is only ever incremented, so the
     * stage < 6 check caps polling at six runs in total.
     */
    private int drawStage = 0;
    /**
     * Set when the reward dialog is confirmed; after that the guess button finishes the activity.
     */
    public boolean rewardShown = false;
    /**
     * Set while a poll runnable is waiting, so the once-per-second ticks after zero do not queue a
     * new poll each second.
     */
    private boolean openingInProgress = false;
    /**
     * Most recently posted poll, kept so onDestroy can remove it from the handler.
     */
    private Runnable pendingPoll;
    /**
     * Bound to the main looper, so the poll runnables run on the UI thread and may touch views and
     * fields directly.
     */
    private final Handler pollHandler = new Handler(Looper.getMainLooper());

    private FinishListener finishListener;
    private ChooseListener chooseListener;
    private BackListener backListener;
    /**
     * Read by the reward dialog's OK button to decide whether to call backListener.
     */
    private boolean visibleToUser = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lottery_fragment_lottery_draw, container, false);
        initViews(view);
        // loadPageState fetches the page state from the server. It is called here and again from
        // refresh.
        loadPageState();
        return view;
    }

    /**
     * Records the visibility hint that the reward dialog checks later.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        Logger2.log("visibility",
                "setUserVisibleHint="+visibleToUser );
    }

    /**
     * Returns without doing anything while a request is already running, so calls from
     * onCreateView, refresh and the poll runnables do not overlap.
     */
    private void loadPageState() {
        if (!loading) {
            loading = true;
            RetrofitHttpManager.post("http://api.example/lottery/guess_number_page")
                    .execute(new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            handleResponse((String) o);
                        }

                        @Override
                        public void onError(ApiException e) {
                            ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                            loading = false;
                        }

                        // Runs in the success callback, clears the loading guard first, and then
                        // rebuilds all countdown and button state from the response.
                        public void handleResponse(String str) {
                            Logger2.log("lottery--", str);
                            loading = false;

                            // A code other than 1 only shows the server's message and leaves every
                            // field as it was.
                            LotteryGuessNumberPageEnter enter = new Gson().fromJson(str, LotteryGuessNumberPageEnter.class);
                            if (enter.getCode() == 1) {
                                //获取到正常数据，走正常逻辑
                                luckyNumbers = enter.getData().getLucky_number();
                                guessNumbers = enter.getData().getGuess_numbers();
                                guessStatus = enter.getData().getLucky_guess_status();
                                delayTime = enter.getData().getDelay_time();
                                drawCountdown = enter.getData().getLucky_guess_countdown();
                                isVideo = enter.getData().isLucky_guess_is_video();
                                isNextBetting = enter.getData().isIs_next_betting();
                                // Hands the new groups to yourAdapter before the notify calls
                                // below redraw both lists.
                                if (yourAdapter != null) {
                                    if (guessNumbers != null) {
                                        yourAdapter.setGuessNumbers(guessNumbers);
                                    }
                                }
                                if (luckyAdapter != null) {
                                    luckyAdapter.notifyDataSetChanged();
                                }
                                if (yourAdapter != null) {
                                    yourAdapter.notifyDataSetChanged();
                                }
                                // The reward fetch runs on each successful page response with
                                // status 2, so a repeated refresh in that state shows the dialog
                                // again.
                                if (guessStatus == 2) {
                                    loadReceiveReward();
                                }
                                //三种情况，开奖中、等待开奖、已开奖
                                if (drawCountdown >= 0 && guessStatus != 2) {
                                    //开奖倒计时
                                    if (drawCountDown != null) {
                                        drawCountDown.cancel();
                                    }
                                    // Started only when drawCountdown is zero or more and the
                                    // status is not 2. Any previous timer is cancelled first, so a
                                    // new response replaces the old ticking instead of adding a
                                    // second decrement per second.
                                    drawCountDown = new CountDownTimer(Integer.MAX_VALUE, 1000) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // The decrement comes before the check. For example, a
                                            // server value of 61 shows 60 on the first tick and 59
                                            // on the next; that is when the button switches to the
                                            // wait image.
                                            drawCountdown--;
                                            if (drawCountdown > 0) {
                                                drawCountdownView.setText(TimeFormatUtils.formatCountdownChinese(drawCountdown));
                                                if (drawCountdown < 60) {
                                                    guessButton.setImageResource(R.drawable.lottery_guess_wait);
                                                }

                                            } else {
                                                // Past zero, polling happens only while the status
                                                // is 1 and fewer than six polls have run.
                                                if(drawStage < 6 && guessStatus == 1){
                                                    if(drawStage == 0){
                                                        // Stage 0 sets the label to zero and shows the
                                                        // opening image once, then asks the server again
                                                        // after 2 seconds.
                                                        if (openingInProgress) return;
                                                        openingInProgress = true;
                                                        drawCountdownView.setText(TimeFormatUtils.formatCountdownChinese(0L));
                                                        guessButton.setImageResource(R.drawable.lottery_guess_opening);
                                                        // When the runnable runs it clears the guard,
                                                        // reloads only if the status is still 1, and moves
                                                        // to the next stage either way.
                                                        pollHandler.postDelayed(pendingPoll = new Runnable() {
                                                            @Override
                                                            public void run() {openingInProgress = false;
                                                                // loadPageState cancels this timer and builds a new one
                                                                // from fresh server data, so drawCountdown is reset
                                                                // by the server's value.
                                                                if(guessStatus == 1){
                                                                    loadPageState();
                                                                }
                                                                drawStage++;}
                                                        }, 2000);
                                                    }else{
                                                        // Stages 1 to 5 reuse the same guard and poll every
                                                        // 10 seconds. The whole opening phase therefore
                                                        // covers at most one 2-second wait and five
                                                        // 10-second waits.
                                                        if (openingInProgress) return;
                                                        openingInProgress = true;
                                                        // Poll the draw result again after 10 seconds.
                                                        pollHandler.postDelayed(pendingPoll = new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                openingInProgress = false;
                                                                if (guessStatus == 1)
                                                                    loadPageState();
                                                                drawStage++;
                                                            }
                                                        }, 10000);
                                                    }
                                                }
                                                if(drawStage <  12){

                                                }
                                            }

                                        }

                                        @Override
                                        public void onFinish() {

                                        }
                                    };
                                    // Ticks touch drawCountdownView and guessButton, so these
                                    // views must exist; they are created in initViews before the
                                    // first request is sent.
                                    drawCountDown.start();

                                }

                                // A positive delay shows the choose-again countdown label and the
                                // normal button image. The draw timer can still switch the image
                                // to wait once its count drops below 60.
                                if (delayTime > 0) {
                                    guessButton.setImageResource(R.drawable.guess_btn_normal);
                                    chooseCountdownView.setText(TimeFormatUtils.formatCountdown(delayTime) + "分钟后可再选一组");
                                    chooseCountdownView.setVisibility(View.VISIBLE);
                                    if (chooseCountDown != null) {
                                        chooseCountDown.cancel();
                                    }
                                    // Each tick removes one second and refreshes the label. At
                                    // zero the timer cancels itself, hides the label and shows the
                                    // guess-again image.
                                    chooseCountDown = new CountDownTimer(Integer.MAX_VALUE, 1000) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            delayTime--;
                                            if (delayTime > 0) {
                                                chooseCountdownView.setText(TimeFormatUtils.formatCountdown(delayTime) + "分钟后可再选一组");
                                            } else {
                                                chooseCountDown.cancel();
                                                chooseCountdownView.setVisibility(View.GONE);
                                                guessButton.setImageResource(R.drawable.guess_once_again);
                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                        }
                                    };
                                    chooseCountDown.start();
                                } else {
                                    // With no delay left, the image comes from the draw state. For
                                    // example, 30 seconds with status 1 gives wait, 0 with status
                                    // 1 gives opening, under 60 with status 2 gives get reward,
                                    // and 60 or more gives guess again.
                                    chooseCountdownView.setVisibility(View.GONE);//重新选一组倒计时0时候
                                    if (drawCountdown < 60) {
                                        if (guessStatus == 1) {
                                            if (drawCountdown > 0) {
                                                guessButton.setImageResource(R.drawable.lottery_guess_wait);
                                            } else {
                                                guessButton.setImageResource(R.drawable.lottery_guess_opening);
                                            }


                                        } else if (guessStatus == 2) {
                                            guessButton.setImageResource(R.drawable.lottery_get_reward);
                                        } else {
                                            guessButton.setImageResource(R.drawable.guess_once_again);
                                        }


                                    } else {
                                        guessButton.setImageResource(R.drawable.guess_once_again);//开奖倒计时大于60s时候
                                    }
                                }

                            } else {
                                //参数异常，给出明确提示
                                ToastUtils.showToast(BaseApplication.getHostContext(), enter.getMessage(), Toast.LENGTH_SHORT);
                            }
                        }
                    });
        }
    }


    /**
     * Fetches the draw result. There is no loading guard here, so each call sends its own request.
     */
    private void loadReceiveReward() {
        RetrofitHttpManager.post("http://api.example/lottery/init_receive_reward")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                    }

                    public void handleResponse(String str) {
                        Logger2.log("reward", str);
                        // A code other than 1 shows the server message and leaves the adapters and
                        // dialog untouched.
                        LotteryGuessRewardEnter enter = new Gson().fromJson(str, LotteryGuessRewardEnter.class);
                        if (enter.getCode() == 1) {
                            //获取到正常数据，走正常逻辑
                            receivedNumbers = enter.getData().getLucky_number();
                            // yourAdapter gets the numbers only when the list is non-empty.
                            // luckyAdapter below gets them in every case, even when the list is
                            // empty or null.
                            if (receivedNumbers != null && receivedNumbers.size() > 0) {
                                if (yourAdapter != null) {
                                    yourAdapter.setLuckyNumbers(receivedNumbers);
                                }
                            }
                            if (luckyAdapter != null) {
                                luckyAdapter.setLuckyNumbers(receivedNumbers);
                            }
                            //显示奖励弹窗
                            int isWin = enter.getData().getIs_win();
                            int bonusCash = enter.getData().getBonus_cash();
                            int bonusGold = enter.getData().getBonus_gold();
                            // Refreshes the account before the dialog opens, because a win may
                            // change the user's balance.
                            AccountManager.getInstance().refreshUserInfo();
                            showRewardDialog(isWin, bonusCash, bonusGold);
                            //提醒主页hongbao子页面改变
                            Intent intent = new Intent("update_home");
                            intent.putExtra("page","guess");
                            // Sends the update_home action with page set to guess through
                            // LocalBroadcastManager, so only receivers inside this app process see
                            // it.
                            LocalBroadcastManager.getInstance(BaseApplication.getHostContext()).sendBroadcast(intent);
                        } else {
                            //参数异常，给出明确提示
                            ToastUtils.showToast(BaseApplication.getHostContext(), enter.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Does nothing when there is no activity or it is finishing, because a Dialog needs a live
     * activity context.
     */
    private void showRewardDialog(int isWin, int bonusCash, int bonusGold) {
        Logger2.log("reward",isWin +"  "+bonusCash +"   "+bonusGold+"    draw" );
        if (getActivity() == null || getActivity().isFinishing()) return;

        final Dialog rewardDialog = new Dialog(getActivity(), R.style.BaseDialog);
        rewardDialog.setContentView(R.layout.lottery_guess_reward_dialog);
        // Taps outside and the back key cannot close it, so the OK button is the only way out and
        // always runs its handler.
        rewardDialog.setCanceledOnTouchOutside(false);
        rewardDialog.setCancelable(false);
        TextView descView = rewardDialog.findViewById(R.id.tv_desc);
        ImageView rewardImage = rewardDialog.findViewById(R.id.img_reward);

        // Dismisses the dialog, marks the reward as shown and resets the button. If the fragment
        // is not visible to the user at that moment, the host is asked to go back.
        rewardDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rewardDialog != null) rewardDialog.dismiss();
                rewardShown = true;
                guessButton.setImageResource(R.drawable.guess_btn_normal);
                Logger2.log("visibility",
                        "isLotteryDrawVisible=" + visibleToUser);
                if (!visibleToUser && backListener != null) {
                    backListener.onBack(true);
                }
            }
        });

        ImageView topImage = rewardDialog.findViewById(R.id.img_top);
        // An isWin of 0 shows the no-reward images and a prompt to choose more groups; any other
        // value shows the win layout.
        if (isWin == 0) {
            topImage.setImageResource(R.drawable.lottery_guess_no_title);
            rewardImage.setImageResource(R.drawable.lottery_guess_no_reward);
            descView.setText("看视频多选几组号码，可大大增加中奖概率哟~");
        } else {
            topImage.setImageResource(R.drawable.lottery_guess_title);
            rewardImage.setImageResource(R.drawable.lottery_guess_reward);
            String content = null;
            // Cash takes precedence over gold. For example, a cash of 5 and a gold of 100 shows
            // only the 5 with the cash label, with the amount in the highlight colour.
            if (bonusCash > 0) {
                content = "<font color=#ffffff>赢得</font><font color=#FFEB45>" + bonusCash + "</font><font color=#ffffff>现金</font>";
            } else if (bonusGold > 0) {
                content = "<font color=#ffffff>赢得</font><font color=#FFEB45>" + bonusGold + "</font><font color=#ffffff>金币</font>";
            }
            descView.setText(Html.fromHtml(content));
        }

        rewardDialog.show();

    }

    /**
     * Must run before loadPageState, whose callbacks and timers use these views. On the first
     * creation drawCountdown is still 0 here, so the label starts at a formatted zero.
     */
    private void initViews(View view) {
        backView = view.findViewById(R.id.img_back);
        backView.setOnClickListener(this);

        drawCountdownView = view.findViewById(R.id.tv_countdown_to_draw);
        rulesView = view.findViewById(R.id.rules);
        rulesView.setOnClickListener(this);
        guessButton = view.findViewById(R.id.guess_buttom);
        guessButton.setOnClickListener(this);
        chooseCountdownView = view.findViewById(R.id.tv_countdown_to_choose);
        drawCountdownView.setText(TimeFormatUtils.formatCountdownChinese(drawCountdown));
        chooseCountdownView.setVisibility(View.GONE);
        initLuckyRecycler(view);
        initYourRecycler(view);
    }

    /**
     * Lays the lucky numbers out in a six-column grid, with spacing taken from the small item
     * dimension resource.
     */
    private void initLuckyRecycler(View view) {
        luckyRecycler = view.findViewById(R.id.rlv_lucky);
        luckyRecycler.setHasFixedSize(true);
        luckyRecycler.setFocusable(false);
        luckyRecycler.setFocusableInTouchMode(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        luckyRecycler.addItemDecoration(new GridSpacingItemDecoration(6,
                getResources().getDimensionPixelSize(R.dimen.lottery_guess_small_item), true));
        luckyRecycler.setLayoutManager(gridLayoutManager);
        luckyNumbers = new ArrayList<>();
        luckyAdapter = new LotteryGuessDrawAdapter(getContext(), luckyNumbers);
        luckyRecycler.setAdapter(luckyAdapter);
    }

    /**
     * Shows the guessed groups in a vertical list, one row per inner list.
     */
    private void initYourRecycler(View view) {
        yourRecycler = view.findViewById(R.id.rlv_your);
        yourRecycler.setHasFixedSize(true);
        yourRecycler.setFocusable(false);
        yourRecycler.setFocusableInTouchMode(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        yourRecycler.setLayoutManager(linearLayoutManager);
        guessNumbers = new ArrayList<>();
        yourAdapter = new LotteryGuessDrawYourAdapter(getContext(), guessNumbers);
        yourRecycler.setAdapter(yourAdapter);

        Log.d("lottery", "initYourRecyclerView: ");
    }

    /**
     * For the guess button, the checks run in this order and the first match wins: near the draw,
     * draw opening, delay pending or reward shown, then choosing or video.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                if (finishListener != null) finishListener.finish();
                break;
            case R.id.guess_buttom:
                // For example, 45 seconds left with status 1 gives the near-draw message and
                // nothing else happens.
                if (drawCountdown <= 60 && drawCountdown > 0 && guessStatus == 1) {
                    //等待开奖中
                    ToastUtils.showToast(BaseApplication.getHostContext(), "临近开奖，请等待开奖", Toast.LENGTH_LONG);
                    return;
                }
                if (drawCountdown <= 0 && guessStatus == 1) {
                    ToastUtils.showToast(BaseApplication.getHostContext(), "正在开奖，请等待开奖", Toast.LENGTH_LONG);
                    return;
                }
                // A pending delay or a confirmed reward makes the button close the whole activity
                // instead of choosing.
                if (delayTime > 0 || rewardShown) {
                    getActivity().finish();
                    return;
                }
                // Without a video, the host is told to start choosing numbers; with a video, that
                // step waits for closeVideo.
                if (isNextBetting && !isVideo) {
                    //走下一页逻辑
                    if (chooseListener != null) chooseListener.onChooseNum(true);
                }

                if (isVideo) {
                    ToastUtils.showToast(BaseApplication.getHostContext(), "观看完视频后即可进行选号", Toast.LENGTH_LONG);
                    BoxTrackerReporter.reportEvent("b_click_lottery_ad", null);
                    AdManager2.getInstance().showRewardVideo(new AdManager2.VideoAdListener() {
                        @Override
                        public void onVideoError(String str) {
                            ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                        }

                        @Override
                        public void onVideoComplete(String str, boolean completed) {
                            closeVideo();
                        }

                        @Override
                        public void onVideoShow(String str) {
                        }

                        @Override
                        public void onVideoClose(String str) {
                        }
                    }, AdManager2.getVideoSlotId(), null);

                }

                break;
            case R.id.rules:
                LotteryDialogUtils.loadGuessRules(getContext());
                break;

        }
    }

    /**
     * Reports the closed video for lottery_type lucky_guess. Only a response code of 1 lets the
     * host start choosing numbers.
     */
    private void closeVideo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("lottery_type", "lucky_guess");
        ((PostRequest) RetrofitHttpManager
                .post("http://api.example/lottery/close_video")
                .params(params))
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                    }

                    public void handleResponse(String str) {
                        Logger2.log(tag, str);

                        try {
                            JSONObject obj = new JSONObject(str);
                            // optInt defaults to 0, so a response without a code gets the same
                            // error toast as a failed one. A body that is not JSON is only logged.
                            int code = obj.optInt("code", 0);
                            if (code == 1) {
                                if (chooseListener != null) chooseListener.onChooseNum(true);
                            } else {
                                ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                            }

                        } catch (Exception e) {
                            Logger2.log(tag, e.getMessage());
                        }

                    }
                });
    }

    /**
     * Reloads the page state and clears the lucky numbers on screen until the new response
     * arrives.
     */
    public void refresh() {
        Logger2.log("visibility", "refresh");
        loadPageState();
        // luckyAdapter is null until onCreateView has run, so refresh before that only sends the
        // request.
        if (luckyAdapter != null) {
            luckyAdapter.reset();
            luckyAdapter.updateNumbers(new ArrayList<>());
        }
    }

    /**
     * The host activity must implement all three listener interfaces, or these casts throw
     * ClassCastException.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        finishListener = (FinishListener) getActivity();
        chooseListener = (ChooseListener) getActivity();
        backListener = (BackListener) getActivity();
    }

    public interface FinishListener {
        void finish();
    }

    public interface ChooseListener {
        void onChooseNum(boolean isChoose);
    }

    public interface BackListener {
        void onBack(boolean isChoose);
    }

    /**
     * Clears the finish and choose listeners so later callbacks cannot reach the detached
     * activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        finishListener = null;
        chooseListener = null;
    }

    /**
     * Stops both timers and the pending poll, so none of them update views after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (drawCountDown != null) {
            drawCountDown.cancel();
        }
        if (chooseCountDown != null) {
            chooseCountDown.cancel();
        }
        pollHandler.removeCallbacks(pendingPoll);
    }

    @Override
    public String getPageName() {
        return "p_lottery_scratch_draw";
    }
}
