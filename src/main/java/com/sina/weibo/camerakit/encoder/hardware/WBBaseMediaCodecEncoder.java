/*
 * Runs a MediaCodec encoder on a worker thread and writes its encoded samples into one track of a
 * shared muxer. Callers start the thread with startEncoder, call frameAvailableSoon once per
 * frame, and end with stopEncoder. The loop in run waits on mSync and drains once for each counted
 * request. On stop or finish it queues end of stream, drains the rest, releases the codec and
 * reports the result to the listener. Subclasses set up the codec in prepare and feed input
 * through encode. The flags and the drain counter are shared between caller threads and the worker
 * under mSync.
 */
package com.sina.weibo.camerakit.encoder.hardware;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.sina.weibo.camerakit.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public abstract class WBBaseMediaCodecEncoder implements Runnable {

    private static final String TAG = "MediaEncoder";

    /**
     * Microseconds each dequeue call may block, so each try waits up to 10 ms.
     */
    protected static final int TIMEOUT_USEC = 10000;
    protected static final int MSG_FRAME_AVAILABLE = 1;
    protected static final int MSG_STOP_RECORDING = 9;

    public interface MediaEncoderListener {
        void onPrepared(WBBaseMediaCodecEncoder encoder);
        void onStarted();
        void release(boolean success);
        void onFinishFrame();
    }

    /**
     * Set for an immediate stop: the worker ends at its next check and skips any drain requests
     * still pending.
     */
    protected volatile boolean mRequestStop;
    /**
     * Set for a graceful finish: the worker ends only after the pending drain count reaches zero.
     */
    private boolean mRequestFinish;
    protected final Object mSync = new Object();
    protected volatile boolean mIsCapturing;
    /**
     * Number of drain passes still owed. frameAvailableSoon and addDrainCount raise it, and each
     * pass of the worker loop takes one.
     */
    private int mRequestDrain;
    protected boolean mMuxerStarted;
    protected int mTrackIndex;
    /**
     * Becomes true once end of stream is queued in encode; after that, drain keeps polling until
     * the codec returns the end-of-stream buffer.
     */
    protected boolean mIsEOS;
    protected MediaCodec mMediaCodec;

    protected final MediaEncoderListener mListener;
    private Thread mThread;

    /**
     * Timestamp of the last non-empty sample handled by drain, whether or not it was written; used
     * for the ordering checks and as the end-of-stream timestamp.
     */
    private long prevOutputPTSUs = 0;
    private MediaCodec.BufferInfo mBufferInfo;
    protected WeakReference<WBMediaMuxer> mWeakMuxer;

    private boolean mException = false;

    private boolean mIsFirstVideoFrame = true;
    /**
     * When enabled, drain may write the first video sample an extra time at timestamp 0.
     */
    private boolean mIsFirstVideoEncoderOptPts = false;

    public WBBaseMediaCodecEncoder(final MediaEncoderListener listener) {
        if (listener == null)
            throw new NullPointerException("MediaEncoderListener is null");
        mListener = listener;
    }

    /**
     * Registers this encoder with the muxer and builds the worker thread without starting it.
     */
    public WBBaseMediaCodecEncoder(final WBMediaMuxer muxer, final MediaEncoderListener listener) {
        if (listener == null)
            throw new NullPointerException("MediaEncoderListener is null");
        if (muxer == null)
            throw new NullPointerException("MediaMuxerWrapper is null");
        mWeakMuxer = new WeakReference<WBMediaMuxer>(muxer);
        muxer.addEncoderCount();

        mListener = listener;

        synchronized (mSync) {
            mBufferInfo = new MediaCodec.BufferInfo();
            mThread = new Thread(this, this.getClass().getSimpleName());
        }
    }

    /**
     * A started previous muxer is stopped before the switch; a fresh BufferInfo and a new
     * unstarted thread are then built, so startEncoder must run again for the new muxer.
     */
    public void setMuxer(final WBMediaMuxer muxer) {
        if (muxer == null)
            throw new NullPointerException("MediaMuxerWrapper is null");
        if (mWeakMuxer != null) {
            WBMediaMuxer preMuxer = mWeakMuxer.get();
            if (preMuxer != null && preMuxer.isStarted()) {
                preMuxer.stop();
            }
        }
        mWeakMuxer = new WeakReference<WBMediaMuxer>(muxer);
        muxer.addEncoderCount();
        synchronized (mSync) {
            mBufferInfo = new MediaCodec.BufferInfo();
            mThread = new Thread(this, this.getClass().getSimpleName());
        }
    }

    public void setVideoFirstEncoderPtsOpt(boolean isFirstVideoEncoderOptPts) {
        mIsFirstVideoEncoderOptPts = isFirstVideoEncoderOptPts;
    }

    abstract void prepare() throws Exception;

    /**
     * Thread.start may be called only once per Thread object, so a second call without setMuxer
     * throws IllegalThreadStateException.
     */
    void startEncoder() {
        LogUtil.d(TAG, "startEncoder");
        synchronized (mSync) {
            mThread.start();
            mIsCapturing = true;
            mRequestStop = false;
            mRequestFinish = false;
            mSync.notifyAll();
        }
    }

    /**
     * Passing true stops at once. Passing false finishes after the queued drains. If capture
     * already ended or a stop is pending, only a dead thread triggers release(true) here, so the
     * listener still hears back.
     */
    void stopEncoder(final boolean requestStop) {
        LogUtil.d(TAG, "stopEncoder");
        synchronized (mSync) {
            if (!mIsCapturing || mRequestStop) {
                if (!mThread.isAlive()) {
                    mListener.release(true);
                }
                return;
            }
            if (requestStop) {
                mRequestStop = requestStop;
            } else {
                mRequestFinish = true;
            }
            mSync.notifyAll();
        }
    }

    /**
     * Returns false once capture has ended or a stop is pending; otherwise it owes the worker one
     * more drain pass.
     */
    public boolean frameAvailableSoon() {
        synchronized (mSync) {
            if (!mIsCapturing || mRequestStop) {
                return false;
            }
            mRequestDrain++;
            mSync.notifyAll();
        }
        return true;
    }

    /**
     * Video only: re-queues a drain so the worker polls again without a new frame, for example
     * while the codec has no output yet. Skipped after a stop, a finish or an error so the loop
     * can end.
     */
    private void addDrainCount() {
        if (this instanceof WBVideoEncoder) {
            synchronized (mSync) {
                if (!mRequestStop && !mRequestFinish && !mException)
                    ++mRequestDrain;
            }
        }
    }

    /**
     * Each pass reads the flags and takes one drain under the lock, then works outside it. A stop
     * wins at once, but a finish waits for the drains. Example: finish requested while the count
     * is 2 gives two more drain passes, then shutdown.
     */
    @Override
    public void run() {
        boolean releaseSuccess = false;
        boolean needFinish = false;
        synchronized (mSync) {
            mRequestStop = false;
            mRequestDrain = 0;
            mSync.notify();
        }
        for (; ; ) {
            boolean ready = false;
            boolean requestStop = false;
            synchronized (mSync) {
                needFinish = mRequestFinish;
                requestStop = mRequestStop;
                ready = mRequestDrain > 0;
                if (ready)
                    mRequestDrain--;
            }
            // The first drain empties ready output. The second, with mIsEOS now set, loops until
            // the end-of-stream buffer is written.
            if (requestStop || (needFinish && !ready)) {
                drain();
                signalEndOfInputStream();
                drain();
                releaseSuccess = release();
                break;
            }
            if (ready) {
                drain();
                if (mListener != null)
                    mListener.onFinishFrame();
                continue;
            }
            // Woken by notifyAll in startEncoder, stopEncoder or frameAvailableSoon. An interrupt
            // leaves the loop without release, so releaseSuccess stays false.
            synchronized (mSync) {
                try {
                    mSync.wait();
                } catch (final InterruptedException e) {
                    break;
                }
            }
        }
        LogUtil.d(TAG, "Encoder thread exiting");
        // Marking the encoder stopped here makes later frameAvailableSoon calls return false, and
        // lets stopEncoder report directly.
        synchronized (mSync) {
            if (mListener != null)
                mListener.release(releaseSuccess);
            mRequestStop = true;
            mIsCapturing = false;
        }
    }

    protected void signalEndOfInputStream() {
        LogUtil.d(TAG, "sending EOS to encoder");
        // No data and zero length make encode queue an end-of-stream buffer at the last written
        // timestamp.
        encode(null, 0, prevOutputPTSUs);
    }

    /**
     * Retries dequeueInputBuffer every 10 ms until a buffer frees up or capture ends, so a call
     * can block for a while. Any length of zero or less marks end of stream, whatever the buffer
     * holds.
     */
    protected void encode(ByteBuffer buffer, int length, long timestamp) {
        if (!mIsCapturing) {
            return;
        }
        final ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
        while (mIsCapturing) {
            final int inputBufferIndex = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            if (inputBufferIndex >= 0) {
                final ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                inputBuffer.clear();
                if (buffer != null) {
                    inputBuffer.put(buffer);
                }
                if (length <= 0) {
                    mIsEOS = true;
                    LogUtil.d(TAG, "send BUFFER_FLAG_END_OF_STREAM");
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, 0, timestamp, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    mMediaCodec.queueInputBuffer(inputBufferIndex, 0, length, timestamp, 0);
                }
                break;
            }
        }
    }

    /**
     * Writes at most one encoded sample per call, then returns; once end of stream has been
     * queued, keeps writing until the end-of-stream buffer arrives.
     */
    protected void drain() {
        if (mMediaCodec == null) {
            return;
        }
        ByteBuffer[] encoderOutputBuffers = null;
        try {
            // A failure here or in dequeueOutputBuffer only sets the error flag, which
            // hasException exposes and which stops addDrainCount.
            encoderOutputBuffers = mMediaCodec.getOutputBuffers();
        } catch (Exception e) {
            mException = true;
            return;
        }
        int encoderStatus, count = 0;
        // Without the muxer there is nowhere to write, so output stays in the codec.
        final WBMediaMuxer muxer = mWeakMuxer.get();
        if (muxer == null) {
            LogUtil.d(TAG, "muxer is unexpectedly null");
            return;
        }
        LOOP:
        while (mIsCapturing) {
            // 取得编码器输出缓冲区
            try {
                encoderStatus = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            } catch (Exception e) {
                mException = true;
                return;
            }
            // Before end of stream, a started muxer ends the pass after one timeout. Otherwise the
            // pass gives up on the sixth timeout, about 60 ms in all. Both cases re-queue a video
            // drain. After end of stream, timeouts keep the loop polling.
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // 等待,如果没有在结束标识则循环退出
                if (!mIsEOS) {
                    if (muxer.isStarted()) {
                        addDrainCount();
                        break;
                    }
                    if (++count > 5) {
                        addDrainCount();
                        break; // out of while
                    }
                }
                LogUtil.d(TAG + this.getClass().getSimpleName(), "INFO_TRY_AGAIN_LATER");
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // 编码缓冲区改变
                LogUtil.d(TAG + this.getClass().getSimpleName(), "INFO_OUTPUT_BUFFERS_CHANGED");
                encoderOutputBuffers = mMediaCodec.getOutputBuffers();
                addDrainCount();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // 编码输出格式改变
                addDrainCount();
                LogUtil.d(TAG + this.getClass().getSimpleName(), "INFO_OUTPUT_FORMAT_CHANGED");
                // The track is added only once. If start returns false, the other encoders are not
                // ready yet, so this thread polls every 100 ms until the muxer reports started.
                if (mMuxerStarted) {	// 不应该再出现改变了
                    throw new RuntimeException("format changed twice");
                }
                // 获取新的格式并加入muxer,添加完成后启动muxer
                final MediaFormat format = mMediaCodec.getOutputFormat();
                mTrackIndex = muxer.addTrack(format);
                mMuxerStarted = true;
                if (!muxer.start()) {
                    // we should wait until muxer is ready
                    synchronized (muxer) {
                        while (!muxer.isStarted())
                            try {
                                muxer.wait(100);
                            } catch (final InterruptedException e) {
                                break LOOP;
                            }
                    }
                }
            } else if (encoderStatus < 0) {
                // 预想不到的结果,编码状态不正常,暂时不处理
                LogUtil.d(TAG + this.getClass().getSimpleName(), "drain:unexpected result from encoder#dequeueOutputBuffer: " + encoderStatus);
            } else {
                // 正常,获取数据
                final ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    // 取出对应结果为空
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }
                // Codec config data such as SPS and PPS is not written as a sample; zeroing the
                // size skips the write, but the buffer is still released below.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // 对于sps和pps,不写入muxer
                    LogUtil.d(TAG + this.getClass().getSimpleName(), "drain:BUFFER_FLAG_CODEC_CONFIG");
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0) {	// 获取到的结果大小不为0
                    if (!mMuxerStarted) {
                        throw new RuntimeException("drain:muxer hasn't started");
                    }
                    LogUtil.d(TAG + this.getClass().getSimpleName(), mBufferInfo.presentationTimeUs + "  " + mBufferInfo.flags + "  " + mBufferInfo.size + "  " + prevOutputPTSUs);
                    // Video accepts equal timestamps, while audio needs strictly later ones, so an
                    // audio sample repeating the previous time is dropped.
                    if (this instanceof WBVideoEncoder) {
                        if (mBufferInfo.presentationTimeUs >= prevOutputPTSUs) {
                            try {
                                if (mIsFirstVideoEncoderOptPts && mIsFirstVideoFrame) {
                                    // 首帧时间戳过大时先以0时间戳额外写入一次
                                    if (mBufferInfo.presentationTimeUs > 100 * 1000) {
                                        long time = mBufferInfo.presentationTimeUs;
                                        mBufferInfo.presentationTimeUs = 0;
                                        muxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                                        mBufferInfo.presentationTimeUs = time;
                                    }
                                    mIsFirstVideoFrame = false;
                                }
                                muxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                            } catch (Exception e) {
                                mException = true;
                                return;
                            }
                        }
                    } else if (this instanceof WBAudioEncoder) {
                        if (mBufferInfo.presentationTimeUs > prevOutputPTSUs) {
                            try {
                                muxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                            } catch (Exception e) {
                                mException = true;
                                return;
                            }
                        }
                    }
                    // This is updated after every non-empty sample, even one that was not written,
                    // so the next check compares against it.
                    prevOutputPTSUs = mBufferInfo.presentationTimeUs;
                }
                // 归还缓冲区
                mMediaCodec.releaseOutputBuffer(encoderStatus, false);
                // Clearing mIsCapturing ends this loop and makes later encode calls return at
                // once.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // 如果遇到了结束标识,那么这里就结束
                    LogUtil.d(TAG + this.getClass().getSimpleName(), "BUFFER_FLAG_END_OF_STREAM");
                    mIsCapturing = false;
                }
                // Before end of stream each call handles at most one output buffer, leaving
                // further output to later drain requests.
                if (!mIsEOS)
                    break LOOP;
            }
        }
    }

    /**
     * The codec is stopped before it is released, even if stopping fails, and the field is cleared
     * once release succeeds.
     * Returns false only when stopping a started, still reachable muxer throws.
     */
    protected boolean release() {
        LogUtil.d(TAG, "release:");
        boolean result = false;
        // Cleared first so a concurrent encode or drain loop stops.
        mIsCapturing = false;
        if (mMediaCodec != null) {
            try {
                mMediaCodec.stop();
            } catch (final Exception e) {
                LogUtil.e(TAG, "failed stopping MediaCodec" + e);
            }
            try {
                mMediaCodec.release();
                mMediaCodec = null;
            } catch (final Exception e) {
                LogUtil.e(TAG, "failed releasing MediaCodec" + e);
            }
        }
        // Only an encoder that added a track stops the muxer; a muxer that is already gone counts
        // as success.
        if (mMuxerStarted) {
            final WBMediaMuxer muxer = mWeakMuxer != null ? mWeakMuxer.get() : null;
            if (muxer != null) {
                try {
                    muxer.stop();
                    result = true;
                } catch (final Exception e) {
                    LogUtil.e(TAG, "failed stopping muxer" + e);
                }
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        // Later drain calls return early, since release nulls mMediaCodec on success.
        mBufferInfo = null;
        return result;
    }

    public boolean hasException() {
        // True after a codec or muxer call in drain threw.
        return mException;
    }

    public long getWrittenPTS() {
        // Timestamp of the last non-empty sample handled, in microseconds.
        return prevOutputPTSUs;
    }

    public boolean isFinished() {
        // True once end of stream has been queued, even if its output has not been drained yet.
        return mIsEOS;
    }
}
