/*
 * Draws text with an outline. The constructors copy the TextView's paint into a second stroke
 * paint whose colour comes from a styled attribute. onMeasure enlarges the size so the stroked
 * text fits, and onDraw paints the stroke at the matching x and baseline before super.onDraw fills
 * the normal text over it.
 */
package com.belvalix.answer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.lannevel.box.R;

import app.util.DensityUtils;

public class StrokeTextView1 extends TextView {

    /**
     * Counts measure passes modulo 2; the fixed-width widening in onMeasure runs only while this
     * is below 2 after the increment.
     */
    private int measureCount = 0;
    private float strokeWidth;//空心字体的边框宽度
    private TextPaint textPaint;//画笔
    private Rect textBounds;

    public StrokeTextView1(Context context) {
        super(context);
        initPaint(context, null);
    }

    public StrokeTextView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    public StrokeTextView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        if (textPaint == null) {
            textPaint = new TextPaint();
        }
        if (textBounds == null) {
            textBounds = new Rect();
        }
        // Size, typeface, flags and alpha are copied once here, so later changes to the TextView
        // paint don't reach textPaint.
        TextPaint paint = getPaint();
        textPaint.setTextSize(paint.getTextSize());
        textPaint.setTypeface(paint.getTypeface());
        textPaint.setFlags(paint.getFlags());
        textPaint.setAlpha(paint.getAlpha());

        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        // Reads the first attribute of the StrokeTextView styleable as the stroke colour, black
        // when it is absent.
        int textColor = typedArray.getColor(0, getResources().getColor(R.color.black));

        strokeWidth = 8;//默认边框宽度
        textPaint.setStyle(Paint.Style.STROKE);//空心  STROKE：描边  FILL：填充
        textPaint.setColor(textColor);//设置边框颜色
        textPaint.setStrokeWidth(strokeWidth);//设置边框宽度
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureCount++;
        int computedWidth = MeasureSpec.getSize(widthMeasureSpec);
        int computedHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        String text = getText().toString();
        float textLength = getPaint().measureText(text);
        if (textLength == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        getPaint().getTextBounds(text, 0, text.length(), textBounds);

        // The stroke width is added once to each total on top of the compound padding; the height
        // also adds 4 dp to the height of the text bounds.
        float computeWidth = getCompoundPaddingRight() + getCompoundPaddingLeft() + strokeWidth + textLength;
        float computeHeight = getCompoundPaddingTop() + getCompoundPaddingBottom() + strokeWidth + textBounds.height() + DensityUtils.dp2px(getContext(), 4);

        // When neither dimension is EXACTLY, each AT_MOST or UNSPECIFIED dimension is sized from
        // the text and the stroke.
        if (widthMode != MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {//宽或高为wrap_content时，按文字和描边计算尺寸
                if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
                    computedWidth = (int) computeWidth;
                    setGravity(Gravity.CENTER);
                }
                if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
                    computedHeight = (int) computeHeight;
                    setGravity(Gravity.CENTER);
                }
                setMeasuredDimension(computedWidth, computedHeight);
            }
        } else {
            // Starting from 0, measureCount is left at 1, 0, 1, … after the modulo, so widening
            // applies on every other pass; the empty-text early return skips the modulo and shifts
            // that pattern.
            if (widthMode == MeasureSpec.EXACTLY && measureCount < 2) {//宽为固定值时，保证能容纳描边文字
                int resultWidth = (int) Math.max(computedWidth, computeWidth);
                if (resultWidth != computedWidth) {
                    setGravity(Gravity.CENTER);
                }
                computedWidth = resultWidth;
            }
            if (heightMode == MeasureSpec.EXACTLY) {//高为固定值时，保证能容纳描边文字
                int resultHeight = (int) Math.max(computedHeight, computeHeight);
                if (resultHeight != computedHeight) {
                    setGravity(Gravity.CENTER);
                }
                computedHeight = resultHeight;
            }
            // The enlarged sizes are passed on with the original modes, so TextView still measures
            // its text within them.
            super.onMeasure(MeasureSpec.makeMeasureSpec(computedWidth, widthMode), MeasureSpec.makeMeasureSpec(computedHeight, heightMode));
        }
        measureCount = measureCount % 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        String text = getText().toString();//拿到当前text
        if (!TextUtils.isEmpty(text)) {
            int gravity = getGravity();
            // START and END gravity carry the LEFT and RIGHT bits, so they take the left and right
            // branches.
            if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
                canvas.drawText(text, getCompoundPaddingLeft(), getBaseline(), textPaint);
            } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                canvas.drawText(text, getWidth() - getCompoundPaddingRight() - getPaint().measureText(text), getBaseline(), textPaint);
            } else {
                // Centres the text within the compound padding; e.g. width 200, paddings of 10 and
                // text 100 wide give left 40 and x 50.
                float left = (getWidth() - getCompoundPaddingRight() - getCompoundPaddingLeft() - getPaint().measureText(text)) / 2;
                canvas.drawText(text, getPaddingLeft() + left, getBaseline(), textPaint);
            }
        }
        // Drawn after the stroke, so the normal fill text covers the inner half of the outline.
        super.onDraw(canvas);
    }

}
