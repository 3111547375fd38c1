/*
 * Shows one quiz question at a time and handles the answer to it. loadQuestion fetches a question,
 * and its handler fills the header, the title and the shared answer list. updateQuestionView then
 * animates the rows and, after a delay, playQuestionTrack starts the question's audio on the
 * shared main MusicPlayer. Tapping an answer runs submitAnswer, which shows a result or error
 * dialog wired to RewardCallback, and that callback loads the next question. Several fields are
 * shared across these steps: question, the currentUrl/oldUrl and video URL pairs that decide
 * between resuming and restarting on visibility changes, dialogShowing, which holds playback back
 * during new-user dialogs, and isSubmitting, which blocks overlapping submits. On the first entry,
 * checkFirstEnter treats clipboard text as an invite code.
 */
package com.belvalix.answer.home.answer;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.belvalix.answer.customview.NewHeaderView;
import com.belvalix.answer.customview.TitleView;
import com.belvalix.answer.home.answer.adapter.AnswerListAdapter;
import com.belvalix.answer.home.answer.entity.AnswerEntity;
import com.belvalix.answer.home.answer.entity.InviteDataEntity;
import com.belvalix.answer.home.answer.entity.NewUserEntry;
import com.belvalix.answer.home.answer.entity.QuestionEntity;
import com.belvalix.answer.home.video.AnswerVideoPlayer;

import app.util.AccountManager;
import app.util.BoxTrackerReporter;
import app.util.ClickFilter;
import app.util.ClipboardReader;
import app.util.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import com.app.hubert.guide.GuideBuilder;
import com.app.hubert.guide.GuideController;
import com.app.hubert.guide.GuideHelper;
import com.app.hubert.guide.GuideListener;
import com.app.hubert.guide.GuideViewConfig;
import app.util.Logger2;
import app.util.MusicPlayer;
import app.util.NetworkUtils2;
import app.util.PrefsUtils;
import app.util.RemoteConfig;
import app.util.StatusBarManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Implements AccountManager.AccountListener so that a login state change reloads the question; the
 * listener is added in onCreateView and removed in onDestroyView.
 */
public class AnswerNewFragment extends BaseFragment implements AccountManager.AccountListener {
    /**
     * Invite rule taken from the loaded question or from the invite-data response, and sent as the
     * "invite_rule" extra of the update_share_stu broadcast.
     */
    private int inviteRule = 0;
    /**
     * True from the moment a new-user guide dialog is shown until its dismiss listener runs;
     * playQuestionTrack returns early while it is set.
     */
    private boolean dialogShowing = false;
    private TextView coinText;
    /**
     * Lottie view that is visible only while the coin animation plays; the end listener in
     * initView hides it again.
     */
    private LottieAnimationView coinAnimView;

    /**
     * Set before a submit request is sent and cleared on every response or error; while it is
     * true, submitAnswer returns without sending anything.
     */
    protected AtomicBoolean isSubmitting = new AtomicBoolean(false);
    /**
     * Set once a loaded question carries invite data whose task status is not -5, and never
     * cleared here; after that, each onResume that resumes the track refetches invite data.
     */
    private boolean isUpdateShareData = false;
    /**
     * Not assigned anywhere in this class, so it stays true and setUserVisibleHint always compares
     * the video URL pair.
     */
    private boolean isShowVideo = true;

    private RecyclerView recyclerView;

    private AnswerListAdapter answerAdapter;
    private TextView titleText;
    private TextView endText;
    private RelativeLayout redGuideLayout;
    private GuideController guideController;
    private NewHeaderView headerView;
    /**
     * The same list instance is handed to the adapter, so updateQuestionView clears and refills it
     * in place rather than replacing it.
     */
    private List<QuestionEntity.AnswerListBean> answerList;
    /**
     * Last question parsed from a code 1 response; it is null until then, and most methods return
     * early while it is null.
     */
    private QuestionEntity question;

    private LottieAnimationView bgAnimationView;
    private View rootView;

    /**
     * Holds the proxy URL after a question loads, and the raw play URL once playback starts;
     * oldUrl takes the raw play URL at the same moment, so equal values mean the current track was
     * already started.
     */
    private String currentUrl;
    private String oldUrl;
    /**
     * Set to the proxy URL in loadQuestion; videoOldUrl is never assigned in this class, so it
     * stays null.
     */
    private String videoCurrentUrl;
    private String videoOldUrl;
    private TitleView titleView;
    private MusicPlayer playerManager;

    private View answerHeadLayout;
    private LinearLayout netEmptyLayout;
    private View contentLayout;
    /**
     * Time the current question was shown, passed to the result dialog when an answer is
     * submitted.
     */
    private long enterTime2;

    /**
     * Holds the fragment only through a weak reference, so a dialog that keeps this listener does
     * not keep the fragment reachable.
     */
    private RewardCallback rewardListener = new RewardCallback(this);

    /**
     * Swaps the content for the no-network layout; a tap on that layout retries with empty
     * is_relive and question_id, unlike the "0" values used by other callers.
     */
    private void showNetEmpty(boolean show) {
        if (show) {
            contentLayout.setVisibility(View.GONE);
            netEmptyLayout.setVisibility(View.VISIBLE);
            // The click listener is set anew each time the layout is shown, which replaces the
            // previous listener instead of adding another one.
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadQuestion("", "");
                }
            });
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            netEmptyLayout.setVisibility(View.GONE);
        }
    }

    private void updateTitleView() {
        if (titleView != null) {
            titleView.updateViews();
        }
    }

    /**
     * Starts the current question's track and marks it as loaded. It does
     * nothing while the page is hidden or while a new-user dialog is open, because that dialog's
     * dismiss listener calls it afterwards.
     */
    private void playQuestionTrack() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (dialogShowing) {
            return;
        }
        // Both URL fields take the raw play URL, not the proxy URL that loadQuestion stored, so
        // afterwards the resume checks in onResume and setUserVisibleHint find currentUrl equal to
        // oldUrl.
        if (playerManager != null && question != null) {
            playerManager.playUrl(question.getPlay_url());
            oldUrl = question.getPlay_url();
            currentUrl = question.getPlay_url();
        }
    }

    /**
     * Order matters: the view must be inflated before initView looks up children on rootView, and
     * the first request runs with is_relive "0" and an empty question_id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_answer_new, container, false);
        // Replaced on each view creation because onDestroyView sets the field to null.
        rewardListener = new RewardCallback(this);
        initView();
        loadQuestion("0", "");
        AccountManager.getInstance().addAccountListener(this);
        checkFirstEnter();
        Logger2.d("setUserVisibleHint", ">>onCreateView ");
        return rootView;
    }

    /**
     * The prefs flag defaults to true and is cleared before any dialog is shown, so the invite
     * check runs on the first entry only; when RemoteConfig.reviewingFlag is 1, the flag stays set
     * and the check is skipped.
     */
    private void checkFirstEnter() {

        if (PrefsUtils.getBoolean2("file_user_data", "is_first_enter_home", true)) {
            if (RemoteConfig.reviewingFlag != 1) {
                PrefsUtils.putBoolean("file_user_data", "is_first_enter_home", false);
                // Posting to the decor view runs the clipboard read on the main thread after the
                // current pass, once the activity window exists.
                getActivity().getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.d("AnswerFragment", "postNewUserSubmit ClipBoardUtil.paste() " + ClipboardReader.getClipboardText());

                        String invitationCode = ClipboardReader.getClipboardText();
                        // Empty clipboard text opens the guide dialog directly; any non-empty text
                        // is sent to the server as an invite code.
                        if (invitationCode.isEmpty()) {
                            // While dialogShowing is true, playQuestionTrack skips playback, so audio does
                            // not start underneath the dialog.
                            dialogShowing = true;
                            DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialogShowing = false;
                                    playQuestionTrack();
                                }
                            });
                        } else {
                            submitNewUser(invitationCode);
                        }
                    }
                });
            }
        }
    }

    /**
     * Posts the invite code. Every outcome except a code 1 response with data ends in the new-user
     * guide dialog, whose dismiss listener clears dialogShowing and starts the track. A code 1
     * response with data first shows the new-user dialog, and the guide dialog follows only when
     * that dialog calls onStart, so dialogShowing is not set while the first dialog is open.
     */
    private void submitNewUser(String invitationCode) {
        Logger2.d("AnswerFragment", "postNewUserSubmit invite_code " + invitationCode);
        RetrofitHttpManager.post("https://api.example/invite/share_user_submit")
                .params("invite_code", invitationCode)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        String string = (String) result;
                        handleResult(string);
                    }


                    @Override
                    public void onError(ApiException e) {
                        Logger2.d("AnswerFragment", "postNewUserSubmit ApiException " + e);
                        dialogShowing = true;
                        DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                dialogShowing = false;
                                playQuestionTrack();
                            }
                        });
                    }

                    public void handleResult(String result) {
                        Logger2.d("AnswerFragment", "postNewUserSubmit result " + result);

                        // Gson returns null for an empty response string, which is why the entry
                        // is null-checked before its code is read.
                        NewUserEntry newUserEntry = GsonUtils.getGson().fromJson(result, NewUserEntry.class);
                        if (newUserEntry != null) {
                            if (newUserEntry.getCode() == 1) {
                                if (newUserEntry.getData() != null) {
                                    BoxTrackerReporter.reportEvent("b_show_new_user_dialog", null);
                                    // Passes the inviter's head image and nickname, the reward,
                                    // and the needed level converted to a String.
                                    DialogHelper.showNewUserDialog(getContext(), newUserEntry.getData().getInviter_head(), newUserEntry.getData().getInviter_nickname(), newUserEntry.getData().getInvite_reward(), String.valueOf(newUserEntry.getData().getNeed_level()), new DialogHelper.NewUserListener() {
                                        @Override
                                        public void onStart() {
                                            dialogShowing = true;
                                            DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    dialogShowing = false;
                                                    playQuestionTrack();
                                                }
                                            });

                                        }
                                    });

                                } else {
                                    dialogShowing = true;
                                    DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dialogShowing = false;
                                            playQuestionTrack();
                                        }
                                    });
                                }
                            } else {
                                dialogShowing = true;
                                DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        dialogShowing = false;
                                        playQuestionTrack();
                                    }
                                });

                            }
                        } else {
                            dialogShowing = true;
                            DialogHelper.showNewUserGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialogShowing = false;
                                    playQuestionTrack();
                                }
                            });
                        }
                    }

                });
    }

    /**
     * Looks up the views, binds the adapter to answerList, sizes the header, list and background
     * from the screen's pixel size, then applies the reviewing-mode hiding in showNewUserHeader.
     */
    private void initView() {
        coinAnimView = rootView.findViewById(R.id.lottie_coin);
        // Only the end callback does work: it hides the lottie view, scales the coin text and
        // refreshes the title view so the new balance shows after the animation.
        coinAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                coinAnimView.setVisibility(View.GONE);
                Animation re = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                coinText.startAnimation(re);
                updateTitleView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        headerView = rootView.findViewById(R.id.new_header_view);
        redGuideLayout = headerView.findViewById(R.id.layout_guide_red);
        bgAnimationView = rootView.findViewById(R.id.answer_bg);
        // Math.random() is in [0, 1), so times two and truncated it gives 0 or 1 with equal
        // chance, picking one of two background animations per view creation.
        int i = (int) (Math.random() * 2);
        if (i == 0) {
            bgAnimationView.setImageAssetsFolder("images_answer_bg/");
            bgAnimationView.setAnimation("answer_bg_data.json");
        } else {
            bgAnimationView.setImageAssetsFolder("images_answer_bg_gt/");
            bgAnimationView.setAnimation("answer_bg_gt_data.json");
        }
        titleText = rootView.findViewById(R.id.tv_question_title_new);
        answerHeadLayout = rootView.findViewById(R.id.layout_answer_head);
        netEmptyLayout = rootView.findViewById(R.id.layout_net_empty);
        contentLayout = rootView.findViewById(R.id.layout_content);
        endText = rootView.findViewById(R.id.tv_end_text);
        recyclerView = rootView.findViewById(R.id.recycler_question_new);
        playerManager = MusicPlayer.getMainInstance();
        coinText = rootView.findViewById(R.id.coin_tv_et);
        titleView = rootView.findViewById(R.id.title_view);
        answerList = new ArrayList<>();
        answerAdapter = new AnswerListAdapter(getActivity(), answerList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(answerAdapter);

        RelativeLayout layout=rootView.findViewById(R.id.header_view);
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        // header height: 16:9 area of the padded screen width plus a tenth of the screen height
        RelativeLayout.LayoutParams currentParams=new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) ((width-(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,17,getContext().getResources().getDisplayMetrics())*2)*9/16+0.1*height)
        );
        // Worked example at 1080x1920 px and density 3: 17 dp is 51 px, (1080 - 102) * 9 / 16 is
        // 8802 / 16 = 550 in integer division, and 0.1 * 1920 adds 192, giving a 742 px header.
        currentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.setLayoutParams(currentParams);

        // The list takes 44% of the screen height, for example 1920 * 0.44 = 844.8, truncated to
        // 844 px, and sits below the question title.
        RelativeLayout.LayoutParams recyclerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (height * 0.44)
        );
        recyclerParams.addRule(RelativeLayout.BELOW, R.id.tv_question_title_new);
        recyclerView.setLayoutParams(recyclerParams);

        // The background height follows the screen width, for example 1080 * 0.756 = 816.48,
        // truncated to 816 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                (int) (width * 0.756)
        );
        bgAnimationView.setLayoutParams(params);
        showNewUserHeader();
    }


    /**
     * The controller must be set before the data change so that the rebind which follows
     * notifyDataSetChanged animates the rows when scheduleLayoutAnimation triggers the next
     * layout.
     */
    private void playListAnimation(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context,
                R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * With no network, it only shows the empty layout and sends nothing. Otherwise it stops the
     * current track first, so the old audio does not play while the next question loads. Callers
     * pass "0","0" (account change and reward callbacks), "0","" (first load) or "","" (retry
     * tap).
     */
    private void loadQuestion(String is_relive, String question_id) {
        Logger2.d("setUserVisibleHint", ">>loadData ");
        if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
            showNetEmpty(true);
            return;
        }
        stopPlayer();
        RetrofitHttpManager.
                post("https://api.example/game/get_question").
                params("is_relive", is_relive).
                params("question_id", question_id).
                execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        String string = (String) result;
                        handleResult(string);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger2.e(e);
                        Logger2.d("AnswerFragment", "onError question=e " + e);
                        showNetEmpty(true);
                    }

                    public void handleResult(String string) {
                        Logger2.d("AnswerFragment", "question=" + string);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(string);
                            int code = object.optInt("code");
                            // A code of 1 fills the page, -404 switches to the end-text view, and
                            // any other code shows a toast with the server message or a fixed
                            // fallback text.
                            if (code == 1) {
                                showNetEmpty(false);
                                // A missing "data" field gives an empty string, which Gson parses
                                // to null; the getMusic_id call then throws, and the catch below
                                // shows the empty layout.
                                question = GsonUtils.getGson().fromJson(object.optString("data"), QuestionEntity.class);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("musicId", question.getMusic_id());
                                BoxTrackerReporter.reportEvent("b_answer_show", map);
                                // Marks when this question became visible; submitAnswer passes the
                                // value on to the result dialog.
                                enterTime2 = System.currentTimeMillis();
                                // The evaluation dialog shows at most once per install, because
                                // the prefs flag is cleared before the dialog opens.
                                if (question.getEvaluation_rule() == 1 && PrefsUtils.getBoolean2("file_user_data", "evaluation_guide_first", true)) {
                                    PrefsUtils.putBoolean("file_user_data", "evaluation_guide_first", false);
                                    DialogHelper.showEvaluationDialog(getContext());
                                }
                                // The proxy URL differs in role from the raw URL that
                                // playQuestionTrack stores, so resume checks treat a freshly
                                // loaded question as not yet started.
                                String url = BaseApplication.getProxy().getProxyUrl(question.getPlay_url());
                                currentUrl = url;
                                videoCurrentUrl = url;
                                inviteRule = question.getInvite_rule();
                                String invite_url = question.getInvite_url();
                                // Invite data whose task status is -5 is neither broadcast nor
                                // flags a later refresh; otherwise the data goes out as an
                                // app-local broadcast.
                                if (question.getInvite_data() != null && question.getInvite_data().getTask_status() != -5) {
                                    isUpdateShareData = true;
                                    Intent intent = new Intent("update_share_stu");
                                    intent.putExtra("invite_rule", inviteRule);
                                    intent.putExtra("result", question.getInvite_data().toString());
                                    intent.putExtra("invite_url", invite_url);
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                                }

                                headerView.bindData(getActivity(), question);
                                titleText.setText(question.getTitle());

                                updateQuestionView();
                                showGuides();
                                // Runs after bindData, so when reviewingFlag is 1 the reward views
                                // end up hidden whatever the binding set.
                                showNewUserHeader();
                            } else if (object.optInt("code") == -404) {
                                // With no question available, the header and title are hidden, and
                                // loadConfig fetches the end text that updateQuestionView shows in
                                // place of the list.
                                headerView.setVisibility(View.GONE);
                                titleText.setVisibility(View.GONE);
                                loadConfig();
                            } else {
                                Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(object.optString("message")) ? "请重试" : object.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Logger2.e("AnswerFragment", e);
                            showNetEmpty(true);
                        }
                    }
                });
    }

    /**
     * Refetches invite data and updates inviteRule from it. The broadcast is gated on the current
     * question's invite status but carries the new entity's data and URL. Request errors and parse
     * failures are only logged or ignored.
     */
    private void updateShareData() {
        RetrofitHttpManager.
                post("https://api.example/invite/invite_data").
                execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        String string = (String) result;
                        handleResult(string);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }

                    public void handleResult(String result) {
                        Logger2.d("AnswerFragment", "invite_data=" + result);
                        JSONObject object;
                        try {
                            object = new JSONObject(result);
                            int code = object.optInt("code");
                            if (code == 1) {
                                InviteDataEntity inviteDataEntity = GsonUtils.getGson().fromJson(object.optString("data"), InviteDataEntity.class);
                                inviteRule = inviteDataEntity.getInvite_rule();
                                String invite_url = inviteDataEntity.getInvite_url();

                                if (question.getInvite_data() != null && question.getInvite_data().getTask_status() != -5) {
                                    isUpdateShareData = true;
                                    Intent intent = new Intent("update_share_stu");
                                    intent.putExtra("invite_rule", inviteRule);
                                    intent.putExtra("result", inviteDataEntity.getInvite_data().toString());
                                    intent.putExtra("invite_url", invite_url);
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

                                }
                            }
                        } catch (Exception e) {
                            Logger2.d("AnswerFragment", "updateShareData error:" + e.getMessage());
                        }
                    }
                });

    }

    /**
     * Stores the server's end_text in the static RemoteConfig.endText, then redraws. While that
     * value is non-empty, updateQuestionView shows it instead of the answer list. Errors are
     * ignored.
     */
    private void loadConfig(){
        RetrofitHttpManager.
                post("https://api.example/behaviors/config").
                execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        String string = (String) result;
                        handleResult(string);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }

                    public void handleResult(String result) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(result);
                            int code = object.optInt("code");
                            JSONObject obj = object.optJSONObject("data");
                            if (code == 1) {
                                RemoteConfig.endText = obj.optString("end_text");
                                updateQuestionView();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Does nothing while the page is hidden. The two novice flags are checked independently, so
     * one response can trigger both the withdraw guide dialog and the highlight guide on the red
     * guide layout.
     */
    private void showGuides() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (question != null && question.getShow_novice_extract() == 1) {
            DialogHelper.showWithdrawGuideDialog(getActivity());
        }

        if (question != null && question.getShow_novice_draw() == 1) {
            BoxTrackerReporter.reportEvent("b_show_dialog_withdraw_new", null);
            GuideViewConfig config = new GuideViewConfig.Builder()
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The click handler reads the guideController field at click time,
                            // which is assigned by the build call below.
                            if (guideController != null) {
                                guideController.dismiss();
                            }
                        }
                    })
                    .build();
            GuideHelper guideHelper = GuideHelper.newInstance().attachView(redGuideLayout,config);
            guideHelper.setLayout(R.layout.guide_newbie_1);
            guideHelper.setOutsideTouchable(true);
            guideController = GuideBuilder.with(getActivity())
                    .setTag("showWithdrawDialog")
                    .setGuideHelper(guideHelper)
                    .setCancelable(false)
                    .setGuideListener(new GuideListener() {
                        @Override
                        public void onGuideShow(GuideController controller) {
                        }

                        @Override
                        public void onGuideClick(GuideController controller) {
                            BoxTrackerReporter.reportEvent("b_click_dialog_withdraw_new", null);
                            // A guide click posts two EventBus events, MessageEvent(2,
                            // "key_my_page") and PersonRefreshMessageEvent(2), for subscribers
                            // elsewhere.
                            EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
                            EventBus.getDefault().post(new PersonRefreshMessageEvent(2));
                        }
                    })
                    .build();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing rather than stopping keeps the loaded track, so onResume can continue it.
        pausePlayer();
    }

    /**
     * Publishes visibility to the static AnswerVideoPlayer.isVideoVisible, then either continues
     * or restarts playback when shown, or pauses it when hidden. The inherited firstResume flag
     * suppresses both the status-bar refresh and playback while it is set.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AnswerVideoPlayer.isVideoVisible = isVisibleToUser;
        if (isVisibleToUser && !firstResume) {
            initImmersionBar();
            updateTitleView();
        }
        Logger2.d("setUserVisibleHint", ">>isVisible " + isVisibleToUser + " isFirstEnter " + firstResume + " isShowVideo " + isShowVideo);
        Logger2.d("setUserVisibleHint", ">>mCurrentUrl " + currentUrl + "mOldUrl" + oldUrl);
        Logger2.d("setUserVisibleHint", ">>mVideoCurrentUrl " + videoCurrentUrl + "mVideoOldUrl" + videoOldUrl);
        if (playerManager == null) return;
        if (question == null) return;
        if ((isVisibleToUser && !firstResume)) {
            // resume when the same track is already loaded, otherwise start the current question's track
            if (!isShowVideo && currentUrl.equals(oldUrl) || isShowVideo && videoCurrentUrl.equals(videoOldUrl)) {
                resumePlayer();
            } else {
                // question was checked as non-null just above, so this reload branch is never
                // taken and playQuestionTrack always runs.
                if (question == null) {
                    loadQuestion("0", "0");
                } else {
                    playQuestionTrack();
                }
            }
        } else {
            // Reached when hidden, and also when visible while firstResume is set.
            pausePlayer();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.d("AnswerFragment", "onDestroy ");
    }

    private void stopPlayer() {
        if (playerManager != null) {
            playerManager.stop();
        }
    }

    private void pausePlayer() {
        if (playerManager != null) {
            playerManager.pausePrimary();
        }
    }

    /**
     * Continues the loaded track only while the page is visible.
     */
    private void resumePlayer() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (playerManager != null) {
            playerManager.play();
        }
    }

    /**
     * A non-empty end text takes priority: it is rendered as HTML, and the list and the progress
     * views are hidden. Otherwise the list is refilled, made clickable, animated and marked with
     * the right answer, and the track starts 500 ms later, subject to playQuestionTrack's
     * visibility and dialog checks at that moment.
     */
    private void updateQuestionView() {
        if (!TextUtils.isEmpty(RemoteConfig.endText)) {
            endText.setVisibility(View.VISIBLE);
            endText.setText(Html.fromHtml(RemoteConfig.endText));
            recyclerView.setVisibility(View.GONE);
            headerView.hideAllViews();
            headerView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            return;
        }
        if (question == null) {
            return;
        }
        answerList.clear();
        // addAll throws on a null collection, so a loaded question must carry an answer list.
        answerList.addAll(question.getAnswer_list());
        answerAdapter.setClickable(true);
        playListAnimation(recyclerView);
        setRightAnswer();

        // Set on every load, replacing the previous listener. The position is an index into
        // answerList; users who are not logged in get the login dialog from showWxLoginDialog and
        // nothing is submitted.
        answerAdapter.setListener(new AnswerListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogHelper.showWxLoginDialog(getActivity());
                    return;
                } else {
                    submitAnswer(position);
                }
            }
        });
        answerHeadLayout.setVisibility(View.VISIBLE);
        answerHeadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                playQuestionTrack();
            }
        }, 500);
    }

    private void setRightAnswer() {
        if (answerAdapter != null && question != null) {
            // The right answer id from the question is handed to the adapter through
            // setSelectedAnswerId.
            answerAdapter.setSelectedAnswerId(question.getRight_answer());
        }
    }

    @Override
    public void accountStateChange() {
        Logger2.d("AnswerFragment", "accountStateChange");
        // Any login state change reloads the question with both parameters set to "0".
        loadQuestion("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        Logger2.d("AnswerFragment", "updateAccountInfo");
    }

    /**
     * Returns at once with no question, on a duplicate click or while a submit is in flight. Coin
     * updates on the title view are disabled here and re-enabled by RewardCallback. Every outcome
     * stops the track and opens a dialog that receives rewardListener.
     */
    private void submitAnswer(final int answer) {
        if (question == null) {
            return;
        }
        if (ClickFilter.isDuplicateClick() || isSubmitting.get()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("question_id", question.getQuestion_id() + "");
        // The index must be within answer_list; it comes from the adapter's row position, which
        // matches because the adapter shows this same list.
        map.put("answer_id", question.getAnswer_list().get(answer).getAnswer_id() + "");
        Logger2.d("AnswerFragment", "question_id=" + question.getQuestion_id() + "answer=" + answer);
        isSubmitting.set(true);
        titleView.setCanUpdateCoin(false);
        RetrofitHttpManager.
                post("https://api.example/game/submit_answer").
                params(map).
                execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        String string = (String) result;
                        handleResult(string);
                    }

                    @Override
                    public void onError(ApiException e) {
                        isSubmitting.set(false);
                        stopPlayer();
                        DialogHelper.showExceptionDialog(getActivity(), "网络异常", rewardListener);
                    }

                    public void handleResult(String result) {
                        Logger2.d("AnswerFragment", "submitAnswer=" + result);
                        // Cleared before parsing, so a parse failure below cannot leave submits
                        // blocked.
                        isSubmitting.set(false);
                        JSONObject object = null;
                        try {
                            object = new JSONObject(result);
                            int code = object.optInt("code");
                            if (code == 1) {
                                JSONObject data = object.optJSONObject("data");
                                // If "data" is absent, data.toString() throws and the catch shows
                                // the data error dialog instead.
                                AnswerEntity answerEntity = new Gson().fromJson(data.toString(), AnswerEntity.class);
                                stopPlayer();
                                DialogHelper.showAnswerResultDialog(getActivity(), question, answerEntity, enterTime2, rewardListener);
                            } else {
                                stopPlayer();
                                DialogHelper.showExceptionDialog(getActivity(), object.optString("message"), rewardListener);
                            }
                        } catch (Exception e) {
                            Logger2.d("AnswerFragment", "submitAnswer error:" + e.getMessage());
                            stopPlayer();
                            DialogHelper.showExceptionDialog(getActivity(), "数据异常", rewardListener);
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        // Refreshes the status bar and title on every resume. Playback resumes only once a track
        // was started, for example when currentUrl and oldUrl both hold the raw play URL. Right
        // after a load, currentUrl holds the proxy URL and oldUrl the previous one or null, so
        // nothing resumes. Invite data is refetched only in the resume case.
        super.onResume();
        Logger2.d("setUserVisibleHint", "onResume updateShareData>>isUpdateShareData " + isUpdateShareData);
        initImmersionBar();
        updateTitleView();
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.equals(oldUrl) || (!TextUtils.isEmpty(videoCurrentUrl) && videoCurrentUrl.equals(videoOldUrl))) {
            resumePlayer();
            if (isUpdateShareData) {
                updateShareData();
            }
        }
    }

    @Override
    public void initImmersionBar() {
        // The light status bar is applied only while the page is visible.
        if (getUserVisibleHint()) {
            StatusBarManager.with(this).setLightMode(true).init();
        }
    }

    @Override
    public String getPageName() {
        return "p_answer";
    }

    /**
     * Releases the main player instance obtained in initView and removes the account listener that
     * onCreateView added.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playerManager != null) {
            playerManager.release();
        }
        rewardListener = null;
        AccountManager.getInstance().removeAccountListener(this);
    }

    /**
     * Called from initView and after each loaded question; it acts only when
     * RemoteConfig.reviewingFlag is 1, hiding the reward views and the answer progress layout.
     */
    private void showNewUserHeader() {
        if (RemoteConfig.reviewingFlag == 1) {
            headerView.hideRewardViews();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }
    }

    /**
     * Dialog callbacks for this fragment, holding it weakly; each callback does nothing once the
     * fragment has been collected. Both load the next question and re-enable coin updates.
     * onContinue also plays the coin sound and the coin animation, whose end listener refreshes
     * the title, while onForceVideo refreshes the title at once.
     */
    static class RewardCallback implements DialogHelper.ResultListener {
        WeakReference<AnswerNewFragment> fragmentRef;

        public RewardCallback(AnswerNewFragment fragment) {
            fragmentRef = new WeakReference<AnswerNewFragment>(fragment);
        }

        @Override
        public void onContinue() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger2.d("AnswerFragment", "onRewardDouble");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            MusicPlayer.getPlayerInstance().playRawPrimary(fragmentRef.get().getActivity(),R.raw.coin_rounnd);
            // The view is shown before playAnimation, and the lottie view's end listener hides
            // it again. The coin sound plays through the player instance, not the main one.
            fragmentRef.get().coinAnimView.setVisibility(View.VISIBLE);
            fragmentRef.get().coinAnimView.playAnimation();
        }

        @Override
        public void onForceVideo() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger2.d("AnswerFragment", "onJump");
            fragmentRef.get().loadQuestion("0", "0");
            fragmentRef.get().titleView.setCanUpdateCoin(true);
            fragmentRef.get().updateTitleView();
        }


    }
}
