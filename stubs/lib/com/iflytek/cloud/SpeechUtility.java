/*
 * Plain stand-in for iFlytek's speech SDK (com.iflytek.cloud), which no registry serves: starting
 * the speech service takes the app's parameters and needs nothing more here.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
