/*
 * Shows the PK page: it fetches PK info whenever the page resumes or becomes visible, then fills
 * two sets of stat texts, the song list, a lock overlay, the lucky-draw progress section and the
 * daily reward icon. If there is no network, the request fails or the response cannot be parsed,
 * the content is hidden and an empty layout offers tap-to-retry. The last parsed response is kept
 * in pkInfo, which the info dialog click handler reads. EventBus handlers react to coin and
 * refresh events from elsewhere. Registration happens in onCreateView and unregistration in
 * onDestroyView, so those two calls must stay paired.
 */
package com.belvalix.answer.home.pk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.PkRefreshCoinEvent;
import com.belvalix.answer.home.answer.entity.LuckListEntry;
import com.belvalix.answer.home.pk.adapter.PkSongListAdapter;
import com.belvalix.answer.home.pk.entity.PkInfoEntity;

import app.util.StatusBarManager;
import app.util.TongdunCallBack;
import app.util.BoxTrackerReporter;
import app.util.RemoteConfig;
import app.util.DialogHelper;
import app.util.DensityUtils;
import app.util.ClickFilter;
import app.util.SpanBuilder;
import app.util.TaskActions;
import app.util.MusicPlayer;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import app.util.Logger2;
import app.util.NetworkUtils2;
import app.util.PrefsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the shared click listener for the img_dialog and lay_pk_info views; other views get
 * their own anonymous listeners.
 */
public class PkMoneyFragment extends BaseFragment implements View.OnClickListener {

    private TextView guessTipsText;
    private TextView progressText;
    private TextView progressAllText;
    private ProgressBar progressBarCg;
    private View rootView;
    private TextView moneyText;
    private TextView todayCountText;
    private TextView winCountText;

    private RelativeLayout pkInfoLayout;
    private ImageView dialogImage;
    /**
     * Null until the first response with code 1 is parsed, so taps on the info views do nothing
     * before then.
     */
    private PkInfoEntity pkInfo;
    private TextView moneyText2;
    private TextView todayCountText2;
    private TextView winCountText2;
    private View lotteryLayout;
    private RecyclerView songListView;
    private PkSongListAdapter songListAdapter;
    /**
     * Passed to the adapter at construction, then cleared and refilled in place rather than
     * replaced, followed by notifyDataSetChanged.
     */
    private List<PkInfoEntity.DataBean.SongListBean> songList;
    private LottieAnimationView coinAnimation;
    private TextView lotteryText;
    private LottieAnimationView lotteryAnimation;
    private ImageView lotteryImage;
    private View guideItem;
    private RelativeLayout lockLayout;
    private TextView luckText, luckAllText;
    private LinearLayout emptyLayout;
    private ImageView titleImage;
    private RelativeLayout titleLayout;


    private ImageView withdrawIcon;
    private ImageView redIcon;
    /**
     * Built lazily by initScaleAnimator, started when can_luck is 1, paused otherwise, and
     * cancelled and nulled in onDestroyView.
     */
    private AnimatorSet scaleAnimatorSet;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pk, container, false);
        // EventBus throws if an already registered subscriber registers again, so this relies on
        // the unregister in onDestroyView before the view is created again.
        EventBus.getDefault().register(this);
        // Must run after inflation because every lookup goes through rootView.
        initViews();
        return rootView;
    }

    private void initViews() {
        dialogImage = rootView.findViewById(R.id.img_dialog);
        dialogImage.setOnClickListener(this);
        emptyLayout = rootView.findViewById(R.id.layout_net_empty);
        titleImage = rootView.findViewById(R.id.img_title);
        titleLayout = rootView.findViewById(R.id.lay_title);
        songListView = rootView.findViewById(R.id.rlv_song_list);

        moneyText = rootView.findViewById(R.id.pk_money);
        todayCountText = rootView.findViewById(R.id.pk_today_count);
        winCountText = rootView.findViewById(R.id.pk_win_count);

        moneyText2 = rootView.findViewById(R.id.pk_money2);
        todayCountText2 = rootView.findViewById(R.id.pk_today_count2);
        winCountText2 = rootView.findViewById(R.id.pk_win_count2);
        pkInfoLayout = rootView.findViewById(R.id.lay_pk_info);
        pkInfoLayout.setOnClickListener(this);

        withdrawIcon = rootView.findViewById(R.id.iv_tixian_icon);
        redIcon = rootView.findViewById(R.id.red_cg_icon);


        progressText = rootView.findViewById(R.id.tv_progress);
        progressAllText = rootView.findViewById(R.id.tv_progress_all);
        guessTipsText = rootView.findViewById(R.id.tv_guess_tips);
        progressBarCg = (ProgressBar) rootView.findViewById(R.id.progress_bar_cg);
        lotteryText = rootView.findViewById(R.id.tv_lottery);
        lotteryLayout = rootView.findViewById(R.id.lay_lottery2);
        lotteryAnimation = rootView.findViewById(R.id.img_lottery3);
        lotteryImage = rootView.findViewById(R.id.img_lottery4);
        guideItem = rootView.findViewById(R.id.img_guide_item);
        lockLayout = rootView.findViewById(R.id.layout_lock);
        luckText = rootView.findViewById(R.id.tv_luck);
        luckAllText = rootView.findViewById(R.id.tv_luck_all);
        lockLayout.setOnClickListener(this);


        songList = new ArrayList<>();
        songListAdapter = new PkSongListAdapter(getActivity(), songList);
        // A song tap is dropped if it is a duplicate click; otherwise it reports the listId and
        // opens the ranking screen with that id as an extra.
        songListAdapter.setOnSongClickListener(new PkSongListAdapter.OnSongClickListener() {
            @Override
            public void onItemClick(View view, String listId) {
                if (ClickFilter.isDuplicateClick()) {
                    return;
                }
                HashMap<String, String> map =
                        new HashMap<>();
                map.put("listId", listId);
                BoxTrackerReporter.reportEvent("u_click_pk_list", map);
                Intent intent = new Intent(getActivity(), PkRankingActivity.class);
                intent.putExtra("listId", listId);
                getActivity().startActivity(intent);

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        songListView.setLayoutManager(layoutManager);
        songListView.setAdapter(songListAdapter);
        coinAnimation = rootView.findViewById(R.id.lottie_coin);

        lotteryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The duplicate filter is keyed by view id, so this view's taps are throttled
                // separately from the song list's.
                if (ClickFilter.isDuplicateClickWithKey(v.getId())) {
                    return;
                }
                // Tapping the reward icon dismisses the one-time guide bubble if it is showing,
                // then requests the lucky-day data.
                if (guideItem != null) {
                    if (guideItem.getVisibility() == View.VISIBLE) {
                        guideItem.setVisibility(View.GONE);
                    }
                }

                BoxTrackerReporter.reportEvent("u_click_reward_icon", null);
                loadLuckData();
            }
        });


    }

    /**
     * Swaps the looping reward animation for the static image, but only while the reward layout is
     * visible; the animation view is made invisible, not cancelled.
     */
    public void showStaticLotteryImage() {
        if (lotteryLayout != null) {
            if (lotteryLayout.getVisibility() == View.VISIBLE) {
                lotteryAnimation.setVisibility(View.INVISIBLE);
                lotteryImage.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Posts the request, casts the success payload to String, parses it into a LuckListEntry and
     * opens the luck list dialog; if parsing throws, the error is only logged and no dialog
     * appears.
     */
    private void loadLuckData() {
        RetrofitHttpManager.post("http://api.quiz-host.example/reward/lucky_day_info")
                .execute(new TongdunCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        onLuckDataLoaded((String) data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    public void onLuckDataLoaded(String result) {
                        // Hands the raw result to the parent callback's onSuccess before it is
                        // parsed here.
                        super.onSuccess(result);
                        Logger2.logDebug("getLuckData", result);
                        try {
                            Gson gson = new Gson();
                            LuckListEntry luckListEntry = gson.fromJson(result, LuckListEntry.class);
                            DialogHelper.showLuckListDialog(getActivity(), luckListEntry);
                        } catch (Exception e) {
                            Logger2.logDebug("getLuckData", e.getMessage());
                        }

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent event) {
        // Only code 2 is handled; any other code is ignored by this fragment.
        if (event.code == 2) {
            showStaticLotteryImage();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PkRefreshCoinEvent event) {
        // Sound and coin animation play only while the view exists, but the refresh event with
        // code 1 is posted either way; this fragment's own refresh handler ignores code 1.
        if (event.code == 1) {
            if (coinAnimation != null) {
                MusicPlayer.getPlayerInstance().playRawSecondary(getActivity(), R.raw.coin_rounnd);
                coinAnimation.playAnimation();
            }
            EventBus.getDefault().post(new AnswerRefreshMessageEvent(1));
        }
    }

    /**
     * Fetches PK info and binds it; with no network it shows the error state at once without
     * sending a request.
     */
    private void loadPkInfo() {
        if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
            showLoadingState(true);
            return;
        }
        RetrofitHttpManager.post("http://api.quiz-host.example/pk/info")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        onPkInfoLoaded((String) data);
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger2.printError(e);
                        Logger2.logDebug("PkMoneyFragment", "onError question=e " + e);
                        showLoadingState(true);
                    }

                    // Only a response whose code is 1 updates the UI; any other code leaves the
                    // screen as it was and does not show the error state.
                    public void onPkInfoLoaded(String result) {
                        Logger2.logDebug("PkMoneyFragment", "PK info" + result);

                        try {
                            JSONObject json = new JSONObject(result);
                            int code = json.optInt("code");

                            if (code == 1) {
                                showLoadingState(false);
                                pkInfo = GsonUtils.getGson()
                                        .fromJson(result, PkInfoEntity.class);
                                // Inserts the title into the pk_money format, then highlights the
                                // title in orange at size 20; the same spanned texts go to both
                                // sets of stat views.
                                String moneyTitle = String.format(getActivity().getResources().getString(R.string.pk_money), pkInfo.getData().getTitle());
                                moneyText.setText(buildHighlightText(getActivity(), moneyTitle, pkInfo.getData().getTitle(), "#FA6400", 20));

                                // The int counts are turned into strings so they can be used as
                                // format arguments and as the highlighted text.
                                String todayCount = String.format(getActivity().getResources().getString(R.string.pk_today_count), "" + pkInfo.getData().getToday_count());
                                todayCountText.setText(buildHighlightText(getActivity(), todayCount, pkInfo.getData().getToday_count() + "", "#FA6400", 13));

                                String winCount = String.format(getActivity().getResources().getString(R.string.pk_win_count), "" + pkInfo.getData().getToday_win_count());
                                winCountText.setText(buildHighlightText(getActivity(), winCount, pkInfo.getData().getToday_win_count() + "", "#FA6400", 13));

                                moneyText2.setText(buildHighlightText(getActivity(), moneyTitle, pkInfo.getData().getTitle(), "#FA6400", 20));
                                todayCountText2.setText(buildHighlightText(getActivity(), todayCount, pkInfo.getData().getToday_count() + "", "#FA6400", 13));
                                winCountText2.setText(buildHighlightText(getActivity(), winCount, pkInfo.getData().getToday_win_count() + "", "#FA6400", 13));

                                // Clearing first means a null song_list leaves an empty list
                                // instead of stale songs.
                                songList.clear();
                                if (pkInfo.getData().getSong_list() != null) {
                                    songList.addAll(pkInfo.getData().getSong_list());
                                }
                                songListAdapter.notifyDataSetChanged();
                                bindPkInfo(pkInfo);
                                // Status 0 shows the lock overlay with progress as two texts, for
                                // example game_level 3 and need_game_level 10 give "3" and "/10".
                                if (pkInfo.getData().getStatus() == 0) {
                                    lockLayout.setVisibility(View.VISIBLE);
                                    luckText.setText(pkInfo.getData().getGame_level() + "");
                                    luckAllText.setText("/" + pkInfo.getData().getNeed_game_level());
                                } else {
                                    lockLayout.setVisibility(View.GONE);
                                }


                            }
                        } catch (Exception e) {
                            Logger2.logError("PkMoneyFragment", e);
                            showLoadingState(true);
                        }
                    }
                });
    }

    /**
     * Binds the lucky-draw section in one of two ways depending on can_luck, then the daily reward
     * icon and the tips click listener; lucky_info is read without a null check.
     */
    public void bindPkInfo(final PkInfoEntity info) {

        // When a draw is available: the withdraw icon pulses, the red icon plays a frame animation
        // and opens the my page tab, and progress shows can_luck_level against next_luck_level.
        if (info.getData().getLucky_info().getCan_luck() == 1) {
            withdrawIcon.setVisibility(View.VISIBLE);
            initScaleAnimator();
            if (scaleAnimatorSet != null) {
                scaleAnimatorSet.start();
            }
            // Clears the cg_red_bg background that the other branch may have set before showing
            // the animated image.
            redIcon.setBackgroundResource(0);
            redIcon.setImageResource(R.drawable.red_dou);
            // The cast requires red_dou to be a frame animation drawable; any other drawable type
            // would throw a ClassCastException here.
            AnimationDrawable drawable = (AnimationDrawable) redIcon.getDrawable();
            if (drawable != null) {
                drawable.start();

            }
            redIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BoxTrackerReporter.reportEvent("u_click_home_chou_jiang", null);
                    TaskActions.postMessageEvent("key_my_page");
                }
            });


            progressAllText.setText("/" + info.getData().getLucky_info().getNext_luck_level());
            progressText.setText(info.getData().getLucky_info().getCan_luck_level() + "");
            guessTipsText.setText(getResources().getString(R.string.tips_song_2));
            progressBarCg.setMax(info.getData().getLucky_info().getNext_luck_level());
            progressBarCg.setProgress(info.getData().getLucky_info().getCan_luck_level());

            // Replaces the listener set by the other branch so taps on the bar do nothing while a
            // draw is available.
            progressBarCg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
        } else {

            if (scaleAnimatorSet != null) {
                // Paused rather than released; the next binding with can_luck 1 calls start on the
                // same set again.
                scaleAnimatorSet.pause();

            }

            withdrawIcon.setVisibility(View.GONE);
            // The red_dou animation may still be attached from an earlier binding, so it is hidden
            // and stopped before the static background is set.
            AnimationDrawable drawable = (AnimationDrawable) redIcon.getDrawable();
            if (drawable != null) {
                drawable.setVisible(false, false);
                drawable.stop();
                redIcon.setBackgroundResource(0);
            }
            redIcon.clearAnimation();
            redIcon.setBackgroundResource(R.drawable.cg_red_bg);
            redIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress toast only appears when the remote guide flag equals 2.
                    if (RemoteConfig.newGuideFlag == 2) {
                        DialogHelper.showLuckProgressToastPk(getActivity(), info);
                    }

                }
            });
            String guessTips = getResources().getString(R.string.tips_pk);
            // For one channel value a hard-coded format string with two placeholders replaces the
            // tips_pk resource.
            if (("huawei").equals(GlobalConfig.getInstance().getChannel())) {
                guessTips = "继续pk %1s 局，获得%2s机会";
            }
            // Ceiling division by 5: next_extract 12 gives 12 / 5 = 2, and 12 % 5 = 2 adds 1, so
            // 3; next_extract 10 gives 2; 0 gives 0.
            int i = info.getData().getLucky_info().getNext_extract() / 5;
            if (info.getData().getLucky_info().getNext_extract() % 5 != 0) {
                i = i + 1;
            }
            // Both placeholders are filled, and the count and the reward word are then highlighted
            // in orange at size 15.
            guessTips = String.format(guessTips, i + "", "提现");
            // If span building throws, the catch shows the plain formatted text; the progress
            // texts, bar and listener below are inside the try, so they are skipped in that case.
            try {
                ArrayList<SpanBuilder.SpanItem> spans = new ArrayList<>();
                spans.add(new SpanBuilder.SpanItem(i + "", DensityUtils.toPixels(getActivity(), 15.0f), Color.parseColor("#FA6400"), true));
                spans.add(new SpanBuilder.SpanItem("提现", DensityUtils.toPixels(getActivity(), 15.0f), Color.parseColor("#FA6400"), true));
                guessTipsText.setText(SpanBuilder.build(getActivity(), guessTips, spans));


                progressAllText.setText("/" + info.getData().getLucky_info().getNext_luck_level());
                // This branch shows game_level as progress, whereas the can_luck branch shows
                // can_luck_level.
                progressText.setText(info.getData().getLucky_info().getGame_level() + "");

                progressBarCg.setMax(info.getData().getLucky_info().getNext_luck_level());
                progressBarCg.setProgress(info.getData().getLucky_info().getGame_level());
                progressBarCg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks the can_luck value of the captured info object, the one this
                        // listener was bound with.
                        if (info.getData().getLucky_info().getCan_luck() != 1) {
                            if (RemoteConfig.newGuideFlag == 2) {
                                DialogHelper.showLuckProgressToastPk(getActivity(), info);
                            }
                        }

                    }
                });
            } catch (Exception e) {
                guessTipsText.setText(guessTips);
            }


        }
        // With no day_icon the reward label, image and animation keep whatever state they had.
        if (info.getData().getDay_icon() != null) {
            lotteryText.setText(info.getData().getDay_icon().getBottom_desc());

            // Status 0 shows the static image and stops the animation; any other status shows the
            // looping Lottie animation.
            if (info.getData().getDay_icon().getIcon_status() == 0) {
                lotteryAnimation.setVisibility(View.INVISIBLE);
                lotteryAnimation.cancelAnimation();
                lotteryImage.setVisibility(View.VISIBLE);
            } else {
                // The preference defaults to true and is set to false right after the pulse
                // starts, so the guide bubble is shown only on the first binding that reaches
                // here; its animator set is a local and is not kept in a field.
                if (PrefsUtils.getBoolean2("file_answer_data", "key_show_lottie_guide", true)) {
                    guideItem.setVisibility(View.VISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();;
                    ObjectAnimator animatorX = ObjectAnimator.ofFloat(guideItem, "scaleX",
                            1.0f, 1.15f, 1.0f);
                    ObjectAnimator animatorY = ObjectAnimator.ofFloat(guideItem, "scaleY",
                            1.0f, 1.15f, 1.0f);
                    animatorX.setRepeatCount(-1);
                    animatorY.setRepeatCount(-1);
                    animatorSet.setDuration(500);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.play(animatorX).with(animatorY);
                    animatorSet.start();
                    PrefsUtils.putBoolean("file_answer_data", "key_show_lottie_guide", false);
                }

                //打开图片开关
                lotteryAnimation.setVisibility(View.VISIBLE);
                lotteryImage.setVisibility(View.GONE);
                // Both the image folder and the animation JSON are loaded from app assets; a
                // repeat count of -1 makes the animation loop forever.
                lotteryAnimation.setImageAssetsFolder("images_day_reward_new");
                lotteryAnimation.setAnimation("data_day_reward_new.json");
                lotteryAnimation.setRepeatCount(-1);
                lotteryAnimation.playAnimation();

            }

        }
        // Set on every binding in both branches, so the listener always holds the latest info.
        guessTipsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RemoteConfig.newGuideFlag == 2) {
                    DialogHelper.showLuckProgressToastPk(getActivity(), info);
                }
            }
        });

    }

    /**
     * Built only once per set lifetime: withdrawIcon scales 1.0 → 1.15 → 1.0 on both axes over 500
     * ms, repeating forever, with the X and Y animators played together.
     */
    private void initScaleAnimator() {
        if (scaleAnimatorSet == null) {
            scaleAnimatorSet = new AnimatorSet();
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(withdrawIcon, "scaleX",
                    1.0f, 1.15f, 1.0f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(withdrawIcon, "scaleY",
                    1.0f, 1.15f, 1.0f);
            animatorX.setRepeatCount(-1);
            animatorY.setRepeatCount(-1);
            scaleAnimatorSet.setDuration(500);
            scaleAnimatorSet.setInterpolator(new DecelerateInterpolator());
            scaleAnimatorSet.play(animatorX).with(animatorY);
        }
    }

    /**
     * Wraps one highlighted substring in a SpanBuilder item; size goes through
     * DensityUtils.toPixels, and Color.parseColor throws IllegalArgumentException for a malformed
     * color string.
     */
    public static SpannableStringBuilder buildHighlightText(Context context, String fullText, String highlightText, String color, int size) {
        ArrayList<SpanBuilder.SpanItem> spans = new ArrayList<>();
        spans.add(new SpanBuilder.SpanItem(highlightText, DensityUtils.toPixels(context, size), Color.parseColor(color), true));
        return SpanBuilder.build(context, fullText, spans);

    }

    /**
     * 是否对用户可见
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the page becomes visible and firstResume is false; onResume loads
        // unconditionally.
        if (isVisibleToUser) {
            if (!firstResume) {
                loadPkInfo();
            }
        }
    }

    @Override
    public String getPageName() {
        // Page identifier returned to BaseFragment.
        return "p_pk_money";
    }

    @Override
    public void initImmersionBar() {
        // Uses a light status bar color with dark icons that fit the system windows.
        StatusBarManager.with(this).statusBarColor(R.color.color_FFD98F)
                .fitsSystemWindows(true).statusBarDarkFont(true).init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume triggers a fresh fetch, so returning from the ranking screen or a dialog
        // refreshes the stats.
        loadPkInfo();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        if (scaleAnimatorSet != null) {
            scaleAnimatorSet.cancel();
            // Nulling makes initScaleAnimator rebuild the set for the new view's withdrawIcon
            // instead of animating a detached view.
            scaleAnimatorSet = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the dialog image and the info layout open the same PK info dialog, filtered against
        // duplicate clicks.
        if (id == R.id.img_dialog || id == R.id.lay_pk_info) {
            if (ClickFilter.isDuplicateClick()) {
                return;
            }
            if (pkInfo != null) {
                DialogHelper.showPkInfoDialog(getActivity(), pkInfo.getData());
            }

        }
    }

    /**
     * true hides the title, header and list and shows the empty layout, whose tap retries
     * loadPkInfo; false restores the content and hides the empty layout.
     */
    private void showLoadingState(boolean error) {
        if (error) {
            titleImage.setVisibility(View.INVISIBLE);
            titleLayout.setVisibility(View.INVISIBLE);
            songListView.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadPkInfo();
                }
            });
        } else {
            titleImage.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            songListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

}
