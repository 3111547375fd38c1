/*
 * Fragment base that shows a PagedLoader's data in a RecyclerView, with pull-to-refresh, a no-data
 * panel, a no-network panel and paging at the bottom of the list. onCreateView builds the view
 * once, takes the adapter, loader, no-data view and loading view from subclass hooks, and
 * registers the fragment as the loader's listener. The first load starts once, from
 * setUserVisibleHint or from onResume, whichever first finds the fragment visible. Loader results
 * come back through loadNormal, loadPullDown and loadPullUp, which choose the visible panel.
 * Meanwhile the scroll listener calls checkLoadMore to request the next page when the list comes
 * to rest on its last item.
 */
package com.lannevel.box.base.basefragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.baseloader.DefaultBottomLoadingView;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.fragment.BaseFragment;

import app.util.LoadListener;
import app.util.Logger2;
import app.util.PagedLoader;

public abstract class BaseRecyclerViewFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, LoadListener {

    private static final String TAG = BaseRecyclerViewFragment.class.getSimpleName();

    /**
     * Optional scroll observer; when it is non-null, the list's own listener forwards each event
     * to it after doing its own handling.
     */
    public interface ScrollCallback {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    protected View rootView;
    public RecyclerView recyclerView; // 列表视图
    protected ViewGroup noDataContainer; //没有数据
    protected View networkView; //无网络
    /**
     * Created once in onCreateView; if createAdapter returns null, no adapter is attached to the
     * list.
     */
    public BaseRecyclerViewAdapter adapter;//adapter
    /**
     * Created in onCreateView only while still null, so a subclass may assign its own loader
     * first; with a null loader, load callbacks return at once and a pull only clears the spinner.
     */
    public PagedLoader dataLoader; // 数据载入器

    private RelativeLayout topContainer;

    /**
     * 是否自动加载数据，默认自动加载
     */
    private boolean autoLoad = true;

    /**
     * 是否支持加载更多
     */
    protected boolean loadMoreEnabled = false;

    /**
     * checkLoadMore sets this before asking for the next page and loadPullUp clears it, so idle
     * scroll events in between do not request the same page twice.
     */
    protected boolean loadingMore = false;
    //刷新后提示信息 展示
    private TextView refreshTips;
    protected ILoadingView loadingView;// 底部加载视图
    private ScrollCallback scrollCallback;
    /**
     * onRefresh resets this to false after each pull.
     */
    protected boolean skipRefresh = false;

    /**
     * 是否显示 shape 视图
     ***/
    protected boolean showShape = false;
    private View shapeView;

    /**
     * 是否是第一次加载，默认第一次加载
     */
    protected boolean firstLoad = true;
    /**
     * Bound to the main looper; onDestroy removes all of its pending callbacks and messages, so
     * work posted through it does not run after destroy.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected RelativeLayout totalContainer;

    public void onTopContainerCreated(RelativeLayout topContainer) {
    }

    public abstract void onRecyclerViewCreated(RecyclerView recyclerView);

    /**
     * Supplies the no-data view; null uses the default layout.
     */
    public abstract View createNoDataView();

    /**
     * Supplies the bottom loading view; null uses DefaultBottomLoadingView.
     */
    public abstract ILoadingView createLoadingView();

    public abstract BaseRecyclerViewAdapter createAdapter();

    public abstract PagedLoader createDataLoader();

    /**
     * 是否支持加载更多
     */
    public abstract boolean isLoadMoreEnabled();

    private boolean hasInitialized = false;

    /**
     * Read once in onCreateView; returning false leaves the first load to user actions such as a
     * pull or a tap on the network panel.
     */
    public boolean needAutoLoadData() {
        return true;
    }

    /**
     * A subclass may return another layout, but it must contain every id looked up in
     * onCreateView, because the views found there are used without null checks.
     */
    public int getLayoutId() {
        return R.layout.base_recyclerview_fragment_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call; later calls return the cached rootView, with
        // the adapter, listeners and panels from the first build.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);

            topContainer = (RelativeLayout) rootView.findViewById(R.id.top_container);
            onTopContainerCreated(topContainer);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyvlerview);
            // 关闭嵌套滚动
            recyclerView.setNestedScrollingEnabled(false);
            shapeView = rootView.findViewById(R.id.shape);
            refreshTips = (TextView) rootView.findViewById(R.id.refresh_tips);
            if (showShape) {
                shapeView.setVisibility(View.VISIBLE);
            }

            if (dataLoader == null) {
                dataLoader = createDataLoader();
                if (dataLoader != null) {
                    dataLoader.setListener(this);
                }
            }

            autoLoad = needAutoLoadData();

            adapter = createAdapter();
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
            }
            // Runs after the adapter is attached, so the hook sees the list with its adapter
            // already in place.
            onRecyclerViewCreated(recyclerView);

            // 监听
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When scrolling stops and the loader is in state 1 with the spinner still on,
                    // the spinner is cleared; then checkLoadMore tests whether the list has
                    // reached its end.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (dataLoader != null && dataLoader.getState() == 1) {
                            if (swipeRefreshLayout.isRefreshing()) {
                                swipeRefreshLayout.setRefreshing(false);
                                Logger2.log("reset_state", "reset_state----------------------");
                            }
                        }
                        checkLoadMore();
                    }
                    if (scrollCallback != null) {
                        scrollCallback.onScrollStateChanged(recyclerView, newState);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Pull-to-refresh stays enabled only while the top of the first attached child
                    // is at or below the list's top edge; for example, a first child at top -40
                    // after scrolling down disables it, and 0 enables it again.
                    int top = 0;
                    if (recyclerView != null && recyclerView.getChildCount() != 0) {
                        View c = recyclerView.getChildAt(0);
                        top = c.getTop();
                    }
                    swipeRefreshLayout.setEnabled(top >= 0);
                    if (scrollCallback != null) {
                        scrollCallback.onScrolled(recyclerView, dx, dy);
                    }
                }

            });

            // Read once here; checkLoadMore returns at once whenever this is false.
            loadMoreEnabled = isLoadMoreEnabled();

            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefreshlayout);
            swipeRefreshLayout.setOnRefreshListener(this);
            swipeRefreshLayout.setColorSchemeResources(R.color.swiperefreshcolor);

            noDataContainer = (ViewGroup) rootView.findViewById(R.id.no_data_view);
            View noDataView = createNoDataView();
            // A null no-data view falls back to base_no_data_layout; in both branches the view
            // fills the container.
            if (noDataView == null) {
                RelativeLayout.LayoutParams noDataParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                noDataContainer.addView(LayoutInflater.from(getActivity()).inflate(R.layout.base_no_data_layout, null), noDataParams);
            } else {
                RelativeLayout.LayoutParams noDataParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                noDataContainer.addView(noDataView, noDataParams);
            }

            networkView = rootView.findViewById(R.id.network_view);
            networkView.setOnClickListener(this);

            loadingView = createLoadingView();
            // Falls back to DefaultBottomLoadingView when the subclass supplies none.
            if (loadingView == null) {
                loadingView = new DefaultBottomLoadingView(getActivity());
            }

            totalContainer = (RelativeLayout) rootView.findViewById(R.id.total_container);

        }
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Needs auto-loading, visibility, a loader and a created view; clearing firstLoad here
        // stops onResume from starting a second load.
        if (autoLoad && isVisibleToUser && dataLoader != null && getView() != null) {
            if (firstLoad) {
                firstLoad = false;
                loadData();
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does the same first load as setUserVisibleHint, but when the fragment resumes while its
        // hint is true; because the two paths share firstLoad, whichever runs first does the load.
        if (getUserVisibleHint()) {
            if (firstLoad) {
                if (autoLoad) {
                    firstLoad = false;
                    loadData();
                }
            }
        }
    }

    protected void loadData() {
        // 状态 3：加载中
        if (dataLoader != null && dataLoader.getState() != 3) {
            // Loads only when the loader is not already loading and has no data for getPageName.
            // State 3 is set before onLoad, so a repeated tap or resume does nothing until the
            // loader changes state.
            if (dataLoader.isEmpty(getPageName())) {
                dataLoader.setState(3);
                showLoading();
                // showLoading turns the spinner off, so it is turned back on here; the result is a
                // spinner with every panel hidden.
                swipeRefreshLayout.setRefreshing(true);
                dataLoader.onLoad(null);
            }
        }
    }

    protected void setViewVisible(View v, boolean show) {
        if (v != null) {
            v.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataLoader != null) {
            dataLoader.cancelRequest();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Both panels retry through loadData, which does nothing while a load is running or when
        // data already exists.
        if (v.getId() == R.id.network_view) {
            loadData();
        } else if (v.getId() == R.id.no_data_view) {
            loadData();
        }
    }

    public void showNetworkView() {
        setViewVisible(networkView, true);
        setViewVisible(recyclerView, false);
        setViewVisible(noDataContainer, false);

        swipeRefreshLayout.setRefreshing(false);
    }

    public void showContent() {
        swipeRefreshLayout.setRefreshing(false);
        setViewVisible(networkView, false);
        setViewVisible(recyclerView, true);
        setViewVisible(noDataContainer, false);
    }

    public void showNoData() {
        setViewVisible(networkView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(noDataContainer, true);

        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Hides the list, both panels and the bottom loading view and stops the spinner; callers turn
     * the spinner back on as they need.
     */
    public void showLoading() {
        swipeRefreshLayout.setRefreshing(false);
        setViewVisible(loadingView, false);
        setViewVisible(networkView, false);
        setViewVisible(recyclerView, false);
        setViewVisible(noDataContainer, false);
    }


    @Override
    public void loadNormal(boolean success, int code, Object object) {
        if (dataLoader == null) {
            return;
        }

        swipeRefreshLayout.setRefreshing(false);

        // Code 0 with a failure shows the network panel, code 0 with success shows the no-data
        // panel, and any other code shows the list; for example, (false, 3) still shows the list.
        if (code == 0 && !success) {
            showNetworkView();
        } else if (success && code == 0) {
            showNoData();
        } else {
            showContent();
        }
    }

    @Override
    public void loadPullDown(boolean success, int code, Object object) {
        if (dataLoader == null) {
            return;
        }

        swipeRefreshLayout.setRefreshing(false);

        // Only a positive code switches to the list; for code 0 or below the current panel stays.
        if (code > 0) {
            showContent();
        }
    }

    @Override
    public void loadPullUp(boolean success, int code, Object from) {

        if (dataLoader == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        // Clearing this lets the next idle scroll request another page.
        loadingMore = false;
    }

    @Override
    public void onRefresh() {
        if (dataLoader == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        dataLoader.onPullDown(null);
        skipRefresh = false;
    }

    protected void checkLoadMore() {
        // Called each time scrolling stops; it returns early unless paging is on, no page request
        // or refresh is running, and the loader exists and is not in state 4.
        if (!loadMoreEnabled) {
            return;
        }
        //下拉刷新不加载更多
        if (loadingMore || swipeRefreshLayout.isRefreshing()) {
            return;
        }

        // 状态 4 时不再加载更多
        if (dataLoader == null || 4 == dataLoader.getState()) {
            return;
        }

        // Takes the last attached child; the list must already have a layout manager, because it
        // is used here without a null check.
        View view = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);

        if (view == null) {
            return;
        }

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The list counts as at its end only when the last child's bottom edge, margin included,
        // sits exactly on the list's inner bottom edge and that child is the final item. For
        // example, a list bottom of 1920 with padding 20 gives 1900, and a last child with bottom
        // 1890 and margin 10 matches it.
        int lastChildBottom = view.getBottom() + layoutParams.bottomMargin;
        int recyclerBottom = recyclerView.getBottom() - recyclerView.getPaddingBottom();
        int lastPosition = recyclerView.getLayoutManager().getPosition(view);

        if (lastChildBottom == recyclerBottom && lastPosition == recyclerView.getLayoutManager().getItemCount() - 1) {

            // The request goes out only in loader state 1; loadingMore is set first, so later idle
            // events skip until loadPullUp clears it.
            if (dataLoader != null && dataLoader.getState() == 1) {

                loadingMore = true;
                dataLoader.onPullUp(null);
            }
        }
    }
}
