/*
 * Persists media log records as one JSON file each under a per-type directory, split into a
 * realtime target that gets uploaded and a stashed target that is held until restored. In-memory
 * lists mirror each directory newest first and are loaded from disk lazily, and every change to
 * them runs on one single-thread executor. Realtime files are sent in gzipped batches and deleted
 * on a true result or a 4xx error, while stashed files are trimmed by age and count. Only the main
 * process uploads or trims; other processes write files and broadcast each path for the main
 * process to index. setLogType must be called before recording.
 */
package com.sina.weibo.mediatools.log.medialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.SdkManager;
import app.upload.model.UploadTarget;
import app.upload.net.ApiException;
import app.upload.net.ApiRequest;
import com.sina.weibo.mediatools.utils.FileUtils;
import com.sina.weibo.mediatools.utils.GzipUtils;
import com.sina.weibo.mediatools.utils.ProcessUtils;

public class MediaLogCache {

    /**
     * Names the log subdirectory, is sent as the type query parameter, and must equal a
     * broadcast's log_type for that broadcast's file to be indexed.
     */
    private String logType;
    /**
     * Single worker thread that serialises every change to the two lists, the pending batch and
     * scheduledDelays.
     */
    private ThreadPoolExecutor executor;
    /**
     * Created on the first realtime record in the main process. Its one thread fires all delayed
     * upload triggers.
     */
    private Timer timer;
    /**
     * Stashed entries sorted by lastModified descending, so the oldest is last. Null until first
     * loaded from disk.
     */
    private List<LogFileEntry> stashedLogs;
    /**
     * Realtime entries in the same newest-first order. Each batch takes the head of this list, so
     * newer files are sent first.
     */
    private List<LogFileEntry> realtimeLogs;
    /**
     * Null falls back to CachePolicy.DEFAULT.
     */
    private CachePolicy retentionPolicy;
    /**
     * Chooses the http rather than the https scheme for the report request.
     */
    private boolean useHttp;

    /**
     * Delays that already have a timer task waiting. A repeated record with the same delay adds no
     * second task until that task fires.
     */
    private HashSet<Long> scheduledDelays = new HashSet<>();
    /**
     * Upload batch size cap; zero or a negative value means 100.
     */
    private int maxFileCount;

    /**
     * Entries of the batch being sent. While this is non-empty, triggerUpload does nothing; only
     * onUploadResult or an OutOfMemoryError while building a batch clears it.
     */
    private List<LogFileEntry> pendingUploads = new ArrayList<>();

    public MediaLogCache() {
        executor = createExecutor();

        // Only the main process listens, because only it keeps the lists that broadcast paths are
        // added to.
        if (isMainProcess()) {
            //register receiver for other process
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.sina.weibo.mediaLog.action.ACTION_UPDATE_LOG_CACHE");
            SdkManager.getAppContext()
                    .registerReceiver(new UpdateLogCacheBroadcastReceiver(), intentFilter);
        }
    }

    private int getMaxFileCount() {
        return maxFileCount > 0 ? maxFileCount : 100;
    }

    /**
     * On Android the default process is named after the package, so only that process passes;
     * processes with a suffixed name fail.
     */
    private boolean isMainProcess() {
        String packageName = SdkManager.getAppContext().getApplicationContext().getPackageName();
        String processName = ProcessUtils.getProcessName(SdkManager.getAppContext());
        return packageName.equals(processName);
    }

    /**
     * Binary search for the insertion point that keeps dest sorted by lastModified descending; an
     * entry with a timestamp equal to existing ones goes after them. Example: inserting 200 into
     * [300, 200, 100] sets start to 2 at mid 1, then end to 1 at mid 2, giving [300, 200, 200,
     * 100]. A null list is ignored.
     */
    private void insertSorted(List<LogFileEntry> dest, LogFileEntry entry) {
        if (dest == null) {
            return;
        }

        if (dest.size() == 0) {
            dest.add(entry);
            return;
        }

        int start = 0;
        int end = dest.size() - 1;
        int mid;
        while (start <= end) {
            mid = start + (end - start) / 2;
            LogFileEntry item = dest.get(mid);

            // An older item means the new entry belongs before it, so the search continues in the
            // left half.
            if (item.lastModified < entry.lastModified) {
                end = mid - 1;
            } else {
                start = mid + 1;
            }
        }

        dest.add(start, entry);
    }

    /**
     * One core and one maximum thread over an unbounded queue, so tasks run one at a time in
     * submit order. Core timeout lets the idle thread end after one second; a new thread starts
     * for the next task.
     */
    private ThreadPoolExecutor createExecutor() {
        ThreadPoolExecutor ret = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>());
        ret.allowCoreThreadTimeOut(true);
        return ret;
    }

    /**
     * Runs on the executor. Loads the realtime list if needed, reads up to getMaxFileCount files
     * from its head, and adds every entry read to pendingUploads, even when its text is empty or
     * not JSON, so such files are deleted with the batch. The body is posted on a new thread, and
     * the outcome is handed back to the executor through onUploadResult. An OutOfMemoryError while
     * building the batch clears pendingUploads so a later trigger can start over.
     */
    private void uploadRealtimeLogs() {
        try {
            if (realtimeLogs == null) {
                realtimeLogs = loadLogFiles(UploadTarget.REALTIME);
            }

            if (realtimeLogs != null && realtimeLogs.size() > 0) {
                // Example: with the default of 100 and 30 files listed, the batch is 30; with 250
                // files, it is the newest 100.
                int batchCount = getMaxFileCount();
                if (realtimeLogs.size() < batchCount) {
                    batchCount = realtimeLogs.size();
                }

                JSONArray array = new JSONArray();
                for (int i = 0; i < batchCount; i++) {
                    final LogFileEntry entry = realtimeLogs.get(i);

                    String data = FileUtils.readText(new File(entry.path));
                    pendingUploads.add(entry);
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject obj = new JSONObject(data);
                            // Empty objects are left out of the body, though their files stay in
                            // the batch.
                            if (obj.length() > 0) {
                                array.put(obj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The JSON text is built here on the executor, so the network thread only
                // compresses and sends it.
                final String body = array.toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MediaLogStats.addUploadStart(pendingUploads.size());
                        MediaLogStats.addUploadStartRequest(1);
                        String response = null;
                        ApiException exception = null;

                        try {
                            ApiRequest apiRequest = new ApiRequest<String>();
                            String prefix =
                                    useHttp ? "http://media-log.example" : "https://media-log.example";
                            apiRequest.setUrlWithPath(prefix, "/2/multimedia/log/report.json");
                            apiRequest.setMethod(ApiRequest.MODE_POST);
                            // The gzip body matches the Content-Encoding header set below.
                            byte [] compressed = GzipUtils.compress(body);
                            apiRequest.setBody(compressed);
                            apiRequest.addHeader("Content-Encoding", "gzip");
                            apiRequest.addHeader("Content-Type", "text/plain");
                            // biz_group is the app key with _app appended.
                            apiRequest.addQueryParam("biz_group", SdkManager.getAppKey() + "_app");
                            apiRequest.addQueryParam("type", logType);
                            response = (String)apiRequest.execute();
                        } catch (ApiException e) {
                            exception = e;
                            e.printStackTrace();
                        }

                        // Called for success and for an ApiException alike. A null response with
                        // no exception counts as a failure there.
                        onUploadResult(exception, response);
                    }
                }).start();
            }
        } catch (OutOfMemoryError error) {
            //将等待上传的列表清空掉
            pendingUploads.clear();
        }
    }

    /**
     * Judges the batch on the executor. The batch counts as done when the response JSON has result
     * true, or when the ApiException code is 400 to 499. In that case every pending file is
     * deleted and dropped from realtimeLogs, and the next batch starts. Otherwise the failure is
     * counted and pendingUploads is cleared, while the files stay on disk for a later trigger.
     */
    private void onUploadResult(final ApiException exception, final String response) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean result = false;

                // An empty or unparseable response leaves result false.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject obj = new JSONObject(response);

                        result = obj.optBoolean("result", false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Example: code 404 takes this branch and deletes the files, while code 500 or a
                // response of {"result":false} goes to the failure branch.
                if (result || (exception != null
                        && exception.code >= 400
                        && exception.code < 500)) {
                    MediaLogStats.addUploadSuccess(pendingUploads.size());
                    MediaLogStats.addUploadSuccessRequest(1);

                    for (int i = pendingUploads.size() - 1; i >= 0; i--) {
                        LogFileEntry entry = pendingUploads.get(i);

                        //删除文件
                        File file = new File(entry.path);
                        file.delete();

                        // LogFileEntry has no equals, so removal matches by identity; these are
                        // the same objects taken from realtimeLogs.
                        realtimeLogs.remove(entry);

                        MediaLogStats.addDeletePending(1);
                    }
                    pendingUploads.clear();

                    // Already on the executor, so this starts the next batch directly. Uploading
                    // repeats until the list empties or a batch fails.
                    uploadRealtimeLogs();
                } else {
                    MediaLogStats.addUploadFail(pendingUploads.size());
                    MediaLogStats.addUploadFailRequest(1);

                    if (exception != null) {
                        MediaLogStats.setUploadErrorCode(exception.code);
                        MediaLogStats.setUploadErrorMessage(exception.message);
                    } else {
                        // Without an exception, the fixed code 9001 is stored with the raw
                        // response as the message.
                        MediaLogStats.setUploadErrorCode(9001);
                        MediaLogStats.setUploadErrorMessage(response);
                    }

                    //清空等待上传列表
                    pendingUploads.clear();
                }
            }
        });
    }

    /**
     * Indexes a just-written file in the main process. If the list is not loaded yet, loading the
     * directory already picks the new file up, so it is not inserted twice. Every stashed addition
     * is followed by a trim.
     */
    private void addLogFile(UploadTarget target, String filePath) {
        if (target == UploadTarget.STASHED) {
            if (stashedLogs == null) {
                stashedLogs = loadLogFiles(target);
            } else {
                addExistingFile(stashedLogs, filePath);
            }

            MediaLogStats.addWriteStash(1);

            //do trim
            trimStashed();
        } else {
            if (realtimeLogs == null) {
                realtimeLogs = loadLogFiles(target);
            } else {
                addExistingFile(realtimeLogs, filePath);
            }

            MediaLogStats.addWritePending(1);
        }
    }

    /**
     * Wraps data as {"uid": ..., "report": {...}} and writes it to a new file in the target
     * directory, leaving out entries with an empty key or a null value. The main process indexes
     * the file at once; any other process broadcasts the path, logType and stashed flag for the
     * main process to index. A JSONException while building the object means nothing is written.
     */
    private void writeLog(UploadTarget target, Map<String, Object> data) {
        //待上传存储路径
        try {
            String filePath = getLogDir(target) + generateLogName();

            JSONObject jsonObject = new JSONObject();
            // uid is an empty string when there is no identity.
            jsonObject.put("uid", SdkManager.getIdentity() == null ? "" : SdkManager.getIdentity().uid());
            JSONObject report = new JSONObject();
            Set<Map.Entry<String, Object>> entries = data.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                if (entry != null) {
                    String key = entry.getKey();
                    Object val = entry.getValue();

                    if (!TextUtils.isEmpty(key) && val != null) {
                        report.put(key, val);
                    }
                }
            }

            jsonObject.put("report", report);

            FileUtils.writeText(filePath, jsonObject.toString());
            if (isMainProcess()) {
                addLogFile(target, filePath);
            } else {
                //通知主进程更新上传列表
                Intent intent = new Intent();
                intent.setAction("com.sina.weibo.mediaLog.action.ACTION_UPDATE_LOG_CACHE");
                intent.putExtra("log_path", filePath);
                intent.putExtra("log_type", logType);
                intent.putExtra("is_stashed", target == UploadTarget.STASHED);

                SdkManager.getAppContext().sendBroadcast(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a broadcast path only when its canonical form lies strictly inside the canonical
     * target directory, so .. segments or a symlink leading out of the directory are refused. The
     * appended separator stops a sibling directory whose name merely starts with the same text
     * from matching. Empty paths and I/O errors give false.
     */
    private boolean isInLogDir(UploadTarget target, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            String base = new File(getLogDir(target)).getCanonicalPath();
            String path = new File(filePath).getCanonicalPath();
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Ignores paths with no file on disk; otherwise inserts a sorted entry with the file's current
     * timestamp.
     */
    private void addExistingFile(List<LogFileEntry> dest, String filePath) {
        File file = new File(filePath);

        if (!file.exists()) {
            return;
        }

        LogFileEntry entry = new LogFileEntry();
        entry.path = file.getAbsolutePath();
        entry.lastModified = file.lastModified();
        insertSorted(dest, entry);
    }

    /**
     * Relies on newest-first order. It first deletes from the tail every file at least
     * maxAgeSeconds old, stopping at the first younger one, then deletes the oldest files beyond
     * maxCount. The default policy's age limit is 86400 × 1000 = 86,400,000 ms.
     */
    private void trimStashed() {
        if (stashedLogs == null) {
            stashedLogs = loadLogFiles(UploadTarget.STASHED);
        }

        CachePolicy policy = getRetentionPolicy();

        for (int i = stashedLogs.size() - 1; i >= 0; i--) {
            LogFileEntry entry = stashedLogs.get(i);

            if (System.currentTimeMillis() - entry.lastModified
                    >= policy.maxAgeSeconds * 1000) {
                new File(stashedLogs.get(i).path).delete();
                stashedLogs.remove(stashedLogs.get(i));

                MediaLogStats.addDeleteStash(1);
            } else {
                break;
            }
        }

        // Example: maxCount 1000 and 1005 entries give deleteCount 5, so indices 1004 down to 1000
        // are removed.
        if (stashedLogs.size() > policy.maxCount) {
            int size = stashedLogs.size();
            int deleteCount = size - policy.maxCount;

            for (int i = size - 1; i >= size - deleteCount; i--) {
                new File(stashedLogs.get(i).path).delete();
                stashedLogs.remove(stashedLogs.get(i));

                MediaLogStats.addDeleteStash(1);
            }
        }
    }

    private CachePolicy getRetentionPolicy() {
        return retentionPolicy == null ? CachePolicy.DEFAULT : retentionPolicy;
    }

    /**
     * Lists the target directory and returns a new list sorted by lastModified descending, the
     * same order insertSorted keeps. A null listing yields an empty list, never null.
     */
    private List<LogFileEntry> loadLogFiles(UploadTarget target) {
        List<LogFileEntry> result = new ArrayList<>();

        File[] files = FileUtils.listFiles(getLogDir(target));
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // A null element sorts as time 0, after every file with a later timestamp.
                    Long l1 = o1 != null ? o1.lastModified() : 0;
                    Long l2 = o2 != null ? o2.lastModified() : 0;

                    return l2.compareTo(l1);
                }
            });

            for (File file : files) {
                LogFileEntry entry = new LogFileEntry();
                entry.path = file.getAbsolutePath();
                entry.lastModified = file.lastModified();

                result.add(entry);
            }
        }

        return result;
    }

    /**
     * Current milliseconds followed by a random UUID, so two logs written in the same millisecond
     * still get distinct names.
     */
    public static String generateLogName() {
        return "" + System.currentTimeMillis() + UUID.randomUUID();
    }

    public void setLogType(String type) {
        this.logType = type;
    }

    /**
     * Queued on the executor. It writes non-empty data to the target, then, in the main process
     * and for the realtime target only, schedules triggerUpload after delayMillis. Calls with an
     * equal delay while a task is waiting share that task, so a burst of records with delay 200
     * leads to one trigger. Null or empty data still schedules the trigger.
     */
    public void record(final UploadTarget target, final long delayMillis
            , final Map<String, Object> data) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (data != null && !data.isEmpty()) {
                    writeLog(target, data);
                }

                // Other processes only write files; the main process does not schedule uploads for
                // their broadcasts.
                if (!isMainProcess()) return;

                if (target == UploadTarget.REALTIME) {
                    if (timer == null) {
                        timer = new Timer();
                    }

                    if (!scheduledDelays.contains(delayMillis)) {
                        scheduledDelays.add(delayMillis);
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // The delay is freed on the executor rather than the timer thread,
                                // keeping scheduledDelays on one thread. triggerUpload itself only
                                // queues work.
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        scheduledDelays.remove(delayMillis);
                                    }
                                });
                                triggerUpload();
                            }
                        }, delayMillis);
                    }
                }
            }
        });
    }

    /**
     * In the main process, walks the stash oldest first and moves each file into the realtime
     * directory under the same name. The realtime path is indexed when a file exists there. A file
     * is renamed only when no realtime file of that name exists, and the entry is dropped from
     * stashedLogs either way. No upload starts from here.
     */
    public void restoreStashed() {
        if (!isMainProcess()) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (stashedLogs == null) {
                    stashedLogs = loadLogFiles(UploadTarget.STASHED);
                }
                if (realtimeLogs == null) {
                    realtimeLogs = loadLogFiles(UploadTarget.REALTIME);
                }

                for (int i = stashedLogs.size() - 1; i >= 0; i--) {
                    LogFileEntry entry = stashedLogs.get(i);

                    File stashedFile = new File(entry.path);
                    // The file name is appended directly to getLogDir's string, the same way
                    // writeLog builds paths.
                    String realtimePath = getLogDir(UploadTarget.REALTIME) + stashedFile.getName();
                    File realtimeFile = new File(realtimePath);
                    if (!realtimeFile.exists()) {
                        stashedFile.renameTo(realtimeFile);
                    }
                    addExistingFile(realtimeLogs, realtimePath);
                    stashedLogs.remove(entry);

                    MediaLogStats.addUnstash(1);
                }
            }
        });
    }

    public void setRetentionPolicy(CachePolicy policy) {
        this.retentionPolicy = policy;
    }

    public void setUseHttp(boolean useHttp) {
        this.useHttp = useHttp;
    }

    /**
     * Zero or a negative value makes batches use 100.
     */
    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
    }

    /**
     * 此方法仅主进程调用
     */
    public void triggerUpload() {
        // Outside the main process this returns at once. On the executor, it starts a batch only
        // when no earlier batch is still awaiting its result.
        if (!isMainProcess()) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!pendingUploads.isEmpty()) return;

                uploadRealtimeLogs();
            }
        });
    }

    /**
     * 此方法仅主进程调用
     */
    public void scheduleTrim() {
        // Trims the stash on the executor, in the main process only.
        if (!isMainProcess()) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                trimStashed();
            }
        });
    }

    /**
     * Builds filesDir/.media_log/<logType>/<target.path>, creating the directories if missing.
     * Callers append a file name directly to the returned string, so it depends on logType being
     * set.
     */
    public String getLogDir(UploadTarget target) {
        String dir =
                SdkManager.getAppContext().getFilesDir().getAbsolutePath()
                        + "/.media_log/" + logType + "/" + target.path;
        File file = new File(dir);

        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Main-process receiver that indexes files written by other processes. Each cache instance
     * registers its own receiver for the same action, so log_type must equal this cache's logType.
     * The path must also pass isInLogDir for the chosen target before addLogFile runs on the
     * executor.
     */
    private class UpdateLogCacheBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            switch (action) {
                case "com.sina.weibo.mediaLog.action.ACTION_UPDATE_LOG_CACHE":
                {
                    if (!isMainProcess()) return;

                    final Bundle bundle = intent.getExtras();

                    if (bundle != null) {
                        String type = bundle.getString("log_type");
                        if (TextUtils.isEmpty(type) || !type.equals(logType)) return;
                        final String path = bundle.getString("log_path");
                        // A missing is_stashed flag means the realtime target.
                        final boolean stashed = bundle.getBoolean("is_stashed", false);

                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                UploadTarget target = stashed ? UploadTarget.STASHED : UploadTarget.REALTIME;
                                if (!isInLogDir(target, path)) return;
                                addLogFile(target, path);
                            }
                        });
                    }
                }
                break;
            }
        }
    }
}
