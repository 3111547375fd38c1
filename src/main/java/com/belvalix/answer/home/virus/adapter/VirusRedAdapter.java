/*
 * Builds each cell in code rather than from a layout: a vertical, rounded red LinearLayout with a
 * money line above an energy line. onCreateViewHolder makes the views once per holder and hands
 * both TextViews to the holder, so onBindViewHolder only sets text. The energy text goes through
 * energyLabel, the single hook a subclass replaces. The step list is kept by reference.
 */
package com.belvalix.answer.home.virus.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalix.answer.home.virus.entry.VirusHomeEntry;

import java.util.List;

import app.util.DensityUtils;

/**
 * The exchange steps of the energy rules (one red-packet cell each): the money a step withdraws
 * and the energy it needs.
 */
public class VirusRedAdapter extends RecyclerView.Adapter<VirusRedAdapter.ViewHolder> {

    protected final Context context;
    private final List<VirusHomeEntry.DataBean.RuleInfoBean.InviteExtractListBean> steps;

    public VirusRedAdapter(Context context, List<VirusHomeEntry.DataBean.RuleInfoBean.InviteExtractListBean> steps) {
        this.context = context;
        this.steps = steps;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every size goes through DensityUtils.dp2px, so padding, corner radius and margins scale
        // with screen density.
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, DensityUtils.dp2px(context, 10), 0, DensityUtils.dp2px(context, 10));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DensityUtils.dp2px(context, 6));
        background.setColor(Color.parseColor("#F5483B"));
        cell.setBackground(background);
        // RecyclerView.LayoutParams are used because the cell is added straight to the
        // RecyclerView. The width fills what the layout manager allots, and the 3dp margin on
        // every side spaces out neighbouring cells.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DensityUtils.dp2px(context, 3), DensityUtils.dp2px(context, 3), DensityUtils.dp2px(context, 3), DensityUtils.dp2px(context, 3));
        cell.setLayoutParams(params);
        TextView moneyText = createText(16, Color.parseColor("#FFE3A0"));
        TextView energyText = createText(11, Color.WHITE);
        cell.addView(moneyText);
        cell.addView(energyText);
        return new ViewHolder(cell, moneyText, energyText);
    }

    /**
     * Sizes are in sp, so the text follows the user's font scale. Single-line text keeps a long
     * amount from wrapping and changing the cell's height.
     */
    private TextView createText(int sp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        return textView;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VirusHomeEntry.DataBean.RuleInfoBean.InviteExtractListBean step = steps.get(position);
        // The amount is an int, so 5 shows as "5元" with no decimals.
        holder.moneyText.setText(step.getExtract_money() + "元");
        holder.energyText.setText(energyLabel(step.getEnergy()));
    }

    /**
     * The base label is the number followed by "能量", so 50 gives "50能量"; a subclass may replace
     * it.
     */
    protected String energyLabel(int energy) {
        return energy + "能量";
    }

    @Override
    public int getItemCount() {
        // A null list shows no cells, and with no cells onBindViewHolder is never called.
        return steps == null ? 0 : steps.size();
    }

    /**
     * Keeps the two TextViews so binding needs no lookup; the cells are built in code and have no
     * view ids.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView moneyText;
        final TextView energyText;

        ViewHolder(View itemView, TextView moneyText, TextView energyText) {
            super(itemView);
            this.moneyText = moneyText;
            this.energyText = energyText;
        }
    }
}
