/*
 * Keeps a TextureView's transform matrix in step with the shared player's video size, scaling mode
 * and render rect. Surface, texture-size and video-size callbacks only set a dirty flag. The real
 * work runs in a pre-draw listener. That listener is added when the texture is available and
 * PlayerOptions.isEnable(49) passes, and removed when the surface is destroyed or the transformer
 * is detached. On each pre-draw, applyTransform asks VideoDisplayModeUtils for the wanted matrix
 * and sets it when it differs from the view's current one, or sets the current one again when the
 * flag is raised. onAttachToContainer must run first, since every input is read from the
 * container.
 */
package com.sina.weibo.player.view;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.ViewTreeObserver;

import com.sina.weibo.player.config.PlayerOptions;
import com.sina.weibo.player.core.PlaybackListenerAdapter;
import com.sina.weibo.player.core.PlayerPropertyResolverCompat;
import com.sina.weibo.player.core.WBMediaPlayer;
import com.sina.weibo.player.utils.MediaCodecABTest;

final class TextureTransformer extends PlaybackListenerAdapter implements TextureView.SurfaceTextureListener {
    private VideoPlayerView mContainerView;
    private TextureView mTextureView;
    private Rect mRenderRect;
    /**
     * Both matrices are reused on every pre-draw, so no Matrix is allocated per frame.
     */
    private Matrix mMatrix = new Matrix();
    private Matrix mTransform = new Matrix();
    /**
     * Raised when the surface, the texture size or the video size changes, so the transform is set
     * again even when it already equals the computed one.
     */
    private boolean mUpdateMatrix;
    private boolean mIsPreDrawRegistered;
    private ViewTreeObserver.OnPreDrawListener mPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            applyTransform();
            // Returning true never cancels the draw; this listener only adjusts the transform.
            return true;
        }
    };

    private void applyTransform() {
        final WBMediaPlayer mediaPlayer = mContainerView == null ? null : mContainerView.getSharedPlayer();
        final int scalingMode = mContainerView == null ? 0 : mContainerView.getVideoScalingMode();
        final boolean isTextureReady = (mTextureView != null && mTextureView.isAvailable());
        final boolean isPlaybackReady = (mediaPlayer != null && mediaPlayer.isInPlaybackState());
        final PlayerPropertyResolverCompat propertyResolver = (mediaPlayer == null ? null : mediaPlayer.getPropertyResolver());

        // Bails out until the texture is available and the player is in a playback state; the
        // dirty flag stays raised, so a later pre-draw retries.
        if (!isPlaybackReady || !isTextureReady || propertyResolver == null) {
            return;
        }

        // A null mRenderRect means the whole video frame is shown. If any size is zero, mMatrix
        // keeps its previous value and is compared as is.
        VideoDisplayModeUtils.getTransformMatrix(mTextureView, propertyResolver, scalingMode, mRenderRect, mMatrix);
        mTextureView.getTransform(mTransform);
        if (!mMatrix.equals(mTransform)) {
            mUpdateMatrix = false;
            mTextureView.setTransform(mMatrix);
        } else if (mUpdateMatrix) {
            mUpdateMatrix = false;
            mTextureView.setTransform(mTransform);
        }
    }

    private void registerPreDrawListener() {
        if (mTextureView == null) {
            return;
        }
        // The flag stops the listener from being added twice when both attach and
        // onSurfaceTextureAvailable try to register it.
        if (!mIsPreDrawRegistered) {
            mIsPreDrawRegistered = true;
            mTextureView.getViewTreeObserver().addOnPreDrawListener(mPreDrawListener);
        }
    }

    private void unregisterPreDrawListener() {
        if (mTextureView == null) {
            return;
        }
        if (mIsPreDrawRegistered) {
            mIsPreDrawRegistered = false;
            mTextureView.getViewTreeObserver().removeOnPreDrawListener(mPreDrawListener);
        }
    }

    public void onAttachToContainer(VideoPlayerView container) {
        mContainerView = container;
        // Registers now only if the texture is already available; otherwise
        // onSurfaceTextureAvailable does it later.
        mTextureView = (TextureView) container.getPlayerView();
        if (mTextureView != null && mTextureView.isAvailable() && PlayerOptions.isEnable(49)) {
            registerPreDrawListener();
        }
    }

    public void onDetachFromContainer() {
        // Must run before mTextureView is cleared, because unregistering reaches the
        // ViewTreeObserver through it.
        unregisterPreDrawListener();
        mContainerView = null;
        mTextureView = null;
    }

    @Override
    public void onSurfaceChanged(WBMediaPlayer mediaPlayer) {
        mUpdateMatrix = true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (PlayerOptions.isEnable(49)) {
            registerPreDrawListener();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        unregisterPreDrawListener();
        // Under the TextureView contract, true lets the view release the SurfaceTexture, and false
        // keeps it alive when MediaCodecABTest.isOutputSurfaceEnable() is on.
        return !MediaCodecABTest.isOutputSurfaceEnable();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mUpdateMatrix = true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onVideoSizeChanged(WBMediaPlayer mediaPlayer, int width, int height) {
        mUpdateMatrix = true;
    }

    public void setRenderRect(Rect renderRect) {
        mRenderRect = renderRect;
    }
}
