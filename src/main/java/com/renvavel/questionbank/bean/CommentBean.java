/*
 * Plain data holder for one teacher's comment: its text, the teacher's name and when it was made.
 * An unset createTime stays 0, which formats as the start of the epoch rather than failing.
 */
package com.renvavel.questionbank.bean;

/**
 * 评价
 */
public class CommentBean {
    // 评价内容
    private String content;
    // 评价教师
    private String teacherName;
    // 评价时间（毫秒）
    private long createTime;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
