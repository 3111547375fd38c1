/*
 * Shows the server's daily task list in a vertical list backed by PassTaskAdapter. The adapter and
 * loadTaskList share one taskList, which is filled in place. Loads come from onResume, from the
 * page becoming visible, from TaskRefreshMessageEvent, from account info updates and from a tap on
 * the empty view. Each load is skipped unless the page is visible to the user, and no network, a
 * request error or a parse failure swaps the list for the empty layout. The account listener and
 * EventBus registration live from onCreateView to onDestroyView.
 */
package com.belvalix.answer.home.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.TaskRefreshMessageEvent;
import com.belvalix.answer.customview.TitleView;
import com.belvalix.answer.home.task.entity.TaskEntity;

import org.greenrobot.eventbus.EventBus;
import app.util.Logger2;
import app.util.NetworkUtils2;
import app.util.StatusBarManager;
import org.greenrobot.eventbus.Subscribe;
import app.util.TinyRedPackManager;
import app.util.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TaskFragment extends BaseFragment {

    private View rootView;
    private RecyclerView recyclerView;
    private long lastLoadTime = 0;
    /**
     * This is the same list object the adapter holds. Loads clear and refill it rather than
     * replacing it, so the adapter keeps seeing the current data.
     */
    private List<TaskEntity.DailyTaskListBean> taskList;

    private PassTaskAdapter adapter;
    private LinearLayout emptyLayout;
    private TitleView titleView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible reloads, and only once firstResume, kept by BaseFragment, is
        // false.
        if (!isVisibleToUser || firstResume) {
            return;
        }
        initImmersionBar();
        loadTaskList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_no_day_task, container, false);
        // initViews builds the views and registerListeners registers the listeners; onDestroyView undoes
        // the registration, so the two must stay paired.
        initViews();
        registerListeners();
        return rootView;
    }

    private void initViews() {
        titleView = rootView.findViewById(R.id.title_view);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_net_empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_task);
        taskList = new ArrayList<>();
        adapter = new PassTaskAdapter(getActivity(), taskList);
        // An empty implementation, since the interface declares no methods.
        adapter.setOnTaskClickListener(new PassTaskAdapter.OnTaskClickListener() {
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void showEmpty(boolean show) {
        if (show) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // While the empty layout shows, tapping it retries the load.
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadTaskList();
                }
            });
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void registerListeners() {
        AccountManager.getInstance().addAccountListener(accountListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing both here matches registerListeners, so the next onCreateView can register
        // again without duplicates.
        AccountManager.getInstance().removeAccountListener(accountListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery lets loadTaskList touch views whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TaskRefreshMessageEvent event) {
        loadTaskList();
    }

    private AccountManager.AccountListener accountListener = new AccountManager.AccountListener() {
        @Override
        public void accountStateChange() {
            // A change of account state fetches red-pack data only while this page is visible.
            if (getUserVisibleHint()) {
                TinyRedPackManager.getInstance().fetchData();
            }
        }

        @Override
        public void updateAccountInfo() {
            loadTaskList();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        loadTaskList();
        initImmersionBar();
    }

    private void loadTaskList() {
        // Every load trigger passes through this check, so a hidden page sends no request.
        if (!getUserVisibleHint()) {
            return;
        }
        if (!NetworkUtils2.isConnected(getActivity())) {
            showEmpty(true);
            return;
        }
        RetrofitHttpManager.post("http://test.api.example/tasks/task_list")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        String result = (String) o;
                        Logger2.debug("task", "task list=" + result);
                        try {
                            JSONObject json = new JSONObject(result);
                            // The list is shown once the body parses, even if code is not 1. In
                            // that case it keeps its old contents.
                            showEmpty(false);
                            if (json.optInt("code") == 1) {
                                // Only the "data" field, taken as a string, is parsed into
                                // TaskEntity.
                                TaskEntity entity = GsonUtils.getGson().fromJson(json.optString("data"), TaskEntity.class);
                                // Clearing first means a null daily list leaves the list empty,
                                // not stale.
                                taskList.clear();
                                if (entity.getDaily_task_list() != null) {
                                    taskList.addAll(entity.getDaily_task_list());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            showEmpty(true);
                            Logger2.debug("TaskFragment", e.getMessage());
                        }

                    }

                    @Override
                    public void onError(ApiException e) {
                        showEmpty(true);
                    }
                });
    }

    @Override
    public void initImmersionBar() {
        // The status bar is styled only while the page is visible.
        if (!getUserVisibleHint()) {
            return;
        }
        StatusBarManager.with(this).darkStatusBarText(true).apply();
    }

    @Override
    public String getPageName() {
        return "p_task";
    }
}
