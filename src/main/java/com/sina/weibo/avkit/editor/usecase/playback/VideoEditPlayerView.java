/*
 * Provides a FrameLayout that hosts a render view created by a subclass as its first child, with
 * plugin overlays stacked above it. A subclass reports its surface events through the protected
 * notify methods, which pass them to a single public SurfaceTextureListener. The view's own window
 * attach/detach and size events go to a package-private PlayerViewListener. Each listener is
 * optional: with none set, the notify calls do nothing, except the destroy call, which returns
 * true.
 */
package com.sina.weibo.avkit.editor.usecase.playback;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Video Player View
 */
public abstract class VideoEditPlayerView extends FrameLayout {

    /**
     * Added in the constructor before anything else, so it is child 0 for the lifetime of the
     * view.
     */
    private final View renderView;

    private PlayerViewListener viewListener;

    private SurfaceTextureListener surfaceListener;

    public VideoEditPlayerView(Context context) {
        this(context, null);
    }

    public VideoEditPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * createRenderView is called from this constructor before any subclass field initializers run.
     * An implementation may assign fields from inside it, but it must not read fields that have
     * initializers.
     */
    public VideoEditPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        renderView = createRenderView();
        addView(renderView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    protected abstract View createRenderView();

    protected void notifyOnSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        if (this.surfaceListener != null) {
            this.surfaceListener.onSurfaceTextureAvailable(this, surfaceTexture, width, height);
        }
    }

    /**
     * With no listener set, it returns true, which under TextureView's contract means the view
     * releases the SurfaceTexture itself.
     */
    protected boolean notifyOnSurfaceTextureDestroy(SurfaceTexture surfaceTexture) {
        if (this.surfaceListener != null) {
            return this.surfaceListener.onSurfaceTextureDestroy(this, surfaceTexture);
        }
        return true;
    }

    protected void notifyOnSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        if (this.surfaceListener != null) {
            this.surfaceListener.OnSurfaceTextureSizeChanged(this, surfaceTexture, width, height);
        }
    }

    protected void notifyOnSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        if (this.surfaceListener != null) {
            this.surfaceListener.onSurfaceTextureUpdated(this, surfaceTexture);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewListener != null) {
            viewListener.onPlayerViewAttachedToWindow(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewListener != null) {
            viewListener.onPlayerViewDetachedFromWindow(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (viewListener != null) {
            viewListener.onPlayerViewSizeChanged(this, w, h);
        }
    }

    /**
     * The cast is unchecked, so the caller must ask for the type createRenderView actually
     * returned; any other type fails with ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T> T renderView() {
        return (T)renderView;
    }

    /**
     * Holds one listener; a new call replaces the previous one, and null silences the window and
     * size callbacks.
     */
    void setPlayerViewListener(PlayerViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public abstract SurfaceTexture getSurfaceTexture();

    public void setSurfaceTextureListener(SurfaceTextureListener surfaceTextureListener) {
        this.surfaceListener = surfaceTextureListener;
    }

    interface PlayerViewListener {

        void onPlayerViewAttachedToWindow(VideoEditPlayerView playerView);

        void onPlayerViewDetachedFromWindow(VideoEditPlayerView playerView);

        void onPlayerViewSizeChanged(VideoEditPlayerView playerView, int width, int height);
    }

    public interface SurfaceTextureListener {

        void OnSurfaceTextureSizeChanged(VideoEditPlayerView playerView, SurfaceTexture surfaceTexture, int width, int height);

        void onSurfaceTextureAvailable(VideoEditPlayerView playerView, SurfaceTexture surfaceTexture, int width,
                                       int height);

        boolean onSurfaceTextureDestroy(VideoEditPlayerView playerView, SurfaceTexture surfaceTexture);

        void onSurfaceTextureUpdated(VideoEditPlayerView playerView, SurfaceTexture surfaceTexture);

    }
}
