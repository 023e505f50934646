/*
 * Request codes that are passed when starting an activity for a result and matched in its result
 * handler. PUBLISH_NOTICE and PUBLISHUPLOADING are both 113, so a handler cannot tell the two
 * apart.
 */
package com.obvetor.kindergarten.application;

public class RequestCode {

    public static int OPEN_MEDIAPHOTO = 101;

    public static int OPEN_CAMERA = 102;

    public static int OPEN_MEDIA_DETAIL = 103;

    public static int ADD_EVERYDAY = 104;

    public static int PUBLISH = 105;

    public static int PUBLISH_NOTICE = 113;

    public static int EDIT = 15;

    public static int PUBLISH_WORK = 106;

    public static int HomeWorkAddActivity = 107;

    public static int IMAGE_BROWER = 108;//图片预览

    /**
     * Crop uses 207, apart from the 101–113 range of the other codes.
     */
    public static int Crop = 207;//裁剪的回掉

    public static int VIDEO = 109;                          //上传视频

    public static int RECORDDATADIALOGACTIVITY = 110;

    public static int CHAT = 111;

    public static int NoticaParent = 112;

    public static int PUBLISHUPLOADING = 113;//上传的时候

}
