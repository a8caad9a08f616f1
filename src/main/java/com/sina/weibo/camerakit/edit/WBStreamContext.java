/*
 * Entry point that holds a Context and an optional TextureView. It lazily creates one video editor
 * and one image editor and reuses them across calls. compileImage exports an image without any
 * surface. playbackImage and playbackTimeline need the TextureView and throw
 * IllegalArgumentException without it. stop and release pass through to whichever editors have
 * been created.
 */
package com.sina.weibo.camerakit.edit;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

public class WBStreamContext {
    private final Context mContext;

    private WBVideoEditor mVideoEditor;
    private WBImageEditor mImageEditor;
    /**
     * Null when the one-argument constructor is used, in which case both playback methods throw.
     */
    private TextureView mNewSurfaceView;

    public WBStreamContext(Context context) {
        this.mContext = context;
    }

    public WBStreamContext(Context context, TextureView textureView) {
        this.mContext = context;
        this.mNewSurfaceView = textureView;
    }

    /**
     * Passes a null surface, so the image is only produced when the builder carries an output
     * path; otherwise nothing is rendered.
     */
    public void compileImage(WBImageBuilder imageBuild, WBImageEditor.WBImageEditorListener listener) {
        if (mImageEditor == null) {
            mImageEditor = new WBImageEditor(mContext);
        }
        mImageEditor.setListener(listener);
        mImageEditor.start(imageBuild, null);
    }

    public WBImageEditor getWBImageEditor() {
        return mImageEditor;
    }

    public WBVideoEditor getWBVideoEditor() {
        return mVideoEditor;
    }

    /**
     * 播放一段图片Timeline
     */
    public void playbackImage(final WBImageBuilder imageBuild) {
        if (mNewSurfaceView == null) {
            throw new IllegalArgumentException("mSurfaceView is null");
        } else {
            if (mImageEditor == null) {
                mImageEditor = new WBImageEditor(mContext);
            }
            // 如果只是预览播放不需要直接导出文件，这里要把Listener置空
            mImageEditor.setListener(null);
            // If the view's surface already exists, rendering starts at once; otherwise a listener
            // is installed to start when the surface appears. Installing it replaces any listener
            // already set on the view.
            if (mNewSurfaceView.isAvailable()) {
                mImageEditor.start(imageBuild, mNewSurfaceView.getSurfaceTexture());
            } else {
                mNewSurfaceView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        mImageEditor.start(imageBuild, surface);
                    }

                    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    }

                    // Returning false tells TextureView not to release the SurfaceTexture itself
                    // when it is destroyed.
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                        return false;
                    }

                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    }
                });
            }
        }
    }

    /**
     * 播放一段视频Timeline
     *
     * @return 返回是否播放成功
     */
    public boolean playbackTimeline(WBEditBuilder editBuilder) {
        if (mNewSurfaceView == null) {
            throw new IllegalArgumentException("mSurfaceView is null");
        } else {
            if (mVideoEditor == null) {
                mVideoEditor = new WBVideoEditor(mContext, mNewSurfaceView);
            }
            try {
                mVideoEditor.start(editBuilder);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public void release() {
        if (mVideoEditor != null) {
            mVideoEditor.release();
        }
        if (mImageEditor != null) {
            mImageEditor.release();
        }
    }

    /**
     * The image editor is stopped without clearing its surface; use stop(true) to clear it.
     */
    public void stop() {
        if (mVideoEditor != null) {
            mVideoEditor.stop();
        }
        if (mImageEditor != null) {
            mImageEditor.stop(false);
        }
    }

    public void stop(boolean clearSurface) {
        if (mVideoEditor != null) {
            mVideoEditor.stop(clearSurface);
        }
        if (mImageEditor != null) {
            mImageEditor.stop(clearSurface);
        }
    }
}
