/*
 * Binds TaskInfoJingxuanBean items to tast_new_item rows. Each row shows the reward, title, cached
 * logo, description, a status icon, a divider and a "new" badge. The item's status chooses both
 * the button image and what a tap does: statuses 3 and 0 only show a toast, and every other status
 * goes to TaskActions.handleJingxuanTaskClick. The list is held by reference, and setTaskList
 * swaps it without refreshing the view.
 */
package com.belvalix.answer.home.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.belvalix.answer.home.task.entity.TaskEntityNew;

import app.util.AppContextHolder;
import app.util.ImageLoaderUtil;
import app.util.TaskActions;
import app.util.ToastUtils;

import java.util.List;
import java.util.Objects;

public class NewTaskAdapter extends RecyclerView.Adapter<NewTaskAdapter.ViewHolder> {

    private Context context;
    /**
     * May be null; getItemCount then reports 0.
     */
    private List<TaskEntityNew.DataBean.TaskInfoJingxuanBean> taskList;

    public NewTaskAdapter(Context context, List<TaskEntityNew.DataBean.TaskInfoJingxuanBean> taskInfoJingxuanBeans) {
        this.context = context;
        taskList = taskInfoJingxuanBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tast_new_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TaskEntityNew.DataBean.TaskInfoJingxuanBean bean = taskList.get(position);
        // A null entry returns early, so the recycled holder keeps whatever the previous row put
        // in it.
        if (bean == null) {
            return;
        }
        // The award is concatenated as is, e.g. award 5 shows "5佣金".
        holder.tv_reward_num.setText(bean.getAward() + "佣金");
        holder.tv_task_title.setText(bean.getName());
        ImageLoaderUtil.loadImageCached(holder.img_head,bean.getLogo());
        holder.tv_task_desc.setText(bean.getDesc());
        // Statuses outside 0 to 4 set no image, so the icon left by the holder's previous row
        // stays.
        switch (bean.getStatus()) {
            case 0:
                holder.ib_task_btn.setImageResource(R.drawable.icon_task_btn_mt);
                break;
            case 1:
                holder.ib_task_btn.setImageResource(R.drawable.icon_task_btn_wc);
                break;
            case 2:
                holder.ib_task_btn.setImageResource(R.drawable.icon_task_btn_sc);
                break;
            case 3:
               holder.ib_task_btn.setImageResource(R.drawable.icon_task_btn_sh);
                break;
            case 4:
                holder.ib_task_btn.setImageResource(R.drawable.icon_task_btn_lq);
                break;
        }
        // A new listener is set on every bind and captures this row's bean, so a recycled holder
        // never acts on an earlier item.
        holder.ib_task_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statuses 3 and 0 stop here with a toast; statuses 1, 2, 4 and any other value
                // reach TaskActions.
                if (bean.getStatus() == 3) {
                    ToastUtils.showToast(AppContextHolder.getContext(), "任务审核中，请稍后", Toast.LENGTH_LONG);
                    return;
                }
                if (bean.getStatus() == 0) {
                    ToastUtils.showToast(AppContextHolder.getContext(), "任务已完成了，请明天再来", Toast.LENGTH_LONG);
                    return;
                }
                TaskActions.handleJingxuanTaskClick(context, bean);
            }
        });
        // Only the last row hides its divider, e.g. with 3 items only position 2. Both branches
        // are needed because holders are reused between positions.
        if (position == taskList.size() - 1) {
            holder.interval_line.setVisibility(View.GONE);
        } else {
            holder.interval_line.setVisibility(View.VISIBLE);
        }
        // Objects.equals accepts a null tag_type and then hides the badge.
        if (Objects.equals(bean.getTag_type(), "new")) {
           holder. img_new.setVisibility(View.VISIBLE);
        } else {
            holder.img_new.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return taskList == null ? 0 : taskList.size();
    }

    /**
     * No notifyDataSetChanged here; the caller must refresh after swapping lists.
     */
    public void setTaskList(List<TaskEntityNew.DataBean.TaskInfoJingxuanBean> list) {
        this.taskList = list;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_reward_num;
        private TextView tv_task_title;
        private ImageView ib_task_btn;
        private TextView tv_task_desc;
        private ImageView img_head;
        private View interval_line;
        private ImageView img_new;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_reward_num =  itemView.findViewById(R.id.tv_reward_num);
            tv_task_title =  itemView.findViewById(R.id.tv_task_title);
            ib_task_btn =  itemView.findViewById(R.id.ib_task_btn);
            tv_task_desc =  itemView.findViewById(R.id.tv_task_desc);
            img_head =  itemView.findViewById(R.id.img_head);
            interval_line =  itemView.findViewById(R.id.view_line);
            img_new =  itemView.findViewById(R.id.img_new);
        }
    }
}
