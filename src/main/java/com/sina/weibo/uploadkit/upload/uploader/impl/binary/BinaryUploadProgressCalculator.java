/*
 * Turns per-segment upload fractions into one overall percentage. Each segment's share is its byte
 * size over the file length times its fraction, the shares are summed, and the total is sent to
 * the listener only when it changes.
 */
package com.sina.weibo.uploadkit.upload.uploader.impl.binary;

import android.util.SparseArray;

import com.sina.weibo.uploadkit.upload.uploader.Uploader;

/**
 * 计算分片上传的进度
 */
public class BinaryUploadProgressCalculator implements Uploader.ProgressCalculator {

    public static class Factory implements Uploader.ProgressCalculator.Factory {
        private long mFileLength;

        public Factory(long fileLength) {
            mFileLength = fileLength;
        }

        @Override
        public Uploader.ProgressCalculator create() {
            return new BinaryUploadProgressCalculator(mFileLength);
        }
    }

    private long mFileLength;
    private float mProgress;
    /**
     * Keyed by segment index, so a new report for a segment replaces its earlier share rather than
     * adding to it.
     */
    private SparseArray<Float> mUploadVideoPercents = new SparseArray<>();

    private BinaryUploadProgressCalculator(long fileLength) {
        mFileLength = fileLength;
    }

    @Override
    public void setSegmentProgress(Uploader.Segment segment, float percent, Uploader.OnUploadListener listener) {
        long fileLength = mFileLength;
        // An unknown or zero file length, or a segment that is null or has no size, leaves
        // progress unchanged.
        if (fileLength <= 0) {
            return;
        }
        BinarySegment binarySegment = (BinarySegment) segment;
        long size = binarySegment == null ? -1 : binarySegment.getSize();
        if (size <= 0) {
            return;
        }
        // For a 1000-byte file, a 250-byte segment at percent 0.5 stores 0.125; if it is the only
        // share, progress becomes 12.5.
        mUploadVideoPercents.put(segment.getIndex(), (float) size / fileLength * percent);
        float videoPercent = 0;
        for (int i = 0; i < mUploadVideoPercents.size(); i++) {
            Float value = mUploadVideoPercents.get(mUploadVideoPercents.keyAt(i));
            videoPercent += value == null ? 0 : value;
        }
        float progress = Math.min(100, videoPercent * 100);
        notifyUploadProgress(listener, progress);
    }

    @Override
    public void setFinished(boolean isSuccess, Uploader.OnUploadListener listener) {
        // A failed finish sends nothing, so the listener keeps the last value it got.
        if (isSuccess) {
            notifyUploadProgress(listener, 100);
        }
    }

    private void notifyUploadProgress(Uploader.OnUploadListener listener, float progress) {
        if (mProgress == progress) return;
        mProgress = progress;
        if (listener != null) {
            listener.onUploadProgressChanged(progress);
        }
    }
}
