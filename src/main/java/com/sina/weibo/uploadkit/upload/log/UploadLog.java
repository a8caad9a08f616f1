/*
 * Gathers the diagnostics of one upload, such as identifiers, trace timestamps, per-request detail
 * records, errors, device traces and free-form entries, and renders them into one indented JSON
 * string. Callers fill the state through the synchronized setters and through the TraceLog
 * returned by traceLog(), then call createLog. createLog builds a JsonLog by running device logs,
 * basic fields, request details, the free-form map, error info and the transcode map, in that
 * order, and then fills in video dimensions read from the file. Derived figures are reported as
 * seconds and KB/s, computed from TraceLog start/end stamps and from the list of UploadDetailLog
 * records.
 */
package com.sina.weibo.uploadkit.upload.log;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.sina.weibo.uploadkit.upload.utils.ErrorInfoParser;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lombok.SneakyThrows;

/**
 * Every public method is synchronized on the instance. Every private helper is reached only from
 * createLog, so a render reads state that the setters cannot change while it is being built.
 */
public class UploadLog {

    /**
     * Trace names passed to TraceLog. putBasicLog reads the start and end stamp of each one to
     * derive the phase durations.
     */
    public static final String TRACE_UPLOAD_SESSION = "trace_upload_session";
    public static final String TRACE_USER_SEND = "trace_user_send";
    public static final String TRACE_PROCESSOR = "trace_processor";
    public static final String TRACE_UPLOADER = "trace_uploader";
    public static final String TRACE_RAW_FILE_MD5 = "trace_video_raw_file_md5";

    /**
     * mResult starts at the int default 0, which equals RESULT_FAILED. Until setResult is called,
     * a log is therefore rendered as failed and includes the request details.
     */
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 0;
    public static final int RESULT_CANCELED = 2;
    private final String mUploadUniqueId;
    private TraceLog mTraceLog;
    /**
     * LinkedHashMap keeps insertion order. Values are type-checked only at render time by
     * setObjectToJsonLog, so an unsupported value type makes createLog throw, while null values
     * are skipped.
     */
    private Map<String, Object> mLogMap;
    private int mResult;
    private Throwable mCheckedException;
    private Throwable mRuntimeException;
    private String mMedia_id;
    private String mUpload_id;
    private String mUploadUrl;
    private long mChunkSize;
    /**
     * Order matters here: retry counting compares neighbouring entries, the error lookup walks
     * from the end, and the details array keeps the first and last ten entries.
     */
    private List<UploadDetailLog> mDetailLogs;
    /**
     * Compared with RESULT_SUCCESS to derive compress_success and to decide whether seg_num is
     * written.
     */
    private int mProcessResult;
    private String mOriginMd5;
    private Map<String, Object> mTranscodeLog;
    private String mDispatch_log_info;
    private String mInit_log_Info;
    private String mIdc;
    private long mTargetbitrate;
    private int mTranscodedSegmentCount;
    private boolean mIsContribute;
    private String mUploadProtocol;
    /**
     * Its length feeds the total, transcode and user speeds, and fillUpLogs reads video metadata
     * from it. When it is null, file_length is written as -1.
     */
    private File mFile;
    private long mMoovSize;
    private long mExtractMoovTime;
    /**
     * Started in the constructor and stopped in recordDeviceLogs, so the device trace covers the
     * time from construction to createLog.
     */
    private DeviceInfoDetector mDeviceDetector;

    public static class VideoProcessInfo {
        public String path;
        public boolean hasAudio;
        public long file_duration;
        public long videoDuration;
        public double target_video_bitrate;
        public int originWidth;
        public int originHeight;
        public int originRotation;
        public int targetWidth;
        public int targetHeight;
        public int targetRotation;
        public long originBitrate;
        public String strategy;
        public int target_video_framerate;
    }

    /**
     * Sets the defaults that are rendered when no setter is called, for example the "binary"
     * protocol and a moov size and time of 0. It starts device detection at once.
     */
    public UploadLog(String uploadUniqueId) {
        mLogMap = new LinkedHashMap<String, Object>();
        mTraceLog = new TraceLog();
        mDetailLogs = new ArrayList<UploadDetailLog>();
        mIsContribute = false;
        mUploadProtocol = "binary";
        mUploadUniqueId = uploadUniqueId;
        mMoovSize = 0;
        mExtractMoovTime = 0;
        mDeviceDetector = new DeviceInfoDetector();
        mDeviceDetector.startDetect();
    }

    /**
     * The value is not checked here. A type that setObjectToJsonLog rejects only fails later,
     * inside createLog.
     */
    public synchronized void put(String key, Object value) {
        mLogMap.put(key, value);
    }

    public synchronized void putAll(Map<String, Object> map) {
        mLogMap.putAll(map);
    }

    /**
     * When both exception kinds are set, putErrorInfo reports this one and ignores the runtime
     * exception.
     */
    public synchronized void setCheckedException(Exception e) {
        mCheckedException = e;
    }

    public synchronized void setRuntimeException(RuntimeException e) {
        mRuntimeException = e;
    }

    public synchronized void setResult(int result) {
        mResult = result;
    }

    public synchronized void setMediaId(String mediaId) {
        mMedia_id = mediaId;
    }

    public synchronized void setUploadId(String uploadId) {
        mUpload_id = uploadId;
    }

    public synchronized void setUploadUrl(String uploadUrl) {
        mUploadUrl = uploadUrl;
    }

    public synchronized void setChunkSize(long chunkSize) {
        mChunkSize = chunkSize;
    }

    /**
     * Null records are dropped, and so is a record already in the list according to equals().
     * Adding the same record twice therefore leaves one entry, so counts and sums do not see it
     * twice.
     */
    public synchronized void addDetail(UploadDetailLog log) {
        if (log == null) {
            return;
        }
        if (mDetailLogs.contains(log)) {
            return;
        }
        mDetailLogs.add(log);
    }

    public synchronized void setProcessResult(int processResult) {
        mProcessResult = processResult;
    }

    public synchronized void setOriginMd5(String originMd5) {
        mOriginMd5 = originMd5;
    }

    public synchronized void setTranscodeLog(Map<String, Object> transcodeLog) {
        mTranscodeLog = transcodeLog;
    }

    public synchronized void setDispatchLogInfo(String dispatch_log_info) {
        this.mDispatch_log_info = dispatch_log_info;
    }

    public synchronized void setInitLogInfo(String init_log_info) {
        this.mInit_log_Info = init_log_info;
    }

    public synchronized void setIdc(String idc) {
        this.mIdc = idc;
    }

    public synchronized void setTargetBitrate(long targetbitrate) {
        this.mTargetbitrate = targetbitrate;
    }

    public synchronized void setTranscodedSegmentCount(int segCount) {
        this.mTranscodedSegmentCount = segCount;
    }

    public synchronized void setIsContribute(boolean is_contribute) {
        this.mIsContribute = is_contribute;
    }

    public synchronized void setUploadProtocol(String protocol) {
        this.mUploadProtocol = protocol;
    }

    public synchronized void setUploadFile(File file) {
        this.mFile = file;
    }

    public synchronized void setMoovSize(long moovSize, long extractMoovTime) {
        this.mMoovSize = moovSize;
        this.mExtractMoovTime = extractMoovTime;
    }


    /**
     * Stops the detector on every render and passes its result, which may be null, to the dumps.
     * Only runs whose result is not RESULT_SUCCESS also get the end-of-run device status and the
     * device trace.
     */
    private void recordDeviceLogs(JsonLog jsonLog) {

        DeviceInfoDetector.DeviceInfo info = null;
        if (mDeviceDetector != null) {
            info = mDeviceDetector.stopDetect();
        }
        setObjectToJsonLog(jsonLog, "device_app_stage_trace", UploadLogUtils.dumpAppStageTrace(info));

        boolean success = (mResult == RESULT_SUCCESS);
        if (!success) {
            jsonLog.put("device_log_on_end", UploadLogUtils.dumpDeviceStatusLog());
            setObjectToJsonLog(jsonLog, "device_info_trace", UploadLogUtils.dumpDeviceTrace(info));
        }

    }


    /**
     * Walks the detail list backwards to find the latest failed record that has a non-empty
     * response. Its response is stored as a JSON object when it parses, or as the raw string when
     * it does not. If the parsed object has an "error" field, that field is parsed and stored the
     * same way. optString gives an empty string when the field is missing, and then no inner entry
     * is written.
     */
    private void recordResponseError(JsonLog jsonLog) {

        UploadDetailLog lastFailLog = null;
        for (int idx = mDetailLogs.size() - 1; idx >= 0; idx--) {
            UploadDetailLog log = mDetailLogs.get(idx);
            if (log.isSuccess() || TextUtils.isEmpty(log.getResponse())) {
                continue;
            }
            lastFailLog = log;
            break;
        }

        if (lastFailLog != null) {

            String response = lastFailLog.getResponse();
            JSONObject responseObj = null;
            try {
                responseObj = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (responseObj != null) {
                setObjectToJsonLog(jsonLog, "error_response", responseObj);

                JSONObject subObj = null;
                String sub = responseObj.optString("error");
                if (!TextUtils.isEmpty(sub)) {
                    try {
                        subObj = new JSONObject(sub);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (subObj != null) {
                        setObjectToJsonLog(jsonLog, "error_response_inner_error ", subObj);
                    } else {
                        setObjectToJsonLog(jsonLog, "error_response_inner_error ", sub);
                    }
                }

            } else {
                setObjectToJsonLog(jsonLog, "error_response", lastFailLog.getResponse());
            }
        }


    }

    /**
     * Writes "<apiName>_time" in seconds. For example, a start of 1000 ms and an end of 3500 ms
     * give a cost of 2500 ms, written as 2.5. Zero or negative durations are skipped, so a record
     * whose end precedes its start writes nothing.
     */
    private void recordApiPerformance(JsonLog jsonLog, String apiName, UploadDetailLog detailLog) {
        if (jsonLog == null || apiName == null || detailLog == null) {
            return;
        }
        long cost = detailLog.getEndDate() - detailLog.getStartDate();
        if (cost <= 0) {
            return;
        }
        jsonLog.put(apiName + "_time", UploadLogUtils.roundFloat(cost / 1000.0f));
    }

    /**
     * putBasicLog runs before putDetailsLog stamps an end date on records that are still open, so
     * only the later steps and later calls see those stamps. A failure in fillUpLogs, such as a
     * null file or missing metadata, is swallowed, so the log is still produced without video
     * dimensions. Only a JSON serialization failure escapes, wrapped in a RuntimeException.
     */
    public synchronized String createLog() {
        JsonLog root = new JsonLog();
        recordDeviceLogs(root);
        putBasicLog(root);
        putDetailsLog(root);
        putLogMap(root);
        putErrorInfo(root);
        putTranscodeLog(root);
        try {
            fillUpLogs(root);
        } catch (Exception e) {
        }

        try {
            JSONObject jObj = root.toJson();
            return jObj.toString(2);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private void putLogMap(JsonLog root) {

        Set<Map.Entry<String, Object>> entries = mLogMap.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            setObjectToJsonLog(root, entry.getKey(), entry.getValue());
        }
    }

    @SneakyThrows
    private void fillUpLogs(JsonLog root) {

        if (!root.hasKey("video_width")) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(mFile.getAbsolutePath());
                int width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int rotation = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                root.put("video_width", width);
                root.put("video_height", height);
                root.put("video_rotation", rotation);
            } finally {
                mmr.release();
            }
        }
    }

    /**
     * Marks every record that is still open as ending now. This changes the records themselves, so
     * later durations and later renders use that end time.
     */
    private void putDetailsLog(JsonLog jsonLog) {

        for (UploadDetailLog detailLog : mDetailLogs) {
            if (detailLog.getEndDate() <= 0) {
                detailLog.setEndDate(System.currentTimeMillis());
            }
            // Every request type other than upload gets its own "<type>_time" entry. Several
            // records of the same type write the same key one after another.
            if (!"upload".equals(detailLog.getRequestType())) {
                recordApiPerformance(jsonLog, detailLog.getRequestType(), detailLog);
            }
        }

        // The capped detail array and the last server error are included only for failed or
        // canceled results.
        if (mResult == RESULT_FAILED || mResult == RESULT_CANCELED) {
            JSONArray jsonArray = createDetailJsonOpt();
            jsonLog.put("details", jsonArray);
            recordResponseError(jsonLog);
        }

    }

    /**
     * Writes identifiers, flags, phase durations in seconds and speeds in KB/s. Every duration is
     * clamped to at least 0, so a missing stamp (0) or a reversed pair yields 0 rather than a
     * negative figure.
     */
    private void putBasicLog(JsonLog jsonLog) {

        // uuid
        jsonLog.put("upload_uuid", mUploadUniqueId);


        if (!TextUtils.isEmpty(mUploadProtocol)) {
            jsonLog.put("upload_protocol", mUploadProtocol);
        }

        // chunk size
        jsonLog.put("chunk_size", mChunkSize);

        // raw md5
        if (!TextUtils.isEmpty(mOriginMd5)) {
            jsonLog.put("origin_md5", mOriginMd5);
        }

        boolean success = (mResult == RESULT_SUCCESS);
        boolean canceled = (mResult == RESULT_CANCELED);
        jsonLog.put("is_success", success);
        jsonLog.put("is_canceled", canceled);
        jsonLog.put("compress_success", mProcessResult == RESULT_SUCCESS);

        long traceSessionStart = mTraceLog.getTraceStart(TRACE_UPLOAD_SESSION);
        long traceSessionEnd = mTraceLog.getTraceEnd(TRACE_UPLOAD_SESSION);
        // An unfinished session is measured up to now. The user-send phase ends with the session
        // and falls back to the session start when it was never traced.
        if (traceSessionEnd <= 0) {
            traceSessionEnd = System.currentTimeMillis();
        }

        long traceUserSendStart = mTraceLog.getTraceStart(TRACE_USER_SEND);
        long traceUserSendEnd = traceSessionEnd;

        if (traceUserSendStart <= 0) {
            traceUserSendStart = traceSessionStart;
        }

        long processorStart = mTraceLog.getTraceStart(TRACE_PROCESSOR);
        long processorEnd = mTraceLog.getTraceEnd(TRACE_PROCESSOR);
        long uploaderStart = mTraceLog.getTraceStart(TRACE_UPLOADER);
        long uploaderEnd = mTraceLog.getTraceEnd(TRACE_UPLOADER);
        // An unfinished uploader phase is measured up to now. The processor and md5 phases have no
        // such fallback.
        if (uploaderEnd <= 0) {
            uploaderEnd = System.currentTimeMillis();
        }
        long md5TraceStart = mTraceLog.getTraceStart(TRACE_RAW_FILE_MD5);
        long md5TraceEnd = mTraceLog.getTraceEnd(TRACE_RAW_FILE_MD5);

        float totalTime = (traceSessionEnd - traceSessionStart) / 1000.0f;
        float md5Time = (md5TraceEnd - md5TraceStart) / 1000.0f;
        totalTime = Math.max(totalTime, 0);
        md5Time = Math.max(md5Time, 0);
        // This is the gap from session start to processor start, reported as upload_prepare_time.
        float processorTime = (processorStart - traceSessionStart) / 1000.0f;
        float transCodeTime = (processorEnd - processorStart) / 1000.0f;
        float uploadOnlyTime = (uploaderEnd - uploaderStart) / 1000.0f;
        processorTime = Math.max(processorTime, 0);
        transCodeTime = Math.max(transCodeTime, 0);
        uploadOnlyTime = Math.max(uploadOnlyTime, 0);

        // 总时长应该小于子结点的和
        float realTotalTime = processorTime + transCodeTime + uploadOnlyTime;
        // Caps the total at the sum of its phases. For example, a 10 s session with 1 s of
        // preparation, 3 s of transcoding and 4 s of upload reports a total of 8 s.
        totalTime = Math.min(totalTime, realTotalTime);

        float userSendTime = traceUserSendEnd - traceUserSendStart;
        userSendTime = userSendTime / 1000.0f;
        userSendTime = Math.max(0, userSendTime);
        userSendTime = Math.min(userSendTime, totalTime);// 在总时长和用户发送时长之间取小值


        // upload_network_time adds the init and check_finish time to the data upload time, whereas
        // dataupload_speed below divides by the data upload time alone.
        float uploadTime = getUploadNetworkTime();
        float dataUploadNetworkTime = getDataUploadNetworkTime();
        float dataUploadTime = getDataUploadTime();
        // The -1 sentinel fails the fileLength > 0 checks, so every file-based speed stays 0 when
        // there is no file.
        long fileLength = -1;
        if (mFile != null) {
            fileLength = mFile.length();
        }
        long uploadLength = getUploadLength();
        long totalSpeed = 0;
        long transCodeSpeed = 0;
        long uploadUserSpeed = 0;
        long uploadSpeed = 0;
        long dataUploadSpeed = 0;

        // Speeds are kilobytes per second, truncated. For example, 2,048,000 bytes over 4 s gives
        // 2000 KB / 4 s = 500.
        if (totalTime > 0 && fileLength > 0) {
            float totalSpeedF = fileLength / 1024.0f / totalTime;
            totalSpeed = (long) totalSpeedF;
        }
        if (transCodeTime > 0 && fileLength > 0) {
            float transCodeSpeedF = fileLength / 1024.0f / transCodeTime;
            transCodeSpeed = (long) transCodeSpeedF;
        }
        if (userSendTime > 0 && fileLength > 0) {
            float uploadUserSpeedF = fileLength / 1024.0f / userSendTime;
            uploadUserSpeed = (long) uploadUserSpeedF;
        }

        // Upload speeds use only the bytes of successful upload chunks, not the file length.
        if (uploadTime > 0 && uploadLength > 0) {
            float uploadSpeedF = uploadLength / 1024.0f / uploadTime;
            uploadSpeed = (long) uploadSpeedF;
        }

        if (dataUploadNetworkTime > 0 && uploadLength > 0) {
            float dataUploadSpeedF = uploadLength / 1024.0f / dataUploadNetworkTime;
            dataUploadSpeed = (long) dataUploadSpeedF;
        }

        int networkRetry = getNetworkRetryUploadCount();

        jsonLog.put("start_date", traceSessionStart);
        jsonLog.put("end_date", traceSessionEnd);
        jsonLog.put("md5_time", UploadLogUtils.roundFloat(md5Time));
        jsonLog.put("file_length", fileLength);
        jsonLog.put("total_time", UploadLogUtils.roundFloat(totalTime));
        jsonLog.put("upload_prepare_time", UploadLogUtils.roundFloat(processorTime));
        jsonLog.put("upload_time", UploadLogUtils.roundFloat(uploadOnlyTime));
        jsonLog.put("upload_network_time", UploadLogUtils.roundFloat(uploadTime));
        jsonLog.put("dataupload_time", UploadLogUtils.roundFloat(dataUploadTime));
        jsonLog.put("dataupload_network_time", UploadLogUtils.roundFloat(dataUploadNetworkTime));
        jsonLog.put("transcode_time", UploadLogUtils.roundFloat(transCodeTime));
        jsonLog.put("upload_user_time", UploadLogUtils.roundFloat(userSendTime));
        if (!TextUtils.isEmpty(mIdc)) {
            jsonLog.put("idc", mIdc);
        }
        if (!TextUtils.isEmpty(mDispatch_log_info)) {
            jsonLog.put("dispatch_log_info", mDispatch_log_info);
        }
        if (!TextUtils.isEmpty(mInit_log_Info)) {
            jsonLog.put("init_log_info", mInit_log_Info);
        }
        if (!TextUtils.isEmpty(mMedia_id)) {
            jsonLog.put("media_id", mMedia_id);
        }
        if (!TextUtils.isEmpty(mUpload_id)) {
            jsonLog.put("upload_id", mUpload_id);
        }
        if (!TextUtils.isEmpty(mUploadUrl)) {
            jsonLog.put("upload_url", mUploadUrl);
        }
        jsonLog.put("upload_length", uploadLength);
        if (mTargetbitrate > 0) {
            jsonLog.put("transcode_target_bitrate", mTargetbitrate);
        }
        jsonLog.put("total_speed", totalSpeed);
        jsonLog.put("transcode_speed", transCodeSpeed);
        jsonLog.put("upload_user_speed", uploadUserSpeed);
        jsonLog.put("upload_speed", uploadSpeed);
        jsonLog.put("dataupload_speed", dataUploadSpeed);
        // The retry count is written only when at least one retry was detected.
        if (networkRetry > 0) {
            jsonLog.put("network_retry_upload_count", networkRetry);
        }
        jsonLog.put("video_transcoded_segment_count", mTranscodedSegmentCount);
        jsonLog.put("video_moov_size", mMoovSize);
        jsonLog.put("video_moov_extract_time", mExtractMoovTime);
        jsonLog.put("video_is_contribute", mIsContribute);
        if (mProcessResult == RESULT_SUCCESS) {
            jsonLog.put("seg_num", mTranscodedSegmentCount);
        }
        recordSegmentSpeed(jsonLog);
    }

    /**
     * Computes one KB/s figure for each successful upload record and joins them with commas in
     * list order. For example, 512000 bytes in 2 s gives 500 / 2 = 250. With no qualifying record,
     * an empty string is written.
     */
    private void recordSegmentSpeed(JsonLog jsonLog) {
        List<Long> speeds = new ArrayList<Long>();
        for (UploadDetailLog log : mDetailLogs) {
            if (log == null) {
                continue;
            }
            if (!"upload".equals(log.getRequestType())) {
                continue;
            }
            if (!log.isSuccess()) {
                continue;
            }
            float time = (float) (log.getEndDate() - log.getStartDate()) / 1000.0f;
            float size = (float) (log.getRequestLength()) / 1024.0f;
            if (time > 0 && size > 0) {
                long speed = (long) (size / time);
                speeds.add(speed);
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (Long speed : speeds) {
            if (speed != null) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(speed);
            }
        }
        jsonLog.put("upload_chunk_speed", stringBuilder.toString());
    }

    /**
     * Measures the wall-clock span from the earliest start to the latest end of the upload
     * records, successful or not, so overlapping chunks are counted once. Chunks at 0–3 s and 1–4
     * s give 4 s here, against 6 s from getDataUploadNetworkTime. With no upload records the start
     * stays at Long.MAX_VALUE, so 0 is returned.
     */
    private float getDataUploadTime() {
        long uploadStart = Long.MAX_VALUE;
        long uploadEnd = 0;
        for (UploadDetailLog detailLog : mDetailLogs) {
            if (detailLog != null && "upload".equals(detailLog.getRequestType())) {
                uploadStart = Math.min(uploadStart, detailLog.getStartDate());
                uploadEnd = Math.max(uploadEnd, detailLog.getEndDate());
            }
        }
        if (uploadEnd > uploadStart) {
            long value = uploadEnd - uploadStart;
            return value / 1000.0f;
        }
        return 0;
    }

    /**
     * Sums the request length of successful upload records only. Failed attempts add nothing.
     */
    private long getUploadLength() {
        long length = 0;
        for (UploadDetailLog detailLog : mDetailLogs) {
            if (detailLog != null && "upload".equals(detailLog.getRequestType()) && detailLog.isSuccess()) {
                length += detailLog.getRequestLength();
            }
        }
        return length;
    }

    private float getUploadNetworkTime() {

        float initTime = getInitNetworkTime();
        float miscTime = getCheckNetworkTime();
        float dataUploadTime = getDataUploadNetworkTime();
        return initTime + miscTime + dataUploadTime;
    }

    /**
     * Adds up the positive duration of every upload record, including failed ones.
     */
    private float getDataUploadNetworkTime() {
        float uploadTime = 0;
        for (UploadDetailLog log : mDetailLogs) {
            if (log != null && "upload".equals(log.getRequestType())) {
                float time = (log.getEndDate() - log.getStartDate()) / 1000.0f;
                if (time > 0) {
                    uploadTime += time;
                }
            }
        }
        return uploadTime;
    }

    /**
     * Keeps the positive duration of the last init record rather than adding them up.
     */
    private float getInitNetworkTime() {
        float initTime = 0;
        for (UploadDetailLog log : mDetailLogs) {
            if ("init".equals(log.getRequestType())) {
                float time = (log.getEndDate() - log.getStartDate()) / 1000.0f;
                if (time > 0) {
                    initTime = time;
                }
            }
        }
        return initTime;
    }

    private float getCheckNetworkTime() {
        float checkTime = 0;
        for (UploadDetailLog log : mDetailLogs) {
            if (log != null && "check_finish".equals(log.getRequestType())) {
                float time = (log.getEndDate() - log.getStartDate()) / 1000.0f;
                if (time > 0) {
                    checkTime += time;
                }
            }
        }
        return checkTime;
    }

    /**
     * Counts neighbouring pairs where a failed upload is followed by an upload of the same segment
     * index. For example, fail, fail, success on segment 0 gives 2. For lists of zero or one entry
     * the loop bound is -1 or 0, so the result is 0.
     */
    private int getNetworkRetryUploadCount() {
        int networkRetry = 0;
        for (int idx = 0; idx < mDetailLogs.size() - 1; idx++) {
            UploadDetailLog log1 = mDetailLogs.get(idx);
            UploadDetailLog log2 = mDetailLogs.get(idx + 1);
            if (log1 == null || log1.isSuccess()) {
                continue;
            }
            if (log2 == null) {
                continue;
            }

            if (!"upload".equals(log1.getRequestType())) {
                continue;
            }
            if (!"upload".equals(log2.getRequestType())) {
                continue;
            }
            if (log1.getSegmentIndex() != log2.getSegmentIndex()) {
                continue;
            }

            networkRetry++;
        }
        return networkRetry;
    }

    /**
     * Keeps the first ten and the last ten records. With 25 records, indices 0–9 and 15–24 give 20
     * entries. Lists of 20 or fewer are kept whole, and each index is tested once, so no entry
     * appears twice.
     */
    private JSONArray createDetailJsonOpt() {
        JSONArray jsonArray = new JSONArray();
        int logSize = mDetailLogs.size();
        for (int idx = 0; idx < logSize; idx++) {
            UploadDetailLog log = mDetailLogs.get(idx);
            boolean putLog = idx < 10 || idx >= logSize - 10;
            if (putLog) {
                jsonArray.put(log.toJsonObject());
            }
        }
        return jsonArray;
    }


    /**
     * Merges the transcode map into the root through the same type checks as the free-form map. A
     * null map adds nothing.
     */
    private void putTranscodeLog(JsonLog jsonLog) {
        if (mTranscodeLog == null) {
            return;
        }
        Set<Map.Entry<String, Object>> entries = mTranscodeLog.entrySet();
        for (Map.Entry<String, Object> entry : entries) {
            setObjectToJsonLog(jsonLog, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns the live TraceLog, not a copy. Callers stamp the start and end of the TRACE_* names
     * on it, and putBasicLog reads those stamps.
     */
    public synchronized TraceLog traceLog() {
        return mTraceLog;
    }

    /**
     * A checked exception keeps the code returned by the parser. A runtime exception is always
     * reported with the fixed code "crash".
     */
    private void putErrorInfo(JsonLog jsonLog) {
        if (mCheckedException != null) {
            ErrorInfoParser.ErrorInfo errorInfo = ErrorInfoParser.parseErrorInfo(mCheckedException);
            jsonLog.put("error_code", errorInfo.errorCode);
            jsonLog.put("error_msg", errorInfo.errorMessage);
            jsonLog.put("error_trace", errorInfo.errorTrace);
        } else if (mRuntimeException != null) {
            ErrorInfoParser.ErrorInfo errorInfo = ErrorInfoParser.parseErrorInfo(mRuntimeException);
            jsonLog.put("error_code", "crash");
            jsonLog.put("error_msg", errorInfo.errorMessage);
            jsonLog.put("error_trace", errorInfo.errorTrace);
        }
    }

    /**
     * Sends each supported boxed type, JSONObject and JSONArray to the matching JsonLog.put
     * overload, and skips null values and empty keys. Any other type, for example a Short or a
     * Map, throws IllegalArgumentException, which makes createLog fail unless the call sits inside
     * fillUpLogs.
     */
    private void setObjectToJsonLog(JsonLog jsonLog, String key, Object value) {
        if (jsonLog == null || value == null || TextUtils.isEmpty(key)) {
            return;
        }
        if (value instanceof String) {
            jsonLog.put(key, (String) value);
        } else if (value instanceof Integer) {
            jsonLog.put(key, (Integer) value);
        } else if (value instanceof Boolean) {
            jsonLog.put(key, (Boolean) value);
        } else if (value instanceof Float) {
            jsonLog.put(key, (Float) value);
        } else if (value instanceof Long) {
            jsonLog.put(key, (Long) value);
        } else if (value instanceof Double) {
            jsonLog.put(key, (Double) value);
        } else if (value instanceof Byte) {
            jsonLog.put(key, (Byte) value);
        } else if (value instanceof JSONObject) {
            jsonLog.put(key, (JSONObject) value);
        } else if (value instanceof JSONArray) {
            jsonLog.put(key, (JSONArray) value);
        } else {
            throw new IllegalArgumentException("unsupported value type! key = " + key + " value = " + value);
        }
    }

}
