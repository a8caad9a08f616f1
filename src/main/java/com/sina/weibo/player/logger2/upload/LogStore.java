package com.sina.weibo.player.logger2.upload;

import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.utils.VLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each record to the writer registered for its type, else to the general writer; mock
 * uploads are only kept (the last 50) for inspection.
 */
public final class LogStore {
    private static final List<LogRecord> MOCKED = new ArrayList<>();

    private LogStore() {
    }

    public static void write(LogRecord record) {
        if (record == null) return;
        LogWriter writer = WBPlayerSDK.loggerConfig().getLogWriter(record.type);
        if (writer != null) writer.write(record);
        else VLogger.v("LogStore", "no writer for " + record.type);
    }

    public static void mockUpload(LogRecord record) {
        if (record == null) return;
        synchronized (MOCKED) {
            MOCKED.add(record);
            if (MOCKED.size() > 50) MOCKED.remove(0);
        }
        VLogger.d("LogStore", "mock upload: " + record);
    }
}
