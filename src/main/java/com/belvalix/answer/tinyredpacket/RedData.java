/*
 * Holds the parsed small-packet list: a code plus data whose red_envelope_list is null when the
 * reply omits it. Each entry then counts down on its own.
 */
package com.belvalix.answer.tinyredpacket;

import java.util.List;

/**
 * Reply of tasks/small_list: the small red packets and how long each still has to wait.
 */
public class RedData {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<TinyRedPack> red_envelope_list;

        public List<TinyRedPack> getRed_envelope_list() {
            return red_envelope_list;
        }
    }
}
