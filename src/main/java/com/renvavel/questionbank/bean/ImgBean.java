/*
 * Holds the single path returned after an image upload, relative to the site root.
 */
package com.renvavel.questionbank.bean;

/**
 * 上传图片的返回
 */
public class ImgBean {
    // 图片相对网站根路径的地址
    private String fileurl;

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }
}
