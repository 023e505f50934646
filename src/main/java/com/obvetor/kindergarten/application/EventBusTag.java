/*
 * String tags carried with event-bus posts so that receivers can tell events apart. A sender and a
 * receiver must use the same constant, since matching is by the exact string. Several tags cover
 * the image upload steps (add, upload, cancel, delete) and the upload state.
 */
package com.obvetor.kindergarten.application;

public class EventBusTag {

    // 发布
    public static final String publish = "publish";

    public static final String NOTIFICATION = "NOTIFICATION";
    // 图片删除
    public static final String DELETEQINUIUPDATA = "DELETEQINUIUPDATA";
    /**
     * Posted for the image upload itself, next to the delete, cancel and add tags around it.
     */
    public static final String QINUIUPDATA = "QINUIUPDATA";
    // 图片取消
    public static final String QINUIcancell = "QINUIcancell";
    // 图片新增
    public static final String QINUIAdd = "QINUIAdd";
// 聊天界面的接收到的消息
    public static final String CHATLINEMSG = "CHATLINEMSG";
    // 视频
    public static final String VIDEO_PATH = "VIDEO_PATH";

    // 视频
    public static final String VIDEO_STOP = "VIDEO_STOP";
    // 是否在上传
    public static final String UPLOADING = "UPLOADING";
    // 取消dialog
    public static final String ISDIALOG = "ISDIALOG";
    /**
     * BUSCARD and CARD tell the two card kinds apart; LANGUAGE signals a change of display
     * language.
     */
    public static final String BUSCARD = "BUSCARD";      // 巴士卡
    public static final String CARD =  "CARD";                  // 考勤卡
    public static final String LANGUAGE   = "LANGUAGE";         // 多语言
    public static final String networkErr = "networkErr";
    public static final String NOTIFICATIONCOUNT = "NOTIFICATIONCOUNT";

    // 关闭activity
    public static final String FINISH = "FINISH";
    /**
     * The field name differs in case from its value "UPDIALOG", so a receiver must compare against
     * the constant, not the field name.
     */
    public static final String UPDialog = "UPDIALOG";
    public static final String ONREFRESH = "ONREFRESH";
    /**
     * 消息的action
     */
    public static final String MESSAGE_COUNT_ACTION = "MESSAGE_COUNT_ACTION";

}
