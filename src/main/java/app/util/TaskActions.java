/*
 * Handles taps on task-list items and on personal-page reward items. The click handlers mostly
 * filter repeated taps through ClickFilter and require a logged-in, non-tourist account, showing
 * DialogHelper's login dialog otherwise. After those checks a handler opens a web page, posts a
 * save or open request, or starts a lottery or withdrawal flow. Replies come back as raw JSON
 * strings; a code of 1 refreshes account info through AccountManager and shows a reward dialog,
 * and any other code toasts the server's message. EventBus messages let other screens react to
 * these results.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.message.HomeNavigationMessageEvent;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.belvalix.answer.home.answer.entity.AnswerEntity;
import com.belvalix.answer.home.me.entity.RewardInfoEntity;
import com.belvalix.answer.home.me.withdraw.WxWithdrawActivity;
import com.belvalix.answer.home.task.TaskFragmentNew;
import com.belvalix.answer.home.task.entity.TaskEntity;
import com.belvalix.answer.home.task.entity.TaskEntityNew;
import com.belvalix.answer.home.task.entity.TaskOPenBoxEntity;
import com.belvalix.answer.home.task.entity.ZBRewardEntry;
import com.belvalix.answer.home.task.entity.ZBTaskEntry;

import java.util.HashMap;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class TaskActions {

    //点击每日任务
    public static void handleDailyTaskClick(Context context, TaskEntity.DailyTaskListBean dataBean) {
        // The tracker event is sent before saveDailyTask runs its duplicate and login checks, so
        // taps those checks reject are still counted.
        BoxTrackerReporter.reportEvent("b_click_task_item", new HashMap<>());
        saveDailyTask(context, dataBean);
    }

    //精选任务处理
    public static void handleJingxuanTaskClick(Context context, TaskEntityNew.DataBean.TaskInfoJingxuanBean item) {
        Logger2.log("TaskItemClick", "onDailyTaskItemClick:" + (item == null));
        if (item == null) return;
        //点击去重
        if (ClickFilter.isDuplicateClick()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "jx");
        map.put("status", String.valueOf(item.getStatus()));
        map.put("tab", "2");
        BoxTrackerReporter.reportEvent("b_click_task_item", map);
        // Only a logged-in, non-tourist account proceeds; every other account state gets the login
        // dialog.
        if (!AccountManager.getInstance().isTourist() && AccountManager.getInstance().isLoggedIn()) {
            // Status 3 or 4 sends a save request with the item id through saveZbTask; any other
            // status opens the item's action URL in X5WebViewActivity.
            if (item.getStatus() != 4 && item.getStatus() != 3) {
                X5WebViewActivity.startWebViewActivity(context, item.getAction());
            } else {
                //调用保存接口
                saveZbTask(context, item.getId());
            }
        } else {
            DialogHelper.showWxLoginDialog(context);
        }
    }

    /**
     * Same flow as handleJingxuanTaskClick; only the tracker "type" and "tab" values differ.
     */
    public static void handleZbTaskClick(Context context, ZBTaskEntry.DataBean.ZbTaskDataBean.ZbTaskListBean item) {
        Logger2.log("TaskItemClick", "onDailyTaskItemClick:" + (item == null));
        if (item == null) return;
        //点击去重
        if (ClickFilter.isDuplicateClick()) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "zb_all");
        map.put("status", String.valueOf(item.getStatus()));
        map.put("tab", "3");
        BoxTrackerReporter.reportEvent("b_click_task_item", map);
        if (!AccountManager.getInstance().isTourist() && AccountManager.getInstance().isLoggedIn()) {
            if (item.getStatus() != 4 && item.getStatus() != 3) {
                X5WebViewActivity.startWebViewActivity(context, item.getAction());
            } else {
                //调用保存接口
                saveZbTask(context, item.getId());
            }
        } else {
            DialogHelper.showWxLoginDialog(context);
        }
    }

    /**
     * Shared by both kinds of selected-task click; the result is handled entirely inside the
     * callback.
     */
    private static void saveZbTask(Context context, String id) {
        PostRequest post = RetrofitHttpManager.post("https://api.example/tasks/save_zb_task");
        post.params("task_id", id);
        post.execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(ApiException e) {
                // The base callback's own error handling runs first, then the message is logged;
                // nothing is shown to the user here.
                super.onError(e);
                Logger2.log("TaskItemClick", "error = " + e.getMessage());

            }

            /**
             * 处理保存任务的结果
             */
            public void handleResponse(String t) {
                // The body is handed to TongdunCallBack's onSuccess before parsing, so its base
                // handling runs on every successful reply.
                super.onSuccess(t);
                Logger2.log("TaskItemClick", "success = " + t);
                try {
                    ZBRewardEntry item = new Gson().fromJson(t, ZBRewardEntry.class);
                    // Code 1 shows the coin reward dialog and refreshes user info; any other code
                    // toasts the server message with duration argument 1, the value of
                    // Toast.LENGTH_LONG.
                    if (item != null && item.getCode() == 1) {
                        DialogHelper.showCoinRewardDialog(context, item.getData().getReward());
                        AccountManager.getInstance().refreshUserInfo();
                    } else if (item != null) {
                        ToastUtils.showToast(AppContextHolder.getContext(), item.getMessage(), 1);
                    }
                } catch (Exception e) {
                    // A malformed reply or a missing data object ends here and is only logged,
                    // with no dialog and no refresh.
                    Logger2.log("TaskItemClick", "error = " + e.getMessage());
                }
            }
        });
    }


    /**
     * Order matters: the tap filter runs first, then the login check, and the request is only sent
     * when both pass.
     */
    private static void saveDailyTask(Context context, TaskEntity.DailyTaskListBean taskInfoBean) {
        if (ClickFilter.isDuplicateClick()) {
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().isTourist()) {
            DialogHelper.showWxLoginDialog(context);
            return;
        }
        PostRequest post = RetrofitHttpManager.post("https://api.example/tasks/save_daily_task");
        post.params("task_id", "" + taskInfoBean.getTask_id());
        post.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            // Network failures are ignored, so the user sees no feedback for them.
            @Override
            public void onError(ApiException e) {
            }


            /**
             * 处理保存每日任务的结果
             */
            public void handleResponse(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    // optInt gives 0 when "code" is missing or not numeric, so such replies take
                    // the error branch.
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        // Only the "data" object is parsed; if it is missing, optJSONObject
                        // returns null, toString throws, and the catch skips both the refresh and
                        // the dialog.
                        AnswerEntity answerEntity = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), AnswerEntity.class);
                        AccountManager.getInstance().refreshUserInfo();
                        DialogHelper.showTaskRewardDialog(context, answerEntity, DialogHelper.taskDialogTag);
                    } else {
                        String errorMsg = jsonObject.optString("message");
                        // An empty or missing message shows no toast.
                        if (!TextUtils.isEmpty(errorMsg))
                            ToastUtils.showToast(BaseApplication.getContext(), errorMsg, 0);
                    }
                } catch (Exception e) {
                    Logger2.log("TaskItemClick", "saveCgTask error:" + e.getMessage());
                }
            }
        });
    }

    /**
     * 打开任务宝箱
     */
    public static void openTaskBox(Context context, int needWinCount, TaskFragmentNew.RewardCallback rewardCallback) {
        if (ClickFilter.isDuplicateClick()) {
            return;
        }
        if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().isTourist()) {
            DialogHelper.showWxLoginDialog(context);
            return;
        }

        PostRequest post = RetrofitHttpManager.post("https://api.example/newtask/open_box");
        // The count is sent as its decimal string, for example 3 becomes "3".
        post.params("need_win_count", "" + needWinCount);
        post.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(ApiException e) {

            }

            /**
             * 处理开宝箱的结果
             */
            public void handleResponse(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        // Unlike saveDailyTask, the whole reply is parsed, so TaskOPenBoxEntity
                        // reads "data" itself.
                        TaskOPenBoxEntity boxEntity = new Gson().fromJson(t, TaskOPenBoxEntity.class);
                        AccountManager.getInstance().refreshUserInfo();
                        // The caller's callback fires after the refresh and before the dialog
                        // opens.
                        if (rewardCallback != null) {
                            rewardCallback.onReward();
                        }
                        // A can_open_count of 0 posts HomeNavigationMessageEvent(1) before the
                        // dialog; a missing data object throws here and the dialog is skipped.
                        if (boxEntity.getData().getCan_open_count() == 0) {
                            //通知首页切换导航
                            EventBus.getDefault().post(new HomeNavigationMessageEvent(1));
                        }
                        DialogHelper.showTaskOpenBoxDialog(context, boxEntity, needWinCount, DialogHelper.taskBoxDialogTag);
                    } else {
                        String errorMsg = jsonObject.optString("message");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.showToast(BaseApplication.getContext(), errorMsg, 0);
                        }
                    }
                } catch (Exception e) {
                    Logger2.log("TaskItemClick", "taskOpenBox error:" + e.getMessage());
                }
            }
        });
    }

    public static void postMessageEvent(String event) {
        // Broadcasts the given string wrapped in a MessageEvent of type 2 to every EventBus
        // subscriber.
        EventBus.getDefault().post(new MessageEvent(2, event));
    }

    public static void onPersonTaskClick(Context context, RewardInfoEntity item, long remainTime) {
        //(1抽奖,2提现,3按答题进度提现)
        try {
            // Any withdraw_type other than 1, 2 or 3 does nothing; a null item throws and is
            // logged by the catch below.
            switch (item.getWithdraw_type()) {
                case 1:
                    if (ClickFilter.isDuplicateClick()) {
                        return;
                    }
                    if (!AccountManager.getInstance().isLoggedIn() || AccountManager.getInstance().isTourist()) {
                        DialogHelper.showWxLoginDialog(context);
                        // break has the same effect as return here, because nothing runs after the
                        // switch.
                        break;
                    }

                    BoxTrackerReporter.reportEvent("u_click_chou_jiang_me", null);


                    AccountManager.getInstance().setExtractType(item.getExtract_type());

                    LotteryDialog lotteryDialog = new LotteryDialog(context, remainTime, item.getLevel(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Closing the lottery dialog, however it ends, posts
                            // PersonRefreshMessageEvent(0) to subscribers.
                            EventBus.getDefault().post(new PersonRefreshMessageEvent(0));
                        }
                    });
                    lotteryDialog.show();

                    break;
                case 2:
                    if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isTourist()) {
                        // cash_num is a string parsed on each use; a non-numeric value throws
                        // NumberFormatException, which the outer catch logs. For example, a
                        // balance of 0.5 against "1" toasts "余额不足" (insufficient balance).
                        if (AccountManager.getInstance().getCashBalance() < Double.parseDouble(item.getCash_num())) {
                            ToastUtils.showToast(BaseApplication.getContext(), "余额不足", 0);
                        } else {
                            // Amounts above 1, such as "5", open WxWithdrawActivity with the
                            // item's form fields and source tag "my_withdraw_task_2"; 1 or less,
                            // such as "0.3", calls WithdrawUtils.startWithdraw with empty extra
                            // strings.
                            if (Double.parseDouble(item.getCash_num()) > 1) {
                                // The quick path below filters repeated taps itself.
                                if (ClickFilter.isDuplicateClick()) {
                                    return;
                                }
                                AccountManager.getInstance().setExtractType(item.getExtract_type());
                                WxWithdrawActivity.startWithDrawActivity(ActivityTracker.getInstance().getActivity(), Double.parseDouble(item.getCash_num()), "my_withdraw_task_2", item.getType(), item.getWithdraw_tips(),
                                        item.getMutable_fields(), item.getNeed_fields(), item.getReject_desc(), item.getClause(), item.getClause_url(), true);
                            } else {
                                AccountManager.getInstance().setExtractType(item.getExtract_type());
                                WithdrawUtils.startWithdraw(ActivityTracker.getInstance().getActivity(), Double.parseDouble(item.getCash_num()), "", "");
                            }
                        }
                    } else {
                        DialogHelper.showWxLoginDialog(context);
                    }
                    break;
                case 3:
                    if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isTourist()) {
                        // With progress 30 and second_progress 25, the toast reads "还差5道题即可提现" (5
                        // questions left before withdrawing); balance and amount are checked only
                        // once second_progress reaches progress.
                        if (item.getSecond_progress() < item.getProgress()) {
                            String text = "还差" + (item.getProgress() - item.getSecond_progress()) + "道题即可提现";
                            ToastUtils.showToast(BaseApplication.getContext(), text, 0);
                        } else {
                            if (AccountManager.getInstance().getCashBalance() < Double.parseDouble(item.getCash_num())) {
                                Toast.makeText(BaseApplication.getContext(), "余额不足", 0).show();
                            } else {
                                // Same amount split as withdraw type 2, but with source tag
                                // "my_withdraw_task_3".
                                if (Double.parseDouble(item.getCash_num()) > 1) {
                                    if (ClickFilter.isDuplicateClick()) {
                                        return;
                                    }
                                    AccountManager.getInstance().setExtractType(item.getExtract_type());
                                    WxWithdrawActivity.startWithDrawActivity(ActivityTracker.getInstance().getActivity(), Double.parseDouble(item.getCash_num()), "my_withdraw_task_3", item.getType(), item.getWithdraw_tips(),
                                            item.getMutable_fields(), item.getNeed_fields(), item.getReject_desc(), item.getClause(), item.getClause_url(), true);
                                } else {
                                    AccountManager.getInstance().setExtractType(item.getExtract_type());
                                    WithdrawUtils.startWithdraw(ActivityTracker.getInstance().getActivity(), Double.parseDouble(item.getCash_num()), "", "");
                                }
                            }
                        }
                    } else {
                        DialogHelper.showWxLoginDialog(context);
                    }

                    break;
            }
        } catch (Exception e) {
            Logger2.log("TaskItemClick", "onPersonTaskClick error:" + e.getMessage());
        }

    }
}
