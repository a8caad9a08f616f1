// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): a stream of a user in a room.
package cn.rongcloud.rtc.base;

public class RCRTCStream {
    public enum RCRTCType { DEFAULT, LIVE, CDN, SCREEN_SHARE, CUSTOMIZED, FILE }

    private final String userId;
    private final String tag;
    private final RCRTCMediaType mediaType;
    private final RCRTCType type;
    protected RCRTCResourceState resourceState = RCRTCResourceState.NORMAL;

    public RCRTCStream(String userId, String tag, RCRTCMediaType mediaType, RCRTCType type) {
        this.userId = userId;
        this.tag = tag;
        this.mediaType = mediaType;
        this.type = type;
    }

    public String getStreamId() {
        return userId + "_" + tag;
    }

    public String getUserId() {
        return userId;
    }

    public String getTag() {
        return tag;
    }

    public RCRTCType getType() {
        return type;
    }

    public RCRTCMediaType getMediaType() {
        return mediaType;
    }

    public RCRTCResourceState getResourceState() {
        return resourceState;
    }
}
