package com.belvalix.answer.home.me.entity;

import java.util.List;

/**
 * The "data" of behaviors/extract_cash_denomination as the withdraw progress reads it: per
 * denomination, its title line, the advance in percent and the percents at which the tick marks
 * sit.
 */
public class CashEntity {

    private List<ExtractCashsBean> extract_cashs;

    public List<ExtractCashsBean> getExtract_cashs() {
        return extract_cashs;
    }

    public static class ExtractCashsBean {
        private String title_desc;
        private double extract_advance;
        private List<Integer> extract_advance_limit;

        public String getTitle_desc() {
            return title_desc;
        }

        public double getExtract_advance() {
            return extract_advance;
        }

        public List<Integer> getExtract_advance_limit() {
            return extract_advance_limit;
        }
    }
}
