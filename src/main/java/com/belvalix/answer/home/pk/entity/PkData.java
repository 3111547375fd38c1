/*
 * A read-only tree for a whole PK match. The top level holds the match header: the title, the
 * reward, the opponent's name and head image, and the scoring figures. question_list holds one
 * QuestionListBean per question, each with its answers and the opponent's MatchActionBean. There
 * are only getters, with no setters or constructors, so the fields can be filled only by
 * reflection, as a JSON mapper does. Any field, list or nested bean stays null or 0 when the reply
 * leaves it out.
 */
package com.belvalix.answer.home.pk.entity;

import java.util.List;

/**
 * The "data" of pk/question: a whole PK match at once, with every question and the opponent's
 * action on each.
 */
public class PkData {

    private String pk_title;
    private String reward;
    private int second_score;
    private int last_doubled;
    private String match_head;
    private String match_name;
    /**
     * The list order is the question order. QuestionListBean has no index field, so a question's
     * position in this list is the only number it has.
     */
    private List<QuestionListBean> question_list;

    public String getPk_title() {
        return pk_title;
    }

    public String getReward() {
        return reward;
    }

    public int getSecond_score() {
        return second_score;
    }

    public int getLast_doubled() {
        return last_doubled;
    }

    public String getMatch_head() {
        return match_head;
    }

    public String getMatch_name() {
        return match_name;
    }

    public List<QuestionListBean> getQuestion_list() {
        return question_list;
    }

    public static class QuestionListBean {
        private String title;
        private String play_url;
        private List<AnswerListBean> answer_list;
        /**
         * There is one opponent action per question, so the whole run of the opponent is in hand
         * before play starts.
         */
        private MatchActionBean match_action;

        public String getTitle() {
            return title;
        }

        public String getPlay_url() {
            return play_url;
        }

        public List<AnswerListBean> getAnswer_list() {
            return answer_list;
        }

        public MatchActionBean getMatch_action() {
            return match_action;
        }
    }

    /**
     * color "green" marks the right answer.
     */
    public static class AnswerListBean {
        private String answer_id;
        private String answer_name;
        private String color;

        public String getAnswer_id() {
            return answer_id;
        }

        public String getAnswer_name() {
            return answer_name;
        }

        public String getColor() {
            return color;
        }
    }

    /**
     * The opponent's answer: the answer id it picks, the tick it answers at, the score it gets
     * and "green" when it is right.
     */
    public static class MatchActionBean {
        private String color;
        private String his_selected_id;
        private int cost_time;
        private int score;

        public String getColor() {
            return color;
        }

        public String getHis_selected_id() {
            return his_selected_id;
        }

        public int getCost_time() {
            return cost_time;
        }

        public int getScore() {
            return score;
        }
    }
}
