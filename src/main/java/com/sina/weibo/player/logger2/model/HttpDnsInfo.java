package com.sina.weibo.player.logger2.model;

/**
 * One HttpDNS lookup of a play: the host, the addresses and where they came from, whether the
 * request URL was rewritten, how long it took; failedType says why it failed (0 none).
 */
public class HttpDnsInfo {
    public String host;
    public String[] ips;
    public int ipSource;
    public boolean urlReplaced;
    public long time;
    public int failedType;
}
