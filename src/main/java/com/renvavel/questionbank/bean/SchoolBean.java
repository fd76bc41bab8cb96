/*
 * Plain data holder for a school's id and name. SchoolAdapter shows only the name; the id is kept
 * alongside it.
 */
package com.renvavel.questionbank.bean;

/**
 * 学校
 */
public class SchoolBean {
    // 学校id
    private String schoolId;
    // 学校名称
    private String schoolName;

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }
}
