package com.belvalix.answer.home.joy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalix.answer.home.joy.entry.LotteryRuleEntry;

import java.util.List;

/**
 * The table of the scratch-card rules: time slot and cards handed out in it. Row 0 is the header;
 * slots that are over (status other than 1) are greyed.
 */
public class LotteryRuleAdapter extends RecyclerView.Adapter<LotteryRuleAdapter.RuleHolder> {

    private Context context;
    private List<LotteryRuleEntry.DataBean.ItemsBean> items;

    public LotteryRuleAdapter(Context context, List<LotteryRuleEntry.DataBean.ItemsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);
        row.setPadding(0, padding, 0, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView time = newCell();
        TextView desc = newCell();
        row.addView(time, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(desc, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return new RuleHolder(row, time, desc);
    }

    private TextView newCell() {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(13);
        return cell;
    }

    @Override
    public void onBindViewHolder(RuleHolder holder, int position) {
        LotteryRuleEntry.DataBean.ItemsBean item = items.get(position);
        holder.time.setText(item.getTime());
        holder.desc.setText(item.getDesc());
        int color = item.getStatus() == 1 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA");
        Typeface typeface = position == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
        holder.time.setTextColor(color);
        holder.desc.setTextColor(color);
        holder.time.setTypeface(typeface);
        holder.desc.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class RuleHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView desc;

        RuleHolder(View itemView, TextView time, TextView desc) {
            super(itemView);
            this.time = time;
            this.desc = desc;
        }
    }
}
