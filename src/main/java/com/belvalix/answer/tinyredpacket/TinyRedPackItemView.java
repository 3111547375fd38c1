/*
 * Draws everything in onDraw with no child views: the picture at the top, then the ring and the
 * time only while needTime is above 0. setTime and setRedPackImg store state and call invalidate,
 * so a caller ticking each second only calls setTime with the new value. The paints and ring
 * rectangle are made once and reused, so drawing allocates only the time string.
 */
package com.belvalix.answer.tinyredpacket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Locale;

/**
 * One small red packet of the grid: its picture, and while it still has to wait, a ring showing
 * the part of the wait that has passed and the time left (mm:ss) under the picture.
 */
public class TinyRedPackItemView extends View {

    private Drawable redPackDrawable;
    private int needTime;
    private long totalTime;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();

    public TinyRedPackItemView(Context context) {
        this(context, null);
    }

    public TinyRedPackItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TinyRedPackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring width and text size go through display metrics, so they follow screen density
        // and font scale.
        ringPaint.setStrokeWidth(dp(2));
        ringPaint.setColor(Color.parseColor("#FFD24A"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    /**
     * @param needTime  seconds still to wait (0 or less: can be opened)
     * @param totalTime the whole wait, in seconds
     */
    public void setTime(int needTime, long totalTime) {
        this.needTime = needTime;
        this.totalTime = totalTime;
        invalidate();
    }

    public void setRedPackImg(int drawableRes) {
        redPackDrawable = getResources().getDrawable(drawableRes);
        invalidate();
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 56dp square plus 14dp below it for the time line. resolveSize yields to an
        // exact or smaller size from the parent.
        int size = (int) dp(56);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size + (int) dp(14), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Space kept for the time line: the text size plus 2dp.
        float textHeight = textPaint.getTextSize() + dp(2);
        // The square's side is the smaller of the width and the height above the text, less 4dp.
        // At 3x density a 168x210 px view has textHeight 33+6=39, so side = min(168, 171) - 12 =
        // 156.
        float side = Math.min(getWidth(), getHeight() - textHeight) - dp(4);
        // A view too small to hold the square draws nothing, which avoids inverted bounds.
        if (side <= 0) {
            return;
        }
        // Centred across the width, with a fixed 2dp top so the time sits just under the square.
        float left = (getWidth() - side) / 2;
        float top = dp(2);
        if (redPackDrawable != null) {
            redPackDrawable.setBounds((int) left, (int) top, (int) (left + side), (int) (top + side));
            redPackDrawable.draw(canvas);
        }
        if (needTime > 0) {
            // With no total wait the ring is skipped, avoiding a division by zero, but the time is
            // still shown.
            if (totalTime > 0) {
                // The share of the wait already gone, clamped to 0..1: needTime 30 of totalTime
                // 120 gives 0.75, a 270° arc. A needTime above totalTime clamps to 0.
                float passed = Math.max(0f, Math.min(1f, 1f - (float) needTime / totalTime));
                ringRect.set(left, top, left + side, top + side);
                // Starting at -90 makes the arc grow clockwise from the top.
                canvas.drawArc(ringRect, -90, 360 * passed, false, ringPaint);
            }
            // 125 seconds shows "02:05". Minutes are not capped, so 6000 seconds shows "100:00".
            String time = String.format(Locale.getDefault(), "%02d:%02d", needTime / 60, needTime % 60);
            // The baseline sits one text size below the square's bottom edge.
            canvas.drawText(time, getWidth() / 2f, top + side + textPaint.getTextSize(), textPaint);
        }
    }
}
