package com.lannevel.box.message;

/**
 * EventBus event: switch the home screen to the tab given by code.
 */
public class HomeNavigationMessageEvent {
    public int code;

    public HomeNavigationMessageEvent(int code) {
        this.code = code;
    }
}
