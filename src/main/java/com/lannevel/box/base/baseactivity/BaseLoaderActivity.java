/*
 * Hosts a screen that switches between a subclass's content view, a no-data panel, a no-network
 * panel and a pull-to-refresh spinner, based on what a PagedLoader reports. onCreate builds the
 * layout, asks the subclass for its content view, no-data view and loader, and registers itself as
 * the loader's listener. onResume then starts the first load once. The loader reports back through
 * loadNormal, loadPullDown and loadPullUp, which pick the visible panel from the success flag and
 * the result code. Pull gestures go through onRefresh, and taps on the network panel retry the
 * first load.
 */
package com.lannevel.box.base.baseactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

import app.util.LoadListener;
import app.util.PagedLoader;

/**
 * @Description: activity 基类
 */
public abstract class BaseLoaderActivity extends AppBoxBaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, LoadListener {

    private static final String TAG = BaseLoaderActivity.class.getSimpleName();
    public static final String key_title = "key_title";

    private FrameLayout contentContainer;
    protected ViewGroup noDataContainer;//没有数据界面
    protected View networkView;//无网络界面

    private SwipeRefreshLayout swipeRefreshLayout;
    private View shapeView;

    /**
     * 是否自动加载数据，默认自动加载
     */
    private boolean autoLoadData = true;

    /**
     * Read only in onCreate, so a subclass must set it before calling super.onCreate for the shape
     * view to appear.
     */
    protected boolean showShape = false;
    /**
     * Copied into the title TextView once in onCreate, so changing it later does not update the
     * shown title.
     */
    public String titleText;
    public View title_bar;

    /**
     * onCreate calls onCreateDataLoader only while this is still null, so a subclass may assign
     * its own loader first; if it stays null, load callbacks return at once and a pull only clears
     * the spinner.
     */
    protected PagedLoader dataLoader; // 数据载入器
    /**
     * Cleared just before the first automatic load, so later resumes do not reload; if
     * autoLoadData is false it stays true and nothing loads until a tap or a pull.
     */
    protected boolean pendingLoad = true; // 是否等待首次自动加载

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the fullscreen, immersive-sticky and hide-navigation flags and their layout
        // counterparts, so the status and navigation bars are shown and content is not laid out
        // behind them; all other bits of the current flag set are kept.
        int flag = getWindow().getDecorView().getSystemUiVisibility();
        flag &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
        flag &= ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        flag &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        flag &= ~View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        flag &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        flag &= ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flag);

        setContentView(R.layout.base_loader_activity_layout);

        title_bar = findViewById(R.id.title_bar);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(titleText);

        contentContainer = (FrameLayout) findViewById(R.id.content);
        shapeView = findViewById(R.id.shape);
        if (showShape) {
            shapeView.setVisibility(View.VISIBLE);
        }

        // A subclass that returns null here stops creation with a RuntimeException, because the
        // content container must always hold a view.
        View view = getContentView();
        if (view == null) {
            throw new RuntimeException("content view not is null!");
        }
        contentContainer.addView(view);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.swiperefreshcolor);

        if (dataLoader == null) {
            dataLoader = onCreateDataLoader();
            if (dataLoader != null) {
                dataLoader.setListener(this);
            }
        }

        // needAutoLoadData is read only here, so overriding it has an effect only at creation.
        autoLoadData = needAutoLoadData();

        noDataContainer = (ViewGroup) findViewById(R.id.no_data_view);
        // A null no-data view falls back to base_no_data_layout; in both branches the view is
        // added with MATCH_PARENT width and height.
        View noData = getNoDataView();
        if (noData == null) {
            RelativeLayout.LayoutParams noDataParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            noDataContainer.addView(LayoutInflater.from(this).inflate(R.layout.base_no_data_layout, null), noDataParams);
        } else {
            RelativeLayout.LayoutParams noDataParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            noDataContainer.addView(noData, noDataParams);
        }

        networkView = findViewById(R.id.network_view);

        // Tapping the network panel reruns loadFirstPage through onClick.
        networkView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingLoad) {
            if (autoLoadData) {
                pendingLoad = false;
                loadFirstPage();
            }
        }
    }

    protected void loadFirstPage() {
        // 状态 3：加载中
        if (dataLoader != null && dataLoader.getState() != 3) {
            // Skips when a load is already running, and also when the loader reports data for
            // getPageId, so a retry on a filled page does nothing. State 3 is set before onLoad so
            // that a second call is blocked until the loader changes state.
            if (dataLoader.isEmpty(getPageId())) {
                dataLoader.setState(3);
                showLoading();
                dataLoader.onLoad(null);
            }
        }
    }

    protected void setViewVisible(View v, boolean show) {
        // Null views are ignored; hidden views use GONE, so they take no layout space.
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
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.network_view) {
            loadFirstPage();
        } else if (v.getId() == R.id.no_data_view) {
            loadFirstPage();
        }
    }

    private void showNetworkView() {
        setViewVisible(networkView, true);
        setViewVisible(contentContainer, false);
        setViewVisible(noDataContainer, false);

        swipeRefreshLayout.setRefreshing(false);
    }

    private void showContent() {
        swipeRefreshLayout.setRefreshing(false);
        // Unlike the other panel methods, this one also turns off pull-to-refresh for the screen.
        swipeRefreshLayout.setEnabled(false);
        setViewVisible(networkView, false);
        setViewVisible(contentContainer, true);
        setViewVisible(noDataContainer, false);
    }

    private void showNoData() {
        setViewVisible(networkView, false);
        setViewVisible(contentContainer, false);
        setViewVisible(noDataContainer, true);

        swipeRefreshLayout.setRefreshing(false);
    }

    private void showLoading() {
        swipeRefreshLayout.setRefreshing(true);
        setViewVisible(networkView, false);
        setViewVisible(contentContainer, false);
        setViewVisible(noDataContainer, false);
    }


    @Override
    public void loadNormal(boolean success, int code, Object object) {
        // Results that arrive after the loader is gone, or when there never was one, are ignored.
        if (dataLoader == null) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        // Code 0 picks an empty panel: the no-network panel if the load failed, the no-data panel
        // if it succeeded. Any non-zero code shows the content whatever success says. For example
        // (false, 0) shows no-network, (true, 0) shows no-data, and (false, 5) shows content.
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
        // Only a positive code switches to the content; for code 0 or below the current panel
        // stays.
        if (code > 0) {
            showContent();
        }
    }

    @Override
    public void loadPullUp(boolean success, int code, Object from) {
        if (dataLoader == null) {
            return;
        }
        // A pull-up result only stops the spinner and leaves the panels as they are.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // With a null loader a pull gesture only clears the refresh indicator.
        if (dataLoader == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        // The spinner stays on until the loader answers through loadPullDown, which turns it off.
        swipeRefreshLayout.setRefreshing(true);
        dataLoader.onPullDown(null);
    }

    /**
     * 是否需要自动加载数据
     */
    public boolean needAutoLoadData() {
        // By default the first load starts automatically; a subclass returns false to load only on
        // a tap or a pull.
        return true;
    }

    public void showTitleBar(boolean show) {
        if (title_bar != null) {
            title_bar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 动态指定数据载入器（接管数据载入）
     */
    public abstract PagedLoader onCreateDataLoader();

    /**
     * 创建一个内容视图
     */
    public abstract View getContentView();

    /**
     * 创建一个没有数据的视图
     */
    public abstract View getNoDataView();

}
