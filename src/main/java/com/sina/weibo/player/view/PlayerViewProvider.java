/*
 * Wraps two Android rendering views, TextureView and SurfaceView, behind one interface. It creates
 * the view, exposes its Surface and forwards surface lifecycle events to a single SurfaceListener.
 * makeView must run before getSurface or isAvailable can return anything other than null or false,
 * because both read the view field it sets. The listener can be set before or after makeView: the
 * callbacks read it when an event fires and skip the call while it is null.
 */
package com.sina.weibo.player.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.sina.weibo.player.hdr.HdrOptions;
import com.sina.weibo.player.hdr.HdrOptionsHelper;
import com.sina.weibo.player.register.DisplayHdrCapability;
import com.sina.weibo.player.utils.MediaCodecABTest;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

interface PlayerViewProvider {

    View makeView(Context context);

    void setSurfaceListener(SurfaceListener listener);

    SurfaceListener getSurfaceListener();

    Surface getSurface();

    boolean isAvailable();

    /**
     * Reduced set of surface events; PlaybackController extends this interface so controllers
     * receive these events too.
     */
    interface SurfaceListener {

        void onSurfaceAvailable();

        void onSurfaceDestroy();

        void onSurfaceChanged(int width, int height);

    }

    class TextureViewProvider implements PlayerViewProvider {

        @Override
        public View makeView(Context context) {
            // Calling makeView again replaces the stored view; the earlier view keeps its own
            // callback, which still forwards to this provider's listener.
            mView = new TextureView(context);
            mView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    if (mListener != null) {
                        mListener.onSurfaceAvailable();
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                    if (mListener != null) {
                        mListener.onSurfaceChanged(width, height);
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    if (mListener != null) {
                        mListener.onSurfaceDestroy();
                    }
                    // Per TextureView's contract, returning true lets the view release the
                    // SurfaceTexture itself. When MediaCodecABTest.isOutputSurfaceEnable() is on,
                    // false is returned and the view leaves the texture unreleased.
                    return MediaCodecABTest.isOutputSurfaceEnable() ? false : true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                }
            });
            return mView;
        }

        private SurfaceListener mListener;

        @Override
        public void setSurfaceListener(SurfaceListener listener) {
            mListener = listener;
        }

        @Override
        public SurfaceListener getSurfaceListener() {
            return mListener;
        }

        private TextureView mView;

        @Override
        public Surface getSurface() {
            // Wraps the current SurfaceTexture in a new Surface object on every call, and returns
            // null until the texture exists.
            return isAvailable() ? new Surface(mView.getSurfaceTexture()) : null;
        }

        @Override
        public boolean isAvailable() {
            // Relies on TextureView.isAvailable, which reports whether the SurfaceTexture exists,
            // instead of tracking state here.
            return mView != null && mView.isAvailable();
        }
    }

    class SurfaceViewProvider implements PlayerViewProvider {

        @Override
        public View makeView(Context context) {
            mView = new SurfaceView(context);
            mView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    // Set before the clear and the listener call, so any getSurface made inside
                    // them returns the holder's surface rather than null.
                    mAvailable = true;
                    // The fresh surface is cleared only when the device reports HDR support and
                    // the HDR clear-before-play option is on.
                    if (DisplayHdrCapability.isHdrSupported() && HdrOptionsHelper.isEnable(HdrOptions.ENABLE_CLEAR_SURFACE_BEFORE_PLAY)) {
                        IjkMediaPlayer.clearSurface(getSurface());
                    }
                    if (mListener != null) {
                        mListener.onSurfaceAvailable();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                    if (mListener != null) {
                        mListener.onSurfaceChanged(width, height);
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    // Cleared before notifying, so a listener that calls getSurface during
                    // onSurfaceDestroy gets null.
                    mAvailable = false;
                    if (mListener != null) {
                        mListener.onSurfaceDestroy();
                    }
                }
            });
            return mView;
        }

        private SurfaceListener mListener;

        @Override
        public void setSurfaceListener(SurfaceListener listener) {
            mListener = listener;
        }

        @Override
        public SurfaceListener getSurfaceListener() {
            return mListener;
        }

        /**
         * Tracked from the holder callbacks, since only those events mark availability here; it
         * starts false, so getSurface returns null until surfaceCreated.
         */
        private boolean mAvailable;

        private SurfaceView mView;

        @Override
        public Surface getSurface() {
            return mAvailable ? (mView != null ? mView.getHolder().getSurface() : null) : null;
        }

        @Override
        public boolean isAvailable() {
            return mAvailable;
        }
    }
}
