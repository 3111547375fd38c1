package com.belvalix.answer.home.answer.entity;

import java.util.List;

/**
 * Reply of reward/lucky_day_info: the lucky-day reward list.
 */
public class LuckListEntry {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DayListBean> day_list;
        private String top_desc;

        public List<DayListBean> getDay_list() {
            return day_list;
        }

        public String getTop_desc() {
            return top_desc;
        }

        /**
         * One day row. btn_status 0-4; expire_time in seconds.
         */
        public static class DayListBean {
            private String day_level;
            private String reach_level;
            private String middle_desc;
            private int btn_status;
            private long expire_time;
            private String toast_desc;
            private String tx_type;

            public String getDay_level() {
                return day_level;
            }

            public String getReach_level() {
                return reach_level;
            }

            public String getMiddle_desc() {
                return middle_desc;
            }

            public int getBtn_status() {
                return btn_status;
            }

            public long getExpire_time() {
                return expire_time;
            }

            public String getToast_desc() {
                return toast_desc;
            }

            public String getTx_type() {
                return tx_type;
            }
        }
    }
}
