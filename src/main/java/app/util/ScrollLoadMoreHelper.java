/*
 * Calls a load-more listener when a RecyclerView stops scrolling with its content at the end.
 * setOnLoadMoreListener stores the listener and attaches a scroll listener that calls isAtBottom
 * each time scrolling goes idle. setLoadMoreEnabled turns the callback off or on without removing
 * the scroll listener.
 */
package app.util;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollLoadMoreHelper {
    private RecyclerView recyclerView;
    private boolean enabled;
    private OnLoadMoreListener listener;

    public ScrollLoadMoreHelper(RecyclerView recyclerView) {
        // Starts enabled, so the first idle stop at the bottom after a listener is set triggers a
        // load.
        enabled = true;
        this.recyclerView = recyclerView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
        // Each call attaches another scroll listener. All of them read the same listener field, so
        // after two calls one stop at the bottom calls onLoadMore twice.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger2.log("onScrollStateChanged", "URL_DELETE_LIKE_MUSIC=" + "enable" + " " + enabled + " " + "isBottom(mRecyclerView)" + " " + isAtBottom(ScrollLoadMoreHelper.this.recyclerView));
                // Checked only when scrolling settles to idle, not while dragging or flinging, so
                // a single gesture gives at most one callback.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom(ScrollLoadMoreHelper.this.recyclerView)) {
                    if (enabled && ScrollLoadMoreHelper.this.listener != null) {
                        ScrollLoadMoreHelper.this.listener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setLoadMoreEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Example: a visible extent of 800 plus an offset of 1200 reaches a range of 2000, so this
     * counts as the bottom. A list shorter than the view has offset 0 and an extent equal to the
     * range, so every idle state counts as the bottom.
     */
    private boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null)
            return false;
        // 可见高度加已滚动距离不小于内容总高度时视为到底
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }
}
