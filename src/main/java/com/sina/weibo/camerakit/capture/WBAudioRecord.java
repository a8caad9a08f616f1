/*
 * Captures mono 16-bit PCM on the thread that runs it and hands each block it reads to a listener.
 * startRecord must come before run begins, since run checks mIsCapturing once before recording;
 * stopRecord, from any thread, ends the read loop. run sizes the buffer, tries audio sources in
 * order until one initializes, signals onPrepared, reads until stopped, signals
 * onCallBackBeforeStop, then stops and releases the recorder.
 */
package com.sina.weibo.camerakit.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import com.sina.weibo.camerakit.encoder.WBAudioEncoderParam;

/**
 * 音频处理器
 * init AudioRecord
 *
 */
public class WBAudioRecord implements Runnable {

    private static final String TAG = "WBAudioRecord";
    /**
     * Sources are tried in this order, and the first AudioRecord that reaches STATE_INITIALIZED is
     * used.
     */
    private static final int[] AUDIO_SOURCES_DEFAULT = new int[]{
            android.media.MediaRecorder.AudioSource.MIC,             //1
            android.media.MediaRecorder.AudioSource.DEFAULT,         //0
            android.media.MediaRecorder.AudioSource.CAMCORDER,       //5
            android.media.MediaRecorder.AudioSource.VOICE_COMMUNICATION,  //7
            android.media.MediaRecorder.AudioSource.VOICE_RECOGNITION, //6
    };
    /**
     * Used instead when the encoder param asks for AEC, so VOICE_COMMUNICATION is tried first.
     */
    private static final int[] AUDIO_SOURCES_DUET = new int[]{
            android.media.MediaRecorder.AudioSource.VOICE_COMMUNICATION,  //7
            android.media.MediaRecorder.AudioSource.MIC,             //1
            android.media.MediaRecorder.AudioSource.DEFAULT,         //0
            android.media.MediaRecorder.AudioSource.CAMCORDER,       //5
            android.media.MediaRecorder.AudioSource.VOICE_RECOGNITION, //6
    };
    /**
     * Volatile because stopRecord runs on a different thread from the read loop.
     */
    private volatile boolean mIsCapturing = false;
    private volatile boolean mRequestStop = false;
    private OnAudioRecordListener mListener;
    private WBAudioEncoderParam mAudioEncoderParam;

    /**
     * constructor
     */
    public WBAudioRecord(WBAudioEncoderParam param, OnAudioRecordListener listener) {
        this.mAudioEncoderParam = param;
        this.mListener = listener;
    }

    public void startRecord() {
        mIsCapturing = true;
        mRequestStop = false;
    }

    public void stopRecord() {
        mIsCapturing = false;
        mRequestStop = true;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        try {
            final int minBufferSize = AudioRecord.getMinBufferSize(mAudioEncoderParam.getSampleRate(), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The requested size is samplesPerFrame * framePerSecond; if that is below the
            // platform minimum, the minimum is rounded up to a multiple of samplesPerFrame and
            // doubled. E.g. samplesPerFrame 1024, fps 2, minimum 3584: 2048 is too small, so the
            // size becomes (3+1)*1024*2 = 8192.
            int bufferSize = mAudioEncoderParam.getSamplesPerFrame() * mAudioEncoderParam.getFramePerSecond();
            if (bufferSize < minBufferSize) {
                bufferSize = ((minBufferSize / mAudioEncoderParam.getSamplesPerFrame()) + 1) * mAudioEncoderParam.getSamplesPerFrame() * 2;
            }
            int[] audioSources = AUDIO_SOURCES_DEFAULT;
            if (mAudioEncoderParam.isNeedAEC()) {
                audioSources = AUDIO_SOURCES_DUET;
            }
            AudioRecord audioRecord = null;
            for (final int source : audioSources) {
                try {
                    audioRecord = new AudioRecord(source, mAudioEncoderParam.getSampleRate(),
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                    // An uninitialized recorder is released before the next source is tried, so
                    // only the chosen one stays open.
                    if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        audioRecord.release();
                        audioRecord = null;
                    }
                } catch (Exception e) {
                    audioRecord = null;
                }
                if (audioRecord != null) {
                    break;
                }
            }
            // If no source works, run logs and returns without calling the listener.
            if (audioRecord == null) {
                Log.e(TAG, "failed to initialize AudioRecord");
                return;
            }
            try {
                // If startRecord has not been called yet, the recorder is released without
                // recording.
                if (mIsCapturing) {
                    // One buffer of getSamplesPerFrame() bytes is reused for every read, so
                    // onRecordFrame must use or copy the bytes before returning.
                    final byte[] buf = new byte[mAudioEncoderParam.getSamplesPerFrame()];
                    int readBytes;
                    if (mListener != null) {
                        mListener.onPrepared();
                    }
                    audioRecord.startRecording();
                    try {
                        while (mIsCapturing && !mRequestStop) {
                            readBytes = audioRecord.read(buf, 0, mAudioEncoderParam.getSamplesPerFrame());
                            // if audio data is not empty, dispatch data.
                            if (readBytes > 0 && mListener != null) {
                                mListener.onRecordFrame(buf, readBytes);
                            }
                        }
                        // before stop, another encoder listen it
                        if (mListener != null) {
                            mListener.onCallBackBeforeStop();
                        }
                    } finally {
                        // stop and release still run when a listener throws; the exception is then
                        // logged by the outer catch.
                        audioRecord.stop();
                    }
                }
            } finally {
                audioRecord.release();
            }
        } catch (Exception e) {
            Log.e(TAG, "AudioThread#run", e);
        }
    }

}
