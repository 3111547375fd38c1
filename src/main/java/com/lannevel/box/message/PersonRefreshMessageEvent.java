package com.lannevel.box.message;

/**
 * EventBus event: the account screen should refresh (code says what; vaule/msg carry a value).
 */
public class PersonRefreshMessageEvent {
    public int code;
    public int vaule;
    public String msg;

    public PersonRefreshMessageEvent(int code) {
        this.code = code;
    }

    /**
     * The value is also given as msg, which the withdraw-guide codes read.
     */
    public PersonRefreshMessageEvent(int code, int vaule) {
        this.code = code;
        this.vaule = vaule;
        this.msg = String.valueOf(vaule);
    }
}
