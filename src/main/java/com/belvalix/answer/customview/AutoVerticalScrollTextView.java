/*
 * Extends TextSwitcher to hold two single-line TextViews made by makeView. Their text size and
 * color are read from the XML attributes before setFactory runs. next() installs the in and out
 * animations built once in the constructor. setText renders HTML into whichever child is hidden
 * and calls showNext, so the animations play while the lines swap.
 */
package com.belvalix.answer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One line of text that scrolls up to the next one: next() arms the up-scroll animations, then
 * setText (TextSwitcher) puts the new text in the hidden line and switches to it. Text colour and
 * size come from android:textColor / android:textSize (white, 13sp by default).
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Index 0 is textSize and index 1 is textColor; the getDimension and getColor calls below
     * depend on this order.
     */
    private static final int[] TEXT_ATTRS = {android.R.attr.textSize, android.R.attr.textColor};
    private static final long DURATION = 400L;

    private float textSizePx;
    private int textColor;
    private AnimationSet inAnimation;
    private AnimationSet outAnimation;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null attrs is allowed here; both values then fall back to their defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTRS);
        textSizePx = a.getDimension(0, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
                context.getResources().getDisplayMetrics()));
        textColor = a.getColor(1, Color.WHITE);
        a.recycle();
        // setFactory calls makeView right away to create both children, so the text size and color
        // must already be set before this line.
        setFactory(this);
        inAnimation = createAnimation(true);
        outAnimation = createAnimation(false);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        textView.setTextColor(textColor);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /**
     * Arms the scroll to the next line: the shown line leaves upwards, the next comes in from below.
     */
    public void next() {
        // The animations are only installed when they differ, so repeated calls leave the same
        // objects in place.
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }
        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
    }

    /**
     * Puts the text in the line not shown and switches to it (the line not shown is found from the
     * shown one, so this holds wherever the displayed child is tracked). Texts may carry HTML markup
     * (the PK tips are "<font ...><b>...").
     */
    @Override
    public void setText(CharSequence text) {
        View current = getCurrentView();
        // With two children the hidden one is always whichever is not current, so the code doesn't
        // rely on an index being tracked.
        TextView hidden = (TextView) (getChildAt(0) == current ? getChildAt(1) : getChildAt(0));
        hidden.setText(Html.fromHtml(text.toString()));
        showNext();
    }

    private AnimationSet createAnimation(boolean in) {
        AnimationSet set = new AnimationSet(true);
        // Y is relative to the view's own height. The incoming line moves from one height below
        // (1) to its place (0), and the outgoing line moves from 0 to one height above (-1); X
        // stays at 0.
        TranslateAnimation translate = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, in ? 1f : 0f,
                TranslateAnimation.RELATIVE_TO_SELF, in ? 0f : -1f);
        // The incoming line fades from 0 to 1 and the outgoing one from 1 to 0, over the same 400
        // ms as the slide.
        AlphaAnimation alpha = new AlphaAnimation(in ? 0f : 1f, in ? 1f : 0f);
        set.addAnimation(translate);
        set.addAnimation(alpha);
        set.setDuration(DURATION);
        return set;
    }
}
