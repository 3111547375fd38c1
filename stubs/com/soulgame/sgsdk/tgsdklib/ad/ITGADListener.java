// Stand-in for the Yomob ad SDK (not on Maven Central): callbacks of a shown ad (scene id, channel).
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGADListener {
    void onShowSuccess(String sceneId, String channel);

    void onShowFailed(String sceneId, String channel, String error);

    void onADClick(String sceneId, String channel);

    void onADClose(String sceneId, String channel, boolean couldReward);
}
