/*
 * Holds the invite reply's rule number, invite link and invite data, read only through getters,
 * with field names following the reply's keys.
 */
package com.belvalix.answer.home.answer.entity;

/**
 * The "data" of invite/invite_data; invite_data has the shape of the question's invite_data, and
 * its toString is the JSON the share view parses again.
 */
public class InviteDataEntity {

    private int invite_rule;
    private String invite_url;
    /**
     * Reuses QuestionEntity.InviteData, so the same type is read here and in the question reply.
     */
    private QuestionEntity.InviteData invite_data;

    public int getInvite_rule() {
        return invite_rule;
    }

    public String getInvite_url() {
        return invite_url;
    }

    public QuestionEntity.InviteData getInvite_data() {
        return invite_data;
    }
}
