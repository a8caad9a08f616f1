/*
 * Opens a front or back Camera2 device and streams it to two outputs at once: the renderer's
 * SurfaceTexture, and an ImageReader whose YUV frames are copied to NV21 and passed to the
 * listener. start blocks until the device opens, then a task on the camera's handler thread builds
 * the capture session. That task first waits on the GL lock, so a caller that needs the texture
 * ready calls initGlLock and setSurfaceTexture before start, then countDownGlLock once the texture
 * exists. Focus, zoom and flash all edit one shared request builder and reissue the repeating
 * request. stop tears everything down, and start can run again afterwards.
 */
package com.sina.weibo.camerakit.capture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import com.sina.weibo.camerakit.utils.WBSize;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The Camera2 source: previews into the render texture and hands each frame as NV21 to the
 * listener for the face effects. Pictures are taken from the rendered frame (canTakePicture is
 * false), as with HWCameraSource.
 */
@SuppressLint("MissingPermission")
public class WBCamera2Source implements WBICameraSource {
    /**
     * Milliseconds, used for two waits: in start for the device to open, and in
     * createPreviewSession for the GL lock.
     */
    private static final int OPEN_CAMERA_TIME_OUT = 2500;

    private final CameraManager mCameraManager;
    private final CameraConfig mConfig;
    private final WBCamera2SourceListener mListener;
    private HandlerThread mThread;
    private Handler mHandler;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mSession;
    private CaptureRequest.Builder mRequestBuilder;
    private CameraCharacteristics mCharacteristics;
    private ImageReader mImageReader;
    private SurfaceTexture mSurfaceTexture;
    private WBSize mPreviewSize;
    private int mSensorOrientation;
    /**
     * The count starts at 0, so createPreviewSession does not wait unless initGlLock has replaced
     * this latch before the session is built.
     */
    private CountDownLatch mGlRenderLock = new CountDownLatch(0);

    public WBCamera2Source(Context context, CameraConfig config, WBCamera2SourceListener listener) {
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        mConfig = config;
        mListener = listener;
    }

    /**
     * The target comes from the config: 1920x1080, 960x540, or 1280x720 by default. The method
     * picks the offered size with the smallest sum of width and height differences, and the strict
     * < keeps the first size on a tie. For example, with a 1280x720 target, 1280x960 scores 240
     * and 1440x1080 scores 520, so 1280x960 wins. With a null or empty array the target itself is
     * returned, even if the camera does not offer it.
     */
    private WBSize selectPreviewSize(Size[] sizes) {
        int width = 1280;
        int height = 720;
        if (mConfig != null && mConfig.getPreviewSize() == CameraConfig.PreviewSize.PREVIEW_1080P) {
            width = 1920;
            height = 1080;
        } else if (mConfig != null && mConfig.getPreviewSize() == CameraConfig.PreviewSize.PREVIEW_540P) {
            width = 960;
            height = 540;
        }
        WBSize best = new WBSize(width, height);
        int bestResidue = Integer.MAX_VALUE;
        for (Size size : sizes != null ? sizes : new Size[0]) {
            int residue = Math.abs(size.getWidth() - width) + Math.abs(size.getHeight() - height);
            if (residue < bestResidue) {
                best = new WBSize(size.getWidth(), size.getHeight());
                bestResidue = residue;
            }
        }
        return best;
    }

    /**
     * Opens the camera facing the given way (Camera.CameraInfo.CAMERA_FACING_*) and waits for it
     * to open; the preview session is built once the render texture is ready.
     */
    @Override
    public void start(int facing) throws Exception {
        // Any facing value other than CAMERA_FACING_FRONT is treated as the back camera.
        int lensFacing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        String cameraId = null;
        // Takes the first camera id in list order whose lens faces the requested way.
        for (String id : mCameraManager.getCameraIdList()) {
            Integer value = mCameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (value != null && value == lensFacing) {
                cameraId = id;
                break;
            }
        }
        if (cameraId == null) {
            throw new Exception("no camera facing " + facing);
        }
        mCharacteristics = mCameraManager.getCameraCharacteristics(cameraId);
        Integer orientation = mCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        // If the camera does not report an orientation, 0 is used; this value goes to the listener
        // with each frame.
        mSensorOrientation = orientation != null ? orientation : 0;
        StreamConfigurationMap map = mCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        // If there is no stream map, null is passed and the configured target size is used.
        mPreviewSize = selectPreviewSize(map != null ? map.getOutputSizes(SurfaceTexture.class) : null);

        // Each start creates a new handler thread, and all camera, session and image callbacks run
        // on it. stop quits the thread.
        mThread = new HandlerThread("WBCamera2Source");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        // The latch is released on open, disconnect and error alike, so a failure does not hold
        // start for the full timeout. Only onOpened sets mCameraDevice, and the check after the
        // wait uses that to tell success from failure.
        final CountDownLatch opened = new CountDownLatch(1);
        mCameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                mCameraDevice = camera;
                opened.countDown();
                // Posted rather than run inline, so onOpened returns before the session build,
                // which may block this thread for up to the timeout on the GL lock.
                mHandler.post(() -> createPreviewSession());
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                camera.close();
                opened.countDown();
            }

            @Override
            public void onError(CameraDevice camera, int error) {
                camera.close();
                opened.countDown();
            }
        }, mHandler);
        // Both a timeout and a disconnect or error end here. stop runs first, so the handler
        // thread and any device are released before the exception is thrown.
        if (!opened.await(OPEN_CAMERA_TIME_OUT, TimeUnit.MILLISECONDS) || mCameraDevice == null) {
            stop();
            throw new Exception("open camera " + cameraId + " failed");
        }
    }

    private void createPreviewSession() {
        try {
            // If the lock times out, or there is no texture or device, the method returns with no
            // session, and the preview never starts.
            if (!mGlRenderLock.await(OPEN_CAMERA_TIME_OUT, TimeUnit.MILLISECONDS) || mSurfaceTexture == null || mCameraDevice == null) {
                return;
            }
            // Gives the texture the same buffer size as the ImageReader, so both outputs receive
            // frames of the selected preview size.
            mSurfaceTexture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            Surface surface = new Surface(mSurfaceTexture);
            // Holds at most two images. acquireLatestImage skips to the newest one, so frames are
            // dropped when the listener falls behind.
            mImageReader = ImageReader.newInstance(mPreviewSize.getWidth(), mPreviewSize.getHeight(), ImageFormat.YUV_420_888, 2);
            mImageReader.setOnImageAvailableListener(reader -> {
                Image image = reader.acquireLatestImage();
                if (image != null) {
                    // The image is closed right after the copy so the reader can reuse its buffer.
                    // The listener gets the NV21 copy, with the sensor orientation in the
                    // parameter named format.
                    byte[] nv21 = toNV21(image);
                    image.close();
                    mListener.onCameraSenseARCallback(nv21, mSensorOrientation, mPreviewSize);
                }
            }, mHandler);
            // The record template sends every repeating frame to both the texture and the reader,
            // with continuous video autofocus until setFocus changes the mode.
            mRequestBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            mRequestBuilder.addTarget(surface);
            mRequestBuilder.addTarget(mImageReader.getSurface());
            mRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
            mCameraDevice.createCaptureSession(Arrays.asList(surface, mImageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    // The session is stored before updatePreview, because updatePreview does
                    // nothing while mSession is null.
                    mSession = session;
                    updatePreview();
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                }
            }, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh request from the shared builder and replaces the repeating request. Every
     * setter calls it after changing the builder. Before the session is configured it returns
     * quietly, and the builder's settings are picked up once the session exists. Each completed
     * capture is forwarded to the listener.
     */
    private void updatePreview() {
        if (mSession == null || mRequestBuilder == null) {
            return;
        }
        try {
            mSession.setRepeatingRequest(mRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                    mListener.onCaptureCompleted(session, request, result);
                }
            }, mHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /** Y, then V and U interleaved. */
    private static byte[] toNV21(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // The output holds a full-size Y plane plus half as many bytes again for chroma. For
        // 1280x720 that is 921600 + 460800 = 1382400 bytes.
        byte[] out = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer y = planes[0].getBuffer();
        int rowStride = planes[0].getRowStride();
        // Copies row by row because a plane's row stride can be larger than the width. Only the
        // first width bytes of each row are image data.
        for (int row = 0; row < height; row++) {
            y.position(row * rowStride);
            y.get(out, row * width, width);
        }
        ByteBuffer u = planes[1].getBuffer();
        ByteBuffer v = planes[2].getBuffer();
        int pixelStride = planes[1].getPixelStride();
        int uvRowStride = planes[1].getRowStride();
        int index = width * height;
        // Chroma has half the resolution in each direction. The offset is computed from the U
        // plane's strides and used to read from both buffers: with pixel stride 2 and row stride
        // 1280, row 1 column 3 reads offset 1286. V is written before U to give the NV21 order.
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                int offset = row * uvRowStride + col * pixelStride;
                out[index++] = v.get(offset);
                out[index++] = u.get(offset);
            }
        }
        return out;
    }

    @Override
    public void stop() {
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mThread != null) {
            // quitSafely lets callbacks already queued on the thread finish before the looper
            // stops.
            mThread.quitSafely();
            mThread = null;
            mHandler = null;
        }
    }

    @Override
    public void release() {
        stop();
    }

    @Override
    public boolean canTakePicture() {
        return false;
    }

    @Override
    public void takePicture(String filePath) {
        // Pictures come from the rendered frame.
    }

    @Override
    public void setFocus(float x, float y, int width, int height) {
        // Does nothing until start has stored the characteristics and createPreviewSession has
        // built the builder.
        if (mRequestBuilder == null || mCharacteristics == null || mPreviewSize == null) {
            return;
        }
        Rect active = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (active == null) {
            return;
        }
        mRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS,
                CameraHelper.getFocusRec(mPreviewSize, active, mPreviewSize.getWidth(), x, y, width, height));
        // Switches from continuous to one-shot auto focus, so the lens settles on the new region
        // instead of searching on its own.
        mRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        updatePreview();
        if (mSession != null) {
            // A single capture carries the START trigger, so the focus scan starts once rather
            // than on every repeating frame.
            mRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            try {
                mSession.capture(mRequestBuilder.build(), null, mHandler);
            } catch (CameraAccessException | IllegalStateException e) {
                e.printStackTrace();
            }
            // Resets the trigger on the shared builder, so later repeating requests built by
            // updatePreview do not restart the scan.
            mRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        }
    }

    @Override
    public void setZoom(float zoom) {
        if (mRequestBuilder == null || mCharacteristics == null) {
            return;
        }
        Float max = mCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // Clamps the zoom between 1 and the camera's maximum digital zoom, which is taken as 1
        // when not reported. With a maximum of 4, a zoom of 8 becomes 4 and a zoom of 0.5 becomes
        // 1.
        float factor = Math.max(1f, Math.min(zoom, max != null ? max : 1f));
        mRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, CameraHelper.zoomSensor(mCharacteristics, factor));
        updatePreview();
    }

    @Override
    public void setFlash(boolean on) {
        if (mRequestBuilder == null) {
            return;
        }
        // Torch mode keeps the flash lit on every repeating frame, not just for one capture.
        mRequestBuilder.set(CaptureRequest.FLASH_MODE, on ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
        updatePreview();
    }

    @Override
    public void initGlLock() {
        // Must run before the device opens, or at least before createPreviewSession begins
        // waiting. A latch made afterwards is never awaited.
        mGlRenderLock = new CountDownLatch(1);
    }

    @Override
    public void countDownGlLock() {
        // Releases the wait in createPreviewSession. When initGlLock was not called, the latch
        // already has count 0 and this does nothing.
        mGlRenderLock.countDown();
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Read once, when the session is built. A texture set after that is not used until the
        // next start.
        mSurfaceTexture = surfaceTexture;
    }

    @Override
    public WBSize getPreviewSize() {
        return mPreviewSize;
    }

    public interface WBCamera2SourceListener {
        void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result);

        void onCameraSenseARCallback(byte[] data, Integer format, WBSize previewSize);

        void onCameraPictureCallback(boolean success);
    }
}
