/*
 * Playback callbacks: start with a duration, position updates, state changes, stop, and an error
 * code.
 */
package com.brivetro.PupilClient.callback;

public interface PlayerListener {
    void onStart(long duration);

    void onProgress(long currentPosition);

    void onStateChanged(int playerState);

    void onStop();

    void onError(int what);
}
