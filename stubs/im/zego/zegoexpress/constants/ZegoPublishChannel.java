// Stand-in for the Zego Express live-streaming SDK (im.zego.zegoexpress; a device and streaming engine, not served): publish channels.
package im.zego.zegoexpress.constants;

public enum ZegoPublishChannel {
    MAIN
}
