/*
 * Takes its rows from the PagedLoader handed to the base class instead of holding a list of its
 * own. bindItemViewHolder fetches the item at the position and passes it, with the adapter, to
 * TaskViewHolder.bind, so the holder can tell which row is last. bind sets the reward, title,
 * logo, description, button image and new badge from the item. The button's click either shows a
 * toast or passes the item on to TaskActions.handleZbTaskClick. getItemType returns a single view
 * type, so every row uses the same layout and holder.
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
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseadapter.BaseViewHolder;
import com.belvalix.answer.home.task.entity.ZBTaskEntry;

import app.util.AppContextHolder;
import app.util.ImageLoaderUtil;
import app.util.PagedLoader;
import app.util.TaskActions;
import app.util.ToastUtils;

import java.util.Objects;

/**
 * Rows of the ZB task list, taken from the page loader; bound like the featured tasks (row layout
 * tast_new_item), a tap on the button goes to TaskActions.handleZbTaskClick.
 */
public class ZBListAdapter extends BaseRecyclerViewAdapter<ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean> {

    public ZBListAdapter(Context context, PagedLoader dataLoader) {
        super(context, dataLoader);
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tast_new_item, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        // The holder is a raw BaseViewHolder here, so the item type is not checked at compile
        // time. This relies on createItemViewHolder returning a TaskViewHolder for every row.
        holder.bind(dataLoader.getItem(position), position, this);
    }

    class TaskViewHolder extends BaseViewHolder<ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean> {
        private final TextView rewardText;
        private final TextView titleText;
        private final TextView descText;
        private final ImageView taskButton;
        private final ImageView headImage;
        private final ImageView newImage;
        private final View line;

        TaskViewHolder(View root) {
            super(root);
            rewardText = root.findViewById(R.id.tv_reward_num);
            titleText = root.findViewById(R.id.tv_task_title);
            descText = root.findViewById(R.id.tv_task_desc);
            taskButton = root.findViewById(R.id.ib_task_btn);
            headImage = root.findViewById(R.id.img_head);
            newImage = root.findViewById(R.id.img_new);
            line = root.findViewById(R.id.view_line);
        }

        @Override
        public void bind(final ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean item, int position, RecyclerView.Adapter adapter) {
            if (item == null) {
                return;
            }
            // The label text is appended to award as it comes, with no formatting of the number.
            rewardText.setText(item.getAward() + "佣金");
            titleText.setText(item.getName());
            ImageLoaderUtil.loadImageCached(headImage, item.getLogo());
            descText.setText(item.getDesc());
            // Each status from 0 to 4 picks a button image. The click handler below reads the same
            // status to decide whether to act.
            switch (item.getStatus()) {
                case 0:
                    taskButton.setImageResource(R.drawable.icon_task_btn_mt);
                    break;
                case 1:
                    taskButton.setImageResource(R.drawable.icon_task_btn_wc);
                    break;
                case 2:
                    taskButton.setImageResource(R.drawable.icon_task_btn_sc);
                    break;
                case 3:
                    taskButton.setImageResource(R.drawable.icon_task_btn_sh);
                    break;
                case 4:
                    taskButton.setImageResource(R.drawable.icon_task_btn_lq);
                    break;
            }
            taskButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status 3 and status 0 stop at a toast and never reach handleZbTaskClick.
                    // Status 1, 2 and 4, and any other value, go on to it. The toast uses
                    // AppContextHolder's context, not the adapter's.
                    if (item.getStatus() == 3) {
                        ToastUtils.showToast(AppContextHolder.getContext(), "任务审核中，请稍后", Toast.LENGTH_LONG);
                        return;
                    }
                    if (item.getStatus() == 0) {
                        ToastUtils.showToast(AppContextHolder.getContext(), "任务已完成了，请明天再来", Toast.LENGTH_LONG);
                        return;
                    }
                    // The item is the one captured at bind time, so a click acts on the task the
                    // row showed when it was last bound.
                    TaskActions.handleZbTaskClick(context, item);
                }
            });
            // Compares against the adapter's item count at bind time. In a list of 5, the row at
            // position 4 hides its divider and positions 0 to 3 show it.
            line.setVisibility(position == adapter.getItemCount() - 1 ? View.GONE : View.VISIBLE);
            // Objects.equals keeps a null tag_type from throwing. Only the exact tag "new" shows
            // the badge.
            newImage.setVisibility(Objects.equals(item.getTag_type(), "new") ? View.VISIBLE : View.GONE);
        }
    }
}
