/*
 * Pairs a log file's absolute path with its last-modified time in milliseconds, which is the sort
 * key.
 */
package com.sina.weibo.mediatools.log.medialog;

public class LogFileEntry {
    public String path;
    public long lastModified;
}
