/*
 * Wraps one Android MediaPlayer to play a bundled start sound, cached local mp3 files, URIs, or
 * files first fetched through ResourceDownloader and then read from the storage cache. The shared
 * player field is created lazily and reset before each new source. It is released by release(), by
 * playLocal, or by the completion listener, and after that it stays null until the next play call
 * creates it again. Prepared, seek and completion events are forwarded to the optional
 * PlayerListener. The URI and cache paths never call start() themselves; they rely on the prepared
 * listener installed by setListeners, while playLocal and playStartSound start playback directly
 * after a synchronous prepare.
 */
package com.brivetro.PupilClient.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brivetro.PupilClient.callback.InputListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayer {

    /**
     * Used for assets, toasts, URI data sources and the downloader; it stays null when the private
     * constructor is used.
     */
    private Context context;
    /**
     * The single player shared by every play path; it is null before the first play and after
     * release() or playback completion.
     */
    private MediaPlayer player;

    /**
     * Value reported through onPlaybackComplete; only setPosition changes it, and playback never
     * updates it.
     */
    private long position;// 播放进度

    /**
     * Directory prefix that isCached and the play methods join with a resource id; playLocal and
     * playFromCache reassign it from the current storage path, so its value depends on which
     * method ran last.
     */
    private String basePath;// 播放资源目录

    /**
     * Only the Context constructor creates this, so the download methods need that constructor.
     */
    private ResourceDownloader downloader;

    private PlayerListener listener;

    /**
     * Every onError call made by this class passes 0 as errCode.
     */
    public interface PlayerListener {

        public void onError(int errCode, String errMessage);

        /**
         * 准备完毕
         */
        public void onMp3Prepared();

        /**
         * 播放结束调用
         */
        public void onPlaybackComplete(long position);

        /**
         * 调用seekTo完毕
         */
        public void onMp3Seek();
    }

    /**
     * Leaves context, downloader and listener null and only prepares the cache directory.
     */
    private AudioPlayer() {
        initCacheDir();
    }

    public AudioPlayer(Context context) {

        this.context = context;
        initCacheDir();

        downloader = new ResourceDownloader(context);
    }

    /**
     * Chains to the Context constructor so the cache directory and downloader exist before the
     * listener is stored.
     */
    public AudioPlayer(Context context, PlayerListener listener) {
        this(context);
        this.listener = listener;
    }

    /**
     * 初始化播放资源缓存目录
     */
    public void initCacheDir() {
        // When the storage helper returns the sentinel "NO_PATH" or "TOO_SMART", basePath keeps
        // that sentinel and no directory is made; otherwise "/sdcard" becomes
        // "/sdcard/Resource/mp3/".
        basePath = StorageUtils2.getStoragePath(0);
        if (!"NO_PATH".equals(basePath) && !"TOO_SMART".equals(basePath)) {
            if (!basePath.endsWith(File.separator)) {
                basePath += File.separator;
            }
            basePath += "Resource" + "/mp3/";
            File file = new File(basePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Nulling the field after release makes the next play method build a fresh player.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    public int getDuration() {
        // Returns -1 when no player exists, so callers can tell "no media" apart from a real
        // duration.
        return player != null ? player.getDuration() : -1;
    }

    /**
     * 判断是否存在
     */
    public boolean isCached(String sourceId) {
        // Returns false only when the file is known to be absent; an exception while checking
        // falls through to true.
        try {
            File file = new File(basePath+sourceId);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 播放开始音频
     */
    public void playStartSound() {

        // 创建播放器对象
        if (player == null) {
            // Creates the player once if none exists; the lock is on the class object, so it is
            // shared by every AudioPlayer instance.
            synchronized (AudioPlayer.class) {
                if (player == null) {
                    player = new MediaPlayer();
                }
            }
        }
        // Resetting returns the player to the idle state, so a new data source can be set even if
        // it was playing or prepared.
        player.reset();
        try {

            // An asset is a region inside the app package, so the descriptor's start offset and
            // length must be passed along with it; prepare() is synchronous and blocks the caller
            // until the file is decoded.
            AssetFileDescriptor fd = context.getAssets().openFd("Start.mp3");
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.prepare();
            player.start();
        } catch (IOException e) {
            // Failures here are only logged and shown as a toast; the listener is not told.
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 设置播放进度
     *
     * @param position
     */
    public void setPosition(long position) {
        this.position = position;
    }

    /**
     * 播放
     *
     * @param source 资源链接
     * @param time   播放时间
     */
    public void downloadAndPlay(final String source, final int time) {
        // An empty or null source reports onError(0, "") at once and starts no download.
        if(TextUtils.isEmpty(source)){
            if (listener != null) {
                listener.onError(0,"");
            }
            return;
        }
        // Keeps the text before the first dot as the download id, e.g. "lesson1.mp3" gives
        // "lesson1"; a source with no dot is kept whole.
        final String sourceId = source.split("\\.")[0]+"";
        Log.i("CrashHandler",""+Thread.currentThread());
        List<String> sourceIdList = new ArrayList<>();
        sourceIdList.add(sourceId);
        // 下载
        downloader.downloadMp3AndImageFiles(sourceIdList, null, new InputListener() {
            @Override
            public void onSelected(String errMsg) {
                if (listener != null) {
                    listener.onError(0,errMsg);
                }
            }

            @Override
            public void onCancel() {
                Log.i("CrashHandler",""+Thread.currentThread());
                playFromCache(source, time);
            }
        });
    }

    /**
     * 播放本地资源
     */
    public void playLocal(String resId, int currentTime) {
        // Any existing player is released and replaced, so listeners installed earlier by
        // setListeners do not apply here.
        release();
        player = new MediaPlayer();

        // 完成回调
        if (player != null) {
            // Releases the player, then nulls the field so the next play call recreates it, and
            // reports the stored position.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    p.release();
                    if (player != null) {
                        player.release();
                    }
                    player = null;
                    if (listener != null)
                        listener.onPlaybackComplete(position);
                }
            });
        }

        // 准备完毕回调
        if (player != null) {
            // Unlike the listener in setListeners, this one does not start playback; start() is
            // called directly after prepare below.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (listener != null)
                        listener.onMp3Prepared();
                }
            });
        }

        // seekTo成功的回调
        if (player != null) {
            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (listener != null)
                        listener.onMp3Seek();
                }
            });
        }

        player.reset();

        // 设置播放资源
        String storagePath = StorageUtils2.getStoragePath(0);
        if ("NO_PATH".equals(storagePath) || "TOO_SMART".equals(storagePath)) {
            return;
        }
        // No separator is added here, so a storage path of "/sdcard/" gives
        // "/sdcard/Resource/mp3/".
        basePath = storagePath + "Resource" + "/mp3/";

        // A missing file shows the toast "音频文件不存在" (audio file does not exist) and stops before
        // any data source is set.
        if (!isCached(resId)) {
            Toast.makeText(context, "音频文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // resId is used as the full file name, extension included, unlike playFromCache, which
            // strips it; the player seeks to currentTime milliseconds before starting.
            player.setDataSource(basePath + resId + "");
            player.prepare();
            player.seekTo(currentTime);
            player.start();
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
     * Reuses any existing player; setListeners must run before loadFromUri so the prepared
     * listener can start playback from position 0.
     */
    public void playUri(String uri) {
        if (player == null) {
            synchronized (AudioPlayer.class) {
                if (player == null) {
                    player = new MediaPlayer();
                }
            }
        }

        setListeners();

        loadFromUri(uri, 0);
    }

    /**
     * 下载后播放
     */
    public void fetchAndPlay(final String source, final int currentTime) {
        // Same flow as downloadAndPlay, except that an empty source returns silently without
        // calling the listener.
        if(TextUtils.isEmpty(source)){
            return;
        }

        final String sourceId = source.split("\\.")[0]+"";
        Log.i("CrashHandler",""+Thread.currentThread());
        List<String> sourceIdList = new ArrayList<>();
        sourceIdList.add(sourceId);
        // 下载
        downloader.downloadMp3AndImageFiles(sourceIdList, null, new InputListener() {
            @Override
            public void onSelected(String errMsg) {
                if (listener != null) {
                    listener.onError(0,errMsg);
                }
            }

            @Override
            public void onCancel() {
                Log.i("CrashHandler",""+Thread.currentThread());
                playFromCache(source, currentTime);
            }
        });
    }


    /**
     * 从缓存文件播放
     */
    private void playFromCache(String resId, int currentTime) {
        // The player may be null here because the completion listener nulls it after every
        // finished track.
        if (player == null) {
            synchronized (AudioPlayer.class) {
                if (player == null) {
                    player = new MediaPlayer();
                }
            }
        }

        // 截去后缀名
        resId = resId.split("\\.")[0];

        setListeners();

        // 设置播放资源
        String storagePath = StorageUtils2.getStoragePath(0);
        if (!"NO_PATH".equals(storagePath) && !"TOO_SMART".equals(storagePath)) {
            basePath = storagePath + "Resource" + File.separator + "" + File.separator;
        }

        // Playback begins only when the prepared listener fires, and it starts at currentTime.
        loadFromPath(basePath + resId + "", currentTime);
    }

    /**
     * Leaves the player allocated in the stopped state; the load methods reset it before it is
     * used again.
     */
    public void stop(){
        if(player !=null && player.isPlaying()){
            player.stop();
        }
    }

    /**
     * Keeps the current position, unlike stop, and does nothing when nothing is playing.
     */
    public void pause(){
        if(player !=null && player.isPlaying()){
            player.pause();
        }
    }


    /**
     * 从uri资源加载播放
     */
    private void loadFromUri(String uri, int startPosition) {
        // Parses the string with Uri.parse, prepares synchronously and seeks; every exception type
        // is reported as onError(0, "文件播放失败") (file playback failed).
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.reset();
        try {
            player.setDataSource(context, Uri.parse(uri));
            player.prepare();
            player.seekTo(startPosition);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError(0,"文件播放失败");
        } catch (SecurityException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError(0,"文件播放失败");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError(0,"文件播放失败");
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError(0,"文件播放失败");
        }
    }

    /**
     * Same sequence as loadFromUri but with a file path, and with no stream type set.
     */
    private void loadFromPath(String path, int startPosition) {
        // 重置播放器
        player.reset();
        try {
            // 设置播放资源
            player.setDataSource(path);
            player.prepare();
            player.seekTo(startPosition);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError(0,"文件播放失败");
        } catch (SecurityException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError(0,"文件播放失败");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError(0,"文件播放失败");
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null)
                listener.onError(0,"文件播放失败");
        }
    }

    /**
     * 设置监听器
     */
    private void setListeners() {
        // 完成回调
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    // Frees the finished player and nulls the field before reporting completion,
                    // so a listener that starts new playback gets a fresh player.
                    p.release();
                    if (player != null) {
                        player.release();
                    }
                    player = null;
                    if (listener != null)
                        listener.onPlaybackComplete(position);
                }
            });
        }

        // 准备完毕回调
        if (player != null) {
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (player != null) {
                        player.start();
                    }
                    if (listener != null)
                        listener.onMp3Prepared();
                }
            });
        }

        if (player != null) {
            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (listener != null)
                        listener.onMp3Seek();
                }
            });
        }
    }


}
