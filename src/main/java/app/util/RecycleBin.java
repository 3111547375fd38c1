package app.util;

import android.view.View;
import android.widget.LinearLayout;

import com.belvalix.answer.customview.wheelView.WheelView;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycle stores wheel items to reuse.
 *
 */
public class RecycleBin {
    /**
     * Items
     */
    private List<View> cachedItems;
    private List<View> scrapItems;
    private WheelView wheelView;

    /**
     * Constructor
     *
     * @param wheel the wheel view
     */
    public RecycleBin(WheelView wheel) {
        // Both item lists start null and are created on the first recycle.
        this.wheelView = wheel;
    }

    /**
     * Removes items outside the visible range and recycles them.
     *
     * @param layout the layout
     * @param firstItem the number of first item
     * @param rangeChecker the checker of item visibility range
     * @return the new number of first item
     */
    public int clearOutOfRange(LinearLayout layout, int firstItem,
                               ItemRangeChecker rangeChecker) {
        // Removing a child shifts the next one into viewIndex, so only kept children advance it.
        // firstItem grows only for removals at the head: children 3, 4, 5 with only 3 out of range
        // return 4.
        int viewIndex = 0;
        int wheelNumber = firstItem;
        while (viewIndex < layout.getChildCount()) {
            if (!rangeChecker.isInRange(wheelNumber)) {
                recycleItem(layout.getChildAt(viewIndex), wheelNumber);
                layout.removeViewAt(viewIndex);
                if (viewIndex == 0) {
                    ++firstItem;
                }
            } else {
                ++viewIndex;
            }
            ++wheelNumber;
        }
        return firstItem;
    }

    /**
     * Gets a cached item.
     *
     * @return cached view or null
     */
    public View getCachedItem() {
        return pollItem(cachedItems);
    }

    /**
     * Gets a scrap item.
     *
     * @return view item or null
     */
    public View getScrapItem() {
        return pollItem(scrapItems);
    }

    /**
     * Clears all views
     */
    public void clearAll() {
        // The lists are emptied, not dropped, so later recycles reuse them.
        if (cachedItems != null) {
            cachedItems.clear();
        }
        if (scrapItems != null) {
            scrapItems.clear();
        }
    }

    /**
     * 添加视图项来重用
     *
     * @param viewItem
     * @param items
     * @return
     */
    private List<View> addItem(View viewItem, List<View> items) {
        if (items == null) {
            items = new LinkedList<View>();
        }
        items.add(viewItem);
        return items;
    }

    /**
     * Adds view to cache.缓存视图项
     *
     * @param view     the view to add
     * @param wheelNumber the number of view item
     */
    private void recycleItem(View view, int wheelNumber) {
        // Items inside the adapter's range, or every item when the wheel is cyclic, go to
        // cachedItems. All others go to scrapItems.
        WheelViewAdapter viewAdapter = wheelView.getViewAdapter();
        int adapterSize = viewAdapter.getItemCount();
        if (wheelNumber >= 0 && wheelNumber < adapterSize || wheelView.isCyclic()) {
            int itemSizeNumber = wheelNumber;
            while (itemSizeNumber < 0) {
                itemSizeNumber += adapterSize;
            }
            itemSizeNumber %= adapterSize;
            cachedItems = addItem(view, cachedItems);
        } else {
            scrapItems = addItem(view, scrapItems);
        }
    }

    /**
     * Gets first view and removes it.
     *
     * @param values the values
     * @return first view or null
     */
    private View pollItem(List<View> values) {
        // Takes from the head, so views come back in the order they were recycled.
        View result = null;
        if (values != null && values.size() > 0) {
            result = values.get(0);
            values.remove(0);
        }
        return result;
    }
}
