// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): stats of one stream.
package cn.rongcloud.rtc.api.report;

import cn.rongcloud.rtc.base.RCRTCStream;

public class StatusBean {
    public String id;
    public String uid;
    public String codecName;
    public long bitRate;
    public int audioLevel;
    public int frameRate;
    public int frameWidth;
    public int frameHeight;
    public int rtt;
    public double packetLostRate;
    public RCRTCStream.RCRTCType streamType;
}
