/*
 * Times the stages of opening a camera session. start() zeroes the timestamps, and each stage
 * method stamps the current time in milliseconds. stop() builds a new map, which getLogs()
 * returns, holding the raw stamps from LogUtils plus derived intervals. Unset stamps stay 0, so an
 * interval is meaningful only if both of its stages were stamped since start().
 */
package com.sina.weibo.camerakit.session;

import com.sina.weibo.camerakit.utils.AutoRecord;
import com.sina.weibo.camerakit.utils.KeepNotProguard;
import com.sina.weibo.camerakit.utils.LogUtils;

import java.util.HashMap;

public class WBCameraSessionLogModel {
    @AutoRecord @KeepNotProguard
    private long session_call_open_camera;
    @AutoRecord @KeepNotProguard
    private long session_internal_new_render;
    @AutoRecord @KeepNotProguard
    private long session_on_surface_create;
    @AutoRecord @KeepNotProguard
    private long session_on_draw_first_frame;
    @AutoRecord @KeepNotProguard
    private String session_camera_exception;

    private HashMap<String, Object> mLogs = new HashMap<>();

    public void callOpenCamera() {
        session_call_open_camera = System.currentTimeMillis();
    }

    public HashMap<String, Object> getLogs() {
        return mLogs;
    }

    public void internalNewRender() {
        session_internal_new_render = System.currentTimeMillis();
    }

    public void onDrawFirstFrame() {
        session_on_draw_first_frame = System.currentTimeMillis();
    }

    public void onSurfaceCreated() {
        session_on_surface_create = System.currentTimeMillis();
    }

    /**
     * Only the message is kept, and Throwable.getMessage() may return null.
     */
    public void setException(Throwable e) {
        session_camera_exception = e.getMessage();
    }

    public void start() {
        session_call_open_camera = 0;
        session_internal_new_render = 0;
        session_on_surface_create = 0;
        session_on_draw_first_frame = 0;
        session_camera_exception = "";
    }

    public void stop() {
        // A fresh map each time, so maps returned earlier by getLogs() are not changed.
        mLogs = new HashMap<>();
        mLogs.putAll(LogUtils.getLogs(this));

        // Each interval subtracts two stamps. Example: open at 1000 and first draw at 1800 give
        // session_firstframe 800.
        mLogs.put("session_firstframe", session_on_draw_first_frame - session_call_open_camera);
        mLogs.put("session_surface_available", session_internal_new_render - session_call_open_camera);
        mLogs.put("session_gl_init", session_on_surface_create - session_internal_new_render);
        mLogs.put("session_camera_first_draw", session_on_draw_first_frame - session_on_surface_create);
        // Measured up to the moment stop() runs, and 0 when the camera open was never stamped.
        mLogs.put("session_camera_duration", session_call_open_camera > 0 ? System.currentTimeMillis() - session_call_open_camera : 0);
    }
}
