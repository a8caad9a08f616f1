/*
 * Implements the player view with an Android TextureView as the render view. The TextureView's
 * four surface callbacks are forwarded one-to-one to the base class notify methods, which hand
 * them to the registered SurfaceTextureListener. getSurfaceTexture reads straight from the same
 * TextureView.
 */
package com.sina.weibo.avkit.editor.usecase.playback;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

/**
 * Texture View
 */
public class VideoEditTextureView extends VideoEditPlayerView {

    /**
     * Assigned inside createRenderView while the superclass constructor is still running. Because
     * the field has no initializer, that value survives once the subclass constructor continues;
     * adding "= null" here would wipe it.
     */
    private TextureView textureView;

    public VideoEditTextureView(Context context) {
        super(context);
    }

    public VideoEditTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEditTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createRenderView() {
        textureView = new TextureView(getContext());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                notifyOnSurfaceTextureAvailable(surfaceTexture, width, height);

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                return notifyOnSurfaceTextureDestroy(surfaceTexture);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                notifyOnSurfaceTextureSizeChanged(surfaceTexture, width, height);
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                notifyOnSurfaceTextureUpdated(surfaceTexture);
            }
        });
        return textureView;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }
}
