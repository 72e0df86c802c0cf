/*
 * Records 16 kHz mono 16-bit PCM from the microphone into .pcm files and plays them back through
 * an AudioTrack, through one shared manager obtained with getInstance. startRecord and startPlay
 * run on the caller's thread: they build the recorder or player once, wait for any running task,
 * then start a RecordTask or PlayTask whose loop runs on a background thread. The caller and the
 * loop share the stop flags; the loop checks them between samples, and a task clears its own flag
 * only when it finishes, so the next start can see that the previous run is over. After each
 * recording, the base file and its "_N" segments are listed in index order and handed to
 * FileHelper.mergeFiles. Results reach listeners on the main thread through onPostExecute, which
 * separates a requested stop from a timed or natural end.
 */
package com.brivetro.PupilClient.utils.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brivetro.PupilClient.utils.FileHelper;
import com.brivetro.PupilClient.utils.StorageUtils2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 录音工具类
 */
public class AudioRecordManager {
    /**
     * Built lazily by getInstance and cleared by release; every caller shares this one manager and
     * its recorder, player and listeners.
     */
    private static AudioRecordManager instance;
    private static final String TAG = "b";

    /**
     * Both static flags are written only in the tasks' onPreExecute and onPostExecute, so they
     * change on the main thread.
     */
    public static boolean isRecording = false;  // 是否正在录音
    public static boolean isPlaying = false;    // 是否正在播放

    private int sampleRate = 16000; // 录音采样率
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO; // 单声道
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;   // 采样点位宽
    /**
     * A byte count from getMinBufferSize, but the tasks use it as a count of shorts per read or
     * write chunk; the recorder is built with bufferSize << 4, which is 16 times this value.
     */
    private int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);

    /**
     * Cleared by the handler's timed message; the record loop runs only while this is true and no
     * stop is requested.
     */
    private boolean recording = false;  // 是否正在执行录音
    private boolean playing = false;    // 是否正在执行播放
    /**
     * Set by the caller to end a run early and cleared by the task when it finishes, so
     * startRecord can wait on it.
     */
    private boolean recordStopRequested = false; // 是否请求实质上的暂停录音
    private boolean playStopRequested = false;  // 是否请求实质上的暂停播放
    private Context context;

    private AudioRecord recorder;
    private AudioTrack player;

    /**
     * One copy of each chunk that was read; cleared at each startRecord that collects data, and
     * the same list object is passed to RecordFinishListener.
     */
    private List<short[]> samples;
    /**
     * Set by startRecord before the task starts; RecordTask overwrites this file each run.
     */
    private File recordFile;

    private ProgressListener progressListener;    // 录音音量级监听
    private RecordStartListener recordStartListener; // 录音开始监听
    private RecordErrorListener recordErrorListener; // 录音错误监听
    private DataListener dataListener;   // 录音数据回调监听
    private RecordFinishListener recordFinishListener; // 录音结束监听
    private RecordManualStopListener recordManualStopListener; // 录音手动暂停监听
    private PlayManualStopListener playManualStopListener; // 播放手动暂停监听
    private PlayErrorListener playErrorListener; // 播放失败监听
    private AutoStopListener autoStopListener; // 播放自动停止监听

    public interface ProgressListener {
        void onProgress(long progress);
    }

    public interface RecordStartListener {
        void onRecordStart();
    }

    public interface DataListener {
        void onData(short[] data);
    }

    public interface RecordErrorListener {
        void onRecordError(int eid, String msg);
    }

    public interface RecordFinishListener {
        void onRecordFinish(List<short[]> data);
    }

    public interface RecordManualStopListener {
        void onRecordManualStop();
    }

    public interface PlayManualStopListener {
        void onPlayManualStop();
    }

    public interface PlayErrorListener {
        void onError(int eid, String msg);
    }

    public interface AutoStopListener {
        void onAutoStop();
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that creates the manager, so
     * getInstance must first be called on a Looper thread, such as the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The timed-stop message: clearing recording ends the record loop without a stop
            // request, so the task reports it as an automatic finish.
            if (msg.what == 0x631) { // 到时间断开
                handler.removeMessages(0x631);
                recording = false;
            }
        }
    };

    /**
     * Creates the record directory at once, so listing and playback find it even before the first
     * recording.
     */
    private AudioRecordManager(Context context) {
        this.context = context;
        String dir = getRecordDir(true);
        File file = new File(dir);
        if (!file.exists()) file.mkdirs();

    }

    /**
     * Only drops the static reference; the next getInstance builds a new manager whose recorder
     * and player fields start out null.
     */
    public static void release() {
        if (instance != null) {
            synchronized (AudioRecordManager.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    /**
     * Double-checked creation; the context from the first call stays in use until release.
     */
    public static AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioRecordManager.class) {
                if (instance == null) {
                    instance = new AudioRecordManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * @param checkContainer 为 true 时不要求剩余空间；为 false 时要求至少 20M 剩余空间，不满足时提示
     * @return 录音目录，不可用时为 null
     */
    private String getRecordDir(boolean checkContainer) {
        // "NO_PATH" and "TOO_SMART" are the sentinel results of getStoragePath that mark storage
        // as unusable; here no minimum free space is asked for.
        if (checkContainer) {
            String path = StorageUtils2.getStoragePath(0);
            if (!"NO_PATH".equals(path) && !"TOO_SMART".equals(path)) {
                return path + "Resource/Record/";
            }
        } else {
            // 20 * 1024 * 1024 = 20971520 bytes of free space are required before a new recording.
            String path = StorageUtils2.getStoragePath(20 * 1024 * 1024);
            try {
                if ("TOO_SMART".equals(path)) {
                    Toast.makeText(context, "内存不足20M", Toast.LENGTH_LONG).show();
                } else if ("NO_PATH".equals(path)) {
                    Toast.makeText(context, "sd卡不可用", Toast.LENGTH_LONG).show();
                } else {
                    return path + "/Resource/Record/";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 检查录音权限
     *
     * @return 检查结果
     */
    private boolean checkRecordPermission() {
        // Probes microphone access with a throwaway 8 kHz recorder: it returns true only if
        // construction and start succeed, the state reaches RECORDING and a read returns data;
        // each path releases the recorder.
        int frequency = 8000;
        int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSize = AudioRecord.getMinBufferSize(frequency,
                channelConfiguration, audioEncoding);
        byte[] mAudioBuffer = new byte[640];
        int mSampleRateInHz = 8000;
        int mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
        AudioRecord mAudioRecord = null;
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                    mSampleRateInHz, mChannelConfig, mAudioFormat,
                    bufferSize);
            mAudioRecord.startRecording();
        } catch (Exception e) {
            if (mAudioRecord != null) mAudioRecord.release();
            return false;
        }
        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.stop();
            mAudioRecord.release();
            return false;
        }
        // 640 bytes are 320 16-bit samples, which is 40 ms of audio at 8000 Hz.
        int result = mAudioRecord.read(mAudioBuffer, 0, 640);
        if (result <= 0) {
            mAudioRecord.stop();
            mAudioRecord.release();
            return false;
        }
        mAudioRecord.stop();
        mAudioRecord.release();
        return true;
    }

    private void mergeRecordFiles(String fileName) {
        String baseName;
        if (TextUtils.isEmpty(fileName)) {
            Log.i(TAG, "传入合并相关文件名为空");
            return;
        } else {
            // Only the text before the first dot is used, so "20200429.amr" becomes "20200429".
            baseName = fileName.split("\\.")[0];
        }

        if (TextUtils.isEmpty(baseName)) {
            Log.i(TAG, "传入参数无效：" + fileName);
        }

        // The listing is already sorted by segment index, so the merge sources keep recording
        // order.
        File[] recordFiles = listRecordFiles(baseName);
        String[] needMergeFiles = new String[recordFiles.length];
        for(int i=0;i<recordFiles.length;i++){
            // The merge target may already be in the listing, as the listing holds the base file.
            // It is left as a null slot rather than listed as a source.
            if(!recordFiles[i].getAbsolutePath().equals(getRecordDir(true) + baseName + ".pcm")){
                needMergeFiles[i] = recordFiles[i].getAbsolutePath();
            } else {
                needMergeFiles[i] = null;
            }
        }
        //只有录音文件仅一个原文件，不合并
        if(recordFiles.length==1&&needMergeFiles[0]==null){
            Log.i(TAG, "录音文件仅一个原文件");
            return;
        }
        // The sources, with a null slot for the base, are merged into base.pcm.
        FileHelper.mergeFiles(needMergeFiles, getRecordDir(true) + baseName + ".pcm");
    }

    public void deleteRecordFiles(String fileName) {
        // Strips the extension so the base file and all its "_N" segments match.
        fileName = fileName.split("\\.")[0];

        // 删除文件
        File[] recordFiles = listRecordFiles(fileName);
        if(recordFiles != null&&recordFiles.length>0){
            for (File file : recordFiles) {
                if (file.exists()) file.delete();
            }
        } else {
            Log.i(TAG, "没有文件可删除；fileName：" + fileName);
        }

    }

    public void onFileNameChanged(String fileName) {

    }

    public void onVolumeChanged(int volume) {

    }

    public void setAutoStopListener(AutoStopListener autoStopListener) {
        this.autoStopListener = autoStopListener;
    }

    public void setPlayErrorListener(PlayErrorListener playErrorListener) {
        this.playErrorListener = playErrorListener;
    }

    public void setRecordStartListener(RecordStartListener recordStartListener) {
        this.recordStartListener = recordStartListener;
    }

    public void setRecordFinishListener(RecordFinishListener recordFinishListener) {
        this.recordFinishListener = recordFinishListener;
    }

    public void setRecordErrorListener(RecordErrorListener recordErrorListener) {
        this.recordErrorListener = recordErrorListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setRecordManualStopListener(RecordManualStopListener recordManualStopListener) {
        // Registering this listener while the recorder is recording also requests the stop and
        // cancels the timed stop, so the listener fires from onPostExecute once the loop exits.
        if (recorder != null && recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            recordStopRequested = true;
            handler.removeMessages(0x631); //清除倒计时相关
            Log.i(TAG, recordStopRequested + "");
        }
        this.recordManualStopListener = recordManualStopListener;
    }

    public void setPlayManualStopListener(PlayManualStopListener playManualStopListener) {
        // As with recording, registering during playback requests the stop, and the listener fires
        // from the PlayTask's onPostExecute.
        if (player != null && player.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            playStopRequested = true;
            Log.i(TAG, playStopRequested + "");
        }
        this.playManualStopListener = playManualStopListener;
    }


    /**
     * 列出与给出pcm文件名相关的录音文件：包括原录音文件和分段录音文件
     *
     * @param fileName 文件名【可带类型后缀】
     * @return 相关录音文件集合
     */
    public File[] listRecordFiles(String fileName) {

        if (TextUtils.isEmpty(fileName)) {
            if (TextUtils.isEmpty(fileName.split("\\.")[0])) {
                Log.i(TAG, "相关文件名为空");
                return null;
            }
        }

        // listFiles returns null when the directory is missing or cannot be read.
        File[] files = new File(getRecordDir(true)).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Only the base file and its own segments: base "2020" lists "2020.pcm" and
                // "2020_3.pcm", not "20200429.pcm"; base "a_1" does not list "a_10.pcm".
                return name.matches(Pattern.quote(fileName.split("\\.")[0]) + "(_\\d+)?\\.pcm");
            }
        });

        if (files == null) {
            return null;
        }
        // Sorts by segment index, so segments merge in recording order. The names differ only in
        // the index, so a shorter name comes first: "a.pcm", then "a_2" before "a_10".
        for (int i = 0; i < files.length; i++) { // 排序
            // Each pass moves the smallest remaining name, first by length and then by text, into
            // slot i.
            for (int j = i; j < files.length; j++) {
                if (files[i].getName().length() > files[j].getName().length()
                        || files[i].getName().length() == files[j].getName().length()
                        && files[i].getName().compareTo(files[j].getName()) > 0) {
                    File temp;
                    temp = files[i];
                    files[i] = files[j];
                    files[j] = temp;
                }
            }
        }

        return files;
    }

    /**
     * @param resultFileName       最终文件名 如：20200429.amr，追加录音时作为合并目标
     * @param singleAppendFileName 本次录音写入的文件名
     * @param delay                录音时长，到时自动停止
     * @param append               是否追加录音，不追加则先删除老文件
     * @param notifyVolume         是否回调录音分贝
     * @param collectData          是否收集录音原始数据
     * @return 是否开始录音
     */
    public boolean startRecord(String resultFileName, String singleAppendFileName, long delay, boolean append, boolean notifyVolume, boolean collectData) {

        // A fresh recording removes the result's base file and every segment first.
        if (!append) { // 不追加则删除老文件，追加则在合并找列表文件时生成拼接最终录音文件
            deleteRecordFiles(resultFileName);
        }

        if (recorder == null) {
            synchronized (AudioRecordManager.class) {
                if (recorder == null) {
                    // Built once and reused by each later recording; only the task loop starts and
                    // stops it.
                    recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize << 4);
                }
            }
        }
        // Unlike the constructor's check, this one requires the 20 MB minimum and shows a toast
        // when storage fails.
        String dir = getRecordDir(false);
        if (TextUtils.isEmpty(dir)) {
            Log.e(TAG, "存储空间不足");
            return false;
        } else {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        // This run writes to the base name of singleAppendFileName with a .pcm extension, or to
        // TempRecordFile.pcm when no name is given.
        if (!TextUtils.isEmpty(singleAppendFileName)) {
            String singleFileName = singleAppendFileName.split("\\.")[0];
            recordFile = new File(dir + singleFileName + ".pcm");
        } else {
            Log.e(TAG, "录音文件名为空");
            recordFile = new File(dir + "TempRecordFile.pcm");
        }

        RecordTask recordTask = new RecordTask();
        // A running task is asked to stop. The loop below spins on the caller's thread until the
        // recorder leaves RECORDING and the task clears the flag, which happens only after its
        // merge.
        if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            recordStopRequested = true;
            handler.removeMessages(0x631);
        }
        while (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING || recordStopRequested) {
            Log.i(TAG, "等待前一线程结束");
        }
        // AsyncTask parameters are all Long, so the switches are passed as 1 or -1; the task reads
        // index 0 as the delay in ms, 1 as volume, 2 as data and 4 as the merge target.
        long volumeFlag = -1; //监听录音分贝是否不为负即为 是
        long dataFlag = -1; //监听录音原始数据是否不为负即为 是
        long appendFlag = -1; //是否追加录音
        long mergeTarget = -1; //合并目标文件名
        if (notifyVolume) {
            volumeFlag = 1;
        }
        if (collectData) {
            dataFlag = 1;
            if (null == samples) {
                samples = new ArrayList<>();
            } else {
                samples.clear();
            }
        }
        if (append) {
            appendFlag = 1;
            if (!TextUtils.isEmpty(resultFileName)) {
                // The result name's base must be numeric: "20200429.amr" gives 20200429, and a
                // non-numeric base makes parseLong throw NumberFormatException.
                mergeTarget = Long.parseLong(resultFileName.split("\\.")[0].trim());
            }
        }
        // The probe runs after the wait; if it fails, no task starts and error id 0 is reported.
        if (!checkRecordPermission()) {
            if (null != recordErrorListener) {
                recordErrorListener.onRecordError(0, "录音失败，请确认是否授予录音权限");
            }
            return false;
        }
        recordTask.execute(delay, volumeFlag, dataFlag, appendFlag, mergeTarget);

        return true;
    }

    public void startPlay(String fileName) {
        // Error ids: 0 means an empty name and 1 means that base.pcm does not exist.
        if (!TextUtils.isEmpty(fileName)) {
            fileName = fileName.split("\\.")[0];
            File originFile = new File(getRecordDir(true) + fileName + ".pcm");
            if (!originFile.exists()) {
                if(playErrorListener!=null){
                    playErrorListener.onError(1, "录音文件不存在");
                }
                Log.i(TAG, "startPlayRecord: 录音文件不存在");
                return;
            }
        } else {
            if(playErrorListener!=null){
                playErrorListener.onError(0, "播放录音文件名为空");
            }
            Log.e(TAG, "播放录音文件名为空");
            return;
        }

        if (player == null) {
            synchronized (AudioRecordManager.class) {
                if (player == null) {
                    // Built once in stream mode with the minimum buffer and reused by each
                    // playback.
                    player = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
                }
            }
        }
        PlayTask playTask = new PlayTask();
        // Same handshake as recording: request a stop, then spin until the task clears the flag.
        if (player.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) { // 说明正在播放，开启实际上的停止
            playStopRequested = true;
        }
        while (player.getPlayState() == AudioTrack.PLAYSTATE_PLAYING || playStopRequested) {
            Log.i(TAG, "等待播放录音线程结束");
        }
        playTask.execute(fileName);
    }

    class PlayTask extends AsyncTask<String, Boolean, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            playing = true;
            String fileName = params[0];
            DataInputStream dis = null;
            // The chunk length is counted in shorts, like RecordTask's buffer.
            int buffLen = bufferSize;
            short[] buffer = new short[buffLen];
            try {
                File file = new File(getRecordDir(true) + fileName + ".pcm");
                dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                player.play();
                Log.i(TAG, "111");
                int count;
                // readShort takes big-endian pairs, which matches writeShort in RecordTask, so
                // samples come back with the values they were recorded with.
                while (!playStopRequested && dis.available() > 0) {
                    count = 0;
                    // Fills up to buffLen shorts; the last chunk of the file can be shorter, so
                    // count is passed to write.
                    while (dis.available() > 0 && count < buffLen && !playStopRequested) {
                        buffer[count++] = dis.readShort();
                    }
                    player.write(buffer, 0, count);
                    if (playStopRequested) break;
                }
                // The player is stopped but kept for the next playback.
                player.stop();

            } catch (Exception e) {
                e.printStackTrace();
                if(playErrorListener!=null){
                    playErrorListener.onError(1, "播放异常结束播放");
                }
            } finally {
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        if(playErrorListener!=null){
                            playErrorListener.onError(1, "播放异常结束播放");
                        }
                    }
                }
            }
            playing = false;
            // true marks a requested stop; the flag is cleared here, which lets a waiting
            // startPlay continue.
            if (playStopRequested) {
                playStopRequested = false;
                return true;
            } else {
                return false;
            }

        }


        @Override
        protected void onPostExecute(Boolean isManual) {
            super.onPostExecute(isManual);
            if (isManual) {
                Log.i(TAG, "手动播放停止");
                if (playManualStopListener != null) {
                    playManualStopListener.onPlayManualStop();
                }
            } else {
                Log.i(TAG, "自动播放停止");
                if (autoStopListener != null) {
                    autoStopListener.onAutoStop();
                }
            }
            isPlaying = false;
        }

        @Override
        protected void onPreExecute() {
            // isPlaying is set on the main thread before the background loop starts.
            super.onPreExecute();
            isPlaying = true;
        }
    }

    class RecordTask extends AsyncTask<Long, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(Long... params) {
            recording = true;

            DataOutputStream dos = null;
            try {
                // Opened without append, so this segment replaces any earlier file of the same
                // name.
                dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(recordFile, false)));
                int bufferLen = bufferSize;
                short[] buffer = new short[bufferLen];
                int bufferReadResult;
                recorder.startRecording();
                // params[0] is the delay in ms; when it runs out, the handler clears recording on
                // its own thread.
                handler.sendEmptyMessageDelayed(0x631, params[0]);  // 到时自动停止录音
                while (recording && !recordStopRequested) {
                    // The read fills up to bufferLen shorts; only the count it returns is used.
                    bufferReadResult = recorder.read(buffer, 0, bufferLen);
                    long v = 0;
                    short[] draftSamples = new short[bufferReadResult];
                    for (int i = 0; i < bufferReadResult; i++) {
                        // The stop is checked after each sample, so a stop mid-chunk writes only
                        // part of that chunk.
                        if (!recording || recordStopRequested) {
                            break;
                        }
                        dos.writeShort(buffer[i]);
                        draftSamples[i] = buffer[i];
                        // Each square is at most 32768 * 32768 = 1073741824, which fits an int;
                        // the sum is kept in the long.
                        v += buffer[i] * buffer[i];
                    }
                    if (!recording || recordStopRequested) {
                        break;
                    }
                    if (params[1] > 0) {
                        // Root mean square of the chunk: samples 100, -100, 100, -100 give v =
                        // 40000, then 40000 / 4 = 10000, and sqrt gives 100; the mean uses integer
                        // division.
                        publishProgress((int) Math.sqrt(v / bufferReadResult));
                    }
                    if (params[2] > 0) {
                        if (bufferReadResult > 0) {
                            // Each stored chunk is the new draftSamples array, so later reads do
                            // not change it.
                            samples.add(draftSamples);
                        }
                        if (dataListener != null) {
                            dataListener.onData(draftSamples);
                        }
                    }
                }
                // The recorder is stopped but not released, so startRecord can reuse it.
                recorder.stop();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (dos != null) dos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            Log.i(TAG, "合并文件");
            // Without append, params[4] is -1, so the merge looks for "-1.pcm" and its segments.
            mergeRecordFiles(String.valueOf(params[4]));

            // 单次录音结束后 标志说是停止请求
            if (recordStopRequested) {
                // Clearing the flag last releases startRecord's wait, which then covers the merge
                // too.
                recordStopRequested = false;
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPreExecute() {
            isRecording = true;
            if (recordStartListener != null) {
                recordStartListener.onRecordStart();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

            if (progressListener != null) {
                progressListener.onProgress(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean isManual) {
            super.onPostExecute(isManual);
            Log.i(TAG, Thread.currentThread() + "");
            if (isManual) {
                Log.i(TAG, "手停止");
                if (recordManualStopListener != null) {
                    recordManualStopListener.onRecordManualStop();
                }
            } else {
                Log.i(TAG, "到时停止");
                if (recordFinishListener != null) {
                    recordFinishListener.onRecordFinish(samples);
                }
            }
            isRecording = false;
        }
    }
}
