/*
 * Data holder for a whole exam's submission: the answers plus the exam id, student id, startTime
 * and exam_detail_id. When fastjson serializes it, the getter names set the JSON keys, so renaming
 * a getter changes what the server receives.
 */
package com.renvavel.questionbank.bean;

import java.util.List;

/**
 * 交卷时以 JSON 提交的整张试卷的答案
 */
public class PostAnswerBean {
    // 已答题目的答案列表
    private List<PostAnswerOptionBean> data;
    // 试卷id
    private String exam_id;
    private String startTime;
    // 学生id
    private String student_id;
    private String exam_detail_id;

    /**
     * Only answered questions are listed, so the size can be smaller than the exam's question
     * count.
     */
    public List<PostAnswerOptionBean> getData() {
        return data;
    }

    public void setData(List<PostAnswerOptionBean> data) {
        this.data = data;
    }

    public String getExam_id() {
        return exam_id;
    }

    public void setExam_id(String exam_id) {
        this.exam_id = exam_id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getExam_detail_id() {
        return exam_detail_id;
    }

    public void setExam_detail_id(String exam_detail_id) {
        this.exam_detail_id = exam_detail_id;
    }
}
