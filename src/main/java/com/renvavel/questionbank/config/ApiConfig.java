/*
 * Collects the app's fixed values: a page size, action marker strings, a temp directory on
 * external storage and every server endpoint URL. Each endpoint is built once, when the class
 * loads, by adding a method name to baseUrl, which is siteUrl plus the mobile prefix. siteUrl is
 * read from the questionbank.siteUrl system property at that moment, so the property must be set
 * before any field here is first used.
 */
package com.renvavel.questionbank.config;

import android.os.Environment;

/**
 * 接口相关常量
 */

public class ApiConfig {
    public static int defaultPageSize = 10;
    // 提交成功标记值
    public static String submitSuccessAction = "SUBMIT_SUCCESS";
    // 刷新标记值
    public static String refreshAction = "REFRESH";
    // 临时文件存放目录
    public static String tempDirectory = Environment.getExternalStorageDirectory() + "/temp/";
    // 网站路径
    // 系统属性 questionbank.siteUrl 可指向其他服务器（如本机的替代服务器）
    public static String siteUrl = System.getProperty("questionbank.siteUrl", "https://www.questionbank-server.example");
    // 后台接口根路径
    private static String baseUrl = siteUrl + "/s/mobile/";

    // 获取所有学校列表
    public static final String allSchoolUrl = baseUrl + "getAllSchool";
    // 提交答案
    public static final String submitAnswerUrl = baseUrl + "submitAnswer";
    // 读取APK
    public static final String readApkUrl = baseUrl + "readApk";
    // 答案列表
    public static final String answerListUrl = baseUrl + "getAnswerList";
    // 题目列表
    public static final String questionListUrl = baseUrl + "getQuestionList";
    // 添加问题
    public static final String addQuestionUrl = baseUrl + "addQuestion";
    // 浏览题目
    public static final String browseQuestionUrl = baseUrl + "browseQuestion";
    // 上传图片
    public static final String uploadPictureUrl = baseUrl + "mobileUploadPicture";
    // 获取考卷类型
    public static final String examTypeUrl = baseUrl + "getExamType";
    // 修改用户密码
    public static final String updatePasswordUrl = baseUrl + "updatePassword";
    // 用户登录
    public static final String loginUrl = baseUrl + "login";
    // 查询学生的所有课程
    public static final String coursesByStdIdUrl = baseUrl + "getCoursesByStdId";
    // 获取考试题目
    public static final String examQuestionsUrl = baseUrl + "getExamQuestions";
    // 根据类型和课程查询考试列表
    public static final String examsByTypeAndCourseUrl = baseUrl + "getExamsByTypeAndCourse";
    // 我的评论
    public static final String myCommentUrl = baseUrl + "getMyComment";
    // 题库题型及题目数
    public static final String questionLibTypesAndCountsUrl = baseUrl + "getQuestionLibQuesTypesAndQuesCounts";
    // 我的题库
    public static final String myQuestionLibUrl = baseUrl + "getMyQuestionLib";
    // 错题库题型及题目数
    public static final String wrongQuestionLibTypesAndCountUrl = baseUrl + "getWrongQuestionLibQuesTypeAndQuesCount";
    // 错题库
    public static final String wrongQuestionLibUrl = baseUrl + "getWrongQuestionLib";
    // 提交试卷
    public static final String submitExamUrl = baseUrl + "submitExam";
}
