/*
 * Plain stand-in for iFlytek's speech SDK (com.iflytek.cloud): the success code.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
