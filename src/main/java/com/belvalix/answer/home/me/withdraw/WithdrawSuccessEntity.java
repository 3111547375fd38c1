package com.belvalix.answer.home.me.withdraw;

/**
 * The "data" of a successful behaviors/extract_cash: the amount withdrawn, the two lines of the
 * success dialog and the number of levels to the next withdrawal (highlighted inside content).
 */
public class WithdrawSuccessEntity {

    private String cash_num;
    private String title;
    private String content;
    private int next_level;

    public String getCash_num() {
        return cash_num;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNext_level() {
        return next_level;
    }
}
