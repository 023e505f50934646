/*
 * Holds the sample rate, channel mask and sample encoding for a player.
 */
package com.obvetor.kindergarten.module.pickupnotification.dynamic.AudioPlayer;

public class AudioParam {// 音频参数类
	int mFrequency;
	int mChannel;
	int mSampBit;
}
