/*
 * prepare opens an extractor only to find the matching track format, releases it, and throws when
 * no track matches. pushFrame, which needs prepare to have run, takes samples read elsewhere, adds
 * the track and starts the muxer on the first one, writes non-empty samples and records their
 * time. An end-of-stream sample stops the copy.
 */
package com.sina.weibo.camerakit.encoder.hardware;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.sina.weibo.camerakit.decoder.WBMediaSource;
import com.sina.weibo.camerakit.decoder.hardware.WBSampleInfo;

/**
 * Copies one compressed track of the source (the first whose MIME starts with the prefix) into
 * the muxer without encoding.
 */
public class WBTrackEncoder extends WBBaseMediaCodecEncoder {
    private final WBMediaSource mSource;
    private final String mMimePrefix;
    private MediaFormat mFormat;
    /**
     * Volatile because pushFrame writes it on one thread while getWrittenPTS may read it on
     * another.
     */
    private volatile long mWrittenPts;

    public WBTrackEncoder(WBMediaMuxer muxer, WBMediaSource source, String mimePrefix, MediaEncoderListener listener) {
        super(muxer, listener);
        mSource = source;
        mMimePrefix = mimePrefix;
    }

    @Override
    public void prepare() throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(mSource.getPath());
            // The first match wins, so a prefix of "audio/" takes the first track whose MIME
            // starts with it.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith(mMimePrefix)) {
                    mFormat = format;
                    break;
                }
            }
        } finally {
            // Runs even when setDataSource throws.
            extractor.release();
        }
        if (mFormat == null) {
            throw new Exception("no " + mMimePrefix + " track in " + mSource.getPath());
        }
        if (mListener != null) {
            mListener.onPrepared(this);
        }
    }

    /**
     * Writes the sample once the muxer runs; the first call adds the track and starts the muxer.
     * An end-of-stream sample ends the copy.
     */
    public void pushFrame(WBSampleInfo sample) throws Exception {
        // The muxer is held weakly, and once it is gone, samples are dropped without error.
        WBMediaMuxer muxer = mWeakMuxer != null ? mWeakMuxer.get() : null;
        if (muxer == null || sample == null) {
            return;
        }
        // The first sample, even an end-of-stream one, adds the track and starts the muxer.
        if (!mMuxerStarted) {
            mTrackIndex = muxer.addTrack(mFormat);
            mMuxerStarted = true;
            muxer.start();
        }
        if (sample.isEOS()) {
            mIsEOS = true;
            stopEncoder(false);
            return;
        }
        // Empty samples, or samples that arrive before the muxer reports started, are skipped but
        // still reach frameAvailableSoon.
        if (muxer.isStarted() && sample.getBuffer() != null && sample.getBufferLength() > 0) {
            muxer.writeSampleData(mTrackIndex, sample.getBuffer(), sample.getBufferInfo());
            mWrittenPts = sample.getRealPtsTime();
        }
        frameAvailableSoon();
    }

    @Override
    protected void signalEndOfInputStream() {
        // There is no codec input to close, so setting the flag is all that is done.
        mIsEOS = true;
    }

    @Override
    public long getWrittenPTS() {
        return mWrittenPts;
    }
}
