/*
 * Draws a rounded track over the padded area and fills it from the bottom in proportion to
 * progress / max. The setters only store the values and call invalidate, and onDraw does all the
 * guarding and capping, so any int can be passed in.
 */
package com.belvalix.answer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical progress bar that fills from the bottom: progress of max, drawn as a rounded bar over
 * a rounded track.
 */
public class VerticalProgress extends View {

    private int max = 100;
    /**
     * Not clamped here. onDraw draws nothing for values of 0 or below and caps the ratio at 1.
     */
    private int progress = 0;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public VerticalProgress(Context context) {
        this(context, null);
    }

    public VerticalProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.parseColor("#33000000"));
        progressPaint.setColor(Color.parseColor("#FFC531"));
    }

    /**
     * A max of 0 or below is accepted and makes onDraw show only the track.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the inner width, so the ends of a narrow bar are rounded.
        float radius = (right - left) / 2;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // This check also keeps the division below from running with max 0.
        if (max <= 0 || progress <= 0) {
            return;
        }
        // With max 100, progress 40 and an inner height of 200, the ratio is 0.4 and the fill top
        // is bottom - 80. Progress 150 is capped to a full bar.
        float ratio = Math.min(1f, (float) progress / max);
        rect.set(left, bottom - (bottom - top) * ratio, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
