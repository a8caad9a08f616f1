/*
 * Immutable snapshot of one received remote audio stream. The stats listener builds one from each
 * audio receive entry, and it is read through getters.
 */
package cn.rongcloud.rtc.wrapper.constants;

public class RCRTCIWRemoteAudioStats {
    private final RCRTCIWAudioCodecType codec;
    private final int bitrate;
    private final int volume;
    private final double packageLostRate;
    private final int rtt;

    public RCRTCIWRemoteAudioStats(String codec, long bitrate, int volume, double packageLostRate, int rtt) {
        // The match ignores case: "pcmu" or "PCMU" give PCMU, and every other name, including an
        // empty one, gives OPUS. codec must not be null, because a method is called on it.
        if (codec.equalsIgnoreCase("pcmu")) {
            this.codec = RCRTCIWAudioCodecType.PCMU;
        } else {
            this.codec = RCRTCIWAudioCodecType.OPUS;
        }
        // Narrowed from long to int, keeping the low 32 bits.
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
    public RCRTCIWAudioCodecType getCodec() {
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
