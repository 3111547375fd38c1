/*
 * Handles the button on reward dialogs and plays rewarded video ads. Both button handlers read
 * strBtnType from the dialog's button info. "go_answer" posts a MessageEvent with key_answer_page,
 * "go_ad_reward" starts a reward video, and any other value does nothing. When the info is
 * missing, they call showAnswerErrorDialog. Every video path reports b_show_video with the dialog
 * type once the ad shows. The two reward paths also show a long toast, report a click event, and
 * grant a reward through RewardApi when onReward reports success.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.message.MessageEvent;
import com.belvalix.answer.home.answer.entity.AnswerEntity;
import com.belvalix.answer.home.task.entity.TaskOPenBoxEntity;

import java.util.HashMap;
import org.greenrobot.eventbus.EventBus;

public class RewardDialogUtils {
    /**
     * Any null on the path response, dialog_info, pBtnsInfo sends control to the fallback video.
     * localDialogType is used only in the b_show_video report.
     */
    public static void handleDialogButton(AnswerEntity response, String localDialogType) {
        if(response != null && response.getDialog_info() != null && response.getDialog_info().getPBtnsInfo() != null){
            String localStrBtnType = response.getDialog_info().getPBtnsInfo().getStrBtnType();
            // A button type matching neither case falls through the switch with no action.
            switch (localStrBtnType) {
                case "go_answer":
                    sendDialogEvent("key_answer_page");
                    break;
                case "go_ad_reward":
                    showAnswerRewardVideo(response,localDialogType);
                    break;
            }
        } else {
            showAnswerErrorDialog(localDialogType);
        }
    }

    /**
     * The box version of handleDialogButton. openboxPosition and mContext are only passed to
     * RewardApi.addBoxReward after a successful reward.
     */
    public static void handleBoxDialogButton(Context mContext, TaskOPenBoxEntity taskOpenBoxEntity, String dialogType, int openboxPosition) {
        // Missing data, dialog or button info falls back to the error-position reward video.
        if (taskOpenBoxEntity != null && taskOpenBoxEntity.getData() != null && taskOpenBoxEntity.getData().getDialog_info() != null && taskOpenBoxEntity.getData().getDialog_info().getPBtnsInfo() != null) {
            String localStrBtnType = taskOpenBoxEntity.getData().getDialog_info().getPBtnsInfo().getStrBtnType();
            switch (localStrBtnType) {
                case "go_answer":
                    sendDialogEvent("key_answer_page");
                    break;
                case "go_ad_reward":
                    showBoxRewardVideo(mContext, taskOpenBoxEntity, openboxPosition,dialogType);
                    break;
            }
        } else {
            showAnswerErrorDialog(dialogType);
        }
    }

    /**
     * The click event is reported before the ad is requested. The reward is claimed only in
     * onReward, through RewardApi.reportReward with the answer's reward info.
     */
    public static void showAnswerRewardVideo(AnswerEntity answerEntity, String localDialogType){
        Logger2.log("forceWatchVideoAD", ">>answerEntity " + answerEntity);
        Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
        if (answerEntity != null && answerEntity.getAd_reward_info() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ad_type", answerEntity.getAd_reward_info().getAd_type());
            // The click event is still reported, with null params, when reward info is missing, so
            // the click count does not depend on it.
            BoxTrackerReporter.reportEvent("b_click_task_dialog_ad_item", params);
        } else {
            BoxTrackerReporter.reportEvent("b_click_task_dialog_ad_item", null);
        }
        Logger2.log("forceWatchVideoAD", ">>showRewardVideoAd ");
        // This call passes the video slot id and null. The fallback in showAnswerErrorDialog
        // passes an extra true before the null.
        AdManager2.getInstance().showRewardVideo(new AdManager2.AdListener() {
            @Override
            public void onAdShow(String s) {
                HashMap<String, String> params = new HashMap<>();
                params.put("dialogType", localDialogType);
                BoxTrackerReporter.reportEvent("b_show_video", params);
            }

            @Override
            public void onAdClose(String s) {
            }

            @Override
            public void onAdError(String s) {
                Logger2.log("forceWatchVideoAD", ">>showRewardVideoAd onError ");
            }

            @Override
            public void onReward(String id, boolean success) {
                Logger2.log("forceWatchVideoAD", ">>showRewardVideoAd isReward " + success);
                if (success && answerEntity != null && answerEntity.getAd_reward_info() != null) {
                    // The reward is reported only when ad_reward_info is present.
                    RewardApi.reportReward(answerEntity.getAd_reward_info().getAd_type(),
                            answerEntity.getAd_reward_info().getTask_id(),
                            answerEntity.getAd_reward_info().getTask_level(),
                            answerEntity.getAd_reward_info().getQuestion_id(), null);
                }
            }
        }, AdManager2.getVideoSlotId(),null);
    }

    /**
     * Works like showAnswerRewardVideo, but reads reward info from taskOpenBoxEntity.getData(). On
     * success it grants the box reward for openboxPosition through RewardApi.addBoxReward.
     */
    public static void showBoxRewardVideo(final Context mContext, final TaskOPenBoxEntity taskOpenBoxEntity, final int openboxPosition, String localDialogType) {

        Logger2.log("forceBoxVideoAD", ">>taskOpenBoxEntity " + taskOpenBoxEntity);
        Toast.makeText(BaseApplication.getContext(), "观看视频即可获得翻倍奖励", Toast.LENGTH_LONG).show();
        if (taskOpenBoxEntity != null && taskOpenBoxEntity.getData().getAd_reward_info() != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("ad_type", taskOpenBoxEntity.getData().getAd_reward_info().getAd_type());
            BoxTrackerReporter.reportEvent("b_click_task_dialog_ad_item", params);
        } else {
            BoxTrackerReporter.reportEvent("b_click_task_dialog_ad_item", null);
        }
        Logger2.log("forceBoxVideoAD", ">>forceBoxVideoAD ");
        AdManager2.getInstance().showRewardVideo(new AdManager2.AdListener() {
            @Override
            public void onAdShow(String s) {
                HashMap<String, String> params = new HashMap<>();
                params.put("dialogType", localDialogType);
                BoxTrackerReporter.reportEvent("b_show_video", params);
            }

            @Override
            public void onAdClose(String s) {
            }

            @Override
            public void onAdError(String s) {
                Logger2.log("forceBoxVideoAD", ">>forceBoxVideoAD onError ");
            }

            @Override
            public void onReward(String id, boolean success) {
                Logger2.log("forceBoxVideoAD", ">>forceBoxVideoAD isReward " + success);
                if (success && taskOpenBoxEntity.getData().getAd_reward_info() != null) {
                    // Only the ad type and the box position are sent. The task, level and question
                    // fields used by the answer path are not read here.
                    RewardApi.addBoxReward(mContext,taskOpenBoxEntity.getData().getAd_reward_info().getAd_type(),openboxPosition);
                }
            }
        }, AdManager2.getVideoSlotId(),null);
    }

    private static void sendDialogEvent(String eventDialogType){
        // Posts to the default EventBus, where MessageEvent subscribers receive type 2 with the
        // given key.
        EventBus.getDefault().post(new MessageEvent(2, eventDialogType));
    }

    /**
     * Shows no dialog; it plays a reward video with the extra true argument. Its onReward only
     * logs, so nothing is granted here.
     */
    private static void showAnswerErrorDialog(String localDialogType) {
        AdManager2.getInstance().showRewardVideo(new AdManager2.AdListener() {
            @Override
            public void onAdShow(String s) {
                HashMap<String, String> params = new HashMap<>();
                params.put("dialogType", localDialogType);
                BoxTrackerReporter.reportEvent("b_show_video", params);
            }

            @Override
            public void onAdClose(String s) {
                // Account user info is refreshed whenever this ad closes, whether or not onReward
                // ran.
                AccountManager.getInstance().refreshUserInfo();
            }

            @Override
            public void onAdError(String s) {

            }

            @Override
            public void onReward(String id, boolean success) {
                Logger2.log("DialogItemClick", "showAnswerErrorDialog onReward");
            }
        }, AdManager2.getVideoSlotId(),true,null);
    }

}
