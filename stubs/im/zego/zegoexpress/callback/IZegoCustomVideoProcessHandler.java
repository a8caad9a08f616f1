// Stand-in for the Zego Express live-streaming SDK (im.zego.zegoexpress; a device and streaming engine, not served): receives each captured frame before it is published.
package im.zego.zegoexpress.callback;

import im.zego.zegoexpress.constants.ZegoPublishChannel;

public abstract class IZegoCustomVideoProcessHandler {
    public void onCapturedUnprocessedTextureData(int textureID, int width, int height, long referenceTimeMillisecond, ZegoPublishChannel channel) {
    }
}
