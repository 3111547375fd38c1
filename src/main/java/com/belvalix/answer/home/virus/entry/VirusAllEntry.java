/*
 * Holds the parsed friends reply: a code plus data with two lists of the same FriendsBean type,
 * first-degree friends under friends and second-degree friends under seconds_friends. Either list
 * is null when the reply leaves it out. Each friend carries a head image, a name, a join date as
 * text and today's and total contribution as whole numbers.
 */
package com.belvalix.answer.home.virus.entry;

import java.util.List;

/**
 * Reply of friends/all: every friend of the first degree and of the second ("seconds_friends").
 */
public class VirusAllEntry {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<FriendsBean> friends;
        /**
         * Fields are filled by key, so this name must match the reply's key exactly. The
         * invite-page reply uses second_friends for the same idea.
         */
        private List<FriendsBean> seconds_friends;

        public List<FriendsBean> getFriends() {
            return friends;
        }

        public List<FriendsBean> getSeconds_friends() {
            return seconds_friends;
        }

        /**
         * A friend with the date it joined and its energy today and in total; status 0 = not
         * contributing yet (msg says why).
         */
        public static class FriendsBean {
            private String head;
            private String name;
            /**
             * The date is kept as sent and is not parsed here, so its format is whatever the reply
             * uses.
             */
            private String create_date;
            private int today_contribute;
            private int total_contribute;
            private int status;
            private String msg;

            public String getHead() {
                return head;
            }

            public String getName() {
                return name;
            }

            public String getCreate_date() {
                return create_date;
            }

            public int getToday_contribute() {
                return today_contribute;
            }

            public int getTotal_contribute() {
                return total_contribute;
            }

            public int getStatus() {
                return status;
            }

            public String getMsg() {
                return msg;
            }
        }
    }
}
