/*
 * Holds one entry of an answer submission: the answer text, the question id, the question type and
 * an answer image address. All four are independent Strings that start null, with no checks or
 * derived values, and toString shows all four.
 */
package com.renvavel.questionbank.bean;

import java.io.Serializable;

public class PostAnswerOptionBean implements Serializable {
    //提交的答案列表的答案
    private String answer;
    //question_id
    private String question_id;
    //提交的答案列表的题目类型
    private String quesType;
    // 答案图片url
    private String answerImg;

    /**
     * Prints each field quoted, in declaration order. An entry holding only answer "A" prints
     * answer='A' and the other three fields as 'null'.
     */
    @Override
    public String toString() {
        return "PostAnswerOptionBean{" +
                "answer='" + answer + '\'' +
                ", question_id='" + question_id + '\'' +
                ", quesType='" + quesType + '\'' +
                ", answerImg='" + answerImg + '\'' +
                '}';
    }

    public String getAnswerImg() {
        return answerImg;
    }

    public void setAnswerImg(String answerImg) {
        this.answerImg = answerImg;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuesType() {
        return quesType;
    }

    public void setQuesType(String quesType) {
        this.quesType = quesType;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
