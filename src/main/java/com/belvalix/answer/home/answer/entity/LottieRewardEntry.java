/*
 * Maps the reply of opening a lucky box: a code, a message and a data object with the reward's
 * type, texts, icon, icon type and expiry time, read only through getters.
 */
package com.belvalix.answer.home.answer.entity;

/**
 * Reply of reward/lucky_box: what opening a lucky box gave.
 */
public class LottieRewardEntry {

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
        private String reward_type;
        private String reward_desc;
        private String reward_icon;
        private String reward_title;
        /**
         * An int with no mapping in this class. It reads as 0 when unset.
         */
        private int icon_type;
        /**
         * A long, as in LottieEntry's boxes. It reads as 0 when unset.
         */
        private long expire_time;

        public String getReward_type() {
            return reward_type;
        }

        public String getReward_desc() {
            return reward_desc;
        }

        public String getReward_icon() {
            return reward_icon;
        }

        public String getReward_title() {
            return reward_title;
        }

        public int getIcon_type() {
            return icon_type;
        }

        public long getExpire_time() {
            return expire_time;
        }
    }
}
