/*
 * Shows lottery rule dialogs. showRuleDialog and loadGuessRules each POST to a rules endpoint and
 * parse the body with Gson. When the code is 1 and data is present, they pass the data bean to
 * showRuleDetailDialog or showGuessRulesDialog. Each builder puts a layout into a Dialog styled
 * with R.style.BaseDialog and sets text only from non-empty strings. Before a rule list reaches
 * its RecyclerView adapter, the builder inserts a header row at index 0. A null context or a
 * finishing Activity makes a builder skip the dialog; request errors show a long toast, and parse
 * exceptions are only logged.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.belvalix.answer.home.joy.adapter.LotteryGuessRulesAdapter;
import com.belvalix.answer.home.joy.adapter.LotteryRuleAdapter;
import com.belvalix.answer.home.joy.entry.LotteryGuessRulesEntry;
import com.belvalix.answer.home.joy.entry.LotteryRuleEntry;

import java.util.List;

public class LotteryDialogUtils {

    /**
     * Log tag for the rule response body and for parse exceptions caught in both fetch paths.
     */
    private static String logTag = "LotteryDialogUtils";

    private static int lotteryCount;

    //fetch the rules and show lottery_rule_dialog
    public static void showRuleDialog(Context context) {
        // The request has no body. The result handed to onSuccess is cast to String and parsed by
        // handleResponse, and the captured context becomes the dialog's Activity.
        RetrofitHttpManager.post("http://api.example/lottery/get_ggk_rules")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                    }

                    public void handleResponse(String response) {
                        Logger2.log(logTag, response);
                        try {
                            // The try also wraps building the dialog. An exception from Gson or
                            // from showRuleDetailDialog is logged by message only, and the user
                            // sees neither a dialog nor a toast.
                            LotteryRuleEntry entry = new Gson().fromJson(response, LotteryRuleEntry.class);
                            // A code other than 1 is dropped here without a message;
                            // loadGuessRules instead toasts the server's message.
                            if (entry != null && entry.getCode() == 1) {
                                LotteryRuleEntry.DataBean dataBean = entry.getData();
                                if (dataBean != null) {
                                    showRuleDetailDialog(context, dataBean);
                                }
                            }
                        } catch (Exception e) {
                            Logger2.log(logTag, e.getMessage());
                        }
                    }
                });
    }

    public static void showRuleDetailDialog(Context context, LotteryRuleEntry.DataBean item) {
        // The context is cast to Activity, so callers must pass one. The isFinishing check stops a
        // reply that arrives after the screen starts closing from showing a dialog on it.
        if (context != null && !((Activity) context).isFinishing()) {
            final Dialog dialog = new Dialog(context, R.style.BaseDialog);
            dialog.setContentView(R.layout.lottery_rule_dialog);
            dialog.setCanceledOnTouchOutside(false);
            // Neither back nor an outside touch closes this dialog, so tv_button is its only exit.
            dialog.setCancelable(false);

            TextView tvTitle = dialog.findViewById(R.id.tv_title);
            // A null or empty title, top_desc or bottom_desc keeps whatever text the layout
            // already holds.
            if (!TextUtils.isEmpty(item.getTitle())) {
                tvTitle.setText(item.getTitle());
            }
            TextView tvDesc = dialog.findViewById(R.id.tv_desc);
            if (!TextUtils.isEmpty(item.getTop_desc())) {
                tvDesc.setText(item.getTop_desc());
            }
            TextView tvInstructions = dialog.findViewById(R.id.tv_bottom);
            if (!TextUtils.isEmpty(item.getBottom_desc())) {
                tvInstructions.setText(item.getBottom_desc());
            }
            RecyclerView recyclerView = dialog.findViewById(R.id.recyvlerview);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            List<LotteryRuleEntry.DataBean.ItemsBean> ruleList= item.getItems();
            // Synthetic header row with column labels in desc and time and status set to 1, built
            // in the same bean type as the data rows.
            LotteryRuleEntry.DataBean.ItemsBean titleBean = new LotteryRuleEntry.DataBean.ItemsBean();
            titleBean.setDesc(" 派发卡数 ");
            titleBean.setTime("时间段");
            titleBean.setStatus(1);
            if(ruleList!=null){
                // The header is inserted into the entry's own items list. For three rules the
                // adapter gets four rows, header first. When items is null, the adapter receives
                // null and no header.
                ruleList.add(0,titleBean);
            }
            recyclerView.setAdapter(new LotteryRuleAdapter(context,ruleList));

            View tvButton = dialog.findViewById(R.id.tv_button);
            tvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Before closing, the button sends a local scroll_to_top broadcast. Only
                    // receivers registered for that action in this process get it.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("scroll_to_top"));
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    /**
     * Shows a fixed rules dialog whose content comes entirely from lottery_scratch_rule_dialog,
     * with no request. Like the detail dialog, back and outside touches are disabled, and
     * tv_button only dismisses it.
     */
    public static void showScratchRuleDialog(Context context) {
        if (context != null && !((Activity) context).isFinishing()) {
            final Dialog dialog = new Dialog(context,
                    R.style.BaseDialog);
            dialog.setContentView(R.layout.lottery_scratch_rule_dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            // show() runs before the button listener is attached. The view lookup depends only on
            // setContentView having run above.
            dialog.show();
            TextView tvButton = dialog.findViewById(R.id.tv_button);
            tvButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * load the rules for lucky guess
     * @param context context object
     */
    public static void loadGuessRules(final Context context) {
        // When ClickFilter reports a duplicate click, no request is sent and nothing is shown.
        if (ClickFilter.isDuplicateClick()) {
            return;
        }
        RetrofitHttpManager.post("http://api.example/lottery/lucky_guess_rules")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleGuessRulesResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Request errors are logged under devtag and then shown as a long toast,
                        // as in showRuleDialog.
                        Log.d("devtag", "onError: " + e.getMessage());
                        ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                    }

                    public void handleGuessRulesResponse(String response) {
                        Logger2.log("devtag", response);
                        // Like showRuleDialog, a parse failure or an empty response is only logged
                        // and shows no dialog.
                        LotteryGuessRulesEntry entry;
                        try {
                            entry = new Gson().fromJson(response, LotteryGuessRulesEntry.class);
                        } catch (Exception e) {
                            Logger2.log(logTag, e.getMessage());
                            return;
                        }
                        if (entry == null) {
                            return;
                        }
                        // Code 1 with null data does nothing. Any other code shows the server's
                        // message as a short toast on the host context.
                        if (entry.getCode() == 1) {
                            if(entry.getData()!=null){
                                showGuessRulesDialog(context,entry.getData()); //show the rules detail info
                            }
                        } else {
                            ToastUtils.showToast(BaseApplication.getHostContext(), entry.getMessage(), Toast.LENGTH_SHORT);
                        }

                    }
                });
    }

    /**
     * show the rule dialog for lucky guess
     * @param context context
     * @param dataBean the rules data
     */
    public static void showGuessRulesDialog(final Context context, LotteryGuessRulesEntry.DataBean dataBean) {
        // Same Activity precondition as showRuleDetailDialog. This dialog keeps Dialog's default
        // cancel settings, and tapping layout_rules also closes it.
        if (context != null && !((Activity) context).isFinishing()) {
            final Dialog dialog = new Dialog(context, R.style.BaseDialog);
            dialog.setContentView(R.layout.lottery_guess_rules_dialog);
            TextView tvGuide = dialog.findViewById(R.id.tv_guide);
            TextView tvGuideDesc = dialog.findViewById(R.id.tv_guide_desc);
            TextView tvInstructions = dialog.findViewById(R.id.tv_instructions);
            RecyclerView recyclerView = dialog.findViewById(R.id.lucky_guess_rules);
            TextView tvDesc = dialog.findViewById(R.id.desc);

            RelativeLayout layoutRules = dialog.findViewById(R.id.layout_rules);
            layoutRules.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // Each of the four text fields is set only from a non-empty value; otherwise the
            // layout's own text stays.
            if (!TextUtils.isEmpty(dataBean.getGuide())) {
                tvGuide.setText(dataBean.getGuide());
            }
            if (!TextUtils.isEmpty(dataBean.getGuide_desc())) {
                tvGuideDesc.setText(dataBean.getGuide_desc());
            }
            if (!TextUtils.isEmpty(dataBean.getInstructions())) {
                tvInstructions.setText(dataBean.getInstructions());
            }
            if (!TextUtils.isEmpty(dataBean.getDesc())) {
                tvDesc.setText(dataBean.getDesc());
            }


            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);

            List<LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean> ruleList = dataBean.getLucky_guess_rules();
            // The header row carries only type "title" and no rule fields. Like the detail dialog,
            // it is inserted at index 0 of the data bean's own list, and a null list reaches the
            // adapter unchanged.
            LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean titleBean = new LotteryGuessRulesEntry.DataBean.LuckyGuessRulesBean();
            titleBean.setType("title");

            if (ruleList != null) {
                ruleList.add(0, titleBean);
            }
            recyclerView.setAdapter(new LotteryGuessRulesAdapter(context, ruleList));

            dialog.show();
        }
    }

}
