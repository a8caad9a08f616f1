/*
 * Coordinates one capture session: openCamera sets the camera facing and starts an orientation
 * listener, and initRender builds a renderer whose callback stores the GL context when rendering
 * starts. For each frame, that callback sends the frame to the recorder while recording, logs
 * first-frame timing and passes the duet player's newest frame to the duet effect. Effects live in
 * one synchronized list that the renderer reads back through getEffects, and each change is also
 * forwarded to the renderer once it exists. No recorder or duet player can be built before
 * onRenderCreate has stored the shared EGL context. Background music and duet playback start in
 * startRecord and pause in stopRecord.
 */
package com.sina.weibo.camerakit.capture;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import com.sina.weibo.camerakit.effectfilter.WBEffect;
import com.sina.weibo.camerakit.effectfilter.WBEffectFrame;
import com.sina.weibo.camerakit.effectfilter.WBRenderCallBack;
import com.sina.weibo.camerakit.effectfilter.commonfilter.WBCameraCropFilter;
import com.sina.weibo.camerakit.effectfilter.commonfilter.WBDuetEffect;
import com.sina.weibo.camerakit.effectfilter.effectsource.WBEffectSurfaceTextureSource;
import com.sina.weibo.camerakit.session.CameraConfig;
import com.sina.weibo.camerakit.session.WBCameraBgmPlayer;
import com.sina.weibo.camerakit.session.WBCameraRenderer;
import com.sina.weibo.camerakit.session.WBCameraSessionLogModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 编舞者
 * 负责录制期各种音视频处理编排
 * </p>
 *
 */
public class WBCameraChoroegrapher {

    /**
     * 相机回调，通知渲染创建、开始录制、绘制帧等渲染事件
     */
    public interface CameraCallback {
        /**
         * Called from the renderer's creation callback, after the GL context is stored and the
         * texture source is initialized.
         */
        void onRenderCreate();
        /**
         * Called once per recording, from the first frame callback that writes to the encoder
         * after a successful startRecord.
         */
        void onRecordStart();
        /**
         * Called at the end of every frame callback, after encoding and duet frame hand-off.
         */
        void onDrawFrame();
        /**
         * Called just before a new renderer is constructed in initRender.
         */
        void onInitRender();
    }

    private final CameraConfig mConfig;
    private final Activity mActivity;
    private final CameraCallback renderCallback;

    /**
     * Device rotation snapped to 0, 90, 180 or 270 by OrientationObserver; it is 0 until the first
     * sensor reading.
     */
    private int mOrientation;
    /**
     * Camera facing constant; openCamera(-1) keeps it and switchCamera toggles it.
     */
    private int mLastCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * EGL context that was current when the renderer was created; it stays null until then, and
     * the recorder and duet player are both built on it.
     */
    private EGLContext mSharedGLContext;
    /**
     * Set by openCamera and switchCamera so that the next frame callback logs first-frame timing
     * and stops the session log.
     */
    private boolean isFirstFrame;
    private boolean enableBeauty;
    /**
     * Result of the recorder's startRecord; cleared by the first encoded frame or by stopRecord.
     */
    private boolean startRecord;

    /**
     * The same list object is returned to the renderer by getEffects and to callers by getEffect,
     * so changes made here reach both.
     */
    private List<WBEffect> mEffects = Collections.synchronizedList(new ArrayList<WBEffect>());
    private WBCameraSessionLogModel mLogModel;
    private WBNewCameraRecorder mRecorder;
    private WBCameraRenderer mRender;
    private WBEffectSurfaceTextureSource surfaceTextureSource;
    private OrientationObserver mObserverOrientation;
    private WBCameraBgmPlayer mMusicBgmPlayer;
    /**
     * At most one crop filter is kept; setCameraRatio removes it before adding a new one.
     */
    private WBCameraCropFilter mCameraCropFilter;
    private WBCameraDuetPlayer mDuetPlayer;
    /**
     * Created by the first enableDuet and reused afterwards; once set, each frame callback waits
     * for a duet frame.
     */
    private WBDuetEffect mDuetEffect;

    public WBCameraChoroegrapher(Activity activity, CameraConfig mConfig, CameraCallback renderCallback) {
        this.mActivity = activity;
        this.mConfig = mConfig;
        this.renderCallback = renderCallback;
        this.mLogModel = new WBCameraSessionLogModel();
    }

    /**
     * True only for a non-null param whose musicUrl is non-empty and names an existing file.
     */
    private boolean checkBgmParam(WBCameraBgmPlayer.CameraBgmPlayerParam param) {
        if (param != null) {
            if (!TextUtils.isEmpty(param.musicUrl)) {
                File file = new File(param.musicUrl);
                return file.exists();
            }
        }
        return false;
    }

    /**
     * Sizes the first WBDuetEffect in the list and builds the player from its path and start time;
     * once a player exists, the method returns at the first duet effect it finds, so the player is
     * not rebuilt.
     */
    private void initDuet(WBCameraSize size) {
        for (WBEffect effect : mEffects) {
            if (effect instanceof WBDuetEffect) {
                if (mDuetPlayer != null) {
                    return;
                }
                WBDuetEffect effectDuet = (WBDuetEffect) effect;
                effectDuet.setSize(size);
                mDuetPlayer = new WBCameraDuetPlayer(mActivity, mSharedGLContext, effectDuet.getPath(), effectDuet.getStartTime(), size);
            }
        }
    }

    /**
     * A recorder is created only when none exists or the previous one was released, and only if
     * encoder settings are given and the shared context is set; stopRecord releases it, so each
     * recording gets a new recorder.
     */
    private void internalInitRecorder(WBNewCameraRecorder.CameraRecorderParam param) {
        if ((mRecorder == null || mRecorder.isReleased()) && param.videoEncoderParam != null) {
            if (mSharedGLContext != null) {
                mRecorder = new WBNewCameraRecorder(mSharedGLContext, mActivity);
                mRecorder.prepareVideoRecorder(param.videoEncoderParam);
            }
        }
    }

    /**
     * Enabling also needs canDetectOrientation; without it the listener is disabled and
     * mOrientation keeps its last value.
     */
    private void setObserverOrientationEnable(boolean enable) {
        if (mObserverOrientation == null) return;
        if (enable && mObserverOrientation.canDetectOrientation()) {
            mObserverOrientation.enable();
        } else {
            mObserverOrientation.disable();
        }
    }

    /**
     * Duplicates are ignored; before a renderer exists, the effect is only stored in the list.
     */
    public void addEffect(WBEffect effect) {
        if (effect != null && !mEffects.contains(effect)) {
            mEffects.add(effect);
            if (mRender != null) {
                mRender.addEffect(effect);
            }
        }
    }

    /**
     * Unlike releaseCamera, this also disables the orientation listener; the music player is
     * released but its reference is kept.
     */
    public void closeCamera() {
        setObserverOrientationEnable(false);
        if (mRender != null) {
            mRender.destroyRender();
        }

        if (mMusicBgmPlayer != null) {
            mMusicBgmPlayer.releaseMusicPlayer();
        }

        if (mDuetPlayer != null) {
            mDuetPlayer.release();
            mDuetPlayer = null;
        }
    }

    /**
     * An empty path does nothing; the single effect instance is refreshed in place, and addEffect
     * skips it if it is already listed.
     */
    public void enableDuet(String path, long startTime) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (mDuetEffect == null) {
            mDuetEffect = new WBDuetEffect(path, startTime);
        } else {
            mDuetEffect.refresh(path, startTime);
        }
        addEffect(mDuetEffect);
    }

    public int getCameraId() {
        return mLastCameraFacing;
    }

    /**
     * Empty when there is no renderer; otherwise one line such as "FPS:30\n".
     */
    public String getDebugInfo() {
        String info = "";
        if (mRender != null) {
            info += "FPS:" + mRender.getFps() + "\n";
        }
        return info;
    }

    public WBCameraDuetPlayer getDuetPlayer() {
        return mDuetPlayer;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<WBEffect> getEffect() {
        return mEffects;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public WBNewCameraRecorder getRecorder() {
        return mRecorder;
    }

    public WBCameraRenderer getRender() {
        return mRender;
    }

    public WBCameraSessionLogModel getSessionLog() {
        return mLogModel;
    }

    public WBEffectSurfaceTextureSource getTextureSource() {
        return surfaceTextureSource;
    }

    /**
     * The same URL keeps the player and only resets its parameters; a different valid URL releases
     * the old player and builds a new one; an invalid param releases the player and clears it.
     */
    public void initPlayer(WBCameraBgmPlayer.CameraBgmPlayerParam param) {
        if (checkBgmParam(param)) {
            if (mMusicBgmPlayer != null) {
                if (param.musicUrl.equals(mMusicBgmPlayer.getDataSource())) {
                    mMusicBgmPlayer.resetParam(param);
                    return;
                } else {
                    mMusicBgmPlayer.releaseMusicPlayer();
                }
            }

            mMusicBgmPlayer = new WBCameraBgmPlayer(param);
        } else {
            if (null != mMusicBgmPlayer) {
                mMusicBgmPlayer.releaseMusicPlayer();
            }
            mMusicBgmPlayer = null;
        }
    }

    /**
     * Logging starts on every call, but a renderer is built only if none exists or the old one was
     * destroyed; it gets an empty effect list and reads the real list through getEffects.
     */
    public void initRender(WBICameraSource camera, SurfaceTexture surfaceTexture) {
        mLogModel.start();
        mLogModel.callOpenCamera();
        if (mRender == null || mRender.isDestroyed()) {
            mLogModel.internalNewRender();
            renderCallback.onInitRender();
            mRender = new WBCameraRenderer(mActivity, surfaceTexture, camera, new ArrayList<WBEffect>(), new WBRenderCallBack() {
                @Override
                public void onFinishSwap() {
                }

                @Override
                public List<WBEffect> getEffects() {
                    return mEffects;
                }

                @Override
                public WBEffect onRenderCreate() {
                    mLogModel.onSurfaceCreated();
                    // Only valid here because this callback runs with the renderer's context
                    // current.
                    mSharedGLContext = EGL14.eglGetCurrentContext();
                    surfaceTextureSource = new WBEffectSurfaceTextureSource(true);
                    surfaceTextureSource.init(mActivity);
                    renderCallback.onRenderCreate();

                    return surfaceTextureSource;
                }

                @Override
                public void onRequestRender(WBEffectFrame frame) {
                    // Frames reach the encoder only while the recorder is recording; clearing
                    // startRecord makes onRecordStart fire once.
                    if (frame != null) {
                        if (mRecorder != null && mRecorder.isRecording()) {
                            if (startRecord) {
                                renderCallback.onRecordStart();
                                startRecord = false;
                            }
                            mRecorder.drawToEncoderSurface(frame);
                        }
                    }
                    if (isFirstFrame) {
                        isFirstFrame = false;
                        mLogModel.onDrawFirstFrame();
                        mLogModel.stop();
                    }

                    // Wait up to 2 seconds for the duet player to deliver its first frame
                    if (mDuetEffect != null) {
                        // Polls every 20 ms and stops as soon as a player exists and has a frame,
                        // or when more than 2000 ms have passed.
                        long timeout = System.currentTimeMillis();
                        while ((mDuetPlayer == null || mDuetPlayer.getLatestFrame() == null) && (System.currentTimeMillis()) - timeout <= 2000) {
                            try {
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    // After a timeout, the latest frame may still be null and is passed on as it
                    // is.
                    if (mDuetPlayer != null && mDuetEffect != null) {
                        mDuetEffect.setPlayerFrame(mDuetPlayer.getLatestFrame());
                    }
                    renderCallback.onDrawFrame();
                }
            }, mConfig);
        }
    }

    public boolean isEnableBeauty() {
        return enableBeauty;
    }

    public boolean isRecording() {
        return mRecorder != null && mRecorder.isRecording();
    }

    /**
     * Width and height are swapped before the duet effect is sized, so 1280x720 becomes 720x1280;
     * a null size skips duet setup.
     */
    public void onPreparedCamera(WBCameraSize size) {
        if (size != null) {
            WBCameraSize sizeRotation = new WBCameraSize(size.getHeight(), size.getWidth());
            initDuet(sizeRotation);
        }
    }

    public void onSurfaceChanged(int width, int height) {
        if (mRender != null) {
            mRender.onSurfaceChanged(width, height);
        }
    }

    /**
     * A facing of -1 keeps the previous camera; the observer is created once and reused on later
     * calls.
     */
    public void openCamera(int facing) {
        mLastCameraFacing = facing == -1 ? mLastCameraFacing : facing;
        if (mObserverOrientation == null) {
            mObserverOrientation = new OrientationObserver(mActivity);
        }
        isFirstFrame = true;
        setObserverOrientationEnable(true);
    }

    /**
     * Same teardown as closeCamera, but the orientation listener is left as it is.
     */
    public void releaseCamera() {
        if (mRender != null) {
            mRender.destroyRender();
        }

        if (mMusicBgmPlayer != null) {
            mMusicBgmPlayer.releaseMusicPlayer();
        }

        if (mDuetPlayer != null) {
            mDuetPlayer.release();
            mDuetPlayer = null;
        }
    }

    /**
     * The removal is forwarded to the renderer even when the effect was not in the list.
     */
    public void removeEffect(WBEffect effect) {
        if (effect != null) {
            mEffects.remove(effect);
            if (mRender != null) {
                mRender.removeEffect(effect);
            }
        }
    }

    public void seekDuetPlayer(long time) {
        if (mDuetPlayer != null) {
            mDuetPlayer.seekTo(time);
        }
    }

    /**
     * A 1:1 ratio crops to 720x720 and a 3:4 ratio to 720x960; any other ratio leaves no crop
     * filter.
     */
    public void setCameraRatio(WBICamera.CameraOutSizeRatio ratio) {
        if (mCameraCropFilter != null) {
            removeEffect(mCameraCropFilter);
            mCameraCropFilter = null;
        }
        if (ratio == WBICamera.CameraOutSizeRatio.CAMERA_OUT_SIZE_RATIO_1_1) {
            mCameraCropFilter = new WBCameraCropFilter(720, 720);
            addEffect(mCameraCropFilter);
        } else if (ratio == WBICamera.CameraOutSizeRatio.CAMERA_OUT_SIZE_RATIO_3_4) {
            mCameraCropFilter = new WBCameraCropFilter(720, 960);
            addEffect(mCameraCropFilter);
        }
    }

    /**
     * The existing list is cleared and refilled rather than replaced, so references already handed
     * out still see the new effects; a null list is ignored.
     */
    public void setEffect(List<WBEffect> effects) {
        if (effects != null) {
            mEffects.clear();
            mEffects.addAll(effects);
            if (mRender != null) {
                mRender.setEffect(effects);
            }
        }
    }

    /**
     * Music and duet playback start whenever a usable recorder exists, whatever the startRecord
     * result; the preview log is saved and reset only on success.
     */
    public boolean startRecord(WBNewCameraRecorder.CameraRecorderParam param) {
        internalInitRecorder(param);
        if (mRecorder != null && !mRecorder.isReleased()) {
            startRecord = mRecorder.startRecord(param);
            if (mMusicBgmPlayer != null) {
                mMusicBgmPlayer.playMusic();
            }
            if (startRecord) {
                if (mRender != null) {
                    mRender.saveAndResetPreviewLog();
                }
            }
            if (mDuetPlayer != null) {
                mDuetPlayer.start();
            }
        }
        return startRecord;
    }

    /**
     * Playback pauses first; the recorder is stopped and released only if it is recording, and
     * startRecord is cleared in every case.
     */
    public boolean stopRecord() {
        if (mMusicBgmPlayer != null) {
            mMusicBgmPlayer.pauseMusic();
        }
        if (mDuetPlayer != null) {
            mDuetPlayer.pause();
        }
        boolean success = false;
        if (mRecorder != null && mRecorder.isRecording()) {
            if (mRender != null) {
                mRender.saveAndResetPreviewLog();
            }
            mRecorder.stopRecordLog();
            success = mRecorder.stopRecord();
            mRecorder.release();
        }
        startRecord = false;
        return success;
    }

    /**
     * Any facing other than back becomes back; a facing of back becomes front.
     */
    public void switchCamera() {
        if (mLastCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mLastCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            mLastCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        isFirstFrame = true;
    }

    /**
     * Disabled at construction, so it reports nothing until setObserverOrientationEnable(true) is
     * called.
     */
    protected class OrientationObserver extends OrientationEventListener {

        public OrientationObserver(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
            disable();
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            // Rounds to the nearest right angle: 50 gives 95/90*90 = 90, 44 gives 0, and 350 gives
            // 360 % 360 = 0.
            mOrientation = (((orientation + 45) / 90 * 90) % 360);
        }
    }
}
