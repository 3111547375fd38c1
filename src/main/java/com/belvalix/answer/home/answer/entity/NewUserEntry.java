package com.belvalix.answer.home.answer.entity;

/**
 * Reply of invite/share_user_submit: who invited the new user and what the invitation gives.
 */
public class NewUserEntry {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String inviter_head;
        private String inviter_nickname;
        private String invite_reward;
        private int need_level;

        public String getInviter_head() {
            return inviter_head;
        }

        public String getInviter_nickname() {
            return inviter_nickname;
        }

        public String getInvite_reward() {
            return invite_reward;
        }

        public int getNeed_level() {
            return need_level;
        }
    }
}
