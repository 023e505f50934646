package com.obvetor.kindergarten.common.util.helper.android.util;

import android.content.Context;

import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * Speaks a text aloud with the iFlytek synthesizer (cloud engine) and saves the synthesized audio
 * to audioPath, so the same text can later be played from that file. Progress and completion go
 * to the given listener.
 */
public class SpeechSynthesisHelper {

	private final SpeechSynthesizer mTts;
	private final SynthesizerListener mListener;

	public SpeechSynthesisHelper(Context context, SynthesizerListener listener, String audioPath) {
		mListener = listener;
		mTts = SpeechSynthesizer.createSynthesizer(context, null);
		mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
		mTts.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");
		mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, audioPath);
	}

	/**
	 * Starts speaking text. Returns the iFlytek error code, 0 (ErrorCode.SUCCESS) when started.
	 */
	public int startSpeek(String text) {
		return mTts.startSpeaking(text, mListener);
	}
}
