/*
 * Drives a CameraKit mode as a camera source. start picks a camera ID, reads the sensor
 * orientation, picks a preview size and asks CameraKit to create the mode on a private handler
 * thread. When the mode is created, its callback waits on a GL latch, then adds the app's
 * SurfaceTexture as a preview surface, plus a YUV ImageReader when the mode allows more than one
 * surface; once configured, the preview starts. Each YUV frame is turned into an NV21 byte array
 * on the same thread and passed to the listener with the sensor orientation and frame size. A
 * one-permit semaphore links start, stop and the mode callbacks so that opening and releasing do
 * not overlap.
 */
package com.sina.weibo.camerakit.capture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;
import android.view.Surface;

import com.huawei.camera.camerakit.CameraKit;
import com.huawei.camera.camerakit.Mode;
import com.huawei.camera.camerakit.ModeCharacteristics;
import com.huawei.camera.camerakit.ModeConfig;
import com.huawei.camera.camerakit.ModeStateCallback;
import com.sina.weibo.camerakit.utils.KeepNotProguard;
import com.sina.weibo.camerakit.utils.WBSize;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 管理华为摄像头，打开关闭摄像头，
 * 调用{@link WBICameraSource}实时传output: Image和需要设置的参数Camera状态变化
 */
@SuppressLint({"MissingPermission", "NewApi"})
@KeepNotProguard
public class HWCameraSource implements WBICameraSource {

    /**
     * Time out for opening a camera.
     */
    private static final int OPEN_CAMERA_TIME_OUT = 2500;
    // Mode type passed to both getModeCharacteristics and createMode, so the size query and the
    // created mode refer to the same mode.
    private int mCurrentModeType = 5;
    private ModeCharacteristics mModeCharacteristics;
    private Mode mMode;
    // Obtained in onCreated; createCameraPreviewSession adds surfaces to it before calling
    // configure.
    private ModeConfig.Builder modeConfigBuilder;
    private final CameraConfig mConfig;

    // Read from the mode characteristics in start and sent along with every frame.
    private int mSensorOrientation = 0;
    private SurfaceTexture mSurfaceTexture;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    private WBSize mPreviewSize;
    // Created anew for each preview session and closed in stop.
    private ImageReader mSenseArDataReader;
    private Surface mPreviewSurface;
    private WBCamera2Source.WBCamera2SourceListener mListener;

    // Starts at count zero, so onCreated passes straight through unless initGlLock has replaced it
    // with a one-count latch that countDownGlLock then opens.
    private CountDownLatch mGlRenderLock = new CountDownLatch(0);

    /**
     * A {@link Semaphore} to prevent the app from exiting before closing the camera.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(1);

    /* The Camera Kit, a middle-layer for interaction between app and mode*/
    private CameraKit mCameraKit;

    /**
     * We need to listen the mode's state change callback.
     */
    private final ModeStateCallback mModeStateCallback = new ModeStateCallback() {
        // Returns the permit start took, then blocks the handler thread for up to
        // OPEN_CAMERA_TIME_OUT ms on the GL latch before building the session.
        @Override
        public void onCreated(Mode mode) {
            // This method is called when the mode is created.
            mCameraOpenCloseLock.release();
            mMode = mode;
            // You can now change mode config parameters.
            modeConfigBuilder = mMode.getModeConfigBuilder();
            try {
                // On timeout no preview session is built; on interruption the session is still
                // built.
                if (!mGlRenderLock.await(OPEN_CAMERA_TIME_OUT, TimeUnit.MILLISECONDS)) {
                    return;
                }
            } catch (InterruptedException ie) {
                // do nothing
            }

            createCameraPreviewSession();
        }

        // Each failure and release callback returns the permit, so a start or stop waiting on the
        // semaphore is not left blocked.
        @Override
        public void onCreateFailed(String cameraId, int failureReason, int subReason) {
            mCameraOpenCloseLock.release();
        }

        // Runs after mMode.configure succeeds; the preview starts only here, and an exception from
        // startPreview is swallowed.
        @Override
        public void onConfigured(Mode mode) {
            try {
                mMode.startPreview();
            } catch (Exception ex) {
                // do nothing
            }
        }

        @Override
        public void onConfigureFailed(Mode mode, int failureReason) {
            mCameraOpenCloseLock.release();
        }

        // This method is called when mode is fatal.
        @Override
        public void onFatalError(Mode mode, int errorCode) {
            mCameraOpenCloseLock.release();
        }

        @Override
        public void onReleased(Mode mode) {
            mCameraOpenCloseLock.release();
        }
    };


    // The handler thread starts here so mBackgroundHandler exists before start passes it to
    // createMode.
    public HWCameraSource(Context context, CameraConfig config, WBCamera2Source.WBCamera2SourceListener listener) {
        mListener = listener;
        this.mConfig = config;
        startBackgroundThread();

        mCameraKit = CameraKit.getInstance(context);
    }

    // Needs mPreviewSize from setUpCameraOutputs and mSurfaceTexture from setSurfaceTexture; any
    // exception, including one from a null texture, is printed and configure is never called, so
    // the preview does not start.
    private void createCameraPreviewSession() {
        try {
            // With maxImages 1, acquireNextImage fails while the previous image is still open;
            // that exception is swallowed and the frame is skipped.
            mSenseArDataReader = ImageReader.newInstance(mPreviewSize.getWidth(),
                    mPreviewSize.getHeight(), ImageFormat.YUV_420_888, 1);
            mSenseArDataReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    try {
                        mBackgroundHandler.post(new SenseARData(reader.acquireNextImage()));
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }, mBackgroundHandler);
            // We configure the size of default buffer to be the size of camera preview we want.
            mSurfaceTexture.setDefaultBufferSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
            // The reader's surface is added only when the mode accepts more than one preview
            // surface; otherwise no YUV frames reach the listener.
            if (mModeCharacteristics.getMaxPreviewSurfaceNumber() > 1) {
                modeConfigBuilder.addPreviewSurface(mSenseArDataReader.getSurface()); // There are multiple preview surfaces in streaming Mode.
            }

            // This is the output Surface we need to start preview.
            Surface surface = new Surface(mSurfaceTexture);
            mPreviewSurface = surface;
            modeConfigBuilder.addPreviewSurface(surface);
            mMode.configure();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    // Converts one YUV_420_888 image into a tightly packed NV21 array: W*H luma bytes, then
    // interleaved V and U samples at quarter resolution.
    private final class SenseARData implements Runnable {
        private final Image mImage;

        public SenseARData(Image image) {
            mImage = image;
        }

        @Override
        public void run() {
            try {
                if (null == mImage || mImage.getPlanes() == null) {
                    return;
                }
                Image.Plane Y = mImage.getPlanes()[0];
                Image.Plane U = mImage.getPlanes()[1];
                Image.Plane V = mImage.getPlanes()[2];

                int W = mImage.getWidth();
                int H = mImage.getHeight();

                // For 1280x720 the buffer holds 12*921600/8 = 1382400 bytes, so bytesUV gets
                // 460800, filled from two 230400-byte chroma arrays.
                ByteBuffer uv = ByteBuffer.allocate(ImageFormat.getBitsPerPixel(ImageFormat.YUV_420_888) * (W * H) / 8);
                byte[] bytesUV = new byte[uv.capacity() - (W * H)];


                // Copies the Y plane row by row, so the chroma follows at offset W*H for any Y
                // row stride.
                ByteBuffer yBuf = Y.getBuffer();
                int yStride = Y.getRowStride();
                for (int row = 0; row < H; row++) {
                    // The limit is set before the position, because a position past the old limit
                    // would throw; with stride 1344 and W 1280, row 1 needs position 1344 while
                    // the limit is still 1280.
                    yBuf.limit(row * yStride + W);
                    yBuf.position(row * yStride);
                    uv.put(yBuf);
                }
                byte[] uBuf = getComponentData(U.getBuffer(), W, H, U.getPixelStride(), U.getRowStride());
                byte[] vBuf = getComponentData(V.getBuffer(), W, H, V.getPixelStride(), V.getRowStride());

                // Interleave V and U after the Y plane (NV21 layout).
                int j = 0;
                // vBuf and uBuf both hold W*H/4 bytes, so j ends exactly at bytesUV.length.
                for (int i = 0; i < vBuf.length; i++) {
                    bytesUV[j++] = vBuf[i];
                    bytesUV[j++] = uBuf[i];
                }

                uv.put(bytesUV);
                uv.flip();
                mImage.close();

                if (mListener != null) {
                    WBSize previewSize = new WBSize(W, H);
                    mListener.onCameraSenseARCallback(decodeValue(uv), mSensorOrientation, previewSize);
                }

            } catch (Exception e) {
                // Any failure during conversion is reported as onCameraPictureCallback(false), and
                // that frame is dropped.
                if (mListener != null) {
                    mListener.onCameraPictureCallback(false);
                }
            } finally {
                // Closing here returns the image to the reader even after a failure, so the next
                // frame can be acquired.
                if (null != mImage) {
                    mImage.close();
                }
            }

        }
    }

    // Copies the bytes between position and limit into a new array; after flip, that is everything
    // written, W*H*3/2 bytes.
    private byte[] decodeValue(ByteBuffer buffer) {
        byte[] array = new byte[buffer.limit() - buffer.position()];
        buffer.get(array);
        return array;
    }

    /**
     * 得到数据
     */
    private byte[] getComponentData(ByteBuffer buffer, int width, int height, int byteNumberSkipped, int stride) {
        // Samples one chroma plane into a (width/2)x(height/2) array, stepping the pixel stride
        // between samples and then skipping row padding. With pixel stride 2, a row of width/2
        // samples moves the index by width, so stride-width reaches the next row; with stride 1 it
        // moves width/2. E.g. width 1280, row stride 1280, pixel stride 2: after 640 samples the
        // index is 1280 and 0 is added.
        byte[] dataBuf = new byte[buffer.capacity()];
        buffer.get(dataBuf);

        byte[] res = new byte[width * height / 4];
        int bufIndex = 0;
        int count = 0;
        for (int i = 0; i < height / 2; ++i) {
            for (int j = 0; j < width / 2; ++j) {
                res[count++] = dataBuf[bufIndex];
                bufIndex += byteNumberSkipped;
            }
            if (byteNumberSkipped == 2) {
                bufIndex += (stride - width);
            } else if (byteNumberSkipped == 1) {
                bufIndex += (stride - width / 2);
            }
        }
        return res;
    }

    // Picks the size with the smallest sum of width and height differences from the target; ties
    // keep the earlier size, and an empty array gives null. E.g. for target 1920x1080, 1920x1088
    // scores 8 and 1280x720 scores 1000, so 1920x1088 is chosen.
    private WBSize selectSizePair(Size[] sizes, int targetWidth, int targetHeight) {
        int bestResidue = Integer.MAX_VALUE;
        WBSize bestSize = null;
        for (Size size : sizes) {
            int w = size.getWidth();
            int h = size.getHeight();
            int residue = Math.abs(w - targetWidth) + Math.abs(h - targetHeight);
            if (residue < bestResidue) {
                bestSize = new WBSize(w, h);
                bestResidue = residue;
            }
        }
        return bestSize;
    }

    /**
     * 设置相机相关参数
     */
    private boolean setUpCameraOutputs() throws Exception {
        // Needs mModeCharacteristics, which start sets just before calling this.
        List<Size> sizes = mModeCharacteristics.getSupportedPreviewSizes(SurfaceTexture.class);
        Size[] realSizes = new Size[sizes.size()];
        for (int i = 0; i < sizes.size(); i++) {
            realSizes[i] = sizes.get(i);
        }

        // A null config or any other preview size falls through to the 1280x720 target.
        if (mConfig != null
                && mConfig.getPreviewSize() == CameraConfig.PreviewSize.PREVIEW_1080P) {
            mPreviewSize = selectSizePair(realSizes, 1920, 1080);
        } else if (mConfig != null
                && mConfig.getPreviewSize() == CameraConfig.PreviewSize.PREVIEW_540P) {
            mPreviewSize = selectSizePair(realSizes, 960, 540);
        } else {
            mPreviewSize = selectSizePair(realSizes, 1280, 720);
        }

        // Never returns false; problems surface as exceptions instead.
        return true;
    }

    private void startBackgroundThread() {
        mBackgroundThread = new HandlerThread("CameraThread");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    // quitSafely lets queued messages run before the looper ends, and join waits for them; if the
    // join is interrupted, the fields keep their values.
    private void stopBackgroundThread() {
        if (null == mBackgroundThread) return;
        mBackgroundThread.quitSafely();
        try {
            mBackgroundThread.join();
            mBackgroundThread = null;
            mBackgroundHandler = null;
        } catch (InterruptedException e) {
            // do nothing
        }
    }

    @Override
    public void countDownGlLock() {
        mGlRenderLock.countDown();
    }

    @Override
    public WBSize getPreviewSize() {
        return mPreviewSize;
    }

    @Override
    public void initGlLock() {
        // Has effect only if called before onCreated reaches its await; each call makes a new
        // latch, so counting down an older one no longer releases the wait.
        mGlRenderLock = new CountDownLatch(1);
    }

    @Override
    public void release() {
        // Only stops the handler thread; the mode itself is released by stop.
        stopBackgroundThread();
    }

    @Override
    public void setFlash(boolean enable) {
        // Does nothing until onCreated has set mMode, or after stop has cleared it.
        if (null != mMode) {
            if (enable) {
                mMode.setFlashMode(3);
            } else {
                mMode.setFlashMode(1);
            }
        }
    }

    @Override
    public void setFocus(float pointX, float pointY, int w, int h) {
        if (null != mMode) {
            // The focus rectangle has its top-left corner at the truncated point and measures w by
            // h.
            mMode.setFocus(1, new Rect((int) pointX, (int) pointY, (int) pointX + w, (int) pointY + h));
        }
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
    }

    @Override
    public void setZoom(float factor) {
        if (null != mMode) {
            mMode.setZoom(factor);
        }
    }

    private long startTime;

    @Override
    public void start(int facing) throws Exception {
        startTime = System.currentTimeMillis();
        String[] cameraIdList = mCameraKit.getCameraIdList();
        // With no camera IDs, start returns without taking the permit or creating a mode.
        if (null == cameraIdList || 0 >= cameraIdList.length) {
            return;
        }
        boolean acquired = false;
        try {
            // Waits up to OPEN_CAMERA_TIME_OUT ms for an earlier open or release to finish.
            if (!mCameraOpenCloseLock.tryAcquire(OPEN_CAMERA_TIME_OUT, TimeUnit.MILLISECONDS)) {
                throw new RuntimeException("Time out waiting to lock camera opening.");
            }
            acquired = true;
            String cameraId;
            // Front facing uses the first ID; any other value uses the second.
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == facing) {
                cameraId = cameraIdList[0];
            } else {
                cameraId = cameraIdList[1];
            }
            mModeCharacteristics = mCameraKit.getModeCharacteristics(cameraId, mCurrentModeType);
            int sensoryOrientation = mModeCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            mSensorOrientation = sensoryOrientation;
            setUpCameraOutputs();
            // The permit stays held after this returns until a mode callback gives it back.
            mCameraKit.createMode(cameraId, mCurrentModeType, mModeStateCallback, mBackgroundHandler);

        } catch (Exception e) {
            // Any exception, including the timeout, is rethrown wrapped; the permit is returned
            // only if this call took it.
            if (acquired) {
                mCameraOpenCloseLock.release();
            }
            throw new RuntimeException("Interrupted while trying to lock camera opening.", e);
        }
    }

    @Override
    public void stop() {
        // acquire has no time limit, so a stop during opening waits for onCreated or a failure
        // callback. After a successful release the permit stays taken until onReleased returns it;
        // if release throws, the finally block returns it at once.
        boolean modeReleased = false;
        try {
            mCameraOpenCloseLock.acquire();
            mMode.release();
            modeReleased = true;
            mMode = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (!modeReleased) {
                mCameraOpenCloseLock.release();
            }
            // The reader and preview surface are closed whatever happened to the mode, so the next
            // session builds new ones.
            if (null != mSenseArDataReader) {
                mSenseArDataReader.close();
                mSenseArDataReader = null;
            }
            if (null != mPreviewSurface) {
                mPreviewSurface.release();
                mPreviewSurface = null;
            }
        }
    }

    @Override
    public boolean canTakePicture() {
        return false;
    }

    @Override
    public void takePicture(String filePath) {
        // nothing
    }

}
