/*
 * Describes one question together with a submitted answer: its text, options, scoring and review
 * details as Strings, plus three List fields for the correct answers, the per-blank settings and
 * the option images. The class does no parsing or checking. For example, the score and difficulty
 * stay text, and no number is derived from them. The list setters keep the caller's list object
 * and the getters hand back that same object, so changing it outside the bean changes the bean
 * too. Serialization also needs whatever List implementation is stored to be serializable itself.
 */
package com.renvavel.questionbank.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionBean implements Serializable {
    //题目选项(主观题没有)
    private String answer0;
    //题目id
    private String id;
    //题目
    private String title;
    //题目
    private String strTitle;
    //学生或教师的提交的答案
    private String myAnswer;
    //问答答案解析
    private String description;
    //题目作者
    private String writer;
    //题目难度
    private String quesLevel;
    //题目分值
    private String quesPoint;
    /**
     * Exam code text. It is stored and printed only.
     */
    private String examCode;
    //批阅者
    private String checker;
    //题目类型
    private String quesType;
    //题目code
    private String examDetailId;
    //题目正确的答案列表
    private List<String> answerArr;
    // 填空题每空配置
    private List<String> tiankongCount;
    //题目答案图片(所有题通用)
    private String answerImg;
    //选择题,多选题的选项的图片地址
    private List<String> choiceImgArr;

    /**
     * String fields print quoted, while the three lists print through their own toString,
     * unquoted. A bean with answerArr set to a list of "A" and "C" and the other lists unset shows
     * answerArr=[A, C] and tiankongCount=null. The same null shows as 'null' with quotes for the
     * Strings.
     */
    @Override
    public String toString() {
        return "QuestionBean{" +
                "answer0='" + answer0 + '\'' +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", strTitle='" + strTitle + '\'' +
                ", myAnswer='" + myAnswer + '\'' +
                ", description='" + description + '\'' +
                ", writer='" + writer + '\'' +
                ", quesLevel='" + quesLevel + '\'' +
                ", quesPoint='" + quesPoint + '\'' +
                ", examCode='" + examCode + '\'' +
                ", checker='" + checker + '\'' +
                ", quesType='" + quesType + '\'' +
                ", examDetailId='" + examDetailId + '\'' +
                ", answerArr=" + answerArr +
                ", tiankongCount=" + tiankongCount +
                ", answerImg='" + answerImg + '\'' +
                ", choiceImgArr=" + choiceImgArr +
                '}';
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getAnswer0() {
        return answer0;
    }

    public void setAnswer0(String answer0) {
        this.answer0 = answer0;
    }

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

    public String getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(String myAnswer) {
        this.myAnswer = myAnswer;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWriter() {
        return writer;
    }

    public void setWriter(String writer) {
        this.writer = writer;
    }

    public String getQuesLevel() {
        return quesLevel;
    }

    public void setQuesLevel(String quesLevel) {
        this.quesLevel = quesLevel;
    }

    public String getQuesPoint() {
        return quesPoint;
    }

    public void setQuesPoint(String quesPoint) {
        this.quesPoint = quesPoint;
    }

    public String getExamCode() {
        return examCode;
    }

    public void setExamCode(String examCode) {
        this.examCode = examCode;
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public String getQuesType() {
        return quesType;
    }

    public void setQuesType(String quesType) {
        this.quesType = quesType;
    }

    public String getExamDetailId() {
        return examDetailId;
    }

    public void setExamDetailId(String examDetailId) {
        this.examDetailId = examDetailId;
    }

    /**
     * Returns the stored list itself, not a copy. It is null until the setter runs.
     */
    public List<String> getAnswerArr() {
        return answerArr;
    }

    /**
     * Keeps a reference to the list passed in, so changes made to it later by the caller show up
     * here.
     */
    public void setAnswerArr(List<String> answerArr) {
        this.answerArr = answerArr;
    }

    public List<String> getTiankongCount() {
        return tiankongCount;
    }

    /**
     * Stores the list by reference, like the other list setters. An empty list and null are kept
     * as given and not told apart.
     */
    public void setTiankongCount(List<String> tiankongCount) {
        this.tiankongCount = tiankongCount;
    }

    public String getAnswerImg() {
        return answerImg;
    }

    public void setAnswerImg(String answerImg) {
        this.answerImg = answerImg;
    }

    public List<String> getChoiceImgArr() {
        return choiceImgArr;
    }

    /**
     * Stores the reference as given. Nothing here checks that the list's length matches the number
     * of options.
     */
    public void setChoiceImgArr(List<String> choiceImgArr) {
        this.choiceImgArr = choiceImgArr;
    }
}
