package com.obvetor.kindergarten.module.pickupnotification.dynamic.AudioPlayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 音频播放器：plays raw PCM bytes (setDataSource) in the format of an AudioParam through an
 * AudioTrack in stream mode, on a thread of its own. When the whole buffer has been played, the
 * track is released and AudioPlayComplete.onComplete is called on that thread, which the voice
 * service uses to start the next sound of its queue.
 * <p>
 * Life cycle: setAudioParam, setDataSource, prepare, then play / pause / stop. A player without
 * data or parameters never gets prepared; play then reports completion at once, so a queue
 * waiting for it does not stall.
 */
public class AudioPlayer implements PlayState {

	private AudioPlayComplete mPlayComplete;
	private AudioParam mAudioParam;
	private byte[] mData;

	private AudioTrack mAudioTrack;
	/** Bytes written to the track per call. */
	private int mPrimePlaySize;
	/** Next byte of mData to write. */
	private int mPlayOffset;
	private volatile int mPlayState = MPS_UNINIT;
	/** Incremented by stop so that an older playback thread quits. */
	private volatile int mGeneration;

	public AudioPlayer(AudioPlayComplete playComplete) {
		this.mPlayComplete = playComplete;
	}

	public void setAudioParam(AudioParam param) {
		mAudioParam = param;
	}

	public void setDataSource(byte[] data) {
		mData = data;
	}

	/**
	 * Creates the AudioTrack. Returns false when data or parameters are missing or the format is
	 * not supported.
	 */
	public boolean prepare() {
		if (mData == null || mAudioParam == null) {
			return false;
		}
		if (mPlayState != MPS_UNINIT) {
			return true;
		}
		int minBufSize = AudioTrack.getMinBufferSize(mAudioParam.mFrequency, mAudioParam.mChannel, mAudioParam.mSampBit);
		if (minBufSize <= 0) {
			return false;
		}
		mPrimePlaySize = minBufSize * 2;
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mAudioParam.mFrequency, mAudioParam.mChannel,
				mAudioParam.mSampBit, mPrimePlaySize, AudioTrack.MODE_STREAM);
		mPlayOffset = 0;
		mPlayState = MPS_PREPARE;
		return true;
	}

	/**
	 * Starts playback, or resumes it after pause.
	 */
	public synchronized boolean play() {
		if (mPlayState == MPS_UNINIT) {
			// Nothing could be prepared: the sound is over before it began.
			if (mPlayComplete != null) {
				mPlayComplete.onComplete();
			}
			return false;
		}
		if (mPlayState == MPS_PLAYING) {
			return false;
		}
		boolean resume = mPlayState == MPS_PAUSE;
		mAudioTrack.play();
		mPlayState = MPS_PLAYING;
		if (!resume) {
			new PlayAudioThread().start();
		}
		return true;
	}

	public synchronized boolean pause() {
		if (mPlayState != MPS_PLAYING) {
			return false;
		}
		mPlayState = MPS_PAUSE;
		mAudioTrack.pause();
		return true;
	}

	/**
	 * Stops without reporting completion; a later play starts from the beginning.
	 */
	public synchronized boolean stop() {
		if (mPlayState != MPS_PLAYING && mPlayState != MPS_PAUSE) {
			return false;
		}
		mPlayState = MPS_PREPARE;
		mGeneration++;
		mAudioTrack.pause();
		mAudioTrack.flush();
		mPlayOffset = 0;
		return true;
	}

	/**
	 * Bytes of one second of audio, used to wait for the track's buffer to play out.
	 */
	private int bytesPerSecond() {
		int channels = Math.max(1, Integer.bitCount(mAudioParam.mChannel));
		int bytesPerSample = mAudioParam.mSampBit == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
		return mAudioParam.mFrequency * channels * bytesPerSample;
	}

	/**
	 * Writes the data in chunks while playing, waits while paused and quits when stopped. At the
	 * end it lets the buffered audio play out, releases the track and reports completion.
	 */
	private class PlayAudioThread extends Thread {
		private final int mGen = mGeneration;

		@Override
		public void run() {
			while (mPlayOffset < mData.length) {
				if (mPlayState == MPS_PAUSE) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}
				if (mPlayState != MPS_PLAYING || mGen != mGeneration) {
					return;
				}
				int size = Math.min(mPrimePlaySize, mData.length - mPlayOffset);
				int written = mAudioTrack.write(mData, mPlayOffset, size);
				if (written <= 0) {
					break;
				}
				synchronized (AudioPlayer.this) {
					if (mGen != mGeneration) {
						return;
					}
					mPlayOffset += written;
				}
			}
			// A pause after the last write still holds back the end.
			while (mPlayState == MPS_PAUSE) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			synchronized (AudioPlayer.this) {
				if (mPlayState != MPS_PLAYING || mGen != mGeneration) {
					return;
				}
				mAudioTrack.stop();
			}
			try {
				Thread.sleep(mPrimePlaySize * 1000L / bytesPerSecond());
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			synchronized (AudioPlayer.this) {
				if (mGen != mGeneration) {
					return;
				}
				mAudioTrack.release();
				mPlayState = MPS_UNINIT;
			}
			if (mPlayComplete != null) {
				mPlayComplete.onComplete();
			}
		}
	}
}
