package com.sina.weibo.camerakit.edit;

/**
 * Told each time the muxer closes one slice file; times are in seconds, dates in milliseconds.
 */
public interface OnSliceListener {
    void onSlice(String filePath, double startPts, double stopPts, long startDate, long finishDate);
}
