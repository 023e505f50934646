/*
 * Result flags (0 and 1) and cache key names; the key fields are not final and can be reassigned.
 */
package com.obvetor.kindergarten.application;

public class Constants {

    public static final int ERR = 0;
    public static final int OK = 1;

    public static String UserLoginBeanObj = "UserLoginBeanObj";
    // 巴士基本信息
    public static String UserBusBeanObj = "UserBusBeanObj";
    // 缓存文件名
    public static String CACHEFILE = "CACHEFILE";
    // 缓存item的key
    public static String ITEM = "ITEM";

}
