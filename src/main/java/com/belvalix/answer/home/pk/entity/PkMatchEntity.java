/*
 * It has no setters, so only reflection fills it. getData is null when the reply lacks data, and
 * each string inside stays null when its key is absent.
 */
package com.belvalix.answer.home.pk.entity;

/**
 * Reply of pk/match: the opponent found for the song list and the id of the question set.
 */
public class PkMatchEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String match_head;
        private String match_name;
        private String question_id;

        public String getMatch_head() {
            return match_head;
        }

        public String getMatch_name() {
            return match_name;
        }

        public String getQuestion_id() {
            return question_id;
        }
    }
}
