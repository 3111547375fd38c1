package com.belvalix.answer.home.answer.entity;

/**
 * Reply of reward/lucky_day: the reward of one lucky day.
 */
public class LuckRewardEntry {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String reward_desc;
        private String tx_type;

        public String getReward_desc() {
            return reward_desc;
        }

        public String getTx_type() {
            return tx_type;
        }
    }
}
