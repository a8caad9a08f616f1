/*
 * Reads one compressed track, video or audio, from a media file with MediaExtractor on a
 * background thread and queues each sample. The constructor selects the track by MIME prefix and
 * launches the thread, which idles until start. The thread then reads one sample per pass while
 * the queue holds at most ten and end of stream is unseen, and otherwise waits on mSync;
 * getNextSampleInfo wakes it on each pop. stop, a read failure, or end of stream with an empty
 * queue ends the thread, which releases the extractor.
 */
package com.sina.weibo.camerakit.decoder.hardware;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.sina.weibo.camerakit.decoder.WBMediaSource;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

public final class WBTrackDecoder implements Runnable{
    private static final String TAG = "WBTrackDecoder";
    private static final String Video_TYPE = "video/";
    private static final String Music_TYPE = "audio/";

    /**
     * Taken before mSampleInfoList wherever both locks are held.
     */
    private final Object mSync = new Object();
    private volatile boolean mExtractorStarted;
    protected boolean mIsEOS;
    private MediaExtractor mMediaExtractor = null;
    private String mimeType;
    private ArrayDeque<WBSampleInfo> mSampleInfoList;
    private long duration;
    private int bufferSize;
    private boolean mInitSuccess;
    private volatile boolean hasException;
    protected volatile boolean mRequestStop;

    public WBTrackDecoder(WBMediaSource mediaSource, WBSampleInfo.SampleType type) throws Exception {
        this.mIsEOS = false;
        this.mSampleInfoList = new ArrayDeque<WBSampleInfo>();
        this.mimeType = "";
        this.bufferSize = 16384;
        this.mInitSuccess = false;
        this.hasException = false;

        mMediaExtractor = new MediaExtractor();
        try {
            // A failed data source still leaves a native extractor, so it is released before
            // rethrowing.
            mMediaExtractor.setDataSource(mediaSource.getPath());
        } catch (Exception e) {
            mMediaExtractor.release();
            throw e;
        }

        // Every track matching the prefix is selected, and duration, mimeType and bufferSize come
        // from the last one. With no match mimeType stays empty, and the first pass after start
        // sets end of stream.
        for (int i = 0; i < mMediaExtractor.getTrackCount(); i++) {
            MediaFormat format = mMediaExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (type.equals(WBSampleInfo.SampleType.VIDEO)) {
                if (mime.startsWith(Video_TYPE)) {
                    duration = mediaSource.getTrackInfo().video_duration;
                    mimeType = mime;
                    mMediaExtractor.selectTrack(i);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                    }
                }
            } else if(type.equals(WBSampleInfo.SampleType.AUDIO)){
                if (mime.startsWith(Music_TYPE)) {
                    duration = mediaSource.getTrackInfo().audio_duration;
                    mimeType = mime;
                    mMediaExtractor.selectTrack(i);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                    }
                }
            }
        }
        mInitSuccess = true;

        synchronized (mSync) {
            new Thread(this,getClass().getSimpleName()).start();
        }
    }

    /**
     * readSampleData returns the sample size, stored in trackIndex; a size above zero gives a
     * timed sample with its sync flag, anything else an empty end-of-stream sample that is still
     * queued so the consumer sees it.
     */
    private void extractor(){
        if (!mInitSuccess) {
            return;
        }
        WBSampleInfo sampleInfo = null;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        if (mimeType.startsWith(Music_TYPE)) {
            sampleInfo = new WBSampleInfo(WBSampleInfo.SampleType.AUDIO, info);
        } else if (mimeType.startsWith(Video_TYPE)) {
            sampleInfo = new WBSampleInfo(WBSampleInfo.SampleType.VIDEO, info);
        }

        if (sampleInfo!=null) {
            boolean sync;
            int trackIndex;
            sampleInfo.setBuffer(ByteBuffer.allocate(bufferSize));
            try{
                trackIndex = mMediaExtractor.readSampleData(sampleInfo.getBuffer(), 0);
            } catch (Exception ignored ) {
                // The next getNextSampleInfo then throws, and the loop exits and releases the
                // extractor.
                hasException = true;
                mRequestStop = true;
                return;
            }
            try{
                sync = (mMediaExtractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_SYNC_FRAME) != 0;
            } catch (Exception ignored ) {
                hasException = true;
                mRequestStop = true;
                return;
            }

            if (trackIndex > 0) {
                info.set(0, trackIndex, mMediaExtractor.getSampleTime(), sync ? MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0);
            } else {
                info.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                mIsEOS = true;
            }
            synchronized (mSampleInfoList) {
                mSampleInfoList.addLast(sampleInfo);
            }
            mMediaExtractor.advance();
        } else {
            mIsEOS = true;
        }
    }

    private void release(){
        if (!mInitSuccess) {
            return;
        }
        if (mMediaExtractor!=null) {
            try {
                mMediaExtractor.release();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns null both when the queue is momentarily empty and after the end-of-stream sample has
     * been taken.
     */
    public WBSampleInfo getNextSampleInfo() throws Exception {
        if (hasException){
            throw new Exception("track exception");
        }
        if (!mInitSuccess) {
            return null;
        }
        synchronized (mSync){
            mSync.notifyAll();
            synchronized (mSampleInfoList) {
                return !mSampleInfoList.isEmpty() ? mSampleInfoList.removeFirst() : null;
            }
        }
    }

    @Override
    public void run(){
        synchronized (mSync) {
            mRequestStop = false;
            mSync.notify();
        }
        for (; ; ) {
            boolean isRunning = true;
            boolean needWaiting;
            synchronized (mSync) {
                int queueSize = mSampleInfoList.size();
                // True means read now: a queue of 10 passes and grows to 11, and the next pass
                // waits until a pop brings it back to 10.
                needWaiting = queueSize <= 10 && mExtractorStarted && !mIsEOS;
                isRunning = !mRequestStop;
            }

            // Once the end sample has been popped the queue is empty, so the extractor is
            // released.
            if (!isRunning || (mIsEOS&&mSampleInfoList.isEmpty())) {
                release();
                break;
            }

            if (needWaiting) {
                extractor();
            } else {
                synchronized (mSync) {
                    try {
                        mSync.wait();
                    } catch (final InterruptedException e) {
                        break;
                    }
                }
            }
        }
        // Lets a later stop return early; start clears this again but cannot restart the finished
        // thread.
        synchronized (mSync) {
            mRequestStop = true;
        }
    }

    public void seek(long timeMs) {
        if (!mInitSuccess) {
            return;
        }
        // Samples already queued stay queued.
        if (mMediaExtractor!=null&&timeMs>0&&timeMs <= duration) {
            mMediaExtractor.seekTo(timeMs,MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }
    }

    public void start() {
        if (!mInitSuccess) {
            return;
        }
        synchronized (mSync) {
            mExtractorStarted = true;
            mRequestStop = false;
            mSync.notifyAll();
        }
    }

    public void stop() {
        if (!mInitSuccess) {
            return;
        }
        synchronized (mSync) {
            // Calls after the first do nothing.
            if (mRequestStop) {
                return;
            }
            mRequestStop = true;
            mSync.notifyAll();
        }
    }

}
