package com.belvalix.answer.home.joy.entry;

import java.util.List;

/**
 * Reply of lottery/guess_number_page: the drawn numbers (once drawn), the user's groups, the draw
 * state (0 waiting, 1 drawing, 2 drawn), the seconds until another group may be chosen and until
 * the draw, and whether choosing another group needs a video.
 */
public class LotteryGuessNumberPageEnter {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<Integer> lucky_number;
        private List<List<Integer>> guess_numbers;
        private int lucky_guess_status;
        private int delay_time;
        private int lucky_guess_countdown;
        private boolean lucky_guess_is_video;
        private boolean is_next_betting;

        public List<Integer> getLucky_number() {
            return lucky_number;
        }

        public List<List<Integer>> getGuess_numbers() {
            return guess_numbers;
        }

        public int getLucky_guess_status() {
            return lucky_guess_status;
        }

        public int getDelay_time() {
            return delay_time;
        }

        public int getLucky_guess_countdown() {
            return lucky_guess_countdown;
        }

        public boolean isLucky_guess_is_video() {
            return lucky_guess_is_video;
        }

        public boolean isIs_next_betting() {
            return is_next_betting;
        }
    }
}
