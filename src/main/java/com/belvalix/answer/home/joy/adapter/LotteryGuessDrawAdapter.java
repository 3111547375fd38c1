package com.belvalix.answer.home.joy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawn numbers: five red balls and one blue ball. Before the draw the six balls show "?".
 */
public class LotteryGuessDrawAdapter extends RecyclerView.Adapter<LotteryGuessDrawAdapter.BallHolder> {

    /**
     * Five red numbers and one blue one.
     */
    static final int BALL_COUNT = 6;
    static final int COLOR_RED = Color.parseColor("#F54B4B");
    static final int COLOR_BLUE = Color.parseColor("#3D7BFF");
    static final int COLOR_GRAY = Color.parseColor("#CCCCCC");

    private Context context;
    private List<Integer> numbers;

    public LotteryGuessDrawAdapter(Context context, List<Integer> numbers) {
        this.context = context;
        this.numbers = numbers == null ? new ArrayList<Integer>() : numbers;
    }

    public void setLuckyNumbers(List<Integer> luckyNumbers) {
        updateNumbers(luckyNumbers);
    }

    public void updateNumbers(List<Integer> luckyNumbers) {
        numbers = luckyNumbers == null ? new ArrayList<Integer>() : new ArrayList<>(luckyNumbers);
        notifyDataSetChanged();
    }

    public void reset() {
        numbers = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * The text of a number as the server sends it. The blue number goes out as "99" followed by
     * the number (submit of "[r1, r2, r3, r4, r5, 99b]"), so a value starting with 99 is shown
     * without that prefix.
     */
    static String label(Integer value) {
        if (value == null) {
            return "?";
        }
        String text = String.valueOf(value);
        if (value >= 990 && text.startsWith("99")) {
            return text.substring(2);
        }
        return text;
    }

    static TextView newBall(Context context) {
        TextView ball = new TextView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Square, so the round background is a circle.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        ball.setGravity(Gravity.CENTER);
        ball.setTextSize(15);
        ball.setTextColor(Color.WHITE);
        return ball;
    }

    static void paintBall(TextView ball, int color, boolean filled) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        if (filled) {
            background.setColor(color);
            ball.setTextColor(Color.WHITE);
        } else {
            background.setColor(Color.WHITE);
            background.setStroke(2, color);
            ball.setTextColor(color);
        }
        ball.setBackground(background);
    }

    @Override
    public BallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView ball = newBall(context);
        ball.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BallHolder(ball);
    }

    @Override
    public void onBindViewHolder(BallHolder holder, int position) {
        TextView ball = (TextView) holder.itemView;
        if (position < numbers.size()) {
            ball.setText(label(numbers.get(position)));
            paintBall(ball, position == BALL_COUNT - 1 ? COLOR_BLUE : COLOR_RED, true);
        } else {
            ball.setText("?");
            paintBall(ball, COLOR_GRAY, true);
        }
    }

    @Override
    public int getItemCount() {
        return Math.max(BALL_COUNT, numbers.size());
    }

    static class BallHolder extends RecyclerView.ViewHolder {
        BallHolder(View itemView) {
            super(itemView);
        }
    }
}
