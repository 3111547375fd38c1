/*
 * Lays out RadioGroup children in wrapping rows instead of one line. onMeasure walks the visible
 * children, writes fixed margins into their layout params and adds up the row widths and heights
 * to size the group. onLayout walks the children again with those margins, splits them into rows
 * kept in the protected row lists, and places each child. onLayout reads the margins that
 * onMeasure writes, so it relies on a measure pass having run first.
 */
package com.belvalix.answer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupView extends RadioGroup {
    /**
     * Rebuilt on every layout pass with one list of views per row; rowHeights and rowWidths hold
     * the matching height and margin-inclusive width at the same index.
     */
    protected List<List<View>> rows = new ArrayList();
    protected List<Integer> rowHeights = new ArrayList();
    protected List<Integer> rowWidths = new ArrayList();
    /**
     * Picks where each row starts in onLayout: 0 or -1 start at the left padding, 1 shifts the row
     * right by the space it leaves free, and any other value leaves left where the previous row
     * ended.
     */
    private int alignment;
    private List<View> currentRow = new ArrayList();

    public RadioGroupView(Context context) {
        super(context);
    }

    public RadioGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int lineWidth = 0;
        int maxLineWidth = 0;
        int lineHeight = 0;
        int maxLineHeight = 0;

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                // A GONE last child still has to close the open row, or that row's width and
                // height would be left out of the totals.
                if (i == cCount - 1) {
                    maxLineWidth = Math.max(lineWidth, maxLineWidth);
                    maxLineHeight += lineHeight;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // 设置每个按钮的间距
            lp.leftMargin = 20;
            lp.rightMargin = 10;
            lp.topMargin = 10;
            lp.bottomMargin = 10;
            // The margins are rewritten on every measure and replace any set in XML, so each child
            // takes its measured size plus 30 px across and 20 px down.
            int cWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int cHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // A child that doesn't fit beside the current row starts a new one; e.g. with 300 px
            // free and children 100 px wide plus 30 px of margins, two fit (260) and the third
            // (390) wraps.
            if (lineWidth + cWidth > selfWidth - getPaddingLeft() - getPaddingRight()) {
                maxLineWidth = Math.max(maxLineWidth, lineWidth);
                lineWidth = cWidth;
                maxLineHeight += lineHeight;
                lineHeight = cHeight;
            } else {
                lineWidth += cWidth;
                lineHeight = Math.max(lineHeight, cHeight);
            }
            if (i == cCount - 1) {
                maxLineWidth = Math.max(lineWidth, maxLineWidth);
                maxLineHeight += lineHeight;
            }
        }

        // An EXACTLY spec keeps the given size; AT_MOST and UNSPECIFIED both take the content size
        // plus padding, with no clamp to the AT_MOST limit.
        int width = selfWidthMode == MeasureSpec.EXACTLY ? selfWidth : maxLineWidth + getPaddingLeft() + getPaddingRight();
        int height = selfHeightMode == MeasureSpec.EXACTLY ? selfHeight : maxLineHeight + getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(width, height);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();
        rowWidths.clear();
        currentRow.clear();

        int selfWidth = getWidth();
        int cCount = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;

        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            //如果已经需要换行
            if (lineWidth + cWidth + lp.leftMargin + lp.rightMargin > selfWidth - getPaddingLeft() - getPaddingRight()) {
                //记录当前行的高度
                rowHeights.add(lineHeight);
                //记录当前行
                rows.add(currentRow);
                rowWidths.add(lineWidth);
                //重置行宽高
                lineWidth = 0;
                lineHeight = cHeight + lp.topMargin + lp.bottomMargin;
                // A fresh list is needed because the old one now belongs to rows; if the very
                // first child is too wide, an empty zero-height row is stored ahead of it and
                // places nothing.
                currentRow = new ArrayList<>();
            }
            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin + lp.bottomMargin);
            currentRow.add(child);
        }

        // The last row never meets the wrap test, so it is closed here after the loop; with no
        // visible children this adds a single empty row.
        rowHeights.add(lineHeight);
        rowWidths.add(lineWidth);
        rows.add(currentRow);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineNum = rows.size();
        for (int i = 0; i < lineNum; i++) {
            currentRow = rows.get(i);
            lineHeight = rowHeights.get(i);
            lineWidth = rowWidths.get(i);
            switch (alignment) {
                case 0:
                    left = getPaddingLeft();
                    break;
                case 1:
                    // For right alignment the row starts at selfWidth minus its width plus the
                    // left padding; e.g. width 400, row 260 and padding 10 give 150.
                    left = selfWidth - lineWidth + getPaddingLeft();
                    break;
                case -1:
                    left = getPaddingLeft();
                    break;
                default:
                    break;
            }
            int cCount1 = currentRow.size();
            for (int j = 0; j < cCount1; j++) {
                View child = currentRow.get(j);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);

                left += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
            }
            top += lineHeight;
        }
    }
}
