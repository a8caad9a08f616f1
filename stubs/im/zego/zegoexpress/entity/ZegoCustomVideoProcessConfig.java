// Stand-in for the Zego Express live-streaming SDK (im.zego.zegoexpress; a device and streaming engine, not served): how captured frames are handed to custom processing.
package im.zego.zegoexpress.entity;

public class ZegoCustomVideoProcessConfig {
}
