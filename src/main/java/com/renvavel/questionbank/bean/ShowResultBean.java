/*
 * Pairs a question id with a result value, both held as Strings. Nothing here parses the result,
 * so callers compare the raw text.
 */
package com.renvavel.questionbank.bean;

import java.io.Serializable;

public class ShowResultBean implements Serializable {
    //题目id
    private String questionId;
    //题目解析结果
    private String isCorrent;

    @Override
    public String toString() {
        return "ShowResultBean{" +
                "questionId='" + questionId + '\'' +
                ", isCorrent='" + isCorrent + '\'' +
                '}';
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * Returns the stored text as given, for example a flag the caller compares as a string rather
     * than a boolean. It is null until set.
     */
    public String getIsCorrent() {
        return isCorrent;
    }

    public void setIsCorrent(String isCorrent) {
        this.isCorrent = isCorrent;
    }
}
