/*
 * Drives the scratch-card home list, where items from the shared PagedLoader are typed by their
 * _id. An item with _id "title" gets the header with the refresh countdown, "bottom" gets the
 * description footer, and every other entry is a card image. Tapping a card either opens
 * LotteryScratchActivity at once or, while needVideo is set, first plays a reward video and then
 * asks the server to confirm before opening it. The adapter keeps state shared by all of its
 * holders: one click lock, the video flag, and a single countdown timer with its remaining count.
 * cancelCountDown is the way to stop that timer from outside.
 */
package com.belvalix.answer.home.joy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;
import com.belvalix.answer.home.joy.LotteryScratchActivity;
import com.belvalix.answer.home.joy.entry.LotteryHomeEntry;

import app.util.AdManager2;
import app.util.BoxTrackerReporter;
import app.util.ToastUtils;
import app.util.LotteryDialogUtils;
import app.util.TimeFormatUtils;
import app.util.ImageLoaderUtil;
import app.util.Logger2;
import app.util.PagedLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class LotteryHomeAdapter extends BaseRecyclerViewAdapter {
    /**
     * Remaining count for the header countdown, taken down by one on each one-second tick. A title
     * bind that starts a new timer seeds it from the bean, so a value set earlier through
     * setCountDown is replaced at that point.
     */
    private long countDown = 0L;
    /**
     * At most one timer exists per adapter. Title binds create one only while this is null, and
     * both the final tick and cancelCountDown set it back to null.
     */
    private CountDownTimer countDownTimer;
    private final PagedLoader dataSource;
    /**
     * When true, the next card tap plays a reward video first. That tap clears the flag, so one
     * setNeedVideo(true) call leads to at most one video.
     */
    private boolean needVideo;
    /**
     * Shared by every card holder, so taps on any card are ignored while a reward video is
     * pending. It is released when the video fails or closes, and at once on the path without a
     * video.
     */
    private boolean clickLocked = false;

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((BaseViewHolder) holder);
    }

    public LotteryHomeAdapter(Context context, PagedLoader dataSource) {
        super(context, dataSource);
        this.dataSource = dataSource;
    }

    @Override
    public BaseViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 0 is the header, 2 is the footer, and any other
        // value is a card.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.lottery_top_adapter,
                    parent, false);
            return new LotteryHomeAdapter.TitleViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.lottery_bottom_adapter,
                    parent, false);
            return new LotteryHomeAdapter.BottomViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.lottery_item_adapter,
                    parent, false);
            return new LotteryHomeAdapter.ItemViewHolder(view);
        }
    }

    @Override
    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        if (this.dataSource != null) {
            // Rows are read straight from the loader's current list, which is the same list
            // getItemViewType indexes by position.
            List items = this.dataSource.getItems();
            if (items != null) {
                holder.bind(items.get(position), position, this);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The cast applies at every position, so each item must be a ScratchCardInfoBean. The
        // header and footer are marked by reserved _id values rather than by a separate class.
        LotteryHomeEntry.DataBean.ScratchCardInfoBean item = (LotteryHomeEntry.DataBean.ScratchCardInfoBean)
                dataSource.getItems().get(position);

        // Objects.equals tolerates a null _id, so such an item falls through and becomes a card.
        if (Objects.equals(item.get_id(), "title")) {
            return 0;
        }
        if (Objects.equals(item.get_id(), "bottom")) {
            return 2;
        }
        return 1;
    }

    public void setNeedVideo(boolean needVideo) {
        this.needVideo = needVideo;
    }

    /**
     * Writes the count that the running timer decrements, so a call while a timer runs changes
     * what it shows on the next tick.
     */
    public void setCountDown(long countDown) {
        this.countDown = countDown;
    }

    /**
     * Stops the shared countdown timer; the screen calls it when its list goes away.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Runs after a reward video closes and posts lottery_type card_double_video. Only a response
     * whose code is 1 opens the scratch screen for this card. Any other code, including a missing
     * one (optInt defaults to 0), shows the error toast, and a body that is not JSON is only
     * logged.
     */
    private void requestAndStart(LotteryHomeEntry.DataBean.ScratchCardInfoBean bean) {
        HashMap params = new HashMap<>();
        params.put("lottery_type", "card_double_video");
        ((PostRequest) RetrofitHttpManager.post("http://api.example/lottery/close_video").params(params))
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        handleResponse(s);
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", 1);
                    }

                    public void handleResponse(String s) {
                        Logger2.debug("LotteryHomeAdapter", s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int code = jsonObject.optInt("code", 0);
                            if (code == 1) {
                                LotteryScratchActivity.startLotteryActivity(context,
                                        bean.getCard_num(), bean.getAmount(),
                                        bean.getAward_type());
                            } else {
                                ToastUtils.showToast(BaseApplication.getHostContext(),
                                        "网络异常，请稍后再试", 1);
                            }
                        }catch (Exception e) {
                            Logger2.debug("LotteryHomeAdapter", e.getMessage());
                        }
                    }
                });
    }

    public void recycleHolder(BaseViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Returns 0 for every position; the row types of this list are chosen in getItemViewType
     * instead.
     */
    @Override
    public int getItemType(int position) {
        return 0;
    }

    class ItemViewHolder extends BaseViewHolder<LotteryHomeEntry.DataBean.ScratchCardInfoBean> {
        private ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView, 0);
            this.imageView = itemView.findViewById(R.id.img_lottery);
        }

        @Override
        public void bind(final LotteryHomeEntry.DataBean.ScratchCardInfoBean bean, int position,
                        RecyclerView.Adapter adapter) {
            if (bean != null) {
                String cardUrl = bean.getCard_url();
                // An empty URL skips the load and leaves the ImageView as it was. Otherwise the
                // image is loaded rounded by 10, with the default card drawable as placeholder.
                if (!TextUtils.isEmpty(cardUrl)) {
                    ImageLoaderUtil.loadRoundedImage(imageView, cardUrl, 10, R.drawable.lottery_back_normal);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap is reported before the lock check, so taps ignored during a
                        // pending video are still counted.
                        BoxTrackerReporter.reportEvent("b_click_lottery_card", null);
                        if (clickLocked) return;
                        clickLocked = true;
                        if (needVideo) {
                            // The flag is cleared before the video is shown, so if the video
                            // fails, the next tap opens the card with no video.
                            needVideo = false;
                            ToastUtils.showToast(BaseApplication.getHostContext(), "看完视频后即可进行刮卡", 1);
                            BoxTrackerReporter.reportEvent("b_click_lottery_ad", null);
                            AdManager2.getInstance().showRewardVideo(new AdManager2.RewardVideoListener() {
                                @Override
                                public void onFailed(String s) {
                                    ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", 1);
                                    clickLocked = false;
                                }

                                @Override
                                public void onClosed(String s, boolean isClose) {
                                    // Runs without checking isClose, so the server call decides
                                    // whether the card opens, however the video ended.
                                    clickLocked = false;
                                    requestAndStart(bean);
                                }

                                @Override
                                public void onShown(String s) {

                                }

                                @Override
                                public void onClicked(String s) {

                                }
                            }, AdManager2.getVideoSlotId(), null);
                        } else {
                            // This path does no asynchronous work, so the lock is released at once
                            // before launching.
                            clickLocked = false;
                            LotteryScratchActivity.startLotteryActivity(context, bean.getCard_num(),
                                    bean.getAmount(), bean.getAward_type());
                        }
                    }
                });
            }
        }
    }

    class BottomViewHolder extends BaseViewHolder<LotteryHomeEntry.DataBean.ScratchCardInfoBean> {
        private TextView descView;

        public BottomViewHolder(View itemView) {
            super(itemView, 0);
            this.descView = itemView.findViewById(R.id.tv_desc);
        }

        @Override
        public void bind(LotteryHomeEntry.DataBean.ScratchCardInfoBean bean, int position,
                         RecyclerView.Adapter adapter) {
            if (bean != null) {
                String desc = bean.getDesc();
                if (!TextUtils.isEmpty(desc)) {
                    // An empty desc leaves the footer text unchanged.
                    this.descView.setText(desc);
                }
            }
        }

    }

    class TitleViewHolder extends BaseViewHolder<LotteryHomeEntry.DataBean.ScratchCardInfoBean> {
        private TextView descView;
        private ImageView hintView;
        private TextView timeView;

        public TitleViewHolder(View itemView) {
            super(itemView, 0);
            this.descView = itemView.findViewById(R.id.tv_desc);
            this.hintView = itemView.findViewById(R.id.img_hint);
            this.timeView = itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void bind(LotteryHomeEntry.DataBean.ScratchCardInfoBean bean, int position, RecyclerView.Adapter adapter) {
            if (bean != null) {
                String desc = bean.getDesc();
                // A positive bean countdown starts the shared timer only if none is running. While
                // one runs, each rebind (one per tick, via notifyDataSetChanged) leaves the time
                // views to the timer.
                if (bean.getCountDown() > 0L) {
                    if (LotteryHomeAdapter.this.countDownTimer == null) {
                        LotteryHomeAdapter.this.countDown = bean.getCountDown();
                        this.timeView.setText(TimeFormatUtils.formatCountdown(LotteryHomeAdapter.this.countDown));
                        Logger2.debug("countDown", LotteryHomeAdapter.this.countDown + "  " + TimeFormatUtils.formatCountdown(LotteryHomeAdapter.this.countDown));
                        // The duration is Integer.MAX_VALUE milliseconds (about 24.8 days), so the
                        // timer in practice never finishes by itself; it ends through cancel() at
                        // zero or through cancelCountDown. Each 1000 ms tick takes one off
                        // countDown, so a bean countdown of 90 reaches zero on the 90th tick.
                        LotteryHomeAdapter.this.countDownTimer = new CountDownTimer(2147483647L, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                LotteryHomeAdapter lotteryHomeAdapter = LotteryHomeAdapter.this;
                                lotteryHomeAdapter.countDown = lotteryHomeAdapter.countDown - 1L;
                                // The count is decremented before this check, so a tick that
                                // starts at 0 goes to -1 and returns without touching the views or
                                // refreshing the list.
                                if (LotteryHomeAdapter.this.countDown < 0L) return;
                                // The views written here belong to the TitleViewHolder whose bind
                                // created this timer.
                                TitleViewHolder.this.timeView.setText(TimeFormatUtils.formatCountdown(LotteryHomeAdapter.this.countDown));
                                Logger2.debug("countDown", LotteryHomeAdapter.this.countDown + TimeFormatUtils.formatCountdown(LotteryHomeAdapter.this.countDown));
                                if (LotteryHomeAdapter.this.countDown > 0L) {
                                    TitleViewHolder.this.timeView.setVisibility(View.VISIBLE);
                                    // While counting, the description is replaced by the fixed
                                    // text shown after the time.
                                    TitleViewHolder.this.descView.setText("后刷新新的刮刮卡");
                                } else {
                                    // The timer stops and the field is cleared, so a later title
                                    // bind with a new countdown starts the only running timer. The
                                    // shown bean's countdown is spent, so its own rebind below
                                    // starts none.
                                    cancel();
                                    LotteryHomeAdapter.this.countDownTimer = null;
                                    bean.setCountDown(0L);
                                    TitleViewHolder.this.timeView.setVisibility(View.GONE);
                                    // Sends the local update_home action, the same one the
                                    // blue-number fragment sends after a successful submit.
                                    LocalBroadcastManager.getInstance(LotteryHomeAdapter.this.context).sendBroadcast(new Intent("update_home"));
                                }
                                // Rebinds every row each second. The title rebind finds the timer
                                // already set and starts no second timer.
                                LotteryHomeAdapter.this.notifyDataSetChanged();
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        LotteryHomeAdapter.this.countDownTimer.start();
                    }
                } else {
                    // With no countdown, the time is hidden, and the description shows the bean's
                    // desc or, when that is empty, a fixed default line.
                    this.timeView.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(desc))
                        this.descView.setText("免费刮卡19张，赢取万元现金奖励");
                    else
                        this.descView.setText(desc);
                }

                this.hintView.setVisibility(View.GONE);
                this.hintView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LotteryDialogUtils.showRuleDialog(LotteryHomeAdapter.this.context);
                    }
                });
            }
        }
    }
}
