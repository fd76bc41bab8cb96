/*
 * Pairs an int question id with a selected flag. New instances start unselected with id 0 unless
 * the two-argument constructor supplies both values.
 */
package com.renvavel.questionbank.bean;

import java.io.Serializable;

public class SheetBean implements Serializable {
    private int qid;
    /**
     * The explicit false initializer matches Java's default, so both constructors have a defined
     * flag.
     */
    private boolean isSelected = false;

    public SheetBean() {
    }

    /**
     * Sets both fields at once, for example SheetBean(3, true) for question 3 marked selected.
     */
    public SheetBean(int qid, boolean isSelected) {
        this.qid = qid;
        this.isSelected = isSelected;
    }

    @Override
    public String toString() {
        return "SheetBean{" +
                "qid=" + qid +
                ", isSelected=" + isSelected +
                '}';
    }

    public int getQid() {
        return qid;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    /**
     * Reads the flag through the boolean-style is-getter.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
