/*
 * Hosts a single rendering view (a TextureView or SurfaceView made by a PlayerViewProvider) and
 * sizes and positions it so the video frame shows at the right scale, display aspect ratio and
 * optional crop. The setters store the scaling mode, display ratio or crop rect and request a
 * layout, and onLayout calls layoutDisplay. layoutDisplay reads the frame size from the player,
 * caches it, picks a fill strategy with makeLayoutType and lays out the child, which may extend
 * past this view's bounds. getVideoRect maps that layout back to the visible part of the frame.
 * setRenderWindow instead moves and resizes this view inside its parent through its margins.
 */
package com.sina.weibo.player.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.weibo.player.core.PlayerPropertyResolverCompat;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.utils.VLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class VideoDisplay extends FrameLayout {

    static final String TAG = VideoDisplay.class.getSimpleName();
    public static final int DISPLAY_TEXTURE_VIEW = 1;
    public static final int DISPLAY_SURFACE_VIEW = 1 << 1;
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {DISPLAY_TEXTURE_VIEW, DISPLAY_SURFACE_VIEW})
    public @interface DisplayType {}
    /**
     * fills the view width, centered vertically
     * */
    private static final int LAYOUT_FILLING_X = 1;
    /**
     * fills the view height, centered horizontally
     * */
    private static final int LAYOUT_FILLING_Y = 1 << 1;
    /**
     * layoutAs video rect
     * */
    private static final int LAYOUT_NONE = 3;
    private int mViewType;
    /**
     * Display aspect ratio override; zero or negative means the frame's own width/height ratio is
     * used.
     */
    private float mVideoDar;
    private int mVideoScalingMode;
    /**
     * Cached frame size, refreshed only inside layoutDisplay; the width already includes the
     * player's sample aspect ratio.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Crop region in frame pixels, held as this view's own copy; null means the whole frame is
     * shown.
     */
    private Rect mVideoRect;
    /**
     * Position and size of this view inside its parent, applied as margins; null means fill the
     * parent.
     */
    private Rect mRenderWindow;
    private WBMediaPlayer mPlayer;
    private PlayerViewProvider mViewProvider;
    private View mDisplayView;

    /**
     * addViewInLayout with preventRequestLayout set to true attaches the first rendering view
     * without requesting a layout during construction.
     */
    VideoDisplay(@NonNull Context context, PlayerViewProvider.SurfaceListener surfaceListener) {
        super(context);
        mViewType = DisplayOptionsHelper.isEnable(DisplayOptions.ENABLE_SURFACE_VIEW_ON_SDR)
                ? DISPLAY_SURFACE_VIEW : DISPLAY_TEXTURE_VIEW;
        VLogger.v(TAG, "init VideoDisplay: " + mViewType);
        mViewProvider = ensureProvider(mViewType);
        mViewProvider.setSurfaceListener(surfaceListener);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mDisplayView = mViewProvider.makeView(getContext());
        addViewInLayout(mDisplayView, 0, params, true);
    }

    /**
     * The surface listener is cleared on the old provider before its view is removed, then handed
     * to the new provider, so only one provider holds it at a time.
     */
    void setDisplayType(@DisplayType int type) {
        if (type != mViewType) {
            VLogger.v(TAG, "change VideoDisplay: " + mViewType + " -> " + type);
            PlayerViewProvider.SurfaceListener listener = mViewProvider.getSurfaceListener();
            mViewProvider.setSurfaceListener(null);
            removeViewInLayout(mDisplayView);
            mViewType = type;
            mViewProvider = ensureProvider(mViewType);
            mViewProvider.setSurfaceListener(listener);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            mDisplayView = mViewProvider.makeView(getContext());
            addView(mDisplayView, 0, params);
        }
    }

    int getDisplayType() {
        return mViewType;
    }

    void setPlayer(WBMediaPlayer player) {
        mPlayer = player;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutDisplay();
    }

    /**
     * With flush true the value is stored but no layout is requested, so it takes effect on the
     * next layout pass.
     */
    void setVideoDisplayRatio(float dar, boolean flush) {
        if (dar != mVideoDar) {
            mVideoDar = dar;
            if (!flush) {
                requestLayout();
            }
        }
    }

    void setVideoScalingMode(int mode, boolean flush) {
        if (mVideoScalingMode != mode) {
            mVideoScalingMode = mode;
            if (!flush) {
                requestLayout();
            }
        }
    }

    /**
     * A null or empty rect clears the crop; a layout is requested only when the stored crop
     * actually changes.
     */
    void setVideoRect(Rect rect) {
        boolean changed;
        if (rect == null || rect.isEmpty()) {
            if (mVideoRect != null) {
                mVideoRect = null;
                changed = true;
            } else {
                changed = false;
            }
        } else {
            if (!rect.equals(mVideoRect)) {
                if (mVideoRect == null) {
                    mVideoRect = new Rect();
                }
                mVideoRect.set(rect);
                changed = true;
            } else {
                changed = false;
            }
        }
        if (changed) {
            requestLayout();
        }
    }

    /**
     * Unlike the other setters, this applies the change at once through layoutRenderWindow instead
     * of requesting a layout of this view.
     */
    void setRenderWindow(Rect rect) {
        boolean changed;
        if (rect == null || rect.isEmpty()) {
            if (mRenderWindow != null) {
                mRenderWindow = null;
                changed = true;
            } else {
                changed = false;
            }
        } else {
            if (!rect.equals(mRenderWindow)) {
                if (mRenderWindow == null) {
                    mRenderWindow = new Rect();
                }
                mRenderWindow.set(rect);
                changed = true;
            } else {
                changed = false;
            }
        }
        if (changed) {
            layoutRenderWindow(mRenderWindow);
        }
    }

    int getVideoScalingMode() {
        return mVideoScalingMode;
    }

    /**
     * Returns a new Rect each time; with no render window set, it is this view's measured size at
     * origin 0,0.
     */
    @NonNull
    Rect getRenderWindow() {
        Rect rect = new Rect();
        if (mRenderWindow != null) {
            rect.set(mRenderWindow);
        } else {
            rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        return rect;
    }

    /**
     * Gives the part of the frame visible inside this view, in frame pixels, or null before any
     * layout has learned the frame size. For example, with a 1000x500 frame, the child laid out
     * from -100 to 1100 and this view 1000 wide, scaleX is 1000/1200 and the horizontal span
     * becomes 83 to 916.
     */
    @Nullable
    Rect getVideoRect() {
        if (mVideoWidth <= 0 || mVideoHeight <= 0) {
            return null;
        }
        Rect rect = new Rect();
        int vl = mDisplayView.getLeft();
        int vt = mDisplayView.getTop();
        int vr = mDisplayView.getRight();
        int vb = mDisplayView.getBottom();
        int sw = getMeasuredWidth();
        int sh = getMeasuredHeight();
        // Only when the child sticks out past any edge is part of the frame hidden; otherwise the
        // whole frame is visible.
        if (vl < 0 || vt < 0 || mDisplayView.getRight() > sw || mDisplayView.getBottom() > sh) {
            float scaleX = mVideoWidth / (float) (vr - vl);
            float scaleY = mVideoHeight / (float) (vb - vt);
            rect.set(
                    (int) (-vl * scaleX),
                    (int) (-vt * scaleY),
                    (int) ((sw - vl) * scaleX),
                    (int) ((sh - vt) * scaleY)
            );
            // Clamps the result to the frame bounds, which matters on any side where the child
            // does not overflow.
            rect.intersect(0, 0, mVideoWidth, mVideoHeight);
        } else {
            rect.set(0, 0, mVideoWidth, mVideoHeight);
        }
        return rect;
    }

    Surface getSurface() {
        return mViewProvider.getSurface();
    }

    boolean isAvailable() {
        return mViewProvider.isAvailable();
    }

    View getDisplayView() {
        return mDisplayView;
    }

    /**
     * An explicit ratio wins, then the cached frame ratio; -1 means neither is known yet.
     */
    float getVideoDisplayRatio() {
        if (mVideoDar > 0.f) {
            return mVideoDar;
        }
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            return (float) mVideoWidth / (float) mVideoHeight;
        }
        return -1.f;
    }

    private PlayerViewProvider ensureProvider(@DisplayType int viewType) {
        switch (viewType) {
            case DISPLAY_TEXTURE_VIEW:
                return new PlayerViewProvider.TextureViewProvider();
            case DISPLAY_SURFACE_VIEW:
                return new PlayerViewProvider.SurfaceViewProvider();
            default:
                throw new IllegalStateException("unsupported type: " + viewType);
        }
    }

    /**
     * Returns without change if there is no ViewGroup parent, the parent is not measured yet or
     * there are no layout params.
     */
    private void layoutRenderWindow(Rect rect) {
        if (!(getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        int pw = parent.getMeasuredWidth();
        int ph = parent.getMeasuredHeight();
        if (pw <= 0 || ph <= 0) {
            return;
        }
        // The parent must give this view MarginLayoutParams, or this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        if (lp == null) {
            return;
        }
        if (rect == null) {
            lp.setMargins(0, 0, 0, 0);
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = LayoutParams.MATCH_PARENT;
            setLayoutParams(lp);
        } else {
            // Compares against the measured size rather than lp.width, and calls setLayoutParams
            // only on a difference, which avoids needless layout passes.
            if (lp.leftMargin != rect.left || lp.topMargin != rect.top ||
                    getMeasuredWidth() != rect.width() || getMeasuredHeight() != rect.height()) {
                lp.leftMargin = rect.left;
                lp.topMargin = rect.top;
                lp.width = rect.width();
                lp.height = rect.height();
                setLayoutParams(lp);
            }
        }
    }

    /**
     * layout the rendering view (surface or texture)
     * */
    private void layoutDisplay() {
        // This view's own measured size is the window the frame is fitted into; nothing is done
        // before measuring.
        int vw = getMeasuredWidth(), vh = getMeasuredHeight();
        if (vw <= 0 || vh <= 0) {
            return;
        }
        VLogger.v(TAG, "view: " + vw + ", " + vh);
        int vvw = mVideoWidth;
        int vvh = mVideoHeight;
        if (mPlayer != null) {
            PlayerPropertyResolverCompat resolver = mPlayer.getPropertyResolver();
            // The width is multiplied by the sample aspect ratio, so a 720x576 frame with a 16/15
            // ratio lays out as 768 wide. If the player reports no valid size, the cached values
            // stay in use.
            float studVideoWith = mPlayer.getVideoWidth() * ((resolver != null) ? resolver.getVideoSar() : 1.f);
            int studVideoHeight = mPlayer.getVideoHeight();
            if ((int) studVideoWith > 0 && studVideoHeight > 0) {
                vvw = mVideoWidth = (int) studVideoWith;
                vvh = mVideoHeight = studVideoHeight;
            }
        }
        // With no known frame size the child simply fills this view.
        if (vvw <= 0 || vvh <= 0) {
            mDisplayView.layout(0, 0, vw, vh);
            return;
        }
        VLogger.v(TAG, "video: " + vvw + ", " + vvh);
        float odar = vvw / (float) vvh;
        float dar = (mVideoDar > 0) ? mVideoDar : odar;
        VLogger.v(TAG, "odar = " + odar + ", dar = " + dar);
        Rect videoRect = new Rect(0, 0, vvw, vvh);
        // Rect.intersect clamps mVideoRect to the frame in place; with no overlap it returns false
        // and the whole frame is used.
        if (mVideoRect != null && mVideoRect.intersect(0, 0, vvw, vvh)) {
            videoRect = mVideoRect;
        }
        VLogger.v(TAG, "videoFrameRect: " + videoRect.toShortString());
        float war = vw / (float) vh; // window ratio
        int mode = mVideoScalingMode;
        VLogger.d(TAG, "mode: " + mode + ", war = " + war);
        int layoutType = makeLayoutType(mode, war, dar);
        int vl, vt;
        switch (layoutType) {
            // Scales the crop region to the window separately on each axis, ignoring aspect ratio.
            // For a 1920x1080 frame cropped to 480,270,1440,810 in a 960x540 window, sx and sy are
            // 1 and the child is laid out at -480,-270,1440,810.
            case LAYOUT_NONE:
                float sx = vw / (float) videoRect.width();
                float sy = vh / (float) videoRect.height();
                vl = videoRect.left;
                vt = videoRect.top;
                mDisplayView.layout((int) (-vl * sx), (int) (-vt * sy),
                        (int) ((vvw - vl) * sx), (int) ((vvh - vt) * sy));
                break;
            // Fits the crop height to the window; sx applies the display ratio on top of sy, and
            // dx centers the result. A 640x480 frame in a 1000x500 window gives sy about 1.04, a
            // width of about 667 and dx about 167.
            case LAYOUT_FILLING_Y:
                sy = vh / (float) videoRect.height();
                sx = dar / odar * sy;
                float dx = (vw - videoRect.width() * sx) / 2;
                vl = videoRect.left;
                vt = videoRect.top;
                mDisplayView.layout((int) (-vl * sx + dx), (int) (-vt * sy),
                        (int) ((vvw - vl) * sx + dx), (int) ((vvh - vt) * sy));
                break;
            // Mirror of the filling-Y case: fits the crop width, derives sy from the display ratio
            // and centers vertically by dy.
            case LAYOUT_FILLING_X:
                sx = vw / (float) videoRect.width();
                sy = odar / dar * sx;
                float dy = (vh - videoRect.height() * sy) / 2;
                vl = videoRect.left;
                vt = videoRect.top;
                mDisplayView.layout((int) (-vl * sx), (int) (-vt * sy + dy),
                        (int) ((vvw - vl) * sx), (int) ((vvh - vt) * sy + dy));
                break;
        }
    }

    /**
     * Modes 1 and 2 always fill width or height. Mode 3 fills whichever axis keeps the whole frame
     * inside the window: a window wider than the video fills the height. Mode 4 does the opposite,
     * so the window is covered and the frame is cropped. Mode 0 stretches, and any other value
     * throws.
     */
    private int makeLayoutType(int scalingMode, float war, float dar) {
        switch (scalingMode) {
            case 1:
                return LAYOUT_FILLING_X;
            case 2:
                return LAYOUT_FILLING_Y;
            case 3:
                return war > dar ? LAYOUT_FILLING_Y : LAYOUT_FILLING_X;
            case 4:
                return war > dar ? LAYOUT_FILLING_X : LAYOUT_FILLING_Y;
            case 0:
                return LAYOUT_NONE;
            default:
                throw new IllegalArgumentException("unsupported video scaling mode: " + scalingMode);
        }
    }
}
