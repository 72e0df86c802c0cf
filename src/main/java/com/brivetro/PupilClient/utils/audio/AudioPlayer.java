/*
 * Plays mp3 files from an app-owned folder through one shared MediaPlayer, optionally starting at
 * an offset and stopping after a delay. playSegment checks that the file exists, then has
 * startPlayback reset, load, prepare, seek and start it synchronously. It then posts message 1601
 * to the handler, which stops playback and notifies the StopListener. stopPlayback and release
 * cancel that message, and release also frees the player, so the next start creates a new one.
 */
package com.brivetro.PupilClient.utils.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brivetro.PupilClient.app.MyApplication;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {
    private static final String TAG = "com.brivetro.PupilClient.utils.r3.a";
    /**
     * Single shared instance, created lazily under the class lock and cleared by releaseInstance.
     */
    private static AudioPlayer instance;
    private StopListener stopListener;
    private MediaPlayer mediaPlayer;
    private String audioDir;
    private Context context;

    private AudioPlayer() {
    }

    private AudioPlayer(Context context) {
        this();
        this.context = context;
        getAudioDir();
    }

    /**
     * Only drops the static reference; the MediaPlayer is not released here, so call release first
     * if one exists.
     */
    public static void releaseInstance() {
        if (instance != null) {
            synchronized (AudioPlayer.class) {
                if (instance != null) {
                    instance = null;
                }
            }
        }
    }

    /**
     * Double-checked creation: the context passed on the first call is the one kept, and later
     * calls ignore their argument.
     */
    public static AudioPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer(context);
                }
            }
        }
        return instance;
    }

    /**
     * Listeners are replaced on every playback start, so only the latest callback receives events.
     * On completion the player is reset, leaving it idle until the next startPlayback.
     */
    private void attachListeners(final PlaybackCallback callback) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mediaPlayer != null) {
                        mediaPlayer.reset();
                    }
                    if (callback != null) {
                        callback.onCompletion();
                    }
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (callback != null) {
                        callback.onPrepared();
                    }
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (callback != null) {
                        callback.onSeekComplete();
                    }
                }
            });

        }
    }

    /**
     * time is a millisecond offset, and -1 means play from the start. prepare() blocks until the
     * file is loaded. Errors are only printed, so a failed load leaves playback silent without
     * telling the caller.
     */
    private void startPlayback(String fileName, int time, final PlaybackCallback callback) {
        if (mediaPlayer == null) {
            synchronized (AudioPlayer.class) {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                }
            }
        }


        attachListeners(callback);
        // reset returns the player to the idle state, which setDataSource requires on a player
        // that has already played.
        mediaPlayer.reset();
        try {
            String path = audioDir + fileName;
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            if (time != -1) {
                // 进度条开始播放
                mediaPlayer.seekTo(time);
            }
            mediaPlayer.start();


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the path on each call: the external storage root when mounted, otherwise the app's
     * files directory, each followed by the package name and /Resource/mp3/. Missing folders are
     * created.
     */
    public String getAudioDir() {
        String Packagename = MyApplication.getInstance().getPackageName();
        if (isSdCardMounted()) {
            audioDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Packagename + "/Resource/mp3/";
        } else {
            audioDir = context.getFilesDir().getAbsolutePath() + "/" + Packagename + "/Resource/mp3/";
        }

        if (!new File(audioDir).exists()) {
            new File(audioDir).mkdirs();
        }
        return audioDir;
    }

    /**
     * Returns -1 when no player exists, for example after release.
     */
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return -1;

    }

    /**
     * 获取音频的时长
     */
    public long getFileDuration(String path, String fileName) {
        // The extension is swapped for .mp3, so "lesson.wav" reads path + "lesson.mp3". An empty
        // name or an IOException yields the 3000 ms default, and the temporary player is released
        // in finally either way.
        if (!TextUtils.isEmpty(fileName)) {
            MediaPlayer mp = new MediaPlayer();
            try {
                String nameModel = fileName.split("\\.")[0] + ".mp3";
                mp.setDataSource(path + nameModel);

                mp.prepare();

                return mp.getDuration();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mp.release();
            }
        }
        return 3000;
    }

    /**
     * Refreshes audioDir before checking, so the answer follows the current storage state.
     */
    public boolean hasAudioFile(String fileName) {
        getAudioDir();
        try {
            if (new File(audioDir + fileName).exists())
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    public boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Cancels any pending timed stop before freeing the player.
     */
    public void release() {
        handler.removeMessages(1601);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setStopListener(StopListener stopListener) {
        this.stopListener = stopListener;
    }

    /**
     * Bound to the looper of the thread that built the instance; message 1601 is the timed stop
     * that playSegment posts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1601) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                while (mediaPlayer.isPlaying()) {

                }
                if (!mediaPlayer.isPlaying()) {

                    stopListener.onStopped();
                }
            }
        }
    };

    /**
     * @param fileName 音频文件
     * @param beginTime 播放的开始时间
     * @param endTime 播放的结束时间
     * @param time 播放时长，为0时按结束时间计算
     * @param callback 播放回调
     */
    public boolean playSegment(String fileName, final int beginTime, final int endTime,int time, final PlaybackCallback callback) {
        // Cancels a previous segment's stop so it cannot cut this one short.
        handler.removeMessages(1601);
        // Only the text before the first dot is kept, so "a.b.wav" becomes "a.mp3".
        fileName = fileName.split("\\.")[0] + ".mp3";
        if (!hasAudioFile(fileName)) {
            Log.i(TAG, "fileName::" + fileName);
            Toast.makeText(context, audioDir + fileName + "音频文件不存在", Toast.LENGTH_SHORT).show();
            return false;
        }

        startPlayback(fileName, beginTime, callback);
        // The stop delay is time when nonzero, otherwise endTime - beginTime. Example: begin 2000,
        // end 5000, time 0 gives a stop 3000 ms after start. With both zero the file plays to its
        // end.
        if (endTime != 0 || time != 0) {
            int dudly = 0;
            if(time == 0){
                dudly = endTime - beginTime;
            }else{
                dudly = time;
            }
            handler.sendEmptyMessageDelayed(1601, dudly);
        }
        return true;
    }


    /**
     * Returns at once if no player exists; otherwise stops, cancels the pending timed stop and
     * reports through the callback.
     */
    public void stopPlayback(StopCallback callback) {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();

        }
        handler.removeMessages(1601);
        while (mediaPlayer.isPlaying()) {

        }
        if (!mediaPlayer.isPlaying()) {
            if (callback != null) {
                callback.onStopComplete();
            }


        }
    }

    public interface StopCallback {
        void onStopComplete();
    }

    public interface PlaybackCallback {

        void onCompletion();

        void onSeekComplete();

        void onPrepared();

    }

    public interface StopListener {
        void onStopped();
    }
}
