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

import com.belvalix.answer.home.joy.entry.LotteryGuessRulesEntry;

import java.util.List;

/**
 * The prize table of the number-guess rules: prize, numbers to match, reward. The row whose type
 * is "title" is the header.
 */
public class LotteryGuessRulesAdapter extends RecyclerView.Adapter<LotteryGuessRulesAdapter.RuleHolder> {

    private Context context;
    private List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> rules;

    public LotteryGuessRulesAdapter(Context context, List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> rules) {
        this.context = context;
        this.rules = rules;
    }

    @Override
    public RuleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (6 * context.getResources().getDisplayMetrics().density + 0.5f);
        row.setPadding(0, padding, 0, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView[] cells = new TextView[3];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new TextView(context);
            cells[i].setGravity(Gravity.CENTER);
            cells[i].setTextSize(13);
            cells[i].setTextColor(Color.parseColor("#333333"));
            row.addView(cells[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return new RuleHolder(row, cells);
    }

    @Override
    public void onBindViewHolder(RuleHolder holder, int position) {
        LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean rule = rules.get(position);
        boolean header = "title".equals(rule.getType());
        if (header) {
            holder.cells[0].setText("奖项");
            holder.cells[1].setText("中奖条件");
            holder.cells[2].setText("奖励");
        } else {
            holder.cells[0].setText(rule.getType());
            holder.cells[1].setText(rule.getCondition());
            holder.cells[2].setText(rule.getReward());
        }
        for (TextView cell : holder.cells) {
            cell.setTypeface(header ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    @Override
    public int getItemCount() {
        return rules == null ? 0 : rules.size();
    }

    static class RuleHolder extends RecyclerView.ViewHolder {
        TextView[] cells;

        RuleHolder(View itemView, TextView[] cells) {
            super(itemView);
            this.cells = cells;
        }
    }
}
