/*
 * Collects error messages and per-frame render timing into one map keyed by integer codes.
 * Components report errors by passing one of the public code fields to setLogDic. The render loop
 * calls beginFrame before each frame and endFrame after it, and calls errorRenderFrame when a
 * frame fails. Each derived metric is stored in a field and also written into the map as text
 * under its own code. beginFrame must run before endFrame for each frame, because endFrame
 * measures from the timestamp beginFrame records. getLogMap exposes the live map.
 */
package com.sina.weibo.camerakit.effectTools;

import java.util.HashMap;

public class WBCameraFilterStatisticModel {
    private long authenticateDuration;
    private int videoWidth;
    private int videoHeight;
    /**
     * Maps each code to a string of the form "name::text". put replaces the old entry, so each
     * code keeps only its latest message or value.
     */
    private HashMap<Integer, String> logDic;

    /**
     * The codes run from 0 to 23 and match the literal case labels in setLogDic. If one of these
     * mutable fields is reassigned, its entries no longer reach the matching case.
     */
    public int WBGPUImageEffectError_Unkownn = 0;
    public int WBGPUImageEffectError_CreateFilter = 1;
    public int WBGPUImageEffectError_Release = 2;
    public int WBGPUImageEffectError_AddTageet = 3;
    public int WBGPUImageEffectError_RemoveTageet = 4;
    public int WBGPUImageEffectError_ShowView = 5;
    public int WBGPUImageEffectError_OESTo2D = 6;
    public int WBGPUImageEffectError_YUVTo2D = 7;
    public int WBGPUImageEffectError_CheckFramebufferStatus = 8;
    public int WBGPUImageEffectError_ProgramLink = 9;
    public int WBGPUImageEffectError_DrawNoTexture = 10;
    public int WBGPUImageEffectError_InputSizeZero = 11;
    public int WBGPUImageEffectError_RegisterPropertyRepeat = 12;
    public int WBGPUImageEffectError_SetPropertyFail = 13;
    public int WBGPUImageEffectError_GetPropertyFail = 14;
    public int WBGPUImageEffect_render_frame_count = 15;
    public int WBGPUImageEffect_render_framerate = 16;
    public int WBGPUImageEffect_render_avg_frame_time = 17;
    public int WBGPUImageEffect_render_frame_interval = 18;
    public int WBGPUImageEffect_render_frame_all_time = 19;
    public int WBGPUImageEffect_render_error_count = 20;
    public int WBGPUImageEffect_render_render_frame_slowtotoalcount = 21;
    public int WBGPUImageEffect_render_startTime = 22;
    public int WBGPUImageEffect_render_render_stopTime = 23;

    public WBCameraFilterStatisticModel() {
        logDic = new HashMap<>();
        logDic.clear();
    }

    public long getAuthenticateDuration() {
        return authenticateDuration;
    }

    public void setAuthenticateDuration(long authenticateDuration) {
        this.authenticateDuration = authenticateDuration;
    }

    /**
     * Returns the internal map itself, not a copy, so callers see later updates and any change
     * they make to the map affects this object.
     */
    public HashMap<Integer, String> getLogMap() {
        return logDic;
    }

    /**
     * Prefixes the text with the name of the code and stores it. A code outside 0 to 23 matches no
     * case, and since there is no default, the message is silently dropped.
     */
    public void setLogDic(int errorCode, String errorText) {
        String temp;
        switch (errorCode) {
            case 0:
                temp = "WBGPUImageEffectError_Unkownn::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 1:
                temp = "WBGPUImageEffectError_CreateFilter::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 2:
                temp = "WBGPUImageEffectError_Release::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 3:
                temp = "WBGPUImageEffectError_AddTageet::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 4:
                temp = "WBGPUImageEffectError_RemoveTageet::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 5:
                temp = "WBGPUImageEffectError_ShowView::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 6:
                temp = "WBGPUImageEffectError_OESTo2D::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 7:
                temp = "WBGPUImageEffectError_YUVTo2D::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 8:
                temp = "WBGPUImageEffectError_CheckFramebufferStatus::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 9:
                temp = "WBGPUImageEffectError_ProgramLink::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 10:
                temp = "WBGPUImageEffectError_DrawNoTexture::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 11:
                temp = "WBGPUImageEffectError_InputSizeZero::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 12:
                temp = "WBGPUImageEffectError_RegisterPropertyRepeat::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 13:
                temp = "WBGPUImageEffectError_SetPropertyFail::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 14:
                temp = "WBGPUImageEffectError_GetPropertyFail::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 15:
                temp = "WBGPUImageEffect_render_frame_count::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 16:
                temp = "WBGPUImageEffect_render_framerate::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 17:
                temp = "WBGPUImageEffect_render_avg_frame_time::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 18:
                temp = "WBGPUImageEffect_render_frame_interval::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 19:
                temp = "WBGPUImageEffect_render_frame_all_time::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 20:
                temp = "WBGPUImageEffect_render_error_count::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 21:
                temp = "WBGPUImageEffect_render_frame_slowtotoalcount::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 22:
                temp = "WBGPUImageEffect_render_startTime::" + errorText;
                logDic.put(errorCode, temp);
                break;
            case 23:
                temp = "WBGPUImageEffect_render_render_stopTime::" + errorText;
                logDic.put(errorCode, temp);
                break;
        }

    }

    /**
     * These fields hold the most recently published metrics. Every setter except the one for the
     * current frame time also writes its value into logDic.
     */
    private int                                   render_frame_count; /*渲染帧数*/

    private float                                 render_framerate; /*渲染帧率(即帧率fps）*/
    private float                                 render_avg_frame_time; /*平均每帧所占时间*/
    private float                                 render_curr_frame_time; /*当前帧所占时间*/
    private long                                  render_frame_interval; /*渲染帧间隔时间*/


    private float                                 render_frame_all_time; /*渲染总时间*/
    private int                                   render_error_count; /*渲染失败帧数*/
    /**
     * The threshold is strictly more than 20 ms of processing, measured from beginFrame to
     * endFrame.
     */
    private int                                   render_frame_slowtotoalcount; /*渲染20ms处理总数*/
    private long                                  render_startTime; /*渲染开始时间*/
    private long                                  render_stopTime; /*渲染结束时间*/



    /**
     * Counts calls to beginFrame. It is the divisor for every average below.
     */
    private long                      mAllFrame = 0; //接收到所有的视频帧数
    private int                       mErrorFrame;  //渲染失败的帧数
    private long                      mStartRendererTime; //渲染开始的时间
    /**
     * Raw System.nanoTime values. mEndOneFrameTime stays 0 until the first endFrame, which tells
     * beginFrame that no interval exists yet.
     */
    private long                      mOneFrameTime = 0; //收到视频帧的时间
    private long                      mEndOneFrameTime = 0;  //一帧渲染完了的时间
    /**
     * Stays true only until the first beginFrame, so the start time is recorded once per instance.
     */
    private boolean                   mIsStratRenderer = true;
    private int                       mProcessSlowTotoalCount; /*处理20毫秒以上的帧数*/
    /**
     * Running sum, in whole milliseconds, of the gaps between the end of one frame and the start
     * of the next.
     */
    private long                      render_frame_interval_alltime = 0;



    /**
     * Returns a new array on each call, holding the size from the latest beginFrame. Before any
     * frame it is {0, 0}.
     */
    public int[] getVideoSize() {
        return new int[]{videoWidth, videoHeight};
    }

    private void setVideoSize(int width, int height) {
       this.videoWidth = width;
       this.videoHeight = height;
    }

    /*渲染总时间*/
    private void setRender_frame_all_time(float frame_all_time) {
        this.render_frame_all_time = frame_all_time;
        setLogDic(WBGPUImageEffect_render_frame_all_time, String.valueOf(render_frame_all_time));
    }

    /*渲染失败帧数*/
    private void setRender_error_count(int error_count) {
        this.render_error_count = error_count;
        setLogDic(WBGPUImageEffect_render_error_count, String.valueOf(render_error_count));
    }

    /*渲染帧数*/
    private void setRender_frame_count(int frame_count) {
        this.render_frame_count = frame_count;
        setLogDic(WBGPUImageEffect_render_frame_count, String.valueOf(render_frame_count));
    }

    /*渲染帧率*/
    private void setRender_framerate(float framerate) {
        this.render_framerate = framerate;
        setLogDic(WBGPUImageEffect_render_framerate, String.valueOf(render_framerate));
    }

    /*平均每帧所占时间*/
    private void setRender_avg_frame_time(float avg_frame_time) {
        this.render_avg_frame_time =avg_frame_time;
        setLogDic(WBGPUImageEffect_render_avg_frame_time, String.valueOf(render_avg_frame_time));
    }

    /*当前帧所占时间*/
    private void setRender_curr_frame_time(float curr_frame_time) {
        this.render_curr_frame_time= curr_frame_time;
    }

    /*渲染帧间隔时间*/
    private void setRender_frame_interval(long frame_interval) {
        this.render_frame_interval=frame_interval;
        setLogDic(WBGPUImageEffect_render_frame_interval, String.valueOf(render_frame_interval));

    }

    /*渲染20ms处理总数*/
    private void setRender_frame_slowtotoalcount(int frame_slowtotoalcount) {
        this.render_frame_slowtotoalcount=frame_slowtotoalcount;
        setLogDic(WBGPUImageEffect_render_render_frame_slowtotoalcount, String.valueOf(render_frame_slowtotoalcount));
    }

    /*渲染开始时间*/
    private void setRender_startTime(long startTime) {
        this.render_startTime = startTime;
        setLogDic(WBGPUImageEffect_render_startTime, String.valueOf(render_startTime));
    }

    /*渲染结束时间*/
    private void setRender_stopTime(long stopTime) {
       this.render_stopTime=stopTime;
       setLogDic(WBGPUImageEffect_render_render_stopTime, String.valueOf(render_stopTime));

    }


    /*渲染总时间*/
    public float getRender_frame_all_time() {
        return render_frame_all_time;
    }

    /*渲染失败帧数*/
    public int getRender_error_count() {
        return render_error_count;
    }

    /*渲染帧数*/
    public int getRender_frame_count() {
        return render_frame_count;
    }

    /*渲染帧率*/
    public float getRender_framerate() {
        return render_framerate;
    }

    /*平均每帧所占时间*/
    public float getRender_avg_frame_time() {
        return render_avg_frame_time;
    }

    /*当前帧所占时间*/
    public float getRender_curr_frame_time() {
        return render_curr_frame_time;
    }

    /*渲染帧间隔时间*/
    public long getRender_frame_interval() {
        return render_frame_interval;
    }

    /*渲染20ms处理总数*/
    public int getRender_frame_slowtotoalcount() {
        return render_frame_slowtotoalcount;
    }

    /*渲染开始时间*/
    public long getRender_startTime() {
        return render_startTime;
    }

    /*渲染结束时间*/
    public long getRender_stopTime() {
        return render_stopTime;
    }

    /**
     * Independent of beginFrame and endFrame. It only increments the failure count and republishes
     * it.
     */
    public void errorRenderFrame() {
        mErrorFrame++;
        setRender_error_count(mErrorFrame);
    }

    public void beginFrame(int frameWidth, int frameHeight) {
        mAllFrame++;
        if (mIsStratRenderer) {
            // nanoTime divided by 1E06 gives milliseconds, truncated to a long. nanoTime has an
            // arbitrary origin, so start and stop times are only meaningful relative to each
            // other, not as wall-clock time.
            mStartRendererTime = (long) (System.nanoTime() / 1E06);
            setRender_startTime(mStartRendererTime);
            mIsStratRenderer = false;
        }
        setVideoSize(frameWidth, frameHeight);
        mOneFrameTime = System.nanoTime();
        // Skipped on the first frame. Each later frame adds its gap and averages over mAllFrame-1
        // gaps. For example, gaps of 5 ms and 7 ms before frames 2 and 3 give 12 / 2 = 6. The long
        // cast truncates each gap's fraction of a millisecond. This relies on beginFrame having
        // run before the first endFrame; otherwise mAllFrame-1 could be 0 in this long division.
        if (mEndOneFrameTime!=0){
            render_frame_interval_alltime = (long) (render_frame_interval_alltime + (mOneFrameTime - mEndOneFrameTime)/1E06);
            setRender_frame_interval(render_frame_interval_alltime/(mAllFrame-1));
        }

    }

    public void endFrame() {
        // The frame count is the number of beginFrame calls so far, narrowed to int.
        setRender_frame_count((int) mAllFrame);
        mEndOneFrameTime = System.nanoTime();
        // Subtracts a start time truncated to whole milliseconds from an exact end time. For
        // example, a start of 1000.7 ms and an end of 1005.3 ms adds 5.3, not 4.6.
        render_frame_all_time += (float) (mEndOneFrameTime/1E06 - (long) (mOneFrameTime/1E06));
        setRender_frame_all_time(render_frame_all_time);

        setRender_stopTime((long) (mEndOneFrameTime/1E06));
        // The average is the total processing time divided by the number of frames begun. For
        // example, 50 ms over 5 frames gives 10 ms.
        setRender_avg_frame_time(render_frame_all_time / mAllFrame);
        // Uses the exact nanosecond difference, unlike the truncated total above. This value is
        // kept only in the field, not written to logDic.
        setRender_curr_frame_time((float) ((mEndOneFrameTime - mOneFrameTime)/1E06));
        // The frame rate is derived from processing time, not from the gaps between frames. An
        // average of 10 ms gives 100 fps, and an average of 0 gives float Infinity.
        setRender_framerate(1000.0F/(render_frame_all_time / mAllFrame ));
        // The comparison is strict, so a frame taking exactly 20 ms is not counted as slow.
        if (((mEndOneFrameTime-mOneFrameTime)/1E06)>20.0){
            mProcessSlowTotoalCount++;
            setRender_frame_slowtotoalcount(mProcessSlowTotoalCount);
        }

    }
}
