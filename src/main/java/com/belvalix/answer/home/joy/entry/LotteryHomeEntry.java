package com.belvalix.answer.home.joy.entry;

import java.util.List;

/**
 * Reply of lottery/first_page_info: the number-guess state and countdown, and the scratch cards
 * with the countdown to their next refresh. The rows "title" and "bottom" of the card list are
 * made by the app (countDown and desc are set on them).
 */
public class LotteryHomeEntry {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int lucky_guess_status;
        private long lucky_guess_countdown;
        private long scratch_card_countdown;
        private String scratch_card_desc;
        private boolean scratch_card_is_video;
        private List<ScratchCardInfoBean> scratch_card_info;

        public int getLucky_guess_status() {
            return lucky_guess_status;
        }

        public long getLucky_guess_countdown() {
            return lucky_guess_countdown;
        }

        public long getScratch_card_countdown() {
            return scratch_card_countdown;
        }

        public String getScratch_card_desc() {
            return scratch_card_desc;
        }

        public boolean isScratch_card_is_video() {
            return scratch_card_is_video;
        }

        public List<ScratchCardInfoBean> getScratch_card_info() {
            return scratch_card_info;
        }

        /**
         * One scratch card: its id, picture, number, the reward it shows and its kind ("gold" or
         * cash), and the time (epoch seconds) from which it may be scratched.
         */
        public static class ScratchCardInfoBean {
            private String _id;
            private String card_url;
            private String card_num;
            private String amount;
            private String award_type;
            private long next_scratch_card_time;
            private long countDown;
            private String desc;

            public String get_id() {
                return _id;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public String getCard_url() {
                return card_url;
            }

            public String getCard_num() {
                return card_num;
            }

            public String getAmount() {
                return amount;
            }

            public String getAward_type() {
                return award_type;
            }

            public long getNext_scratch_card_time() {
                return next_scratch_card_time;
            }

            public long getCountDown() {
                return countDown;
            }

            public void setCountDown(long countDown) {
                this.countDown = countDown;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }
}
