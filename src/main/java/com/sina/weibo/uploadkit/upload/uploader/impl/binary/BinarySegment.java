package com.sina.weibo.uploadkit.upload.uploader.impl.binary;

import com.sina.weibo.uploadkit.upload.uploader.Uploader;

/**
 * A byte range of the file at filePath: size bytes from startLoc; count is how many segments the
 * file has.
 */
public class BinarySegment extends Uploader.Segment {

    private int count;
    private long startLoc;
    private long size;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getStartLoc() {
        return startLoc;
    }

    public void setStartLoc(long startLoc) {
        this.startLoc = startLoc;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "BinarySegment{index=" + index + ", count=" + count + ", startLoc=" + startLoc + ", size=" + size + '}';
    }
}
