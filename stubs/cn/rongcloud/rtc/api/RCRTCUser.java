// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): a user in a room.
package cn.rongcloud.rtc.api;

public abstract class RCRTCUser {
    private final String userId;

    protected RCRTCUser(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
