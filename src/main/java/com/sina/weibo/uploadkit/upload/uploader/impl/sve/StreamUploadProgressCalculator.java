/*
 * Merges per-segment progress of a short video upload into one overall percentage. Each video
 * segment counts by its share of the total duration, and the single audio progress value gets a
 * 10% weight. setSegmentProgress stores the latest value for the reporting segment, re-sums all
 * stored video shares, scales the total to 0–100 and notifies the listener only when the figure
 * changes. setFinished forces 100 on success.
 */
package com.sina.weibo.uploadkit.upload.uploader.impl.sve;

import android.util.SparseArray;

import com.sina.weibo.uploadkit.upload.uploader.Uploader;

/** 根据视频长度计算进度
 * 将音频上传进度单独计算，占总进度的10% */

public class StreamUploadProgressCalculator implements Uploader.ProgressCalculator {
    private final long mDuration;
    /**
     * Last value sent to the listener; used to suppress repeated notifications of the same
     * percentage.
     */
    private float mProgress;
    private float mUploadAudioPercent;
    /**
     * Keyed by segment index, so a new report for the same segment replaces the earlier share
     * instead of adding to it.
     */
    private SparseArray<Float> mUploadVideoPercents = new SparseArray<>();

    private void notifyUploadProgress(Uploader.OnUploadListener listener, float percent) {
        if (mProgress == percent) {
            return;
        }
        mProgress = percent;
        if (listener != null) {
            listener.onUploadProgressChanged(percent);
        }
    }

    @Override
    public void setFinished(boolean success, Uploader.OnUploadListener listener) {
        // A failed finish sends nothing, so the listener keeps the last reported percentage.
        if (success) {
            notifyUploadProgress(listener, 100);
        }
    }

    @Override
    public void setSegmentProgress(Uploader.Segment segment, float progress, Uploader.OnUploadListener listener) {
        // With a duration of zero or less, no progress is ever reported, which also avoids
        // dividing by zero below.
        if (mDuration <= 0) {
            return;
        }

        StreamVideoSegment streamVideoSegment = (StreamVideoSegment) segment;
        if (streamVideoSegment == null) {
            return;
        }

        if (streamVideoSegment.getType() == StreamVideoSegment.MEDIA_TYPE_AUDIO) {
            // 非视频上传进度
            mUploadAudioPercent = progress;
        } else {
            // 视频上传进度（此段视频越长，占比就会越大）
            double segmentDuration = (streamVideoSegment.getEndTime() - streamVideoSegment.getStartTime()) * 1000;
            // Segment times are scaled by 1000 before dividing by mDuration. For example, a
            // segment from 2.0 to 5.0 with mDuration 10000 gives 3000 / 10000 = 0.3, and progress
            // 0.5 then stores 0.15.
            double durationPercent = segmentDuration / mDuration;
            float uploadPercent = (float) (durationPercent * progress);
            mUploadVideoPercents.put(segment.getIndex(), uploadPercent);
        }

        // 计算视频上传进度总的占比
        float uploadVideoPercent = 0f;
        for (int i = 0; i < mUploadVideoPercents.size(); i++) {
            Float percent = mUploadVideoPercents.get(mUploadVideoPercents.keyAt(i));
            percent = percent == null ? 0 : percent;
            uploadVideoPercent += percent;
        }

        // 按10%和90%计算总的进度
        float totalPercent = 0.9f * uploadVideoPercent + 0.1f * mUploadAudioPercent;
        // Example: stored video shares summing to 0.6 and audio progress 1.0 give 0.9 × 0.6 + 0.1
        // × 1.0 = 0.64, which becomes 64. The cap at 100 covers segment shares summing past 1.
        totalPercent *= 100;
        totalPercent = Math.min(100, totalPercent);
        notifyUploadProgress(listener, totalPercent);
    }

    private StreamUploadProgressCalculator(long duration) {
        mDuration = duration;
    }

    public static final class Factory implements Uploader.ProgressCalculator.Factory {
        private long duration;

        public Factory(long duration) {
            this.duration = duration;
        }

        @Override
        public Uploader.ProgressCalculator create() {
            return new StreamUploadProgressCalculator(duration);
        }
    }
}
