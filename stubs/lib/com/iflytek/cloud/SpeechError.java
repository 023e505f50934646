/*
 * Plain stand-in for iFlytek's speech SDK (com.iflytek.cloud): an error reported to a
 * SynthesizerListener.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(String description) {
        super(description);
    }
}
