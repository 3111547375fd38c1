package com.lannevel.box.message;

/**
 * EventBus event to the web page: code 1 runs the script in vaule.
 */
public class FhVideoMessage {
    public int code;
    public String vaule;

    public FhVideoMessage(int code, String vaule) {
        this.code = code;
        this.vaule = vaule;
    }
}
