/*
 * Lists the two audio codecs, each with an int type code, and maps codec name strings onto them.
 */
package cn.rongcloud.rtc.wrapper.constants;

import android.text.TextUtils;

public enum RCRTCIWAudioCodec {

    /**
     * PCMU
     */
    PCMU(0),

    /**
     * OPUS
     */
    OPUS(1);

    private int type;

    RCRTCIWAudioCodec(int type) {
        this.type = type;
    }

    public static RCRTCIWAudioCodec toIWAudioCodec(String codecName) {
        // Null or empty names fall back to OPUS. The match is case-sensitive, so "opus" gives OPUS
        // but "OPUS" gives PCMU.
        if (TextUtils.isEmpty(codecName)) {
            return OPUS;
        } else if (!codecName.equals("opus")) {
            return PCMU;
        } else {
            return OPUS;
        }
    }

    public int getType() {
        return type;
    }
}
