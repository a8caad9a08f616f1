/*
 * Collects facts about one export as the exporter reports them: settings, range, timeline, start
 * and end times, final state, last progress, exception, and pause and resume counts. getLog turns
 * them into an indented JSON report. The timeline is serialized through NvsTimelineSerializer and
 * Gson, and each clip with a file path gets a media info object. The player recorder created here
 * is handed out through getPlayerLogRecorder and its JSON is included in the report.
 */
package com.sina.weibo.avkit.timeline;

import android.text.TextUtils;

import com.meicam.sdk.NvsTimeline;
import com.sina.weibo.avkit.editor.WBEditException;
import com.sina.weibo.avkit.editor.utils.Utils;
import com.sina.weibo.avkit.editor.utils.WBMediaInfo;
import com.sina.weibo.media.editor.Exporter;
import com.sina.weibo.media.editor.core.TimeRange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MSLogRecorder {
    /**
     * Set by the final record calls; exportState stays 0 until one of them runs, and
     * exportState2String reports 0 as "state error".
     */
    private static final int EXPORT_STATE_SUCCESS = 1;
    private static final int EXPORT_STATE_CANCEL = 2;
    private static final int EXPORT_STATE_ERROR = 3;

    private NvsTimeline mNvsTimeline;
    private Exporter.Settings mSettings;
    private TimeRange exportTimeRange;

    private int exportState;
    private float exportProgress;
    private WBEditException exportException;
    private int exportPauseCount;
    private int exportResumeCount;

    private long exportStartTime, exportEndTime;

    private final NvsPlayerLogRecorder mPlayerLogRecorder;

    public MSLogRecorder() {
        mPlayerLogRecorder = new NvsPlayerLogRecorder();
    }

    /**
     * Converts through Gson to a JSON string, then parses that into an org.json object; null input
     * or a failure in either step returns null after printing the stack trace.
     */
    private JSONObject obj2JSONObject(Object jsonObj) {
        if (null == jsonObj) {
            return null;
        }

        String postJson = null;
        try {
            postJson = new com.google.gson.Gson().toJson(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == postJson) {
            return null;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(postJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Adds "mediaInfo" to every clip object with a non-empty "filePath". A clip entry that is not
     * an object is skipped, but a track entry that is not an object ends the walk, so later tracks
     * get no media info.
     */
    private void recordMediaInfo(JSONArray tracksJSONArray) {

        if (null == tracksJSONArray) {
            return;
        }

        int length = tracksJSONArray.length();
        if (0 == length) {
            return;
        }

        for (int i = 0; i < length; i++) {
            JSONObject trackJSONObject = tracksJSONArray.optJSONObject(i);
            if (null == trackJSONObject) {
                return;
            }

            JSONArray clipJSONArray = trackJSONObject.optJSONArray("clips");
            if (null == clipJSONArray || clipJSONArray.length() <= 0) {
                continue;
            }

            int clipCount = clipJSONArray.length();
            for (int j = 0; j < clipCount; j++) {
                JSONObject clipJSONObject = clipJSONArray.optJSONObject(j);
                if (null == clipJSONObject) {
                    continue;
                }

                final String mediaPath = clipJSONObject.optString("filePath");
                if (TextUtils.isEmpty(mediaPath)) {
                    continue;
                }
                try {
                    clipJSONObject.put("mediaInfo", obj2JSONObject(new WBMediaInfo(mediaPath)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when no timeline was recorded or serialization fails; otherwise both the video
     * and audio track arrays are enriched before returning.
     */
    private JSONObject resolveTimeline() {
        if (null == mNvsTimeline) {
            return null;
        }

        // 序列化时间线
        final JSONObject jsonObject = obj2JSONObject(NvsTimelineSerializer.transformTo(mNvsTimeline));
        if (null == jsonObject) {
            return null;
        }

        // 处理时间线里的媒体信息
        recordMediaInfo(jsonObject.optJSONArray("videoTracks"));
        recordMediaInfo(jsonObject.optJSONArray("audioTracks"));
        return jsonObject;
    }

    /**
     * Settings and input keys are written only when recorded; any JSONException returns "" instead
     * of a partial report.
     */
    String getLog(){
        final JSONObject jsonObject = new JSONObject();
        try {
            if (null != mSettings) {
                jsonObject.put("exportParam", obj2JSONObject(mSettings));
                jsonObject.put("exportOutput", obj2JSONObject(new WBMediaInfo(mSettings.outputPath)));
                jsonObject.put("exportOutputPath", mSettings.outputPath);
            }
            if (null != mNvsTimeline) {
                jsonObject.put("exportInput", resolveTimeline());
            }
            jsonObject.put("editorErrorRecorder", mPlayerLogRecorder.toJson());
            jsonObject.put("exportException", Utils.parseThrowable(exportException));
            jsonObject.put("exportState", exportState2String(exportState));
            jsonObject.put("exportStartTime", exportStartTime);
            jsonObject.put("exportEndTime", exportEndTime);
            jsonObject.put("exportProgress", exportProgress);
            // Milliseconds become whole seconds by integer division: start 1000 and end 4500 give
            // 3.
            jsonObject.put("exportDuration", (exportEndTime - exportStartTime) / 1000);
            jsonObject.put("exportPauseCount", exportPauseCount);
            jsonObject.put("exportResumeCount", exportResumeCount);

            jsonObject.put("exportTimeRange", obj2JSONObject(exportTimeRange));

            // Serialized with an indent of 2 spaces per level.
            return jsonObject.toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String exportState2String(int state) {
        switch (state) {
            case EXPORT_STATE_SUCCESS:
                return "success";
            case EXPORT_STATE_CANCEL:
                return "cancel";
            case EXPORT_STATE_ERROR:
                return "error";
            default:
                break;
        }
        return "state error";
    }

    NvsPlayerLogRecorder getPlayerLogRecorder() {
        return mPlayerLogRecorder;
    }

    void recordExportCanceled() {
        exportEndTime = System.currentTimeMillis();
        exportState = EXPORT_STATE_CANCEL;
    }

    void recordExportComplete() {
        exportEndTime = System.currentTimeMillis();

        exportState = EXPORT_STATE_SUCCESS;
    }

    /**
     * Like complete and cancel, an error sets exportEndTime.
     */
    void recordExportError(WBEditException exception) {
        exportEndTime = System.currentTimeMillis();
        exportException = exception;
        exportState = EXPORT_STATE_ERROR;
    }

    /**
     * Keeps only the latest value; the exporter passes the engine's progress percentage.
     */
    void recordExportProgress(float progress) {
        exportProgress = progress;
    }

    /**
     * Called during the exporter's setup with the aligned settings and the export range.
     */
    void recordExportSetting(Exporter.Settings exportSettings, TimeRange newTimeRange) {
        mSettings = exportSettings;
        exportTimeRange = newTimeRange;
    }

    void recordNvsTimeline(NvsTimeline timeline) {
        mNvsTimeline = timeline;
    }

    void recordPauseExport() {
        // Incremented by the exporter each time an export is stopped.
        exportPauseCount += 1;
    }

    void recordResumeExport() {
        exportResumeCount += 1;
    }

    void recordStartExport() {
        // Subtracted from exportEndTime in getLog to give exportDuration.
        exportStartTime = System.currentTimeMillis();
    }
}
