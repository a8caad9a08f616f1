// Stand-in for the HttpDNS SDK's answer (a DNS service of the maker; not served): the addresses
// of a host and where they came from ("system" or "disk_cache" here).
package com.sina.dns.httpdns.entity;

public class DnsEntity {
    private final String[] ips;
    private final String ipSource;

    public DnsEntity(String[] ips, String ipSource) {
        this.ips = ips;
        this.ipSource = ipSource;
    }

    public String[] getIps() {
        return ips;
    }

    public String getIpSource() {
        return ipSource;
    }
}
