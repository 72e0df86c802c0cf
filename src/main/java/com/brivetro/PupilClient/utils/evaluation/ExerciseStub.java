/*
 * Abstract base that joins ExerciseBase with the player, recorder, progress, upload-score and
 * error listener interfaces; reset, takeScores and release each throw NullPointerException through
 * throw null, so subclasses must override them before calling them.
 */
package com.brivetro.PupilClient.utils.evaluation;

import com.brivetro.PupilClient.utils.audio.AudioPlayer;
import com.brivetro.PupilClient.utils.audio.AudioRecordManager;
import com.brivetro.PupilClient.utils.audio.Mp3Uploader;

public abstract class ExerciseStub extends ExerciseBase
        implements AudioPlayer.PlaybackCallback,
        AudioPlayer.StopListener, AudioRecordManager.RecordStartListener,
        AudioRecordManager.RecordFinishListener, AudioRecordManager.ProgressListener,
        Mp3Uploader.ScoreListener, AudioRecordManager.RecordErrorListener {

    public void reset() {
        throw null;
    }

    public float[] takeScores() {
        throw null;
    }

    public void release() {
        throw null;
    }
}
