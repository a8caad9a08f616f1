package com.sina.weibo.player.logger2.model;

/**
 * One buffering of a play: type 1 while playing, 2 after a seek; where and when it began, when it
 * ended (0 while it lasts).
 */
public class PlayBuffer {
    public final int type;
    public final int position;
    public final long startTime;
    public long endTime;
    public boolean canceled;

    public PlayBuffer(int type, int position, long startTime) {
        this.type = type;
        this.position = position;
        this.startTime = startTime;
    }

    /**
     * How long it lasted, in milliseconds; until now while it lasts.
     */
    public long cost() {
        long end = endTime > 0 ? endTime : System.currentTimeMillis();
        return Math.max(0, end - startTime);
    }
}
