// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): one PCM audio frame.
package cn.rongcloud.rtc.base;

public class RCRTCAudioFrame {
    private final byte[] bytes;
    private final int channels;
    private final int sampleRate;
    private final int bytesPerSample;
    private final int samples;

    public RCRTCAudioFrame(byte[] bytes, int channels, int sampleRate, int bytesPerSample, int samples) {
        this.bytes = bytes;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bytesPerSample = bytesPerSample;
        this.samples = samples;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBytesPerSample() {
        return bytesPerSample;
    }

    public int getSamples() {
        return samples;
    }
}
