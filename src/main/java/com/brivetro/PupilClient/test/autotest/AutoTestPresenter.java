/*
 * Callbacks the auto-test screen sends to its controller: page load, skip, exit, next, dialog
 * cancel, audio check.
 */
package com.brivetro.PupilClient.test.autotest;

import com.brivetro.PupilClient.BaseListener;

public interface AutoTestPresenter extends BaseListener {

    void onPageLoaded();

    void onSkip();

    void onExit();

    void onNext();

    void onDialogCancelled();

    boolean needsAudioPermission(boolean windowHasFocus);
}
