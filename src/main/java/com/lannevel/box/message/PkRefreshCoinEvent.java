package com.lannevel.box.message;

/**
 * EventBus event: the PK screen should refresh the coins.
 */
public class PkRefreshCoinEvent {
    public int code;

    public PkRefreshCoinEvent(int code) {
        this.code = code;
    }
}
