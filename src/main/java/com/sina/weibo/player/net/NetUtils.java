/*
 * Answers network questions for the player: the connection type, the local DNS servers, and the
 * parsing of raw HTTP response heads and URL query parameters. The connection type comes from a
 * provider on the SDK's global config when one is set, else from the system ConnectivityManager of
 * the configured context, and getNetworkClass maps it to a name. The parsing helpers return a
 * fallback (-1, null, or the input URL) on empty input instead of throwing.
 */
package com.sina.weibo.player.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.text.TextUtils;

import com.sina.weibo.player.WBPlayerSDK;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 2;

    private static ConnectivityManager connectivity() {
        // Without a configured context there is no system service, which the callers read as no
        // network or no DNS.
        Context context = WBPlayerSDK.globalConfig().context();
        return context != null ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
    }

    /**
     * 0 no network, 1 mobile, 2 wifi (or ethernet).
     */
    public static int getNetworkState() {
        NetworkStateProvider provider = WBPlayerSDK.globalConfig().getNetworkStateProvider();
        // A registered provider replaces the system lookup entirely, and its value is returned as
        // given.
        if (provider != null) return provider.getNetworkState();
        ConnectivityManager cm = connectivity();
        Network network = cm != null ? cm.getActiveNetwork() : null;
        NetworkCapabilities caps = network != null ? cm.getNetworkCapabilities(network) : null;
        // No active network, or no capabilities for it, reads as 0; a network with any other
        // transport, cellular included, counts as mobile.
        if (caps == null) return NETWORK_NONE;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            return NETWORK_WIFI;
        return NETWORK_MOBILE;
    }

    public static String getNetworkClass() {
        switch (getNetworkState()) {
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_MOBILE:
                return "mobile";
            default:
                return "none";
        }
    }

    public static String getLocalDNS() {
        ConnectivityManager cm = connectivity();
        Network network = cm != null ? cm.getActiveNetwork() : null;
        LinkProperties link = network != null ? cm.getLinkProperties(network) : null;
        List<InetAddress> servers = link != null ? link.getDnsServers() : null;
        // Servers are joined by commas in link order, e.g. two servers give "a,b" built from their
        // host addresses.
        if (servers == null || servers.isEmpty()) return "";
        StringBuilder dns = new StringBuilder();
        for (InetAddress server : servers) {
            if (dns.length() > 0) dns.append(',');
            dns.append(server.getHostAddress());
        }
        return dns.toString();
    }

    /**
     * The status code of a raw response head ("HTTP/1.1 206 Partial Content\r\n..."), or -1.
     */
    public static int parseResponseCode(String response) {
        if (TextUtils.isEmpty(response)) return -1;
        // Only the first line is read, split on single spaces: "HTTP/1.1 206 Partial Content"
        // gives parts[1] = "206" and so 206. A first line not starting with HTTP, or without a
        // number in second place, gives -1.
        String status = response.split("\r?\n", 2)[0].trim();
        String[] parts = status.split(" ");
        if (parts.length < 2 || !parts[0].startsWith("HTTP")) return -1;
        try {
            return Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The header lines of a raw response head, by name; null without a head.
     */
    public static Map<String, String> parseHeaders(String response) {
        if (TextUtils.isEmpty(response)) return null;
        Map<String, String> headers = new HashMap<>();
        String[] lines = response.split("\r?\n");
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon > 0) headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
        }
        return headers;
    }

    /**
     * The URL without the query parameter of that name.
     */
    public static String filterQueryParameter(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) return url;
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameter(name) == null) return url;
        // The query is rebuilt from the remaining names and all their values in Uri's order,
        // dropping every value of the named one; values are decoded and re-encoded, so their
        // escaping may differ from the input.
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String key : uri.getQueryParameterNames()) {
            if (name.equals(key)) continue;
            for (String value : uri.getQueryParameters(key)) builder.appendQueryParameter(key, value);
        }
        return builder.build().toString();
    }

    private static String queryParameter(String url, String name) {
        if (TextUtils.isEmpty(url)) return null;
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getVideoLabel(String url) {
        return queryParameter(url, "label");
    }

    public static String getVideoTemplate(String url) {
        return queryParameter(url, "template");
    }
}
