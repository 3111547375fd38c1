package com.belvalix.answer.home.joy.entry;

import java.util.List;

/**
 * Reply of lottery/get_ggk_rules, the scratch-card rules: title, the lines above and below the
 * table, and the table of time slots with the number of cards handed out in each. The header row
 * is added by the app.
 */
public class LotteryRuleEntry {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String top_desc;
        private String bottom_desc;
        private List<ItemsBean> items;

        public String getTitle() {
            return title;
        }

        public String getTop_desc() {
            return top_desc;
        }

        public String getBottom_desc() {
            return bottom_desc;
        }

        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One time slot (time) and the cards handed out in it (desc); status 1 is a slot that is
         * current or still to come, any other value one that is over.
         */
        public static class ItemsBean {
            private String time;
            private String desc;
            private int status;

            public String getTime() {
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
