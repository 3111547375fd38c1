package com.belvalix.answer.home.joy.entry;

import java.io.Serializable;

/**
 * One cell of the lucky-number pick: the number (-1 for an empty slot), its label ("" for an
 * empty slot) and whether it is chosen. Serializable, because the red picks are handed to the
 * blue page through a Bundle.
 */
public class LotteryGuessChooseEnter implements Serializable {

    private int chooseNum;
    private String choose;
    private boolean chosen;

    public LotteryGuessChooseEnter(int chooseNum, String choose, boolean chosen) {
        this.chooseNum = chooseNum;
        this.choose = choose;
        this.chosen = chosen;
    }

    public int getChooseNum() {
        return chooseNum;
    }

    /**
     * The label of the cell.
     */
    public String getChoose() {
        return choose;
    }

    /**
     * Marks the cell chosen or not (the label stays).
     */
    public void setChoose(boolean chosen) {
        this.chosen = chosen;
    }

    public boolean isChosen() {
        return chosen;
    }
}
