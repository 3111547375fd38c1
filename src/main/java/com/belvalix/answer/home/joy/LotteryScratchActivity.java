/*
 * Runs a two-layer scratch card. The launcher passes the card number, reward amount and reward
 * type as extras, and onCreate reads them, sets up both ScratchView layers and fetches the card
 * page to fill the texts and prize grid. Each layer that is erased past 50 percent calls
 * submitScratchReward, which only submits once both are done. A successful submit opens a reward
 * dialog that offers a rewarded video, and finishing the video calls closeVideoAndClaim to update
 * that dialog. The rewardSent flag keeps the "update_home" broadcast to at most one, whether it
 * comes from the submit reply or from onDestroy.
 */
package com.belvalix.answer.home.joy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;
import com.belvalix.answer.home.joy.adapter.LotteryScratchAdapter;
import com.belvalix.answer.home.joy.entry.LotteryScatchEntry;
import com.belvalix.answer.home.joy.views.ScratchView;

import app.util.AccountManager;
import app.util.BoxTrackerReporter;
import app.util.DialogHelper;
import app.util.ToastUtils;
import app.util.AdManager2;
import app.util.LotteryDialogUtils;
import app.util.MusicPlayer;
import app.util.Logger2;
import app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class LotteryScratchActivity extends AppBoxBaseActivity implements View.OnClickListener {
    private TextView rewardText;
    private TextView nameText;
    private TextView flashCoinText;
    private ScratchView scratchTop;
    private ScratchView scratchBottom;
    private ImageView coinImage;
    private ImageView hintImage;
    private RecyclerView prizeList;
    /**
     * Card number from the launching intent, sent as "card_num" with each of the three requests.
     */
    private String cardNum;
    /**
     * Main reward amount from the intent, shown as given with a unit suffix and never parsed.
     */
    private String reward;
    private LotteryScratchActivity self;
    /**
     * Goes up by one each time a layer reports completion; at 2 the card is submitted, and
     * onDestroy checks it against 2 to choose its branch.
     */
    private int scratchCount = 0;
    private Dialog dialog;
    /**
     * Set by sendHomeUpdate the first time it broadcasts, so later calls do nothing.
     */
    private boolean rewardSent = false;
    /**
     * Only "gold" shows the main reward as coins; any other value, including null when the extra
     * is missing, shows it as cash.
     */
    private String rewardType;
    /**
     * Column count for the prize grid's GridLayoutManager.
     */
    private int gridSpanCount = 3;
    private ImageView flashCoinImage;
    /**
     * The extra keys written here must match the ones onCreate reads, or the fields there end up
     * null.
     */
    public static void startLotteryActivity(Context context, String cardNum, String reward, String rewardType) {
        Intent intent = new Intent(context, LotteryScratchActivity.class);
        intent.putExtra("card_num", cardNum);
        intent.putExtra("reward", reward);
        intent.putExtra("reward_type", rewardType);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_scratch_activity);
        cardNum = getIntent().getStringExtra("card_num");
        reward = getIntent().getStringExtra("reward");
        rewardType = getIntent().getStringExtra("reward_type");
        // The views must be looked up before loadCardInfo, because its reply handler writes into
        // them through showPrizes.
        initView();
        loadCardInfo();
        self = this;
    }

    /**
     * Posts the card number and hands the reply string to Gson. A code of 1 passes the data to
     * showPrizes, while a null entry or any other code shows the network toast. Parse exceptions
     * are only logged, so the views keep their layout defaults.
     */
    private void loadCardInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("card_num", cardNum);
        PostRequest postRequest = (PostRequest) RetrofitHttpManager.post("http://api.example/lottery/scratch_card_page").params(params);
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                String s = (String) o;
                handleResponse(s);
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }

            private void handleResponse(String s) {
                Logger2.debug("LotteryScratchActivity", s);
                try {
                    Gson gson = new Gson();
                    LotteryScatchEntry lotteryScatchEntry = gson.fromJson(s, LotteryScatchEntry.class);
                    if (lotteryScatchEntry == null) {
                        ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                    }else {
                        if (lotteryScatchEntry.getCode() == 1) {
                            showPrizes(lotteryScatchEntry.getData());
                        }else{
                            ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                        }
                    }
                }catch (Exception e){
                    Logger2.debug("LotteryScratchActivity", e.getMessage());
                }

            }
        });
    }

    /**
     * Returns early on null data and leaves the views as they are. The main reward line uses the
     * intent's rewardType, while the secondary prize uses the server's reward_type.
     */
    private void showPrizes(LotteryScatchEntry.DataBean dataBean) {
        if (dataBean == null) {
            return;
        }
        nameText.setText("集齐3个" + dataBean.getWin_element_name() + "即可赢得大奖！");
        if (Objects.equals(rewardType, "gold")) {
            rewardText.setText(reward + "金币");
            coinImage.setImageResource(R.drawable.lottery_flash_coin);//设置图像资源
        }else {
            //现金
            rewardText.setText(reward + "元现金");
            coinImage.setImageResource(R.drawable.lottery_crash);//设置图像资源
        }
        if(StringUtils.isEqual("cash",dataBean.getReward_type())) {
            flashCoinText.setText(dataBean.getSlave_prize()+"元现金");
            flashCoinImage.setImageResource(R.drawable.lottery_crash);//设置图像资源
        }else {
            // Anything other than "cash" is shown as whole coins by truncation, so a slave prize
            // of 12.7 reads "12金币".
            flashCoinText.setText((int)dataBean.getSlave_prize()+"金币");
            flashCoinImage.setImageResource(R.drawable.lottery_flash_coin);//设置图像资源
        }

        // The grid's items come from the server's master_element list, and each call replaces the
        // adapter.
        LotteryScratchAdapter adapter = new LotteryScratchAdapter(this, dataBean.getMaster_element());
        prizeList.setAdapter(adapter);
    }

    /**
     * Both scratch layers get the same setup: eraser size 80 and completion at 50 percent erased.
     */
    private void initView() {
        Logger2.debug("cyh", "initView ");
        rewardText = findViewById(R.id.tv_reward);
        nameText = findViewById(R.id.tv_name);
        flashCoinText = findViewById(R.id.tv_flash_coin);
        hintImage = findViewById(R.id.img_hint);
        scratchTop = findViewById(R.id.scratch_top);
        scratchTop.setEraserSize(80);
        scratchTop.setMaxPercent(50);
        scratchTop.setEraseStatusListener(new ScratchView.EraseStatusListener() {

            @Override
            public void onCompleted(View view) {
                // The layer is hidden first so the content under it shows. The counter then goes
                // up before submitScratchReward, because that method acts only when the count
                // reaches 2.
                scratchTop.setVisibility(View.GONE);
                scratchCount++;
                submitScratchReward();
            }


            @Override
            public void onProgress(int percent) {
            }
        });
        scratchTop.setWatermark(R.drawable.lottery_scratch_top);

        scratchBottom = findViewById(R.id.scratch_bottom);
        scratchBottom.setMaxPercent(50);
        scratchBottom.setEraserSize(80);
        scratchBottom.setEraseStatusListener(new ScratchView.EraseStatusListener() {

            @Override
            public void onCompleted(View view) {
                scratchBottom.setVisibility(View.GONE);
                scratchCount++;
                submitScratchReward();
            }

            @Override
            public void onProgress(int percent) {
            }
        });
        scratchBottom.setWatermark(R.drawable.lottery_scratch_bottom);

        coinImage = findViewById(R.id.img_coin);
        flashCoinImage = findViewById(R.id.flash_coin);
        hintImage.setOnClickListener(this);
        prizeList = findViewById(R.id.recyvlerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, gridSpanCount);
        prizeList.setLayoutManager(gridLayoutManager);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    /**
     * Returns unless exactly two layers have completed. The first layer's call therefore does
     * nothing and the second triggers the only submit; a later call with a count of 3 is also
     * ignored.
     */
    private void submitScratchReward() {
        Logger2.debug("cyh", "showReward  scratch_num " + scratchCount);
        if (scratchCount != 2) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("card_num", cardNum);
        PostRequest postRequest = (PostRequest) RetrofitHttpManager.post("http://api.example/lottery/scratch_card_submit").params(params);
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                String s = (String) o;
                handleResponse(s);
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }

            private void handleResponse(String s) {
                Logger2.debug("cyh", "showReward  onSuccess s " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code", 0);
                    if (code == 1) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        // A reply without a "data" object throws here, and the catch below only
                        // logs it, so no dialog appears.
                        int bonus_gold = dataObj.optInt("bonus_gold", 0);
                        double bonus_cash = dataObj.optDouble("bonus_cash", 0.0);
                        String numStr = String.format("%.2f", bonus_cash);
                        // Builds the dialog text from the two amounts: gold 100 and cash 0 gives
                        // "+100金币", gold 0 and cash 1.5 gives "+1.50元", and gold 100 with cash 0.5
                        // gives "+100金币=0.50元".
                        String des = bonus_cash == 0.0 ? ("+" + bonus_gold + "金币") : (bonus_gold == 0 ? ("+" + numStr + "元") : ("+" + bonus_gold + "金币=" + numStr + "元"));
                        MusicPlayer.getPlayerInstance().playRawPrimary(LotteryScratchActivity.this, R.raw.right);
                        // Closing the dialog finishes the activity, and the reward button starts a
                        // rewarded video for the same dialog tag.
                        DialogHelper.showRewardAdDialog(LotteryScratchActivity.this, des, "",  DialogHelper.guaguaDialogTag, new DialogHelper.RewardAdListener() {
                            @Override
                            public void onClose() {
                                finish();
                            }
                            @Override
                            public void onRewardClick() {
                                AdManager2.getInstance().showRewardVideo(new AdManager2.RewardVideoListener() {
                                    @Override
                                    public void onFailed(String msg) {
                                        ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                                    }


                                    @Override
                                    public void onClosed(String reqId, boolean completed) {
                                        // A skipped video shows a toast and finishes the activity;
                                        // a completed one asks the server to settle the doubled
                                        // reward.
                                        if (!completed) {
                                            ToastUtils.showToast(BaseApplication.getHostContext(), "跳过视频，翻倍失败", Toast.LENGTH_LONG);
                                            finish();
                                        }else {
                                            closeVideoAndClaim();
                                        }

                                    }

                                    public void onVideoLoaded(String reqId) {
                                    }

                                    @Override
                                    public void onShown(String reqId) {
                                        // Reports the video impression, tagged with the scratch
                                        // dialog type.
                                        HashMap<String, String> extMap = new HashMap<>();
                                        extMap.put("dialogType", DialogHelper.guaguaDialogTag);
                                        BoxTrackerReporter.reportEvent("b_show_video", extMap);
                                    }
                                }, AdManager2.getVideoSlotId(), null);
                            }

                        });
                        // Runs right after the dialog opens, before the user picks an option, so
                        // the account info and home refresh reflect the base reward.
                        AccountManager.getInstance().refreshUserInfo();
                        sendHomeUpdate();
                    }
                } catch (Exception e) {
                    Logger2.debug("LotteryScratchActivity", e.getMessage());
                }
            }

        });
    }

    /**
     * Called only after a completed rewarded video. It posts the lottery type and card number, and
     * a code of 1 pushes the new gold and cash amounts into the reward dialog already open through
     * refreshRewardDialog. Closing that dialog finishes the activity.
     */
    private void closeVideoAndClaim() {
        Map<String, String> params = new HashMap<>();
        params.put("lottery_type", "scratch_in_card");
        params.put("card_num", cardNum);
        PostRequest postRequest = (PostRequest) RetrofitHttpManager.post("http://api.example/lottery/close_video").params(params);
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                String s = (String) o;
                handleResponse(s);
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.showToast(BaseApplication.getHostContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
            }

            private void handleResponse(String s) {
                Logger2.debug("LotteryScratchActivity", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code", 0);
                    if (code == 1) {
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        int bonus_gold = dataObj.optInt("bonus_gold", 0);
                        double bonus_cash = dataObj.optDouble("bonus_cash", 0.0);

                        DialogHelper.refreshRewardDialog(bonus_gold, bonus_cash, new DialogHelper.RewardAdListener() {
                            @Override
                            public void onRewardClick() {
                            }

                            @Override
                            public void onClose() {
                                finish();
                            }
                        });
                        AccountManager.getInstance().refreshUserInfo();
                    }
                } catch (Exception e) {
                    Logger2.debug("LotteryScratchActivity", e.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back button finishes the activity, and the hint image opens the rules dialog.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_hint:
                LotteryDialogUtils.showScratchRuleDialog(this);
                break;
        }
    }

    /**
     * Releases both scratch layers. If fewer than two were completed it calls skipReward;
     * otherwise it calls sendHomeUpdate, which sends nothing if the submit reply already
     * broadcast.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        self = null;
        dialog = null;
        if (scratchTop != null) {
            scratchTop.release();
        }
        if (scratchBottom != null) {
            scratchBottom.release();
        }
        if (scratchCount < 2) {
            skipReward();
        } else {
            sendHomeUpdate();
        }
    }


    /**
     * The flag is set before the broadcast, so repeat calls from the submit reply and from
     * onDestroy send "update_home" only once, through LocalBroadcastManager within the app
     * process.
     */
    private void sendHomeUpdate() {
        if (!rewardSent) {
            rewardSent = true;
            LocalBroadcastManager.getInstance(BaseApplication.getHostContext()).sendBroadcast(new Intent("update_home"));
        }
    }

    private void skipReward() {
    }

    @Override
    public String getPageId() {
        // Fixed page identifier for this screen, returned through the base activity's getPageId
        // hook.
        return "p_lottery_scratch";
    }

}
