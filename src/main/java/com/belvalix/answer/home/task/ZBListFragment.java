/*
 * Shows a vertical, single-page list of tasks fetched with a POST request and keeps it current.
 * The fragment creates a ZbTaskLoader in createDataLoader and gives that same instance to
 * ZBListAdapter. The loader's parseItems pulls the task list out of the JSON response, and
 * updateLoadState redraws the adapter. The list reloads when a TaskRefreshMessageEvent arrives on
 * EventBus and on every resume after the first. The fragment registers with EventBus in
 * onCreateView and unregisters in onDestroyView, so it only gets events while its view exists.
 */
package com.belvalix.answer.home.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.R;
import com.lannevel.box.base.baseadapter.BaseRecyclerViewAdapter;
import com.lannevel.box.base.basefragment.BaseRecyclerViewFragment;
import com.lannevel.box.base.baseloader.ILoadingView;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.belvalix.answer.customview.CustomLinearLayoutManager;
import com.belvalix.answer.home.task.entity.ZBTaskEntry;

import app.util.AppContextHolder;
import org.greenrobot.eventbus.EventBus;
import app.util.Logger2;
import app.util.PagedLoader;
import app.util.PostPageLoader;
import org.greenrobot.eventbus.Subscribe;
import app.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ZBListFragment extends BaseRecyclerViewFragment {
    private final String tag = "zblist";
    /**
     * Set by createDataLoader and shared with the adapter. It stays null until then, which is why
     * both reload paths check it.
     */
    private ZbTaskLoader loader;
    // Skips the reload on the first resume, the initial load already runs then
    private boolean firstLoad2 = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so each view creation is paired with
        // one registration. Registering again without the matching unregister makes EventBus
        // throw.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onRecyclerViewCreated(RecyclerView recyclerView) {
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    public BaseRecyclerViewAdapter createAdapter() {
        // Passes the loader field as it stands right now. If this runs before createDataLoader,
        // the adapter receives null.
        return new ZBListAdapter(getContext(), loader);
    }

    @Override
    public PagedLoader createDataLoader() {
        loader = new ZbTaskLoader(false);
        return loader;
    }

    public void onLoadFinished() {

    }

    /**
     * Delivered on the main thread, which is where the adapter notification in updateLoadState
     * runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskRefreshMessageEvent event) {
        if (this.loader != null) {
            loader.onLoad(null);
        }
    }

    @Override
    public View createNoDataView() {
        return null;
    }

    @Override
    public ILoadingView createLoadingView() {
        return null;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_task_list;
    }

    @Override
    public String getPageName() {
        return "p_task_zb";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loader != null && !firstLoad2) {
            loader.onLoad(null);
        }
        // Cleared after every resume, so from the second resume on, each return to the fragment
        // reloads the list.
        firstLoad2 = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Loads a single page only. createRequest ignores pageKey and startPosition, so every load
     * posts the same request; this matches isLoadMoreEnabled returning false.
     */
    class ZbTaskLoader extends PostPageLoader<ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean> {

        public ZbTaskLoader(boolean canLoad) {
            super(canLoad);
        }

        @Override
        public List<ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean> parseItems(JSONObject data) {
            Logger2.d(tag, data.toString());
            try {
                ZBTaskEntry taskEntry = new Gson().fromJson(data.toString(), ZBTaskEntry.class);
                if (taskEntry != null) {
                    // A list is returned only when code equals 1 and data, zb_task_data and
                    // zb_task_list are all present. Any other response, a failed parse or an
                    // exception yields null.
                    if (taskEntry.getCode() == 1 && taskEntry.getData() != null &&
                            taskEntry.getData().getZb_task_data() != null &&
                            taskEntry.getData().getZb_task_data().getZb_task_list() != null) {
                        return taskEntry.getData().getZb_task_data().getZb_task_list();
                    }
                }
            } catch (Exception e) {
                Logger2.d(tag, e.getMessage());
            }
            return null;
        }

        @Override
        public void onRequestError(int code, String error) {
            // Shows the same short retry toast for every failure, whatever the code or error text.
            ToastUtils.showToast(AppContextHolder.getContext(), "请重试!", Toast.LENGTH_SHORT);
        }

        @Override
        public PostRequest createRequest(int pageKey, int startPosition) {
            return RetrofitHttpManager.post("http://api.example/tasks/zb_task_list");
        }

        @Override
        public void updateLoadState(int loadState, int pageKey, int startPosition) {
            Logger2.d(tag, "" + startPosition);
            // Redraws the whole list on each load-state change. adapter comes from the base
            // fragment and may still be null before createAdapter has run.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
