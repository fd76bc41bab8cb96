/*
 * Plain data holder for one question in the Q&A list: its id, text, asker, and creation and
 * modification times in milliseconds. It is Serializable, so it can be passed between screens in
 * an Intent or Bundle; with no serialVersionUID, changing the fields changes the serialized form.
 * Both times default to 0 when unset.
 */
package com.renvavel.questionbank.bean;

import java.io.Serializable;

/**
 * 互问互答的问题
 */
public class QueListBean implements Serializable {
    // 问题id
    private String id;
    // 问题内容
    private String detail;
    // 提问人
    private String questionerName;
    // 提问时间（毫秒）
    private long createTime;
    // 修改时间（毫秒）
    private long modifyTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getQuestionerName() {
        return questionerName;
    }

    public void setQuestionerName(String questionerName) {
        this.questionerName = questionerName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
