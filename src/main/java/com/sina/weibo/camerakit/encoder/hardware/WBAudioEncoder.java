/*
 * Encodes raw audio to AAC-LC through a platform MediaCodec, built around a WBMediaMuxer and
 * listener handed to the base class. prepare picks the first listed encoder for audio/mp4a-latm,
 * throwing IOException when none exists, records its name, builds the format from the
 * WBAudioEncoderParam sample rate, channels and bitrate, then creates, configures and starts the
 * codec and notifies the listener. mMediaCodec is created only in prepare. pushFrame passes each
 * buffer, length and timestamp to the inherited encode and frameAvailableSoon, and startEncoder
 * signals onStarted after the base start.
 */
package com.sina.weibo.camerakit.encoder.hardware;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import com.sina.weibo.camerakit.encoder.WBAudioEncoderParam;
import com.sina.weibo.camerakit.utils.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class WBAudioEncoder extends WBBaseMediaCodecEncoder {
    private static final String TAG = "WBAudioEncoder";
    private static final String MIME_TYPE = "audio/mp4a-latm";

    private WBAudioEncoderParam mAudioEncoderParam = null;

    private String mCodecName;

    public WBAudioEncoder(WBMediaMuxer muxer,
                          MediaEncoderListener listener, WBAudioEncoderParam param) {
        super(muxer, listener);
        mAudioEncoderParam = param;
    }


    /**
     * Walks the platform codec list in order, skipping decoders, and returns the first encoder
     * whose supported types match the MIME type case-insensitively, logging each type it checks;
     * returns null when nothing matches.
     */
    private static final MediaCodecInfo selectAudioCodec(final String mimeType) {
        LogUtil.d(TAG, "selectAudioCodec:");

        final int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            final String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                LogUtil.d(TAG, "supportedType:" + codecInfo.getName() + ",MIME=" + types[j]);
                if (types[j].equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    public String getCodecName() {
        return mCodecName;
    }

    @Override
    public void prepare() throws Exception {
        LogUtil.d(TAG, "prepare:");
        // Resets track index, end-of-stream and muxer-started state so values left from an earlier
        // run do not carry over.
        mTrackIndex = -1;
        mIsEOS = false;
        mMuxerStarted = false;

        final MediaCodecInfo audioCodecInfo = selectAudioCodec(MIME_TYPE);
        if (audioCodecInfo == null) {
            LogUtil.e(TAG, "Unable to find an appropriate codec for " + MIME_TYPE);
            throw new IOException("select audioCodec failed");
        }

        mCodecName = audioCodecInfo.getName();
        LogUtil.d(TAG, "selected codec: " + audioCodecInfo.getName());

        final MediaFormat audioFormat = MediaFormat.createAudioFormat(MIME_TYPE, mAudioEncoderParam.getSampleRate(),
                mAudioEncoderParam.getAudioChannels());
        audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // Two channels map to the stereo mask; any other count gets mono.
        audioFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, mAudioEncoderParam.getAudioChannels() == 2
                ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO);
        audioFormat.setInteger(MediaFormat.KEY_BIT_RATE, mAudioEncoderParam.getBitrate());
        // Declares 102400 bytes as the largest input chunk, so each pushed frame should fit within
        // it.
        audioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024 * 100);
        LogUtil.d(TAG, "format: " + audioFormat);

        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();

        LogUtil.d(TAG, "prepare finishing");
        if (mListener != null) {
            // A failing listener is only logged, so prepare still returns with the codec running.
            try {
                mListener.onPrepared(this);
            } catch (final Exception e) {
                LogUtil.e(TAG, "prepare:" + e);
            }
        }
    }

    //推入音频数据帧
    public void pushFrame(final ByteBuffer buffer, final int length, final long presentationTimeUs) throws Exception {
        // Checks the inherited error state first, so a frame pushed after a recorded failure
        // raises instead of reaching the codec.
        if (hasException()) {
            throw new Exception("WBAudioEncoder exception when writeSampleData");
        }
        // 将该音频数据帧编码  buffer假如数据是输入，length是长度，presentationTimeUs是时间戳
        encode(buffer, length, presentationTimeUs);
        // parent class method
        frameAvailableSoon();//更新编码器状态
    }

    @Override
    protected boolean release() {
        return super.release();
    }

    @Override
    public void startEncoder(){
        super.startEncoder();
        // onStarted runs after the base start and is not guarded, so its exceptions reach the
        // caller.
        if (mListener != null) {
            mListener.onStarted();
        }
    }
}
