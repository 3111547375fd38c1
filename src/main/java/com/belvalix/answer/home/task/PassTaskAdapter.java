/*
 * Binds daily task beans to task_item_type_1 rows. Each row shows a colour-highlighted title, a
 * reward, a status-dependent button background and a progress count with a bar. A tap on the
 * button is passed to TaskActions.handleDailyTaskClick together with that row's bean.
 */
package com.belvalix.answer.home.task;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.belvalix.answer.home.task.entity.TaskEntity;

import app.util.SpanBuilder;
import app.util.TaskActions;

import java.util.List;

public class PassTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TaskEntity.DailyTaskListBean> taskList;

    private OnTaskClickListener listener;

    public void setOnTaskClickListener(OnTaskClickListener listener) {
        this.listener = listener;
    }

    public PassTaskAdapter(Context context, List<TaskEntity.DailyTaskListBean> taskList) {
        this.context = context;
        this.taskList = taskList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // If the constructor got a null context, the parent's context is used, and it is also kept
        // for the click handler.
        if (context == null) {
            context = viewGroup.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.task_item_type_1, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (taskList == null) {
            return;
        }
        bindItem(viewHolder, position);
    }

    private void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder.
        final ViewHolder holder = (ViewHolder) viewHolder;
        final TaskEntity.DailyTaskListBean daily = taskList.get(position);
        // The title goes through SpanBuilder.highlight with the colour #EF593B.
        holder.titleText.setText(SpanBuilder.highlight(daily.getTitle(), Color.parseColor("#EF593B")));
        holder.rewardText.setText("x" + daily.getReward() + "元");
        // Statuses 2 and 3 share one background. Any other value sets none, leaving the one from
        // the holder's previous row.
        switch (daily.getStatus()) {
            case 0:
                holder.actionButton.setBackgroundResource(R.drawable.not_complete);
                break;
            case 1:
                holder.actionButton.setBackgroundResource(R.drawable.btn_finish);
                break;
            case 2:
            case 3:
                holder.actionButton.setBackgroundResource(R.drawable.btn_get);
                break;
        }

        // Prefixing "" makes the count a String. setText(int) would treat the number as a resource
        // id.
        holder.progressText.setText("" + daily.getNow_count());
        holder.totalText.setText("/" + daily.getNeed_count());
        // The bar's maximum is need_count and its progress is clamped to it. For example, now 7
        // and need 5 shows the text "7" and "/5" but fills the bar only to 5.
        holder.progressBar.setMax(daily.getNeed_count());
        holder.progressBar.setProgress(Math.min(daily.getNow_count(), daily.getNeed_count()));
        // The listener is rebuilt on each bind so it captures this position's bean.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskActions.handleDailyTaskClick(context, daily);
            }
        });
        holder.coinIcon.setBackgroundResource(R.drawable.task_coin_icon);
    }

    @Override
    public int getItemCount() {
        return taskList == null ? 0 : taskList.size();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView actionButton;
        public TextView progressText;
        public TextView totalText;
        public TextView titleText;
        public ImageView withdrawIcon;
        public TextView rewardText;
        public ImageView coinIcon;
        public ProgressBar progressBar;

        public ViewHolder(View v) {
            super(v);
            actionButton = v.findViewById(R.id.ib_task_btn);
            progressText = v.findViewById(R.id.tv_progress);
            totalText = v.findViewById(R.id.tv_progress_all);
            titleText = v.findViewById(R.id.tv_task_title);
            withdrawIcon = v.findViewById(R.id.iv_tixian_change);
            rewardText = v.findViewById(R.id.tv_reward_num);
            coinIcon = v.findViewById(R.id.iv_coin_icon);
            progressBar = v.findViewById(R.id.task_progress);
        }
    }

    public interface OnTaskClickListener {

    }
}
