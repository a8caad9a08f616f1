/*
 * Supplies built-in fallback values for named player settings through the ValueProvider interface.
 * The values sit in a map of 28 string keys, 24 of them Boolean and 4 Integer, which is filled on
 * the first getValue call. getValue joins a DataField's category and key into one lookup string
 * and returns the matching entry or null. getSource gives no source for any field.
 */
package com.sina.weibo.player.config;

import android.text.TextUtils;

import app.core.fields.DataField;
import app.core.fields.ValueProvider;

import java.util.HashMap;
import java.util.Map;

public class PlayerBuildInConfig implements ValueProvider {
    /**
     * Null until ensureDefaults first runs; after that this class never replaces or changes it.
     */
    private Map<String, Object> defaults;

    /**
     * Fills the map once. Later calls find it non-null and return at once, so getValue can call
     * this on every lookup.
     */
    private final void ensureDefaults() {
        if (defaults == null) {
            // An initial capacity of 80 keeps the resize threshold well above the 28 entries put
            // below, so the map does not grow while it is being filled.
            defaults = new HashMap<>(80);

            // 256*1024 is 262144, stored as an Integer like the three video_start_* numbers
            // further down.
            defaults.put("video_tcp_recv_buff_size", Integer.valueOf(256*1024));
            defaults.put("video_dns_callback_enabled", Boolean.valueOf(true));
            defaults.put("media_weibo_cache_in_wrapper", Boolean.valueOf(true));
            defaults.put("video_firstframe_workflow_stat_enable", Boolean.valueOf(true));
            defaults.put("video_check_log_route_enable", Boolean.valueOf(true));
            defaults.put("video_buffering_statistic_enable", Boolean.valueOf(true));
            defaults.put("video_pkt_buffer_limit_enable", Boolean.valueOf(true));
            defaults.put("video_accurate_seek_sync_enable", Boolean.valueOf(true));
            defaults.put("video_first_frame_sync_enable", Boolean.valueOf(true));
            defaults.put("video_cache_try_lock_enable", Boolean.valueOf(true));
            defaults.put("video_start_opt_enable", Boolean.valueOf(true));
            defaults.put("video_start_first_high_wm", Integer.valueOf(1500));
            defaults.put("video_start_next_high_wm", Integer.valueOf(3000));
            defaults.put("video_start_time_limit_threshold", Integer.valueOf(300));
            defaults.put("video_mov_box_invalid_size", Boolean.valueOf(true));
            defaults.put("report_mov_atom_trace_disable", Boolean.valueOf(true));
            defaults.put("video_dash_debug_abtest", Boolean.valueOf(true));
            defaults.put("player_cronet_enabled", Boolean.valueOf(true));
            defaults.put("wbmd_cronet_engine_enabled", Boolean.valueOf(true));
            defaults.put("wbmd_stall_analysis", Boolean.valueOf(true));
            defaults.put("wbmd_cronet_reset_on_net_change", Boolean.valueOf(true));
            defaults.put("player_http_dns_enabled_realtime", Boolean.valueOf(true));
            defaults.put("feature_httpdns_android_ipv6_enable", Boolean.valueOf(true));
            defaults.put("feature_httpdns_android_local_store_enable", Boolean.valueOf(true));
            defaults.put("feature_httpdns_android_connect_timeout_enable", Boolean.valueOf(true));
            defaults.put("feature_cronet_disable_auto_clear_httpdns_cache", Boolean.valueOf(true));
            defaults.put("feature_httpdns_disable_local_dns_upload_for_network_request", Boolean.valueOf(true));
            defaults.put("feature_httpdns_enable_asynchronous_localdns_lookup",Boolean.valueOf(true));
        }
    }

    @Override
    public Object getValue(DataField df) {
        ensureDefaults();

        // An empty or null df.key leaves only the category; otherwise the two are joined by plain
        // concatenation. Category "" with key "video_start_opt_enable" gives that stored key
        // exactly, while a non-empty category becomes a prefix of the lookup string.
        String key = df.category + (TextUtils.isEmpty(df.key)?"":df.key);
        // Concatenation never yields null, so this rules out only the empty string, which happens
        // when both the category and the key are empty.
        if (!TextUtils.isEmpty(key)) {
            // A string that isn't one of the 28 keys gets null, the same result as an empty lookup
            // string.
            return defaults.get(key);
        }

        return null;
    }

    @Override
    public String getSource(DataField df) {
        // Returns null for every field, so this provider never describes where a value came from.
        return null;
    }
}
