package com.sina.weibo.camerakit.encoder.hardware;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import com.sina.weibo.camerakit.encoder.WBVideoEncoderParam;
import com.sina.weibo.camerakit.encoder.WBVideoEncoderRenderHandler;
import com.sina.weibo.camerakit.utils.LogUtil;

/**
 * H.264 encoder fed through its input surface: a render handler draws the renderer's frames into
 * that surface on a context shared with the renderer, and the base class drains the output into
 * the muxer.
 */
public class WBVideoEncoder extends WBBaseMediaCodecEncoder {
    private static final String TAG = "WBVideoEncoder";
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;

    private final WBVideoEncoderParam mParam;
    private Surface mInputSurface;
    private WBVideoEncoderRenderHandler mRenderHandler;
    private volatile boolean mPrepared;

    public WBVideoEncoder(WBMediaMuxer muxer, MediaEncoderListener listener, WBVideoEncoderParam param) {
        super(muxer, listener);
        mParam = param;
    }

    public WBVideoEncoder(MediaEncoderListener listener, WBVideoEncoderParam param) {
        super(listener);
        mParam = param;
    }

    @Override
    public void prepare() throws Exception {
        mTrackIndex = -1;
        mIsEOS = false;
        mMuxerStarted = false;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mParam.getWidth(), mParam.getHeight());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) mParam.getBitrate());
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mParam.getFps());
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mParam.getGopSize());
        LogUtil.d(TAG, "format: " + format);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = mMediaCodec.createInputSurface();
        mMediaCodec.start();
        mPrepared = true;
        if (mListener != null) {
            mListener.onPrepared(this);
        }
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    /**
     * Starts the render handler that draws the renderer into the input surface, sharing the
     * given context. prepare must have run.
     */
    public void setEglContext(EGLContext sharedContext, GLSurfaceView.Renderer renderer) {
        if (mRenderHandler == null) {
            mRenderHandler = WBVideoEncoderRenderHandler.createHandler(TAG);
        }
        mRenderHandler.setEglContext(sharedContext, mInputSurface, true, renderer);
    }

    /** Asks the render handler for one draw into the input surface. */
    public void draw() {
        if (mRenderHandler != null) {
            mRenderHandler.draw();
        }
    }

    /** The time of the next frame drawn, in nanoseconds. */
    public void setPresentationTime(long presentationTimeNs) {
        if (mRenderHandler != null) {
            mRenderHandler.setPresentationTime(presentationTimeNs);
        }
    }

    /** Throws once the codec has failed, so that the caller stops feeding it. */
    public void detectException() throws Exception {
        if (hasException()) {
            throw new Exception("WBVideoEncoder exception");
        }
    }

    @Override
    protected void signalEndOfInputStream() {
        if (mMediaCodec != null) {
            mMediaCodec.signalEndOfInputStream();
        }
        mIsEOS = true;
    }

    @Override
    protected boolean release() {
        if (mRenderHandler != null) {
            mRenderHandler.release();
            mRenderHandler = null;
        }
        boolean result = super.release();
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        mPrepared = false;
        return result;
    }
}
