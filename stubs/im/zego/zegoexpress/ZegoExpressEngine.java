// Stand-in for the Zego Express live-streaming SDK (im.zego.zegoexpress; a device and streaming engine, not served):
// the engine that the Zego Flutter plugin creates when Dart asks for it. Between startPreview and
// stopPreview the device's camera previews into the canvas's view and each frame it captures is put
// into the engine's texture; with custom video processing on, that frame goes to the process
// handler, and what the handler sends back is published; otherwise the captured frame is published
// as it is.
package im.zego.zegoexpress;

import android.app.Application;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.os.SystemClock;
import android.view.SurfaceView;

import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.entity.ZegoCanvas;
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ZegoExpressEngine {
    private static ZegoExpressEngine engine;

    private boolean customProcessing;
    private IZegoCustomVideoProcessHandler processHandler;
    private final List<Integer> published = new ArrayList<>();
    private Camera camera;
    private final int[] texture = new int[1];

    public static synchronized ZegoExpressEngine createEngine(Application application) {
        if (engine == null) {
            engine = new ZegoExpressEngine();
        }
        return engine;
    }

    /** Null until createEngine and after destroyEngine. */
    public static synchronized ZegoExpressEngine getEngine() {
        return engine;
    }

    public static synchronized void destroyEngine() {
        if (engine != null) {
            engine.stopPreview(ZegoPublishChannel.MAIN);
        }
        engine = null;
    }

    public void enableCustomVideoProcessing(boolean enable, ZegoCustomVideoProcessConfig config, ZegoPublishChannel channel) {
        customProcessing = enable;
    }

    public void setCustomVideoProcessHandler(IZegoCustomVideoProcessHandler handler) {
        processHandler = handler;
    }

    public void sendCustomVideoProcessedTextureData(int textureID, int width, int height, long referenceTimeMillisecond, ZegoPublishChannel channel) {
        published.add(textureID);
    }

    /** Opens the device's camera; a null canvas previews without showing. */
    public void startPreview(ZegoCanvas canvas, ZegoPublishChannel channel) {
        stopPreview(channel);
        camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (texture[0] == 0) {
            GLES20.glGenTextures(1, texture, 0);
        }
        if (canvas != null && canvas.view instanceof SurfaceView) {
            try {
                camera.setPreviewDisplay(((SurfaceView) canvas.view).getHolder());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        camera.setPreviewCallback((data, c) -> {
            // the frame's luminance (NV21's first plane) goes into the texture
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, size.width, size.height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(data));
            onCapturedFrame(texture[0], size.width, size.height, SystemClock.elapsedRealtime());
        });
        camera.startPreview();
    }

    public void stopPreview(ZegoPublishChannel channel) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The device's camera while previewing, else null. */
    public Camera getCamera() {
        return camera;
    }

    private void onCapturedFrame(int textureID, int width, int height, long referenceTimeMillisecond) {
        if (customProcessing && processHandler != null) {
            processHandler.onCapturedUnprocessedTextureData(textureID, width, height, referenceTimeMillisecond, ZegoPublishChannel.MAIN);
        } else {
            published.add(textureID);
        }
    }

    /** The textures published so far, in order. */
    public List<Integer> getPublishedTextures() {
        return new ArrayList<>(published);
    }
}
