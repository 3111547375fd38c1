package com.belvalix.answer.home.joy.entry;

import java.util.List;

/**
 * Reply of lottery/scratch_card_page: the element to collect three of, the secondary prize and
 * its kind ("cash" or coins), and the pictures under the scratch area.
 */
public class LotteryScatchEntry {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String win_element_name;
        private String reward_type;
        private double slave_prize;
        private List<String> master_element;

        public String getWin_element_name() {
            return win_element_name;
        }

        public String getReward_type() {
            return reward_type;
        }

        public double getSlave_prize() {
            return slave_prize;
        }

        public List<String> getMaster_element() {
            return master_element;
        }
    }
}
