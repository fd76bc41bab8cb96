/*
 * Plain data holder for one reply to a question: its text, who replied and when. createTime stays
 * 0 if it is never set.
 */
package com.renvavel.questionbank.bean;

/**
 * 问题的一条回复
 */
public class QueAndAnsBean {
    // 回复内容
    private String detail;
    // 回复人
    private String answerName;
    // 回复时间（毫秒）
    private long createTime;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getAnswerName() {
        return answerName;
    }

    public void setAnswerName(String answerName) {
        this.answerName = answerName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
