/*
 * Holds the parsed reply of saving a finished task: the call's code and message, and the reward as
 * text inside data. Nothing here sets a field, so every value comes only from parsing.
 */
package com.belvalix.answer.home.task.entity;

/**
 * Reply of tasks/save_zb_task: the coins a finished task gave.
 */
public class ZBRewardEntry {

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
        private String reward;

        public String getReward() {
            return reward;
        }
    }
}
