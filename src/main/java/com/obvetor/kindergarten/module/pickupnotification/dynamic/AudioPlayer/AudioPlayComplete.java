/*
 * Single-method callback that the helper passes to each AudioPlayer it builds.
 */
package com.obvetor.kindergarten.module.pickupnotification.dynamic.AudioPlayer;

public interface AudioPlayComplete {
	void onComplete();
}
