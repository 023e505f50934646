/*
 * Plain stand-in for the YiXia VCamera SDK (com.yixia.camera): its string check.
 */
package com.yixia.camera.util;

public class StringUtils {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
