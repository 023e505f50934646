/*
 * Result codes that a child activity sends back, checked by the caller against these values. Most
 * fall between 11 and 119, while CHAT is 1111.
 */
package com.obvetor.kindergarten.application;

public class ResultCode {

    // 返回来的有数据
    public static int IMAGE_HAS_DATA = 11;
    // 浏览标志
    public static int IMAGE_BROWER = 12;
    // 返回键标志
    public static int IMAGE_BACK = 13;
    //添加日常也回掉
    public static int ADD_EVERYDAY = 114;
    // 发布页面
    public static int PUBLISH = 115;
    // 发布通知
    public static int PUBLISH_NOTICE = 118;
    // 工作页面
    public static int PUBLISH_WORK = 116;
    // 添加作业页面
    public static int HomeWorkAddActivity = 117;

    /**
     * Result code returned after publishing from the edit screen.
     */
    public static int UPDATA_PUBLISH = 119;                  //编辑也的发布数据

    public static int CHAT = 1111;

    public static int VIDEO = 19;

    public static int RECORDDATADIALOGACTIVITY = 20;

    public static int NoticaParent = 21;

    public static int PUBLISHUPLOADING = 23;//上传的时候


}
