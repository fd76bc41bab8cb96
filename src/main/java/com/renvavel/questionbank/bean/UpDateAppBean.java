/*
 * Describes the newest app build: its version code as a string and the download URL, such as the
 * one AppUpdater fetches.
 */
package com.renvavel.questionbank.bean;

/**
 * 最新版本的App
 */
public class UpDateAppBean {
    // 版本号
    private String code;
    // 下载地址
    private String url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
