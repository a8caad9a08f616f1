// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): another user in a room and the streams they publish.
package cn.rongcloud.rtc.api;

import java.util.ArrayList;
import java.util.List;

import cn.rongcloud.rtc.api.stream.RCRTCInputStream;
import cn.rongcloud.rtc.base.RCRTCMediaType;

public class RCRTCRemoteUser extends RCRTCUser {
    private final List<RCRTCInputStream> streams = new ArrayList<>();

    public RCRTCRemoteUser(String userId) {
        super(userId);
    }

    public List<RCRTCInputStream> getStreams() {
        return new ArrayList<>(streams);
    }

    public RCRTCInputStream getStream(String tag, RCRTCMediaType mediaType) {
        for (RCRTCInputStream stream : streams) {
            if (stream.getTag().equals(tag) && stream.getMediaType() == mediaType) {
                return stream;
            }
        }
        return null;
    }

    void addStreams(List<RCRTCInputStream> published) {
        streams.addAll(published);
    }
}
