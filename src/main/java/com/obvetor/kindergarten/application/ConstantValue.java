/*
 * Shared string keys and fixed values used across screens: record-category labels, content types,
 * intent extra names, and the image host with its resize query suffixes. Values are plain strings
 * and ints, so callers match them by exact equality.
 */
package com.obvetor.kindergarten.application;

public class ConstantValue {


    public static final String PicScrollBroadCastAction = "PicScrollBroadCastAction";// 轮播图广播
    //礼仪
    public final static String PROTOCOL = "礼仪";
    //情绪
    public final static String EMOTION = "情绪";
    //睡眠
    public final static String SLEEP = "睡眠";
    //体温
    public final static String TEMPERATURE = "体温";
    //吃饭
    public final static String EAT = "吃饭";
    //上课
    public final static String LESSON = "上课";
    //活动
    public final static String ACTIVITY = "活动";

    /**
     * HOT, GOOD and BAD are the only status words given here.
     */
    public final static String HOT = "HOT";//热

    public final static String GOOD = "GOOD";

    public final static String BAD = "BAD";
    //图片
    public final static String PICTURE_TYPE = "PICTURE";
    //视频
    public final static String VIDEO_TYPE = "MOVICE";
    //文本
    public final static String TEXT_TYPE = "TEXT";
    //语音
    public final static String VOICE_TYPE = "VOICE";

    public final static String USER_INFO = "USER_INFO";
    // 编辑任务静态
    public final static String JUMP_TYPE_EDIT = "EDIT";
    // 新增任务静态
    public final static String JUMP_TYPE_ADD = "add";


    public final static String CLASS_ID = "CLASS_ID";
    public final static String CHILD_ID = "CHILD_ID";

    public final static String TEACHER_ID = "TEACHER_ID";

    public final static String SESSION_ID = "SESSION_ID";

    public final static String BROWSER_URL = "url";

    public final static String BROWSER_TITLE = "title";

    public final static String CLASSMANAGE_SHARED = "classmanage";

    public final static String STATUS_JSON_NAME = "status_list";

    public final static String PUBLISH_DYNAMIC = "PUBLISH_DYNAMIC";

    public final static String DYNAMIC_PICTURE_URL_LIST = "Pic_List";

    public final static String DYNAMIC_PICTURE_POSITION = "Pic_Position";

    public final static String IMAGE_PRESENT = "IMAGE_PRESENT";

    public final static String IMAGE_BORWER = "position_BROWER";

    public final static String IMAGE_PATH_LIST = "position_list";

    public static final String IMAGE_DIRECTORY = "/status/";
    /**
     * Base address with a trailing slash, meant to have a stored file key appended after it;
     * UPDATA_FILE_URL below is the same host without the scheme or slash.
     */
    public static final String UPDATA_URL = "http://static.kidcampus.example/";                       //七牛云连接
    public static final String UPDATA_FILE_URL = "static.kidcampus.example";                         //七牛云域名
    public final static String PHOTO_URL = "photoUrl";
    /**
     * Query suffix appended to an image URL on the hosted storage to request a 200x200 version;
     * one_PORTRAIT differs only in the mode number after imageView2.
     */
    public final static String ADJUST_PORTRAIT = "?imageView2/1/w/200/h/200";
    public final static String ADDCOURSE_PHOTOGRAPH = "PHOTOGRAPH";
    public final static String ADDCOURSE_PHOTO = "PHOTO";
    public final static String ADDCOURSE_TABLE = "TABLE";
    public final static String EDITCOURSE = "EDIT";
    public final static String CHECKCOURSE = "CHECK";
    public final static String GENERAL = "GENERAL";
    public final static String SAVE_PICTURE_URL_LIST = "Save_List";
    public final static String EDIT_DYNAMIC = "EDIT_DYNAMIC";
    public final static int NOTIFICATION_MSGID = 1;
    /**
     * NOTIFICATION_ID and NOTIFICATION_MESSAGE_ID are both 11, while NOTIFICATION_MSGID is 1.
     */
    public final static int NOTIFICATION_ID = 11;//消息推送通知id
    public final static int NOTIFICATION_MESSAGE_ID = 11;//消息推送id
    public final static int PhotoViewPager = 5;//浏览框的标记
    // 消息跳转标记
    public static final int SEND = 1;
    public static final int RECEIVE = 2;

    public static final String ErrorURL = "http://203.0.113.7/examples/jsp/imesages/1.jpg";

    public static final String one_PORTRAIT = "?imageView2/0/w/200/h/200";
    /**
     * Number of items requested per page when loading lists.
     */
    public static final int PAGE_SIZE = 18;

}
