/*
 * Debug-only counters of log writes, stash moves, uploads and deletions. Each is kept in a static
 * field and saved to the video_log_trace_sp preferences on every change. When
 * SdkManager.debugEnabled is false, every method returns at once and nothing is stored. All
 * methods are static and synchronized on the class, so updates from the executor and the upload
 * thread do not interleave. File counts and request counts are kept apart: a batch of 30 files
 * adds 30 to the start count and 1 to the start request count.
 */
package com.sina.weibo.mediatools.log.medialog;

import com.sina.weibo.mediatools.utils.PreferenceUtils;

import app.core.SdkManager;

public class MediaLogStats {

    /**
     * Plain int totals; adding past Integer.MAX_VALUE wraps to a negative value.
     */
    private static int logWriteStashCount;
    private static int logWritePendingCount;
    private static int logUnstashCount;
    private static int logUploadStartCount;
    private static int logUploadStartRequestCount;
    private static int logUploadSuccessCount;
    private static int logUploadSuccessRequestCount;
    private static int logUploadFailCount;
    private static int logUploadFailRequestCount;
    /**
     * Code and message hold only the latest failure, replaced rather than summed.
     */
    private static int logUploadErrorCode;
    private static String logUploadErrorMessage;
    private static int logDeletePendingCount;
    private static int logDeleteStashCount;

    /**
     * Each add method adds count in memory, then writes the new total under its own key.
     */
    public static synchronized void addDeletePending(int count) {
        if (!SdkManager.debugEnabled) return;
        logDeletePendingCount += count;
        PreferenceUtils.putInt("video_log_trace_sp", "log_delete_pending",
                logDeletePendingCount);
    }

    public static synchronized void addDeleteStash(int count) {
        if (!SdkManager.debugEnabled) return;
        logDeleteStashCount += count;
        PreferenceUtils.putInt("video_log_trace_sp", "log_delete_stash",
                logDeleteStashCount);
    }

    public static synchronized void addWritePending(int count) {
        if (!SdkManager.debugEnabled) return;
        logWritePendingCount += count;
        PreferenceUtils.putInt("video_log_trace_sp", "log_write_pending"
                , logWritePendingCount);
    }

    public static synchronized void addWriteStash(int count) {
        if (!SdkManager.debugEnabled) return;
        logWriteStashCount += count;
        PreferenceUtils.putInt("video_log_trace_sp", "log_write_stash"
                , logWriteStashCount);
    }

    /**
     * Called once for each stashed entry moved by restoreStashed.
     */
    public static synchronized void addUnstash(int count) {
        if (!SdkManager.debugEnabled) return;
        logUnstashCount += count;
        PreferenceUtils.putInt("video_log_trace_sp", "log_unstash"
                , logUnstashCount);
    }

    /**
     * Fail counts cover a false or missing result and any exception code outside 400 to 499.
     */
    public static synchronized void addUploadFail(int count) {
        if (!SdkManager.debugEnabled) return;
        logUploadFailCount += count;
        PreferenceUtils.putInt("video_log_trace_sp", "log_upload_fail"
                , logUploadFailCount);
    }

    public static synchronized void addUploadFailRequest(int count) {
        if (!SdkManager.debugEnabled) return;
        logUploadFailRequestCount += count;
        PreferenceUtils.putInt("video_log_trace_sp", "log_upload_fail_request"
                , logUploadFailRequestCount);
    }

    public static synchronized void addUploadStart(int count) {
        if (!SdkManager.debugEnabled) return;
        logUploadStartCount += count;
        PreferenceUtils.putInt("video_log_trace_sp", "log_upload_start"
                , logUploadStartCount);
    }

    public static synchronized void addUploadStartRequest(int count) {
        if (!SdkManager.debugEnabled) return;
        logUploadStartRequestCount += count;
        PreferenceUtils.putInt("video_log_trace_sp", "log_upload_start_request"
                , logUploadStartRequestCount);
    }

    /**
     * Counts files deleted after a true result or a 4xx error, not only after a true result.
     */
    public static synchronized void addUploadSuccess(int count) {
        if (!SdkManager.debugEnabled) return;
        logUploadSuccessCount += count;
        PreferenceUtils.putInt("video_log_trace_sp", "log_upload_success"
                , logUploadSuccessCount);
    }

    public static synchronized void addUploadSuccessRequest(int count) {
        if (!SdkManager.debugEnabled) return;
        logUploadSuccessRequestCount += count;
        PreferenceUtils.putInt("video_log_trace_sp", "log_upload_success_request"
                , logUploadSuccessRequestCount);
    }

    /**
     * Restores every counter from preferences, using 0, or null for the message, when a key is
     * missing. Without this call the fields start at zero and the next add overwrites the saved
     * total: a saved 5 followed by addUploadStart(3) stores 3, not 8.
     */
    public synchronized static void loadCounters() {
        if (!SdkManager.debugEnabled) return;

        logWriteStashCount = PreferenceUtils.getInt("video_log_trace_sp"
                , "log_write_stash", 0);
        logWritePendingCount = PreferenceUtils.getInt("video_log_trace_sp"
                , "log_write_pending", 0);
        logUnstashCount = PreferenceUtils.getInt("video_log_trace_sp"
                , "log_unstash", 0);
        logUploadStartCount = PreferenceUtils.getInt("video_log_trace_sp"
                , "log_upload_start", 0);
        logUploadStartRequestCount = PreferenceUtils.getInt("video_log_trace_sp"
                , "log_upload_start_request", 0);
        logUploadSuccessCount = PreferenceUtils.getInt("video_log_trace_sp"
                , "log_upload_success", 0);
        logUploadSuccessRequestCount = PreferenceUtils.getInt("video_log_trace_sp"
                , "log_upload_success_request", 0);
        logUploadFailCount = PreferenceUtils.getInt("video_log_trace_sp"
                , "log_upload_fail", 0);
        logUploadFailRequestCount = PreferenceUtils.getInt("video_log_trace_sp"
                , "log_upload_fail_request", 0);
        logUploadErrorCode = PreferenceUtils.getInt("video_log_trace_sp"
                , "log_upload_error_code", 0);
        logUploadErrorMessage = PreferenceUtils.getString("video_log_trace_sp"
                , "log_upload_error_message", null);
        logDeletePendingCount = PreferenceUtils.getInt("video_log_trace_sp"
                , "log_delete_pending", 0);
        logDeleteStashCount = PreferenceUtils.getInt("video_log_trace_sp"
                , "log_delete_stash", 0);
    }

    /**
     * Overwrites the stored code; 9001 comes from a failed upload that had no exception.
     */
    public static synchronized void setUploadErrorCode(int errorCode) {
        if (!SdkManager.debugEnabled) return;

        logUploadErrorCode = errorCode;
        PreferenceUtils.putInt("video_log_trace_sp", "log_upload_error_code"
                , logUploadErrorCode);
    }

    /**
     * The message may be null or a raw response body, and it replaces the previous one.
     */
    public static synchronized void setUploadErrorMessage(String errorMessage) {
        if (!SdkManager.debugEnabled) return;
        logUploadErrorMessage = errorMessage;
        PreferenceUtils.putString("video_log_trace_sp", "log_upload_error_message"
                , logUploadErrorMessage);
    }
}
