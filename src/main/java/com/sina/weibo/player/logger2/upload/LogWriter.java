package com.sina.weibo.player.logger2.upload;

/**
 * Where the records of a type go (set on WBPlayerSDK.loggerConfig()).
 */
public interface LogWriter {
    void write(LogRecord record);
}
