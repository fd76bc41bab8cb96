/*
 * Plain data holder for the logged-in student's profile: id, name, student number, password, age,
 * sex, email, phone and class name. Every field is a String, age included, so numeric checks need
 * parsing first. Any field that is never set stays null, which a TextView shows as empty text.
 */
package com.renvavel.questionbank.bean;

/**
 * 登录的学生
 */
public class UserInfoBean {
    // 学生id
    private String id;
    // 姓名
    private String name;
    // 学号
    private String stdCode;
    // 密码
    private String stdPassword;
    // 年龄
    private String stdAge;
    // 性别
    private String stdSex;
    // 邮箱
    private String stdEmail;
    // 电话
    private String stdPhone;
    // 班级名称
    private String className;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The student number is a separate field from id, and the two need not match.
     */
    public String getStdCode() {
        return stdCode;
    }

    public void setStdCode(String stdCode) {
        this.stdCode = stdCode;
    }

    public String getStdPassword() {
        return stdPassword;
    }

    public void setStdPassword(String stdPassword) {
        this.stdPassword = stdPassword;
    }

    public String getStdAge() {
        return stdAge;
    }

    public void setStdAge(String stdAge) {
        this.stdAge = stdAge;
    }

    public String getStdSex() {
        return stdSex;
    }

    public void setStdSex(String stdSex) {
        this.stdSex = stdSex;
    }

    public String getStdEmail() {
        return stdEmail;
    }

    public void setStdEmail(String stdEmail) {
        this.stdEmail = stdEmail;
    }

    public String getStdPhone() {
        return stdPhone;
    }

    public void setStdPhone(String stdPhone) {
        this.stdPhone = stdPhone;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
