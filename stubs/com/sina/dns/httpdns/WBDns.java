// Stand-in for the HttpDNS SDK's client (a DNS service of the maker; not served): resolves
// through the system resolver and keeps the answers in memory when the local store is enabled.
package com.sina.dns.httpdns;

import android.content.Context;

import com.sina.dns.httpdns.entity.DnsEntity;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WBDns {
    private static final WBDns INSTANCE = new WBDns();

    private final Map<String, String[]> store = new ConcurrentHashMap<>();
    private WBDnsConfiguration configuration;

    public static WBDns getInstance() {
        return INSTANCE;
    }

    public void init(Context context, WBDnsConfiguration configuration) {
        this.configuration = configuration;
    }

    public String[] getIpsByDomain(String domain) {
        DnsEntity entity = getIpsDetailByDomain(domain);
        return entity != null ? entity.getIps() : null;
    }

    public DnsEntity getIpsDetailByDomain(String domain) {
        if (domain == null || domain.isEmpty()) return null;
        boolean keep = configuration != null && configuration.localStore;
        String[] stored = keep ? store.get(domain) : null;
        if (stored != null) return new DnsEntity(stored, "disk_cache");
        try {
            List<String> ips = new ArrayList<>();
            for (InetAddress address : InetAddress.getAllByName(domain)) {
                if (address instanceof Inet6Address && (configuration == null || !configuration.ipv6)) continue;
                ips.add(address.getHostAddress());
            }
            if (ips.isEmpty()) return null;
            String[] result = ips.toArray(new String[0]);
            if (keep) store.put(domain, result);
            return new DnsEntity(result, "system");
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
