/*
 * Holds the immutable code, extra code and message of a failed play. It prints as
 * code:extra:message, for example 1:-1004:timeout.
 */
package com.sina.weibo.player.logger2.model;

/**
 * The error that ended a play.
 */
public class PlayError {
    public final int code;
    public final int extra;
    public final String message;

    public PlayError(int code, int extra, String message) {
        this.code = code;
        this.extra = extra;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ":" + extra + ":" + message;
    }
}
