// Stand-in for the Meishe streaming SDK (com.meicam.sdk; a native renderer, not served): keeps the timeline model in memory.
package com.meicam.sdk;

import android.graphics.Bitmap;

/** Gives frames of a media file; a frame is a plain picture of the file's size. */
public class NvsVideoFrameRetriever {
    private final NvsAVFileInfo info;
    private boolean released;

    NvsVideoFrameRetriever(NvsAVFileInfo info) {
        this.info = info;
    }

    /** A retriever for the file; null when it has no picture. */
    static NvsVideoFrameRetriever of(String path) {
        NvsAVFileInfo info = NvsAVFileInfo.probe(path);
        return info == null || info.getVideoStreamCount() == 0 ? null : new NvsVideoFrameRetriever(info);
    }

    public Bitmap getFrameAtTime(long time, int videoFrameHeightGrade) {
        return getFrameAtTimeWithCustomVideoFrameHeight(time, info.getVideoStreamDimension(0).height);
    }

    public Bitmap getFrameAtTimeWithCustomVideoFrameHeight(long time, int height) {
        NvsSize size = info.getVideoStreamDimension(0);
        if (released || size.height <= 0 || time < 0 || time > info.getDuration()) {
            return null;
        }
        return NvsStreamingContext.frame(Math.max(1, size.width * height / size.height), height);
    }

    public void release() {
        released = true;
    }
}
