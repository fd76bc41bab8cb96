/*
 * Carries one stored answer row: a numeric _id, several text ids linking the answer to its exam
 * and question, the answer text, and optional type and image fields. It is plain data with one
 * constructor and getters and setters, and has no logic of its own.
 */
package com.renvavel.questionbank.bean;

import java.io.Serializable;

public class DBAnswerBean implements Serializable {
    //主键ID
    private int _id;
    /**
     * Text key that is separate from the numeric _id. Both are kept and neither is derived from
     * the other.
     */
    private String keyId;
    //试题ID
    private String examId;
    private String qid;
    private String queId;
    //答案
    private String answerStr;
    private String type;
    private String imgUrl;


    /**
     * The parameter order is keyId, qid, examId, queId, answerStr, so qid comes second even though
     * examId is declared first. Callers that mix these up will store ids in the wrong fields
     * without any error. _id stays 0, and type and imgUrl stay null, until their setters run.
     */
    public DBAnswerBean(String keyId, String qid, String examId, String queId, String answerStr) {
        this.keyId = keyId;
        this.examId = examId;
        this.queId = queId;
        this.qid = qid;
        this.answerStr = answerStr;
    }

    /**
     * _id prints unquoted because it is an int, and every String field prints quoted, with null
     * shown as 'null'.
     */
    @Override
    public String toString() {
        return "DBAnswerBean{" +
                "_id=" + _id +
                ", keyId='" + keyId + '\'' +
                ", examId='" + examId + '\'' +
                ", qid='" + qid + '\'' +
                ", queId='" + queId + '\'' +
                ", answerStr='" + answerStr + '\'' +
                ", type='" + type + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public String getQueId() {
        return queId;
    }

    public void setQueId(String queId) {
        this.queId = queId;
    }

    public String getAnswerStr() {
        return answerStr;
    }

    public void setAnswerStr(String answerStr) {
        this.answerStr = answerStr;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
