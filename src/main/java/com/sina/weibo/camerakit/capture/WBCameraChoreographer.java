/*
 * Coordinates one camera session: it keeps the shared effect list and wires it to a renderer, a
 * video recorder, a background music player, duet and KTV effects, a crop filter and an
 * orientation sensor. The constructor sets up the effect helper from the config. openCamera starts
 * orientation tracking, and initRender builds the renderer. The renderer's callback reads a copy
 * of the effect list for drawing, saves the GL context when rendering starts, and passes each
 * finished frame to the recorder. startRecord can only create a recorder after that GL context has
 * been saved, so the renderer must have been created first. The background flag, the music player
 * and the duet effect together decide, in refreshEffectVideo, whether effects receive info code 3
 * or 4.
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
import com.sina.weibo.camerakit.effectfilter.WBGLRenderer;
import com.sina.weibo.camerakit.effectfilter.WBRenderCallBack;
import com.sina.weibo.camerakit.effectfilter.commonfilter.IWBDuetEffect;
import com.sina.weibo.camerakit.effectfilter.commonfilter.IWBKTVEffect;
import com.sina.weibo.camerakit.effectfilter.commonfilter.WBCameraCropFilter;
import com.sina.weibo.camerakit.effectfilter.commonfilter.DuetEffectLoader;
import com.sina.weibo.camerakit.effectfilter.commonfilter.KTVEffectLoader;
import com.sina.weibo.camerakit.effectfilter.effectsource.WBEffectSurfaceTextureSource;
import com.sina.weibo.camerakit.effectfilter.materialeffect.IMagicEffect;
import com.sina.weibo.camerakit.effectfilter.materialeffect.WBCameraMaterial;
import com.sina.weibo.camerakit.utils.WBMessage;
import com.sina.weibo.camerakit.utils.WBSize;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 相机编排者
 * 编排相机各组件的调用时序。
 */
public class WBCameraChoreographer {

    // ---------------- 基本属性 ----------------

    //Activity 的上下文
    private final Activity mActivity;
    //参数配置
    private final CameraConfig mConfig;
    // 基础特效帮助类（通过继承 IMagicEffect 实现多个特效引擎）
    private final IMagicEffect mMagicEffectHelper;
    // 相机回调
    private final CameraCallback mRenderCallback;
    // 所有特效列表（包含KTV）
    private final List<WBEffect> mEffects = Collections.synchronizedList(new ArrayList<WBEffect>());
    // ---------------- 渲染相关  ----------------

    // 渲染类
    private WBCameraRenderer mRender;
    // USE_TEXTURE 情况下的纹理输入源
    private WBEffectSurfaceTextureSource mSurfaceTextureSource;
    //渲染线程共享的GLContext
    private EGLContext mSharedGLContext;
    //视频录制器
    private WBCameraRecorder mRecorder;
    // 播放帮助类
    private WBCameraBgmPlayer mMusicBgmPlayer;
    //合唱
    private IWBDuetEffect mDuetEffect;
    // KTV 跟唱
    private IWBKTVEffect mKTVEffect;
    // 裁剪Filter
    private WBCameraCropFilter mCameraCropFilter;

    // 监听横竖屏变化的类
    private OrientationObserver mObserverOrientation;
    // 重力感应角度
    private int mOrientation;

    // ---------------- 分割线 | 逻辑变量 ----------------

    // 是否退到后台
    private boolean isBackground;
    //本次是否启开始录制标记
    private boolean isStartRecord;
    // 镜头方向用于相机切换，默认为前镜头
    private int mLastCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Set true by openCamera and switchCamera and cleared by the next onRequestRender call from
     * the renderer.
     */
    private boolean isFirstFrame; //是否首帧


    /**
     * 构造方法
     *
     * @param activity          activity
     * @param config            相机配置信息
     * @param renderCallback    渲染回调
     * @param sessionCallBack   引擎初始化回调
     */
    public WBCameraChoreographer(Activity activity, CameraConfig config, CameraCallback renderCallback, WBCameraManager.WBCameraSessionCallBack sessionCallBack) {
        mActivity = activity;
        mConfig = config;
        mRenderCallback = renderCallback;

        // The helper comes from the config; when it is null the session callback gets message
        // 10007 with a false result on the main thread, and every helper-backed method below
        // becomes a no-op because each one checks for null.
        mMagicEffectHelper = config.getMagicEffectHelper();
        if (mMagicEffectHelper != null) {
            mMagicEffectHelper.init(sessionCallBack, mConfig.getABConfig());
        } else {
            //需要回调通知初始化失败
            new WBMessage(10007)
                    .setResult(false)
                    .postOnMainThread(sessionCallBack);
        }
    }

    // ================== 实现部分 ==================

    /**
     * enable/disable视频特效音频暂停播放逻辑
     */
    private void refreshEffectVideo() {
        // Each effect gets code 3 when the app is in the background, a music player exists or a
        // duet is active, and code 4 otherwise; for example, music loaded while in the foreground
        // gives 3, and releasing it gives 4 again.
        for (WBEffect effect : mEffects) {
            if (isBackground || mMusicBgmPlayer != null || mDuetEffect != null) {
                effect.onInfo(3);
            } else {
                effect.onInfo(4);
            }
        }
    }

    /**
     * 设置重力感应控制器 (activity onResume需同时设置 设备重力感应)
     */
    private void setObserverOrientationEnable(boolean enable) {
        if (mObserverOrientation == null) {
            return;
        }
        // Enabling is skipped when the sensor cannot report orientation, so on such a device a
        // request to enable leaves the listener disabled.
        if (enable && mObserverOrientation.canDetectOrientation()) {
            mObserverOrientation.enable();
        } else {
            mObserverOrientation.disable();
        }
    }

    /**
     * 添加特效
     *
     * @param effect 待加入特效
     */
    public void addEffect(WBEffect effect) {
        // The contains check keeps an effect from being added twice; without a renderer the effect
        // is only stored in mEffects, which the renderer callback's getEffects hands out later.
        if (effect != null && !mEffects.contains(effect)) {
            mEffects.add(effect);
            if (mRender != null) {
                mRender.addEffect(effect);
            }
        }
    }

    /**
     * 关闭相机
     */
    public void closeCamera() {
        // Unlike releaseCamera, this keeps mEffects, so effects added before closing are still
        // listed for a renderer that initRender builds later.
        setObserverOrientationEnable(false);
        if (mRender != null) {
            mRender.destroyRender();
        }
        if (mMusicBgmPlayer != null) {
            mMusicBgmPlayer.releaseMusicPlayer();
            mMusicBgmPlayer = null;
        }
    }

    /**
     * 关闭美颜
     */
    public void disableBeauty() {
        if (mMagicEffectHelper != null) {
            // The helper returns the beauty effect to drop, or null when there is nothing to
            // remove.
            WBEffect wbEffect = mMagicEffectHelper.disableBeauty();
            if (wbEffect != null) {
                removeEffect(wbEffect);
            }
        }
    }

    /**
     * 打开美颜
     */
    public void enableBeauty(HashMap<String, Object> beautyParams) {
        if (mMagicEffectHelper != null) {
            WBEffect effect = mMagicEffectHelper.enableBeauty(beautyParams);
            if (effect != null) {
                addEffect(effect);
            }
        }
    }

    /**
     * 设置是否使用合唱功能
     *
     * @param path     合唱资源路径
     * @param position 播放位置
     */
    public void enableDuet(String path, long position) {
        // A null or empty path returns before any state changes.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The duet effect is created lazily and reused; if the loader returns null, initDuet is
        // skipped and addEffect ignores the null cast.
        if (mDuetEffect == null) {
            mDuetEffect = DuetEffectLoader.createDuetEffect();
        }
        if (mDuetEffect != null) {
            mDuetEffect.initDuet(path, position, mConfig);
        }
        if (mRender != null) {
            // When no renderer exists yet, initRender applies FIT_CENTER on creation because
            // mDuetEffect is then set.
            mRender.setRenderMode(WBGLRenderer.Render_Mode.FIT_CENTER);
        }
        addEffect((WBEffect) mDuetEffect);
        refreshEffectVideo();
    }

    /**
     * 获取相机ID
     *
     * @return 相机ID
     */
    public int getCameraId() {
        // The facing constant itself serves as the camera id.
        return mLastCameraFacing;
    }

    /**
     * 获取调试信息(调试用)
     *
     * @return 调试信息
     */
    public String getDebugInfo() {
        StringBuilder info = new StringBuilder();
        if (mRender != null) {
            // The FPS line appears only once a renderer exists.
            info.append("FPS:").append(mRender.getFps()).append("\n");
        }
        if (mMagicEffectHelper != null) {
            info.append(mMagicEffectHelper.getDebugInfo());
        }

        return info.toString();
    }

    /**
     * 获取当前特效列表
     *
     * @return 特效列表
     */
    public List<WBEffect> getEffect() {
        // Returns the live synchronized list rather than a copy, so changes made through it change
        // what the renderer callback later reads; callers iterating it should synchronize on the
        // list.
        return mEffects;
    }

    /**
     * 获取当前重力感应角度
     *
     * @return int
     */
    public int getOrientation() {
        // One of 0, 90, 180 or 270 once the sensor has reported, and 0 before that.
        return mOrientation;
    }

    /**
     * 获取录制器
     *
     * @return 录制器
     */
    public WBCameraRecorder getRecorder() {
        // Null until a startRecord call succeeds in building one, and may already be released
        // after stopRecord.
        return mRecorder;
    }

    /**
     * 获取渲染器（可用于动态设置渲染器）
     *
     * @return 渲染器类
     */
    public WBCameraRenderer getRender() {
        return mRender;
    }

    /**
     * 获取纹理输入对象（USE_TEXTURE 时有效）
     *
     * @return 纹理输入
     */
    public WBEffectSurfaceTextureSource getTextureSource() {
        return mSurfaceTextureSource;
    }

    /**
     * 初始化、切换背景音乐播放器
     *
     * @param bgmPlayerParam 播放参数
     */
    public void initPlayer(WBCameraBgmPlayer.CameraBgmPlayerParam bgmPlayerParam) {
        // With valid params and the same music URL, the player is kept and only reset. A different
        // URL releases the old player and creates a new one. Invalid params release and drop any
        // current player.
        if (WBCameraBgmPlayer.CameraBgmPlayerParam.checkBgmParam(bgmPlayerParam)) {
            if (mMusicBgmPlayer != null) {
                if (bgmPlayerParam.getMusicUrl().equals(mMusicBgmPlayer.getDataSource())) {
                    mMusicBgmPlayer.resetParam(bgmPlayerParam);
                    return;
                } else {
                    mMusicBgmPlayer.releaseMusicPlayer();//需要在这里做音频的全部资源释放
                }
            }
            mMusicBgmPlayer = new WBCameraBgmPlayer(bgmPlayerParam, mConfig);
        } else {
            if (mMusicBgmPlayer != null) {
                mMusicBgmPlayer.releaseMusicPlayer();
                mMusicBgmPlayer = null;
            }
        }
        // Whether a music player now exists changes the info code that each effect receives.
        refreshEffectVideo();
    }

    /**
     * onSurfaceCreated调用，初始化Render相关组件
     *
     * @param surface 用于初始化渲染器的surface
     */
    public void initRender(SurfaceTexture surface) {
        // A renderer is built only when none exists or the old one is destroyed, so a second
        // surface creation reuses a live renderer.
        if (mRender == null || mRender.isDestroyed()) {
            mRenderCallback.onInitRender();
            mRender = new WBCameraRenderer(mActivity, surface, new WBRenderCallBack() {
                @Override
                public List<WBEffect> getEffects() {
                    // Returns a snapshot so the renderer iterates a copy while other threads add
                    // or remove effects.
                    return new ArrayList<>(mEffects);
                }

                @Override
                public WBEffect onRenderCreate() {
                    // eglGetCurrentContext returns the context bound on the calling thread, and
                    // here that is the renderer's context; startRecord needs it to build a
                    // recorder that shares it.
                    WBCameraChoreographer.this.mSharedGLContext = EGL14.eglGetCurrentContext();
                    mSurfaceTextureSource = new WBEffectSurfaceTextureSource(true);
                    mSurfaceTextureSource.init(mActivity);
                    mRenderCallback.onRenderCreate();
                    return mSurfaceTextureSource;
                }

                @Override
                public void onFinishSwap() {
                }

                @Override
                public void onRequestRender(WBEffectFrame frame) {
                    // Frames are encoded only while recording. isStartRecord makes
                    // onRecordStart(true) fire once, on the first encoded frame after a successful
                    // start.
                    if (frame != null && mRecorder != null && mRecorder.isRecording()) {
                        if (isStartRecord) { //首帧，且如果是录像模式则回调录像开始
                            mRenderCallback.onRecordStart(true);
                            isStartRecord = false;
                        }
                        mRecorder.drawToEncoderSurface(frame);
                    }
                    if (isFirstFrame) {
                        isFirstFrame = false;
                    }
                    mRenderCallback.onDrawFrame();
                }
            }, mConfig);
            // Re-applies the duet layout for a duet enabled before this renderer existed.
            if (mDuetEffect != null) {
                mRender.setRenderMode(WBGLRenderer.Render_Mode.FIT_CENTER);
            }
        }
    }

    /**
     * 是否正在录制状态
     *
     * @return true:录制中
     */
    public boolean isRecording() {
        return mRecorder != null && mRecorder.isRecording();
    }

    /**
     * 渲染组件跟随Surface更新变化(Surface尺寸、方向变化)
     *
     * @param width  渲染Surface宽
     * @param height 渲染Surface高
     */
    public void onSurfaceChanged(int width, int height) {
        if (mRender != null) {
            mRender.onSurfaceChanged(width, height);
        }
    }

    /**
     * 打开相机的编排动作
     *
     * @param cameraId 相机ID
     */
    public void openCamera(int cameraId) {
        // The observer is built on the first open and disabled by its constructor, then enabled
        // here if the sensor can detect orientation.
        mLastCameraFacing = cameraId;
        if (mObserverOrientation == null) {
            mObserverOrientation = new OrientationObserver(mActivity);
        }
        isFirstFrame = true;
        setObserverOrientationEnable(true);
    }

    /**
     * 仅处理数据
     *
     * @param data 相机数据
     */
    public void processCameraData(byte[] data, int format, WBSize previewSize) {
        if (mMagicEffectHelper != null) {
            // Passes the current facing so the helper can interpret front and back frames.
            mMagicEffectHelper.processCameraData(data, format, getCameraId(), previewSize);
        }
    }

    /**
     * 相机对象资源清理
     */
    public void releaseCamera() {
        // Unlike closeCamera, this also clears the effect list but leaves the orientation observer
        // running.
        if (mRender != null) {
            mRender.destroyRender();
        }
        if (mMusicBgmPlayer != null) {
            mMusicBgmPlayer.releaseMusicPlayer();
            mMusicBgmPlayer = null;
        }
        mEffects.clear();
    }

    /**
     * 移除效果
     *
     * @param effect 待移除的效果
     */
    public void removeEffect(WBEffect effect) {
        if (effect != null) {
            // Removing an effect that is not in the list leaves the list unchanged, and the
            // renderer is still asked to remove it.
            mEffects.remove(effect);
            if (mRender != null) {
                mRender.removeEffect(effect);
            }
        }
    }

    /**
     * 合唱 seek
     */
    public void seekDuetPlayer(long position) {
        if (mDuetEffect != null) {
            mDuetEffect.seekTo(position);
        }
    }

    /**
     * 设置是否在后台
     *
     * @param isBg   是否后台运行
     */
    public void setBackground(boolean isBg) {
        isBackground = isBg;
        // Effects are told about the new background state at once.
        refreshEffectVideo();
    }

    /**
     * 相机设置比例，并为 Surface 重新设定充分的取景范围，会走黑边逻辑
     *
     * @param ratio 目标比例
     */
    public void setCameraRatio(WBCameraConstant.CameraOutSizeRatio ratio) {
        // Any previous crop filter is removed first, so at most one is in the effect list.
        if (mCameraCropFilter != null) {
            removeEffect(mCameraCropFilter);
            mCameraCropFilter = null;
        }
        // 默认值
        int width = 720;
        int height = 1280;
        // The base size comes from the preview preset: 1080x1920, 540x960, or 720x1280 for any
        // other preset or a null config.
        if (mConfig != null && mConfig.getPreviewSize() == CameraConfig.PreviewSize.PREVIEW_1080P) {
            width = 1080;
            height = 1920;
        } else if (mConfig != null && mConfig.getPreviewSize() == CameraConfig.PreviewSize.PREVIEW_540P) {
            width = 540;
            height = 960;
        }

        // Integer division runs before the multiply: 1080 at 3:4 gives 1080/3*4 = 1440, and 1080
        // at 16:9 gives 67*9 = 603. A ratio matching no branch keeps the preset height.
        if (ratio == WBCameraConstant.CameraOutSizeRatio.CAMERA_OUT_SIZE_RATIO_1_1) {
            height = width;
        } else if (ratio == WBCameraConstant.CameraOutSizeRatio.CAMERA_OUT_SIZE_RATIO_3_4) {
            height = width / 3 * 4;
        } else if (ratio == WBCameraConstant.CameraOutSizeRatio.CAMERA_OUT_SIZE_RATIO_4_3) {
            height = width / 4 * 3;
        } else if (ratio == WBCameraConstant.CameraOutSizeRatio.CAMERA_OUT_SIZE_RATIO_16_9) {
            height = width / 16 * 9;
        } else if (ratio == WBCameraConstant.CameraOutSizeRatio.CAMERA_OUT_SIZE_RATIO_9_16) {
            height = width / 9 * 16;
        }
        // startRecord copies this filter's output size into the encoder parameters.
        mCameraCropFilter = new WBCameraCropFilter(width, height);
        if (mRender != null) {
            //居中显示，黑边填充
            mRender.setRenderMode(WBGLRenderer.Render_Mode.FIT_CENTER);
        }
        addEffect(mCameraCropFilter);
    }

    /**
     * 设置自定义事件
     *
     * @param type  事件类型
     * @param x     点x
     * @param y     点y
     */
    public void setCustomEvent(int type, float x, float y) {
        // While a duet is active, touch events go to neither the helper nor the KTV effect.
        if (mDuetEffect != null) {
            return;
        }
        if (mMagicEffectHelper != null) {
            mMagicEffectHelper.setCustomEvent(type, x, y);
        }
        if (mKTVEffect != null) {
            mKTVEffect.setCustomEvent(type, x, y);
        }
    }

    /**
     * 设置自定义参数
     *
     * @param effectParams 自定义参数
     */
    public void setCustomParams(HashMap<String, Object> effectParams) {
        if (mMagicEffectHelper != null) {
            mMagicEffectHelper.setCustomParams(effectParams);
        }
    }

    /**
     * 直接设置特效列表[覆盖]
     *
     * @param effects 特效列表
     */
    public void setEffect(List<WBEffect> effects) {
        // A null list is ignored. mEffects takes a copy of the elements while the renderer
        // receives the caller's list itself, and duplicates are not filtered as they are in
        // addEffect.
        if (effects != null) {
            mEffects.clear();
            mEffects.addAll(effects);
            if (mRender != null) {
                mRender.setEffectList(effects);
            }
        }
    }

    /**
     * 设置美颜参数
     *
     * @param makeupParams 待设置美颜参数
     */
    public void setMakeUpParams(HashMap<String, Object> makeupParams) {
        if (mMagicEffectHelper != null) {
            mMagicEffectHelper.setMakeupParams(makeupParams);
        }
    }

    /**
     * 设置素材（美颜、滤镜）
     *
     * @param material 素材
     */
    public void setMaterial(WBCameraMaterial material) {
        if (mMagicEffectHelper != null) {
            mMagicEffectHelper.setMaterial(material);
        }
        // KTV content lives in a "ktv" subdirectory of the material path; for example, "/m" is
        // checked as "/m/ktv", and it counts only if it is a non-empty directory.
        if (material != null && material.resource_path != null) {
            String resourcePath = material.resource_path + "/ktv";
            File file = new File(resourcePath);
            if (file.exists() && file.isDirectory() && file.listFiles() != null && file.listFiles().length > 0) {
                if (mKTVEffect == null) {
                    mKTVEffect = KTVEffectLoader.createKTVEffect();
                }
                if (mKTVEffect != null) {
                    // The third argument is true under exactly the condition that makes
                    // refreshEffectVideo send code 4: no music player, foreground, no duet.
                    mKTVEffect.setMaterial(resourcePath, mConfig, mMusicBgmPlayer == null && !isBackground && mDuetEffect == null);
                    addEffect((WBEffect) mKTVEffect);
                }
            } else {
                // The KTV instance is kept after removal, so setCustomEvent still forwards events
                // to it.
                if (mKTVEffect != null) {
                    removeEffect((WBEffect) mKTVEffect);
                }
            }
        } else {
            if (mKTVEffect != null) {
                removeEffect((WBEffect) mKTVEffect);
            }
        }
    }

    /**
     * 设置预览模式
     *
     * @param previewMode 模式
     */
    public void setPreviewMode(WBGLRenderer.PreviewMode previewMode) {
        if (mRender != null) {
            mRender.setPreviewMode(previewMode);
        }
    }

    /**
     * 设置美妆资源路径
     *
     * @param wtCosmeticPath 美妆资源路径
     */
    public void setWTCosmeticPath(String wtCosmeticPath) {
        if (mMagicEffectHelper != null) {
            mMagicEffectHelper.setWTCosmeticPath(wtCosmeticPath);
        }
    }

    /**
     * 开始录制视频
     *
     * @param recParam 录制参数
     * @return ture, start record success or false
     */
    public boolean startRecord(WBCameraRecorder.CameraRecorderParam recParam) {
        // A new recorder is made only when none is usable, encoder params are given and the
        // renderer has supplied its GL context; otherwise the current recorder stays.
        if (mRecorder == null || mRecorder.isReleased()) {
            if (recParam.getVideoEncoderParam() != null) {
                if (mSharedGLContext != null) {
                    mRecorder = new WBCameraRecorder(mSharedGLContext, mActivity);
                    mRecorder.prepareVideoRecorder(recParam.getVideoEncoderParam());
                }
            }
        }

        for (WBEffect effect : mEffects) {
            // A crop filter sets the encoder's width and height to its output size, so recorded
            // video matches the cropped frame.
            if (effect instanceof WBCameraCropFilter && recParam.getVideoEncoderParam() != null) {
                recParam.getVideoEncoderParam().setWidth(((WBCameraCropFilter) effect).getOutWidth());
                recParam.getVideoEncoderParam().setHeight(((WBCameraCropFilter) effect).getOutHeight());
            }
            // Each effect gets code 0 here, before the recorder is started.
            effect.onInfo(0);
        }

        if (mRecorder != null && !mRecorder.isReleased()) {
            // On success, the start is reported later from onRequestRender on the first encoded
            // frame; a failure is reported right away.
            isStartRecord = mRecorder.startRecord(recParam);
            if (isStartRecord) {
                if (mMusicBgmPlayer != null) {
                    mMusicBgmPlayer.playMusic();
                }
            } else {
                mRenderCallback.onRecordStart(false);
            }
        }
        return isStartRecord;
    }

    /**
     * 停止录制视频
     *
     * @return true, success or false
     */
    public boolean stopRecord() {
        // Music pauses and effects get code 1 even when nothing is recording.
        if (mMusicBgmPlayer != null) {
            mMusicBgmPlayer.pauseMusic();
        }

        if (mEffects.size() > 0) {
            for (WBEffect effect : mEffects) {
                effect.onInfo(1);
            }
        }

        boolean result = false;
        // The recorder is released after stopping, so the next startRecord sees it as released and
        // builds a fresh one; the result stays false if no recording was in progress.
        if (mRecorder != null && mRecorder.isRecording()) {
            result = mRecorder.stopRecord();
            mRecorder.release();
        }
        isStartRecord = false;
        return result;
    }

    /**
     * 切换相机
     */
    public void switchCamera() {
        // Any facing other than back switches to back; only the stored facing and the first-frame
        // flag change here.
        if (mLastCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            mLastCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            mLastCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        isFirstFrame = true;
    }

    // ================== 内部定义部分 ==================

    /**
     * The type Camera renderCallback.
     */
    public interface CameraCallback {

        /**
         * Called from the render callback after each frame is handed over, whether or not it was
         * recorded.
         */
        void onDrawFrame();

        /**
         * Called just before a new renderer is constructed.
         */
        void onInitRender();

        /**
         * Receives true on the first recorded frame after a successful start, or false straight
         * from startRecord when the recorder fails to start.
         */
        void onRecordStart(boolean isSuccess);

        /**
         * Called from the renderer's onRenderCreate after the texture input source has been
         * initialized.
         */
        void onRenderCreate();
    }

    /**
     * 重力感应监听控制器
     */
    protected class OrientationObserver extends OrientationEventListener {

        public OrientationObserver(Context context) {
            super(context, SensorManager.SENSOR_DELAY_NORMAL);
            // The listener stays off until setObserverOrientationEnable(true) turns it on.
            disable();
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Unknown readings are skipped, so the last known angle is kept.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            // Rounds the sensor angle to the nearest multiple of 90 and wraps it into 0..270. For
            // example, 44 gives 0, 46 gives 90, and 350 gives 360 % 360 = 0.
            mOrientation = ((orientation + 45) / 90 * 90) % 360;
        }
    }
}
