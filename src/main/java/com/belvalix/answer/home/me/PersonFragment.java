/*
 * Runs the account page: it shows the cash balance, level and avatar, a three-column grid of
 * withdraw amount options, a list of reward entries, and progress bars for the chosen option.
 * requestCashData posts to the server while the page is visible, and its callback fills
 * withdrawItems, rewardInfos and cashEntity, which updateCashingList, updateRewardList and
 * updateCashProgress then draw. selectedIndex picks the current entry both in withdrawItems and in
 * cashEntity's extract_cashs, so the two lists are read as parallel. Overlay guides are built
 * inside View.post runnables and keep their controller in guideDialog or withdrawGuideDialog,
 * which their buttons dismiss. The EventBus and AccountManager registrations made while the view
 * is created are undone in onDestroyView.
 */
package com.belvalix.answer.home.me;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.hubert.guide.model.HighLight;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.belvalix.answer.customview.TickProgress;
import com.belvalix.answer.home.me.cash.CashingInfoAdapter;
import com.belvalix.answer.home.me.cash.RewardAdapter;
import com.belvalix.answer.home.me.entity.CashEntity;
import com.belvalix.answer.home.me.entity.RewardInfoEntity;
import com.belvalix.answer.home.me.entity.WithdrawItemData;
import com.belvalix.answer.home.me.setting.PersonalSettingsActivity;
import com.belvalix.answer.home.me.withdraw.CashingRecordActivity;
import com.belvalix.answer.home.me.withdraw.WxWithdrawActivity;

import app.util.BoxTrackerReporter;
import app.util.ClickFilter;
import app.util.CustomerServiceLauncher;
import app.util.DensityUtils;
import app.util.DialogHelper;
import com.app.hubert.guide.GuideBuilder;
import com.app.hubert.guide.GuideController;
import com.app.hubert.guide.GuideHelper;
import com.app.hubert.guide.GuideListener;
import com.app.hubert.guide.GuideViewBinder;
import com.app.hubert.guide.GuideViewConfig;
import org.greenrobot.eventbus.EventBus;
import app.util.ImageLoaderUtil;
import app.util.Logger2;
import app.util.NetworkUtils2;
import app.util.RemoteConfig;
import app.util.SpanBuilder;
import app.util.StatusBarManager;
import app.util.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import app.util.TaskActions;
import app.util.LotteryInfoLoader;
import app.util.LotteryDialog;
import app.util.AccountManager;
import app.util.WithdrawUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AccountListener: accountStateChange reloads the server data and updateAccountInfo
 * redraws only the header fields.
 */
public class PersonFragment extends BaseFragment implements AccountManager.AccountListener {

    /**
     * Also indexes cashEntity.getExtract_cashs() in updateCashProgress, and updateCashingList
     * resets it to 0 when a new list is too short for it.
     */
    private int selectedIndex = 0;//选中哪个档位的提现
    /**
     * Holds the controller of the most recently built guide among the big-withdraw, pass-level,
     * withdraw, reward and lottery guides; their dismiss handlers go through this field, so a
     * newer guide replaces the reference to an older one.
     */
    private GuideController guideDialog;
    /**
     * Assigned only by showWithdrawEntryGuide, so that guide's buttons dismiss it without touching
     * guideDialog.
     */
    private GuideController withdrawGuideDialog;
    private CashingInfoAdapter cashingInfoAdapter;
    private View rootView;
    private ImageView headImg;
    private TextView titleText, levelText, myCashText, kefuText, cashingInfoText, cashingNoticeText, tickProgressText,
            lvInfoText, proScheduleText;
    private ProgressBar lvProgressBar;
    private RelativeLayout lvProgressLayout, tickProgressView, tickImgView;
    private View withdrawLayout;
    private RecyclerView cashingGrid;
    private LinearLayout netEmptyLayout;
    private TickProgress tickProgress;
    private NestedScrollView contentScroll;
    private RecyclerView rewardRecycler;
    private StaggeredGridLayoutManager gridLayoutManager;
    private ImageView tickImg1, tickImg2;
    /**
     * Built once in initViews; updateCashProgress only rewrites leftMargin and reapplies them to
     * the tick images.
     */
    private RelativeLayout.LayoutParams tickImg1Params, tickImg2Params;
    /**
     * Filled from extract_cashs on each successful response; it is cleared and refilled in place,
     * and CashingInfoAdapter receives this same list object once, with later refreshes only
     * calling notifyDataSetChanged.
     */
    private ArrayList<WithdrawItemData> withdrawItems = new ArrayList<>();
    private ImageView guideWithdrawImg;
    private RewardAdapter rewardAdapter;
    /**
     * Gson parse of the whole response data object; updateCashProgress reads its extract_cashs
     * entry at selectedIndex, so it must be set before any call there.
     */
    private CashEntity cashEntity;
    /**
     * Taken from show_lucky_guide with 0 as the default; the value 1 makes updateRewardList open
     * the lottery guide on the first reward entry.
     */
    private int showLuckyGuide;
    /**
     * Cleared at the start of every response handling and then refilled from reward_info, in
     * place, as with withdrawItems.
     */
    private ArrayList<RewardInfoEntity> rewardInfos = new ArrayList<>();
    private double cashCouponBalance = 0;
    private Handler handler = new Handler();
    /**
     * Set by event code 2 and cleared only when a logged-in, non-tourist user taps the reward
     * guide; while it stays true, every updateRewardList call with a non-empty list shows the
     * reward guide again.
     */
    private boolean pendingRewardGuide;
    /**
     * Kept so that a second start or hideWithdrawIcon can cancel the running pulse; null when no
     * pulse runs.
     */
    private AnimatorSet withdrawIconAnimator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_game_personal, container, false);
        // Views are looked up before listeners are bound, and initViews ends by filling the
        // header, so both steps need rootView to be inflated first.
        initViews();
        bindClickListeners();
        // Matched by the unregister in onDestroyView, so each created view holds exactly one
        // subscription.
        EventBus.getDefault().register(this);
        return rootView;
    }

    private void loadLotteryInfo() {
        LotteryInfoLoader.load();
    }

    /**
     * Caches every view this fragment writes to and sets up the withdraw grid; every later update
     * method assumes these fields are set.
     */
    private void initViews() {
        tickProgress = (TickProgress) rootView.findViewById(R.id.tickprogress);
        tickImgView = (RelativeLayout) rootView.findViewById(R.id.tick_img_view);
        tickProgressText = (TextView) rootView.findViewById(R.id.tickprogress_tv);
        tickProgressView = (RelativeLayout) rootView.findViewById(R.id.tickprogress_view);
        tickImg1 = (ImageView) rootView.findViewById(R.id.tick_img1);
        tickImg2 = (ImageView) rootView.findViewById(R.id.tick_img2);
        // WRAP_CONTENT params whose leftMargin is later set to place each tick image along the
        // progress bar.
        tickImg1Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tickImg2Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        myCashText = (TextView) rootView.findViewById(R.id.tv_my_cash);
        kefuText = (TextView) rootView.findViewById(R.id.tv_connect_kefu);
        cashingInfoText = (TextView) rootView.findViewById(R.id.txt_cashing_info);
        guideWithdrawImg = (ImageView) rootView.findViewById(R.id.iv_guide_withdraw);
        cashingNoticeText = (TextView) rootView.findViewById(R.id.txt_cashing_notice);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        levelText = (TextView) rootView.findViewById(R.id.tv_level);
        cashingGrid = (RecyclerView) rootView.findViewById(R.id.grid_cashing);
        // The grid takes no focus and does not scroll on its own, so it moves with the enclosing
        // NestedScrollView instead of scrolling inside it.
        cashingGrid.clearFocus();
        cashingGrid.setFocusable(false);
        cashingGrid.setFocusableInTouchMode(false);
        cashingGrid.setNestedScrollingEnabled(false);
        gridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        cashingGrid.setLayoutManager(gridLayoutManager);
        netEmptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_net_empty);
        contentScroll = (NestedScrollView) rootView.findViewById(R.id.layout_content);
        headImg = (ImageView) rootView.findViewById(R.id.img_head);
        lvProgressLayout = (RelativeLayout) rootView.findViewById(R.id.lay_lv_progress);
        lvProgressBar = (ProgressBar) rootView.findViewById(R.id.lv_progress);
        proScheduleText = (TextView) rootView.findViewById(R.id.pro_schedule);
        lvInfoText = (TextView) rootView.findViewById(R.id.lv_info);
        withdrawLayout = rootView.findViewById(R.id.lay_withdraw);
        // Runs last because it writes into myCashText, levelText and headImg, which are found
        // above.
        updateUserInfo();
    }

    /**
     * Switches between the content and the no-network layout; it returns early when the views have
     * not been looked up yet.
     */
    private void showNetEmpty(boolean isEmpty) {
        if (netEmptyLayout == null) {
            return;
        }
        if (isEmpty) {
            contentScroll.setVisibility(View.GONE);
            netEmptyLayout.setVisibility(View.VISIBLE);
            // Tapping the empty layout retries the load with an empty is_extract, the same as
            // every other caller; the listener is set again on each switch to the empty state.
            netEmptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCashData("");
                }
            });
            // The withdraw area is hidden along with the content so that no option can be acted on
            // without data.
            withdrawLayout.setVisibility(View.GONE);
        } else {
            contentScroll.setVisibility(View.VISIBLE);
            netEmptyLayout.setVisibility(View.GONE);
            withdrawLayout.setVisibility(View.VISIBLE);
        }
    }

    //动画
    private void animateWithdrawIcon(boolean animate) {
        if (animate) {
            guideWithdrawImg.setVisibility(View.VISIBLE);
            guideWithdrawImg.setFocusable(false);
            guideWithdrawImg.setFocusableInTouchMode(false);
            // Cancels any earlier pulse first, so repeated calls from item taps never stack two
            // animators on the same view.
            if (withdrawIconAnimator != null) {
                withdrawIconAnimator.cancel();
            }
            AnimatorSet setAnimator = new AnimatorSet();
            withdrawIconAnimator = setAnimator;
            // Scale pulses from 1.0 to 1.1 and back forever, every 500 ms. hideWithdrawIcon hides
            // the view and cancels this animator.
            final ObjectAnimator animatorX = ObjectAnimator.ofFloat(guideWithdrawImg, "scaleX", new float[]{1.0f, 1.1f, 1.0f});
            final ObjectAnimator animatorY = ObjectAnimator.ofFloat(guideWithdrawImg, "scaleY", new float[]{1.0f, 1.1f, 1.0f});
            animatorX.setRepeatCount(ValueAnimator.INFINITE);
            animatorY.setRepeatCount(ValueAnimator.INFINITE);
            setAnimator.setDuration(500);
            setAnimator.setInterpolator(new DecelerateInterpolator());
            setAnimator.play(animatorX).with(animatorY);
            // Raises the icon above its siblings so the pulsing image is drawn on top of the
            // layout.
            guideWithdrawImg.bringToFront();
            setAnimator.start();
        }
    }

    /**
     * Stops the pulse and hides the icon; the null and visibility checks let it be called from
     * several places in a row, with later calls doing nothing.
     */
    private void hideWithdrawIcon() {
        if (withdrawIconAnimator != null) {
            withdrawIconAnimator.cancel();
            withdrawIconAnimator = null;
        }
        if (guideWithdrawImg != null && guideWithdrawImg.getVisibility() == View.VISIBLE) {
            // clearAnimation affects only view animations; the property animator itself is stopped
            // by the cancel above.
            guideWithdrawImg.clearAnimation();
            guideWithdrawImg.setVisibility(View.GONE);
        }
    }

    /**
     * Called only after a response that carries reward_info, so rewardRecycler stays null until
     * then, and showWithdrawGuide and showRewardGuide return early before that point.
     */
    private void updateRewardList() {
        rewardRecycler = (RecyclerView) rootView.findViewById(R.id.reward_recyclerview);
        rewardRecycler.clearFocus();
        rewardRecycler.setFocusable(false);
        rewardRecycler.setFocusableInTouchMode(false);
        rewardRecycler.setNestedScrollingEnabled(false);
        // The first call creates the adapter and layout manager, and later calls only notify,
        // because rewardInfos was refilled in place.
        if (rewardAdapter == null) {
            rewardAdapter = new RewardAdapter(rewardInfos, getActivity());
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            rewardRecycler.setLayoutManager(layoutManager);
            rewardRecycler.setAdapter(rewardAdapter);
        } else {
            rewardAdapter.notifyDataSetChanged();
        }
        // When both this flag and pendingRewardGuide hold, both guides are posted, and the one
        // built later ends up in guideDialog.
        if (showLuckyGuide == 1) {
            showRewardLotteryGuide(rewardInfos.get(0));
        }
        if (pendingRewardGuide) {
            // Checks for at least one reward entry, since the guide highlights the first entry.
            if (rewardInfos != null && rewardInfos.size() > 0) {
                showRewardGuide(rewardInfos.get(0));
            }
        }
    }

    /**
     * Header from AccountManager: balance with a "元" suffix, "Lv." plus the level (level 3 shows
     * "Lv.3"), and the avatar with a default placeholder.
     */
    private void updateUserInfo() {
        myCashText.setText(AccountManager.getInstance().getCashBalance() + "元");
        levelText.setText("Lv." + AccountManager.getInstance().getUserLevel());
        ImageLoaderUtil.loadImageWithPlaceholder(headImg, AccountManager.getInstance().getAvatarImage(), R.drawable.avatar_default);
    }

    /**
     * Returns the option at selectedIndex, or null when the list is too short; before the first
     * response the list is empty, so get(0) throws, null comes back, and onCashClick does nothing.
     */
    private WithdrawItemData getSelectedWithdrawItem() {
        try {
            return withdrawItems.get(selectedIndex);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void bindClickListeners() {
        // Matched by removeAccountListener in onDestroyView.
        AccountManager.getInstance().addAccountListener(this);
        rootView.findViewById(R.id.btn_personal_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps on the same view id within ClickFilter's window are dropped.
                if (ClickFilter.isDuplicateClickWithKey(v.getId())) {
                    return;
                }
                // Logged-out users get the login dialog instead of the settings screen.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogHelper.showWxLoginDialog(getActivity());
                } else {
                    getActivity().startActivity(new Intent(getActivity(), PersonalSettingsActivity.class));
                }
            }
        });
        rootView.findViewById(R.id.btn_cashing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickFilter.isDuplicateClickWithKey(v.getId())) {
                    return;
                }
                onCashClick();
            }
        });
        rootView.findViewById(R.id.txt_cashing_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), CashingRecordActivity.class));
            }
        });
    }

    /**
     * Tracks the tap and then, for a logged-in non-tourist user, runs the selected option through
     * a fixed order of checks (reject flag, balance, status, reject text, already withdrawn)
     * before it starts one of two withdraw flows.
     */
    private void onCashClick() {
        BoxTrackerReporter.reportEvent("b_click_cashing_btn", null);
        // Second tracking event splits the tap by login state; a tourist counts as not logged in
        // here and below.
        if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isTourist()) {
            BoxTrackerReporter.reportEvent("u_click_withdraw2_login", null);
        } else {
            BoxTrackerReporter.reportEvent("u_click_withdraw2_no_login", null);
        }
        if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isTourist()) {
            WithdrawItemData item = getSelectedWithdrawItem();
            if (item == null) {
                return;
            }
            // The dialog branch has no return, and since reject_desc is non-blank here, the
            // reject_desc check below also shows a toast and returns, so such an option never
            // reaches a withdraw flow.
            if (StringUtils.isNotBlank(item.getReject_desc()) && StringUtils.isNotBlank(item.getReject_flag())) {
                if (item.getReject_flag().equals("login")) {
                    DialogHelper.showTixianTipsDialog(getContext(), "已满足登录条件", item.getReject_desc(), "当前答题数：", item.getGame_level() + "首");
                } else if (item.getReject_flag().equals("balance")) {
                    // Coin balance scaled and rounded half-up to two places: 123456 coins give
                    // 1.23456, then 1.23, and with a cash balance of 0.5 the dialog shows "1.73元".
                    float coinBalance = AccountManager.getInstance().getGoldCoinBalance() / 100000f;
                    double cash = new BigDecimal(coinBalance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    DialogHelper.showTixianTipsDialog(getContext(), "获得无门槛提现机会", item.getReject_desc(), "我的账户余额：", String.format("%.2f元", (cash + AccountManager.getInstance().getCashBalance())));
                }
            }
            // With no reject flag, a balance below the option's denomination stops here; the toast
            // uses reject_desc when present and otherwise "余额不足".
            if (StringUtils.isBlank(item.getReject_flag()) && (AccountManager.getInstance().getCashBalance() < item.getDenomination())) {
                Toast.makeText(BaseApplication.getContext(), !TextUtils.isEmpty(item.getReject_desc()) ? item.getReject_desc() : "余额不足", Toast.LENGTH_SHORT).show();
                return;
            }
            // With no reject flag, an option with no status also stops here with the same toast.
            if (StringUtils.isBlank(item.getReject_flag()) && TextUtils.isEmpty(item.getStatus())) {
                Toast.makeText(BaseApplication.getContext(), !TextUtils.isEmpty(item.getReject_desc()) ? item.getReject_desc() : "余额不足", Toast.LENGTH_SHORT).show();
                return;
            }
            //判断状态
            if (!TextUtils.isEmpty(item.getReject_desc())) {
                Toast.makeText(BaseApplication.getContext(), item.getReject_desc(), Toast.LENGTH_SHORT).show();
                return;
            }
            // The hint icon is hidden once all reject checks pass, even when the status check
            // below then stops the flow.
            hideWithdrawIcon();
            // Status "-2" means the option was already used, so only a toast is shown.
            if ("-2".equals(item.getStatus())) {
                Toast.makeText(BaseApplication.getContext(), "已提现", Toast.LENGTH_SHORT).show();
                return;
            }
            // Amounts above 1 go to the form-based withdraw screen, and smaller ones go straight
            // to the quick withdraw flow. Both store extract_type first.
            if (item.getDenomination() > 1) {
                AccountManager.getInstance().setExtractType(item.getExtract_type());
                WxWithdrawActivity.startWithDrawActivity(getActivity(), item.getDenomination(), "personal", item.getType(), item.getWithdraw_tips(), item.getMutable_fields(), item.getNeed_fields(), item.getReject_desc(), item.getClause(), item.getClause_url(), selectedIndex != -1);
            } else {
                AccountManager.getInstance().setExtractType(item.getExtract_type());
                WithdrawUtils.startWithdraw(getActivity(), item.getDenomination(), item.getBox_tx_type(), item.getExtract_type());
            }
        } else {
            // Users who are logged out, or logged in as tourists, are sent to the login dialog.
            DialogHelper.showWxLoginDialog(getActivity());
        }
    }

    /**
     * The visibility hint drives loading: becoming visible reloads the options, checks the coin
     * balance and loads lottery info, and becoming hidden stops the icon pulse.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Logger2.log("PersonFragment", "onResume >>like_music_rule " + RemoteConfig.likeMusicRule);
            requestCashData("");
            checkCashReached();
            loadLotteryInfo();
        } else {
            hideWithdrawIcon();
        }
        // Runs in both cases, but initImmersionBar acts only while the page is visible.
        initImmersionBar();
    }

    /**
     * Coins are cut down to a whole thousand before the test: 123456 becomes 123000, and with
     * cashExchangeCoin at 100000 the ratio is 1.23, which is at least 1, so the dialog opens.
     */
    private void checkCashReached() {
        long coinBalance = AccountManager.getInstance().getGoldCoinBalance() / 1000 * 1000;
        double cash = AccountManager.getInstance().cashExchangeCoin;
        if (coinBalance / cash >= 1) {
            DialogHelper.showBalanceGoCashDialog(getActivity());
        }
    }

    /**
     * Only the status bar is refreshed here; data reloads are tied to setUserVisibleHint and to
     * account and EventBus callbacks instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        initImmersionBar();
        Logger2.log("PersonFragment", "onResume >>like_music_rule " + RemoteConfig.likeMusicRule);
    }

    /**
     * Undoes the listener and EventBus registrations, stops the pulse, and drops anything still
     * queued on handler, so no callback reaches this fragment after its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AccountManager.getInstance().removeAccountListener(this);
        EventBus.getDefault().unregister(this);
        hideWithdrawIcon();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Delivered on the main thread. Codes 0 to 4 map to reload, withdraw guide with the value,
     * pending reward guide, big guide plus withdraw guide, and withdraw guide with the message;
     * any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
        int code = event.code;
        switch (code) {
            case 0:
                requestCashData("");
                break;
            case 1:
                // event.vaule is turned into a string and placed into the guide's tips text.
                showWithdrawGuide("" + event.vaule);
                break;
            case 2:
                // Only sets the flag; the reward guide appears on the next updateRewardList that
                // has entries.
                pendingRewardGuide = true;
                break;
            case 3:
                showBigWithdrawGuide();
                // falls through: code 3 also shows the withdraw guide
            case 4:
                showWithdrawGuide(event.msg);
                break;
        }
    }

    //大额提现引导
    private void showBigWithdrawGuide() {
        if (cashingGrid == null) {
            return;
        }
        cashingGrid.post(new Runnable() {
            @Override
            public void run() {
                GuideViewConfig config = new GuideViewConfig.Builder()
                        .setNextClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (guideDialog != null) {
                                    guideDialog.dismiss();
                                }
                            }
                        }).build();
                GuideHelper helper = GuideHelper.builder()
                        .highlight(cashingGrid, HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dpToPx(getActivity(), 8), 0, config);
                helper.setAlwaysShow(true)
                        .addOverlayLayout(R.layout.view_guide_person_withdraw_big, new int[]{})
                        .setViewBinder(new GuideViewBinder() {
                            @Override
                            public void bind(View view, GuideController controller) {
                                final ImageView nextView1 = (ImageView) view.findViewById(R.id.tv_answer_right_btn);
                                final TextView nextLevel = (TextView) view.findViewById(R.id.tv_guide_next_level);
                                // The tips string gets the fixed value "300" for its placeholder.
                                nextLevel.setText(String.format(getResources().getString(R.string.tips_withdraw_big), "300"));
                                final TextView moneyView = (TextView) view.findViewById(R.id.tv_total_money);
                                float coinBalance = AccountManager.getInstance().getGoldCoinBalance() / 100000f;
                                // Same half-up rounding of the coin balance as in onCashClick,
                                // added to the cash balance for the total shown.
                                double cash = new BigDecimal(coinBalance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                moneyView.setText(String.format("%.2f元", (cash + AccountManager.getInstance().getCashBalance())));
                                nextView1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (guideDialog != null) {
                                            guideDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                guideDialog = GuideBuilder.create(getActivity())
                        .setTag("grid_view_guide_2")
                        .setAutoDismiss(false)
                        .addGuide(helper).setListener(new GuideListener() {
                            @Override
                            public void onNext(GuideController controller) {
                                BoxTrackerReporter.reportEvent("u_click_continue_guess_2", null);
                                // Advancing past the guide reports the tap and posts the
                                // "key_answer_page" event through TaskActions.
                                TaskActions.postMessageEvent("key_answer_page");
                            }

                            @Override
                            public void onDismiss(GuideController controller) {

                            }
                        }).build();
            }
        });
    }

    //关卡提现引导
    private void showPassLevelGuide(final int position) {
        if (cashingGrid == null) {
            return;
        }
        cashingGrid.post(new Runnable() {
            @Override
            public void run() {
                BoxTrackerReporter.reportEvent("b_pass_level_guide", null);
                GuideViewConfig config = new GuideViewConfig.Builder()
                        .setNextClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (guideDialog != null) {
                                    guideDialog.dismiss();
                                }
                            }
                        }).build();
                GuideHelper helper = GuideHelper.builder()
                        .highlight(gridLayoutManager.getChildAt(position), HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dpToPx(getActivity(), 8), 0, config)
                        .highlight(gridLayoutManager.getChildAt(position));
                helper.setAlwaysShow(true)
                        .addOverlayLayout(R.layout.view_guide_person_withdraw_big2, new int[]{})
                        .setViewBinder(new GuideViewBinder() {
                            @Override
                            public void bind(View view, GuideController controller) {
                                final ImageView nextView1 = (ImageView) view.findViewById(R.id.tv_answer_right_btn);
                                final TextView moneyView = (TextView) view.findViewById(R.id.tv_total_money);
                                float coinBalance = AccountManager.getInstance().getGoldCoinBalance() / 100000f;
                                double cash = new BigDecimal(coinBalance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                moneyView.setText(String.format("%.2f元", (cash + AccountManager.getInstance().getCashBalance())));
                                nextView1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (guideDialog != null) {
                                            guideDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                guideDialog = GuideBuilder.create(getActivity())
                        .setTag("grid_view_guide_2")
                        .setAutoDismiss(false)
                        .addGuide(helper).setListener(new GuideListener() {
                            @Override
                            public void onNext(GuideController controller) {
                                BoxTrackerReporter.reportEvent("u_click_continue_guess_3", null);
                            }

                            @Override
                            public void onDismiss(GuideController controller) {

                            }
                        }).build();
            }
        });
    }

    //提现引导
    private void showWithdrawGuide(final String next) {
        if (rewardRecycler == null) {
            return;
        }
        rewardRecycler.post(new Runnable() {
            @Override
            public void run() {
                guideDialog = GuideBuilder.create(getActivity())
                        .setTag("grid_view_guide")
                        .setAutoDismiss(true)
                        .addGuide(GuideHelper.builder()
                                .highlight(rewardRecycler.getChildAt(0))
                                .setAlwaysShow(true)
                                .addOverlayLayout(R.layout.view_guide_person_withdraw, new int[]{})
                                .setViewBinder(new GuideViewBinder() {
                                    @Override
                                    public void bind(View view, GuideController controller) {
                                        final TextView nextView1 = (TextView) view.findViewById(R.id.tv_answer_right_btn);
                                        final TextView nextLevel = (TextView) view.findViewById(R.id.tv_guide_next_level);
                                        // next is placed into the tips_withdraw string, for
                                        // example the value from event code 1 or the message from
                                        // codes 3 and 4.
                                        nextLevel.setText(String.format(getResources().getString(R.string.tips_withdraw), "" + next));
                                        final TextView moneyView = (TextView) view.findViewById(R.id.tv_total_money);
                                        float coinBalance = AccountManager.getInstance().getGoldCoinBalance() / 100000f;
                                        double cash = new BigDecimal(coinBalance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                        moneyView.setText(String.format("%.2f元", (cash + AccountManager.getInstance().getCashBalance())));
                                    }
                                })).setListener(new GuideListener() {
                            @Override
                            public void onNext(GuideController controller) {
                                BoxTrackerReporter.reportEvent("u_click_continue_guess", null);
                                // Advancing reports the tap and posts "key_answer_page" through
                                // TaskActions, as the big-withdraw guide does.
                                TaskActions.postMessageEvent("key_answer_page");
                            }

                            @Override
                            public void onDismiss(GuideController controller) {

                            }
                        })
                        .build();
            }
        });
    }

    @Override
    public void initImmersionBar() {
        // Only the visible page sets dark status bar icons, so a hidden fragment does not override
        // the status bar of the page on screen.
        if (getUserVisibleHint()) {
            StatusBarManager.with(this).setDarkFont(true).apply();
        }
    }

    @Override
    public void accountStateChange() {
        requestCashData("");
    }

    @Override
    public void updateAccountInfo() {
        updateUserInfo();
    }

    /**
     * Loads the withdraw options while the page is visible; without a network it shows the empty
     * layout and sends nothing, and on a request error it shows the same layout.
     */
    private void requestCashData(String isExtract) {
        if (!getUserVisibleHint()) {
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
            showNetEmpty(true);
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("yid", AccountManager.getInstance().getYid());
        // Every call in this fragment passes an empty string for is_extract.
        map.put("is_extract", isExtract);
        PostRequest request = (PostRequest) RetrofitHttpManager.post("http://api.example/behaviors/extract_cash_denomination").params(map);
        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                showNetEmpty(true);
                Logger2.log("PersonFragment", "refreshData onError e=" + e.getMessage());
            }

            // Parses the response on the callback; rewardInfos is cleared before the try, so a
            // failed parse leaves it empty.
            public void handleResponse(String result) {
                Logger2.log("PersonFragment", "refreshData onSuccess result=" + result);
                rewardInfos.clear();//先清空在填充
                try {
                    // The content layout is shown before parsing, and the catch below switches
                    // back to the empty layout if anything throws.
                    showNetEmpty(false);
                    JSONObject obj = new JSONObject(result);
                    int code = obj.optInt("code");

                    // Only code 1 is handled as data; any other code shows "----" for the balance
                    // and leaves the rest of the screen as it was.
                    if (code == 1) {
                        // The data object is read twice: once through Gson into cashEntity for the
                        // progress views, and once as a JSONObject for the fields below.
                        cashEntity = GsonUtils.getGson().fromJson(obj.optString("data"), CashEntity.class);

                        final JSONObject data = obj.getJSONObject("data");
                        // getJSONArray throws when extract_cashs is missing, which ends in the
                        // empty layout, while reward_info is optional and read with optJSONArray.
                        final JSONArray withdraw_items = data.getJSONArray("extract_cashs");
                        final JSONArray reward_list = data.optJSONArray("reward_info");
                        final String record_txt = data.optString("check_code_desc");
                        final String notice = data.optString("notice");
                        showLuckyGuide = data.optInt("show_lucky_guide", 0);
                        cashCouponBalance = data.optDouble("cash_coupon_balance", 0);
                        // This value is also stored in a shared static on AccountManager for other
                        // screens to read.
                        AccountManager.extractCashRate = cashCouponBalance;
                        // optString gives "" when notice is absent, so the notice text is simply
                        // emptied.
                        cashingNoticeText.setText(Html.fromHtml(notice));
                        int n = withdraw_items.length();
                        withdrawItems.clear();
                        for (int i = 0; i < n; i++) {
                            JSONObject jsonObject = withdraw_items.getJSONObject(i);
                            WithdrawItemData item = new WithdrawItemData().fromJson(jsonObject);
                            // Entries whose fromJson returns null are skipped, so positions in
                            // withdrawItems can differ from positions in extract_cashs.
                            if (item != null) {
                                withdrawItems.add(item);
                            }
                        }
                        // An empty list of options clears the grid and leaves the selected option
                        // as it was.
                        if (withdrawItems.size() > 0) {
                            updateCashingList();
                        } else if (cashingInfoAdapter != null) {
                            cashingInfoAdapter.notifyDataSetChanged();
                        }
                        showServiceNotice(record_txt);
                        // Without reward_info, updateRewardList is not called, so this response
                        // shows no reward or lottery guide.
                        if (reward_list != null) {
                            for (int i = 0; i < reward_list.length(); i++) {
                                JSONObject jsonObject = reward_list.optJSONObject(i);
                                RewardInfoEntity info = new RewardInfoEntity().formJson(jsonObject);
                                rewardInfos.add(info);
                            }
                            updateRewardList();
                        }
                    } else {
                        showEmptyCash();
                    }
                } catch (Exception e) {
                    Logger2.log("PersonFragment", e.getMessage());
                    showNetEmpty(true);
                }
            }
        });
    }

    /**
     * Marks the balance as unknown when the server returns a code other than 1; it does nothing
     * before the views are found.
     */
    private void showEmptyCash() {
        if (myCashText == null) {
            return;
        }
        myCashText.setText("----");
    }

    /**
     * Builds the notice as the server text, "请您", a clickable "联系客服" and "解决"; empty text hides
     * the view.
     */
    private void showServiceNotice(String text) {
        if (!TextUtils.isEmpty(text)) {
            kefuText.setVisibility(View.VISIBLE);
            SpannableString firstSS = new SpannableString(text + "请您");
            SpannableString secondSS = new SpannableString("联系客服");
            SpannableString thirdSS = new SpannableString("解决");
            secondSS.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Logger2.log("ServiceNotice", "close openPop");
                    CustomerServiceLauncher.startCustomerService(CustomerServiceLauncher.meiqiaAppKey);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link span keeps its blue color and drops the default underline.
                    ds.setColor(Color.parseColor("#2A6CFE"));
                    ds.setUnderlineText(false);
                }
            }, 0, secondSS.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The text is emptied before appending, so repeated responses do not pile up copies of
            // the notice.
            kefuText.setText("");
            kefuText.append(firstSS);
            kefuText.append(secondSS);
            kefuText.append(thirdSS);
            // LinkMovementMethod is required for the ClickableSpan to receive taps.
            kefuText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            kefuText.setVisibility(View.GONE);
        }
    }

    /**
     * Binds withdrawItems to the grid, sets a new item-click listener on every call, clamps
     * selectedIndex, and redraws the description and both progress areas for the selected option.
     */
    private void updateCashingList() {
        if (cashingInfoAdapter == null) {
            cashingInfoAdapter = new CashingInfoAdapter(getActivity(), withdrawItems);
            cashingGrid.setAdapter(cashingInfoAdapter);
        } else {
            cashingInfoAdapter.notifyDataSetChanged();
        }
        cashingInfoAdapter.setClickListener(new CashingInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap makes that option the selection for later onCashClick calls and for the
                // progress views.
                WithdrawItemData item = withdrawItems.get(position);
                selectedIndex = position;
                updateDescription(item.getDesc());
                cashingInfoAdapter.selectPosition(selectedIndex);
                updateLevelProgress(withdrawItems.get(position));
                updateCashProgress();
                // The icon pulses only for the first option when its denomination equals exactly
                // 0.3, it is not already withdrawn ("-2") and it has no reject text; any other tap
                // hides it.
                if (position == 0 && item.getDenomination() == 0.3 && !"-2".equals(item.getStatus()) && TextUtils.isEmpty(item.getReject_desc())) {
                    animateWithdrawIcon(true);
                } else {
                    hideWithdrawIcon();
                }
                // Tracking events exist for positions 1 to 4; taps on position 0 or on 5 and
                // beyond are not reported.
                if (position == 1) {
                    BoxTrackerReporter.reportEvent("b_show_withdraw_info_300", null);
                } else if (position == 2) {
                    BoxTrackerReporter.reportEvent("b_show_withdraw_info_500", null);
                } else if (position == 3) {
                    BoxTrackerReporter.reportEvent("b_show_withdraw_info_1000", null);
                } else if (position == 4) {
                    BoxTrackerReporter.reportEvent("b_show_withdraw_info_2000", null);
                }
            }
        });
        // Returns after the listener is set but before selection handling, so an empty list leaves
        // the description and progress views as they were.
        if (withdrawItems == null || withdrawItems.size() == 0) {
            return;
        }
        if (selectedIndex != -1) {
            // A selection past the new list's end falls back to 0: with 4 selected and a new list
            // of 3 options, option 0 is shown.
            if (withdrawItems.size() <= selectedIndex) {
                selectedIndex = 0;
            }
            updateDescription(withdrawItems.get(selectedIndex).getDesc());
            updateLevelProgress(withdrawItems.get(selectedIndex));
        }
        updateCashProgress();
    }

    /**
     * Highlights the first reward row; a tap from either the highlight or the overlay opens
     * LotteryDialog for a logged-in non-tourist and, when that dialog closes, shows the withdraw
     * entry guide.
     */
    private void showRewardGuide(final RewardInfoEntity info) {
        if (rewardRecycler == null || info == null) return;
        BoxTrackerReporter.reportEvent("u_click_reward_show", null);
        rewardRecycler.post(new Runnable() {
            @Override
            public void run() {
                GuideViewConfig config = new GuideViewConfig.Builder()
                        .setNextClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BoxTrackerReporter.reportEvent("u_click_reward_tx", null);
                                if (ClickFilter.isDuplicateClick()) {
                                    return;
                                }
                                if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isTourist()) {
                                    // Clearing the flag first means later reward list updates stop
                                    // reopening this guide.
                                    pendingRewardGuide = false;
                                    guideDialog.dismiss();
                                    BoxTrackerReporter.reportEvent("u_click_chou_jiang_me", null);
                                    // The dialog's amount is (progress − second_progress) × 1000:
                                    // progress 5 and second_progress 3 give 2000.
                                    new LotteryDialog(getActivity(), true, (info.getProgress() - info.getSecond_progress()) * 1000, info.getLevel(), new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            showWithdrawEntryGuide();
                                        }
                                    }).show();
                                } else {
                                    // Logged-out users or tourists get the login dialog while
                                    // pendingRewardGuide stays set, so the guide comes back on the
                                    // next update.
                                    DialogHelper.showWxLoginDialog(getActivity());
                                }
                            }
                        }).build();
                GuideHelper helper = GuideHelper.builder().highlight(rewardRecycler.getChildAt(0), HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dpToPx(getActivity(), 8), 0, config);
                helper.setAlwaysShow(false)
                        .addOverlayLayout(R.layout.view_lottery_person_withdraw, new int[]{})
                        .setViewBinder(new GuideViewBinder() {
                            @Override
                            public void bind(View view, GuideController controller) {
                                // The whole overlay repeats the highlight's click handling, so a
                                // tap anywhere on it behaves the same.
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        BoxTrackerReporter.reportEvent("u_click_reward_tx", null);
                                        if (ClickFilter.isDuplicateClick()) {
                                            return;
                                        }
                                        if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isTourist()) {
                                            BoxTrackerReporter.reportEvent("u_click_chou_jiang_me", null);
                                            pendingRewardGuide = false;
                                            guideDialog.dismiss();
                                            new LotteryDialog(getActivity(), true, (info.getProgress() - info.getSecond_progress()) * 1000, info.getLevel(), new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {
                                                    showWithdrawEntryGuide();
                                                }
                                            }).show();
                                        } else {
                                            DialogHelper.showWxLoginDialog(getActivity());
                                        }
                                    }
                                });
                            }
                        });
                guideDialog = GuideBuilder
                        .create(getActivity())
                        .setTag("reward_view_guide")
                        .setAutoDismiss(true)
                        .addGuide(helper)
                        .build();
            }
        });
    }

    //抽奖红包
    private void showRewardLotteryGuide(final RewardInfoEntity info) {
        if (rewardRecycler == null || info == null) return;
        BoxTrackerReporter.reportEvent("u_click_reward_show", null);
        rewardRecycler.post(new Runnable() {
            @Override
            public void run() {
                GuideViewConfig config = new GuideViewConfig.Builder()
                        .setNextClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BoxTrackerReporter.reportEvent("u_click_reward_tx", null);
                                if (ClickFilter.isDuplicateClick()) {
                                    return;
                                }
                                // The guide closes before the login check, so logged-out users see
                                // it close and then get the login dialog.
                                guideDialog.dismiss();
                                if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isTourist()) {
                                    BoxTrackerReporter.reportEvent("u_click_chou_jiang_me", null);
                                    new LotteryDialog(getActivity(), true, (info.getProgress() - info.getSecond_progress()) * 1000, info.getLevel(), new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                        }
                                    }).show();
                                } else {
                                    DialogHelper.showWxLoginDialog(getActivity());
                                }
                            }
                        }).build();
                GuideHelper helper = GuideHelper.builder().setBackgroundColor(getActivity().getResources().getColor(R.color.guide_bg)).highlight(rewardRecycler.getChildAt(0), HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dpToPx(getActivity(), 8), 0, config);
                helper.setAlwaysShow(false)
                        .addOverlayLayout(R.layout.view_person_lottery_guide, new int[]{})
                        .setViewBinder(new GuideViewBinder() {
                            @Override
                            public void bind(View view, GuideController controller) {
                                TextView info_view = view.findViewById(R.id.tv_info);
                                List<SpanBuilder.Span> span = new ArrayList<>();
                                // Styles every "20" in the overlay text at 12 sp, orange and bold,
                                // through SpanBuilder.
                                span.add(new SpanBuilder.Span("20", DensityUtils.spToPx(getActivity(), 12), Color.parseColor("#FA6400"), true));
                                info_view.setText(SpanBuilder.build(getActivity(), "恭喜答对20道题\n快去抽取提现吧~", span));
                            }
                        });
                guideDialog = GuideBuilder
                        .create(getActivity())
                        .setTag("reward_guide")
                        .setAutoDismiss(false)
                        .addGuide(helper)
                        .build();
            }
        });
    }

    /**
     * Runs after the reward lottery dialog closes and highlights the selected withdraw area with
     * auto-dismiss on; continuing posts a MessageEvent to move to the answer page.
     */
    private void showWithdrawEntryGuide() {
        if (cashingGrid == null || withdrawItems == null) return;
        BoxTrackerReporter.reportEvent("u_withdraw_show", null);
        cashingGrid.post(new Runnable() {
            @Override
            public void run() {
                GuideViewConfig config = new GuideViewConfig.Builder()
                        .setNextClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (withdrawGuideDialog != null) {
                                    withdrawGuideDialog.dismiss();
                                }
                            }
                        }).build();
                // The target is looked up when the runnable runs, after layout, rather than cached
                // in initViews.
                View targetView = rootView.findViewById(R.id.layout_withdraw_selected);
                GuideHelper helper = GuideHelper.builder()
                        .highlight(targetView, config);
                helper.setAlwaysShow(true)
                        .addOverlayLayout(R.layout.withdraw_person_guide, new int[]{})
                        .setViewBinder(new GuideViewBinder() {
                            @Override
                            public void bind(View view, GuideController controller) {
                                final TextView nextLevel = (TextView) view.findViewById(R.id.tv_guide_next_level);
                                String str = String.format(getResources().getString(R.string.guide_withdraw_tips), RemoteConfig.needLevel);
                                // When the formatted tips contain RemoteConfig.needLevel as text,
                                // that number is styled at 20 sp orange; otherwise the plain
                                // string is shown.
                                if (str.contains("" + RemoteConfig.needLevel)) {
                                    List<SpanBuilder.Span> span = new ArrayList<>();
                                    span.add(new SpanBuilder.Span("" + RemoteConfig.needLevel, DensityUtils.spToPx(getActivity(), 20), Color.parseColor("#FA6400"), true));
                                    nextLevel.setText(SpanBuilder.build(getActivity(), str, span));
                                } else {
                                    nextLevel.setText(str);
                                }
                                final TextView moneyView = (TextView) view.findViewById(R.id.tv_total_money);
                                float coinBalance = AccountManager.getInstance().getGoldCoinBalance() / 100000f;
                                double cash = new BigDecimal(coinBalance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                                moneyView.setText(String.format("%.2f元", (cash + AccountManager.getInstance().getCashBalance())));
                                view.findViewById(R.id.tv_answer_right_btn).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (withdrawGuideDialog != null) {
                                            withdrawGuideDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });
                withdrawGuideDialog = GuideBuilder
                        .create(getActivity())
                        .setTag("withdraw_view_guide")
                        .setAutoDismiss(true)
                        .setListener(new GuideListener() {
                            @Override
                            public void onNext(GuideController controller) {
                                BoxTrackerReporter.reportEvent("u_withdraw_click", null);
                                // A duplicate tap is reported but not acted on, so only one
                                // page-switch event is posted.
                                if (ClickFilter.isDuplicateClick()) {
                                    return;
                                }
                                // Posts directly to EventBus with code 2 instead of going through
                                // TaskActions as the other guides do.
                                EventBus.getDefault().post(new MessageEvent(2, "key_answer_page"));
                            }

                            @Override
                            public void onDismiss(GuideController controller) {

                            }
                        })
                        .addGuide(helper)
                        .build();
            }
        });
    }


    /**
     * Empty or null description text hides both the description and the title; updateCashProgress
     * sets the title's text separately.
     */
    private void updateDescription(String text) {
        if (TextUtils.isEmpty(text)) {
            cashingInfoText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
        } else {
            cashingInfoText.setVisibility(View.VISIBLE);
            cashingInfoText.setText(Html.fromHtml(text));
            titleText.setVisibility(View.VISIBLE);
        }

    }


    /**
     * current_advance is a fraction scaled to a percent and cut to an int: 0.456 gives 45 and
     * shows "45%"; an empty or null level_desc hides the whole bar.
     */
    private void updateLevelProgress(WithdrawItemData itemData) {
        if (itemData.getLevel_desc() != null && !itemData.getLevel_desc().equals("")) {
            lvProgressLayout.setVisibility(View.VISIBLE);
            lvProgressBar.setMax(100);
            int progress = (int) (itemData.getCurrent_advance() * 100);
            lvProgressBar.setProgress(progress);
            proScheduleText.setText(progress + "%");
            lvInfoText.setText(Html.fromHtml(itemData.getLevel_desc()));
        } else {
            lvProgressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the selected option's title and tick progress from cashEntity at selectedIndex; when
     * progress is 0 or no thresholds exist, the tick views are hidden and the method returns.
     */
    private void updateCashProgress() {
        if (cashEntity.getExtract_cashs() != null && cashEntity.getExtract_cashs().get(selectedIndex) != null) {
            titleText.setText(cashEntity.getExtract_cashs().get(selectedIndex).getTitle_desc());
            if (cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance() == 0 || cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance_limit() == null || cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance_limit().size() == 0) {
                tickImgView.setVisibility(View.GONE);
                tickProgress.setVisibility(View.GONE);
                tickProgressView.setVisibility(View.GONE);
                return;
            } else {
                tickImgView.setVisibility(View.VISIBLE);
                tickProgress.setVisibility(View.VISIBLE);
                tickProgressView.setVisibility(View.VISIBLE);
            }

            // Progress is shown with two decimals: 37.5 shows "37.50%".
            DecimalFormat df = new DecimalFormat("#0.00");
            String format = df.format(cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance());
            tickProgressText.setText(format + "%");

            // The advance is cut to an int before comparing, so 29.9 does not reach a threshold of
            // 30.
            if ((int) cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance() >= cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance_limit().get(0)) {
                // Places the tick at the threshold's share of the bar width: a 600 px bar and a
                // threshold of 30 give a 180 px margin; before layout the width is 0, so the tick
                // sits at the left edge.
                tickImg1Params.leftMargin = (int) (tickProgress.getWidth() * ((double) cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance_limit().get(0) * 0.01));
                tickImg1.setLayoutParams(tickImg1Params);
                tickImg1.setVisibility(View.VISIBLE);
            } else {
                tickImg1.setVisibility(View.GONE);
            }
            // This reads a second threshold, so the second tick mark shows only when
            // extract_advance_limit holds at least two entries.
            if (cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance_limit().size() > 1 && (int) cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance() >= cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance_limit().get(1)) {
                tickImg2Params.leftMargin = (int) (tickProgress.getWidth() * ((double) cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance_limit().get(1) * 0.01));
                tickImg2.setLayoutParams(tickImg2Params);
                tickImg2.setVisibility(View.VISIBLE);
            } else {
                tickImg2.setVisibility(View.GONE);
            }

            // TickProgress receives the advance as a fraction (37.5 becomes 0.375) together with
            // the threshold list.
            tickProgress.setProgress(cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance() / 100, cashEntity.getExtract_cashs().get(selectedIndex).getExtract_advance_limit());
        }
    }

    @Override
    public String getPageName() {
        return "p_user";
    }
}
