/*
 * Holds one packet's wait. need_time is an int that countDownTime lowers in place, while
 * total_time is a long that nothing here changes.
 */
package com.belvalix.answer.tinyredpacket;

/**
 * One small red packet: it can be opened once need_time (seconds) has run down to 0; total_time is
 * the whole wait, in seconds.
 */
public class TinyRedPack {

    private int need_time;
    private long total_time;

    public int getNeed_time() {
        return need_time;
    }

    public long getTotal_time() {
        return total_time;
    }

    /**
     * One second has passed: the wait shrinks by one second, never below 0.
     */
    public void countDownTime() {
        // At 1 the call leaves 0, and any further call keeps 0, so an extra tick cannot push the
        // wait below zero.
        if (need_time > 0) {
            need_time--;
        }
    }
}
