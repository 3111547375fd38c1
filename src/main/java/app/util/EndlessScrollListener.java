/*
 * Calls onLoadMore when a RecyclerView's scrolling settles with the last adapter item on screen.
 * On every scroll state change it caches the view's layout manager, either linear (which includes
 * its subclasses) or staggered grid. It then reads the item count and the last visible position
 * from that manager. It fires only when the view holds children, the last visible position equals
 * the item count minus one, and the scroll state is idle. Subclasses decide what loading means.
 */
package app.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 滑动到底部时加载更多的监听
 *
 */

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Whichever manager was seen is kept between calls, and the linear one is checked first when
     * both fields have been set.
     */
    private LinearLayoutManager linearLayoutManager;
    private StaggeredGridLayoutManager staggeredLayoutManager;
    private int lastVisiblePosition;
    private int itemCount;
    /**
     * Per-span last visible positions, refreshed on every state change while a staggered grid is
     * attached.
     */
    private int[] lastPositions;

    protected EndlessScrollListener() {}

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if(recyclerView.getLayoutManager() instanceof  LinearLayoutManager){
            linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }else if(recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager){
            staggeredLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            // The largest last visible position across all spans is used. In a staggered grid, other
            // columns may reach the end sooner or later.
            lastPositions = staggeredLayoutManager.findLastVisibleItemPositions(null);
        }

        // Counts the attached child views. Zero means nothing is laid out, which blocks a load
        // even though an empty list reports last position -1 and item count 0, which also match.
        int visibleItemCount = recyclerView.getChildCount();
        if (linearLayoutManager != null) {
            itemCount = linearLayoutManager.getItemCount();
            lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        }else if(staggeredLayoutManager != null){
            itemCount = staggeredLayoutManager.getItemCount();
            // Seeds with the first span and keeps the maximum. For example, spans reporting [9,
            // 11] give 11, and with 12 items that counts as the end.
            lastVisiblePosition = lastPositions[0];
            for (int position : lastPositions) {
                lastVisiblePosition = Math.max(lastVisiblePosition, position);
            }
        }

        // Worked case: with 20 items and position 19 visible, a load fires only once the state is
        // idle. Dragging or settling states never trigger it.
        if (visibleItemCount > 0 && itemCount - 1 == lastVisiblePosition && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            onLoadMore();
        }
    }

    /**
     * Runs each time scrolling stops at the end. It can be called again for the same end, so
     * guarding against duplicate loads is the subclass's job.
     */
    public abstract void onLoadMore();
}
