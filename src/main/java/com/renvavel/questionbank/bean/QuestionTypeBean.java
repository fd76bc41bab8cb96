/*
 * Plain data holder for one question type with its id, name and number of questions, as shown by
 * QuestionTypeAdapter. questionCount is an int, which is why the adapter appends text before
 * setting it on a TextView.
 */
package com.renvavel.questionbank.bean;

/**
 * 题型及其题目数
 */
public class QuestionTypeBean {
    // 题型id
    private String questionTypeId;
    // 题型名称
    private String questionTypeName;
    // 题目数
    private int questionCount;

    public String getQuestionTypeId() {
        return questionTypeId;
    }

    public void setQuestionTypeId(String questionTypeId) {
        this.questionTypeId = questionTypeId;
    }

    public String getQuestionTypeName() {
        return questionTypeName;
    }

    public void setQuestionTypeName(String questionTypeName) {
        this.questionTypeName = questionTypeName;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }
}
