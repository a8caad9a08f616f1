/*
 * A process-wide singleton that snapshots camera logs at two moments, preview and record, and
 * later returns merged copies. The data comes from the camera source and from the choreographer's
 * render, recorder, duet player and session. createPreviewLog or createRecordLog must run first;
 * until then the matching getter returns an empty map. Maps are merged with putAll in a fixed
 * order, so a key found in several sources keeps the value from the last one merged. Any exception
 * during gathering or derivation is swallowed, which keeps whatever was collected up to that
 * point.
 */
package com.sina.weibo.camerakit.log;

import android.text.TextUtils;

import com.sina.weibo.camerakit.capture.WBCameraChoroegrapher;
import com.sina.weibo.camerakit.capture.WBICameraSource;
import com.sina.weibo.camerakit.effectfilter.utils.MemMonitor;
import com.sina.weibo.camerakit.utils.LogUtils;

import java.io.File;
import java.util.HashMap;

public class WBCameraLogManager {
    /**
     * Each create call replaces the matching map with a new one, so snapshots never accumulate
     * across calls.
     */
    private HashMap<String, Object> mPreviewLog, mRecordLog;

    /**
     * A static flag that both getters read to report camera_version as 2 or 1.
     */
    public static boolean isCemera2 = false;


    /**
     * Merge order is source, then render preview log, then session log; later sources overwrite
     * duplicate keys.
     */
    public void createPreviewLog(WBICameraSource source, WBCameraChoroegrapher choroegrapher) {
        mPreviewLog = new HashMap<>();
        try {
            if(source != null){
                HashMap<String, Object> sourceLogs = source.getLog();
                if(sourceLogs != null && sourceLogs.size() > 0){
                    mPreviewLog.putAll(sourceLogs);
                }
            }
            if(choroegrapher != null ){
                if( choroegrapher.getRender() != null){
                    HashMap<String, Object> logRenders = choroegrapher.getRender().getPreViewLog();
                    if(logRenders != null && logRenders.size() > 0){
                        mPreviewLog.putAll(logRenders);
                    }
                }
            }
            if(choroegrapher != null){
                HashMap<String, Object> logSession = choroegrapher.getSessionLog().getLogs();
                if(logSession != null && logSession.size() > 0){
                    mPreviewLog.putAll(logSession);
                }
            }

        } catch (Exception e) {
        }



    }

    /**
     * Merge order is recorder, then source, then render preview log, then duet player; later
     * sources overwrite duplicate keys.
     */
    public void createRecordLog(WBICameraSource source,WBCameraChoroegrapher choroegrapher) {
        mRecordLog = new HashMap<>();
        try {
            if(choroegrapher != null ){
                if( choroegrapher.getRecorder() != null){
                    HashMap<String, Object> recorderLog = choroegrapher.getRecorder().getLogs();
                    if(recorderLog != null && recorderLog.size() > 0){
                        mRecordLog.putAll(recorderLog);
                    }
                }
            }

            if(source != null){
                HashMap<String, Object> sourceLogs = source.getLog();
                if(sourceLogs != null && sourceLogs.size() > 0){
                    mRecordLog.putAll(sourceLogs);
                }
            }

            if(choroegrapher != null){
                if( choroegrapher.getRender() != null){
                    HashMap<String, Object> logRenders = choroegrapher.getRender().getPreViewLog();
                    if(logRenders != null && logRenders.size() > 0){
                        mRecordLog.putAll(logRenders);
                    }
                }
            }

            if(choroegrapher != null && choroegrapher.getDuetPlayer() != null){
                HashMap<String, Object> playerLogs = choroegrapher.getDuetPlayer().getLogs();
                if(playerLogs != null){
                    if(playerLogs != null  && playerLogs.size() > 0){
                        mRecordLog.putAll(playerLogs);
                    }
                }
            }

            if(choroegrapher != null && mPreviewLog != null){
                HashMap<String, Object> sessionLogMap = choroegrapher.getSessionLog().getLogs();
                if(sessionLogMap != null && sessionLogMap.size() > 0){
                    mPreviewLog.putAll(sessionLogMap);
                }
            }

        } catch (Exception e) {
        }

    }

    private WBCameraLogManager() {
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, and does so
     * thread-safely.
     */
    private static class InstanceHelper {
        private static WBCameraLogManager instance = new WBCameraLogManager();
    }

    public static WBCameraLogManager getInstance() {
        return InstanceHelper.instance;
    }

    /**
     * Returns a new map each time. Snapshot entries override MemMonitor entries that share a key.
     */
    public HashMap<String, Object> getPreviewLog() {
        HashMap<String, Object> log = new HashMap<>();
        if (mPreviewLog == null) {
            return log;
        }
        log.putAll(MemMonitor.getInstance().getLog());
        log.putAll(mPreviewLog);
        log.put("camera_version",isCemera2? 2:1);
        try {
            // Unboxing throws if a key is missing, and the catch then skips the remaining derived
            // keys. Example: an open at 1,000 and a render end at 1,800 give 800; a non-positive
            // open time gives 0.
            long cameraStartTime = (long) log.get("session_call_open_camera");
            long renderEndTime =  (long) log.get("render_end_time");
            log.put("preview_duration",(long) log.get("render_total_duration"));
            log.put("total_preview_duration",cameraStartTime > 0 ?  renderEndTime -  cameraStartTime  : 0);
        } catch (Exception ex) {
        }
        return log;
    }

    public HashMap<String, Object> getRecordLog() {
        HashMap<String, Object> log = new HashMap<>();
        if (mRecordLog == null) {
            return log;
        }
        log.putAll(MemMonitor.getInstance().getLog());
        log.putAll(mRecordLog);
        log.put("camera_version",isCemera2?2:1);
        try {
            //处理录制file 的分析数据 output_ 为前缀。
            String path = (String) log.get("output_file_path");
            // Output file analysis is merged only when the path is non-empty and the file exists
            // on disk.
            if(!TextUtils.isEmpty(path) && new File(path).exists()){
                HashMap<String,Object> output_info = LogUtils.getAppendLogModel("output_",path);
                if(output_info.size()>0)log.putAll(output_info);
            }

            // Replaces the encoder loss with the sum of encoder and render losses, so 3 and 2 give
            // 5. If either key is missing, the throw skips the preview statistics below.
            log.put("encoder_frame_lost",(int)log.get("encoder_frame_lost")+(int)log.get("render_frame_lost"));

            // Preview statistics are copied only when both logs carry the same camera_open_uuid;
            // TextUtils.equals also matches two nulls.
            if(mPreviewLog != null && TextUtils.equals((String)log.get("camera_open_uuid"),(String)mPreviewLog.get("camera_open_uuid"))){
                long duration = (long)mPreviewLog.get("render_total_duration");
                int fps = (int) mPreviewLog.get("render_framerate");
                log.put("last_preview_duration", duration);
                log.put("last_preview_fps", fps);
            }

        } catch (Exception ex) {
        }
        return log;
    }
}
