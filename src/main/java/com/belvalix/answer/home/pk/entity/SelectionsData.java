/*
 * Mutable view state for one answer row. Each row copies answer_name, answer_id and color from an
 * answer and adds flags for what to draw: whether the row can be tapped, whether the user's and
 * the opponent's pick marks show, and the icon for each. Everything is set through plain setters
 * and no field is derived from another. The caller therefore keeps them consistent, for example by
 * setting rebotRight to match whether the opponent's pick is the green row.
 */
package com.belvalix.answer.home.pk.entity;

/**
 * One answer row of a PK question as the selections list shows it: the answer, which rows the
 * user and the opponent picked, and the position of the right answer. rebotPosition and
 * rightPosition stay -1 on the rows that are not the opponent's pick or the right answer.
 */
public class SelectionsData {

    private String answer_name;
    private String answer_id;
    private String color;
    /**
     * All the click and status flags start as false, so a fresh row draws no pick marks and takes
     * no taps until a caller sets them.
     */
    private boolean showClickStatus;
    private boolean clickable;
    private boolean showRebotClickStatus;
    private boolean showUserClickStatus;
    private String userIcon;
    private String rebotIcon;
    private boolean rebotRight;
    /**
     * -1 means not set, since 0 is a valid row position. A caller reading either value checks for
     * -1 before using it as an index.
     */
    private int rebotPosition = -1;
    private int rightPosition = -1;

    public String getAnswer_name() {
        return answer_name;
    }

    public void setAnswer_name(String answer_name) {
        this.answer_name = answer_name;
    }

    public String getAnswer_id() {
        return answer_id;
    }

    public void setAnswer_id(String answer_id) {
        this.answer_id = answer_id;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isShowClickStatus() {
        return showClickStatus;
    }

    public void setShowClickStatus(boolean showClickStatus) {
        this.showClickStatus = showClickStatus;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isShowRebotClickStatus() {
        return showRebotClickStatus;
    }

    public void setShowRebotClickStatus(boolean showRebotClickStatus) {
        this.showRebotClickStatus = showRebotClickStatus;
    }

    public boolean isShowUserClickStatus() {
        return showUserClickStatus;
    }

    public void setShowUserClickStatus(boolean showUserClickStatus) {
        this.showUserClickStatus = showUserClickStatus;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getRebotIcon() {
        return rebotIcon;
    }

    public void setRebotIcon(String rebotIcon) {
        this.rebotIcon = rebotIcon;
    }

    public boolean isRebotRight() {
        return rebotRight;
    }

    public void setRebotRight(boolean rebotRight) {
        this.rebotRight = rebotRight;
    }

    public int getRebotPosition() {
        return rebotPosition;
    }

    public void setRebotPosition(int rebotPosition) {
        this.rebotPosition = rebotPosition;
    }

    public int getRightPosition() {
        return rightPosition;
    }

    public void setRightPosition(int rightPosition) {
        this.rightPosition = rightPosition;
    }
}
