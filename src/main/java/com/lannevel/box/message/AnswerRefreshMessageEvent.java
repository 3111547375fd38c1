package com.lannevel.box.message;

/**
 * EventBus event: the answer screen should refresh (code says what).
 */
public class AnswerRefreshMessageEvent {
    public int code;

    public AnswerRefreshMessageEvent(int code) {
        this.code = code;
    }
}
