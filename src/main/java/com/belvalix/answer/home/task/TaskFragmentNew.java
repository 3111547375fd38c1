/*
 * Shows a grid of reward milestones and a description, both filled from the newtask/info response.
 * loadTaskInfo refills taskList in place, the same list TaskSongRewardAdapter holds. Loads run
 * when the page becomes visible after the first resume, when the empty layout is tapped, and when
 * a task box reward calls back. Tapping a milestone acts on its type when shake is 1. Otherwise it
 * shows a toast chosen by type and by whether process is 1, with the number of songs still needed.
 */
package com.belvalix.answer.home.task;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.belvalix.answer.home.task.entity.NewTaskEntity;

import app.util.BoxTrackerReporter;
import app.util.Logger2;
import app.util.NetworkUtils2;
import app.util.StatusBarManager;
import app.util.TaskActions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TaskFragmentNew extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private RecyclerView recyclerView;
    private TaskSongRewardAdapter adapter;
    private LinearLayout emptyLayout, iconLayout;
    private List<NewTaskEntity.DataBean.TaskListBean> taskList;
    private ScrollView scrollView;
    private TextView descText;
    /**
     * Holds the last successful response; each successful load replaces it.
     */
    private NewTaskEntity entity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_task_page_new, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_net_empty);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        descText = (TextView) rootView.findViewById(R.id.tv_desc);
        iconLayout = (LinearLayout) rootView.findViewById(R.id.lin_icon);
        // The fragment itself handles this click; onClick picks it out by the lin_icon id.
        iconLayout.setOnClickListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_reward_list);
        // 7 columns per row, so e.g. 14 milestones fill two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 7, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        taskList = new ArrayList<>();
        adapter = new TaskSongRewardAdapter(getActivity(), taskList);
        adapter.setOnRewardClickListener(new TaskSongRewardAdapter.OnRewardClickListener() {
            @Override
            public void onRewardClick(View view, int position, final NewTaskEntity.DataBean.TaskListBean beanItem) {
                // shake 1 chooses the action branch, and any other value the toast branch.
                // getType() is dereferenced, so the type must not be null. Types other than those
                // listed do nothing.
                if (beanItem.getShake() == 1) {
                    if (beanItem.getType().equals("lucky")) {
                        BoxTrackerReporter.reportEvent("u_click_task_lucky", null);
                        TaskActions.postMessageEvent("key_my_page");
                    } else if (beanItem.getType().equals("day_in")) {
                        BoxTrackerReporter.reportEvent("u_click_task_dayin", null);
                        TaskActions.postMessageEvent("key_video_page");
                    } else if (beanItem.getType().equals("task_box")) {
                        // The box is opened with need_win_count, and the callback reloads so the
                        // grid reflects the claimed reward.
                        TaskActions.openTaskBox(getActivity(), beanItem.getNeed_win_count(), new RewardCallback() {
                            @Override
                            public void onReward() {
                                loadTaskInfo();
                            }
                        });
                    }
                } else {
                    if (beanItem.getProcess() == 1) {//完成
                        if (beanItem.getType().equals("lucky") || beanItem.getType().equals("day_in")) {
                            Toast.makeText(getActivity(), "该奖励已经领过了", Toast.LENGTH_LONG).show();
                        } else if (beanItem.getType().equals("login_count")) {
                            Toast.makeText(getActivity(), "今日累计登陆+1哦", Toast.LENGTH_LONG).show();
                        } else if (beanItem.getType().equals("task_box")) {
                            Toast.makeText(getActivity(), "该超大额宝箱奖励已经领取过了", Toast.LENGTH_LONG).show();
                        }
                    } else {//未完成
                        // Remaining songs, e.g. need 10 and now 7 gives "还差3首歌曲". It is used
                        // unchecked, so now at or above need gives 0 or a negative count.
                        int needCount = beanItem.getNeed_win_count() - beanItem.getNow_win_count();
                        if (beanItem.getType().equals("lucky") || beanItem.getType().equals("day_in")) {
                            Toast.makeText(getActivity(), "还差" + needCount + "首歌曲，可以提现哦", Toast.LENGTH_LONG).show();
                        } else if (beanItem.getType().equals("login_count")) {
                            Toast.makeText(getActivity(), "还差" + needCount + "首歌曲，累计登陆+1哦", Toast.LENGTH_LONG).show();
                        } else if (beanItem.getType().equals("task_box")) {
                            Toast.makeText(getActivity(), "还差" + needCount + "首歌曲，可以领取超大额奖励哦", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void loadTaskInfo() {
        // Offline, the empty layout is shown and no request is sent.
        if (!NetworkUtils2.isConnected(getActivity())) {
            showEmpty(true);
            return;
        }
        RetrofitHttpManager.post("http://test.api.example/newtask/info")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onError(ApiException e) {
                        Logger2.printError(e);
                        Logger2.debug("TaskFragmentNew", "onError question=e " + e);
                        showEmpty(true);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        String json = (String) o;
                        Logger2.debug("TaskFragmentNew", "newtask info" + json);
                        try {
                            JSONObject result = new JSONObject(json);
                            // The empty layout is hidden only for code 1. Any other code leaves
                            // the current view state unchanged.
                            if (result.optInt("code") == 1) {
                                showEmpty(false);
                                // Here the whole response is parsed, and the data sits under
                                // getData(). A null data block throws and lands in the catch
                                // below.
                                entity = GsonUtils.getGson().fromJson(json, NewTaskEntity.class);
                                taskList.clear();
                                NewTaskEntity.DataBean dataBean = entity.getData();
                                if (dataBean.getTask_list() != null) {
                                    taskList.addAll(entity.getData().getTask_list());
                                }
                                // Notifying after the clear and refill is needed because the
                                // adapter reads this same list.
                                adapter.notifyDataSetChanged();
                                descText.setText(dataBean.getDesc());
                            }
                        } catch (Exception e) {
                            Logger2.error("TaskFragmentNew", e);
                            showEmpty(true);
                        }

                    }
                });


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible reloads, and only once firstResume, from BaseFragment, is
        // false.
        if (!isVisibleToUser || firstResume) {
            return;
        }
        loadTaskInfo();
    }


    @Override
    public void initImmersionBar() {
        if (!getUserVisibleHint()) {
            return;
        }
        // Only while visible: tints the status bar with task_title_bg, fits the window and uses
        // dark status bar text.
        StatusBarManager.with(this)
                .color(R.color.task_title_bg)
                .fitWindow(true)
                .darkStatusBarText(true)
                .apply();
    }

    private void showEmpty(boolean show) {
        if (show) {
            // INVISIBLE keeps the scroll view's layout space while the empty layout covers the
            // page.
            scrollView.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            // While the empty layout shows, tapping it retries loadTaskInfo.
            emptyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadTaskInfo();
                }
            });
        } else {
            scrollView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageName() {
        return "p_task_new";
    }

    @Override
    public void onClick(View v) {
        // Only lin_icon is handled; other ids fall through silently.
        switch (v.getId()) {
            case R.id.lin_icon:
                Toast.makeText(getActivity(), "每日猜对歌曲，即可领取对应奖励哦", Toast.LENGTH_LONG).show();
                break;
        }
    }
    /**
     * Passed to TaskActions.openTaskBox; this fragment's onReward reloads the task info.
     */
    public interface RewardCallback {
        void onReward();
    }

}
