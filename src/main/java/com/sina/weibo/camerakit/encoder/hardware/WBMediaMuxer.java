/*
 * Wraps an Android MediaMuxer that writes MP4 and is shared by several encoders. It counts
 * registered encoders against start calls, starts the muxer only when every registered encoder has
 * called start, and stops and releases it once the started count falls back to zero. Callers must
 * register with addEncoderCount and addTrack before start, write with writeSampleData, and call
 * stop once per encoder. When slicing is on, each key frame after the first closes the current
 * file and opens a new one, and each finished segment is reported through OnSliceListener.
 */
package com.sina.weibo.camerakit.encoder.hardware;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.sina.weibo.camerakit.edit.OnSliceListener;
import com.sina.weibo.camerakit.utils.LogUtil;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(18)
public class WBMediaMuxer {

    private static final String TAG = "WBMediaMuxer";

    private String mOutputPath;
    private MediaMuxer mMediaMuxer; // API >= 18
    private MediaFormat mMediaFormat;
    /**
     * mEncoderCount counts registered encoders; mStatredCount is start calls minus stop calls.
     */
    private int mEncoderCount, mStatredCount;
    private boolean mIsStarted;
    private OnSliceListener mSliceListener;
    private int mKeyFrameCount = 0;
    private boolean mNeedSlice = false;
    /**
     * The current segment's first presentation time in microseconds; onSlice receives it divided
     * by 1,000,000.
     */
    private long mStartPts = 0;
    private boolean mStartPtsSet = false;
    private long mLastPts = 0;
    /**
     * Wall-clock milliseconds at which the current segment's muxer was created, passed to onSlice
     * as the segment's creation time.
     */
    private long mCreateData;
    private String mCurrentSplitPath;

    public WBMediaMuxer(String outputPath) throws IOException {
        // An empty or null path falls back to the relative name ".mp4".
        if (TextUtils.isEmpty(outputPath)) {
            outputPath = ".mp4";
        }
        try {
            mOutputPath = outputPath;
            mCurrentSplitPath = outputPath;
        } catch (final NullPointerException e) {
            throw new RuntimeException("This app has no permission of writing external storage");
        }
        mMediaMuxer = new MediaMuxer(mOutputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mStatredCount = mEncoderCount = 0;
        mIsStarted = false;
        mCreateData = System.currentTimeMillis();
    }

    private void spliceVideo(MediaCodec.BufferInfo bufferInfo) throws Exception {
        // Only a flags value exactly equal to the key-frame flag counts, and a split happens only
        // while exactly one encoder is started. The first key frame just raises the count, so the
        // first segment keeps the original path.
        if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
            if (mStatredCount == 1 && mKeyFrameCount > 0) {
                //上一段需要先结束
                stop();
                //重新开一段
                mCurrentSplitPath = mOutputPath.replace(".mp4", "-" + mKeyFrameCount + ".mp4");
                mMediaMuxer = new MediaMuxer(mCurrentSplitPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                // The new muxer is registered with one encoder, given the last added format, and
                // started at once, because the encoders' own start calls have already been made.
                mStatredCount = mEncoderCount = 0;
                mIsStarted = false;
                mCreateData = System.currentTimeMillis();
                addEncoderCount();
                addTrack(mMediaFormat);
                start();
                mStartPts = bufferInfo.presentationTimeUs;
            }
            ++mKeyFrameCount;
        }
    }

    /**
     * 音视频编码器个数加1
     */
    /*package*/
    void addEncoderCount() {
        mEncoderCount++;
    }

    synchronized int addTrack(final MediaFormat format) {
        // Tracks can only be added before start. The format is remembered so that spliceVideo can
        // add the same track to each new segment.
        if (mIsStarted)
            throw new IllegalStateException("muxer already started");
        mMediaFormat = format;
        final int trackIx = mMediaMuxer.addTrack(mMediaFormat);
        LogUtil.i(TAG, "addTrack:trackNum=" + mEncoderCount + ",trackIx=" + trackIx + ",format=" + format);
        return trackIx;
    }

    public synchronized boolean isStarted() {
        return mIsStarted;
    }

    /*package*/
    synchronized void setLocation(final float latitude, final float longitude) {
        if (mMediaMuxer != null) {
            mMediaMuxer.setLocation(latitude, longitude);
        }
    }


    /**
     * 设置是否分段及分段回调
     */
    public void setSplitListener(boolean isSplit, OnSliceListener listener) {
        mSliceListener = listener;
        mNeedSlice = isSplit;
    }

    /**
     * 编码开始通知
     */
    synchronized boolean start() {
        LogUtil.v(TAG, "start:");
        // With two registered encoders, the first start makes the count 1 and does nothing; the
        // second makes it 2, starts the muxer and wakes any threads waiting on this monitor.
        final int startedCount = ++mStatredCount;
        if (mEncoderCount > 0 && startedCount == mEncoderCount) {
            mMediaMuxer.start();
            mIsStarted = true;
            notifyAll();
            LogUtil.v(TAG, "MediaMuxer started:");
        }
        return mIsStarted;
    }

    /**
     * 编码结束
     */
    synchronized void stop() {
        LogUtil.v(TAG, "stop:mStatredCount=" + mStatredCount);
        // Mirrors start: with two started encoders, the first stop leaves the count at 1 and the
        // second brings it to 0, which stops and releases the muxer and reports the segment times
        // in seconds.
        final int startedCount = --mStatredCount;
        if (mEncoderCount > 0 && startedCount <= 0) {
            mMediaMuxer.stop();
            mMediaMuxer.release();
            mIsStarted = false;
            if (mNeedSlice && mSliceListener != null) {
                mSliceListener.onSlice(mCurrentSplitPath, mStartPts / 1000000.0, mLastPts / 1000000.0,
                        mCreateData, System.currentTimeMillis());
            }
            LogUtil.v(TAG, "MediaMuxer stopped:");
        }
    }

    /**
     * 打包数据
     */
    synchronized void writeSampleData(final int trackIndex,
                                      final ByteBuffer byteBuf,
                                      final MediaCodec.BufferInfo bufferInfo) throws Exception {
        // Samples that arrive when no start call is outstanding are silently dropped.
        if (mStatredCount > 0) {
            if (mNeedSlice) {
                // The start time is captured once, from the first sample written with slicing on.
                if (!mStartPtsSet) {
                    mStartPts = bufferInfo.presentationTimeUs;
                    mStartPtsSet = true;
                }
                // The split runs before the write, so the key frame that triggers it becomes the
                // first sample of the new segment.
                spliceVideo(bufferInfo);
            }
            mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
            // Kept as the end time that stop reports for the segment.
            mLastPts = bufferInfo.presentationTimeUs;
        }
    }
}
