/*
 * Lazy singleton that parses a server JSON reply. It keeps the message, the raw data JSON and the
 * raw isCorrect JSON in fields until the next parse, and returns the result code. Callers must
 * call parseResponse and then read the getters before anything else parses.
 */
package com.renvavel.questionbank.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 解析服务器返回：{"result":结果码,"message":提示,"data":[数据],"isCorrect":[批阅结果]}
 * 结果码：0 失败（见提示），1 成功，4 需重新登录，110 用户不存在，111 交卷被拒绝（见提示）。
 * 解析结果保存到下一次解析，只在主线程使用。
 */
public class ResponseParser {

    /**
     * Created on first use with no locking, which matches the main-thread-only rule.
     */
    private static ResponseParser instance;

    /**
     * These defaults also stand for a key that is missing from a reply.
     */
    private String message = "";
    private String dataJson = "[]";
    private String isCorrectJson = "";

    public static ResponseParser getInstance() {
        if (instance == null) instance = new ResponseParser();
        return instance;
    }

    /**
     * @return 结果码
     */
    public int parseResponse(String response) {
        JSONObject object = JSON.parseObject(response);
        message = object.containsKey("message") ? object.getString("message") : "";
        // A missing data key becomes "[]", so a later JSON.parseArray yields an empty list and not
        // null.
        dataJson = object.containsKey("data") ? object.getString("data") : "[]";
        isCorrectJson = object.containsKey("isCorrect") ? object.getString("isCorrect") : "";
        // fastjson's getIntValue returns 0 for a missing result, which reads as failure.
        return object.getIntValue("result");
    }

    public String getMessage() {
        return message;
    }

    public String getDataJson() {
        return dataJson;
    }

    /**
     * 已交试卷的批阅结果，没有时为空字符串
     */
    public String getIsCorrectJson() {
        return isCorrectJson;
    }
}
