/*
 * Plain data holder for one test paper, homework or exam: its id, title, two status strings, and
 * begin and end times in milliseconds. examStatus and quizExamStatus are separate fields, so code
 * reading a paper must pick the one that matches its kind. Being Serializable lets it travel in an
 * Intent; beginTime and endTime default to 0 when unset.
 */
package com.renvavel.questionbank.bean;

import java.io.Serializable;

/**
 * 试卷（随堂测、作业、考试）
 */
public class TestBean implements Serializable {
    // 试卷id
    private String id;
    // 试卷标题
    private String title;
    // 考试状态
    private String examStatus;
    // 随堂测状态
    private String quizExamStatus;
    // 开始时间（毫秒）
    private long beginTime;
    // 结束时间（毫秒）
    private long endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExamStatus() {
        return examStatus;
    }

    public void setExamStatus(String examStatus) {
        this.examStatus = examStatus;
    }

    public String getQuizExamStatus() {
        return quizExamStatus;
    }

    public void setQuizExamStatus(String quizExamStatus) {
        this.quizExamStatus = quizExamStatus;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
