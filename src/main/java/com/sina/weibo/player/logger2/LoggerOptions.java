package com.sina.weibo.player.logger2;

/**
 * Switches of the play log service.
 * The order is the index contract with LoggerOptionsHelper's field array.
 */
public enum LoggerOptions {
    VIDEO_NEW_LOG_SERVICE,
    VIDEO_NEW_LOG_FORCE_HTTP_SERVICE,
    VIDEO_NEW_LOG_SERVICE_TRACE,
    MOCK_PLAYER_LOG_UPLOAD,
    VIDEO_LOG_SAMPLING_ENABLE,
    PLAYER_LOG_AUTO_TEST,
    CHECK_LOG_ROUTE
}
