/*
 * Posts reward and lucky-draw requests through RetrofitHttpManager and acts on the JSON reply.
 * Each request attaches its own SimpleCallBack, whose onSuccess casts the body to String and
 * parses it; only a top-level code of 1 counts as success. On success the helpers refresh the
 * account through AccountManager, show a dialog or toast through DialogHelper, and then call any
 * callback given. Parse errors are swallowed and network errors are at most logged, so callers
 * hear nothing on failure, except from getLuckyDrawData.
 */
package app.util;

import android.content.Context;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.message.FhVideoMessage;
import com.belvalix.answer.home.answer.entity.AnswerEntity;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class RewardApi {
    /**
     * Overwritten by getSmallExtractData with the most recently requested index.
     */
    private static int currentIndex = 0;
    private static String logTag = "RedRequestUtil";

    

    /**
     * Requests a small reward for index, with if_video fixed to 0. On code 1 it refreshes user
     * info, maps data onto AnswerEntity with Gson and shows the task reward dialog on the activity
     * that ActivityTracker reports. Only then does responseCallback get the raw reply; on a
     * network error nothing happens at all.
     */
    public static void getSmallExtractData(int index, ResponseCallback responseCallback) {
        currentIndex = index;
        RetrofitHttpManager.post("http://api.example/tasks/small_extract")
                .params("if_video", "0")
                .params("index", "" + index)
                .execute(new SimpleCallBack<Object>() {
                    @Override
                    public void onError(ApiException e) {
                    }
                    @Override
                    public void onSuccess(Object o) {
                        handleResult((String) o);
                    }
                    public void handleResult(String rspString) {
                        Logger2.log(logTag, "getAdDialogData>>>>result " + rspString);
                        try {
                            JSONObject jsonObject = new JSONObject(rspString);
                            // getInt throws when code is missing, so such a reply is dropped
                            // silently by the catch below.
                            int ret = jsonObject.getInt("code");

                            if (ret == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                AccountManager.getInstance().refreshUserInfo();
                                AnswerEntity entity = new Gson().fromJson(data.toString(), AnswerEntity.class);
                                DialogHelper.showTaskRewardDialog(ActivityTracker.getInstance().getActivity(), entity, DialogHelper.redPackDialogTag);
                                if(responseCallback != null) {
                                    responseCallback.onResult(rspString);
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                });
    }

    /**
     * Called only after a successful reward report; it carries no data.
     */
    public interface RewardCallback {
        void onRewarded();

    }

    /**
     * Receives the whole reply string, not just its data object.
     */
    public interface ResponseCallback {
        void onResult(String rspString);
    }

    /**
     * Reports an ad reward for a task question. Each value is joined to an empty string, so a null
     * taskId is sent as the text null.
     */
    public static void reportReward(final String adType, String taskId, String task_level, String question_id, final RewardCallback rewardCallback) {
        Logger2.log(logTag, "addAdReward");
        RetrofitHttpManager.post("http://api.example/tasks/ad_reward")
                .params("ad_type", "" + adType)
                .params("task_id", "" + taskId)
                .params("task_level", "" + task_level)
                .params("question_id", "" + question_id)
                .execute(new SimpleCallBack<Object>() {
                    @Override
                    public void onError(ApiException e) {
                        Logger2.log(logTag, "addAdReward onError " + e);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String rspString) {
                        Logger2.log(logTag, "addAdReward result " + rspString);
                        try {
                            JSONObject jsonObject = new JSONObject(rspString);
                            // optInt returns 0 for a missing or non-numeric code, which counts as
                            // failure.
                            int ret = jsonObject.optInt("code");

                            if (ret == 1) {
                                // A force ad updates user info with false and shows no toast; any
                                // other type updates with true and shows a toast built from the
                                // reply. The callback follows in both cases.
                                if(!"force".equals(adType)){
                                    AccountManager.getInstance().updateUserInfo(true);
                                    DialogHelper.showRewardVideoToastFromJson(rspString);
                                }else{
                                    AccountManager.getInstance().updateUserInfo(false);
                                }
                                if (rewardCallback != null) {
                                    rewardCallback.onRewarded();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Reports the ad reward for the match identified by mid. Its parameters are passed as given,
     * so they are not joined to an empty string.
     */
    public static void reportPkReward(final String adType, String mid, final RewardCallback rewardCallback) {
        Logger2.log(logTag, "addAdReward");
        RetrofitHttpManager.post("http://api.example/tasks/ad_reward")
                .params("ad_type", adType)
                .params("match_id", mid)
                .execute(new SimpleCallBack<Object>() {
                    @Override
                    public void onError(ApiException e) {
                        Logger2.log(logTag, "addAdReward onError " + e);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String rspString) {
                        Logger2.log(logTag, "addAdReward result " + rspString);
                        try {
                            JSONObject jsonObject = new JSONObject(rspString);
                            int ret = jsonObject.optInt("code");
                            if (ret == 1) {
                                //刷新用户信息
                                AccountManager.getInstance().refreshUserInfo();
                                DialogHelper.showPkRewardToast(rspString);
                                if (rewardCallback != null) {
                                    rewardCallback.onRewarded();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 增加普通ad奖励
     */
    public static void addAdReward(final String adType) {
        // Sends only ad_type and has no callback. On code 1 it posts an FhVideoMessage holding 1
        // and the text window.countTime() to the default EventBus.
        Logger2.log(logTag, "addAdReward");
        RetrofitHttpManager.post("http://api.example/tasks/ad_reward")
                .params("ad_type", adType)
                .execute(new SimpleCallBack<Object>() {
                    @Override
                    public void onError(ApiException e) {
                        Logger2.log(logTag, "addAdReward onError " + e);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String rspString) {
                        Logger2.log(logTag, "addAdReward result " + rspString);
                        try {
                            JSONObject jsonObject = new JSONObject(rspString);
                            int ret = jsonObject.optInt("code");

                            if (ret == 1) {
                                EventBus.getDefault().post(new FhVideoMessage(1, "window.countTime()"));
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 宝箱领取
     */
    public static void addBoxReward(final Context context, String ad_type, int need_win_count) {
        // Claims a box reward, with need_win_count sent as text. On code 1 it refreshes user info
        // and shows a toast using the given context.
        Logger2.log(logTag, "addBoxReward");
        RetrofitHttpManager.post("http://api.example/tasks/ad_reward")
                .params("ad_type", ad_type)
                .params("need_win_count", "" + need_win_count)
                .execute(new SimpleCallBack<Object>() {
                    @Override
                    public void onError(ApiException e) {
                        Logger2.log(logTag, "addBoxReward onError " + e);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResult((String) o);
                    }

                    public void handleResult(String rspString) {
                        Logger2.log(logTag, "addBoxReward result " + rspString);
                        try {
                            JSONObject jsonObject = new JSONObject(rspString);
                            int ret = jsonObject.optInt("code");

                            if (ret == 1) {
                                //刷新用户信息
                                AccountManager.getInstance().refreshUserInfo();
                                DialogHelper.showRewardVideoToast(context, rspString);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * A network error, or a code other than 1, reaches onLuckyDrawError. A reply that fails to
     * parse reaches neither method.
     */
    public interface LuckyDrawCallback {
        void onLuckyDrawResult(int rotary_index, int next_level, String tx_type, String reward);

        void onLuckyDrawError(String err);
    }

    /**
     * 幸运大抽奖
     */
    public static void getLuckyDrawData(int _level, final LuckyDrawCallback callback) {
        // Requests a draw for _level and reports the outcome through callback, which may be null.
        Logger2.log(logTag, "getLuckyDrawData>>>>index  " + _level);

        RetrofitHttpManager.post("http://api.example/reward/lucky_draw")
                .params("level", "" + _level)
                .execute(new SimpleCallBack<Object>() {
                    @Override
                    public void onError(ApiException e) {
                        Logger2.log(logTag, "getLuckyDrawData>>>>onError e " + e);
                        if (callback != null) {
                            // The error text is onError followed by the exception's string form.
                            callback.onLuckyDrawError("onError"+e);
                        }
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleResult((String) response);
                    }

                    public void handleResult(String rspString) {
                        Logger2.log(logTag, "getLuckyDrawData>>>>result>>>> " + rspString);
                        try {
                            JSONObject jsonObject = new JSONObject(rspString);
                            // A missing code throws here, and the catch drops the reply without
                            // calling callback.
                            int ret = jsonObject.getInt("code");

                            if (ret == 1) {
                                // data is required: if it is absent, getJSONObject throws and no
                                // callback runs. Its fields are read with opt methods, so a
                                // missing rotary_index or next_level arrives as 0 and a missing
                                // tx_type or reward as an empty string.
                                JSONObject data = jsonObject.getJSONObject("data");

                                int rotary_index = data.optInt("rotary_index");
                                int next_level = data.optInt("next_level");
                                String tx_type = data.optString("tx_type");
                                String reward = data.optString("reward");

                                if (callback != null) {
                                    callback.onLuckyDrawResult(rotary_index, next_level, tx_type, reward);
                                }
                            } else {
                                if (callback != null) {
                                    // The reply's message field, or an empty string when it is
                                    // absent.
                                    callback.onLuckyDrawError(jsonObject.optString("message"));
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
    }



}
