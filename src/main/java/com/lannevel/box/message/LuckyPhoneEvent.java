package com.lannevel.box.message;

/**
 * EventBus event of the phone-fragment campaign: vaule is the red-point count.
 */
public class LuckyPhoneEvent {
    public int code;
    public int vaule;
}
