package com.brivetro.PupilClient;

/**
 * Start, pause and release hooks for an implementing component.
 */
public interface BaseListener {
	void start();

	void onPause();
	void onRelease();
}
