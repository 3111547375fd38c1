/*
 * Builds each cell in code rather than from a layout file. onCreateViewHolder makes a vertical
 * LinearLayout with a rounded light background and two single-line TextViews. onBindViewHolder
 * fills them from the TaskListBean at that position, sets the dim level, and starts or stops the
 * wobble. The list passed in is kept by reference and read on every bind and click, so a caller
 * that changes it must also notify the adapter. The listener can be set or replaced at any time,
 * because each click reads the field when it happens.
 */
package com.belvalix.answer.home.task;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalix.answer.home.task.entity.NewTaskEntity;

import java.util.List;

import app.util.DensityUtils;

/**
 * The song-reward steps of TaskFragmentNew (one cell each in a 7-column grid): the number of songs
 * the step needs and its reward; a step that can be claimed now (shake 1) wobbles, a finished one
 * (process 1) is dimmed. A tap goes to the OnRewardClickListener.
 */
public class TaskSongRewardAdapter extends RecyclerView.Adapter<TaskSongRewardAdapter.ViewHolder> {

    private final Context context;
    /**
     * Kept as given. It may be null, which getItemCount treats as an empty list.
     */
    private final List<NewTaskEntity.DataBean.TaskListBean> items;
    private OnRewardClickListener listener;

    public interface OnRewardClickListener {
        void onRewardClick(View view, int position, NewTaskEntity.DataBean.TaskListBean bean);
    }

    public TaskSongRewardAdapter(Context context, List<NewTaskEntity.DataBean.TaskListBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnRewardClickListener(OnRewardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        // Sizes are given in dp and turned into pixels for the device, so the cell keeps its size
        // across screen densities.
        int padding = DensityUtils.dp2px(context, 4);
        cell.setPadding(padding, DensityUtils.dp2px(context, 8), padding, DensityUtils.dp2px(context, 8));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DensityUtils.dp2px(context, 6));
        background.setColor(Color.parseColor("#FFF3E0"));
        cell.setBackground(background);
        // A MATCH_PARENT width lets the grid's column set the cell width. The 2dp margin on each
        // side leaves a 4dp gap between neighbouring cells.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 2), DensityUtils.dp2px(context, 2));
        cell.setLayoutParams(params);
        TextView countText = createText(14, Color.parseColor("#E65F16"));
        TextView rewardText = createText(11, Color.parseColor("#8A5A3C"));
        cell.addView(countText);
        cell.addView(rewardText);
        return new ViewHolder(cell, countText, rewardText);
    }

    private TextView createText(int sp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        return textView;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final NewTaskEntity.DataBean.TaskListBean bean = items.get(position);
        holder.countText.setText(bean.getNeed_win_count() + "首");
        holder.rewardText.setText(rewardName(bean.getType()));
        // A cell is dimmed only when it is done and not claimable. process 1 with shake 0 gives
        // 0.5, while process 1 with shake 1 stays fully opaque, so a claimable step is never
        // greyed.
        holder.itemView.setAlpha(bean.getProcess() == 1 && bean.getShake() != 1 ? 0.5f : 1f);
        // Holders are reused, so any animation left from a shaking step is cleared first. Without
        // this, a step that can no longer be claimed would keep wobbling.
        holder.itemView.clearAnimation();
        if (bean.getShake() == 1) {
            // Rotates between -6 and 6 degrees about the centre of the cell.
            RotateAnimation wobble = new RotateAnimation(-6, 6, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            wobble.setDuration(1200);
            // CycleInterpolator(2) makes two full swings in each 1200 ms run, and INFINITE repeats
            // the run until clearAnimation is called on the next bind.
            wobble.setInterpolator(new CycleInterpolator(2));
            wobble.setRepeatCount(Animation.INFINITE);
            holder.itemView.startAnimation(wobble);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, because items
                // may have moved since. NO_POSITION means the holder has no current position, so
                // the click is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onRewardClick(v, adapterPosition, items.get(adapterPosition));
                }
            }
        });
    }

    /**
     * Turns a type into the reward label. An unknown or null type gives an empty label, and the
     * equals calls are made on the literals so a null type does not throw.
     */
    private String rewardName(String type) {
        // the page's toasts speak of a withdrawal for both "lucky" and "day_in"
        if ("lucky".equals(type) || "day_in".equals(type)) {
            return "提现";
        } else if ("task_box".equals(type)) {
            return "宝箱";
        } else if ("login_count".equals(type)) {
            return "登录+1";
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView countText;
        final TextView rewardText;

        ViewHolder(View itemView, TextView countText, TextView rewardText) {
            super(itemView);
            this.countText = countText;
            this.rewardText = rewardText;
        }
    }
}
