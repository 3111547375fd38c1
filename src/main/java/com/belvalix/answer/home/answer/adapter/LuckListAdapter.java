/*
 * Shows daily progress rows, each with the current level over the target level, a description and
 * a withdraw button whose look and tap action depend on btn_status 0 to 4. Status 2 shows the time
 * text and starts a CountDownTimer on the holder. That timer writes the time left each second and
 * posts a PersonRefreshMessageEvent when it runs out. The holder keeps its timer so that a rebind
 * or recycle can cancel it. Tapping a status 1 button posts a day reward request; on success this
 * posts an answer refresh event, shows the reward dialog and closes the luck list dialog.
 */
package com.belvalix.answer.home.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.belvalix.answer.home.answer.entity.LuckListEntry;
import com.belvalix.answer.home.answer.entity.LuckRewardEntry;

import app.util.TongdunCallBack;
import app.util.BoxTrackerReporter;
import app.util.DialogHelper;
import app.util.ClickFilter;
import app.util.ToastUtils;
import app.util.TimeFormatUtils;
import org.greenrobot.eventbus.EventBus;
import app.util.AppContextHolder;
import app.util.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class LuckListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LuckListEntry.DataBean.DayListBean> dayItems;


    public LuckListAdapter(Context context, List<LuckListEntry.DataBean.DayListBean> dayItems) {
        this.context = context;
        this.dayItems = dayItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.luck_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((ViewHolder) holder, i);
    }

    public void bindHolder(final ViewHolder holder, final int i) {
        // The list is non-null here, because RecyclerView binds only when getItemCount is
        // positive.
        final LuckListEntry.DataBean.DayListBean item = dayItems.get(i);
        if (item != null) {
            holder.progressText.setText(item.getDay_level());
            // With progressText, a day level of 3 and a reach level of 7 read as 3/7.
            holder.totalProgressText.setText("/" + item.getReach_level());
            holder.descText.setText(item.getMiddle_desc());
            // Each case sets the same five things (background, button text, time visibility,
            // description colour, divider), so a reused row keeps nothing from its earlier item.
            // Any other status leaves the row as it was.
            switch (item.getBtn_status()) {
                case 0:
                    holder.withdrawText.setBackgroundResource(R.drawable.luck_no_cash);
                    holder.withdrawText.setText("");
                    holder.timeText.setVisibility(View.GONE);
                    holder.descText.setTextColor(Color.parseColor("#BCBEC4"));
                    holder.lineView.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.withdrawText.setBackgroundResource(R.drawable.luck_withdraw);
                    holder.withdrawText.setText("");
                    holder.timeText.setVisibility(View.GONE);
                    holder.descText.setTextColor(Color.parseColor("#BCBEC4"));
                    holder.lineView.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.withdrawText.setBackgroundResource(R.drawable.luck_withdraw);
                    holder.withdrawText.setText("");
                    holder.timeText.setVisibility(View.VISIBLE);
                    holder.descText.setTextColor(Color.parseColor("#F26D2E"));
                    holder.lineView.setVisibility(View.GONE);
                    break;
                case 3:
                    holder.withdrawText.setBackgroundResource(R.drawable.luck_out);
                    holder.withdrawText.setText("");
                    holder.timeText.setVisibility(View.GONE);
                    // The same orange as statuses 2 and 4, with alpha 0x7f, which is about half
                    // opaque.
                    holder.descText.setTextColor(Color.parseColor("#7fF26D2E"));
                    holder.lineView.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.withdrawText.setBackgroundResource(R.drawable.trasfrom_bg);
                    holder.withdrawText.setText("已提现");
                    holder.timeText.setVisibility(View.GONE);
                    holder.descText.setTextColor(Color.parseColor("#F26D2E"));
                    holder.lineView.setVisibility(View.GONE);
                    break;
            }
            // A rebound row stops the countdown of the item it showed before.
            if (holder.timer != null) {
                holder.timer.cancel();
                holder.timer = null;
            }
            // This reads the visibility the switch just set, so a timer starts for status 2, or
            // for an unknown status on a row left visible by an earlier status 2 bind. expire_time
            // is in seconds and is turned into milliseconds: 120 becomes 120000 ms.
            if (holder.timeText.getVisibility() == View.VISIBLE) {
                //倒计时
                holder.timer = new CountDownTimer(item.getExpire_time() * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (millisUntilFinished <= 0) {
                            //刷新
                            EventBus.getDefault().post(new PersonRefreshMessageEvent(8));
                        } else {
                            // Whole seconds left, rounded down; a tick with 65400 ms left shows
                            // formatCountdown(65).
                            long myRestTime = millisUntilFinished / 1000;
                            String time = TimeFormatUtils.formatCountdown(myRestTime);
                            holder.timeText.setText(time);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Posted once when the countdown runs out; a cancelled timer does not call
                        // onFinish.
                        EventBus.getDefault().post(new PersonRefreshMessageEvent(8));
                    }
                }.start();
            }
            holder.withdrawText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The key is the view id, and every row's button shares the id tv_withdraw.
                    if (ClickFilter.isDuplicateClickWithKey(v.getId())) {
                        return;
                    }
                    Map<String, String> params = new HashMap<>();
                    // item_id is the row position, not an id taken from the item.
                    params.put("item_id", i + "");
                    params.put("status", item.getBtn_status() + "");
                    BoxTrackerReporter.reportEvent("u_click_reward_list", params);
                    // Status 0 toasts the item's text and 1 requests the reward for its reach
                    // level. Status 2 either closes the list dialog and posts the my-page event
                    // when tx_type equals tx_small, or toasts a low-balance message;
                    // Objects.equals returns false for a null tx_type. Statuses 3 and 4 do nothing
                    // on tap.
                    switch (item.getBtn_status()) {
                        case 0:
                            ToastUtils.showToast(context, item.getToast_desc(), 1);
                            break;
                        case 1:
                            requestDayReward(item.getReach_level());
                            break;
                        case 2:
                            //跳转至我的页面
                            if (Objects.equals(item.getTx_type(), "tx_small")) {
                                DialogHelper.dismissLuckListDialog();
                                EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
                            } else {
                                ToastUtils.showToast(AppContextHolder.getContext(), "余额不足，快去测试赚取余额吧～", 1);
                            }
                            break;
                    }
                }
            });
        }

    }

    /**
     * Sends the reach level as the level parameter; the row changes only through the dialogs and
     * events posted on success.
     */
    private void requestDayReward(String reach_level) {
        PostRequest request = RetrofitHttpManager.post("http://api.box.example/reward/lucky_day");
        request.params("level", reach_level).execute(new TongdunCallBack() {

            @Override
            public void onSuccess(Object body) {
                handleResponse((String) body);
            }

            @Override
            public void onError(ApiException e) {
                // A failure goes only to the base callback, with no toast or log here.
                super.onError(e);
            }

            private void handleResponse(String body) {
                // The base callback sees the body before parsing starts.
                super.onSuccess(body);
                try {

                    Logger2.log("getRewardData", body);
                    LuckRewardEntry luckRewardEntry = new Gson().fromJson(body, LuckRewardEntry.class);
                    // Code 1 is success, and any other code toasts the server message. A null
                    // parse result throws at getCode and, like any exception in this block, is
                    // only logged.
                    if (luckRewardEntry.getCode() == 1) {
                        //通知答题页刷新
                        EventBus.getDefault().post(new AnswerRefreshMessageEvent(2));
                        //显示奖励弹窗
                        DialogHelper.showLuckRewardDialog(context, luckRewardEntry.getData());
                        DialogHelper.dismissLuckListDialog();
                    } else {
                        ToastUtils.showToast(AppContextHolder.getContext(), luckRewardEntry.getMessage(), 1);
                    }
                } catch (Exception e) {
                    Logger2.log("getRewardData", e.getMessage());

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return dayItems == null ? 0 : dayItems.size();
    }

    /**
     * A recycled row, also each row of a list given another adapter or none, stops its countdown.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // The cast holds because onCreateViewHolder creates only this ViewHolder type.
        ViewHolder row = (ViewHolder) holder;
        if (row.timer != null) {
            row.timer.cancel();
            row.timer = null;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView progressText, totalProgressText, withdrawText, descText, timeText;
        private View lineView;
        /**
         * The countdown that currently writes into this row, or null.
         */
        private CountDownTimer timer;

        public ViewHolder(View itemView) {
            super(itemView);
            progressText = (TextView) itemView.findViewById(R.id.progress);
            totalProgressText = (TextView) itemView.findViewById(R.id.total_progress);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            withdrawText = (TextView) itemView.findViewById(R.id.tv_withdraw);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            lineView = itemView.findViewById(R.id.view_line);
        }
    }
}
