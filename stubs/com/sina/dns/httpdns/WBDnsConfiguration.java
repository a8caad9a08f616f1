// Stand-in for the HttpDNS SDK's settings (a DNS service of the maker; not served): the switches
// the callers set; the stand-in client reads IPv6 and the local store.
package com.sina.dns.httpdns;

import android.content.Context;

public class WBDnsConfiguration {
    public interface LibraryLoader {
        void loadLibrary(String name);
    }

    /** Where the app hands the device's location and user id to the DNS requests. */
    public interface ExtInfoObtainerCallback {
        String onObtainLocation();

        String onObtainUid();
    }

    final boolean ipv6;
    final boolean localStore;

    private WBDnsConfiguration(Builder builder) {
        ipv6 = builder.ipv6;
        localStore = builder.localStore;
    }

    public static class Builder {
        private boolean ipv6;
        private boolean localStore;

        public Builder(Context context) {
        }

        public Builder enableIPV6(boolean enable) {
            ipv6 = enable;
            return this;
        }

        public Builder enableLocalStore(boolean enable) {
            localStore = enable;
            return this;
        }

        public Builder enableConnectTimout(boolean enable) {
            return this;
        }

        public Builder enableAutoClearCache(boolean enable) {
            return this;
        }

        public Builder enableDetectIPV6(boolean enable) {
            return this;
        }

        public Builder enableMultiHostPreload(boolean enable) {
            return this;
        }

        public Builder enableAutoTriggerMultiHostUpdate(boolean enable) {
            return this;
        }

        public Builder disableLocalDnsForNetworkRequest(boolean disable) {
            return this;
        }

        public Builder enableLocalDnsAsynchronousLookup(boolean enable) {
            return this;
        }

        public Builder setLibraryLoader(LibraryLoader loader) {
            return this;
        }

        public WBDnsConfiguration build() {
            return new WBDnsConfiguration(this);
        }
    }
}
