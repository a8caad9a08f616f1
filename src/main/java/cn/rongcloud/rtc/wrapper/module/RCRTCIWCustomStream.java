/*
 * Pairs an RCRTCOutputStream with a stream type. The public constructor always tags the stream as
 * FILE, and both fields are final, so neither changes after construction.
 */
package cn.rongcloud.rtc.wrapper.module;

import cn.rongcloud.rtc.api.stream.RCRTCOutputStream;
import cn.rongcloud.rtc.wrapper.constants.RCRTCIWStreamType;

/**
 * custom stream
 */
public class RCRTCIWCustomStream {

    /**
     * stream type
     */
    private final RCRTCIWStreamType type;
    private final RCRTCOutputStream stream;

    public RCRTCIWCustomStream(RCRTCOutputStream stream) {
        this(RCRTCIWStreamType.FILE, stream);
    }

    /**
     * get RCRTCOutputStream
     *
     * @return RCRTCOutputStream
     */
    public RCRTCOutputStream getStream() {
        return stream;
    }

    /**
     * get RCRTCIWStreamType
     *
     * @return RCRTCIWStreamType
     */
    public RCRTCIWStreamType getType() {
        return type;
    }

    /**
     * Private, so outside callers cannot choose a type; only the public constructor above
     * delegates here.
     */
    private RCRTCIWCustomStream(RCRTCIWStreamType type, RCRTCOutputStream stream) {
        this.type = type;
        this.stream = stream;
    }
}
