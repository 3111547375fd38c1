package com.lannevel.box.message;

/**
 * EventBus event of the home screen and dialogs: a message code with an optional value.
 */
public class MessageEvent {
    public int messageCode;
    public String value;

    public MessageEvent(int messageCode) {
        this.messageCode = messageCode;
    }

    public MessageEvent(int messageCode, String value) {
        this.messageCode = messageCode;
        this.value = value;
    }
}
