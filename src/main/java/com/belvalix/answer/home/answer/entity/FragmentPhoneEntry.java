/*
 * Maps the reply for the phone-fragment page: a code and one data object carrying the winners, the
 * progress counts, the sign-in state and list, and the prize cells with the draw button text.
 * Field names follow the reply's snake_case keys, and everything is read through getters.
 */
package com.belvalix.answer.home.answer.entity;

import java.util.List;

/**
 * Reply of fragment/info: the phone-fragment campaign (progress, sign-in row and the 3x3 draw).
 */
public class FragmentPhoneEntry {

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
         * Lists and strings left unset stay null, so callers need to check them before use.
         */
        private List<String> winner_list;
        private String phone_bg;
        /**
         * Held as an int with total_phone_fragment beside it. Unset ints read as 0, so a missing
         * total gives 0.
         */
        private int phone_fragment;
        private int total_phone_fragment;
        /**
         * Status codes arrive as plain ints, with no mapping in this class.
         */
        private int sign_btn_status;
        private int sign_end;
        private int today_count;
        private List<LuckyInfoListBean> lucky_info_list;
        private String draw_btn_label;
        private String draw_title;
        /**
         * Held as an int with total_extract_fragment beside it, in the same way as the phone
         * fragment count.
         */
        private int extract_fragment;
        private int total_extract_fragment;
        private int lucky_chance;
        private List<SignListBean> sign_list;

        public List<String> getWinner_list() {
            return winner_list;
        }

        public String getPhone_bg() {
            return phone_bg;
        }

        public int getPhone_fragment() {
            return phone_fragment;
        }

        public int getTotal_phone_fragment() {
            return total_phone_fragment;
        }

        public int getSign_btn_status() {
            return sign_btn_status;
        }

        public int getSign_end() {
            return sign_end;
        }

        public int getToday_count() {
            return today_count;
        }

        public List<LuckyInfoListBean> getLucky_info_list() {
            return lucky_info_list;
        }

        public String getDraw_btn_label() {
            return draw_btn_label;
        }

        public String getDraw_title() {
            return draw_title;
        }

        public int getExtract_fragment() {
            return extract_fragment;
        }

        public int getTotal_extract_fragment() {
            return total_extract_fragment;
        }

        public int getLucky_chance() {
            return lucky_chance;
        }

        public List<SignListBean> getSign_list() {
            return sign_list;
        }

        /**
         * One prize cell of the draw board.
         */
        public static class LuckyInfoListBean {
            /**
             * The only bean here with an explicit no-arg constructor and a setter, so cells can
             * also be built and labelled in code.
             */
            private String label;

            public LuckyInfoListBean() {
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }
        }

        /**
         * One day of the sign-in row; status 2 = signed.
         */
        public static class SignListBean {
            private String label;
            private String title;
            /**
             * Compared as an int. Values other than 2 are not told apart here.
             */
            private int status;
            private String image;

            public String getLabel() {
                return label;
            }

            public String getTitle() {
                return title;
            }

            public int getStatus() {
                return status;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
