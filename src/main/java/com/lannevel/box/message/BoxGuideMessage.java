package com.lannevel.box.message;

/**
 * EventBus event: show the lucky-box guide step given by code.
 */
public class BoxGuideMessage {
    public int code;

    public BoxGuideMessage(int code) {
        this.code = code;
    }
}
