/*
 * Holds a progress fraction and a list of tick percents, and draws them as a pill-shaped track, a
 * filled part from the left, and one dot per tick. setProgress clamps and stores both values, then
 * calls invalidate so onDraw repaints from them. onDraw works out all of its geometry on each pass
 * from the current size and padding, so nothing has to be kept in step when the view is resized.
 */
package com.belvalix.answer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal progress bar with tick marks: progress is a fraction (0..1) of the width, each tick
 * is a percent of the width; a tick the progress has passed is drawn filled.
 */
public class TickProgress extends View {

    /**
     * Kept within 0..1 by setProgress: an input of 1.2 is stored as 1 and -0.1 as 0.
     */
    private float progress = 0f;
    /**
     * Replaced as a whole on every setProgress call. A value outside 0..100 is kept as it is, and
     * onDraw clamps only where its dot is placed.
     */
    private final List<Integer> ticks = new ArrayList<>();
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public TickProgress(Context context) {
        this(context, null);
    }

    public TickProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TickProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#FFE9D6"));
        progressPaint.setColor(Color.parseColor("#FF7A2E"));
        tickPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * @param progress the part done, 0..1 (0.375 for 37.5 %)
     * @param ticks    the tick marks, in percent of the bar
     */
    public void setProgress(double progress, List<? extends Number> ticks) {
        this.progress = (float) Math.max(0, Math.min(1, progress));
        this.ticks.clear();
        if (ticks != null) {
            for (Number tick : ticks) {
                if (tick != null) {
                    // intValue drops the fraction, so a tick of 37.9 is stored as 37. Null entries
                    // are skipped, so the list may be shorter than the input.
                    this.ticks.add(tick.intValue());
                }
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float width = right - left;
        // Half the inner height, so both ends of the track and of the fill are semicircles.
        float radius = (bottom - top) / 2;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // At zero no fill is drawn at all, rather than a rounded rect of zero width.
        if (progress > 0) {
            // With an inner width of 200 and progress 0.375, the fill runs from left to left + 75.
            rect.set(left, top, left + width * progress, bottom);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
        float centerY = (top + bottom) / 2;
        for (int tick : ticks) {
            // A tick of 150 is drawn at the right edge and one of -5 at the left edge. The clamp
            // moves only the dot.
            float x = left + width * Math.max(0, Math.min(100, tick)) / 100f;
            // The comparison is in percent and uses the unclamped tick. Progress 0.375 gives 37.5,
            // so tick 37 counts as reached and tick 38 does not.
            boolean reached = progress * 100 >= tick;
            tickPaint.setColor(reached ? Color.WHITE : Color.parseColor("#FF7A2E"));
            // The dot radius is 0.6 of half the height. A 20 px tall bar gets dots of radius 6.
            canvas.drawCircle(x, centerY, radius * 0.6f, tickPaint);
        }
    }
}
