/*
 * Gives stroked text by pairing this view with borderText. borderText is never added to the view
 * hierarchy: it copies this view's text, text size, layout params and gravity. It is measured to
 * this view's exact size and laid out at the local origin, then drawn on the same canvas just
 * before this view's fill text.
 */
package com.belvalix.answer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannevel.box.R;

/**
 * Stroked text: a second TextView (borderText) with the same text, size and gravity is drawn with a
 * stroke paint behind this one's fill. Its colour is the StrokeTextView styleable's first attribute
 * (black by default); callers may set it again through borderText.setTextColor.
 */
public class StrokeTextView extends TextView {

    public TextView borderText;
    private float strokeWidth = 8;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Built from the same attributes, so it starts with the same XML text size, font and
        // padding as this view.
        borderText = new TextView(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        int strokeColor = typedArray.getColor(0, Color.BLACK);
        typedArray.recycle();
        TextPaint borderPaint = borderText.getPaint();
        // The stroke width is in pixels, and STROKE style draws only the outline of each glyph,
        // which becomes the border around the fill drawn on top.
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderText.setTextColor(strokeColor);
        borderText.setGravity(getGravity());
        borderText.setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // TextView's own constructor calls setText before borderText is assigned, so the field is
        // still null then; this check, and the matching ones below, keep those early calls from
        // failing.
        if (borderText != null) {
            borderText.setText(text, type);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (borderText != null) {
            borderText.setLayoutParams(params);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (borderText != null) {
            borderText.setTextSize(unit, size);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // borderText gets exactly this view's measured size, so its text wraps and lines up the
        // same way as the fill text.
        borderText.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The layout is at (0, 0) because borderText draws on this view's canvas, which is already
        // moved to this view's origin.
        borderText.layout(0, 0, right - left, bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outline is drawn first, so the normal fill text covers its inner half.
        borderText.draw(canvas);
        super.onDraw(canvas);
    }
}
