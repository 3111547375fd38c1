/*
 * A getter-only mirror of the pk/info reply, filled by a JSON mapper through reflection because
 * there are no setters. The outer object only wraps data. DataBean holds the user's stats, the
 * lock state, the song lists, and two nested beans for the lucky draw and the day icon. The win
 * rates arrive as strings and are shown as sent, not worked out from the counts here. Every field
 * stays null or 0 when the reply leaves it out.
 */
package com.belvalix.answer.home.pk.entity;

import java.util.List;

/**
 * Reply of pk/info: the PK tab's title, the user's match counts and win rates, the song lists to
 * play, the lock state and the lucky-draw progress.
 */
public class PkInfoEntity {

    /**
     * getData returns null when the reply has no data object, and a caller reading stats through
     * it without a check would throw.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private int today_count;
        private int today_win_count;
        private int total_count;
        private int total_win_count;
        private String total_win_rate;
        private String today_win_rate;
        private String desc;
        /**
         * 0 means the PK tab is still locked until game_level reaches need_game_level.
         */
        private int status;
        /**
         * game_level and need_game_level together give the distance to unlocking. For example, 3
         * against 5 while status is 0 means two more levels to go.
         */
        private int game_level;
        private int need_game_level;
        private List<SongListBean> song_list;
        /**
         * lucky_info has its own game_level. Nothing here ties it to DataBean.game_level, so the
         * two are read separately.
         */
        private LuckyInfoBean lucky_info;
        private DayIconBean day_icon;

        public String getTitle() {
            return title;
        }

        public int getToday_count() {
            return today_count;
        }

        public int getToday_win_count() {
            return today_win_count;
        }

        public int getTotal_count() {
            return total_count;
        }

        public int getTotal_win_count() {
            return total_win_count;
        }

        public String getTotal_win_rate() {
            return total_win_rate;
        }

        public String getToday_win_rate() {
            return today_win_rate;
        }

        public String getDesc() {
            return desc;
        }

        public int getStatus() {
            return status;
        }

        public int getGame_level() {
            return game_level;
        }

        public int getNeed_game_level() {
            return need_game_level;
        }

        public List<SongListBean> getSong_list() {
            return song_list;
        }

        public LuckyInfoBean getLucky_info() {
            return lucky_info;
        }

        public DayIconBean getDay_icon() {
            return day_icon;
        }

        /**
         * One song list the user can play a PK match on: its id (sent as list_id to pk/match),
         * name, cover image and a short line under the name.
         */
        public static class SongListBean {
            private String list_id;
            private String title;
            private String icon;
            private String desc;

            public String getList_id() {
                return list_id;
            }

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getDesc() {
                return desc;
            }
        }

        /**
         * Five ints with no logic. A missing lucky_info object leaves getLucky_info returning
         * null, not a bean of zeros.
         */
        public static class LuckyInfoBean {
            private int can_luck;
            private int can_luck_level;
            private int next_luck_level;
            private int game_level;
            private int next_extract;

            public int getCan_luck() {
                return can_luck;
            }

            public int getCan_luck_level() {
                return can_luck_level;
            }

            public int getNext_luck_level() {
                return next_luck_level;
            }

            public int getGame_level() {
                return game_level;
            }

            public int getNext_extract() {
                return next_extract;
            }
        }

        /**
         * icon_status is an int code and bottom_desc the caption under the icon. A missing
         * day_icon object leaves getDay_icon returning null.
         */
        public static class DayIconBean {
            private String bottom_desc;
            private int icon_status;

            public String getBottom_desc() {
                return bottom_desc;
            }

            public int getIcon_status() {
                return icon_status;
            }
        }
    }
}
