// Stand-in for the GDT (Tencent) ad SDK (not on Maven Central): template rewarded video callbacks.
package com.qq.e.ads.rewardvideo2;

import com.qq.e.comm.util.AdError;

import java.util.Map;

public interface ExpressRewardVideoAdListener {
    void onAdLoaded();

    void onVideoCached();

    void onShow();

    void onExpose();

    void onReward(Map<String, Object> extra);

    void onClick();

    void onClose();

    void onVideoComplete();

    void onError(AdError error);
}
