/*
 * Holds one submitted answer to one question, keyed by a question id and a type string, with a
 * separate String field for each kind of question. Nothing in the class ties the type value to a
 * field, so a caller picks which field to set and which to read. Every field starts null and
 * changes only through its own setter. The class is Serializable with no declared serial version,
 * so adding, removing or retyping a field changes the computed version, and serialized copies made
 * before the change will no longer read back.
 */
package com.renvavel.questionbank.bean;

import java.io.Serializable;

public class AnswerBean implements Serializable {
    /**
     * Question id as text. The other beans here store question ids as Strings too, except
     * SheetBean, which uses an int.
     */
    private String qid;
    /**
     * Free-form type tag. No validation is done here, and no other field is cleared or chosen when
     * it changes.
     */
    private String type;
    //选择题提交答案
    private String choiceAnswer;
    //填空题提交答案(选择题或者填空题提交答案)
    private String fillAnswerStr;

    //计算题提交答案
    private String calcuateAnswerStr;
    //简答题提交答案
    private String shortAnswerStr;
    //判断题提交答案
    private String judgeAnswer;
    //多选题提交答案
    private String moreChoiceAnswer;
    //概念题提交答案
    private String conceptAnswer;
    //综合题提交答案
    private String integrateAnswer;
    //画图题答案
    private String drawAnswer;
    //制表题答案
    private String tableAnswer;
    //读图识图题答案
    private String discernAnswer;


    /**
     * Image address sent with the answer. It is independent of the typed answer fields, so both
     * may be set at once.
     */
    private String imgUrl;

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    /**
     * Lists every field, with type and qid first and judgeAnswer and imgUrl last, which is not
     * declaration order. Unset String fields print as the text null inside quotes, so a bean
     * holding only qid "5" prints qid='5' and choiceAnswer='null', not an empty value. Add any new
     * field here by hand.
     */
    @Override
    public String toString() {
        return "AnswerBean{" +
                "type='" + type + '\'' +
                ", qid='" + qid + '\'' +
                ", choiceAnswer='" + choiceAnswer + '\'' +
                ", fillAnswerStr='" + fillAnswerStr + '\'' +
                ", calcuateAnswerStr='" + calcuateAnswerStr + '\'' +
                ", shortAnswerStr='" + shortAnswerStr + '\'' +
                ", moreChoiceAnswer='" + moreChoiceAnswer + '\'' +
                ", conceptAnswer='" + conceptAnswer + '\'' +
                ", integrateAnswer='" + integrateAnswer + '\'' +
                ", drawAnswer='" + drawAnswer + '\'' +
                ", tableAnswer='" + tableAnswer + '\'' +
                ", discernAnswer='" + discernAnswer + '\'' +
                ", judgeAnswer='" + judgeAnswer + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChoiceAnswer() {
        return choiceAnswer;
    }

    public void setChoiceAnswer(String choiceAnswer) {
        this.choiceAnswer = choiceAnswer;
    }

    public String getFillAnswerStr() {
        return fillAnswerStr;
    }

    public void setFillAnswerStr(String fillAnswerStr) {
        this.fillAnswerStr = fillAnswerStr;
    }

    public String getCalcuateAnswerStr() {
        return calcuateAnswerStr;
    }

    public void setCalcuateAnswerStr(String calcuateAnswerStr) {
        this.calcuateAnswerStr = calcuateAnswerStr;
    }

    public String getShortAnswerStr() {
        return shortAnswerStr;
    }

    public void setShortAnswerStr(String shortAnswerStr) {
        this.shortAnswerStr = shortAnswerStr;
    }

    public String getMoreChoiceAnswer() {
        return moreChoiceAnswer;
    }

    public void setMoreChoiceAnswer(String moreChoiceAnswer) {
        this.moreChoiceAnswer = moreChoiceAnswer;
    }

    public String getConceptAnswer() {
        return conceptAnswer;
    }

    public void setConceptAnswer(String conceptAnswer) {
        this.conceptAnswer = conceptAnswer;
    }

    public String getIntegrateAnswer() {
        return integrateAnswer;
    }

    public void setIntegrateAnswer(String integrateAnswer) {
        this.integrateAnswer = integrateAnswer;
    }

    public String getDrawAnswer() {
        return drawAnswer;
    }

    public void setDrawAnswer(String drawAnswer) {
        this.drawAnswer = drawAnswer;
    }

    public String getTableAnswer() {
        return tableAnswer;
    }

    public void setTableAnswer(String tableAnswer) {
        this.tableAnswer = tableAnswer;
    }

    public String getDiscernAnswer() {
        return discernAnswer;
    }

    public void setDiscernAnswer(String discernAnswer) {
        this.discernAnswer = discernAnswer;
    }

    public String getJudgeAnswer() {
        return judgeAnswer;
    }

    public void setJudgeAnswer(String judgeAnswer) {
        this.judgeAnswer = judgeAnswer;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
