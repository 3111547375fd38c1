/*
 * Shows a row of lucky-box levels above a progress bar and turns taps on a level into server
 * requests. bindData fills the tip text and sets the bar from computeProgress. On its first call
 * it creates the list adapter, and later calls refresh it; each call keeps the bound level list in
 * levels. A tap travels through the adapter listener to onLevelClick, which reads that level's
 * stored status and then shows a toast, fetches box details, claims the reward or posts a page
 * event. Both request methods parse the reply and open a dialog, and they fall back to a
 * network-error toast when something fails.
 */
package com.belvalix.answer.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.BoxGuideMessage;
import com.lannevel.box.message.MessageEvent;
import com.belvalix.answer.home.answer.adapter.LuckyLevelListAdapter;
import com.belvalix.answer.home.answer.entity.LottieEntry;
import com.belvalix.answer.home.answer.entity.LottieRewardEntry;
import com.belvalix.answer.home.answer.entity.QuestionEntity;

import app.util.AccountManager;
import app.util.AppContextHolder;
import org.greenrobot.eventbus.EventBus;
import app.util.BoxTrackerReporter;
import app.util.ClickFilter;
import app.util.DialogHelper;
import app.util.Logger2;
import app.util.SpanBuilder;
import app.util.TongdunCallBack;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class LevelBoxProgressView extends RelativeLayout {

    private TextView tipsText;
    private RecyclerView progressRecycler;
    private ProgressBar progressBar;
    /**
     * Created on the first bindData that has levels and reused afterwards, so the grid's column
     * count is fixed by the size of the first level list.
     */
    private LuckyLevelListAdapter adapter;
    /**
     * Level list from the latest bindData call. onLevelClick indexes it by the adapter position,
     * so taps are ignored until data with at least one level has been bound.
     */
    private List<QuestionEntity.LuckyLevels> levels;
    private View listLayout;

    public LevelBoxProgressView(Context context) {
        this(context, null);
    }

    public LevelBoxProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Runs from the two-argument constructor, which the one-argument constructor also calls, so
     * every child field is set before any bindData call.
     */
    private void initView() {
        // 加载布局
        View view = LayoutInflater.from(getContext()).inflate(R.layout.level_box_progress_layout, this);
        tipsText = (TextView) view.findViewById(R.id.tv_recycle_guess_tips);
        progressRecycler = (RecyclerView) view.findViewById(R.id.recycler_cg_progress);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_cg2);
        listLayout = view.findViewById(R.id.layout_recycler_answer);
    }

    public void bindData(Context context, QuestionEntity data, String adType) {
        // Null data or an empty level list leaves the view untouched, which also keeps
        // computeProgress from dividing by a zero level count.
        if (data == null || data.getLucky_levels() == null || data.getLucky_levels().size() <= 0) {
            return;
        }
        tipsText.setText(SpanBuilder.build(data.getLucky_desc()));
        // Only the "lottie" ad type switches to bold tips and the alternate list background.
        // Nothing resets them for other values, so earlier settings stay.
        if (Objects.equals(adType, "lottie")) {
            tipsText.setTypeface(Typeface.DEFAULT_BOLD);
            listLayout.setBackgroundResource(R.drawable.shape_answer_top_recycler_bg2);
        }

        // The bar's maximum is lucky_game_max, the same total that computeProgress splits across
        // the levels, so the bar and the computed value share one scale.
        progressBar.setMax(data.getLucky_game_max());
        double realPro = computeProgress(data);
        Logger2.log("LevelBoxProgressView", "realPro=" + realPro);
        progressBar.setProgress((int) realPro);

        // The first bind builds a vertical grid with one column per level, so all levels sit in
        // one row. Later binds only push the new selection and list into the existing adapter.
        if (adapter == null) {
            levels = data.getLucky_levels();
            adapter = new LuckyLevelListAdapter(context, levels);
            GridLayoutManager layoutManager = new GridLayoutManager(context, levels.size());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            progressRecycler.setLayoutManager(layoutManager);
            adapter.setSelectedLevel(data.getLucky_game_count(), adType);
            progressRecycler.setAdapter(adapter);
        } else {
            levels = data.getLucky_levels();
            adapter.setSelectedLevel(data.getLucky_game_count(), adType);
            adapter.setLevels(levels);
        }
        // The listener is replaced on every bind. Taps that ClickFilter.isDuplicateClick reports
        // as duplicates are dropped before they reach onLevelClick.
        adapter.setOnLevelClickListener(new LuckyLevelListAdapter.LuckyLevelClickListener() {
            @Override
            public void onLevelClick(int level, int pos, int status) {
                if (ClickFilter.isDuplicateClick()) {
                    return;
                }
                LevelBoxProgressView.this.onLevelClick(level, pos, status);
            }
        });
    }

    /**
     * Branches on the status stored in levels at the tapped position, not on the status argument.
     * Status 3 shows a box-already-opened toast, 0 fetches box details and passes status on as the
     * dialog's scheme, 1 claims the reward, and any other value posts MessageEvent(2,
     * "key_my_page"). pos must be a valid index into levels.
     */
    public void onLevelClick(int level, int pos, int status) {
        if (levels == null) {
            return;
        }
        if (levels.get(pos).getStatus() == 3) {
            Toast.makeText(BaseApplication.getContext(), "宝箱已开启", Toast.LENGTH_LONG).show();
        } else if (levels.get(pos).getStatus() == 0) {
            requestBoxDetail(level, pos, status);
        } else if (levels.get(pos).getStatus() == 1) {
            requestReward(level + "", pos);
        } else {
            EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
        }
    }


    /**
     * 领取奖励
     */
    private void requestReward(String level, int pos) {
        // Sends the level as a string form parameter. The reply arrives as a String in onSuccess
        // and is handled by handleResponse.
        PostRequest request = RetrofitHttpManager.post("http://api.example/reward/lucky_box").params("level", level);
        request.execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Logger2.log("LottieItemAdapter onError", e.getMessage());
                ToastUtils.showToast(AppContextHolder.getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }

            public void handleResponse(String response) {
                // Called from onSuccess. It hands the raw reply to the base class's onSuccess
                // before parsing it.
                super.onSuccess(response);
                try {
                    Logger2.log("LottieItemAdapter onSuccess", response);
                    Gson gson = new Gson();
                    LottieRewardEntry entry = gson.fromJson(response, LottieRewardEntry.class);
                    // Only code 1 counts as success. It refreshes the account, posts
                    // BoxGuideMessage(1), reports u_open_box_list_item with the tapped index and
                    // reward type, and then shows the reward dialog for that position.
                    if (entry != null && entry.getCode() == 1) {
                        AccountManager.getInstance().refreshUserInfo();
                        EventBus.getDefault().post(new BoxGuideMessage(1));
                        //上报领取奖励
                        HashMap<String, String> params = new HashMap<>();
                        params.put("index", pos + "");
                        // When data is null, the event is reported without reward_type and the
                        // dialog receives null data.
                        if (entry != null && entry.getData() != null) {
                            params.put("reward_type", entry.getData().getReward_type());
                        }
                        BoxTrackerReporter.reportEvent("u_open_box_list_item", params);
                        DialogHelper.showLottieRewardDialog(LevelBoxProgressView.this.getContext(), entry.getData(), pos);
                    } else {
                        // For any other code, the server message is shown, or the generic
                        // network-error text if that message is empty. A reply that Gson maps to
                        // null throws on getMessage and ends in the catch below, which shows the
                        // same generic text.
                        ToastUtils.showToast(AppContextHolder.getContext(), TextUtils.isEmpty(entry.getMessage()) ? "网络异常，请稍后再试" : entry.getMessage(), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    Logger2.log("LottieItemAdapter onError", e.getMessage());
                    ToastUtils.showToast(AppContextHolder.getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * 获取宝箱详情
     */
    private void requestBoxDetail(int level, int pos, int scheme) {
        // Unlike the reward claim, this reply is read with JSONObject first, so Gson only maps the
        // data object.
        PostRequest request = RetrofitHttpManager.post("http://api.example/game/lucky_box_detail ").params("level", level + "");
        request.execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((String) result);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                Logger2.log("LottieItemAdapter onError", e.getMessage());
                ToastUtils.showToast(AppContextHolder.getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }


            public void handleResponse(String response) {
                super.onSuccess(response);
                try {
                    Logger2.log("LottieItemAdapter onSuccess", response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // A code other than 1 is ignored without any message. A missing data object
                    // makes optJSONObject return null, and the resulting exception is caught below
                    // and shown as the network-error toast.
                    if (code == 1) {
                        Gson gson = new Gson();
                        LottieEntry.DataBean.LuckyListBean entry = gson.fromJson(jsonObject.optJSONObject("data").toString(), LottieEntry.DataBean.LuckyListBean.class);
                        if (entry != null) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("index", pos + "");
                            BoxTrackerReporter.reportEvent("u_click_box_help_dialog", params);

                            // Button action 2 replaces the server's bottom text with a fixed "open
                            // the box now" prompt. The tapped position and the scheme value go to
                            // the box dialog.
                            String content = entry.getBottom_desc();
                            if (entry.getButton_action() == 2) {
                                content = "立即开宝箱吧～";
                            }
                            DialogHelper.showLottieBoxDialog(LevelBoxProgressView.this.getContext(), entry.getLucky_box_icon(), content, pos, scheme);
                        }
                    }
                } catch (Exception e) {
                    Logger2.log("LottieItemAdapter onError", e.getMessage());
                    ToastUtils.showToast(AppContextHolder.getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                }
            }
        });
    }


    // 每个档位占 max / 档位数，当前所在档位按已完成局数等比换算；出错时退回总局数
    private double computeProgress(QuestionEntity data) {
        if (data == null) {
            return 0;
        }
        try {
            double realPro = 0.0d;
            int area = data.getLucky_levels().size();
            int max = data.getLucky_game_max();
            int gameLevel = data.getLucky_game_count();
            // itemPro is an integer share of max. With max 100 and 3 levels each level gets 33, so
            // a count past the last level fills only 99.
            int itemPro = max / area;
            // Each level below the one that holds the count adds a full itemPro, and the holding
            // level adds its fraction. Example: max 100, levels 5, 10, 20, 30 and count 12 give
            // itemPro 25, so levels 5 and 10 add 50. Then space is 20 - 10 = 10 and fenzi is (12 -
            // 10) * 25 = 50, which adds 50 / 10 = 5, for a total of 55.
            for (int i = 0; i < data.getLucky_levels().size(); i++) {
                if (gameLevel <= data.getLucky_levels().get(i).getLevel()) {
                    // For the first level the previous boundary is 0, so count 3 against a first
                    // level of 5, with itemPro 25, gives 3 * 25 / 5 = 15.
                    int space = data.getLucky_levels().get(i).getLevel() - (i - 1 < 0 ? 0 : data.getLucky_levels().get(i - 1).getLevel());
                    int fenzi = (gameLevel - (i - 1 >= 0 ? data.getLucky_levels().get(i - 1).getLevel() : 0)) * itemPro;
                    Logger2.log("LevelBoxProgressView", "space=" + space + "fenzi=" + fenzi);
                    // fenzi / space is integer division done before the addition, so a partial
                    // level moves the bar in whole steps; for example, 75 / 10 adds 7.
                    realPro += fenzi / space;
                    break;
                } else {
                    realPro += itemPro;
                }
            }
            return realPro;
        } catch (Exception e) {

        }
        // Any exception, such as two equal level values making space zero, returns the raw
        // total_game_count instead of a scaled value.
        return data.getTotal_game_count();
    }
}
