/*
 * A getter-only view of one pk/get_question reply, filled by reflection. The top level repeats the
 * match header that PkData carries (opponent, title, reward and scoring figures) and adds running
 * totals. question_info holds a single question with its index, its answers and the opponent's
 * MatchActionBean. PkData brings every question in one list, but this class carries one question
 * per reply, so the index field is what places the question in the match. The nested
 * AnswerListBean and MatchActionBean are types of their own, apart from PkData's beans of the same
 * names, so code cannot pass one where the other is expected.
 */
package com.belvalix.answer.home.pk.entity;

import java.util.List;

/**
 * The "data" of pk/get_question: one question of the match being played, the match totals and
 * the opponent's action on this question.
 */
public class PkQuestionData {

    private int continue_win;
    private int question_count;
    private int second_score;
    private int last_doubled;
    private String match_name;
    private String match_head;
    private String pk_title;
    private String reward;
    /**
     * total_score and total_time come with each question as sent; they are not summed here from
     * the per-question actions.
     */
    private int total_score;
    private int total_time;
    private QuestionInfoBean question_info;

    public int getContinue_win() {
        return continue_win;
    }

    public int getQuestion_count() {
        return question_count;
    }

    public int getSecond_score() {
        return second_score;
    }

    public int getLast_doubled() {
        return last_doubled;
    }

    public String getMatch_name() {
        return match_name;
    }

    public String getMatch_head() {
        return match_head;
    }

    public String getPk_title() {
        return pk_title;
    }

    public String getReward() {
        return reward;
    }

    public int getTotal_score() {
        return total_score;
    }

    public int getTotal_time() {
        return total_time;
    }

    public QuestionInfoBean getQuestion_info() {
        return question_info;
    }

    public static class QuestionInfoBean {
        /**
         * index is the only field that ties this question to its place in the match.
         */
        private int index;
        private String title;
        private String play_url;
        private List<AnswerListBean> answer_list;
        private MatchActionBean match_action;

        public int getIndex() {
            return index;
        }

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

    public static class MatchActionBean {
        private int cost_time;
        private int score;
        private String color;
        private String his_selected_id;

        public int getCost_time() {
            return cost_time;
        }

        public int getScore() {
            return score;
        }

        public String getColor() {
            return color;
        }

        public String getHis_selected_id() {
            return his_selected_id;
        }
    }
}
