package com.belvalix.answer.home.me.entity;

/**
 * One withdrawal record of behaviors/extract_cash_record: what was withdrawn, the amount in yuan,
 * when, and its state as text (for example "审核中", "已到账").
 */
public class RecordEntity {

    private String title;
    private String cash_num;
    private String create_time;
    private String status_desc;

    public String getTitle() {
        return title;
    }

    public String getCash_num() {
        return cash_num;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getStatus_desc() {
        return status_desc;
    }
}
