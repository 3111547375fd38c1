/*
 * Base for list loaders that keep an item list, paging settings and a loader state in an atomic
 * integer. Subclasses supply the load, refresh, load-more, cancel and emptiness operations and
 * report results through the listener.
 */
package app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * description:通用数据加载器（支持普通加载、下拉刷新、上拉加载）
 */
public abstract class PagedLoader<T> {

    public LoadListener listener;//加载回调
    protected List<T> items;//数据列表

    public int startPage = 1;
    public int currentPage = 1;
    public int pageSize = 20;
    public boolean enableLoadingState = false;

    /**
     * Holds the state codes that subclasses set; both this initializer and the constructor start
     * it at 1, and setState discards the previous value.
     */
    private final AtomicInteger state = new AtomicInteger(1);//默认空闲状态

    public boolean replaceOnRefresh = true;//是否在刷新时，新的items替换现在的items

    PagedLoader() {
        items = new ArrayList<>();
        setState(1);
    }

    public final void setState(int state) {
        this.state.getAndSet(state);
    }

    public int getState() {
        return state.get();
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public abstract void updateLoadState(int loadType, int newCount, int totalCount);

    public abstract void onLoad(Object param);

    public abstract void cancelRequest();

    public abstract void onPullDown(Object param);

    public abstract void onPullUp(Object param);

    public abstract boolean isEmpty(Object param);

    public int getCount() {
        return items.size();
    }

    /**
     * Throws for a position outside 0 to getCount()-1, as List.get does.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }
}
