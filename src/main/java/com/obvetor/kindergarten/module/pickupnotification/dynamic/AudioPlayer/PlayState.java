package com.obvetor.kindergarten.module.pickupnotification.dynamic.AudioPlayer;

/**
 * PlayState
 *
 */
public interface PlayState {
	/**
	 * 无效状态
	 */
	static final int MPS_UNINIT = 0;
	/**
	 * 初始化中状态
	 */
	static final int MPS_PREPARE = 1;
	/**
	 * 正在播放
	 */
	static final int MPS_PLAYING = 2;
	/**
	 * 暂停
	 */
	static final int MPS_PAUSE = 3;
}
