/*
 * Immutable snapshot of connection-level network stats. The stats listener builds one per status
 * report and hands it to onNetworkStats.
 */
package cn.rongcloud.rtc.wrapper.constants;

public class RCRTCIWNetworkStats {
    private final RCRTCIWNetworkType type;
    private final String ip;
    private final int sendBitrate;
    private final int receiveBitrate;
    private final int rtt;

    /**
     * type arrives already mapped through RCRTCIWNetworkType.toNetworkType in the listener. The
     * two long bitrates are narrowed to int, keeping only their low 32 bits, and ip is stored as
     * given.
     */
    public RCRTCIWNetworkStats(RCRTCIWNetworkType type, String ip, long sendBitrate, long receiveBitrate, int rtt) {
        this.type = type;
        this.ip = ip;
        this.sendBitrate = (int) sendBitrate;
        this.receiveBitrate = (int) receiveBitrate;
        this.rtt = rtt;
    }

    /**
     * 当前使用网络的 IP
     *
     * @return
     */
    public String getIp() {
        return ip;
    }

    /**
     * 下行网络带宽估计 单位：bps
     *
     * @return
     */
    public int getReceiveBitrate() {
        return receiveBitrate;
    }

    /**
     * 往返时间 单位：ms
     *
     * @return
     */
    public int getRtt() {
        return rtt;
    }

    /**
     * 上行网络带宽估计 单位：bps
     *
     * @return
     */
    public int getSendBitrate() {
        return sendBitrate;
    }

    /**
     * 当前使用网络的类型，详见 RCRTCIWNetworkType 定义
     *
     * @return
     */
    public RCRTCIWNetworkType getType() {
        return type;
    }
}
