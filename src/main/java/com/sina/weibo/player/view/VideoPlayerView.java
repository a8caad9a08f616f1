/*
 * Hosts a video display inside a FrameLayout, optionally holds the view to a fixed width/height
 * ratio, and links one shared WBMediaPlayer, a PlaybackDirector and a list of PlaybackControllers.
 * Setting a source or player updates the fields first and then notifies the director, whose events
 * come back through onPlayEvent and are passed to every controller. Surface callbacks from the
 * display go to the director and then to the controllers. A private listener on the current player
 * starts it once it is prepared for this view's source and turns keep-screen-on on or off.
 * setSharedPlayer and add/removeController keep the controllers registered on whichever player is
 * current.
 */
package com.sina.weibo.player.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sina.weibo.player.R;
import com.sina.weibo.player.WBPlayerSDK;
import com.sina.weibo.player.config.PlayerOptionConstant;
import com.sina.weibo.player.config.PlayerOptionConstantHelper;
import com.sina.weibo.player.core.PlaybackListener;
import com.sina.weibo.player.core.PlaybackListenerAdapter;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.dash.MpdInfo;
import com.sina.weibo.player.logger2.PlaybackLogger;
import com.sina.weibo.player.model.VideoSource;
import com.sina.weibo.player.play.PlaybackDirector;
import com.sina.weibo.player.view.PlayerViewProvider.SurfaceListener;
import com.sina.weibo.player.register.DisplayHdrCapability;
import com.sina.weibo.player.utils.VLogger;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerView extends FrameLayout
        implements PlaybackDirector.EventListener, PlayerViewProvider.SurfaceListener {

    protected PlaybackDirector mPlayDirector;
    protected VideoDisplay mDisplay;

    /**
     * Width divided by height. A value of zero or less means onMeasure applies no ratio; the
     * constructor defaults it to -1.
     */
    private float mRatio;
    /**
     * Requested display type. Only 1 is applied as is; any other value is replaced by the type
     * reviseDisplayType derives from the source.
     */
    private int mDisplayType;
    private RoundCornerHelper mRCHelper;
    private VideoSource mVideo;
    private WBMediaPlayer mPlayer;
    private List<PlaybackController> mControllers;
    private boolean mDefinitionSwitching;
    /**
     * Defaults to true. Devices without HDR support check it on window detach; HDR-capable devices
     * check it when the surface is destroyed.
     */
    private boolean stopWhenWindowDetached = true;

    /**
     * Registered on each player passed to setSharedPlayer and removed when that player is
     * replaced, so only the current player drives this view's screen state and layout.
     */
    private PlaybackListener mPlayListener = new PlaybackListenerAdapter() {

        @Override
        public void onError(WBMediaPlayer player, int what, int extra, String error) {
            VLogger.v(player, "keepScreen: off");
            VideoPlayerView.this.setKeepScreenOn(false);
        }

        @Override
        public void onPrepared(WBMediaPlayer player) {
            // A player that prepares before the surface exists is not started here.
            if (!isAvailable()) {
                VLogger.w(player, "Surface NOT available on player prepared");
                return;
            }
            VideoSource data = mVideo;
            // Compares with the player's own source so that a player still preparing an earlier
            // video is not started after setSource has moved on.
            if (data != null && data.equals(player.getDataSource())) {
                player.start();
            }
        }

        @Override
        public void onStart(WBMediaPlayer player) {
            VLogger.v(player, "keepScreen: on");
            VideoPlayerView.this.setKeepScreenOn(true);
        }

        @Override
        public void onStop(WBMediaPlayer player) {
            VLogger.v(player, "keepScreen: off");
            VideoPlayerView.this.setKeepScreenOn(false);
        }

        @Override
        public void onSurfaceChanged(WBMediaPlayer player) {
            mDisplay.requestLayout();
        }

        @Override
        public void onVideoSizeChanged(WBMediaPlayer player, int width, int height) {
            // attribution 10: whether the player revises the video size itself
            boolean revise = player != null && 1 == player.getAttribution(10, 2);
            // When the player does not revise the size itself, the display is laid out again to
            // fit the new video size.
            if (!revise) {
                mDisplay.requestLayout();
            }
        }

    };

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute defaults are ratio -1 (none), corner radius 0, display type -1, scaling mode 3 and
     * display ratio -1.
     */
    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF000000);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VideoPlayerView);
        mRatio = ta.getFloat(R.styleable.VideoPlayerView_ratio, -1.0f);
        float cornerRadius = ta.getFloat(R.styleable.VideoPlayerView_videoCornerRadius, 0.0f);
        mRCHelper = new RoundCornerHelper(this, cornerRadius);

        mDisplay = new VideoDisplay(context, this);
        int displayType = ta.getInt(R.styleable.VideoPlayerView_viewDisplayMode, -1);
        // mVideo is still null at this point, so only display type 1 takes effect now. Other types
        // wait for a later reviseDisplayIfNeeded call.
        setDisplayType(displayType);
        int scalingMode = ta.getInt(R.styleable.VideoPlayerView_videoScalingMode, 3);
        mDisplay.setVideoScalingMode(scalingMode, true);
        float ratio = ta.getFloat(R.styleable.VideoPlayerView_videoDisplayRatio, -1f);
        mDisplay.setVideoDisplayRatio(ratio, true);

        // Index 0 puts the display below any child added later, such as controller views. Adding
        // it in layout does not request another layout pass.
        addViewInLayout(mDisplay, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        ta.recycle();

        // Created last because the director is constructed with this view, and the display and
        // attributes are set up by then.
        mPlayDirector = new PlaybackDirector(this);
        mPlayDirector.setEventListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // On HDR-capable devices the stop happens in onSurfaceDestroy instead, so detaching alone
        // does not stop playback there.
        if (stopWhenWindowDetached && !DisplayHdrCapability.isHdrSupported()) {
            stopPlayback();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Exact width takes priority over exact height. Example with mRatio 2.0: an exact width of
        // 1080 gives an exact height of 540. An exact height of 540 alone gives a width of 1080.
        if (widthSpecMode == MeasureSpec.EXACTLY && widthSpecSize > 0) {
            // 宽度确定：调整高度
            int height = Math.round(widthSpecSize / mRatio);
            int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightSpec);
        } else if (heightSpecMode == MeasureSpec.EXACTLY && heightSpecSize > 0) {
            // 高度确定：调整宽度
            int width = Math.round(heightSpecSize * mRatio);
            int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            super.onMeasure(widthSpec, heightMeasureSpec);
        } else {
            // 其他情况：不特殊处理
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Duplicates are ignored. A new controller is attached, then registered as a listener on the
     * current player. Returns this so calls can be chained.
     */
    public final VideoPlayerView addController(PlaybackController controller) {
        if (null == mControllers) {
            mControllers = new ArrayList<>();
        }
        if (mControllers.contains(controller)) {
            return this;
        }
        mControllers.add(controller);
        controller.onAttachToContainer(this);
        WBMediaPlayer player = mPlayer;
        if (player != null) {
            player.addPlaybackListener(controller);
        }
        return this;
    }

    /**
     * Returns the first controller, in the order they were added, whose videoTag equals the tag.
     * An empty or null tag returns null.
     */
    public final PlaybackController findControllerByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        if (mControllers == null || mControllers.isEmpty()) {
            return null;
        }
        for (PlaybackController controller : mControllers) {
            if (TextUtils.equals(tag, controller.videoTag())) {
                return controller;
            }
        }
        return null;
    }

    public float getCornerRadius() {
        return mRCHelper.getRadius();
    }

    public int getDisplayType() {
        return mDisplay.getDisplayType();
    }

    public final View getPlayerView() {
        return mDisplay.getDisplayView();
    }

    /**
     * Falls back in order: the configured ratio, the measured size, fixed layout-param sizes, and
     * finally -1. Example: before measuring, with layout params 300x150, it returns 2.0.
     * MATCH_PARENT and WRAP_CONTENT are negative, so they fail the positive check.
     */
    public float getRatio() {
        if (mRatio > 0) {
            return mRatio;
        }
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        if (viewWidth > 0 && viewHeight > 0) {
            return viewWidth / (float) viewHeight;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (null != lp) {
            int width = lp.width;
            int height = lp.height;
            if (width > 0 && height > 0) {
                return width / (float) height;
            }
        }
        return -1f;
    }

    public Rect getRenderRect() {
        return mDisplay.getRenderWindow();
    }

    public final WBMediaPlayer getSharedPlayer() {
        return mPlayer;
    }

    public VideoSource getSource() {
        return mVideo;
    }

    public final Surface getSurface() {
        return mDisplay.getSurface();
    }

    public float getVideoDisplayRatio() {
        return mDisplay.getVideoDisplayRatio();
    }

    public Rect getVideoRect() {
        return mDisplay.getVideoRect();
    }

    public int getVideoScalingMode() {
        return mDisplay.getVideoScalingMode();
    }

    public final boolean isAvailable() {
        return mDisplay.isAvailable();
    }

    public boolean isDefinitionSwitching() {
        return mDefinitionSwitching;
    }

    /**
     * Each controller receives the event in the order it was added. The bind events pass the
     * mVideo or mPlayer current when the event arrives. Codes outside 1 to 5 are ignored.
     */
    @Override
    public void onPlayEvent(int e) {
        if (mControllers == null || mControllers.isEmpty()) {
            return;
        }
        for (PlaybackController controller : mControllers) {
            switch (e) {
                case 5:
                    controller.onPlaybackCanceled();
                    break;

                case 1:
                    controller.onBindVideo(mVideo);
                    break;

                case 2:
                    controller.onBindPlayer(mPlayer);
                    break;
                case 3:
                    controller.onPreOpenVideo();
                    break;
                case 4:
                    controller.onOpeningVideo();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSurfaceAvailable() {
        VLogger.v(VideoDisplay.TAG, "onSurfaceAvailable");
        // The director is told before the controllers.
        if (mPlayDirector != null) {
            mPlayDirector.checkPlayOnSurfaceAvailable();
        }
        if (mControllers == null || mControllers.isEmpty()) {
            return;
        }
        for (PlaybackController controller : mControllers) {
            // PlaybackController is assignable to SurfaceListener, so each controller gets the
            // surface callback directly.
            SurfaceListener listener = controller;
            if (listener != null) {
                listener.onSurfaceAvailable();
            }
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        VLogger.v(VideoDisplay.TAG, "onSurfaceChanged: " + width + "*" + height);
        if (mControllers != null && !mControllers.isEmpty()) {
            for (PlaybackController controller : mControllers) {
                SurfaceListener listener = controller;
                if (listener != null) {
                    listener.onSurfaceChanged(width, height);
                }
            }
        }
        // Controllers get the raw surface size, but the logged size is clamped to the measured
        // view. Example: a 1920x1080 surface in a 1080x608 view logs 1080x608.
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();
        width = Math.min(viewWidth, width);
        height = Math.min(viewHeight, height);
        PlaybackLogger.recordVideoDisplaySize(getSource(), width, height);
    }

    @Override
    public void onSurfaceDestroy() {
        VLogger.v(VideoDisplay.TAG, "onSurfaceDestroy");
        // Unless the display option disables it, a bound player makes the director record that
        // playback should resume when a surface becomes available again.
        if (!DisplayOptionsHelper.isEnable(DisplayOptions.DISABLE_RECORD_SURFACE_DESTROY)
                && mPlayDirector != null && getSharedPlayer() != null) {
            mPlayDirector.recordResumePlayOnSurfaceAvailable(true);
        }

        if (mControllers != null && !mControllers.isEmpty()) {
            for (PlaybackController controller : mControllers) {
                SurfaceListener listener = controller;
                if (listener != null) {
                    listener.onSurfaceDestroy();
                }
            }
        }

        // On HDR-capable devices the surface loss either stops playback or, when stopping is
        // turned off, detaches the surface from the player.
        if (DisplayHdrCapability.isHdrSupported()) {
            if (stopWhenWindowDetached) {
                stopPlayback();
            } else if (mPlayer != null && !PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.DISABLE_CLEAR_SURFACE_V2)) {
                // The surface is cleared only if the player has no view or belongs to this view,
                // so a player that has moved to another view keeps that view's surface.
                if (null == mPlayer.getPlayerView() || mPlayer.getPlayerView() == this) {
                    mPlayer.setSurface(null);
                }
            }
        }
    }

    public final void openVideo() {
        if (mPlayDirector != null) {
            mPlayDirector.openVideo();
        }
    }

    /**
     * Returns false when the controller was never added. Otherwise the controller is detached and
     * unregistered from the current player before it leaves the list.
     */
    public final boolean removeController(PlaybackController controller) {
        if (mControllers == null || !mControllers.contains(controller)) {
            return false;
        }
        controller.onDetachedFromContainer();
        WBMediaPlayer player = mPlayer;
        if (player != null) {
            player.removePlaybackListener(controller);
        }
        return mControllers.remove(controller);
    }

    /**
     * Type 1 is passed to the display unchanged. Any other requested type needs a source and uses
     * the type derived from it.
     */
    public void reviseDisplayIfNeeded() {
        if (mDisplayType == 1) {
            mDisplay.setDisplayType(mDisplayType);
            return;
        }
        VideoSource data = mVideo;
        if (data != null) {
            int displayType = reviseDisplayType(data);
            if (displayType != -1) {
                mDisplay.setDisplayType(displayType);
            }
        }
    }

    /**
     * Only a TextureView display can be made non-opaque. Other display views are left untouched.
     */
    public void setAlphaEnable(boolean enable) {
        View view = mDisplay != null ? mDisplay.getDisplayView() : null;
        if (view instanceof TextureView) {
            ((TextureView) view).setOpaque(!enable);
        }
    }

    public void setCornerRadius(float radius) {
        mRCHelper.setRadius(radius);
    }

    public void setDefinitionSwitching(boolean switching) {
        mDefinitionSwitching = switching;
    }

    public void setDisplayType(int type) {
        mDisplayType = type;
        reviseDisplayIfNeeded();
    }

    /**
     * Zero or negative values are ignored, so a ratio cannot be cleared here once it is set.
     * Layout is requested only when the value actually changes.
     */
    public void setRatio(float ratio) {
        if (ratio > 0 && mRatio != ratio) {
            mRatio = ratio;
            requestLayout();
        }
    }

    public void setRenderRect(Rect rect) {
        mDisplay.setRenderWindow(rect);
    }

    /**
     * The display always receives the player, even when it is unchanged. Listener transfer and the
     * director notice happen only for a different player.
     */
    public void setSharedPlayer(WBMediaPlayer player) {
        mDisplay.setPlayer(player);
        if (player != mPlayer) {
            // The old player loses this view's listener, its view binding and every controller's
            // listener, so its later events no longer reach this view.
            if (mPlayer != null) {
                mPlayer.removePlaybackListener(mPlayListener);
                mPlayer.setPlayerView(null);
                if (mControllers != null && !mControllers.isEmpty()) {
                    for (PlaybackController controller : mControllers) {
                        mPlayer.removePlaybackListener(controller);
                    }
                }
            }
            if (player != null) {
                player.addPlaybackListener(mPlayListener);
                if (mControllers != null && !mControllers.isEmpty()) {
                    for (PlaybackController controller : mControllers) {
                        player.addPlaybackListener(controller);
                    }
                }
            }
            // Assigned before notifyBindPlayer, so the resulting onPlayEvent bind hands
            // controllers the new player.
            mPlayer = player;
            if (mPlayDirector != null) {
                mPlayDirector.notifyBindPlayer();
            }
        }
    }

    public void setSource(VideoSource data) {
        // 场景切换视频时的优化
        if (PlayerOptionConstantHelper.isEnable(PlayerOptionConstant.VIDEO_SCENE_CHANGE_REUSE_PLAYER)) {
            // With the reuse option on, a source set while the director's resolve task is running
            // is dropped rather than queued.
            if (mPlayDirector != null && mPlayDirector.resolveTaskIsRunning()) {
                return;
            }
        }
        // Stored before notifying so the bind event delivers the new source to controllers.
        mVideo = data;
        mPlayDirector.notifyBindSource();
    }

    /**
     * Controls whether window detach (without HDR) or surface destroy (with HDR) stops playback.
     */
    public void setStopWhenWindowDetached(boolean enable) {
        this.stopWhenWindowDetached = enable;
    }

    public void setVideoDisplayRatio(float ratio) {
        mDisplay.setVideoDisplayRatio(ratio, false);
    }

    public void setVideoRect(Rect rect) {
        mDisplay.setVideoRect(rect);
    }

    public void setVideoScalingMode(int mode) {
        mDisplay.setVideoScalingMode(mode, false);
    }

    public final void stopPlayback() {
        if (mPlayDirector != null) {
            mPlayDirector.stopPlayback();
        }
    }

    /**
     * Checks in order. An HDR manifest on an HDR-capable device gives 2. Otherwise a configured
     * mode of 1 for the video type gives 1. Otherwise the SDR surface-view option picks 2 when
     * enabled, or 1. Example: on a device without HDR support, with a config result other than 1
     * and the option off, the result is 1.
     */
    private int reviseDisplayType(VideoSource source) {
        // HDR 处理
        if (DisplayHdrCapability.isHdrSupported()) {
            MpdInfo manifest = source.getBusinessInfo("video_manifest", MpdInfo.class);
            if (manifest != null && manifest.hasHdr) {
                return 2;
            }
        }

        String extra = source.getVideoType();

        // 配置处理
        int mode = WBPlayerSDK.globalConfig().retrieveViewModeConfig(extra);
        if (mode == 1) {
            return mode;
        }

        // SDK 开关控制
        return DisplayOptionsHelper.isEnable(DisplayOptions.ENABLE_SURFACE_VIEW_ON_SDR)
                ? 2 : 1;
    }

}
