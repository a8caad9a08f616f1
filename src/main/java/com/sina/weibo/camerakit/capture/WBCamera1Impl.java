/*
 * Runs capture on the android.hardware.Camera API. Camera1Source opens the camera and sends NV21
 * preview frames through its Listener to WBCameraChoreographer.processCameraData. Picture results
 * come back through onPictureTaken or the renderer's saveFrame, and each is posted to the session
 * callback on the main thread as message 10004. The preview needs both an open camera and the
 * render texture, and whichever of start and countDownGlLock comes last starts it. WBCamera1Impl
 * also keeps the zoom factor, which is reset to 1 on close and on switch.
 */
package com.sina.weibo.camerakit.capture;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.sina.weibo.camerakit.utils.WBMessage;
import com.sina.weibo.camerakit.utils.WBSize;

import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

/**
 * camera1.0, the default camera path. Like WBCamera2Impl, but on android.hardware.Camera.
 */
@SuppressWarnings("deprecation")
public class WBCamera1Impl extends WBICamera {

    public WBCamera1Impl(Context context, CameraConfig config,
                         WBCameraManager.WBCameraSessionCallBack sessionCallBack) {
        mSessionCallBack = sessionCallBack;
        // The context must be an Activity, as for WBCamera2Impl.
        mCameraChoreographer = new WBCameraChoreographer((Activity) context, config, mCameraCallback, mSessionCallBack);
        mCameraSource = new Camera1Source(config, new Camera1Source.Listener() {
            @Override
            public void onPreviewFrame(byte[] data, WBSize previewSize) {
                // Frames are passed on as NV21, the format start sets on the camera, with a size
                // already in portrait order.
                mCameraChoreographer.processCameraData(data, ImageFormat.NV21, previewSize);
            }

            @Override
            public void onPictureTaken(boolean success) {
                // If the renderer is gone by the time the camera delivers its JPEG, no result is
                // posted.
                if (mCameraChoreographer.getRender() == null) {
                    return;
                }
                new WBMessage(10004).setResult(success).postOnMainThread(mSessionCallBack);
            }
        });
    }

    @Override
    public void changeZoom(float delta) {
        // Zoom is clamped only from below, as in WBCamera2Impl.
        mZoom += delta;
        // At zoom 1.2, a delta of -0.5 gives 0.7, which is stored as 1. A delta of +0.5 gives 1.7,
        // and setZoom then picks the largest supported ratio at or below that.
        if (mZoom <= 1f) {
            mZoom = 1f;
        }
        mCameraSource.setZoom(mZoom);
    }

    @Override
    public void closeCamera() {
        super.closeCamera();
        // Reset after the base close so the next changeZoom counts from 1 again.
        mZoom = 1f;
    }

    @Override
    public void switchCamera() {
        super.switchCamera();
        mZoom = 1f;
    }

    @Override
    public void takePicture(String fileName) {
        // Without a renderer, failure is still posted as 10004, so the caller always gets a
        // result.
        if (mCameraChoreographer.getRender() == null) {
            new WBMessage(10004).setResult(false).postOnMainThread(mSessionCallBack);
            return;
        }
        // Without effects the camera's own JPEG is saved; otherwise the rendered frame, so that
        // the effects appear in the picture.
        if (!hasEffect() && mCameraSource.canTakePicture()) {
            mCameraSource.takePicture(fileName);
        } else {
            // requestRender is called before saveFrame, and the save result is posted as 10004,
            // just like the camera path's result.
            mCameraChoreographer.getRender().requestRender();
            mCameraChoreographer.getRender().saveFrame(fileName, mCameraChoreographer.getOrientation(), result -> {
                new WBMessage(10004).setResult(result).postOnMainThread(mSessionCallBack);
            });
        }
    }

    /**
     * The Camera1 source. The preview starts once both the camera is open and the render
     * texture is set (countDownGlLock after setSurfaceTexture), whichever comes last.
     */
    static class Camera1Source implements WBICameraSource {
        /**
         * onPreviewFrame gets each preview buffer with the portrait size; onPictureTaken gets the
         * outcome of takePicture.
         */
        interface Listener {
            void onPreviewFrame(byte[] data, WBSize previewSize);

            void onPictureTaken(boolean success);
        }

        private final CameraConfig mConfig;
        private final Listener mListener;
        private Camera mCamera;
        private int mFacing;
        private int mSensorOrientation;
        private WBSize mPreviewSize;
        private SurfaceTexture mSurfaceTexture;
        /**
         * Starts as true, so without initGlLock the preview begins as soon as the camera and
         * texture are both there; initGlLock makes it wait for countDownGlLock.
         */
        private boolean mGlReady = true;
        private boolean mPreviewing;

        Camera1Source(CameraConfig config, Listener listener) {
            mConfig = config;
            mListener = listener;
        }

        /**
         * Returns the first camera id with the given facing, or -1 when none matches, which start
         * turns into an exception.
         */
        private static int findCamera(int facing) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    return i;
                }
            }
            return -1;
        }

        /** The supported size closest to the configured one (landscape, as the camera gives it). */
        private Camera.Size selectPreviewSize(Camera.Parameters parameters) {
            // The target is 720p unless the config asks for 1080p or 540p; a null config also
            // gives 720p.
            int width = 1280;
            int height = 720;
            if (mConfig != null && mConfig.getPreviewSize() == CameraConfig.PreviewSize.PREVIEW_1080P) {
                width = 1920;
                height = 1080;
            } else if (mConfig != null && mConfig.getPreviewSize() == CameraConfig.PreviewSize.PREVIEW_540P) {
                width = 960;
                height = 540;
            }
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            Camera.Size best = null;
            int bestResidue = Integer.MAX_VALUE;
            for (Camera.Size size : sizes != null ? sizes : Collections.<Camera.Size>emptyList()) {
                // Distance is the sum of the width and height differences. For a 1920x1080 target,
                // 1920x1088 scores 8 and beats 1280x720 at 1000. Ties keep the earlier size, and
                // an empty or null list returns null.
                int residue = Math.abs(size.width - width) + Math.abs(size.height - height);
                if (residue < bestResidue) {
                    best = size;
                    bestResidue = residue;
                }
            }
            return best;
        }

        /**
         * Opens the camera facing the given way (Camera.CameraInfo.CAMERA_FACING_*). Throws when
         * there is none or it can't be opened, which openCamera treats as a failed open.
         */
        @Override
        public synchronized void start(int facing) throws Exception {
            int id = findCamera(facing);
            if (id < 0) {
                throw new Exception("no camera facing " + facing);
            }
            mFacing = facing;
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(id, info);
            mSensorOrientation = info.orientation;
            mCamera = Camera.open(id);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = selectPreviewSize(parameters);
            // Without a supported size the camera keeps its default preview size, and mPreviewSize
            // stays as it was (null on the first start).
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                // Portrait: the picture is turned by 90 degrees, so width and height swap.
                mPreviewSize = new WBSize(size.height, size.width);
            }
            parameters.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(90);
            // The callback is cleared in stop before release.
            mCamera.setPreviewCallback((data, camera) -> {
                if (mListener != null && data != null) {
                    mListener.onPreviewFrame(data, mPreviewSize);
                }
            });
            // Starts the preview now, or leaves it to countDownGlLock when the GL side isn't ready
            // or no texture is set yet.
            startPreviewIfReady();
        }

        /**
         * Runs under the caller's lock (start or countDownGlLock). A failed setPreviewTexture or
         * startPreview leaves mPreviewing false, so a later countDownGlLock tries again.
         */
        private void startPreviewIfReady() {
            if (mCamera == null || mPreviewing || !mGlReady || mSurfaceTexture == null) {
                return;
            }
            try {
                mCamera.setPreviewTexture(mSurfaceTexture);
                mCamera.startPreview();
                mPreviewing = true;
            } catch (Exception e) {
                mPreviewing = false;
            }
        }

        @Override
        public synchronized void stop() {
            // The frame callback is removed before the preview stops and the camera is released;
            // mPreviewing is cleared even when no camera was open.
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
            mPreviewing = false;
        }

        @Override
        public void release() {
            stop();
        }

        @Override
        public synchronized boolean canTakePicture() {
            return mCamera != null && mPreviewing;
        }

        /** Saves the camera's JPEG to the file; the preview goes on afterwards. */
        @Override
        public synchronized void takePicture(final String filePath) {
            if (mCamera == null) {
                // With no camera, the listener hears about the failure at once, on the calling
                // thread.
                mListener.onPictureTaken(false);
                return;
            }
            mCamera.takePicture(null, null, (data, camera) -> {
                boolean success = false;
                // A null or empty JPEG, or a write error, counts as failure. The preview is
                // restarted in every case, because the camera stops it to take the picture.
                if (data != null && data.length > 0) {
                    try (FileOutputStream out = new FileOutputStream(filePath)) {
                        out.write(data);
                        success = true;
                    } catch (Exception e) {
                        success = false;
                    }
                }
                try {
                    camera.startPreview();
                } catch (Exception ignored) {
                }
                mListener.onPictureTaken(success);
            });
        }

        /**
         * Focuses and meters on the focus box around the tap (CameraHelper.getFocusRec, a tenth of
         * the -1000..1000 Camera1 area range). x and y are the tap as fractions of the preview, as
         * VideoeditorPlugin sends them; width and height (its encoding size) turn them into pixels.
         */
        @Override
        public synchronized void setFocus(float x, float y, int width, int height) {
            if (mCamera == null) {
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.getMaxNumFocusAreas() <= 0) {
                return;
            }
            // A tap at (0.5, 0.25) with width 720 and height 1280 becomes pixel (360, 320), which
            // getFocusRec then maps using the sensor orientation.
            Rect rect = CameraHelper.getFocusRec(x * width, y * height, width, height, mSensorOrientation, 1f);
            // 1000 is the highest Camera.Area weight. Metering uses the same area only where the
            // device supports metering areas.
            parameters.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
            }
            // autoFocus acts on the area in AUTO mode. Its empty callback ignores the outcome, and
            // the mode stays AUTO until start sets parameters again.
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.setParameters(parameters);
            mCamera.autoFocus((success, camera) -> {
            });
        }

        /** The factor (1 = no zoom) maps onto the camera's zoom steps. */
        @Override
        public synchronized void setZoom(float zoom) {
            if (mCamera == null) {
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }
            List<Integer> ratios = parameters.getZoomRatios();
            // Zoom ratios are in hundredths (100 = 1x), so the factor is scaled the same way and
            // the last ratio not above it wins. Zoom 1.7 gives 170, and with ratios 100, 150, 200
            // that picks index 1. Below every ratio, the index stays 0.
            int target = (int) (zoom * 100);
            int index = 0;
            for (int i = 0; ratios != null && i < ratios.size(); i++) {
                if (ratios.get(i) <= target) {
                    index = i;
                }
            }
            parameters.setZoom(Math.min(index, parameters.getMaxZoom()));
            mCamera.setParameters(parameters);
        }

        /** The torch, for the back camera only. */
        @Override
        public synchronized void setFlash(boolean on) {
            // Front-facing cameras are skipped, and a mode the device doesn't list is ignored
            // without error.
            if (mCamera == null || mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                mCamera.setParameters(parameters);
            }
        }

        @Override
        public synchronized void initGlLock() {
            // Holds back a preview not yet started until countDownGlLock; a preview already
            // running is left alone.
            mGlReady = false;
        }

        @Override
        public synchronized void countDownGlLock() {
            mGlReady = true;
            startPreviewIfReady();
        }

        @Override
        public synchronized void setSurfaceTexture(SurfaceTexture surfaceTexture) {
            // Only stores the texture; the preview starts on the next start or countDownGlLock, so
            // the texture has to be set before one of those.
            mSurfaceTexture = surfaceTexture;
        }

        @Override
        public WBSize getPreviewSize() {
            // In portrait order (the camera size's width and height swapped); null until a start
            // has found a size.
            return mPreviewSize;
        }
    }
}
