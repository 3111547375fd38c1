/*
 * Holds the parsed invite-page reply, reached through getData(), and nothing here sets a field.
 * data carries the energy progress, friend lists with separate totals, the exchange rules in
 * rule_info and the master in master_info. Friend is smaller than VirusAllEntry's FriendsBean and
 * has no join date or total contribution. The steps in rule_info's invite_extract_list are the
 * ones VirusRedAdapter and VirusRed2Adapter draw.
 */
package com.belvalix.answer.home.virus.entry;

import java.util.List;

/**
 * Reply of friends/info: the invite page (energy towards the next withdrawal, friends of the first
 * and second degree, the exchange rules and the user's master).
 */
public class VirusHomeEntry {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Plain strings to show as they are; no structure is parsed out of them.
         */
        private List<String> winner_list;
        /**
         * Energy is a float, while each exchange step needs an int. Comparing, for example, 99.5
         * against a step of 100 must allow for fractions.
         */
        private float energy;
        /**
         * Nothing here derives this from energy or checks its range, so a caller must not assume
         * its bounds.
         */
        private int process;
        private int extract_money;
        private String my_code;
        private String head_bg;
        private List<Friend> friends;
        private List<Friend> second_friends;
        private RuleInfoBean rule_info;
        /**
         * Text, while extract_money is an int. Nothing here relates the two.
         */
        private String aim_extract_money;
        /**
         * These totals are sent apart from the lists, and nothing ties them to the list sizes, so
         * show them rather than list.size().
         */
        private int friends_count;
        private int second_friends_count;
        /**
         * Null when the reply omits it, so check before reading any master field.
         */
        private MasterInfoBean master_info;
        private String contribute_desc;
        private String income_desc;

        public List<String> getWinner_list() {
            return winner_list;
        }

        public float getEnergy() {
            return energy;
        }

        public int getProcess() {
            return process;
        }

        public int getExtract_money() {
            return extract_money;
        }

        public String getMy_code() {
            return my_code;
        }

        public String getHead_bg() {
            return head_bg;
        }

        public List<Friend> getFriends() {
            return friends;
        }

        public List<Friend> getSecond_friends() {
            return second_friends;
        }

        public RuleInfoBean getRule_info() {
            return rule_info;
        }

        public String getAim_extract_money() {
            return aim_extract_money;
        }

        public int getFriends_count() {
            return friends_count;
        }

        public int getSecond_friends_count() {
            return second_friends_count;
        }

        public MasterInfoBean getMaster_info() {
            return master_info;
        }

        public String getContribute_desc() {
            return contribute_desc;
        }

        public String getIncome_desc() {
            return income_desc;
        }

        /**
         * A friend; status 0 = not contributing yet (msg says why).
         */
        public static class Friend {
            private String head;
            private String name;
            private int today_contribute;
            private int status;
            private String msg;

            public String getHead() {
                return head;
            }

            public String getName() {
                return name;
            }

            public int getToday_contribute() {
                return today_contribute;
            }

            public int getStatus() {
                return status;
            }

            public String getMsg() {
                return msg;
            }
        }

        /**
         * How energy is earned ("firend" is the backend's key) and what each energy level pays.
         */
        public static class RuleInfoBean {
            private List<InviteExtractListBean> invite_extract_list;
            /**
             * All four energy values are text, so they are shown as sent and must be parsed before
             * any arithmetic.
             */
            private String friend_invite_energy;
            /**
             * Fields are filled by key, so correcting this spelling would leave the value
             * unfilled.
             */
            private String firend_contribute_energy;
            private String second_invite_energy;
            private String second_contribute_energy;

            public List<InviteExtractListBean> getInvite_extract_list() {
                return invite_extract_list;
            }

            public String getFriend_invite_energy() {
                return friend_invite_energy;
            }

            public String getFirend_contribute_energy() {
                return firend_contribute_energy;
            }

            public String getSecond_invite_energy() {
                return second_invite_energy;
            }

            public String getSecond_contribute_energy() {
                return second_contribute_energy;
            }

            /**
             * One step of the exchange: this much energy withdraws this much money (yuan).
             */
            public static class InviteExtractListBean {
                /**
                 * Both are ints, for example 100 energy for 5 yuan. The list keeps the reply's
                 * order and is not sorted here.
                 */
                private int energy;
                private int extract_money;

                public int getEnergy() {
                    return energy;
                }

                public int getExtract_money() {
                    return extract_money;
                }
            }
        }

        /**
         * All four master values are text, including the money, so parse them before doing
         * arithmetic.
         */
        public static class MasterInfoBean {
            private String master_name;
            private String master_head;
            private String master_code;
            private String master_money;

            public String getMaster_name() {
                return master_name;
            }

            public String getMaster_head() {
                return master_head;
            }

            public String getMaster_code() {
                return master_code;
            }

            public String getMaster_money() {
                return master_money;
            }
        }
    }
}
