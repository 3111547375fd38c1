/*
 * Binds withdrawal options into a RecyclerView list, marking one selected row, badging each row
 * with a tip icon chosen from its status and type, and running an optional per-row expiry
 * countdown. Countdown timers belong to view holders. Their remaining seconds are written back
 * into the shared items list so that a rebind after scrolling resumes rather than restarts. The
 * holders are tracked in timerHolders so every started timer can be cancelled when the
 * RecyclerView leaves the window. A pulsing guide icon stays on matching rows, and its AnimatorSet
 * is stored in a view tag so a recycled view can stop the old pulse. Ending countdowns and some
 * items post PersonRefreshMessageEvent on the EventBus.
 */
package com.belvalix.answer.home.me.cash;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import android.os.CountDownTimer;
import com.lannevel.box.R;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.belvalix.answer.home.me.entity.WithdrawItemData;

import app.util.Logger2;
import org.greenrobot.eventbus.EventBus;
import app.util.TimeFormatUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class CashingInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<WithdrawItemData> items;
    /**
     * -1 matches no adapter position, so no row is drawn selected until selectPosition is called.
     */
    private int selectedPosition = -1; //选中的position


    private OnItemClickListener clickListener;
    /**
     * Set by selectPosition and cleared by the first bind of the selected row, so the guide is
     * hidden once per selection rather than on every rebind.
     */
    private boolean guideShown = false;
    /**
     * Holds the holders whose timer bindItem started and has not since cancelled, so the detach
     * handler can stop all of them.
     */
    private final Set<ViewHolder> timerHolders = new HashSet<>();

    public CashingInfoAdapter(Context context, List<WithdrawItemData> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Rebinds every row; the selected row's bind then hides its guide and resets guideShown. If
     * that row is off screen, guideShown stays set until the row is bound.
     */
    public void selectPosition(int position) {
        this.selectedPosition = position;
        guideShown = true;
        notifyDataSetChanged();
    }

    /**
     * The running pulse is kept on the view under the R.id.iv_guide_withdraw tag. Cancelling it
     * and clearing the tag lets a recycled view start fresh.
     */
    private void stopPulse(View view) {
        Object pulse = view.getTag(R.id.iv_guide_withdraw);
        if (pulse instanceof AnimatorSet) {
            ((AnimatorSet) pulse).cancel();
        }
        view.setTag(R.id.iv_guide_withdraw, null);
    }

    private void playPulseAnimation(View view) {
        // Cancels any pulse still on this view first; otherwise a rebound holder would stack a
        // second infinite animator on the same icon.
        stopPulse(view);
        view.setVisibility(View.VISIBLE);
        AnimatorSet pulse = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 1.15f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 1.15f, 1.0f);
        // Repeats forever until stopPulse cancels the AnimatorSet kept in the view tag.
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);

        // The set's duration applies to both children: each axis goes 1.0 → 1.15 → 1.0 in 500 ms,
        // repeated.
        pulse.setDuration(500);
        pulse.setInterpolator(new DecelerateInterpolator());
        pulse.play(scaleX).with(scaleY);
        view.bringToFront();
        pulse.start();
        // Stored so stopPulse can find and cancel this exact set later.
        view.setTag(R.id.iv_guide_withdraw, pulse);
    }

    private void hideGuide(ViewHolder viewHolder) {
        Logger2.debug("removeHandGuide", "iv_guide_withdraw.getVisibility()=" + viewHolder.guideIcon.getVisibility());
        if (viewHolder.guideIcon != null && viewHolder.guideIcon.getVisibility() == View.VISIBLE) {


            viewHolder.guideIcon.clearAnimation();
            stopPulse(viewHolder.guideIcon);
            viewHolder.guideIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.cashing_item, parent, false);
        return new ViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);

    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        final WithdrawItemData item = items.get(position);

        viewHolder.titleText.setText(item.getTitle());

        // Selection is by adapter position, so items inserted or removed without a new
        // selectPosition call shift which item looks selected.
        boolean selectedFlag = selectedPosition == position;
        ColorStateList selectedTextColor = context.getResources().getColorStateList(R.color.withdraw_txt_selected);
        ColorStateList unSelectedTextColor = context.getResources().getColorStateList(R.color.withdraw_txt_normal);


        // The guide shows for the 0.3 denomination in two cases: it has no reject description and
        // its status is neither "-2" nor "-4", or its status is "-3". For example, status "-3"
        // with a reject text still shows it, while status "-2" with empty text hides it.
        if ((item.getDenomination() == 0.3 && TextUtils.isEmpty(item.getReject_desc()) && !"-2".equals(item.getStatus()) && !"-4".equals(item.getStatus())) || (item.getDenomination() == 0.3 && "-3".equals(item.getStatus()))) {
            viewHolder.guideIcon.setVisibility(View.VISIBLE);
            playPulseAnimation(viewHolder.guideIcon);
        } else {


            // A recycled holder may carry a pulse from a previous item, so the pulse is stopped
            // explicitly, not only hidden.
            stopPulse(viewHolder.guideIcon);
            viewHolder.guideIcon.setVisibility(View.GONE);
        }


        // expire_time is in seconds; 0 or less means no countdown for this row.
        long left = item.getExpire_time();
        // The holder's previous timer is cancelled and the holder leaves timerHolders before any
        // new timer starts. A recycled row therefore never runs two timers or shows a stale item's
        // time.
        if (viewHolder.countDownTimer != null) {
            viewHolder.countDownTimer.cancel();
            viewHolder.countDownTimer = null;
        }
        timerHolders.remove(viewHolder);
        if (left > 0) {
            viewHolder.expireText.setVisibility(View.VISIBLE);
            viewHolder.itemTitle = item.getTitle();
            // Remembered so onTick can write the remaining time back to the same list slot.
            viewHolder.position = position;


            // Example: expire_time 90 gives a 90000 ms timer ticking each second. A tick with
            // 61500 ms left shows 61 seconds and stores 61 in the item, so a later bind starts
            // from 61 rather than 90.
            viewHolder.countDownTimer = new CountDownTimer(left * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    millisUntilFinished = millisUntilFinished / 1000;
                    int finalMillisUntilFinished = (int) millisUntilFinished;
                    viewHolder.expireText.setText(TimeFormatUtils.formatCountdownWithPrefix(millisUntilFinished) + "");
                    //缓存页面的expiretime,避免滑动页面数据重置问题
                    if (viewHolder.position >= 0 && viewHolder.position < items.size() && Objects.equals(item.getTitle(), items.get(viewHolder.position).getTitle())) {
                        // Written only if the saved position still indexes the list and that item
                        // has the same title, so a changed list does not receive another row's
                        // time.
                        items.get(viewHolder.position).setExpire_time(finalMillisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    //倒计时结束,刷新提现列表
                    EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
                    // The code-0 refresh event is posted and the label hidden; the items list
                    // itself is not changed here.
                    viewHolder.expireText.setVisibility(View.GONE);
                }
            };
            viewHolder.countDownTimer.start();
            // Tracked so onViewDetachedFromWindow can cancel it.
            timerHolders.add(viewHolder);
        } else {


            viewHolder.expireText.setVisibility(View.GONE);
        }


        if (selectedFlag) {
            viewHolder.titleText.setTextColor(selectedTextColor);
            viewHolder.itemRoot.setBackgroundResource(R.drawable.cash_item_bg_p);
            // Runs after this same bind has set up the guide above, so hideGuide can cancel the
            // pulse that was just started for this row.
            if (guideShown) {
                guideShown = false;

                hideGuide(viewHolder);
            }
        } else {
            viewHolder.titleText.setTextColor(unSelectedTextColor);
            viewHolder.itemRoot.setBackgroundResource(R.drawable.cash_item_bg_n);
        }
        if (item.getShow_unlimited_guide() == 1) {
            // Posted on every bind of such an item, so scrolling it back into view posts again
            // with its current position.
            EventBus.getDefault().post(new PersonRefreshMessageEvent(4, position));

        }

        // The first match wins: status "-2" outranks every type check. tx_type and extract_type
        // tests are interleaved, with the final "day_extract" test made against tx_type.
        if ("-2".equals(item.getStatus())) {
            viewHolder.tipIcon.setImageResource(R.drawable.tip_already_cashed);
            viewHolder.tipIcon.setVisibility(View.VISIBLE);
        } else if ("tx_type_newer".equals(item.getTx_type())) {

            if (!TextUtils.isEmpty(item.getBox_tx_type())) {
                viewHolder.tipIcon.setImageResource(R.drawable.tip_box_reward);
            } else {
                viewHolder.tipIcon.setImageResource(R.drawable.tip_newer_only);
            }


            viewHolder.tipIcon.setVisibility(View.VISIBLE);
        } else if ("tx_type_login_3".equals(item.getTx_type()) || "tx_type_login_5".equals(item.getTx_type()) || "tx_type_login_10".equals(item.getTx_type())) {
            viewHolder.tipIcon.setImageResource(R.drawable.tip_continue_login);
            viewHolder.tipIcon.setVisibility(View.VISIBLE);
        } else if ("tx_type_cg".equals(item.getTx_type())) {
            viewHolder.tipIcon.setImageResource(R.drawable.pass_level);
            viewHolder.tipIcon.setVisibility(View.VISIBLE);
        } else if ("tx_type_unlimited".equals(item.getTx_type())) {
            viewHolder.tipIcon.setImageResource(R.drawable.unlimited_icon);
            viewHolder.tipIcon.setVisibility(View.VISIBLE);
        } else if ("friends".equals(item.getExtract_type())) {
            viewHolder.tipIcon.setImageResource(R.drawable.tip_virus);
            viewHolder.tipIcon.setVisibility(View.VISIBLE);
        } else if ("dl_task_extract_new".equals(item.getExtract_type())) {
            viewHolder.tipIcon.setImageResource(R.drawable.task_new_user);
            viewHolder.tipIcon.setVisibility(View.VISIBLE);
        } else if ("dl_task_extract".equals(item.getExtract_type())) {
            viewHolder.tipIcon.setImageResource(R.drawable.task_withdraw_max);
            viewHolder.tipIcon.setVisibility(View.VISIBLE);
        } else if ("day_extract".equals(item.getTx_type())) {
            viewHolder.tipIcon.setImageResource(R.drawable.daily_withdraw_icon);
            viewHolder.tipIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            viewHolder.tipIcon.setVisibility(View.INVISIBLE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Reports the position captured at this bind, not one looked up at click time.
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Listens on the RecyclerView itself. Reattaching it rebinds every row, which restarts
        // countdowns from the expire_time values cached in items; detaching cancels all tracked
        // timers.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                notifyDataSetChanged();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Without cancelling, the timers would keep ticking and writing to views that are
                // no longer in the window.
                for (ViewHolder h : timerHolders) {
                    if (h.countDownTimer != null) {
                        h.countDownTimer.cancel();
                        h.countDownTimer = null;
                    }
                }
                timerHolders.clear();
            }
        });
    }


    public void setClickListener(OnItemClickListener onItemClickListener) {
        this.clickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public final class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout itemRoot;
        TextView titleText;
        ImageView tipIcon;

        ImageView guideIcon;
        /**
         * Owned by this holder; bindItem cancels it before the holder is reused.
         */
        CountDownTimer countDownTimer;
        TextView expireText;


        /**
         * Adapter position of the last item that started a timer on this holder; that timer's
         * onTick reads it.
         */
        int position;
        String itemTitle;

        public ViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.cash_item_root);
            titleText = (TextView) itemView.findViewById(R.id.txt_cashing_item_title);
            tipIcon = (ImageView) itemView.findViewById(R.id.cashing_item_tip);
            guideIcon = itemView.findViewById(R.id.iv_guide_withdraw);
            expireText = itemView.findViewById(R.id.tv_expire_time);
        }
    }


}
