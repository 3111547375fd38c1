/*
 * Lists reward boxes, each with an icon, an HTML title and description, and an action button whose
 * look and tap behavior follow button_status. Status 2 draws the button red, and a tap reports
 * true to the listener and then opens DailyLottieActivity from the activity held by
 * ActivityTracker. Status 0 and 1 draw it gray and ignore taps. Any other value leaves the
 * background unchanged and ignores taps.
 */
package com.belvalix.answer.home.answer.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.belvalix.answer.home.answer.DailyLottieActivity;
import com.belvalix.answer.home.answer.entity.LottieEntry;

import app.util.ActivityTracker;
import app.util.ImageLoaderUtil;
import app.util.Logger2;

import java.util.List;

public class BoxRewardItemAdapter extends RecyclerView.Adapter<BoxRewardItemAdapter.ViewHolder> {
    private Context context;
    private List<LottieEntry.DataBean.LuckyListBean> rewards;
    /**
     * Public as well as settable through setListener; when it is null, a status-2 tap only opens
     * the activity.
     */
    public OnRewardActionListener listener;

    public interface OnRewardActionListener {
        void onRewardAction(boolean isClickable);
    }

    public BoxRewardItemAdapter(Context context, List<LottieEntry.DataBean.LuckyListBean> rewards) {
        this.context = context;
        this.rewards = rewards;
    }

    public void setListener(OnRewardActionListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView titleText;
        private TextView descText;
        private TextView actionButton;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_level);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
            actionButton = (TextView) itemView.findViewById(R.id.tv_btn);
        }

    }

    @NonNull
    @Override
    public BoxRewardItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.box_reward_dialog_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BoxRewardItemAdapter.ViewHolder holder, final int position) {
        final LottieEntry.DataBean.LuckyListBean reward = rewards.get(position);
        // A null entry returns before any view is touched, so a recycled holder keeps the contents
        // of its previous entry.
        if (null == reward) {
            return;
        }

        ImageLoaderUtil.loadImageCached(holder.icon, reward.getBox_icon());
        holder.actionButton.setText(reward.getButton_desc());
        // Both texts are parsed as HTML, so markup in them is rendered rather than shown as tags.
        holder.descText.setText(Html.fromHtml(reward.getBottom_desc()));
        holder.titleText.setText(Html.fromHtml(reward.getTop_desc()));

        int status = reward.getButton_status();
        // Values other than 0, 1 and 2 match no case and leave whatever background the holder
        // already had.
        switch (status) {
            case 0:
            case 1:
                holder.actionButton.setBackgroundResource(R.drawable.box_status_gray);
                break;
            case 2:
                holder.actionButton.setBackgroundResource(R.drawable.box_status_red);
                break;
        }
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.log("kitewin", "data.getButton_action()" + reward.getButton_action());
                // Status is read again from the entry at tap time rather than taken from the value
                // seen during binding.
                int status = reward.getButton_status();
                switch (status) {
                    case 0:
                    case 1:
                        break;
                    case 2:
                        if (listener != null) {
                            listener.onRewardAction(true);
                        }
                        // The activity is started from ActivityTracker's current activity, not
                        // from the adapter's context.
                        ActivityTracker.getInstance().getActivity().startActivity(new Intent(ActivityTracker.getInstance().getActivity(), DailyLottieActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rewards == null ? 0 : rewards.size();
    }

}
