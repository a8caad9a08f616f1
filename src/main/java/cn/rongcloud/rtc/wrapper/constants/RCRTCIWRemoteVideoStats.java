/*
 * Immutable snapshot of one received remote video stream, read through getters. The stats listener
 * builds one alike for default, live mix and custom receive entries.
 */
package cn.rongcloud.rtc.wrapper.constants;

public class RCRTCIWRemoteVideoStats {
    private final RCRTCIWVideoCodecType codec;
    private final int bitrate;
    private final int fps;
    private final int width;
    private final int height;
    private final double packageLostRate;
    private final int rtt;

    public RCRTCIWRemoteVideoStats(String codec, long bitrate, int fps, int width, int height, double packageLostRate, int rtt) {
        // This field is assigned the H264 constant directly, so getCodec returns H264 for every
        // instance, whatever codec name is passed.
        this.codec = RCRTCIWVideoCodecType.H264;
        // Narrowed from long to int. Java keeps the low 32 bits, so a value above
        // Integer.MAX_VALUE wraps to a negative or smaller number.
        this.bitrate = (int) bitrate;
        this.fps = fps;
        this.width = width;
        this.height = height;
        this.packageLostRate = packageLostRate;
        this.rtt = rtt;
    }

    /**
     * 视频码率 单位：bps
     *
     * @return
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * 视频编解码类型
     *
     * @return
     */
    public RCRTCIWVideoCodecType getCodec() {
        return codec;
    }

    /**
     * 视频帧率 单位：fps
     *
     * @return
     */
    public int getFps() {
        return fps;
    }

    /**
     * 视频流帧高度 单位：px
     *
     * @return
     */
    public int getHeight() {
        return height;
    }

    /**
     * 丢包率
     *
     * @return
     */
    public double getPackageLostRate() {
        return packageLostRate;
    }

    /**
     * 往返时间 单位：ms
     *
     * @return
     */
    public int getRtt() {
        return rtt;
    }

    /**
     * 视频流帧宽度 单位：px
     *
     * @return
     */
    public int getWidth() {
        return width;
    }
}
