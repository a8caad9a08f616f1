/*
 * Adapts the SDK's NvsStreamingContext to the EditorStreamingContext API and keeps a single shared
 * instance in a static field. initContext creates that instance, which initialises the SDK context
 * and holds it in mNvsInstance, and the other methods forward their work to that context.
 * Editor-side arguments (timelines, rationals, resolutions) are unwrapped or copied into their Nvs
 * counterparts on the way in. SDK results and callback arguments are mapped back to Editor types
 * through EditorNvsTranslator. closeContext clears the shared instance and the translator cache,
 * so a later initContext builds a fresh context.
 */
package com.sina.weibo.avkit.core.nvs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsFxDescription;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoResolution;
import com.sina.weibo.avkit.core.EditorAVFileInfo;
import com.sina.weibo.avkit.core.EditorAssetPackageManager;
import com.sina.weibo.avkit.core.EditorAudioResolution;
import com.sina.weibo.avkit.core.EditorFxDescription;
import com.sina.weibo.avkit.core.EditorRational;
import com.sina.weibo.avkit.core.EditorStreamingContext;
import com.sina.weibo.avkit.core.EditorTimeline;
import com.sina.weibo.avkit.core.EditorVideoFrameRetriever;
import com.sina.weibo.avkit.core.EditorVideoResolution;

import java.util.Hashtable;
import java.util.List;

/**
 * 视频SDK上下文
 * 此类是SDK管理类
 *
 */
public class EditorNvsStreamingContext extends EditorStreamingContext {

    /**
     * SDK context that every public method delegates to; it is assigned once in the constructor
     * and never replaced for the life of this object.
     */
    private NvsStreamingContext mNvsInstance;
    /**
     * Wrapper around the SDK's asset package manager, created once when the context is
     * constructed.
     */
    protected EditorAssetPackageManager mAssetPackageManager;

    /**
     * Shared instance returned by initContext; it stays null until the first initContext call and
     * is reset to null by closeContext.
     */
    protected static EditorStreamingContext mStreamingContext;

    /**
     * Private so that instances are only created through initContext; the SDK context must be
     * initialised before its asset package manager can be fetched, hence this order.
     */
    private EditorNvsStreamingContext(Context context, String appKey, int flags) {
        mNvsInstance = NvsStreamingContext.init(context, appKey, flags);
        mAssetPackageManager = new EditorNvsAssetPackageManager(mNvsInstance.getAssetPackageManager());
    }

    /**
     * Unwraps an editor timeline to the SDK timeline it wraps; a timeline from any other
     * EditorTimeline implementation fails here with a ClassCastException, and a null timeline with
     * a NullPointerException.
     */
    private NvsTimeline getNvsTimeline(EditorTimeline editorTimeline) {
        return ((EditorNvsTimeline) editorTimeline).getNvsInstance();
    }

    /**
     * 初始化上下文
     *
     * @param context 上下文
     * @param appKey  秘钥
     * @param flags   标识
     * @return 返回初始化完成的上下文
     */
    public static EditorStreamingContext initContext(final Context context, final String appKey, final int flags) {
        // Lazy creation: only the first call uses context, appKey and flags, and later calls
        // return the existing instance unchanged even if they pass different arguments.
        if (mStreamingContext == null) {
            mStreamingContext = new EditorNvsStreamingContext(context, appKey, flags);
        }
        return mStreamingContext;
    }

    /**
     * 清理缓存数据
     * @param removeUserAssets 是否同时清理用户资源
     */
    @Override
    public void clearCachedResources(boolean removeUserAssets) {
        // When removeUserAssets is false only cached data is cleared; the flag is passed to the
        // SDK unchanged.
        mNvsInstance.clearCachedResources(removeUserAssets);
    }

    /**
     * Tears down the shared context; afterwards this object's mNvsInstance still points at the
     * closed SDK context, so callers should obtain a new one via initContext.
     */
    @Override
    protected void closeContext() {
        // Resetting the static field first means the next initContext call constructs a new
        // context instead of returning this closed one.
        mStreamingContext = null;
        NvsStreamingContext.close();
        // Drops the translator's cached Editor wrappers, since they wrap objects that belonged to
        // the SDK context just closed.
        EditorNvsTranslator.getInstance().clearCache();
    }

    @Override
    public boolean compileTimeline(EditorTimeline timeline, long startTime, long endTime, String outputPath, int videoFps, int outputVideoBitrate, int flags) {
        // Range, frame rate, bitrate and flags go to the SDK as given; progress and completion
        // arrive through the listener installed by setCompileCallback.
        return mNvsInstance.compileTimeline(getNvsTimeline(timeline), startTime, endTime, outputPath, videoFps, outputVideoBitrate, flags);
    }

    /**
     * 将时间线跟LiveWindow绑定
     *
     * @param timeline   时间线
     * @param liveWindow 视频画布
     * @return 是否绑定成功
     */
    @Override
    public boolean connectTimelineWithLiveWindow(EditorTimeline timeline, NvsLiveWindow liveWindow) {
        // Only the timeline is unwrapped; the live window is already an SDK view and is passed
        // through directly.
        return mNvsInstance.connectTimelineWithLiveWindow(getNvsTimeline(timeline), liveWindow);
    }

    /**
     * 将时间线跟LiveWindowExt相连接
     *
     * @param timeline     时间线
     * @param liveWindowExt 是LiveWindow的扩展类
     * @return 是否连接成功
     */
    @Override
    public boolean connectTimelineWithLiveWindowExt(EditorTimeline timeline, NvsLiveWindowExt liveWindowExt) {
        // Same as the LiveWindow variant, but for the extended live window view.
        return mNvsInstance.connectTimelineWithLiveWindowExt(getNvsTimeline(timeline), liveWindowExt);
    }

    /**
     * 将时间线与一个外部创建的SurfaceTexture建立连接
     * @param timeline 时间线
     * @param surfaceTexture 外部创建的SurfaceTexture
     */
    @Override
    public boolean connectTimelineWithSurfaceTexture(EditorTimeline timeline, SurfaceTexture surfaceTexture) {
        // Renders the timeline into a caller-owned SurfaceTexture; see the overload further down
        // that also takes a resolution ratio.
        return mNvsInstance.connectTimelineWithSurfaceTexture(getNvsTimeline(timeline), surfaceTexture);
    }

    /**
     * 创建时间线。
     *
     * @param videoEditRes 视频分辨率，宽度需是4的倍数，高度需是2的倍数
     * @param videoFps     视频帧率
     * @param audioEditRes 音频采样率
     * @return 返回时间线对象
     */
    @Override
    public EditorTimeline createTimeline(EditorVideoResolution videoEditRes, EditorRational videoFps, EditorAudioResolution audioEditRes) {

        // Rejects sizes the SDK cannot use before any SDK object is built: 1280x720 passes (1280 %
        // 4 == 0, 720 % 2 == 0), while a width of 722 fails because 722 % 4 == 2, and a height of
        // 721 fails because it is odd.
        if(videoEditRes.imageHeight % 2 != 0 || videoEditRes.imageWidth % 4 != 0){
            throw new IllegalArgumentException("请检查传入的宽高，图像宽度需是4的倍数，高度值需是2的倍数");
        }


        // The editor resolution, frame rate and audio settings are copied field by field into new
        // SDK objects; videoEditRes.imagePAR must be non-null or the copy throws.
        NvsVideoResolution nvsVideoResolution = new NvsVideoResolution();
        nvsVideoResolution.imageWidth = videoEditRes.imageWidth;
        nvsVideoResolution.imageHeight = videoEditRes.imageHeight;
        nvsVideoResolution.imagePAR = new NvsRational(videoEditRes.imagePAR.num, videoEditRes.imagePAR.den);
        // The frame rate stays a fraction, for example 30000/1001 for NTSC-style rates, so no
        // precision is lost converting to a float.
        NvsRational nvsVideoFps = new NvsRational(videoFps.num, videoFps.den);
        NvsAudioResolution nvsAudioResolution = new NvsAudioResolution();
        nvsAudioResolution.channelCount = audioEditRes.channelCount;
        nvsAudioResolution.sampleRate = audioEditRes.sampleRate;
        // Timeline creation happens inside the SDK; the result is then wrapped so callers only
        // ever see EditorTimeline.
        NvsTimeline nvsTimeline = mNvsInstance.createTimeline(nvsVideoResolution, nvsVideoFps, nvsAudioResolution);
        // Wrapping through the translator lets later calls and callbacks map this SDK timeline
        // back to an editor timeline.
        return EditorNvsTranslator.getInstance().getEditor(nvsTimeline);
    }

    /**
     * 创建视频帧提取器
     * @param videoFilePath 视频文件路径
     * @return 视频帧提取器
     */
    @Override
    public EditorVideoFrameRetriever createVideoFrameRetriever(String videoFilePath) {
        // The SDK creates the retriever for the given file, and the translator wraps it as an
        // EditorVideoFrameRetriever.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.createVideoFrameRetriever(videoFilePath));
    }

    /**
     * 检测视频素材文件的关键帧间隔
     * @param videoFilePath 视频文件路径
     * @return 返回视频的关键帧间隔
     */
    @Override
    public int detectVideoFileKeyframeInterval(String videoFilePath) {
        // The file is inspected by the SDK; the interval is returned unchanged.
        return mNvsInstance.detectVideoFileKeyframeInterval(videoFilePath);
    }

    /**
     * 获取当前视频文件的AVFileInfo信息
     * @param videoFilePath 视频文件路径
     * @return 返回视频文件的AVFileInfo信息
     */
    @Override
    public EditorAVFileInfo getAVFileInfo(String videoFilePath) {
        // File information is read by the SDK and converted to the editor's EditorAVFileInfo type
        // by the translator.
        return EditorNvsTranslator.getInstance().getEditor(mNvsInstance.getAVFileInfo(videoFilePath));
    }

    /**
     * 获取所有的内置的音频的滤镜名称的列表。
     * @return 返回所有的内置的音频的滤镜名称的列表
     */
    @Override
    public List<String> getAllBuiltinAudioFxNames() {
        // Returns the SDK's list itself rather than a copy made here.
        return mNvsInstance.getAllBuiltinAudioFxNames();
    }

    /**
     * 获取所有的内置的视频的滤镜名称的列表。
     * @return 返回所有的内置的视频的滤镜名称的列表
     */
    @Override
    public List<String> getAllBuiltinVideoFxNames() {
        // Returns the SDK's list itself rather than a copy made here.
        return mNvsInstance.getAllBuiltinVideoFxNames();
    }

    /**
     * 获取所有内置的视频转场名称的列表
     * @return 返回所有内置的视频转场名称的列表
     */
    @Override
    public List<String> getAllBuiltinVideoTransitionNames() {
        // Returns the SDK's list itself rather than a copy made here.
        return mNvsInstance.getAllBuiltinVideoTransitionNames();
    }

    /**
     * 获取资源管理类对象
     * @return 返回资源管理类对象
     */
    @Override
    public EditorAssetPackageManager getAssetPackageManager() {
        // Asks the SDK for its asset package manager on each call and wraps it through the
        // translator.
        NvsAssetPackageManager nvsAssetPackageManager = mNvsInstance.getAssetPackageManager();
        return EditorNvsTranslator.getInstance().getEditor(nvsAssetPackageManager);
    }

    /**
     * 获取音频滤镜对象的描述信息
     * @param audioFxName 音频滤镜名称
     * @return 音频滤镜对象的描述信息
     */
    @Override
    public EditorFxDescription getAudioFxDescription(String audioFxName) {
        // Looks up the description by name in the SDK and wraps the result for editor use.
        NvsFxDescription nvsFxDescription = mNvsInstance.getAudioFxDescription(audioFxName);
        return EditorNvsTranslator.getInstance().getEditor(nvsFxDescription);
    }

    /**
     * 获取美颜视频特效名称
     * @return 美颜视频特效名称
     */
    @Override
    public String getBeautyVideoFxName() {
        // Name of the built-in beauty effect, as reported by the SDK.
        return mNvsInstance.getBeautyVideoFxName();
    }

    /**
     * 获取配置项的值
     * @return 返回配置项
     */
    @Override
    public Hashtable<String, Object> getCompileConfigurations() {
        // Returns the SDK's table directly; setCompileConfigurations replaces it.
        return mNvsInstance.getCompileConfigurations();
    }

    /**
     * 获取当前采集场景实例的ID
     * @return 当前采集场景实例的ID
     */
    @Override
    public String getCurrentCaptureSceneId() {
        // Identifier of the capture scene currently active in the SDK.
        return mNvsInstance.getCurrentCaptureSceneId();
    }

    /**
     * 获取自定义的视频输出高度
     * @return 自定义的视频输出高度
     */
    @Override
    public int getCustomCompileVideoHeight() {
        // Reads back the value set with setCustomCompileVideoHeight.
        return mNvsInstance.getCustomCompileVideoHeight();
    }

    /**
     * 获取主题片尾默认LOGO图片路径
     * @return 返回主题片尾默认LOGO图片路径
     */
    @Override
    public String getDefaultThemeEndingLogoImageFilePath() {
        // Reads back the path set with setDefaultThemeEndingLogoImageFilePath.
        return mNvsInstance.getDefaultThemeEndingLogoImageFilePath();
    }

    /**
     * 获取默认的视频转场名称
     * @return 返回默认的视频转场名称
     */
    @Override
    public String getDefaultVideoTransitionName() {
        // Transition name as reported by the SDK.
        return mNvsInstance.getDefaultVideoTransitionName();
    }

    /**
     * 获取SDK版本信息
     * @return 返回SDK版本信息
     */
    @Override
    public SdkVersion getSdkVersion() {
        // The SDK's version struct is copied into this API's own SdkVersion so callers never
        // depend on the SDK type.
        NvsStreamingContext.SdkVersion sdkVersion = mNvsInstance.getSdkVersion();
        return new SdkVersion(sdkVersion.majorVersion, sdkVersion.minorVersion, sdkVersion.revisionNumber);
    }

    /**
     * 获取NvsStreamingContext 的当前状态
     * @return 返回NvsStreamingContext 的当前状态值
     */
    @Override
    public int getStreamingEngineState() {
        // The state is the SDK's raw integer code; the same codes arrive through
        // StreamingEngineCallback.onStreamingEngineStateChanged.
        return mNvsInstance.getStreamingEngineState();
    }

    /**
     * 获取当前播放位置
     * @param timeline 时间线对象
     * @return 当前播放位置
     */
    @Override
    public long getTimelineCurrentPosition(EditorTimeline timeline) {
        // Position is read from the SDK for the unwrapped timeline.
        return mNvsInstance.getTimelineCurrentPosition(getNvsTimeline(timeline));
    }

    /**
     * 获取视频滤镜对象的描述信息
     * @param videoFxName 视频滤镜名称
     * @return 返回视频滤镜对象的描述信息
     */
    @Override
    public EditorFxDescription getVideoFxDescription(String videoFxName) {
        NvsFxDescription nvsFxDescription = mNvsInstance.getVideoFxDescription(videoFxName);
        return EditorNvsTranslator.getInstance().getEditor(nvsFxDescription);
    }

    /**
     * 从时间线上截取一帧图片
     * @param timeline 时间线对象
     * @param timelinePos 时间线上的时间位置
     * @param thumbnailSize 图片的比例
     * @return 返回产生的图片
     */
    @Override
    public Bitmap grabImageFromTimeline(EditorTimeline timeline, long timelinePos, EditorRational thumbnailSize) {
        // The thumbnail ratio is copied into an NvsRational; a null thumbnailSize throws before
        // the SDK is called.
        return mNvsInstance.grabImageFromTimeline(getNvsTimeline(timeline), timelinePos, new NvsRational(thumbnailSize.num, thumbnailSize.den));
    }

    /**
     * 返回字幕默认是否有淡入淡出效果
     * @return 是否有淡入淡出效果
     */
    @Override
    public boolean isDefaultCaptionFade() {
        // Reads back the value set with setDefaultCaptionFade.
        return mNvsInstance.isDefaultCaptionFade();
    }

    /**
     * 返回是SDK是否获得授权
     * @return 是SDK是否获得授权，是返回true，否返回false
     */
    @Override
    public boolean isSdkAuthorised() {
        // Authorisation state as reported by the SDK for the key passed to initContext.
        return mNvsInstance.isSdkAuthorised();
    }

    /**
     * 开始执行预览
     * @param timeline 时间线
     * @param startTime 起始点
     * @param endTime 结束点
     * @param videoRes 视频分辨率
     * @param bLoop 循环预览的标识
     * @param extraData 附加属性
     * @return 是否成功进入预览
     */
    @Override
    public boolean playbackTimeline(EditorTimeline timeline, long startTime, long endTime, int videoRes, boolean bLoop, int extraData) {
        // This overload takes the preview resolution as an SDK integer code; the overload near the
        // end takes it as a ratio instead.
        return mNvsInstance.playbackTimeline(getNvsTimeline(timeline), startTime, endTime, videoRes, bLoop, extraData);
    }

    /**
     * 通过给定的字体文件注册字体
     * @param fontFilePath 字体文件路径
     * @return 返回字体文件名称
     */
    @Override
    public String registerFontByFilePath(String fontFilePath) {
        // The font file is registered in the SDK, which returns the name to use for it.
        return mNvsInstance.registerFontByFilePath(fontFilePath);
    }

    /**
     * 移除当前视频录制采集场景实例
     */
    @Override
    public void removeCurrentCaptureScene() {
        // Removes the capture scene identified by getCurrentCaptureSceneId.
        mNvsInstance.removeCurrentCaptureScene();
    }

    /**
     * 删除时间线
     * @param timeline 时间线对象
     * @return 是否删除时间线成功
     */
    @Override
    public boolean removeTimeline(EditorTimeline timeline) {
        // Removes the unwrapped SDK timeline; the EditorTimeline wrapper itself is left as is.
        return mNvsInstance.removeTimeline(getNvsTimeline(timeline));
    }

    /**
     * 从某个帧将时间线跟liveWindow同步
     * @param timeline 时间线
     * @param timelinePosition 时间线的位置
     * @param previewImageWidth 透传给SDK的第一个整型参数
     * @param previewImageHeight 透传给SDK的第二个整型参数
     * @return 是否绑定在liveWindow上面
     */
    @Override
    public boolean seekTimeline(EditorTimeline timeline, long timelinePosition, int previewImageWidth, int previewImageHeight) {
        // Both integer arguments are passed through unchanged to the SDK's seek.
        return mNvsInstance.seekTimeline(getNvsTimeline(timeline), timelinePosition, previewImageWidth, previewImageHeight);
    }

    /**
     * 设置编译回调
     * @param compileCallback 编译回调
     */
    @Override
    public void setCompileCallback(final CompileCallback compileCallback) {
        // Each SDK event is forwarded only when a listener was given: with a null listener the
        // adapters are still installed and simply ignore every event.
        mNvsInstance.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int progress) {
                if(compileCallback != null) {
                    // The SDK timeline is mapped back through the translator so the listener
                    // receives the same kind of EditorTimeline it compiled.
                    compileCallback.onCompileProgress(EditorNvsTranslator.getInstance().getEditor(nvsTimeline), progress);
                }
            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                // A finished compile is reported once, through CompileCallback2 below.
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                // Failure is forwarded with the translated timeline; no error detail is available
                // from this SDK callback.
                if(compileCallback != null) {
                    compileCallback.onCompileFailed(EditorNvsTranslator.getInstance().getEditor(nvsTimeline));
                }
            }
        });
        // The second SDK callback carries the cancel flag and forwards it unchanged to the same
        // listener method.
        mNvsInstance.setCompileCallback2(new NvsStreamingContext.CompileCallback2(){

            @Override
            public void onCompileCompleted(NvsTimeline nvsTimeline, boolean isCanceled) {
                // A null listener makes this a no-op, matching the first adapter.
                if(compileCallback != null) {
                    compileCallback.onCompileCompleted(EditorNvsTranslator.getInstance().getEditor(nvsTimeline), isCanceled);
                }
            }
        });
    }

    /**
     * 设置内部的配置项参数
     * @param configurations 配置项
     */
    @Override
    public void setCompileConfigurations(Hashtable<String, Object> configurations) {
        mNvsInstance.setCompileConfigurations(configurations);
    }

    /**
     * 设置自定义视频导出高度
     * @param videoHeight 自定义视频导出高度
     */
    @Override
    public void setCustomCompileVideoHeight(int videoHeight) {
        mNvsInstance.setCustomCompileVideoHeight(videoHeight);
    }

    /**
     * 设置字幕默认是否有淡入淡出效果
     * @param fade 是否淡入淡出
     */
    @Override
    public void setDefaultCaptionFade(boolean fade) {
        mNvsInstance.setDefaultCaptionFade(fade);
    }

    /**
     * 设置自定义片尾图片，该图片用于在主题片尾显示用户选定的LOGO图片
     * @param imageFilePath LOGO图片文件路径
     * @return 设置LOGO图片结果，true为设置成功，false为设置失败
     */
    @Override
    public boolean setDefaultThemeEndingLogoImageFilePath(String imageFilePath) {
        return mNvsInstance.setDefaultThemeEndingLogoImageFilePath(imageFilePath);
    }

    /**
     * 设置硬件错误回调
     * @param hardwareErrorCallback 硬件错误回调函数
     */
    @Override
    public void setHardwareErrorCallback(final HardwareErrorCallback hardwareErrorCallback) {
        // The adapter forwards the SDK's error type and text unchanged, with no timeline involved.
        mNvsInstance.setHardwareErrorCallback(new NvsStreamingContext.HardwareErrorCallback(){

            @Override
            public void onHardwareError(int errorType, String stringInfo) {
                if(hardwareErrorCallback != null){
                    hardwareErrorCallback.onHardwareError(errorType, stringInfo);
                }
            }
        });
    }

    /**
     * 设置回调。设置好回调后，开始预览，SDK会通过回调反馈预览事件
     * @param playbackCallback 设置的播放回调
     */
    @Override
    public void setPlaybackCallback(final PlaybackCallback playbackCallback) {
        // One editor listener covers events from two SDK callbacks: stop, end-of-file and preload
        // completion come from this one, position updates from the second one below.
        mNvsInstance.setPlaybackCallback(new NvsStreamingContext.PlaybackCallback(){

            @Override
            public void onPlaybackStopped(NvsTimeline nvsTimeline) {
                if(playbackCallback != null){
                    // Each event translates the SDK timeline back to its editor wrapper before
                    // calling the listener.
                    playbackCallback.onPlaybackStopped(EditorNvsTranslator.getInstance().getEditor(nvsTimeline));
                }
            }

            @Override
            public void onPlaybackEOF(NvsTimeline nvsTimeline) {
                if(playbackCallback != null){
                    playbackCallback.onPlaybackEOF(EditorNvsTranslator.getInstance().getEditor(nvsTimeline));
                }
            }

            @Override
            public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
                if(playbackCallback != null){
                    playbackCallback.onPlaybackPreloadingCompletion(EditorNvsTranslator.getInstance().getEditor(nvsTimeline));
                }
            }
        });
        // Registered after the first adapter so that position updates reach the same listener as
        // the other playback events.
        mNvsInstance.setPlaybackCallback2(new NvsStreamingContext.PlaybackCallback2() {
            @Override
            public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long timelinePosition) {
                if(playbackCallback != null){
                    playbackCallback.onPlaybackTimelinePosition(EditorNvsTranslator.getInstance().getEditor(nvsTimeline), timelinePosition);
                }
            }
        });
    }

    /**
     * 设置播放延迟回调
     * @param playbackDelayCallback 播放延迟回调接口
     */
    @Override
    public void setPlaybackDelayCallback(final PlaybackDelayCallback playbackDelayCallback) {
        // The delay flag and position pass through unchanged; only the timeline is translated.
        mNvsInstance.setPlaybackDelayCallback(new NvsStreamingContext.PlaybackDelayCallback() {
            @Override
            public void onPlaybackDelayed(NvsTimeline nvsTimeline, long timelinePosition, boolean bVideoDelayed) {
                if(playbackDelayCallback != null){
                    playbackDelayCallback.onPlaybackDelayed(EditorNvsTranslator.getInstance().getEditor(nvsTimeline), timelinePosition, bVideoDelayed);
                }
            }
        });
    }

    /**
     * 设置播放异常回调
     * @param playbackExceptionCallback 播放异常回调接口
     */
    @Override
    public void setPlaybackExceptionCallback(final PlaybackExceptionCallback playbackExceptionCallback) {
        // The SDK's error code and description are forwarded as given alongside the translated
        // timeline.
        mNvsInstance.setPlaybackExceptionCallback(new NvsStreamingContext.PlaybackExceptionCallback() {
            @Override
            public void onPlaybackException(NvsTimeline nvsTimeline, int errorCode, String errorDesc) {
                if(playbackExceptionCallback != null){
                    playbackExceptionCallback.onPlaybackException(EditorNvsTranslator.getInstance().getEditor(nvsTimeline), errorCode, errorDesc);
                }
            }
        });
    }

    /**
     * 设置SEEK回调
     * @param seekingCallback 设置SEEK回调
     */
    @Override
    public void setSeekingCallback(final SeekingCallback seekingCallback) {
        // Seek progress is reported per position with the translated timeline; the events follow
        // seekTimeline calls.
        mNvsInstance.setSeekingCallback(new NvsStreamingContext.SeekingCallback() {
            @Override
            public void onSeekingTimelinePosition(NvsTimeline nvsTimeline, long timelinePosition) {
                if(seekingCallback != null){
                    seekingCallback.onSeekingTimelinePosition(EditorNvsTranslator.getInstance().getEditor(nvsTimeline), timelinePosition);
                }
            }
        });
    }

    /**
     * 设置流媒体回调
     * @param streamingEngineCallback 设置的流媒体回调
     */
    @Override
    public void setStreamingEngineCallback(final StreamingEngineCallback streamingEngineCallback) {
        // Both SDK events are forwarded to the one listener; a null listener leaves both as
        // no-ops.
        mNvsInstance.setStreamingEngineCallback(new NvsStreamingContext.StreamingEngineCallback() {
            @Override
            public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {
                if(streamingEngineCallback != null){
                    streamingEngineCallback.onFirstVideoFramePresented(EditorNvsTranslator.getInstance().getEditor(nvsTimeline));
                }
            }

            @Override
            public void onStreamingEngineStateChanged(int state) {
                // The state is the raw SDK integer, the same value getStreamingEngineState
                // returns.
                if(streamingEngineCallback != null){
                    streamingEngineCallback.onStreamingEngineStateChanged(state);
                }
            }
        });
    }

    /**
     * 打开或关闭主题片尾功能
     * @param themeEndingEnabled 打开或关闭主题片尾功能
     * @return true：设置成功，false：设置失败
     */
    @Override
    public boolean setThemeEndingEnabled(boolean themeEndingEnabled) {
        // The SDK's success result is returned unchanged.
        return mNvsInstance.setThemeEndingEnabled(themeEndingEnabled);
    }

    /**
     * 停止预览
     */
    @Override
    public void stop() {
        // Stops the SDK's current engine activity; no timeline is needed.
        mNvsInstance.stop();
    }

    /**
     * 将时间线与一个外部创建的SurfaceTexture建立连接，并指定比例
     *
     * @param timeline       时间线
     * @param surfaceTexture 外部创建的SurfaceTexture
     * @param videoRes       比例参数
     * @return true：连接成功，false：连接失败
     */
    @Override
    public boolean connectTimelineWithSurfaceTexture(EditorTimeline timeline, SurfaceTexture surfaceTexture, EditorRational videoRes) {
        // Like the two-argument variant, but the resolution ratio is also copied into an
        // NvsRational; a null videoRes throws before the SDK call.
        return mNvsInstance.connectTimelineWithSurfaceTexture(getNvsTimeline(timeline), surfaceTexture, new NvsRational(videoRes.num, videoRes.den));
    }

    /**
     * 从时间线中根据时间位置抓取一张图片
     * @param timeline 时间线
     * @param timelinePos 时间位置
     * @param thumbnailSize 图片的比例
     * @param videoFrameDownScaleRatio 标志位
     * @return 返回产生的图片
     */
    @Override
    public Bitmap grabImageFromTimeline(EditorTimeline timeline, long timelinePos, EditorRational thumbnailSize, int videoFrameDownScaleRatio) {
        // Extends the three-argument grab with a down-scale value passed to the SDK unchanged.
        return mNvsInstance.grabImageFromTimeline(getNvsTimeline(timeline), timelinePos, new NvsRational(thumbnailSize.num, thumbnailSize.den), videoFrameDownScaleRatio);
    }

    /**
     * 开始执行预览
     * @param timeline 时间线
     * @param startTime 开始预览的起始位置
     * @param endTime 预览结束位置
     * @param videoRes 比例参数
     * @param bLoop 循环预览的标识
     * @param extraData 附加属性
     * @return 是否成功进入预览
     */
    @Override
    public boolean playbackTimeline(EditorTimeline timeline, long startTime, long endTime, EditorRational videoRes, boolean bLoop, int extraData) {
        // Unlike the integer overload above, the preview resolution here is a ratio copied into an
        // NvsRational.
        return mNvsInstance.playbackTimeline(getNvsTimeline(timeline), startTime, endTime, new NvsRational(videoRes.num, videoRes.den), bLoop, extraData);
    }

    /**
     * 从某个帧将时间线跟liveWindow同步
     * @param timeline 时间线
     * @param timelinePosition 时间线的位置
     * @param timelineResRatio 时间线分辨率比例
     * @param videoFrameDownScaleRatio 标志位
     * @return 是否绑定在liveWindow上面
     */
    @Override
    public boolean seekTimeline(EditorTimeline timeline, long timelinePosition, EditorRational timelineResRatio, int videoFrameDownScaleRatio) {
        // The ratio variant of seekTimeline: timelineResRatio is copied into an NvsRational and
        // the down-scale value is passed through unchanged.
        return mNvsInstance.seekTimeline(getNvsTimeline(timeline), timelinePosition, new NvsRational(timelineResRatio.num, timelineResRatio.den), videoFrameDownScaleRatio);
    }

}
