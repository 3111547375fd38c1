/*
 * Wraps another RecyclerView adapter and appends one footer item that shows loading, retry or
 * end-of-data. Item count, view types, binding and grid span sizes all pass to the wrapped
 * adapter, except at the last position while hasNoMore is false. A scroll listener added in
 * onAttachedToRecyclerView asks the OnLoadMoreListener for more data only when no load is running
 * or has failed, loading is not disabled and more data may exist. The caller must call
 * finishLoading after each load or retry, or no further load starts.
 */
package com.belvalix.answer.loadmore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.EndlessScrollListener;
import app.util.LoadMoreConfig;

public class AutoLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnLoadMoreListener {
        /**
         * 加载失败重试
         */
        void onRetry();

        /**
         * 加载更多
         */
        void onLoadMore();
    }
    /** LoadingLayout的ItemViewType */
    private final static int LOAD_MORE_VIEW_TYPE = Integer.MAX_VALUE - 3;
    /** 加载失败的ItemViewType */
    private final static int ERROR_VIEW_TYPE = Integer.MAX_VALUE - 1;
    /** 已无更多数据，LoadingLayout不显示的ItemViewType */
    private final static int NO_MORE_VIEW_TYPE = Integer.MAX_VALUE - 2;
    /**
     * Receives every non-footer call, and its item count plus one footer gives getItemCount.
     */
    private RecyclerView.Adapter wrappedAdapter;
    /**
     * Built with LoadMoreConfig defaults in the constructor, and supplies the three footer layout
     * ids.
     */
    private LoadMoreConfig resIds;
    private final LayoutInflater inflater;
    /*** 加载更多View*/
    private View loadingView;
    /*** 加载失败View*/
    private View retryView;
    /*** 已无更多数据View*/
    private View endView;
    /*** 加载更多监听器*/
    private OnLoadMoreListener loadMoreListener;
    /*** 加载更多View的Type*/
    private int loadingViewType = LOAD_MORE_VIEW_TYPE;
    /*** 是否禁用加载更多功能*/
    private boolean loadDisabled = false;
    /**是否正在加载*/
    private boolean isLoading = false;

    /*** 是否已无更多数据*/
    private boolean hasNoMore = false;
    /** 加载是否抛错*/
    private boolean loadFailed = false;
    /*** 滚动监听器*/
    private EndlessScrollListener scrollListener;
    public AutoLoadMoreAdapter(Context context, RecyclerView.Adapter adapter) {
        wrappedAdapter = adapter;
        inflater = LayoutInflater.from(context);
        // The listener is created here but only added to a RecyclerView in
        // onAttachedToRecyclerView.
        scrollListener = new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                if (!hasNoMore && !isLoading && !loadFailed && !loadDisabled && loadMoreListener != null) {
                    // reset runs before the callback so the footer shows loading, and isLoading is
                    // set before it too, so a listener that finishes at once clears it with
                    // finishLoading.
                    reset();
                    isLoading = true;
                    loadMoreListener.onLoadMore();
                }
            }
        };
        resIds = LoadMoreConfig.newBuilder().build();
    }
    /**
     * 完成加载
     */
    public void finishLoading() {
        // Must be called when a load or retry ends. Until then the scroll listener's check on
        // isLoading blocks every new load.
        isLoading = false;
    }
    /**
     * 重置 加载更多组件
     */
    public void reset() {
        // Restores the loading footer type and clears every flag, so the footer is counted again
        // and loads may start.
        loadingViewType = LOAD_MORE_VIEW_TYPE;
        hasNoMore = false;
        loadDisabled = false;
        loadFailed = false;
        isLoading = false;
        notifyItemChanged(getItemCount());
    }
    private View inflateItemView(int layoutId) {
        // The view is inflated with no parent, so its layout params are set by hand below, where
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        View itemView = inflater.inflate(layoutId, null);
        // 加载更多View始终设置为铺满一行
        itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return itemView;
    }
    private FooterViewHolder createLoadingViewHolder() {
        // Each footer view is inflated only once and then reused, so every FooterViewHolder of
        // this type wraps the same View instance.
        if(loadingView == null){
            loadingView = inflateItemView(resIds.loadingLayoutId);
        }
        return new FooterViewHolder(loadingView);
    }
    private FooterViewHolder createRetryViewHolder() {
        if(retryView == null){
            retryView = inflateItemView(resIds.failedLayoutId);
        }
        return new FooterViewHolder(retryView);
    }
    private FooterViewHolder createEndViewHolder() {
        if(endView == null){
            endView = inflateItemView(resIds.finishLayoutId);
        }
        return new FooterViewHolder(endView);
    }
    @Override
    public int getItemViewType(int position) {
            // The footer sits at the last position, which is the extra item that getItemCount
            // adds. With 10 wrapped items it is position 10. Once hasNoMore is true there is no
            // footer, and every position goes to the wrapped adapter.
            if (position == getItemCount() - 1 && !hasNoMore) {
                return loadingViewType;
            }
        return wrappedAdapter.getItemViewType(position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NO_MORE_VIEW_TYPE) {
            return createEndViewHolder();
        }
        if (viewType == LOAD_MORE_VIEW_TYPE) {
            return createLoadingViewHolder();
        }else if (viewType == ERROR_VIEW_TYPE) {
            return createRetryViewHolder();
        }
        // Any other type is created by the wrapped adapter, so that adapter must not use the
        // footer type values.
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType() == ERROR_VIEW_TYPE){
            // The listener goes on the shared retryView, which is the same view this holder wraps,
            // because createRetryViewHolder reuses it.
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreListener != null) {
                        // Set loading before the retry, as for a load more, so a retry that
                        // finishes at once is not left loading.
                        reset();
                        isLoading = true;
                        // 执行重试
                        loadMoreListener.onRetry();
                    }
                }
            });
            return;
        }
        // 如果是LoadMoreView的类型，那么只有一个元素的情况下不显示
        if(holder.getItemViewType() == LOAD_MORE_VIEW_TYPE){
            // When the footer is the only item, for example with an empty wrapped adapter, the
            // loading view is hidden instead of being shown alone.
            if(getItemCount() > 1){
                holder.itemView.setVisibility(View.VISIBLE);
            }else{
                holder.itemView.setVisibility(View.GONE);
            }
        }
        // Footer holders never reach the wrapped adapter, since that adapter created none of them.
        if (!isFooterType(holder.getItemViewType())) {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The wrapped adapter is told first, so its own attach setup still runs.
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // The previous lookup is kept, so non-footer positions still get the spans that were
            // set up before this wrapper.
            final GridLayoutManager.SpanSizeLookup spanLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The footer takes the full span count. With 3 spans and 10 wrapped items,
                    // position 10 spans 3. Other positions use the saved lookup, or 1 if there was
                    // no lookup or hasNoMore is set.
                    return (position == getItemCount() - 1) && !hasNoMore ? gridManager.getSpanCount() : (spanLookup == null || hasNoMore ? 1 : spanLookup.getSpanSize(position));
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredLayout = (StaggeredGridLayoutManager) layoutManager;
        }
        // 添加滑动监听器
        recyclerView.addOnScrollListener(scrollListener);
    }
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {       // 解决Item布局不是一行铺满的问题
        // With hasNoMore there is no footer, so the last item belongs to the wrapped adapter and
        // keeps its own span.
        if (hasNoMore) {
            return;
        }
        int position = holder.getLayoutPosition();
        if (position == getItemCount() - 1) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            // Only staggered grid params have setFullSpan, while grid layouts get the full width
            // for the footer through the span lookup set above.
            if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }
    @Override
    public int getItemCount() {
        // Adds one for the footer while more data may come, so 10 wrapped items give 11, or 10
        // once hasNoMore is true.
        return wrappedAdapter.getItemCount() + (!hasNoMore ? 1 : 0);
    }
    /**
     * Without a listener, the scroll callback and the retry click both do nothing.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    private boolean isFooterType(int itemViewType) {
        return itemViewType == 2147483643 || itemViewType == ERROR_VIEW_TYPE || itemViewType == NO_MORE_VIEW_TYPE || itemViewType == LOAD_MORE_VIEW_TYPE;
    }
    class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
