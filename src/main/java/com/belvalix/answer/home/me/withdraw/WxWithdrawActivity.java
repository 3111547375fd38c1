/*
 * A form for withdrawing cash to WeChat, with optional real-name and ID-card fields. Callers open
 * it through one of two static starters that pack the amount and options into intent extras.
 * onCreate reads them in parseIntent, then initViews uses them to set text, visibility,
 * editability and keyboard focus, and bindClickListeners wires the submit button. On submit the
 * form is checked; with no stored WeChat open id a WeChat authorization request is started
 * instead, and otherwise a withdrawal request is posted and its reply parsed into either an error
 * toast or a success dialog that finishes the page. The canSubmit and submitting flags keep one
 * request at a time, and statistics reports each stage of the flow.
 */
package com.belvalix.answer.home.me.withdraw;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import app.util.StatParams;
import app.util.BoxTrackerReporter;
import app.util.DialogHelper;
import app.util.Logger2;
import app.util.StatusBarManager;
import app.util.StringUtils;
import app.util.TaskActions;
import app.util.ToastUtils;
import app.util.TongdunCallBack;
import app.util.AccountManager;
import app.util.WechatShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现到微信
 */
public class WxWithdrawActivity extends AppBoxBaseActivity {

    EditText accountNameEdit;
    EditText idCardEdit;
    TextView withdrawMoneyView;
    TextView totalMoneyView;
    TextView tipsView;
    /**
     * Field names from the "need_verify" extra; the values "real_name" and "id_card" decide which
     * input rows are shown and which must be non-blank on submit.
     */
    protected ArrayList<String> needVerifyFields;
    /**
     * Field names from the "can_edit" extra; the same two values decide which input is enabled.
     */
    protected ArrayList<String> editableFields;
    TextView clauseView;
    private String cash;
    private String withdrawTips;
    private String clause;
    private String clauseUrl;
    /**
     * When non-empty, every submit that passes the field checks is stopped and this text is shown
     * instead.
     */
    private String rejectDesc;
    /**
     * Cleared on each tap of the submit button and set back on each validation stop, auth attempt
     * and server reply, so taps made while one is being handled are ignored.
     */
    protected boolean canSubmit = true;

    /**
     * Set just before the withdrawal request and cleared in both callbacks; a request is only sent
     * while it is false.
     */
    protected AtomicBoolean submitting = new AtomicBoolean(false);
    public String withdraw_type = "";
    /**
     * Defaults to true, and the "isNormal" extra also falls back to true when absent.
     */
    private boolean isNormal = true;

    /**
     * Passes only the amount and tips, so the lists, clause and reject text arrive as null: both
     * input rows are hidden and disabled, the clause is hidden and the balance view shows the
     * normal balance.
     */
    public static void enterWithdrawActivity(Activity context, String cash, String withdraw_tips) {
        Intent intent = new Intent(context, WxWithdrawActivity.class);
        Logger2.log("WxWithdrawActivity", "withdrawMoney=" + cash);
        intent.putExtra("cash", cash);
        intent.putExtra("withdraw_tips", withdraw_tips);
        context.startActivity(intent);
    }

    /**
     * The amount is turned into text with "" + money, e.g. 0.3 becomes "0.3" and 10 becomes
     * "10.0"; that text is shown on the page and later sent as the amount.
     */
    public static void startWithDrawActivity(Context context, double money, String from, String withdraw_type, String withdraw_tips, ArrayList<String> canEdit, ArrayList<String> needVerify, String reject_desc, String clause, String clauseUrl, boolean isNormal) {
        Intent intent = new Intent(context, WxWithdrawActivity.class);
        setFrom(intent, from, null);
        intent.putExtra("cash", "" + money);
        intent.putExtra("withdraw_type", withdraw_type);
        intent.putExtra("withdraw_tips", withdraw_tips);
        intent.putExtra("can_edit", canEdit);
        intent.putExtra("need_verify", needVerify);
        intent.putExtra("reject_desc", reject_desc);
        intent.putExtra("clause", clause);
        intent.putExtra("clause_url", clauseUrl);
        intent.putExtra("isNormal", isNormal);
        context.startActivity(intent);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_wx);
        // Must come before initViews, which reads every field parseIntent fills.
        parseIntent();
        initViews();
        bindClickListeners();
    }


    private void parseIntent() {
        // With no intent all fields keep their defaults: null amount and lists, isNormal true.
        if (getIntent() == null) {
            return;
        }
        cash = getIntent().getStringExtra("cash");
        withdrawTips = getIntent().getStringExtra("withdraw_tips");
        withdraw_type = getIntent().getStringExtra("withdraw_type");
        rejectDesc = getIntent().getStringExtra("reject_desc");
        needVerifyFields = getIntent().getStringArrayListExtra("need_verify");
        editableFields = getIntent().getStringArrayListExtra("can_edit");
        clause = getIntent().getStringExtra("clause");
        clauseUrl = getIntent().getStringExtra("clause_url");
        isNormal = getIntent().getBooleanExtra("isNormal", true);
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_personal_settings_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_withdraw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before submitWithdraw, and each exit path in it sets it
                // back.
                if (canSubmit) {
                    canSubmit = false;
                    submitWithdraw();
                }

            }
        });
    }

    private void submitWithdraw() {
        // The name is only required when "real_name" is in the verify list; a blank name shows a
        // toast and stops.
        if (StringUtils.isBlank(accountNameEdit.getText().toString()) && (needVerifyFields != null && needVerifyFields.contains("real_name"))) {
            canSubmit = true;
            ToastUtils.showToast(WxWithdrawActivity.this, "请输入姓名", Toast.LENGTH_LONG);
            return;
        }
        if ((needVerifyFields != null && needVerifyFields.contains("id_card")) && StringUtils.isBlank(idCardEdit.getText().toString())) {
            canSubmit = true;
            ToastUtils.showToast(WxWithdrawActivity.this, "请输入身份证号", Toast.LENGTH_LONG);
            return;
        }
        // Checked after the field checks, so missing-field prompts appear before the reject text.
        if (!TextUtils.isEmpty(rejectDesc)) {
            canSubmit = true;
            Toast.makeText(BaseApplication.getContext(), rejectDesc, Toast.LENGTH_LONG).show();
            return;
        }

        // The pre-submit event is reported only once every check above has passed.
        statistics("u_click_withdraw_pre", "wx", withdrawMoneyView.getText().toString(), "", "", false, mFrom);

        // An empty stored open id sends the user through WeChat authorization; a present one goes
        // straight to the withdrawal request.
        String weixinId = AccountManager.getInstance().getWechatOpenId();
        Logger2.log("WxWithdrawActivity", "weixinId=" + weixinId);
        if (TextUtils.isEmpty(weixinId)) {
            try {
                // Reset first because this tap does not submit anything, so the button works again
                // on the next tap.
                canSubmit = true;
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // Adding the current time in milliseconds gives each auth request a different
                // state value.
                req.state = "state" + System.currentTimeMillis();
                boolean ifSuccess = new WechatShareUtils(this).getApi().sendReq(req);
                // A false return from sendReq shows a launch-failure toast; an exception from this
                // block is reported as WeChat not being installed.
                if (!ifSuccess) {
                    Toast.makeText(this, "启动微信失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    statistics("u_click_withdraw_result", "wx", withdrawMoneyView.getText().toString(), "启动微信失败，请稍后再试", "", false, mFrom);
                }
            } catch (Exception e) {
                statistics("u_click_withdraw_result", "wx", withdrawMoneyView.getText().toString(), "请安装微信后再提现", "", false, mFrom);
                Toast.makeText(this, "请安装微信后再提现", Toast.LENGTH_SHORT).show();
            }

        } else {
            //进行提现操作
            if (!TextUtils.isEmpty(withdrawMoneyView.getText().toString()) && !submitting.get()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "type_withdraw_to_weixin");
                params.put("yid", AccountManager.getInstance().getYid());
                params.put("amount", withdrawMoneyView.getText().toString());
                params.put("wechat_open_id", weixinId);
                params.put("real_name", accountNameEdit.getText().toString() + "");
                params.put("id_card", idCardEdit.getText().toString() + "");
                // The stored extract type is sent; "" is appended so a null becomes the
                // text "null" rather than an error.
                params.put("extract_type", AccountManager.getInstance().getExtractType() + "");

                // Set before the request starts so a second attempt during the call is dropped by
                // the check above.
                submitting.set(true);

                Logger2.log("WxWithdrawActivity", params.toString());

                ((PostRequest) RetrofitHttpManager.post("https://api.example/behaviors/extract_cash")
                        .params(params))
                        .execute(new TongdunCallBack() {
                            @Override
                            public void onSuccess(Object object) {
                                parseWithdrawResult((String) object);
                            }

                            @Override
                            public void onError(ApiException e) {
                                Logger2.log("WxWithdrawActivity", "toWithDraw onError e=" + e.getMessage());
                                // A failed call reopens both flags, shows a network toast and
                                // reports the error message.
                                submitting.set(false);
                                canSubmit = true;
                                ToastUtils.showToast(BaseApplication.getContext(), "请检查网络是否异常", Toast.LENGTH_LONG);
                                statistics("u_click_withdraw_result", "wx", withdrawMoneyView.getText().toString(), e.getMessage(), "", false, mFrom);

                            }

                            public void parseWithdrawResult(String result) {
                                Logger2.log("WxWithdrawActivity", "toWithDraw onSuccess result=" + result);
                                // Both flags are reset as soon as any reply arrives, before
                                // parsing, so later failures leave the button usable.
                                submitting.set(false);
                                canSubmit = true;
                                if (!TextUtils.isEmpty(result)) {
                                    try {
                                        JSONObject withdrawObj = new JSONObject(result);
                                        final int errorCode = withdrawObj.optInt("code");
                                        final String errorMessage = withdrawObj.optString("message");
                                        final JSONObject data = withdrawObj.optJSONObject("data");
                                        // Codes 1 and -9999 are both handled as success; any other
                                        // code shows the server message as a toast and reports a
                                        // failure with that code.
                                        if (errorCode != 1 && errorCode != -9999) {
                                            statistics("u_click_withdraw_result", "wx", withdrawMoneyView.getText().toString(), errorMessage, errorCode + "", false, mFrom);
                                            Toast.makeText(BaseApplication.getContext(), errorMessage, Toast.LENGTH_LONG).show();
                                        } else {
                                            // Refreshes the stored account data after a successful
                                            // withdrawal.
                                            AccountManager.getInstance().refreshUserInfo();

                                            // A null "data" object on a success code gives a
                                            // null entity, handled below.
                                            final WithdrawSuccessEntity returnEntity = data == null ? null : new Gson().fromJson(data.toString(), WithdrawSuccessEntity.class);
                                            if (returnEntity != null) {
                                                // Dismissing the success dialog reports the dialog
                                                // event with the cash amount, posts a page event and
                                                // finishes the page.
                                                DialogHelper.showWithdrawSuccessDialog(WxWithdrawActivity.this, returnEntity)
                                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                            @Override
                                                            public void onDismiss(DialogInterface dialog) {
                                                                if (returnEntity != null) {
                                                                    String money = "";
                                                                    money += returnEntity.getCash_num();
                                                                    HashMap<String, String> map = new HashMap<String, String>();
                                                                    map.put("money", money);
                                                                    BoxTrackerReporter.reportEvent("u_click_withdraw_success_dialog", map);
                                                                }
                                                                // After the success dialog closes, the page to
                                                                // return to depends on whether the extract type is
                                                                // "dl_task_extract".
                                                                if ("dl_task_extract".equals(AccountManager.getInstance().getExtractType())) {
                                                                    TaskActions.postMessageEvent("key_task_page_new");
                                                                } else {
                                                                    TaskActions.postMessageEvent("key_answer_page");
                                                                }
                                                                finish();
                                                            }
                                                        });
                                            } else {
                                                // With no entity to show, the page finishes at once,
                                                // with no dialog and no page event.
                                                finish();
                                            }
                                            // Reported right after the dialog is shown, not when
                                            // it is dismissed.
                                            statistics("u_click_withdraw_result", "wx", withdrawMoneyView.getText().toString(), errorMessage, errorCode + "", true, mFrom);

                                        }

                                    } catch (JSONException e) {
                                        // A malformed reply only reports "json paser error"; no
                                        // toast is shown to the user.
                                        submitting.set(false);
                                        canSubmit = true;
                                        statistics("u_click_withdraw_result", "wx", withdrawMoneyView.getText().toString(), "json paser error", "", false, mFrom);
                                        e.printStackTrace();
                                    }
                                }

                            }
                        });
            }
        }
    }


    /**
     * Starts from StatParams.buildParams and adds the withdrawal fields, with success sent as
     * "true" or "false"; any exception is caught and printed so reporting cannot break the
     * withdrawal flow.
     */
    public void statistics(String eventName, String withdraw_type, String withdraw_money, String withdraw_error, String withdraw_code, boolean success, String withdraw_from) {
        try {
            HashMap<String, String> params = StatParams.buildParams(null, null, null, null, null);
            params.put("withdraw_money", withdraw_money);
            params.put("withdraw_error", withdraw_error);
            params.put("withdraw_type", withdraw_type);
            params.put("withdraw_success", success + "");
            params.put("withdraw_from", withdraw_from);
            params.put("withdraw_code", withdraw_code);

            BoxTrackerReporter.reportEvent(eventName, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        withdrawMoneyView = findViewById(R.id.tv_withdraw_money);
        totalMoneyView = findViewById(R.id.tv_total_money);
        accountNameEdit = findViewById(R.id.account_name_text);
        idCardEdit = findViewById(R.id.et_id_card_text);
        tipsView = findViewById(R.id.tv_tips_withdraw);
        clauseView = findViewById(R.id.tv_tips_withdraw_clause);
        // Normal withdrawals show the user's cash balance; other kinds show
        // AccountManager.extractCashRate instead.
        if (isNormal) {
            //普通提现说明显示余额
            totalMoneyView.setText(AccountManager.getInstance().getCashBalance() + "元");
        } else {
            totalMoneyView.setText(AccountManager.extractCashRate + "元");
        }
        // The amount shown here is the same text later submitted as "amount" and reported in
        // statistics.
        withdrawMoneyView.setText(cash);
        if (TextUtils.isEmpty(withdrawTips)) {
            tipsView.setVisibility(View.GONE);
        } else {
            // Tips and clause are rendered as HTML; an empty one hides its view.
            tipsView.setText(Html.fromHtml(withdrawTips));
        }
        Logger2.print("");
        if (TextUtils.isEmpty(clause)) {
            clauseView.setVisibility(View.GONE);
        } else {
            clauseView.setText(Html.fromHtml(clause));
            // Tapping the clause opens clauseUrl in the in-app web view.
            clauseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    X5WebViewActivity.startWebViewActivity(WxWithdrawActivity.this, clauseUrl, null);
                }
            });
        }
        // With no verify list both input rows are hidden; otherwise each row shows only when its
        // name is listed.
        if (needVerifyFields == null || needVerifyFields.size() == 0) {
            findViewById(R.id.item_name).setVisibility(View.GONE);
            findViewById(R.id.item_id_card).setVisibility(View.GONE);
        } else {
            if (needVerifyFields.contains("real_name")) {
                // A stored real name is prefilled; an empty one leaves the input as it is.
                if (!TextUtils.isEmpty(AccountManager.getInstance().getRealName())) {
                    accountNameEdit.setText(AccountManager.getInstance().getRealName());
                }
                findViewById(R.id.item_name).setVisibility(View.VISIBLE);

            } else {
                findViewById(R.id.item_name).setVisibility(View.GONE);
            }
            if (needVerifyFields.contains("id_card")) {
                findViewById(R.id.item_id_card).setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(AccountManager.getInstance().getIdCard())) {
                    idCardEdit.setText(AccountManager.getInstance().getIdCard());
                }
            } else {
                findViewById(R.id.item_id_card).setVisibility(View.GONE);
            }
        }
        // Inputs are disabled unless named in the can_edit list, so an empty list locks both even
        // when they are shown.
        if (editableFields == null || editableFields.size() == 0) {
            idCardEdit.setEnabled(false);
            accountNameEdit.setEnabled(false);
        } else {
            if (editableFields.contains("real_name")) {
                accountNameEdit.setEnabled(true);
            } else {
                accountNameEdit.setEnabled(false);
            }
            if (editableFields.contains("id_card")) {
                idCardEdit.setEnabled(true);
            } else {
                idCardEdit.setEnabled(false);
            }
        }

        // The name input is preferred for focus, then the ID-card input; the chosen one must be
        // both enabled and visible, and the keyboard is forced open for it, otherwise the keyboard
        // is kept hidden.
        if (accountNameEdit.isEnabled() && findViewById(R.id.item_name).getVisibility() == View.VISIBLE) {
            accountNameEdit.setFocusable(true);
            accountNameEdit.setFocusableInTouchMode(true);
            accountNameEdit.requestFocus();
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else if (idCardEdit.isEnabled() && findViewById(R.id.item_id_card).getVisibility() == View.VISIBLE) {
            idCardEdit.setFocusable(true);
            idCardEdit.setFocusableInTouchMode(true);
            idCardEdit.requestFocus();
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }


    }

    @Override
    public void initImmersionBar() {
        StatusBarManager.with(this)
                .statusBarColor(R.color.setting_title_bg)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true).init();
    }

    @Override
    public String getPageId() {
        return "p_withdraw_wx";
    }

}
