package com.lannevel.adx.sdk.model;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.ad.AdUtils;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import java.util.List;

/**
 * A reward video answer of the ADX built from one bid. Its own creative plays as a full-screen
 * page with a countdown (the video's duration, 15 s when the bid gives none); the reward is
 * verified when the countdown ends, and the page closes from its corner button.
 */
public class RewardVideoAdImpl implements LiquidRewardVideoAd {

    private final AdItem.Bid item;
    private InteractionListener listener;

    public RewardVideoAdImpl(AdItem.Bid item) {
        this.item = item;
    }

    @Override
    public List<String> getAdxBackupList() {
        return item.getAdxBackupList();
    }

    @Override
    public String getExtraInfo() {
        return item.getExtraInfo();
    }

    @Override
    public String getId() {
        return item.getUuid();
    }

    @Override
    public String getPayload() {
        return item.getPayload();
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        if (activity == null || !AdUtils.isVaild(item)) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        final ImageView creative = new ImageView(activity);
        creative.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(creative, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView closeView = new TextView(activity);
        closeView.setTextColor(Color.WHITE);
        closeView.setPadding(30, 30, 30, 30);
        root.addView(closeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        dialog.setCancelable(false);

        AdItem.Bid.Admnative.Assets assets = item.getAdmnative().getAssets().get(0);
        AdItem.Bid.Admnative.Assets.Img img = assets.getImg() != null ? assets.getImg() : assets.getImg2();
        Glide.with(activity).load(img.getUrl()).into(creative);
        long duration = assets.getVideo() != null && assets.getVideo().getDuration() > 0
                ? (long) (assets.getVideo().getDuration() * 1000) : 15000L;
        // the config may allow closing before the end (without the reward)
        final boolean closable = AdTool.getAdTool().getAdxManager().isNeed_close();
        final boolean[] completed = {false};
        final CountDownTimer timer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                closeView.setText((millisUntilFinished / 1000 + 1) + "s" + (closable ? " ×" : ""));
            }

            @Override
            public void onFinish() {
                completed[0] = true;
                closeView.setText("×");
                if (listener != null) {
                    listener.onVideoComplete();
                    listener.onRewardVerify();
                }
            }
        };
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!completed[0] && !closable) {
                    return;
                }
                timer.cancel();
                dialog.dismiss();
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        creative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(item.getAction());
                }
                AdUtils.adClick(v, item, 0, null);
            }
        });
        dialog.show();
        timer.start();
        LiquidAdTracker.show(item);
        if (listener != null) {
            listener.onAdShow();
        }
    }
}
