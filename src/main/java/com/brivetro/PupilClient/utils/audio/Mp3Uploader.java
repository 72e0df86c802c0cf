/*
 * Scores a recording on the speech service. uploadPcm encodes the recorded PCM blocks into MP3
 * segments and starts a SpeechTask with this object as its listener. When the task answers,
 * onResult or onError first releases the task's slot and then forwards a score or an error message
 * to the ScoreListener. The listener is read only at callback time, so it can be set after
 * uploadPcm, as the controllers do.
 */
package com.brivetro.PupilClient.utils.audio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brivetro.PupilClient.entity.SpeakResultBean;
import com.brivetro.PupilClient.utils.evaluation.SpeechTask;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * 录音判分：把 16 kHz 单声道 PCM 编成 MP3，经 SpeechTask 上传到语音服务判分，结果交给 ScoreListener。
 */
public class Mp3Uploader implements SpeechTask.SpeechTaskListener {

    private static final String TAG = "Mp3Uploader";

    public interface ScoreListener {
        /**
         * @param score 服务器给出的分数
         * @param json  判分结果原文
         */
        void onScore(float score, String json);

        void onErrorMark(String errorMsg);
    }

    private final Context context;

    /**
     * Narrowed to int when passed to SpeechTask.start.
     */
    private final long requestId;

    private ScoreListener listener;

    /**
     * Kept so the callbacks can find and release this task's slot.
     */
    private SpeechTask task;

    public Mp3Uploader(Context context, long requestId) {
        this.context = context;
        this.requestId = requestId;
    }

    /**
     * 结果在网络回调里送达，所以可在 uploadPcm 之后再设置。
     */
    public void setListener(ScoreListener listener) {
        this.listener = listener;
    }

    /**
     * @param type    判分类型：1 单词，2 句子，3 篇章
     * @param text    评测文本
     * @param pcmData 录音数据
     */
    public void uploadPcm(int type, String text, List<short[]> pcmData) {
        task = SpeechTask.create(context);
        // For empty or null input, encodeMp3 returns null and that null is passed to the task.
        task.start((int) requestId, String.valueOf(type), text, encodeMp3(pcmData), this);
    }

    @Override
    public void onResult(int requestId, boolean resultSuccess, SpeakResultBean resultBean) {
        // The slot is released before the listener check, so it is freed even when nobody is
        // listening.
        SpeechTask.release(SpeechTask.indexOf(task));
        if (listener == null) {
            return;
        }
        // A missing bean, a missing result or an empty score are all reported as a fixed
        // recognition failure message.
        if (resultBean == null || resultBean.getResult() == null
                || TextUtils.isEmpty(resultBean.getResult().getScore())) {
            listener.onErrorMark("识别失败");
            return;
        }
        // The score arrives as text and is parsed here, and a non-numeric value throws; the whole
        // bean is re-serialized as the json argument.
        listener.onScore(Float.parseFloat(resultBean.getResult().getScore()), new Gson().toJson(resultBean));
    }

    @Override
    public void onError(int requestId, int errorCode, String errorMsg) {
        Log.e(TAG, "判分失败 " + errorCode + " " + errorMsg);
        // Released on error too, so no slot is left held after a failed request.
        SpeechTask.release(SpeechTask.indexOf(task));
        if (listener != null) {
            listener.onErrorMark(errorMsg);
        }
    }

    /**
     * 16 kHz 单声道 16 位 PCM 编为 32 kbps MP3。每段录音数据得一段 MP3，编码器尾部另成一段；
     * 各段依次拼接即完整的 MP3。没有数据时返回 null。
     */
    public static List<byte[]> encodeMp3(List<short[]> pcmData) {
        if (pcmData == null || pcmData.isEmpty()) {
            return null;
        }
        // 16000 Hz, 16-bit, mono, signed, little-endian input, encoded at 32 kbps in mono mode
        // with middle quality.
        LameEncoder encoder = new LameEncoder(new AudioFormat(16000f, 16, 1, true, false),
                32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] mp3Buffer = new byte[encoder.getMP3BufferSize()];
        // The encoder's PCM buffer size sets the largest byte chunk fed in per encodeBuffer call.
        int step = encoder.getPCMBufferSize();
        List<byte[]> mp3Datas = new ArrayList<>();
        for (short[] samples : pcmData) {
            byte[] pcm = new byte[samples.length * 2];
            for (int i = 0; i < samples.length; i++) {
                // Each sample becomes two bytes, low byte first, to match the little-endian
                // format. For example, 0x1234 becomes 0x34 then 0x12.
                pcm[2 * i] = (byte) samples[i];
                pcm[2 * i + 1] = (byte) (samples[i] >> 8);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < pcm.length; offset += step) {
                // The last chunk is shorter when the block's byte length is not a multiple of
                // step; min keeps the call inside the array.
                int length = encoder.encodeBuffer(pcm, offset, Math.min(step, pcm.length - offset), mp3Buffer);
                out.write(mp3Buffer, 0, length);
            }
            mp3Datas.add(out.toByteArray());
        }
        // Flushes the frames the encoder still holds; they are added as a final segment only when
        // bytes come out.
        int length = encoder.encodeFinish(mp3Buffer);
        if (length > 0) {
            byte[] tail = new byte[length];
            System.arraycopy(mp3Buffer, 0, tail, 0, length);
            mp3Datas.add(tail);
        }
        encoder.close();
        return mp3Datas;
    }
}
