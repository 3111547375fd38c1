/*
 * A getter-only result of a finished match, filled by reflection. The flags are ints, not
 * booleans, so a caller compares win with 1 instead of reading true or false. ad_reward_info is a
 * nested bean that stays null when the reply leaves it out.
 */
package com.belvalix.answer.home.pk.entity;

/**
 * The "data" of a finished PK match: win is 1 when the user won; both scores, the reward in yuan,
 * the dialog button text, whether the video is forced and the ad reward to report.
 */
public class RewardData {

    private int win;
    private String btn;
    private int score;
    private int match_score;
    /**
     * reward is a string, passed on as text and not parsed as a number here.
     */
    private String reward;
    private int force_video;
    private AdRewardInfoBean ad_reward_info;

    public int getWin() {
        return win;
    }

    public String getBtn() {
        return btn;
    }

    public int getScore() {
        return score;
    }

    public int getMatch_score() {
        return match_score;
    }

    public String getReward() {
        return reward;
    }

    public int getForce_video() {
        return force_video;
    }

    public AdRewardInfoBean getAd_reward_info() {
        return ad_reward_info;
    }

    public static class AdRewardInfoBean {
        private String ad_type;
        private String match_id;

        public String getAd_type() {
            return ad_type;
        }

        public String getMatch_id() {
            return match_id;
        }
    }
}
