/*
 * Maps the reply for the lucky-box page: a code and a data object with the boxes, recent winners
 * and the level list, plus a game count against a maximum and a description. Each box carries its
 * button state and texts, its icons and an expiry time. Field names follow the reply's snake_case
 * keys, and everything is read through getters.
 */
package com.belvalix.answer.home.answer.entity;

import java.util.List;

/**
 * Reply of reward/lucky_box_info: the lucky boxes, the users who won one lately and the levels of
 * the level-box progress bar.
 */
public class LottieEntry {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<LuckyListBean> lucky_list;
        private List<String> lucky_users;
        private List<LuckyLevelsBean> lucky_levels;
        /**
         * Paired with lucky_game_count. Both are ints, so a missing one reads as 0.
         */
        private int lucky_game_max;
        private String lucky_desc;
        private int lucky_game_count;

        /**
         * Lists left unset stay null rather than empty.
         */
        public List<LuckyListBean> getLucky_list() {
            return lucky_list;
        }

        public List<String> getLucky_users() {
            return lucky_users;
        }

        public List<LuckyLevelsBean> getLucky_levels() {
            return lucky_levels;
        }

        public int getLucky_game_max() {
            return lucky_game_max;
        }

        public String getLucky_desc() {
            return lucky_desc;
        }

        public int getLucky_game_count() {
            return lucky_game_count;
        }

        /**
         * One lucky box. button_status 0 = locked, 1 = can open, 2 = opened; expire_time in seconds.
         */
        public static class LuckyListBean {
            private int button_status;
            private String box_icon;
            private String button_desc;
            private String bottom_desc;
            private String top_desc;
            private int button_action;
            /**
             * button_action and button_mark are plain ints with no mapping in this class.
             */
            private int button_mark;
            /**
             * Each entry pairs an icon with a description. The list may be null.
             */
            private List<LuckyBoxIconBean> lucky_box_icon;
            /**
             * A long, so a seconds value is not cut short. It is 0 when unset.
             */
            private long expire_time;
            private String tips;
            /**
             * A String here, while LuckyLevelsBean.level is an int, so matching the two needs a
             * conversion.
             */
            private String box_level;

            public int getButton_status() {
                return button_status;
            }

            public String getBox_icon() {
                return box_icon;
            }

            public String getButton_desc() {
                return button_desc;
            }

            public String getBottom_desc() {
                return bottom_desc;
            }

            public String getTop_desc() {
                return top_desc;
            }

            public int getButton_action() {
                return button_action;
            }

            public int getButton_mark() {
                return button_mark;
            }

            public List<LuckyBoxIconBean> getLucky_box_icon() {
                return lucky_box_icon;
            }

            public long getExpire_time() {
                return expire_time;
            }

            public String getTips() {
                return tips;
            }

            public String getBox_level() {
                return box_level;
            }

            public static class LuckyBoxIconBean {
                private String icon;
                private String desc;

                public String getIcon() {
                    return icon;
                }

                public String getDesc() {
                    return desc;
                }
            }
        }

        public static class LuckyLevelsBean {
            private String icon;
            private int level;

            public String getIcon() {
                return icon;
            }

            public int getLevel() {
                // Unset, it reads as 0.
                return level;
            }
        }
    }
}
