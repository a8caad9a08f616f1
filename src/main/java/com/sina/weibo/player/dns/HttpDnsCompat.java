/*
 * Resolves a domain name to an array of IP addresses for the player. Each lookup goes through a
 * proxy: the one from the SDK's global config if it returns one, otherwise a default proxy that is
 * created on first use and backed by the WBDns singleton. getIpsDetailByDomain asks the detail
 * proxy first, unless the ip-source switch is on, and falls back to the plain lookup when that
 * gives nothing. The default proxies configure WBDns once, on first use, from switches read
 * through HttpDnsOptionsHelper.
 */
package com.sina.weibo.player.dns;

import com.sina.dns.httpdns.WBDns;
import com.sina.dns.httpdns.WBDnsConfiguration;
import com.sina.dns.httpdns.entity.DnsEntity;
import com.sina.weibo.player.WBPlayerSDK;

import java.util.Arrays;

public class HttpDnsCompat {

    public static final String CATEGORY_HTTP_DNS = "HttpDNS";

    /**
     * Default proxies cached for all callers; each is built only on a call where the global config
     * returns no proxy, and reused on later such calls.
     */
    private static Proxy DEFAULT;
    private static DetailProxy DEFAULT_DETAIL;

    /**
     * Volatile so the unlocked read in ensureInit sees the true written inside the synchronized
     * block by another thread.
     */
    private static volatile boolean hasInit = false;

    /**
     * Double-checked locking: the first check skips the lock once set up, and the second keeps two
     * threads that both passed the first from initializing WBDns twice.
     */
    private static void ensureInit() {
        if (hasInit) {
            return;
        }
        synchronized (HttpDnsCompat.class) {
            if (hasInit) {
                return;
            }
            // Each builder flag comes from one feature switch; the two "disable" switches for auto
            // clearing the cache and for multi-host preload are negated, because the builder takes
            // "enable" flags for them.
            WBDns.getInstance().init(WBPlayerSDK.globalConfig().context(), new WBDnsConfiguration.Builder(WBPlayerSDK.globalConfig().context())
                    .enableIPV6(HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_HTTPDNS_ANDROID_IPV6_ENABLE))
                    .enableLocalStore(HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_HTTPDNS_ANDROID_LOCAL_STORE_ENABLE))
                    .enableConnectTimout(HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_HTTPDNS_ANDROID_CONNECT_TIMEOUT_ENABLE))
                    .enableAutoClearCache(!HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_DISABLE_AUTO_CLEAR_DNS_CACHE))
                    .enableDetectIPV6(HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_HTTPDNS_ENABLE_DETECT_IPV6))
                    .enableMultiHostPreload(!HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_HTTPDNS_DISABLE_MULTI_HOST_PRELOAD))
                    .enableAutoTriggerMultiHostUpdate(HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_ENABLE_TRIGGER_MULTI_HOST_UPDATE))
                    .disableLocalDnsForNetworkRequest(HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_DISABLE_LOCAL_DNS_FOR_NR))
                    .enableLocalDnsAsynchronousLookup(HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_ENABLE_HTTPDNS_LOCALDNS_ASYNCHRONOUS_LOOKUP))
                    .setLibraryLoader(s -> System.loadLibrary(s)).build());
            // Set only after init returns, so if init throws, hasInit stays false and the next
            // lookup tries again.
            hasInit = true;
        }
    }

    static Proxy ensureProxy() {
        // The config is read on every call, so a proxy it supplies takes priority over the cached
        // default whenever it is present.
        Proxy httpDnsProxy = WBPlayerSDK.globalConfig().getHttpDnsProxy();
        if (httpDnsProxy != null) {
            return httpDnsProxy;
        } else if (DEFAULT == null) {
            DEFAULT = new Proxy() {
                @Override
                public String[] getIpsByDomain(String domain) {
                    ensureInit();
                    return WBDns.getInstance().getIpsByDomain(domain);
                }
            };
        }
        return DEFAULT;
    }

    static DetailProxy ensureDetailProxy() {
        DetailProxy httpDnsDetailProxy = WBPlayerSDK.globalConfig().getHttpDnsDetailProxy();
        if (httpDnsDetailProxy != null) {
            return httpDnsDetailProxy;
        } else if (DEFAULT_DETAIL == null) {
            DEFAULT_DETAIL = new DetailProxy() {
                @Override
                public DnsResult getIpsDetailByDomain(String domain) {
                    ensureInit();
                    DnsEntity entity = WBDns.getInstance().getIpsDetailByDomain(domain);
                    if (entity != null) {
                        String[] ips = entity.getIps();
                        int ipSource = DnsResult.NONE_SOURCE;
                        String rawSource = entity.getIpSource();
                        // Maps the WBDns source string to a DnsResult code, for example
                        // "disk_cache" becomes 2; a null or unrecognised source stays NONE_SOURCE
                        // (0).
                        if ("sina_httpdns".equals(rawSource))
                        {
                            ipSource = DnsResult.PRIVATE_SOURCE;
                        }
                        else if ("disk_cache".equals(rawSource))
                        {
                            ipSource = DnsResult.PRIVATE_CACHE_SOURCE;
                        }
                        else if ("system".equals(rawSource))
                        {
                            ipSource = DnsResult.SYSTEM_SOURCE;
                        }
                        return new DnsResult(ips, ipSource);
                    }
                    // A null here makes getIpsDetailByDomain fall back to the plain lookup.
                    return null;
                }
            };
        }
        return DEFAULT_DETAIL;
    }

    public static String[] getIpsByDomain(String domain) {
        return ensureProxy().getIpsByDomain(domain);
    }

    public static DnsResult getIpsDetailByDomain(String domain) {

        DnsResult result = null;
        // With FEATURE_DISABLE_IP_SOURCE on, the detail proxy is never called and the result
        // always comes from the fallback, tagged NONE_SOURCE.
        if (HttpDnsOptionsHelper.isEnable(HttpDnsOptions.FEATURE_DISABLE_IP_SOURCE) == false) {
            result = ensureDetailProxy().getIpsDetailByDomain(domain);
        }
        if (result != null) {
            return result;
        }
        // The fallback array is wrapped as is, even if null or empty; callers should check
        // isEmpty.
        String[] ips = getIpsByDomain(domain);
        return new DnsResult(ips);
    }

    public interface Proxy {
        String[] getIpsByDomain(String domain);
    }

    public interface DetailProxy {
        DnsResult getIpsDetailByDomain(String domain);
    }

    /**
     * Pairs the resolved IPs with a source code from 0 to 3 telling where they came from.
     */
    public static class DnsResult {
        public static final int NONE_SOURCE = 0;
        public static final int PRIVATE_SOURCE = 1;
        public static final int PRIVATE_CACHE_SOURCE = 2;
        public static final int SYSTEM_SOURCE = 3;
        public final String[] ips;
        public final int ipSource;

        public DnsResult(String[] ips, int ipSource) {
            this.ips = ips;
            this.ipSource = ipSource;
        }

        public DnsResult(String[] ips) {
            this(ips, NONE_SOURCE);
        }

        /**
         * True for both a null array and a zero-length array.
         */
        public boolean isEmpty() {
            return ips == null || ips.length == 0;
        }

        @Override
        public String toString() {
            return "ips=" + Arrays.toString(ips) +  "; ipSource=" + ipSource;
        }
    }
}
