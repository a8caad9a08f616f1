// Stand-in for the Zego Express live-streaming SDK (im.zego.zegoexpress; a device and streaming engine, not served): the kinds of video frame buffers.
package im.zego.zegoexpress.constants;

public enum ZegoVideoBufferType {
    UNKNOWN, RAW_DATA, GL_TEXTURE_2D
}
