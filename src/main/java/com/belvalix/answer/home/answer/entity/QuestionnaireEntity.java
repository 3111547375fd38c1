package com.belvalix.answer.home.answer.entity;

import java.util.List;

/**
 * One questionnaire question; answer_list holds the options, and later the options picked.
 */
public class QuestionnaireEntity {

    private String id;
    private String question;
    private int is_many;
    private List<String> answer_list;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public int getIs_many() {
        return is_many;
    }

    public List<String> getAnswer_list() {
        return answer_list;
    }
}
