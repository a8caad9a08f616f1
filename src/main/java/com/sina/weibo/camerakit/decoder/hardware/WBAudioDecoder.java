/*
 * Decodes the first audio track of a media source to PCM with MediaExtractor and MediaCodec. The
 * calls must come in this order: prepare, start, then repeated getNextSampleInfo, and finally
 * stop. Each getNextSampleInfo feeds at most one compressed sample and takes out at most one
 * decoded buffer, which is copied so the codec buffer can go straight back. seek can be called
 * before or after start, and resets the end flags so decoding can begin again.
 */
package com.sina.weibo.camerakit.decoder.hardware;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.sina.weibo.camerakit.decoder.WBMediaSource;
import com.sina.weibo.camerakit.edit.EditConfig;

import java.nio.ByteBuffer;

/**
 * Decodes the audio track of a media source to PCM, one output buffer per getNextSampleInfo.
 * Returns null while the codec has no output yet; the last sample carries END_OF_STREAM.
 */
public class WBAudioDecoder {
    /**
     * Microseconds, so each dequeue waits at most 10 ms.
     */
    private static final long TIMEOUT_US = 10000;

    private final WBMediaSource mMediaSource;
    private MediaExtractor mExtractor;
    private MediaCodec mDecoder;
    /**
     * True only between start and stop, and while it is false getNextSampleInfo returns null.
     */
    private boolean mStarted;
    private boolean mInputDone;
    private boolean mOutputDone;

    public WBAudioDecoder(WBMediaSource mediaSource, EditConfig editConfig) {
        mMediaSource = mediaSource;
    }

    /**
     * Selects the first track whose MIME type starts with "audio/". If there is none, the
     * extractor is released and an exception is thrown. The decoder is configured without a
     * surface, so decoded output comes back in ByteBuffers.
     */
    public void prepare() throws Exception {
        mExtractor = new MediaExtractor();
        mExtractor.setDataSource(mMediaSource.getPath());
        MediaFormat format = null;
        for (int i = 0; i < mExtractor.getTrackCount(); i++) {
            MediaFormat trackFormat = mExtractor.getTrackFormat(i);
            String mime = trackFormat.getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith("audio/")) {
                mExtractor.selectTrack(i);
                format = trackFormat;
                break;
            }
        }
        if (format == null) {
            stop();
            throw new Exception("no audio track in " + mMediaSource.getPath());
        }
        mDecoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        mDecoder.configure(format, null, null, 0);
    }

    /**
     * Does nothing if prepare did not create a decoder.
     */
    public void start() {
        if (mDecoder != null) {
            mDecoder.start();
            mStarted = true;
        }
    }

    /** Goes to the sync sample at or before the time, in microseconds (before or after start). */
    public void seek(long timeUs) {
        if (mExtractor != null && timeUs >= 0) {
            mExtractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // The codec is flushed only once it has been started, to drop samples from before the
            // seek. The end flags are reset so input and output resume from the new position.
            if (mStarted) {
                mDecoder.flush();
            }
            mInputDone = false;
            mOutputDone = false;
        }
    }

    public WBSampleInfo getNextSampleInfo() throws Exception {
        if (!mStarted || mOutputDone) {
            return null;
        }
        // After readSampleData returns a negative size, an empty buffer flagged END_OF_STREAM is
        // queued once, and no more input is read until a seek.
        if (!mInputDone) {
            int inIndex = mDecoder.dequeueInputBuffer(TIMEOUT_US);
            if (inIndex >= 0) {
                ByteBuffer input = mDecoder.getInputBuffer(inIndex);
                int size = mExtractor.readSampleData(input, 0);
                if (size < 0) {
                    mDecoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    mInputDone = true;
                } else {
                    // The extractor's sample time, in microseconds, becomes the presentation time
                    // that the decoded sample carries.
                    mDecoder.queueInputBuffer(inIndex, 0, size, mExtractor.getSampleTime(), 0);
                    mExtractor.advance();
                }
            }
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex = mDecoder.dequeueOutputBuffer(info, TIMEOUT_US);
        // Negative indexes cover no output yet as well as format or buffer changes. All of them
        // return null, and the caller simply calls again.
        if (outIndex < 0) {
            return null;
        }
        ByteBuffer output = mDecoder.getOutputBuffer(outIndex);
        // The copy is sized to the decoded data. A zero-size buffer, such as a bare end-of-stream
        // buffer, gives an empty copy that still carries the flag.
        ByteBuffer copy = ByteBuffer.allocate(info.size);
        if (output != null && info.size > 0) {
            output.position(info.offset);
            output.limit(info.offset + info.size);
            copy.put(output);
            copy.flip();
        }
        // After release the codec may reuse the output buffer, which is why the data was copied
        // first.
        mDecoder.releaseOutputBuffer(outIndex, false);
        if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            mOutputDone = true;
        }
        // The copy starts at position 0, so the offset is reset to match it.
        info.offset = 0;
        WBSampleInfo sample = new WBSampleInfo(WBSampleInfo.SampleType.AUDIO, info);
        sample.setBuffer(copy);
        return sample;
    }

    public void stop() {
        // Exceptions from stop are ignored so release still runs. After stop, prepare must be
        // called again before decoding.
        if (mDecoder != null) {
            try {
                mDecoder.stop();
            } catch (Exception ignored) {
            }
            mDecoder.release();
            mDecoder = null;
            mStarted = false;
        }
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
    }
}
