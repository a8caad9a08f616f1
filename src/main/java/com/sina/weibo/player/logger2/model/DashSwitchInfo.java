/*
 * Holds an immutable move from one quality to another at a given time. It prints as from->to@time,
 * for example 2->3@1500.
 */
package com.sina.weibo.player.logger2.model;

/**
 * One quality switch during a play.
 */
public class DashSwitchInfo {
    public final int fromQuality;
    public final int toQuality;
    public final long time;

    public DashSwitchInfo(int fromQuality, int toQuality, long time) {
        this.fromQuality = fromQuality;
        this.toQuality = toQuality;
        this.time = time;
    }

    @Override
    public String toString() {
        return fromQuality + "->" + toQuality + "@" + time;
    }
}
