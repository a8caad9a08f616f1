package cn.rongcloud.rtc.wrapper.module;

/**
 * Plain holder for one audio buffer and its format. Nothing is validated or derived, so the caller
 * must keep length, samples, channels and bytesPerSample consistent.
 */
public class RCRTCIWAudioFrame {

    /**
     * audio byte
     */
    private byte[] bytes;
    /**
     * bytes length
     */
    private int length;
    /**
     * audio channels
     */
    private int channels;
    /**
     * audio sample rate
     */
    private int sampleRate;
    /**
     * audio bytes per sample
     */
    private int bytesPerSample;
    /**
     * audio samples
     */
    private int samples;

    /**
     * get bytes
     *
     * @return byte
     */
    public byte[] getBytes() {
        // Returns the stored array itself, not a copy, so writes through it change this frame.
        return bytes;
    }

    /**
     * get audio bytes per sample
     *
     * @return bytes per sample
     */
    public int getBytesPerSample() {
        return bytesPerSample;
    }

    /**
     * get audio channels
     *
     * @return audio channels
     */
    public int getChannels() {
        return channels;
    }

    /**
     * get byte length
     *
     * @return byte length
     */
    public int getLength() {
        return length;
    }

    /**
     * get sample rate
     *
     * @return sample rate
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * get samples
     *
     * @return samples
     */
    public int getSamples() {
        return samples;
    }

    /**
     * set byte
     *
     * @param bytes byte
     */
    public void setBytes(byte[] bytes) {
        // Only the reference is stored, so the caller's array is shared with this frame.
        this.bytes = bytes;
    }

    /**
     * set audio bytes per sample
     *
     * @param bytesPerSample bytes per sample
     */
    public void setBytesPerSample(int bytesPerSample) {
        this.bytesPerSample = bytesPerSample;
    }

    /**
     * set audio channels
     *
     * @param channels audio channels
     */
    public void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * set byte length
     *
     * @param length byte length
     */
    public void setLength(int length) {
        // Setting one field never updates another, so length can drift from the other format
        // fields.
        this.length = length;
    }

    /**
     * set sample rate
     *
     * @param sampleRate sample rate
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * set samples
     *
     * @param samples samples
     */
    public void setSamples(int samples) {
        this.samples = samples;
    }

    /**
     * auto set all values
     *
     * @param bytes          byte
     * @param length         byte length
     * @param channels       audio channels
     * @param sampleRate     sample rate
     * @param bytesPerSample audio bytes per sample
     * @param samples        samples
     */
    public RCRTCIWAudioFrame(byte[] bytes, int length, int channels, int sampleRate, int bytesPerSample, int samples) {
        // All six values are stored as given, with no range or null checks. The array is kept by
        // reference.
        this.bytes = bytes;
        this.length = length;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bytesPerSample = bytesPerSample;
        this.samples = samples;
    }

    /**
     * create a empty audio frame object
     */
    public RCRTCIWAudioFrame() {
    }
}
