/*
 * Plain stand-in for iFlytek's speech SDK (com.iflytek.cloud), which no registry serves. There is
 * no speech engine here: a text "is spoken" at once, into the log (tag SpeechSynthesizer), the
 * listener hearing its begin and its end on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private final Map<String, String> mParams = new HashMap<String, String>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("SpeechSynthesizer", text);
                listener.onSpeakBegin();
                listener.onSpeakProgress(100, 0, text.length());
                listener.onCompleted(null);
            }
        });
        return ErrorCode.SUCCESS;
    }
}
