package com.sina.weibo.player.logger2;

import com.sina.weibo.player.core.PlaybackListener;
import com.sina.weibo.player.logger2.upload.LogConsumer;
import com.sina.weibo.player.logger2.upload.LogWriter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the play logs go: consumers by video type that make their own records from a finished
 * play, writers by record type (the general writer for the rest), the host's extra player
 * loggers and its record filter (none here).
 */
public class LoggerConfig {
    private final Map<String, LogConsumer> consumers = new ConcurrentHashMap<>();
    private final Map<String, LogWriter> writers = new ConcurrentHashMap<>();
    private final List<PlaybackListener> playerLoggers = new CopyOnWriteArrayList<>();
    private volatile LogWriter generalWriter;
    private volatile LogFilter filter;

    public LoggerConfig registerLogConsumer(String videoType, LogConsumer consumer) {
        if (videoType != null && consumer != null) consumers.put(videoType, consumer);
        return this;
    }

    public LogConsumer getLogConsumer(String videoType) {
        return videoType != null ? consumers.get(videoType) : null;
    }

    public LoggerConfig registerLogWriter(String recordType, LogWriter writer) {
        if (recordType != null && writer != null) writers.put(recordType, writer);
        return this;
    }

    public LoggerConfig setGeneralLogWriter(LogWriter writer) {
        generalWriter = writer;
        return this;
    }

    public LogWriter getLogWriter(String recordType) {
        LogWriter writer = recordType != null ? writers.get(recordType) : null;
        return writer != null ? writer : generalWriter;
    }

    public List<PlaybackListener> getPlayerLoggers() {
        return playerLoggers;
    }

    public LogFilter getFilter() {
        return filter;
    }
}
