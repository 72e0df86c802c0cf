package com.brivetro.PupilClient;

/**
 * Start, stop and reset hooks for an implementing component.
 */
public interface BaseListener {
	void start();

	void stop();
	void reset();
}
