/*
 * Immutable event carrying one answer-sheet position; it has no setter, so each click needs a new
 * instance.
 */
package com.renvavel.questionbank.bean;

/**
 * 答题卡点击事件：position 为所点题目在试卷中的位置（从 0 开始）
 */
public class SendBean {
    private int position;

    public SendBean(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
