/*
 * Gives a decoder a Surface backed by a SurfaceTexture on a GL external texture, then copies each
 * latched frame through an OesFilter into a texture. Decoder output arrives through
 * onFrameAvailable, which sets a flag under mFrameSyncObject; updateTexImage waits briefly on that
 * flag, latches the frame, applies its transform matrix and draws it. updateTexImage latches with
 * SurfaceTexture.updateTexImage, which must run on the thread that owns the GL context.
 */
package tv.danmaku.ijk.media.player.surface;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

public class MediaCodecSurface implements SurfaceTexture.OnFrameAvailableListener{
    private int mTextid = 0;
    private SurfaceTexture mSurfaceTexture = null;
    private Surface mSurface =  null;
    private OesFilter mFilter = null;
    private int mWidth=0;
    private int mHeight=0;

    private boolean mFrameAvailable = false;
    private Object mFrameSyncObject = new Object();     // guards mFrameAvailable

    /**
     * Creates an MediaCodecSurface for use with decoding objects to textures.
     */
    private MediaCodecSurface() {
        // A texture id of 0 or less counts as failure: nothing else is built and mSurface stays
        // null, which createMediaCodecSurface checks.
        mTextid = GpuUtils.createTextureID(true);
        if (mTextid > 0) {
            mSurfaceTexture = new SurfaceTexture(mTextid);
            mSurfaceTexture.setOnFrameAvailableListener(this);
            mSurface = new Surface(mSurfaceTexture);
            mFilter = new OesFilter();
            mFilter.create();
        }
    }

    public static MediaCodecSurface createMediaCodecSurface() {
        MediaCodecSurface mediaCodecSurface = new MediaCodecSurface();
        // A missing Surface means construction failed, so partial resources are released and null
        // is returned.
        if(mediaCodecSurface.mSurface==null){
            mediaCodecSurface.release();
            mediaCodecSurface = null;
        }
        Log.e("=====mc", "MediaCodecSurface create "+(mediaCodecSurface!=null?"success":"fail"));
        return mediaCodecSurface;
    }

    private void release() {
        Log.e("=====mc", "MediaCodecSurface release\n");
        if (mSurfaceTexture != null)
            mSurfaceTexture.release();
        if (mSurface != null)
            mSurface.release();
        if (mFilter != null)
            mFilter.destroy();
    }

    /**
     * Waits briefly for a new frame, latches it with
     * {@link SurfaceTexture#updateTexImage()} and draws it into the filter's texture.
     */
    private int updateTexImage(int width, int height) {
        synchronized (mFrameSyncObject) {
            // Waits at most 20 ms and then latches whatever the SurfaceTexture holds, whether or
            // not a new frame was signalled; the flag is cleared either way.
            if (!mFrameAvailable) {
                try {
                    // Wait for onFrameAvailable() to signal us.  Use a timeout to avoid
                    // stalling if it doesn't arrive.
                    mFrameSyncObject.wait(20);
                } catch (InterruptedException ie) {
                    // shouldn't happen
                    throw new RuntimeException(ie);
                }
            }
            mFrameAvailable = false;
            if(mSurfaceTexture == null || mFilter == null) {
                return -1;
            }
            // The filter is resized only when the size changes; a negative result is returned as
            // is, after the new size has already been stored.
            if(mWidth!=width||mHeight!=height){
                mWidth=width;
                mHeight=height;
                int update = mFilter.sizeChanged(width, height);
                if(update < 0) {
                    return update;
                }
            }
            mSurfaceTexture.updateTexImage();
            // The frame's transform matrix is written into the filter's matrix before drawing, so
            // the copy uses the frame's orientation and crop.
            mSurfaceTexture.getTransformMatrix(mFilter.getTextureMatrix());
            GLES20.glViewport(0,0,width,height);
            return mFilter.drawToTexture(mTextid);
        }
    }

    // SurfaceTexture callback
    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        // SurfaceTexture calls this on another thread; notifyAll wakes a waiting updateTexImage
        // early.
        synchronized(mFrameSyncObject) {
            mFrameAvailable = true;
            mFrameSyncObject.notifyAll();
        }
    }
}
