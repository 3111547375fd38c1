/*
 * A mutable holder with a no-argument constructor, filled one setter at a time and read back
 * through getters. It holds no logic, so each value is only what the caller last set.
 */
package com.belvalix.answer.home.pk.entity;

/**
 * One answer of a PK round as it is sent to the server: the chosen answer id ("" when none was
 * chosen), the countdown tick at which it was given and the question index.
 */
public class AnswerData {

    /**
     * Nothing here checks the empty-string case for no choice; the caller has to set it.
     */
    private String answer_id;
    private int cost_time;
    private int index;

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public int getCost_time() {
        return cost_time;
    }

    public void setCost_time(int cost_time) {
        this.cost_time = cost_time;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
