// Stand-in for the RongCloud RTC SDK (a realtime media service; not served): stats of the connection.
package cn.rongcloud.rtc.api.report;

import java.util.HashMap;
import java.util.Map;

public class StatusReport {
    public String networkType;
    public String ipAddress;
    public long bitRateSend;
    public long bitRateRcv;
    public int rtt;
    public Map<String, StatusBean> statusAudioSends = new HashMap<>();
    public Map<String, StatusBean> statusVideoSends = new HashMap<>();
    public Map<String, StatusBean> statusAudioRcvs = new HashMap<>();
    public Map<String, StatusBean> statusVideoRcvs = new HashMap<>();
}
