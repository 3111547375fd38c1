/*
 * Drives a cash withdrawal to WeChat and reports analytics at each step. startWithdraw first logs
 * a pre-click event; without a stored WeChat open id it only launches WeChat authorisation and
 * stops, otherwise it checks the amount and duplicate clicks, posts the withdrawal to the backend
 * and parses the JSON reply. Codes 1 and -9999 refresh the account and may show a success dialog,
 * while any other code shows the server's message. Every outcome is reported through
 * reportWithdraw, and every one of those calls passes withdrawFrom.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.belvalix.answer.home.me.withdraw.WithdrawSuccessEntity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawUtils {

    /**
     * Sent as withdraw_from on every report; never reassigned in this class.
     */
    private static String withdrawFrom = "p_user";

    /**
     * Adds the withdrawal fields to the common stat parameters and sends them under event;
     * box_tx_type is added only when non-empty. Any exception while building or sending is printed
     * rather than thrown, so reporting never interrupts a withdrawal.
     */
    private static void reportWithdraw(String event, String type, String money, String error, String withdrawError,
                                      boolean success, String withdraw_from, String box_tx_type) {
        try {
            HashMap map = StatParams.buildParams(null, null, null, null, null);
            map.put("withdraw_money", money);
            map.put("withdraw_error", error);
            map.put("withdraw_type", type);
            // success is sent as the string "true" or "false".
            map.put("withdraw_success", success + "");
            map.put("withdraw_from", withdraw_from);
            map.put("withdraw_code",withdrawError);
            if (!TextUtils.isEmpty(box_tx_type)) {
                map.put("box_tx_type", box_tx_type);
            }
            BoxTrackerReporter.reportEvent(event, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convenience overload that passes 0 for from.
     */
    public static void startWithdraw(Activity activity, double amount, String box_tx_type, String type) {
        startWithdraw(activity, amount, box_tx_type, type, 0);
    }

    public static void startWithdraw(final Activity activity, final double amount,final String boxTxType, final String type, int from) {
        // Amounts become strings through Double's toString, so 1 is sent as "1.0" and 0.3 as
        // "0.3"; the same form appears in every report and in the request.
        reportWithdraw("u_click_withdraw_pre", "wx", amount + "", "", "",false, withdrawFrom, boxTxType);

        String weixinId = AccountManager.getInstance().getWechatOpenId();
        Logger2.log("WithdrawReuqestUtils", "weixinId=" + weixinId);

        // Without an open id no withdrawal happens in this call: a WeChat OAuth request for user
        // info is sent and the method returns whether or not it launched, so the withdrawal needs
        // a later call.
        if (TextUtils.isEmpty(weixinId)) {
            try {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                // state ends with the current milliseconds, so requests made at different
                // milliseconds carry different values.
                req.state = "state" + System.currentTimeMillis();
                // Constructing WechatShareUtils here also creates and registers the static SDK
                // handle; any exception from that or from sendReq is reported and shown as WeChat
                // not being installed.
                WechatShareUtils wechatShareUtils = new WechatShareUtils(activity);
                boolean sendReqResult = wechatShareUtils.getApi().sendReq(req);
                if (!sendReqResult) {
                    Toast.makeText(activity, "启动微信失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    reportWithdraw("u_click_withdraw_result", "wx", amount + "","启动微信失败，请稍后再试","", false, withdrawFrom, boxTxType);
                }
            } catch (Exception e) {
                reportWithdraw("u_click_withdraw_result", "wx", amount + "","请安装微信后再提现","", false, withdrawFrom, boxTxType);
                Toast.makeText(activity, "请安装微信后再提现", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // An amount of zero or below stops silently, with nothing reported after the pre-click
        // event.
        if (amount <= 0) {
            return;
        }

        // Duplicate clicks are filtered only after the open id and amount checks, so an
        // authorisation launch is never debounced here.
        if (ClickFilter.isDuplicateClick()) {
            return;
        }

        HashMap params = new HashMap<>();
        params.put("type", "type_withdraw_to_weixin");
        params.put("yid", AccountManager.getInstance().getYid());
        params.put("amount", amount + "");
        params.put("wechat_open_id", weixinId);
        // Real name and ID card are always sent empty.
        params.put("real_name", "");
        params.put("id_card", "");
        params.put("extract_type", AccountManager.getInstance().getExtractType() + "");

        // HashMap keeps only the last value per key, so the earlier extract_type entry is always
        // replaced: a non-blank type wins, otherwise the account's extract type is stored without
        // string conversion.
        if (StringUtils.isNotBlank(type)) {
            params.put("extract_type", type);
        } else {
            params.put("extract_type", AccountManager.getInstance().getExtractType());
        }

        ((PostRequest) RetrofitHttpManager.post("https://backend.example/behaviors/extract_cash")
                .params(params))
                .execute(new SimpleCallBack() {

                             @Override
                             public void onSuccess(Object o) {
                                 // The callback result is cast to String, so the HTTP layer must
                                 // deliver the response body as text.
                                 handleResult((String) o);
                             }

                             @Override
                             public void onError(ApiException e) {
                                 // Any transport or API error shows a network hint and reports the
                                 // exception message as the error.
                                 Logger2.log("WithdrawReuqestUtils", "toWithDraw onError e=" + e.getMessage());
                                 ToastUtils.showToast(BaseApplication.getContext(), "请检查网络是否异常", Toast.LENGTH_LONG);
                                 reportWithdraw("u_click_withdraw_result", "wx", amount + "",e.getMessage(), "",false, withdrawFrom, boxTxType);
                             }

                             public void handleResult(String result) {
                                 Logger2.log("WithdrawReuqestUtils", "toWithDraw onSuccess result=" + result);
                                 // An empty body is logged but neither reported nor shown to the
                                 // user.
                                 if (!TextUtils.isEmpty(result)) {
                                     try {
                                         JSONObject resultJsonObject = new JSONObject(result);
                                         // optInt yields 0 when code is missing, which falls into
                                         // the failure branch.
                                         int code = resultJsonObject.optInt("code");
                                         String message = resultJsonObject.optString("message");
                                         JSONObject dataJsonObject = resultJsonObject.optJSONObject("data");

                                         // Every reply that parses is reported here, before its
                                         // code is checked.
                                         EventReporter2.reportCashOut(amount,code,message);

                                         // Both 1 and -9999 count as success; the raw code is
                                         // still reported as withdraw_code.
                                         if (code == 1 || code == -9999) {
                                             AccountManager.getInstance().refreshUserInfo();

                                             // If data is null, no entity is parsed and no dialog
                                             // is shown.
                                             WithdrawSuccessEntity withdrawSuccessEntity = dataJsonObject == null ? null : new Gson().fromJson(dataJsonObject.toString(), WithdrawSuccessEntity.class);

                                             if (withdrawSuccessEntity != null) {
                                                 // The dialog's dismissal, not its display, sends the
                                                 // success-dialog event with the amount.
                                                 DialogHelper.showWithdrawSuccessDialog(activity, withdrawSuccessEntity).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                     @Override
                                                     public void onDismiss(DialogInterface dialog) {
                                                         HashMap map = new HashMap<>();
                                                         map.put("money", "" + amount);
                                                         BoxTrackerReporter.reportEvent("u_click_withdraw_success_dialog", map);
                                                     }
                                                 });
                                             }
                                             reportWithdraw("u_click_withdraw_result", "wx", amount + "",message, code + "", true, withdrawFrom, boxTxType);
                                         } else {
                                             reportWithdraw("u_click_withdraw_result", "wx", amount + "",message, code + "", false, withdrawFrom, boxTxType);
                                             // The server's message text is shown directly as the
                                             // failure toast.
                                             Toast.makeText(BaseApplication.getContext(),message, Toast.LENGTH_LONG).show();
                                         }
                                     } catch (JSONException e) {
                                         // Only the JSONObject constructor can throw here, since
                                         // the opt getters return defaults; the failure is
                                         // reported as a parse error.
                                         reportWithdraw("u_click_withdraw_result", "wx", amount + "", "json paser error","", false, withdrawFrom, boxTxType);
                                         e.printStackTrace();
                                     }
                                 }
                             }
                         }

                );
    }
}
