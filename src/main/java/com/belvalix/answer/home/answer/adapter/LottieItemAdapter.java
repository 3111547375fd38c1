/*
 * Shows a list of lucky boxes, one row per LuckyListBean, and answers taps with toasts, EventBus
 * messages, dialogs or a reward request. Binding fills the icon, texts and button background from
 * the bean. When the bean has a positive expire time, binding also starts a one-second
 * CountDownTimer that rewrites either the description or the time text. Each holder owns its
 * running timer, and the adapter also keeps those holders in a set so that recycle, detach and
 * setItems can cancel them. A successful reward response refreshes account info, posts a guide
 * message, reports a tracking event and shows the reward dialog.
 */
package com.belvalix.answer.home.answer.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.message.BoxGuideMessage;
import com.lannevel.box.message.MessageEvent;
import com.belvalix.answer.home.answer.entity.LottieEntry;
import com.belvalix.answer.home.answer.entity.LottieRewardEntry;

import app.util.AccountManager;
import app.util.TongdunCallBack;
import app.util.BoxTrackerReporter;
import app.util.DialogHelper;
import app.util.DensityUtils;
import app.util.ToastUtils;
import app.util.TimeFormatUtils;
import org.greenrobot.eventbus.EventBus;
import app.util.AppContextHolder;
import app.util.ImageLoaderUtil;
import app.util.Logger2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class LottieItemAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<LottieEntry.DataBean.LuckyListBean> luckyItems;
    //倒计时
    private CountDownTimer countDownTimer;
    /**
     * A tick that finds this true cancels its own timer and sets it back to false, so only the
     * first timer to tick afterwards reacts to it.
     */
    private boolean timerStopped = false;
    //正在倒计时的行
    private final HashSet<ViewHolder> timedHolders = new HashSet<>();

    /**
     * The list reference is kept as given, so later changes to it show only after a notify call
     * such as the one in setItems.
     */
    public LottieItemAdapter(Context context, List<LottieEntry.DataBean.LuckyListBean> luckyItems) {
        this.context = context;
        this.luckyItems = luckyItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, because RecyclerView attaches
        // rows itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.lottie_box_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public void bindHolder(final ViewHolder viewHolder, final int position) {
        // Stops the timer this reused holder got for its previous item, so that countdown no
        // longer writes into this row; if the item is null, the row's views keep their earlier
        // values.
        stopTimer(viewHolder);
        final LottieEntry.DataBean.LuckyListBean item = luckyItems.get(position);
        if (item != null) {
            ImageLoaderUtil.loadImageCached(viewHolder.levelIcon, item.getBox_icon());
            viewHolder.buttonText.setText(item.getButton_desc());
            viewHolder.descText.setText(Html.fromHtml((item.getBottom_desc())));
            viewHolder.titleText.setText(Html.fromHtml(item.getTop_desc()));
            //按钮背景：0置灰 1蓝色 2红色
            switch (item.getButton_status()) {
                case 0:
                    viewHolder.buttonText.setBackgroundResource(R.drawable.box_status_gray);
                    break;
                case 1:
                    viewHolder.buttonText.setBackgroundResource(R.drawable.box_status_blue);
                    break;
                case 2:
                    viewHolder.buttonText.setBackgroundResource(R.drawable.box_status_red);
                    break;
            }
            //是否显示帮助图标
            if (item.getButton_mark() == 1) {
                viewHolder.helpIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.helpIcon.setVisibility(View.GONE);
            }
            //帮助按钮
            viewHolder.helpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The help tap reports the row position and then opens the box help dialog;
                    // for button action 2 the bottom description is swapped for a fixed prompt.
                    HashMap<String, String> map = new HashMap();
                    map.put("index", position + "");
                    BoxTrackerReporter.reportEvent("u_click_box_help_dialog", map);
                    String bottomDesc = item.getBottom_desc();
                    if (item.getButton_action() == 2) {
                        bottomDesc = "立即开宝箱吧～";
                    }
                    DialogHelper.showLottieBoxDialog(context, item.getLucky_box_icon(), bottomDesc, position, position);
                }
            });
            // These params get an 11 dp top margin when the time text is hidden and an 8 dp top
            // margin when it shows.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //如果大于0 显示倒计时
            if (item.getExpire_time()>0) {
                // Action 0 writes the countdown into the description and hides the time text;
                // every other action shows it in the separate time text. The timer below takes one
                // off this value every 1000 ms, so the value counts seconds: an expire time of 90
                // is formatted as 90 seconds left.
                if(item.getButton_action()==0){//按钮动作0
                    viewHolder.timeText.setVisibility(View.GONE);
                    lp.topMargin = DensityUtils.dp2px(context, 11);
                    String str = "<font>本次抽奖: " + "<font color = '#DA3F3F'> " + TimeFormatUtils.formatCountdown(item.getExpire_time()) + " </font>" + "后" + "<font color = '#DA3F3F'>失效</font>" + "</font>";
                    viewHolder.descText.setText(Html.fromHtml(str));

                }else {
                    //默认显示时间
                    viewHolder.timeText.setVisibility(View.VISIBLE);
                    lp.topMargin = DensityUtils.dp2px(context, 8);
                    String str = "</font>" + "<font color = '#DA3F3F'> " + TimeFormatUtils.formatCountdown(item.getExpire_time()) + " </font>" + "后失效" + "</font>";
                    viewHolder.timeText.setText(Html.fromHtml(str));
                }

                // A one-element array holds the seconds left, because the anonymous timer may only
                // capture effectively final locals yet must lower the value on each tick.
                final long[] time = {item.getExpire_time()};
                // The total length is Integer.MAX_VALUE ms, about 24.8 days, so the seconds in
                // time[0] decide when the timer stops, and onFinish does nothing.
                countDownTimer = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                    public void onTick(long millisUntilFinished) {
                        if (timerStopped) {
                            cancel();//如果停止标志设置为true，就不显示了
                            timerStopped = false;//设置状态
                        }
                        // Example: an expire time of 3 gives ticks that show 2 and then 1; the
                        // third tick reaches 0, cancels the timer and posts the event instead of
                        // updating the text.
                        time[0]--;
                        if (time[0] <= 0) {
                            cancel();
                            EventBus.getDefault().post(new MessageEvent(6,"1"));
                        } else {
                            // The action is read again on each tick, so the text goes to the same
                            // view that bind chose.
                            if (item.getButton_action() == 0) {
                                String duration1 = "<font>本次抽奖: " + "<font color = '#DA3F3F'> " + TimeFormatUtils.formatCountdown(time[0]) + " </font>" + "后" + "<font color = '#DA3F3F'>失效</font>" + "</font>";
                                viewHolder.descText.setText(Html.fromHtml(duration1));
                            } else {
                                String duration1 = "</font>" + "<font color = '#DA3F3F'> " + TimeFormatUtils.formatCountdown(time[0]) + " </font>" + "后失效" + "</font>";
                                viewHolder.timeText.setText(Html.fromHtml(duration1));
                            }


                        }
                    }
                    public void onFinish() {}
                };
                // The field keeps only the most recently started timer. Each row keeps its own
                // timer, which is cancelled on rebind, recycle, setItems and adapter detach.
                countDownTimer.start();
                // Kept on the holder so that stopTimer cancels exactly this row's countdown when
                // the row is rebound or recycled.
                viewHolder.timer = countDownTimer;
                // Tracked here as well so that stopAllTimers can reach rows RecyclerView has not
                // recycled.
                timedHolders.add(viewHolder);

            } else {
                // No countdown here; the previous item's timer was already stopped at the top of
                // bindHolder.
                viewHolder.timeText.setVisibility(View.GONE);
                lp.topMargin = DensityUtils.dp2px(context, 11);
            }
            //宝箱点击
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row tap reports position, status and action, then branches on status.
                    // Status 0 shows an expired or an already-opened toast, depending on whether
                    // the bottom description contains 过期. Status 1 shows the item's tips. Any
                    // other status acts on the button action.
                    HashMap<String, String> map = new HashMap();
                    map.put("index", position + "");
                    map.put("button_status", item.getButton_status() + "");
                    map.put("button_action", item.getButton_action() + "");
                    BoxTrackerReporter.reportEvent("u_click_box_list_item_activity", map);
                    if (item.getButton_status() == 0) {
                        if (item.getBottom_desc().contains("过期")) {
                            ToastUtils.showToast(AppContextHolder.getContext(), "很遗憾，抽奖已过期", 1);
                        } else {
                            ToastUtils.showToast(AppContextHolder.getContext(), "宝箱已打开了哦", 1);
                        }
                    } else if (item.getButton_status() == 1) {
                        ToastUtils.showToast(AppContextHolder.getContext(), item.getTips(), 1);
                    } else {
                        // Any action other than 0, 1 or 2 does nothing.
                        switch (item.getButton_action()) {
                            case 0:
                                //领取奖励并弹出奖励弹框
                                requestReward(item.getBox_level(),position);
                                break;
                            case 1:
                                //跳转至个人中心
                                EventBus.getDefault().post(new MessageEvent(2, "key_my_page"));
                                break;
                            case 2:
                                DialogHelper.showNoWithdrawDialog(context);
                                break;
                        }
                    }
                }
            });

        }
    }

    /**
     * 领取宝箱奖励
     *
     * @param box_level
     */
    private void requestReward(String box_level,final int position) {
        PostRequest postRequest = RetrofitHttpManager.post("http://api.box.example/reward/lucky_box");
        // Sends the box level as the level parameter; the result comes back through the
        // TongdunCallBack methods below.
        postRequest.params("level", box_level).execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object body) {
                // The body is cast to String and parsed as JSON by handleResponse.
                handleResponse((String) body);
            }

            @Override
            public void onError(ApiException e) {
                // Runs the base handler first, then logs and shows the generic network toast.
                super.onError(e);
                Logger2.log("LottieItemAdapter onError", e.getMessage());
                ToastUtils.showToast(AppContextHolder.getContext(), "网络异常，请稍后再试", 1);
            }

            private void handleResponse(String body) {
                // The base callback sees the body before parsing starts.
                super.onSuccess(body);
                try {
                    Logger2.log("LottieItemAdapter onSuccess", body);
                    LottieRewardEntry entry = new Gson().fromJson(body, LottieRewardEntry.class);
                    // Only code 1 counts as success; a null parse result, any other code, or an
                    // exception while parsing or showing the dialog all end in the network toast.
                    if (entry != null && entry.getCode() == 1) {
                        AccountManager.getInstance().refreshUserInfo();
                        EventBus.getDefault().post(new BoxGuideMessage(2));
                        HashMap<String,String> map = new HashMap<>();
                        map.put("index",position+"");
                        // reward_type is reported only when data is present; the dialog gets the
                        // data even when it is null.
                        if (entry!=null && entry.getData()!=null){
                            map.put("reward_type",entry.getData().getReward_type());
                        }
                        BoxTrackerReporter.reportEvent("u_open_box_list_item", map);
                        DialogHelper.showLottieRewardDialog(context, entry.getData(),position);
                    } else {
                        ToastUtils.showToast(AppContextHolder.getContext(), "网络异常，请稍后再试", 1);
                    }
                } catch (Exception e) {
                    Logger2.log("LottieItemAdapter" + " onError", e.getMessage());
                    ToastUtils.showToast(AppContextHolder.getContext(), "网络异常，请稍后再试", 1);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so bindHolder never runs on it.
        return luckyItems == null ? 0 : luckyItems.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops a recycled row's countdown so it cannot write into a view that will show another
        // item.
        if (holder instanceof ViewHolder) {
            stopTimer((ViewHolder) holder);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Detach stops every tracked countdown; rows get new timers only when they are bound
        // again.
        stopAllTimers();
    }

    /**
     * Cancels and clears the holder's own timer, then drops the holder from the set; a holder
     * without a timer is only removed from the set.
     */
    private void stopTimer(ViewHolder holder) {
        if (holder.timer != null) {
            holder.timer.cancel();
            holder.timer = null;
        }
        timedHolders.remove(holder);
    }

    /**
     * The set is cleared after the loop, because removing entries while iterating it with for-each
     * would throw ConcurrentModificationException.
     */
    private void stopAllTimers() {
        for (ViewHolder holder : timedHolders) {
            if (holder.timer != null) {
                holder.timer.cancel();
                holder.timer = null;
            }
        }
        timedHolders.clear();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView levelIcon, helpIcon;
        private TextView titleText, descText, buttonText, timeText;
        /**
         * The countdown that currently writes into this row, or null.
         */
        private CountDownTimer timer;

        public ViewHolder(View itemView) {
            super(itemView);
            levelIcon = (ImageView) itemView.findViewById(R.id.img_level);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            buttonText = (TextView) itemView.findViewById(R.id.tv_btn);
            helpIcon = (ImageView) itemView.findViewById(R.id.img_help);
        }
    }

    public void setItems(List<LottieEntry.DataBean.LuckyListBean> luckyItems) {
        // The list may be null; getItemCount then reports 0. countDownTimer holds only the last
        // timer started, so stopAllTimers is what reaches the other rows.
        this.luckyItems = luckyItems;
        // Cancels all running row timers before the rows are rebound, and each rebind starts
        // a new one.
        if (countDownTimer != null) {
            countDownTimer.cancel();//当数据改变时，重新复位
        }
        stopAllTimers();
        notifyDataSetChanged();

    }
}
