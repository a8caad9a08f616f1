/*
 * Collects diagnostics for one upload session into an UploadLog, plus one UploadDetailLog per HTTP
 * request. startRecord creates the session log with a random task id and starts the
 * "trace_upload_session" trace. As API responses arrive (check, dispatch, discovery, init, merge),
 * their ids, URLs and strategy values are copied into the log. Each request is opened with
 * startRecordDetail and closed with recordDetailSuccess or recordDetailException, which pull
 * request and response data from the HTTP result. recordSuccess, recordException and recordCancel
 * each end the session trace, set the result and return the string from createLog.
 */
package com.sina.weibo.uploadkit.upload.log;

import android.content.ContentResolver;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.sina.weibo.uploadkit.Uploadkit;
import com.sina.weibo.uploadkit.upload.UploadParam;
import com.sina.weibo.uploadkit.upload.api.ApiResult;
import com.sina.weibo.uploadkit.upload.api.WBApi;
import com.sina.weibo.uploadkit.upload.api.v1.MergeApi;
import com.sina.weibo.uploadkit.upload.api.v1.MultiDiscoveryApi;
import com.sina.weibo.uploadkit.upload.api.v2.CheckApi;
import com.sina.weibo.uploadkit.upload.api.v2.DispatchApi;
import com.sina.weibo.uploadkit.upload.api.v2.InitApi;
import com.sina.weibo.uploadkit.upload.uploader.Uploader;
import com.sina.weibo.uploadkit.upload.uploader.impl.binary.BinarySegment;
import com.sina.weibo.uploadkit.upload.uploader.impl.sve.StreamVideoSegment;
import com.sina.weibo.uploadkit.upload.utils.ErrorInfoParser;
import com.sina.weibo.uploadkit.upload.utils.NetUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLogUtils {
    /**
     * Copies the media and upload ids from a check response; a null log or null result leaves the
     * log untouched.
     */
    public static void recordCheckRestoreApiResult(UploadLog log, CheckApi.CheckApiResult result) {
        if (log == null || result == null) return;
        log.setMediaId(result.media_id);
        log.setUploadId(result.upload_id);
    }
    /**
     * A ParseException from the lookup is only printed and leaves the upload URL unset, while
     * dispatch_log_info is still stored whenever apiResult is non-null.
     */
    public static void recordDispatchApiResult(UploadLog log, String discoveryType, DispatchApi.DispatchApiResult apiResult) {
        if (log == null || apiResult == null) return;

        DispatchApi.DispatchApiResult.Item item = null;
        try {
            item = apiResult.get(discoveryType);
        } catch (WBApi.ParseException e) {
            e.printStackTrace();
        }

        if (item != null) {
            log.setUploadUrl(item.upload_url);
        }

        log.setDispatchLogInfo(apiResult.dispatch_log_info);
    }

    /**
     * Mirrors recordDispatchApiResult for multi-discovery responses, which reuse the dispatch Item
     * type; discovery_log_info goes into the same dispatch log slot.
     */
    public static void recordDiscoveryResult(UploadLog log, String discoveryType, MultiDiscoveryApi.MultiDiscoveryApiResult apiResult) {
        if (log == null || apiResult == null) return;

        DispatchApi.DispatchApiResult.Item item = null;
        try {
            item = apiResult.get(discoveryType);
        } catch (WBApi.ParseException e) {
            e.printStackTrace();
        }

        if (item != null) {
            log.setUploadUrl(item.upload_url);
        }


        log.setDispatchLogInfo(apiResult.discovery_log_info);
    }

    public static void recordInitApiResult(UploadLog log, InitApi.InitApiResult initResult) {
        if (log == null || initResult == null) return;

        log.setMediaId(initResult.media_id);
        log.setUploadId(initResult.upload_id);
        log.setIdc(initResult.idc);
        log.setInitLogInfo(initResult.init_log_info);
        //save strategy
        InitApi.InitApiResult.Strategy strategy = initResult.strategy;
        // Strategy fields are recorded only when the server sent a strategy object.
        if (strategy != null) {
            log.setUploadProtocol(strategy.upload_protocol);
            // chunk_size is multiplied by 1024 before storing, so a chunk_size of 512 is stored as
            // 524288.
            log.setChunkSize(strategy.chunk_size * 1024);
            // The target bitrate needs both encode and its config to be present; otherwise it is
            // left unset.
            if (strategy.encode != null && strategy.encode.config != null) {
                log.setTargetBitrate(strategy.encode.config.bitrate);
            }
        }
    }

    public static void recordInitApiV1Result(UploadLog log, com.sina.weibo.uploadkit.upload.api.v1.InitApi.InitApiResult initResult) {
        if (log == null || initResult == null) return;

        log.setMediaId(initResult.media_id);
        log.setIdc(initResult.idc);
        // The v1 init response carries no protocol, so it is fixed to "binary".
        log.setUploadProtocol("binary");
        // The 1024l multiplier makes the product a long, so a length of 2048 becomes 2097152 with
        // no int overflow.
        log.setChunkSize(initResult.length * 1024l);
    }

    public static void recordMergeApiV1Result(UploadLog log, MergeApi.MergeApiResult apiResult) {
        // Both arguments must be non-null here; unlike the init recorders, this method has no
        // guard.
        log.setMediaId(apiResult.getFid());
    }

    public static void recordServerNotReceivedSegmentCount(UploadLog log, int count) {
        log.put("server_retry_upload_count", count);
    }

    public static void recordProcessResult(UploadLog log, int result) {
        log.setProcessResult(result);
    }

    public static void recordVideoTransInfo(boolean hasTrans, UploadLog log, UploadLog.VideoProcessInfo videoProcessInfo) {
        if (videoProcessInfo == null) return;

        if (log == null) return;
        // Duration is divided by 1000, then truncated to two decimals by roundFloat: 12345 becomes
        // 12.345, then 1234.5, then 1234, then 12.34.
        log.put("video_duration", roundFloat(videoProcessInfo.file_duration / 1000f));
        log.put("video_rotation", videoProcessInfo.originRotation);
        log.put("video_width", videoProcessInfo.originWidth);
        log.put("video_height", videoProcessInfo.originHeight);

        // The bitrate is divided by 1000 and truncated toward zero by the int cast, so 1999999
        // logs as 1999.
        log.put("source_bitrate", (int) (videoProcessInfo.originBitrate / 1000f));
        // The value is inverted relative to the flag: 1 means no transcoding happened, 0 means it
        // did.
        int videoTransType = !hasTrans ? 1 : 0;
        log.put("video_trans_type", videoTransType);
        log.put("current_video_width", videoProcessInfo.targetWidth);
        log.put("current_video_height", videoProcessInfo.targetHeight);
        log.put("current_video_rotation", videoProcessInfo.targetRotation);
    }

    public static void recordUploadParam(UploadLog log, UploadParam param) {
        log.put("uploadkit", Boolean.TRUE);
        log.put("uploadkit_version", "1.0");
        log.put("uploadkit_netengine_version", "1.0");
        // Gson produces a JSON string, and re-parsing it into a JSONObject nests the parameters as
        // an object rather than a quoted string; a JSONException drops only this entry.
        String paramJson = new Gson().toJson(param);
        try {
            JSONObject jsonObject = new JSONObject(paramJson);
            log.put("uploadkit_param", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void recordTranscodedMediaSegmentCountLog(UploadLog log, int count) {
        log.setTranscodedSegmentCount(count);
    }

    /**
     * Stream-video segments log their path, dates and on-disk length, and binary segments log
     * getSize(). Any other segment type records only its index.
     */
    public static void recordDetailMediaSegmentLog(UploadDetailLog uploadDetailLog, Uploader.Segment segment) {
        if (segment instanceof StreamVideoSegment) {
            // File.length() returns 0 for a missing file, so a segment already deleted logs a
            // length of 0.
            File segmentFile = new File(segment.getFilePath());
            StreamVideoSegment svSegment = (StreamVideoSegment) segment;
            uploadDetailLog.putTranscodeLog("segment_file_path", segment.getFilePath());
            uploadDetailLog.putTranscodeLog("segment_creation_date", svSegment.getCreateDate());
            uploadDetailLog.putTranscodeLog("segment_finish_date", svSegment.getFinishDate());
            uploadDetailLog.putTranscodeLog("segment_file_length", segmentFile.length());
            uploadDetailLog.setSegmentLength(segmentFile.length());
        } else if (segment instanceof BinarySegment){
            uploadDetailLog.putTranscodeLog("segment_file_length", ((BinarySegment) segment).getSize());
            uploadDetailLog.setSegmentLength(((BinarySegment) segment).getSize());
        }
        uploadDetailLog.setSegmentIndex(segment.getIndex());
    }

    public static float percent(float rate) {
        // No rounding is applied, so 0.2537 becomes 25.37.
        return rate * 100 ;
    }

    public static double roundFloat(float rate) {
        // The int cast truncates rather than rounds, so 1.239 gives 1.23 and -1.239 gives -1.23.
        return (int)(rate * 100) / 100f;
    }

    public static String dumpDeviceTrace(DeviceInfoDetector.DeviceInfo deviceInfo) {
        // Both null input and any serialization exception return null, so callers must handle null
        // either way.
        if (deviceInfo == null) return null;
        try {
            Gson parser = new Gson();
            return parser.toJson(deviceInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Produces comma-separated "offset_state" pairs, where each offset is the event timestamp
     * minus startTime. Events at startTime+150 (state 1) and startTime+900 (state 2) give
     * "150_1,900_2"; an empty list gives "".
     */
    public static String dumpAppStageTrace(DeviceInfoDetector.DeviceInfo deviceInfo) {
        if (deviceInfo == null || deviceInfo.appStageEvents == null) return null;

        // The loop runs over a copy, so its size and elements stay fixed even if the source list
        // changes during iteration.
        List<DeviceInfoDetector.AppStageEvent> events = new ArrayList<>(deviceInfo.appStageEvents);

        StringBuilder sb = new StringBuilder();
        for (int i=0; i< events.size();i++) {
            if (i > 0) sb.append(",");
            DeviceInfoDetector.AppStageEvent event  = events.get(i);
            sb.append(event.timeStamp - deviceInfo.startTime).append("_").append(event.state);
        }

        return sb.toString();
    }

    /**
     * Copies request and response fields into the detail log, fills in missing timing, and records
     * the resolved server IP and proxy state for failed or slow requests.
     */
    private static void fillDetailLog(UploadDetailLog detailLog, WBApi.HttpResult httpResult) {
        if (httpResult == null || detailLog == null) {
            return;
        }

        detailLog.setRealRequestUrl(httpResult.requestUrl());
        detailLog.addParameters(httpResult.queryParams());
        detailLog.setRequestHeaders(httpResult.requestHeader());
        detailLog.setResponseHeaders(httpResult.responseHeader());
        detailLog.setResponseStatus(httpResult.statusCode(), httpResult.statusMsg());
        detailLog.setResponse(httpResult.response());
        detailLog.setTraceLog(httpResult.traceLog());
        detailLog.setRequestLength(httpResult.requestBodyBytes());

        // The detail log keeps its own dates when both are positive and ordered. Otherwise it
        // takes the HTTP result's times, but only when those are positive and the end is strictly
        // after the start.
        boolean startDateValid = detailLog.getEndDate() > 0 && detailLog.getStartDate() > 0 && detailLog.getEndDate() >= detailLog.getStartDate();
        if (!startDateValid) {
            boolean endDateValid = httpResult.startTime() > 0 && httpResult.endTime() > 0 && httpResult.endTime() > httpResult.startTime();
            if (endDateValid) {
                detailLog.setStartDate(httpResult.startTime());
                detailLog.setEndDate(httpResult.endTime());
            }
        }

        // Every failed request records the resolved server IP and the proxy or VPN state.
        if (!detailLog.isSuccess()) {
            detailLog.setErrorIp(getIpFromUrl(detailLog.getRequestUrl()));
            detailLog.setIsProxy(isVpnOrProxy());
        } else {
            if ("upload".equals(detailLog.getRequestType()) ) {
                // Throughput check, worked through: 512 KB in 10 s is 51 KB/s, which is below 100,
                // so the IP and proxy state are recorded. 2048 KB in 10 s is 204 KB/s, so they are
                // not. The long cast makes 99.9 count as 99.
                float timeCost = (float) (detailLog.getEndDate() - detailLog.getStartDate())/1000f;
                float requestLenByKB = (float) detailLog.getRequestLength() /1024f;
                // slow uploads (under 100 KB/s) also record the server ip and proxy state
                if (timeCost > 0 && requestLenByKB > 0 && (long) (requestLenByKB / timeCost) < 100) {
                    detailLog.setErrorIp(getIpFromUrl(detailLog.getRequestUrl()));
                    detailLog.setIsProxy(isVpnOrProxy());
                }
            }
        }
    }


    /**
     * Resolves the URL's host to all its addresses, joined with commas. The DNS lookup can block,
     * and any failure (bad URL, unknown host) returns an empty string.
     */
    private static String getIpFromUrl(String url) {
        try {
            URL urlObj =  new URL(url);
            String host = urlObj.getHost();
            InetAddress[] addresses = InetAddress.getAllByName(host);
            StringBuilder sb = new StringBuilder();
            for (InetAddress address : addresses) {
                sb.append(address.getHostAddress()).append(",");
            }
            // Removes the trailing comma left by the loop.
            sb.deleteCharAt(sb.length() -1);
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True when the JVM's http.proxyHost and http.proxyPort properties are both non-empty, or when
     * an interface that is up and has addresses is named tun0 or ppp0. Any throwable results in
     * false.
     */
    private static boolean isVpnOrProxy() {
        try {
            String proxyHost = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            if (!TextUtils.isEmpty(proxyHost) && !TextUtils.isEmpty(port)) {
                return true;
            }
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            if (networkInterfaceEnumeration != null) {
                for (NetworkInterface networkInterface : Collections.list(networkInterfaceEnumeration)) {
                    if (networkInterface.isUp() && networkInterface.getInterfaceAddresses().size() != 0) {
                        if ("tun0".equals(networkInterface.getName())||"ppp0".equals(networkInterface.getName())) {
                            return true;
                        }
                    }
                }
            }
        }  catch (Throwable ignored) {
        }
        return false;
    }

    public static void recordDetailSuccess(UploadLog uploadLog, UploadDetailLog uploadDetailLog, ApiResult apiResult) {
        // The end date and the success flag must be set before fillDetailLog, because its timing
        // fallback and slow-upload branch read them.
        uploadDetailLog.recordEndDate();
        uploadDetailLog.setSuccess(true);
        WBApi.HttpResult httpResult = apiResult == null ? null : apiResult.getHttpResult();
        fillDetailLog(uploadDetailLog, httpResult);
        uploadLog.addDetail(uploadDetailLog);
    }

    public static void recordDetailException(UploadLog uploadLog, UploadDetailLog uploadDetailLog, IOException exception) {
        uploadDetailLog.recordEndDate();
        // The error code and message come from ErrorInfoParser. Only a WBApi.HttpException carries
        // an HTTP result, so other IOExceptions leave the request and response fields empty and
        // take the failure branch of fillDetailLog only when one is present.
        ErrorInfoParser.ErrorInfo errorInfo = ErrorInfoParser.parseErrorInfo(exception);
        uploadDetailLog.setErrorCode(errorInfo.errorCode);
        uploadDetailLog.setErrorMsg(errorInfo.errorMessage);
        WBApi.HttpResult httpResult = null;
        if (exception instanceof WBApi.HttpException) {
            httpResult = ((WBApi.HttpException) exception).getHttpResult();
        }

        if (httpResult != null) {
            fillDetailLog(uploadDetailLog, httpResult);
        }
        // Marks which request type failed at the session level, using the type given to
        // startRecordDetail.
        uploadLog.put("error_operation", uploadDetailLog.getRequestType());
        uploadLog.addDetail(uploadDetailLog);
    }

    public static String recordException(UploadLog uploadLog, Exception exception) {
        // Stores the exception, ends the session trace started in startRecord, and marks the
        // session as failed before building the log string.
        uploadLog.setCheckedException(exception);
        uploadLog.traceLog().recordTraceEnd("trace_upload_session");
        uploadLog.setResult(UploadLog.RESULT_FAILED);
        return uploadLog.createLog();
    }

    public static String recordSuccess(UploadLog uploadLog) {
        // Ends the session trace and marks success; createLog returns the final log string.
        uploadLog.traceLog().recordTraceEnd("trace_upload_session");
        uploadLog.setResult(UploadLog.RESULT_SUCCESS);
        return uploadLog.createLog();
    }

    public static String recordCancel(UploadLog uploadLog, String reason) {
        uploadLog.traceLog().recordTraceEnd("trace_upload_session");
        uploadLog.setResult(UploadLog.RESULT_CANCELED);
        // The cancel reason is stored alongside the canceled result so it appears in the built
        // log.
        uploadLog.put("upload_cancel_reason", reason);
        return uploadLog.createLog();
    }

    public static UploadLog startRecord(UploadParam param) {
        // A fresh UUID per session makes the task id unique across uploads.
        String taskId = UUID.randomUUID().toString();
        UploadLog uploadLog = new UploadLog(taskId);
        // Starts the trace that recordSuccess, recordException and recordCancel end, so the trace
        // spans the whole upload.
        uploadLog.traceLog().recordTraceStart("trace_upload_session");
        uploadLog.put("file_type", param.fileType());
        File uploadFile = new File(param.inputFile());
        uploadLog.put("origin_file_path", uploadFile.getAbsolutePath());
        // File.length() reports 0 when the input file does not exist; Uploadkit.context() must
        // already be available for the network type below.
        uploadLog.put("origin_length", uploadFile.length());
        uploadLog.setUploadFile(uploadFile);
        uploadLog.put("networktype", NetUtils.getNetworkClass(Uploadkit.context()));
        return uploadLog;
    }

    public static UploadDetailLog startRecordDetail(UploadLog uploadLog, String type, String url) {
        UploadDetailLog uploadDetailLog = new UploadDetailLog();
        // The start date is taken first so the request's duration, measured up to recordEndDate,
        // covers the whole request.
        uploadDetailLog.recordStartDate();

        uploadDetailLog.setRequestType(type);
        uploadDetailLog.setRequestUrl(url);

        // When a session log is given, the detail is attached to it immediately, before the
        // request finishes.
        if (uploadLog != null) {
            uploadLog.addDetail(uploadDetailLog);
        }

        return uploadDetailLog;
    }


    /**
     * Snapshots power, charging, Wi-Fi sleep policy and network state as JSON; a JSONException
     * returns null.
     */
    public static JSONObject dumpDeviceStatusLog() {
        try {
            JSONObject deviceObj = new JSONObject();

            PowerManager pm = (PowerManager) Uploadkit.context().getSystemService(Context.POWER_SERVICE);

            // The idle, interactive and power-save fields are added only on Android M (API 23) and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && pm != null) {
                deviceObj.put("device_idle_mode", pm.isDeviceIdleMode());
                deviceObj.put("device_is_interactive", pm.isInteractive());
                deviceObj.put("device_is_power_save_mode", pm.isPowerSaveMode());
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                BatteryManager bm = (BatteryManager) Uploadkit.context().getSystemService(Context.BATTERY_SERVICE);
                if (bm != null) {
                    deviceObj.put("device_is_charging", bm.isCharging());
                }
            }

            try {
                ContentResolver cr = Uploadkit.context().getContentResolver();
                // A missing content resolver records -1; a missing setting throws
                // SettingNotFoundException, which leaves the key out.
                int wifiSleepPolicy = cr != null ? Settings.Global.getInt(cr, Settings.Global.WIFI_SLEEP_POLICY) : -1;
                deviceObj.put("device_wifi_sleep_policy", wifiSleepPolicy);
            } catch (Settings.SettingNotFoundException ignored) {
            }

            // Network connectivity and class come from NetUtils using the same application
            // context.
            deviceObj.put("device_network_connected", NetUtils.isNetConnected(Uploadkit.context()));
            deviceObj.put("device_network_type", NetUtils.getNetworkClass(Uploadkit.context()));
            return deviceObj;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
