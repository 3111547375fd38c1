package com.belvalix.answer.home.joy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalix.answer.home.joy.entry.LotteryGuessChooseEnter;

import java.util.List;

/**
 * Round number cells of the lucky-number pick: the grid of numbers to pick from, or (slots) the
 * row of picked numbers. Chosen cells are filled red or blue. Taps are reported through
 * OnItemClickListener; while the grid is not selectable only chosen cells report taps.
 */
public class LotteryGuessChooseAdapter extends RecyclerView.Adapter<LotteryGuessChooseAdapter.NumberHolder> {

    private static final int COLOR_RED = Color.parseColor("#F54B4B");
    private static final int COLOR_BLUE = Color.parseColor("#3D7BFF");
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_BORDER = Color.parseColor("#D9D9D9");
    private static final int COLOR_EMPTY = Color.parseColor("#F2F2F2");

    private Context context;
    private List<LotteryGuessChooseEnter> items;
    private boolean isRed;
    private boolean isSlot;
    private boolean selectable = true;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, LotteryGuessChooseEnter item);
    }

    /**
     * @param isRed  red cells (the five red numbers) rather than blue ones
     * @param isSlot the row of picked numbers rather than the grid to pick from
     */
    public LotteryGuessChooseAdapter(Context context, List<LotteryGuessChooseEnter> items, boolean isRed, boolean isSlot) {
        this.context = context;
        this.items = items;
        this.isRed = isRed;
        this.isSlot = isSlot;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setChosenAt(int position, boolean chosen) {
        if (position >= 0 && position < items.size()) {
            items.get(position).setChoose(chosen);
        }
    }

    public void setChosenByLabel(String label, boolean chosen) {
        for (LotteryGuessChooseEnter item : items) {
            if (label != null && label.equals(item.getChoose())) {
                item.setChoose(chosen);
            }
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public NumberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Square cells, so the round background is a circle.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(isSlot ? 18 : 14);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NumberHolder(cell);
    }

    @Override
    public void onBindViewHolder(final NumberHolder holder, int position) {
        LotteryGuessChooseEnter item = items.get(position);
        TextView cell = (TextView) holder.itemView;
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        if (item.isChosen()) {
            background.setColor(isRed ? COLOR_RED : COLOR_BLUE);
            cell.setTextColor(Color.WHITE);
        } else if (isSlot) {
            background.setColor(COLOR_EMPTY);
            background.setStroke(dp(1), COLOR_BORDER);
            cell.setTextColor(COLOR_TEXT);
        } else {
            background.setColor(Color.WHITE);
            background.setStroke(dp(1), COLOR_BORDER);
            cell.setTextColor(selectable ? COLOR_TEXT : COLOR_BORDER);
        }
        cell.setBackground(background);
        cell.setText(item.getChoose());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION || onItemClickListener == null) {
                    return;
                }
                LotteryGuessChooseEnter clicked = items.get(index);
                if (!isSlot && !selectable && !clicked.isChosen()) {
                    return;
                }
                onItemClickListener.onItemClick(index, clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    static class NumberHolder extends RecyclerView.ViewHolder {
        NumberHolder(View itemView) {
            super(itemView);
        }
    }
}
