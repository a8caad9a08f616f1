// Stand-in for the Zego Express live-streaming SDK (im.zego.zegoexpress; a device and streaming engine, not served):
// the engine that the Zego Flutter plugin creates when Dart asks for it. With custom video processing on,
// each captured frame goes to the process handler, and what the handler sends back is published;
// otherwise the captured frame is published as it is.
package im.zego.zegoexpress;

import android.app.Application;

import im.zego.zegoexpress.callback.IZegoCustomVideoProcessHandler;
import im.zego.zegoexpress.constants.ZegoPublishChannel;
import im.zego.zegoexpress.entity.ZegoCustomVideoProcessConfig;

import java.util.ArrayList;
import java.util.List;

public class ZegoExpressEngine {
    private static ZegoExpressEngine engine;

    private boolean customProcessing;
    private IZegoCustomVideoProcessHandler processHandler;
    private final List<Integer> published = new ArrayList<>();

    public static synchronized ZegoExpressEngine createEngine(Application application) {
        if (engine == null) {
            engine = new ZegoExpressEngine();
        }
        return engine;
    }

    /** Null until createEngine. */
    public static synchronized ZegoExpressEngine getEngine() {
        return engine;
    }

    public static synchronized void destroyEngine() {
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

    /** The camera's side: a frame captured into a texture. */
    public void onCapturedFrame(int textureID, int width, int height, long referenceTimeMillisecond) {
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
