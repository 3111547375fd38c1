/*
 * Is built field by field through setters rather than only by parsing. The two message lines can
 * be read back to draw the cell.
 */
package com.belvalix.answer.lottery;

/**
 * One prize of the nine-cell lucky draw (reward/lucky_draw_info "info"): its cell position, kind
 * and the two text lines drawn on the cell.
 */
public class LotteryInfoEntity {

    private int position;
    private String type;
    private String msg1;
    private String msg2;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsg1() {
        return msg1;
    }

    public void setMsg1(String msg1) {
        this.msg1 = msg1;
    }

    public String getMsg2() {
        return msg2;
    }

    public void setMsg2(String msg2) {
        this.msg2 = msg2;
    }
}
