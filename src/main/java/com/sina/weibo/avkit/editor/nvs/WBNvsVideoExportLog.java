/*
 * Collects the facts of one video export and turns them into an indented JSON report. The facts
 * are the parameters, the input timeline, start and end times, pause and resume counts, the last
 * progress value, and the outcome with any exception. Callers feed it through the record methods
 * as the export runs. recordStartExport stamps the start time, and one of recordExportCanceled,
 * recordExportError or recordExportComplete stamps the end time and the outcome. log() then
 * converts the stored objects to org.json objects via Gson and adds media info probed from each
 * timeline clip's file. It appends the recorder's JSON, logs the text and returns it.
 */
package com.sina.weibo.avkit.editor.nvs;

import android.text.TextUtils;

import com.meicam.sdk.NvsTimeline;
import com.sina.weibo.avkit.editor.VideoExport;
import com.sina.weibo.avkit.editor.WBEditException;
import com.sina.weibo.avkit.editor.utils.Utils;
import com.sina.weibo.avkit.editor.utils.WBMediaInfo;
import com.sina.weibo.avkit.editor.utils.log.ELog;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WBNvsVideoExportLog {

    /**
     * Set only by recordExportError, so it stays null for canceled or successful exports.
     */
    private WBEditException exportException;
    private float exportProgress;
    /**
     * Stays 0 until an outcome is recorded, and 0 has no label in exportState2String.
     */
    private int exportState;

    private long exportEndTime;
    private long exportStartTime;
    private int exportPauseCount;
    private int exportResumeCount;


    private static final int EXPORT_STATE_SUCCESS = 1;
    private static final int EXPORT_STATE_CANCEL = 2;
    private static final int EXPORT_STATE_ERROR = 3;

    private VideoExport.ExportParam exportParam;

    private NvsTimelineSerializer.Timeline timeline;
    private String outputPath;

    private WBNvsLogRecorder mLogRecorder;

    void setLogRecorder(WBNvsLogRecorder logRecorder) {
        mLogRecorder = logRecorder;
    }

    /**
     * Accepts only the three outcome codes; any other value, including the initial 0, throws
     * IllegalArgumentException, so a report needs an outcome recorded first.
     */
    private static String exportState2String(int state) {
        switch (state) {
            case EXPORT_STATE_SUCCESS:
                return "success";
            case EXPORT_STATE_CANCEL:
                return "cancel";
            case EXPORT_STATE_ERROR:
                return "error";
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Returns the report text, or an empty string when building it raises JSONException.
     */
    String log() {
        try {
            String log = log2JsonLog();
            ELog.d("导出详情: " + log);
            return log;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private String log2JsonLog() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("exportParam", obj2JSONObject(exportParam));
        object.put("exportInput", resolveTimeline());
        object.put("exportOutput", obj2JSONObject(new WBMediaInfo(outputPath)));
        object.put("exportException", Utils.parseThrowable(exportException));
        object.put("exportOutputPath", outputPath);
        object.put("exportState", exportState2String(exportState));
        object.put("exportStartTime", exportStartTime);
        object.put("exportEndTime", exportEndTime);
        object.put("exportProgress", exportProgress);
        // Whole seconds, truncated by integer division: start 1000 ms and end 3500 ms give 2.
        object.put("exportDuration", (exportEndTime - exportStartTime) / 1000);
        object.put("exportPauseCount", exportPauseCount);
        object.put("exportResumeCount", exportResumeCount);
        // setLogRecorder must have been called before this runs.
        object.put("editorErrorRecorder", mLogRecorder.toJson());
        // Pretty-printed with two-space indentation.
        return object.toString(2);
    }

    /**
     * Serializes with Gson and reparses the text so the result can be nested as an object. Returns
     * null on any failure; putting null under a key leaves that key out of the report.
     */
    private JSONObject obj2JSONObject(Object obj) {
        String str;
        try {
            str = new Gson().toJson(obj);
        } catch (Exception e) {
            str = null;
            e.printStackTrace();
        }
        if (str != null) {
            try {
                return new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Walks each track object's "clips" array and, for every clip with a non-empty filePath, adds
     * a "mediaInfo" object probed from that file. The JSON is changed in place, so the caller's
     * object carries the additions.
     */
    private void recordMediaInfo(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject object = jsonArray.optJSONObject(i);

                if (object != null) {

                    JSONArray clips = object.optJSONArray("clips");
                    if (clips != null && clips.length() > 0) {
                        for (int k = 0; k < clips.length(); k++) {
                            JSONObject jsonObject = clips.optJSONObject(k);
                            if (jsonObject != null) {
                                String filePath = jsonObject.optString("filePath");
                                if (!TextUtils.isEmpty(filePath)) {
                                    try {
                                        jsonObject.put("mediaInfo", obj2JSONObject(new WBMediaInfo(filePath)));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Yields null when no timeline was recorded or it cannot be converted; otherwise both video
     * and audio tracks are enriched with per-clip media info.
     */
    private JSONObject resolveTimeline() {
        JSONObject jsonObject = obj2JSONObject(timeline);
        if (jsonObject == null) {
            return null;
        }
        recordMediaInfo(jsonObject.optJSONArray("videoTracks"));
        recordMediaInfo(jsonObject.optJSONArray("audioTracks"));
        return jsonObject;
    }

    /**
     * Must run before an outcome is recorded so the duration has a start point.
     */
    void recordStartExport(VideoExport.ExportParam exportParam) {
        exportStartTime = System.currentTimeMillis();
        this.exportParam = exportParam;
    }

    void recordPauseExport(boolean by_user) {
        exportPauseCount++;
    }

    void recordResumeExport(boolean by_user) {
        exportResumeCount++;
    }

    void recordExportCanceled() {
        exportEndTime = System.currentTimeMillis();
        exportState = EXPORT_STATE_CANCEL;
    }

    void recordExportError(WBEditException e) {
        exportEndTime = System.currentTimeMillis();
        exportException = e;
        exportState = EXPORT_STATE_ERROR;
    }

    /**
     * Only this outcome sets outputPath, so canceled and failed exports report it unset.
     */
    void recordExportComplete(String outputPath) {
        exportEndTime = System.currentTimeMillis();
        this.outputPath = outputPath;
        exportState = EXPORT_STATE_SUCCESS;
    }

    /**
     * Stores the converted form rather than the NvsTimeline itself; Gson serializes that form
     * later in log().
     */
    void recordInputTimeline(NvsTimeline nvsTimeline) {
        this.timeline = NvsTimelineSerializer.transformTo(nvsTimeline);
    }

    /**
     * Only the latest value is kept.
     */
    void recordExportProgress(float progress) {
        this.exportProgress = progress;
    }
}
