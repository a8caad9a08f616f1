package com.sina.weibo.player.logger2;

import java.util.UUID;

/**
 * A finished play-log session, posted on the player bus; generate() makes a session id.
 */
public class LogSession {
    public final String mediaId;
    public final String sessionId;

    public LogSession(String mediaId, String sessionId) {
        this.mediaId = mediaId;
        this.sessionId = sessionId;
    }

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
