/*
 * Holds the three footer layout ids for the loading, failed and no-more-data states of a load-more
 * list. Instances come only through the Builder. The constructor replaces any id left at 0 with
 * the matching default layout resource assigned in the static initializer. newBuilder pre-fills
 * the builder with those defaults.
 */
package app.util;

import com.lannevel.box.R;

/**
 * 加载更多的布局配置
 *
 */

public class LoadMoreConfig {
    /**
     * 加载更多时显示的布局Id
     */
    public int loadingLayoutId;
    /**
     * 加载失败时显示的布局Id
     */
    public int failedLayoutId;
    /**
     * 显示没有更多数据布局id
     */
    public int finishLayoutId;


    /**
     * Defaults are set once, when the class is first loaded, and are shared by every instance.
     */
    private static int defaultLoadingLayout;
    private static int defaultFailedLayout;
    private static int defaultFinishLayout;

    static {
        defaultLoadingLayout = R.layout.auto_loadmore_loading;
        defaultFailedLayout = R.layout.auto_loadmore_load_failed;
        defaultFinishLayout = R.layout.auto_loadmore_load_finish;
    }

    /**
     * A value of 0 means "unset", because Android resource ids are never 0. For example, a builder
     * with loadingLayoutId 0 yields the default loading layout, while nonzero ids are kept as
     * given.
     */
    private LoadMoreConfig(Builder builder) {
        if (builder.loadingLayoutId != 0) {
            loadingLayoutId = builder.loadingLayoutId;
        } else {
            loadingLayoutId = defaultLoadingLayout;
        }
        if (builder.failedLayoutId != 0) {
            failedLayoutId = builder.failedLayoutId;
        } else {
            failedLayoutId = defaultFailedLayout;
        }
        if (builder.finishLayoutId != 0) {
            finishLayoutId = builder.finishLayoutId;
        } else {
            finishLayoutId = defaultFinishLayout;
        }
    }


    /**
     * Starts every field at its default, so build() on an untouched builder gives the same result
     * as the zero fallback in the constructor.
     */
    public static Builder newBuilder() {
        Builder builder = new Builder();
        builder.finishLayoutId = defaultFinishLayout;
        builder.loadingLayoutId = defaultLoadingLayout;
        builder.failedLayoutId = defaultFailedLayout;
        return builder;
    }

    /**
     * The builder's fields are private and read only by the LoadMoreConfig constructor.
     */
    public static class Builder {
        private int loadingLayoutId;
        private int failedLayoutId;
        private int finishLayoutId;

        public LoadMoreConfig build() {
            return new LoadMoreConfig(this);
        }
    }
}
