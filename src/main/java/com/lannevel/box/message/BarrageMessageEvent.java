package com.lannevel.box.message;

/**
 * EventBus event: a user's withdrawal to show in the answer screen's barrage.
 */
public class BarrageMessageEvent {
    public int code;
    public String nickName;
    public String avatar;
    public String cashNum;

    public BarrageMessageEvent(int code, String nickName, String avatar, String cashNum) {
        this.code = code;
        this.nickName = nickName;
        this.avatar = avatar;
        this.cashNum = cashNum;
    }
}
