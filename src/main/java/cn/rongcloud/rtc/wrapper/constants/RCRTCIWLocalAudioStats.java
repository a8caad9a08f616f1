/*
 * Immutable snapshot of one locally sent audio stream, filled once in the constructor and read
 * through getters.
 */
package cn.rongcloud.rtc.wrapper.constants;

public class RCRTCIWLocalAudioStats {
    private final RCRTCIWAudioCodec codec;
    private final int bitrate;
    private final int volume;
    private final double packageLostRate;
    private final int rtt;

    public RCRTCIWLocalAudioStats(String codec, long bitrate, int volume, double packageLostRate, int rtt) {
        // The name is mapped by toIWAudioCodec: null, empty or exactly "opus" give OPUS, and any
        // other name gives PCMU.
        this.codec = RCRTCIWAudioCodec.toIWAudioCodec(codec);
        // The long bitrate is narrowed to int. Java keeps only the low 32 bits, so a value above
        // Integer.MAX_VALUE wraps.
        this.bitrate = (int) bitrate;
        this.volume = volume;
        this.packageLostRate = packageLostRate;
        this.rtt = rtt;
    }

    /**
     * 音频码率 单位：bps
     *
     * @return
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * 音频编解码类型
     *
     * @return
     */
    public RCRTCIWAudioCodec getCodec() {
        return codec;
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
     * 音量
     *
     * @return
     */
    public int getVolume() {
        return volume;
    }
}
