/*
 * Records the learner reading one given text, converts and uploads the recorded PCM for scoring,
 * and reports through a ReportListener. A score goes to onScore, and onResult gets 0 for missing
 * text or audio, 1 from a failed recording start, a recording error or stopExercise, and 2 for a
 * scoring failure. Recorder callbacks post handler messages, so the wait dialog is shown before
 * the upload is sent and hidden when a score or scoring error returns. startRecording and
 * initRecorder wire playback listeners on the shared AudioRecordManager and forward their events
 * to an UploadListener.
 */
package com.brivetro.PupilClient.utils.evaluation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brivetro.PupilClient.callback.ReportListener;
import com.brivetro.PupilClient.callback.UploadListener;
import com.brivetro.PupilClient.utils.SpeechRecognitionApi;
import com.brivetro.PupilClient.utils.audio.AudioRecordManager;
import com.brivetro.PupilClient.utils.audio.Mp3Uploader;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述:  录音评测类
 */
public class SimpleExerciseRecorder extends ExerciseBase
        implements AudioRecordManager.RecordStartListener,
        AudioRecordManager.RecordFinishListener,
        AudioRecordManager.RecordErrorListener, Mp3Uploader.ScoreListener {

    private static final String TAG = "g";
    /**
     * Receives scores and the numbered outcome codes; every report is skipped while it is null.
     */
    private ReportListener resultListener;
    /**
     * Shared recorder; release sets it to null and startExercise uses it without a check, so
     * initRecorder or startRecording must fetch it again before another exercise.
     */
    private AudioRecordManager recorder;
    private Context context;
    /**
     * Receives the playback events wired by startRecording and initRecorder: finish, progress and
     * cancel.
     */
    private UploadListener exerciseListener;



    /**
     * Text being scored; startExercise sets it, and the upload message reads it after recording
     * ends.
     */
    private String text;

    private Handler handler;

    private Dialog dialog;

    @SuppressLint("HandlerLeak")
    public SimpleExerciseRecorder(Context context) {
        this.context = context;
        recorder = AudioRecordManager.getInstance(context);
        recorder.setRecordStartListener(this);
        recorder.setRecordFinishListener(this);
        recorder.setRecordErrorListener(this);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    //显示雪花
                    case 40964:
                        // Drops further queued show requests; the isShowing check makes a show
                        // request a no-op while the dialog is already visible.
                        handler.removeMessages(40964);
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                        break;
                    //隐藏雪花
                    case 40965:
                        handler.removeMessages(40965);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                    // 开始上传音频文件
                    case 40963:
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            List<short[]> recordDatas = (List<short[]>) bundle.getSerializable("KEY_PCM_DATAS");
                            // Uploads only with non-empty text and a PCM list; otherwise outcome 0
                            // is reported and no uploader is created.
                            if (!TextUtils.isEmpty(text) && recordDatas != null) {
                                // A new uploader for each recording returns its result through
                                // onScore or onErrorMark.
                                Mp3Uploader uploader = new Mp3Uploader(context, 1);
                                uploader.uploadPcm(2, text, recordDatas);
                                uploader.setListener(SimpleExerciseRecorder.this);
                            } else {
                                if (resultListener != null) {
                                    resultListener.onResult(0, "判分参数为空");
                                }
                                Log.e(TAG, "判分参数为空");

                            }
                        } else {
                            if (resultListener != null) {
                                resultListener.onResult(0, "判分参数为空");
                            }
                            Log.e(TAG, "判分参数为空");

                        }
                        break;
                    // 录音异常
                    case 40966:
                        handler.removeMessages(40966);
                        Bundle data = msg.getData();
                        String info = data.getString("KEY_INFO");
                        // Shows the message from onRecordError; the code stored beside it is not
                        // read.
                        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        dialog = createDialog(context);
    }

    private void reportRecordFailure() {
        if (resultListener != null) {
            resultListener.onResult(1, "开启录音失败");
        }
    }

    /**
     * Detaches the manual-stop listener, drops pending dialog and upload messages, and reports
     * outcome 1 through the same path as a failed start.
     */
    public void stopExercise() {
        if (recorder != null) {
            recorder.setRecordManualStopListener(null);
        }
        // A queued error toast is not removed and is still shown.
        handler.removeMessages(40965);
        handler.removeMessages(40964);
        handler.removeMessages(40963);
        reportRecordFailure();
    }

    public void initRecorder() {
        recorder = AudioRecordManager.getInstance(context);
        // A manual playback stop is forwarded as onCancel.
        recorder.setPlayManualStopListener(new AudioRecordManager.PlayManualStopListener() {
            @Override
            public void onPlayManualStop() {
                if (exerciseListener != null) {
                    exerciseListener.onCancel();
                }
            }
        });
    }


    @Override
    public void onRecordStart() {

    }

    @Override
    public void onErrorMark(String errorMsg) {
        // Hides the wait dialog and reports outcome 2 with the error text appended after the
        // prefix.
        handler.sendEmptyMessage(40965);
        if (resultListener != null) {
            resultListener.onResult(2, "判分失败：" + errorMsg);
        }
    }

    @Override
    public void onScore(float score, String level) {
        // 隐藏等待动画
        handler.sendEmptyMessage(40965);
        if (resultListener != null) {
            resultListener.onScore(score, level);
        }
    }

    @Override
    public void onRecordError(int code, String message) {
        // The toast goes through the handler, while outcome 1 reaches the listener right away.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_INFO", message);
        bundle.putInt("KEY_CODE", code);
        msg.setData(bundle);
        msg.what = 40966;
        handler.sendMessage(msg);
        if (resultListener != null) {
            resultListener.onResult(1, "录音异常");
        }
    }

    @Override
    public void onRecordFinish(List<short[]> recordPcmData) {
        Log.d(TAG, "onRecordEnd: 录音结束,发送数据");
        // Dialog first, then the upload message, so the wait dialog is up before the upload
        // starts; both are handled in posting order.
        handler.sendEmptyMessage(40964);
        Message msg = new Message();
        Bundle bundle = new Bundle();
        // The cast needs a Serializable list from the recorder, such as an ArrayList, or it throws
        // ClassCastException.
        bundle.putSerializable("KEY_PCM_DATAS", (Serializable) recordPcmData);
        msg.setData(bundle);
        msg.what = 40963;
        handler.sendMessage(msg);
        Log.d(TAG, "onRecordEnd: ");
    }


    @Override
    protected void onDialogCancel(DialogInterface dialog) {
        // Cancelling the wait dialog drops the pending score request and reports onStart to the
        // listener.
        super.onDialogCancel(dialog);
        // 取消判分请求
        SpeechRecognitionApi.cancelRequest();
        if (resultListener != null) {
            resultListener.onStart();
        }
    }

    public void release() {
        // Releases the shared recorder only while this object still holds one, so a second call
        // does nothing.
        if (recorder != null) {
            AudioRecordManager.release();
            recorder = null;
        }
    }

    public void setResultListener(ReportListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setExerciseListener(UploadListener exerciseListener) {
        this.exerciseListener = exerciseListener;
    }

    public void startExercise(String fileNamePrefix, String recordText, long time) {
        Log.i(TAG, "startExercise: recordText=" + recordText + ";time=" + time);
        // Stored first because the upload message reads it after recording ends.
        this.text = recordText;
        recorder.onVolumeChanged(2);
        recorder.onFileNameChanged(recordText);
        // 开启录音
        boolean recording = recorder.startRecord(recordText, fileNamePrefix, time, false, false, true);
        if (!recording) {
            reportRecordFailure();
        }
    }

    public void startRecording(String fileNamePrefix) {
        // Re-fetches the shared recorder, which also restores it after release, and then starts
        // playback of the file for this prefix.
        recorder = AudioRecordManager.getInstance(context);
        // An automatic stop ends in onFinish, and playback errors pass their code and text to
        // onProgress.
        recorder.setAutoStopListener(new AudioRecordManager.AutoStopListener() {
            @Override
            public void onAutoStop() {
                if (exerciseListener != null) {
                    exerciseListener.onFinish();
                }
            }
        });
        recorder.setPlayErrorListener(new AudioRecordManager.PlayErrorListener() {
            @Override
            public void onError(int what, String tips) {
                if (exerciseListener != null) {
                    exerciseListener.onProgress(what, tips);
                }
            }
        });
        recorder.startPlay(fileNamePrefix);
    }
}
