/*
 * Loads audio bytes, either from an app asset or from a file path, and hands them to an
 * AudioPlayer set to fixed 8000 Hz, stereo, 16-bit PCM parameters. The constructor builds and
 * prepares a player for the default asset without starting it, and play, pause and stop then act
 * on that player. setIsSuccess2Path and setIsSuccessAssets each replace mAudioPlayer with a new
 * prepared player and start it at once, so later play, pause and stop calls go to the newest
 * player. The completion callback given to the constructor is passed to every player created here.
 */
package com.obvetor.kindergarten.module.pickupnotification.dynamic.AudioPlayer;

import android.content.Context;
import android.media.AudioFormat;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AudioPlayerHelper implements AudioPlayComplete {

	private Context context;

	private AudioPlayer mAudioPlayer;// 音频播放器

	/**
	 * Asset name loaded by initLogic; it is named in the toast when the asset cannot be read.
	 */
	private String filePath = "warningTone.wav";

	/**
	 * Kept so that players built after construction get the same completion callback as the first
	 * one.
	 */
	private AudioPlayComplete playComplete;

	public AudioPlayerHelper(Context context, AudioPlayComplete audioPlayComplete) {

		this.context = context;
		this.playComplete = audioPlayComplete;
		initLogic(audioPlayComplete);
	}





	/**
	 * Builds the player for filePath; prepare runs even when the asset failed to load and data is
	 * null, and the toast afterwards is the only sign of that.
	 */
	public void initLogic(AudioPlayComplete audioPlayComplete) {
		mAudioPlayer = new AudioPlayer(audioPlayComplete);
		AudioParam aParam = getAudioParam();
		mAudioPlayer.setAudioParam(aParam);
		byte[] data = getWAVData();
		mAudioPlayer.setDataSource(data);
		mAudioPlayer.prepare();
		if(data == null){
			Toast.makeText(context, filePath + "文件路径不存在", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the file as raw bytes with no header handling and plays them with the fixed
	 * parameters; the previous player is replaced without a call to stop.
	 */
	public void setIsSuccess2Path(String filePath){
		mAudioPlayer = new AudioPlayer(playComplete);
		AudioParam aParam = getAudioParam();
		mAudioPlayer.setAudioParam(aParam);
		byte[] data = getPCMData(filePath);
		mAudioPlayer.setDataSource(data);
		mAudioPlayer.prepare();
		mAudioPlayer.play();
	}

	public void setIsSuccessAssets(String path){
		mAudioPlayer = new AudioPlayer(playComplete);
		AudioParam aParam = getAudioParam();
		mAudioPlayer.setAudioParam(aParam);
		byte[] data = getWAVDataPath(path);
		mAudioPlayer.setDataSource(data);
		mAudioPlayer.prepare();
		mAudioPlayer.play();
	}
	/**
	 * Synchronizes on the current player object, so the lock changes once the player is replaced.
	 */
	public void play() {
		synchronized (mAudioPlayer) {
			mAudioPlayer.play();
		}
	}

	public void pause() {
		mAudioPlayer.pause();
	}

	public void stop() {
		mAudioPlayer.stop();
	}

	/**
	 * Each call returns a new instance; 8000 samples per second, 2 channels and 2 bytes per sample
	 * give 32000 bytes per second of audio.
	 */
	public AudioParam getAudioParam() {
		AudioParam mAudioParam = new AudioParam();
		mAudioParam.mFrequency = 8000;
		mAudioParam.mChannel = AudioFormat.CHANNEL_OUT_STEREO;
		mAudioParam.mSampBit = AudioFormat.ENCODING_PCM_16BIT;

		return mAudioParam;
	}

	/**
	 * Empty body: the helper's own hook does nothing, and the players get the constructor's
	 * callback instead.
	 */
	@Override
	public void onComplete() {

	}

	/**
	 * 得到音频数据
	 */
	public byte[] getWAVData() {
		// Stays null if the asset cannot be opened or read, so the caller receives null.
		byte[] buffer = null;
		try (InputStream in = context.getResources().getAssets().open(filePath)) {
			// The buffer size comes from available() and one read() fills it; the whole asset,
			// including any WAV header, is returned as-is.
			int size = in.available();
			buffer = new byte[size];
			in.read(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * 得到音频数据
	 */
	public byte[] getPCMData(String filePath) {
		// Returns null when the file cannot be opened or read; otherwise the array is sized from
		// file.length() cast to int and filled by a single read.
		File file = new File(filePath);
		if(file == null){
			return null;
		}
		FileInputStream inStream = null;
		try {
			inStream = new FileInputStream(file);
			if (inStream == null) {
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		long size = file.length();
		byte[] bs = new byte[(int) size];
		try {
			inStream.read(bs);
		} catch (IOException e) {
			e.printStackTrace();
			bs = null;
		} finally {
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bs;
	}

	/**
	 * 得到音频数据
	 */
	public byte[] getWAVDataPath(String path) {
		// Same steps as getWAVData but for an asset name passed in; returns null on any exception.
		byte[] buffer = null;
		try (InputStream in = context.getResources().getAssets().open(path)) {
			int size = in.available();
			buffer = new byte[size];
			in.read(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer;
	}

	/**
	 * Every state case is an empty branch, so this call has no effect.
	 */
	public void showState(int state) {
		switch (state) {
			case PlayState.MPS_PAUSE:
				break;
			case PlayState.MPS_PLAYING:
				break;
			case PlayState.MPS_PREPARE:
				break;
			case PlayState.MPS_UNINIT:
				break;
		}
	}

	/**
	 * Shows str as a short toast, using the helper's context.
	 */
	public void showState(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}
