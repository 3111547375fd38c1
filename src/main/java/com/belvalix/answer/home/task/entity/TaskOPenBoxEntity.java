/*
 * Holds the parsed reply of opening a box: a data object with how many boxes can still be opened,
 * the reward as text, and the ad-reward and dialog beans it shares with AnswerEntity. Nothing here
 * sets a field, so every value comes only from parsing and is read through the getters.
 */
package com.belvalix.answer.home.task.entity;

import com.belvalix.answer.home.answer.entity.AnswerEntity;

/**
 * Reply of newtask/open_box; the dialog and ad beans are those of an answer's reward.
 */
public class TaskOPenBoxEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int can_open_count;
        private String reward;
        private AnswerEntity.AdRewardInfoBean ad_reward_info;
        private AnswerEntity.DialogInfoBean dialog_info;

        public int getCan_open_count() {
            return can_open_count;
        }

        public String getReward() {
            return reward;
        }

        public AnswerEntity.AdRewardInfoBean getAd_reward_info() {
            return ad_reward_info;
        }

        public AnswerEntity.DialogInfoBean getDialog_info() {
            return dialog_info;
        }
    }
}
