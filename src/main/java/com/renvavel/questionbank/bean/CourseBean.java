/*
 * Plain data holder for a course: its id, display title and version id. It is Serializable so it
 * can be put into an Intent or Bundle; with no serialVersionUID, adding or removing fields changes
 * its serialized form.
 */
package com.renvavel.questionbank.bean;

import java.io.Serializable;

/**
 * 课程
 */
public class CourseBean implements Serializable {
    // 课程id
    private String id;
    // 课程名称
    private String title;
    // 课程版本id
    private String versionId;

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

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
}
