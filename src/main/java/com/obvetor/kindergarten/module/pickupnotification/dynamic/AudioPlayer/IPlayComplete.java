/*
 * Declares a single no-argument callback method, onPlayComplete.
 */
package com.obvetor.kindergarten.module.pickupnotification.dynamic.AudioPlayer;

public interface IPlayComplete {
	void onPlayComplete();
}
