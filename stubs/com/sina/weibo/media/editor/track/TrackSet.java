// Stand-in for the media editing framework com.sina.weibo.media.editor (an editing engine, not served): the API that avkit's timeline package implements on Meishe.
package com.sina.weibo.media.editor.track;

/** The tracks of one kind in a timeline, in order. */
public abstract class TrackSet<T> {
    public abstract int trackCount();

    public abstract T trackAt(int index);

    public T appendTrack() {
        return insertTrackAt(trackCount());
    }

    public abstract T insertTrackAt(int index);

    public abstract boolean removeTrackAt(int index);

    public int indexOf(T track) {
        for (int i = 0; i < trackCount(); i++) {
            if (trackAt(i).equals(track)) {
                return i;
            }
        }
        return -1;
    }

    public abstract boolean moveTrack(int from, int to);

    public abstract void clearTracks();
}
