/*
 * Collects the details of one upload-related HTTP request through setters and turns them into one
 * JSONObject with toJsonObject. These details are the type, URLs, parameters, headers, status,
 * response, errors, timing, retry and segment data. Map inputs become JSON when set: parameters
 * through createJsonObject, headers through getHeaderObject. Every write into JSON goes through
 * safePut, which uses putOpt so null values are skipped and logs any JSONException instead of
 * throwing. Transcode details gather in a separate object that is emitted only when it is
 * non-empty.
 */
package com.sina.weibo.uploadkit.upload.log;

import android.text.TextUtils;

import com.sina.weibo.uploadkit.upload.utils.L;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadDetailLog {

    private String requestType;//请求类型  init  upload check merge discovery upload_last

    private String requestUrl;//请求url
    private String realRequestUrl;//实际请求url

    private JSONObject parameters;//请求参数
    private int statusCode;//响应状态码
    private String statusMsg;//响应信息
    private JSONObject requestHeaders;//请求头
    private JSONObject responseHeaders;//响应头
    private String response;//响应体

    private String errorCode;//错误码
    private String errorMsg;//错误信息
    private String errorIp;//错误ip地址

    private boolean isProxy;//是否代理
    private long startDate;//请求开始时间
    private long endDate;//请求结束时间
    private long requestLength;//请求总大小
    private long bytesRead;//已读取字节大小

    private Map<String, String> traceLog;//trace跟踪日志

    private boolean success;//是否成功
    private int retryIndex;//重试次数
    private long metaExtractTime;//moov提取耗时
    private long metaLength;//moov大小
    private long segmentLength;//分片大小
    private int segmentIndex;//分片序号
    private final JSONObject transcodeLog = new JSONObject();//分片转码信息

    public static final String REQUEST_TYPE_INIT = "init";
    public static final String REQUEST_TYPE_UPLOAD = "upload";
    public static final String REQUEST_TYPE_CHECK = "check";
    public static final String REQUEST_TYPE_MERGE = "merge";
    //发现接口
    public static final String REQUEST_TYPE_DISCOVERY = "discovery";
    public static final String REQUEST_TYPE_UPLOAD_LAST = "upload_last";


    //--------------------------set-method----------------
    public void addParameters(Map<String, String> map) {
        // Replaces any earlier parameters rather than merging them; a null map yields an empty
        // object.
        parameters = createJsonObject(map);
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setErrorIp(String errorIp) {
        this.errorIp = errorIp;
    }

    public void setIsProxy(boolean proxy) {
        isProxy = proxy;
    }

    public void setRealRequestUrl(String realRequestUrl) {
        this.realRequestUrl = realRequestUrl;
    }

    public void setRequestHeaders(Map<String, List<String>> requestHeaders) {
        this.requestHeaders = getHeaderObject(requestHeaders);
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setRequestLength(long requestLength) {
        this.requestLength = requestLength;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = getHeaderObject(responseHeaders);
    }

    public void setResponseStatus(int statusCode, String statusMsg) {
        this.statusCode = statusCode;
        this.statusMsg = statusMsg;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setBytesRead(long bytesRead) {
        this.bytesRead = bytesRead;
    }

    public void recordStartDate() {
        // Overwrites any value from setStartDate with the current wall-clock time; recordEndDate
        // does the same for endDate.
        this.startDate = System.currentTimeMillis();
    }

    public void recordEndDate() {
        this.endDate = System.currentTimeMillis();
    }

    public void setTraceLog(Map<String, String> traceLog) {
        this.traceLog = traceLog;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setRetryIndex(int retryIndex) {
        this.retryIndex = retryIndex;
    }

    public void setMetaExtractTime(long metaExtractTime) {
        this.metaExtractTime = metaExtractTime;
    }

    public void setMetaLength(long metaLength) {
        this.metaLength = metaLength;
    }

    public void setSegmentLength(long segmentLength) {
        this.segmentLength = segmentLength;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public void putTranscodeLog(String key, Object value) {
        // A repeated key overwrites the earlier value, and a null value is skipped by putOpt.
        safePut(transcodeLog, key, value);
    }

    //--------------------------get-method----------------
    public long getEndDate() {
        return endDate;
    }

    public long getStartDate() {
        return startDate;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getResponse() {
        return response;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getRequestLength() {
        return requestLength;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public boolean getIsProxy() {
        return isProxy;
    }

    public Map<String, String> getTraceLog() {
        return traceLog;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public boolean isError() {
        // True when either the error code or the error message is non-empty, so a log with only a
        // message still counts as an error.
        return !TextUtils.isEmpty(errorCode) || !TextUtils.isEmpty(errorMsg);
    }

    private void putJsonObject(JSONObject jsonObject, String key, String content) {
        // Null becomes an empty string, which fails JSON parsing and is stored as "", so the key
        // is present even when no response was set.
        if (TextUtils.isEmpty(content)) content = "";
        try {
            // A body such as {"a":1} is nested as an object; plain text or a JSON array fails
            // JSONObject parsing and is stored as the raw string.
            safePut(jsonObject, key, new JSONObject(content));
        } catch (JSONException e) {
            safePut(jsonObject, key, content);
        }
    }

    public static JSONObject createJsonObject(Map<String, String> map) {
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            // Values are copied one by one, and entries with null values are dropped by putOpt.
            for (String key : map.keySet()) {
                safePut(jsonObject, key, map.get(key));
            }
        }
        return jsonObject;
    }

    public static void safePut(JSONObject jsonObject, String key, Object value) {
        try {
            // putOpt does nothing when the key or the value is null, so absent fields simply do
            // not appear.
            jsonObject.putOpt(key, value);
        } catch (JSONException e) {
            // Errors, such as a NaN double, are logged and the key is left out.
            L.e("UploadDetailLog", "safePut", e);
        }
    }

    /**
     * Keeps only the first value of each header, so a header sent twice with values a and b is
     * recorded as a. Entries with a null name or an empty value list are skipped.
     */
    public JSONObject getHeaderObject(Map<String, List<String>> headers) {
        JSONObject header = new JSONObject();
        if (headers == null) return header;
        Set<Map.Entry<String, List<String>>> entries = headers.entrySet();
        if (entries == null) return header;
        // A JSONException ends the loop, and the headers collected so far are returned.
        try {
            for (Map.Entry<String, List<String>> entry : entries) {
                String key = entry.getKey();
                List<String> values = entry.getValue();
                if (key != null && values != null && values.size() > 0) {
                    header.put(key, values.get(0));
                }
            }
        } catch (JSONException e) {
            // 忽略异常
        }
        return header;
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        safePut(jsonObject, "request_type", requestType);
        safePut(jsonObject, "request_url", requestUrl);
        safePut(jsonObject, "real_request_url", realRequestUrl);
        safePut(jsonObject, "parameters", parameters);
        safePut(jsonObject, "status_code", statusCode);
        safePut(jsonObject, "status_msg", statusMsg);
        putJsonObject(jsonObject, "response", response);
        safePut(jsonObject, "request_headers", requestHeaders);
        safePut(jsonObject, "response_headers", responseHeaders);
        safePut(jsonObject, "error_code", errorCode);
        safePut(jsonObject, "error_msg", errorMsg);
        safePut(jsonObject, "error_ip", errorIp);
        safePut(jsonObject, "is_proxy", isProxy);
        safePut(jsonObject, "start_date", startDate);
        safePut(jsonObject, "end_date", endDate);
        safePut(jsonObject, "bytes_read", bytesRead);
        safePut(jsonObject, "success", success);
        safePut(jsonObject, "retry_index", retryIndex);
        safePut(jsonObject, "meta_extract_time", metaExtractTime);
        safePut(jsonObject, "meta_length", metaLength);
        safePut(jsonObject, "segment_length", segmentLength);
        safePut(jsonObject, "segment_index", segmentIndex);
        // The transcode object is added only once putTranscodeLog has stored at least one value.
        if (transcodeLog.length() > 0) {
            safePut(jsonObject, "transcode_log", transcodeLog);
        }
        return jsonObject;
    }
}
