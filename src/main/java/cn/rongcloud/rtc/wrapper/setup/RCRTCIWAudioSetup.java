/*
 * Holds the audio options for the engine as an immutable object that can be made only through its
 * nested Builder. Builder.create starts from fixed defaults, and each with method overwrites one
 * value and returns the same builder for chaining. build copies the current values into a new
 * RCRTCIWAudioSetup.
 */
package cn.rongcloud.rtc.wrapper.setup;

import android.media.MediaRecorder;

import cn.rongcloud.rtc.wrapper.constants.RCRTCIWAudioCodecType;

public final class RCRTCIWAudioSetup {

    public RCRTCIWAudioCodecType getAudioCodecType() {
        return audioCodecType;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    /**
     * Returns the int as set on the builder; the default is a MediaRecorder.AudioSource constant,
     * and other values pass through unchecked.
     */
    public int getAudioSource() {
        return audioSource;
    }

    public boolean isEnableMicrophone() {
        return enableMicrophone;
    }

    public boolean isEnableStereo() {
        return enableStereo;
    }

    private final RCRTCIWAudioCodecType audioCodecType;
    private final int audioSource;
    private final int audioSampleRate;
    private final boolean enableMicrophone;
    private final boolean enableStereo;

    /**
     * Private so that instances come only from Builder.build; every field is final, so a built
     * setup never changes.
     */
    private RCRTCIWAudioSetup(
            RCRTCIWAudioCodecType audioCodecType,
            int audioSource,
            int audioSampleRate,
            boolean enableMicrophone,
            boolean enableStereo) {
        this.audioCodecType = audioCodecType;
        this.audioSource = audioSource;
        this.audioSampleRate = audioSampleRate;
        this.enableMicrophone = enableMicrophone;
        this.enableStereo = enableStereo;
    }

    /**
     * Builder for RCRTCIWAudioSetup
     *
     * @see RCRTCIWAudioCodecType `Default OPUS`
     * @see MediaRecorder.AudioSource `Default MediaRecorder.AudioSource.VOICE_COMMUNICATION`
     * @see Integer `Default sample rate 16000`
     * @see Boolean `Default true`
     * @see Boolean `Default true`
     */
    public static final class Builder {
        /**
         * Working copies that build reads; changing them after build leaves earlier setups
         * untouched.
         */
        private RCRTCIWAudioCodecType audioCodecType;
        private int audioSource;
        private int audioSampleRate;
        private boolean enableMicrophone;
        private boolean enableStereo;

        /**
         * Private so that create is the single entry point; these defaults apply to any option not
         * set through a with method.
         */
        private Builder() {
            this.audioCodecType = RCRTCIWAudioCodecType.OPUS;
            this.audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            this.audioSampleRate = 16000;
            this.enableMicrophone = true;
            this.enableStereo = true;
        }

        public static Builder create() {
            return new Builder();
        }

        /**
         * Can be called more than once, and each call yields a separate setup from the current
         * values. For example, create().withEnableStereo(false).build() keeps OPUS, the
         * voice-communication source, 16000 and the microphone on, with stereo off.
         */
        public RCRTCIWAudioSetup build() {
            return new RCRTCIWAudioSetup(
                    audioCodecType,
                    audioSource,
                    audioSampleRate,
                    enableMicrophone,
                    enableStereo);
        }

        public Builder withAudioCodecType(RCRTCIWAudioCodecType audioCodecType) {
            this.audioCodecType = audioCodecType;
            return this;
        }

        /**
         * Stored without validation, so zero or negative rates reach the setup unchanged.
         */
        public Builder withAudioSampleRate(int audioSampleRate) {
            this.audioSampleRate = audioSampleRate;
            return this;
        }

        public Builder withAudioSource(int audioSource) {
            this.audioSource = audioSource;
            return this;
        }

        public Builder withEnableMicrophone(boolean enableMicrophone) {
            this.enableMicrophone = enableMicrophone;
            return this;
        }

        public Builder withEnableStereo(boolean enableStereo) {
            this.enableStereo = enableStereo;
            return this;
        }
    }
}
