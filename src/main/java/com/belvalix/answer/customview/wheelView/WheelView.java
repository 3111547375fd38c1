/*
 * Lays out the adapter's item views in an off-screen vertical LinearLayout and draws it shifted so
 * the current item is centred, offset by the scroll in progress. ScrollerController turns touches
 * into onScroll2 distances. doScroll adds them to scrollingOffset and, each time about half an
 * item has been crossed, moves currentItem by whole items and subtracts their height. onMeasure
 * and onDraw call layoutItems, which rebuilds only the rows near currentItem and measures the item
 * height. Adapter changes, cyclic changes and setViewAdapter all go through resetItems, which
 * drops the cached views and the offset.
 */
package com.belvalix.answer.customview.wheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.util.ItemRangeChecker;
import app.util.OnWheelScrollListener;
import app.util.RecycleBin;
import app.util.ScrollerController;
import app.util.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel: the adapter's item views are stacked in a column (built for the visible rows
 * only, reusing views through RecycleBin) and drawn so that the current item sits in the middle.
 * Dragging and flinging (ScrollerController) move the column; when the motion stops the wheel
 * settles on the nearest item. A cyclic wheel wraps around its ends. While disabled it ignores
 * touches.
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    /**
     * Colours for the gradients faded over the top and bottom 1.5 items.
     */
    private static final int[] SHADOW_COLORS = {0xFF111111, 0x00AAAAAA};

    private WheelViewAdapter viewAdapter;
    private int visibleItems = DEFAULT_VISIBLE_ITEMS;
    /**
     * Index into the adapter. It stays within 0..count-1 when count is above 0, because doScroll
     * wraps or clamps it and resetItems lowers it when the count shrinks.
     */
    private int currentItem = 0;
    private boolean cyclic = false;
    private boolean drawShadows = true;

    /**
     * Height of one row in pixels, taken from the tallest measured child. While it is 0, doScroll
     * and the drawing step do nothing.
     */
    private int itemHeight = 0;
    /**
     * Pixel shift of the column from the centred position of currentItem. doScroll keeps it within
     * about half an item, because whole items are moved into currentItem.
     */
    private int scrollingOffset = 0;
    /**
     * True from the scroller's onStart until onEnd, so that onEnd notifies listeners only for a
     * scroll that actually began.
     */
    private boolean scrollingPerformed = false;

    /**
     * Created lazily in rebuildItems and never attached to a window. It is measured, laid out and
     * drawn by hand.
     */
    private LinearLayout itemsLayout;
    /**
     * Adapter index of the first child in itemsLayout. Child i shows item firstItem + i, and the
     * index may be negative or past the end on a cyclic wheel.
     */
    private int firstItem;
    private final RecycleBin recycleBin = new RecycleBin(this);
    private final ScrollerController scroller;
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    /**
     * Any data change throws away the built rows so they are rebuilt from the adapter on the next
     * measure and draw.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            resetItems();
        }

        @Override
        public void onInvalidated() {
            resetItems();
        }
    };

    private final ScrollerController.ScrollListener scrollListener = new ScrollerController.ScrollListener() {
        @Override
        public void onStart() {
            // Set before the listeners are told, so onEnd knows a scroll took place.
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(WheelView.this);
            }
        }

        @Override
        public void onScroll2(int distance) {
            doScroll(distance);
        }

        @Override
        public void onFinished() {
            // settle on the nearest item
            if (Math.abs(scrollingOffset) > 1) {
                // When the motion stops between items, this starts one more scroll by the
                // remaining offset so the wheel comes to rest on an item. Offsets of 1 px or less
                // are left for onEnd to clear.
                scroller.startScroll(scrollingOffset, 0);
            }
        }

        @Override
        public void onEnd() {
            if (scrollingPerformed) {
                scrollingPerformed = false;
                // Any leftover sub-pixel offset is dropped, so the wheel comes to rest exactly on
                // currentItem.
                scrollingOffset = 0;
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(WheelView.this);
                }
            }
            invalidate();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new ScrollerController(context, scrollListener);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // Unregisters from the old adapter so its later changes no longer reset this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerObserver(dataObserver);
        }
        resetItems();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        // At least one row. Both measure and layout depend on this count.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        resetItems();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemCount();
    }

    /**
     * Clears both the recycled views and the column, so stale item views are never reused after a
     * data or mode change.
     */
    private void resetItems() {
        recycleBin.clearAll();
        if (itemsLayout != null) {
            itemsLayout.removeAllViews();
        }
        scrollingOffset = 0;
        int count = getItemCount();
        // If the list shrank below the current index, the current item moves to the last one. With
        // an empty list currentItem is left as it is.
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
        requestLayout();
        invalidate();
    }

    /**
     * Moves the column by distance pixels; whole items that pass the middle change the current
     * item (wrapping when cyclic, stopping at the ends otherwise).
     */
    private void doScroll(int distance) {
        int count = getItemCount();
        // Before the first measure, or with no items, a scroll distance is dropped rather than
        // stored.
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollingOffset += distance;
        // Rounds to whole items. With itemHeight 40, an offset of 50 gives shift 1 and an offset
        // of 19 gives 0.
        int shift = Math.round((float) scrollingOffset / itemHeight);
        if (shift != 0) {
            // A positive offset moves the column down and so brings earlier items to the centre.
            // That is why the shift is subtracted.
            int target = currentItem - shift;
            if (cyclic) {
                // Java's % keeps the sign, so on a 5-item wheel current 0 with shift 1 gives -1 %
                // 5 = -1, and adding 5 makes it 4.
                target %= count;
                if (target < 0) {
                    target += count;
                }
            } else {
                target = Math.max(0, Math.min(count - 1, target));
                // Recomputes shift as the number of items actually moved, so that at an end the
                // offset is not reduced for items that were not passed.
                shift = currentItem - target;
            }
            currentItem = target;
            // Keeps the pixel position on screen unchanged: with itemHeight 40, offset 50 and
            // shift 1, 10 px of offset remain.
            scrollingOffset -= shift * itemHeight;
        }
        if (!cyclic) {
            // no more than half an item past either end
            if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
                // With itemHeight 40, dragging past the first item stops at an offset of 20.
                scrollingOffset = itemHeight / 2;
            } else if (currentItem == count - 1 && scrollingOffset < -itemHeight / 2) {
                scrollingOffset = -itemHeight / 2;
            }
        }
        invalidate();
    }

    /**
     * Keeps in the column the items from (current - half - 1) to (current + half + 1), reusing the
     * views of the items that left it.
     */
    private void rebuildItems() {
        // For 5 visible rows half is 3, so items current-3 to current+3 (7 rows) are kept. The
        // extra row on each side fills the gap while the column is shifted.
        final int half = visibleItems / 2 + 1;
        final int first = currentItem - half;
        final int last = currentItem + half;
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
            itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (itemsLayout.getChildCount() > 0) {
            // Passes the wanted range as start and length, and takes the returned index as the new
            // first child.
            firstItem = recycleBin.clearOutOfRange(itemsLayout, firstItem, new ItemRangeChecker(first, last - first + 1));
        }
        // When no kept row overlaps the wanted range, the column is restarted at first and built
        // from scratch.
        if (itemsLayout.getChildCount() == 0 || firstItem > last
                || firstItem + itemsLayout.getChildCount() - 1 < first) {
            itemsLayout.removeAllViews();
            firstItem = first;
        }
        // Adds earlier rows at the top one at a time, keeping firstItem equal to the index of
        // child 0.
        while (firstItem > first) {
            firstItem--;
            itemsLayout.addView(getItemView(firstItem), 0);
        }
        // Appends from just past the last existing child up to last. With a column already
        // covering the range, nothing is added.
        for (int index = firstItem + itemsLayout.getChildCount(); index <= last; index++) {
            itemsLayout.addView(getItemView(index));
        }
    }

    private View getItemView(int index) {
        int count = getItemCount();
        View view = null;
        // On a cyclic wheel any index maps into the adapter. On a plain wheel an index outside
        // 0..count-1 gets the adapter's empty view, which pads the ends.
        if (count > 0 && (cyclic || (index >= 0 && index < count))) {
            // Wraps as in doScroll: index -1 on a 5-item wheel is position 4.
            int position = index % count;
            if (position < 0) {
                position += count;
            }
            view = viewAdapter.getItemView(position, recycleBin.getCachedItem(), itemsLayout);
        } else if (viewAdapter != null) {
            view = viewAdapter.getEmptyView(recycleBin.getScrapItem(), itemsLayout);
        }
        if (view == null) {
            // a blank row keeps the column's positions right
            view = new View(getContext());
            view.setMinimumHeight(itemHeight);
        }
        // A reused view may still belong to a parent, and addView throws for a child that already
        // has one.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private void layoutItems(int width) {
        rebuildItems();
        // An exact width makes every row fill it. A width of 0 lets the rows take their natural
        // width. Height is always unspecified, so each row gets its own height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int measured = 0;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            measured = Math.max(measured, itemsLayout.getChildAt(i).getMeasuredHeight());
        }
        // A tallest row of 40 px gives itemHeight 40. If no row has height yet, the view height
        // divided by the row count is used, e.g. 200 / 5 = 40.
        if (measured > 0) {
            itemHeight = measured;
        } else if (getHeight() > 0) {
            itemHeight = getHeight() / visibleItems;
        }
        // The column's own layout is done here because it has no parent to do it.
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Rows are built and measured before the size is set, because the natural height depends
        // on itemHeight.
        layoutItems(widthMode == MeasureSpec.EXACTLY ? widthSize : 0);
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : itemsLayout.getMeasuredWidth();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // Without an exact height the wheel asks for visibleItems rows, e.g. 40 × 5 = 200.
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : itemHeight * visibleItems;
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemCount() == 0) {
            return;
        }
        // Rebuilds around the current item on each draw, so rows appear as currentItem changes
        // during a scroll.
        layoutItems(getWidth());
        if (itemHeight == 0) {
            return;
        }
        // Puts the top of the current item's row at the vertical centre, plus the scroll offset.
        // With height 200, itemHeight 40, currentItem 10 and firstItem 7, the column starts at 80
        // - 120 = -40, so row 3 (item 10) begins at 80.
        int top = (getHeight() - itemHeight) / 2 - (currentItem - firstItem) * itemHeight + scrollingOffset;
        canvas.save();
        // The column is taller than the view, so drawing is clipped to the view's bounds.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.translate(0, top);
        itemsLayout.draw(canvas);
        canvas.restore();

        if (drawShadows) {
            if (topShadow == null) {
                topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, SHADOW_COLORS);
                bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, SHADOW_COLORS);
            }
            // Each fade covers 1.5 rows, e.g. 60 px for 40 px rows, from the edge toward the
            // centre.
            int shadowHeight = (int) (itemHeight * 1.5);
            topShadow.setBounds(0, 0, getWidth(), shadowHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemCount() == 0) {
            // Returning true consumes the touch, so a disabled or empty wheel neither scrolls nor
            // passes the gesture on.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent from taking over the vertical drag once it has started on
            // the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return scroller.onTouchEvent(event);
    }
}
