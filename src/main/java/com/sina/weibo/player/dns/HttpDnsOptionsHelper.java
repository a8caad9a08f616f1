/*
 * Exposes the HttpDNS feature switches as typed getters keyed by HttpDnsOptions constants. When
 * the class loads, it registers ten Boolean fields under the "HttpDNS" category as one array. Each
 * getter reads the array slot at the constant's ordinal, so the array order must match the
 * declaration order of HttpDnsOptions; reordering either one would shift every switch onto the
 * wrong field.
 */
package com.sina.weibo.player.dns;

import app.core.fields.DataField;
import app.core.fields.FieldRegistry;
import app.core.fields.FieldValues;

public final class HttpDnsOptionsHelper
{
    public final static String CATEGORY = "HttpDNS";

    // Entries are registered in the ordinal order of HttpDnsOptions
    private static FieldValues sHolder = FieldRegistry.registerArray(CATEGORY, new DataField[]{
            new DataField("feature_httpdns_android_ipv6_enable", Boolean.class, "", "", false, CATEGORY),
            new DataField("feature_httpdns_android_local_store_enable", Boolean.class, "", "", false, CATEGORY),
            new DataField("feature_httpdns_android_connect_timeout_enable", Boolean.class, "", "", false, CATEGORY),
            new DataField("feature_cronet_disable_auto_clear_httpdns_cache", Boolean.class, "", "", false, CATEGORY),
            new DataField("feature_httpdns_detect_ipv6_enable", Boolean.class, "", "", false, CATEGORY),
            new DataField("feature_httpdns_multi_host_preload_disable", Boolean.class, "", "", false, CATEGORY),
            new DataField("feature_httpdns_enable_auto_trigger_multi_host_update", Boolean.class, "", "", false, CATEGORY),
            new DataField("feature_httpdns_disable_local_dns_upload_for_network_request", Boolean.class, "", "", false, CATEGORY),
            new DataField("feature_httpdns_enable_asynchronous_localdns_lookup", Boolean.class, "", "", false, CATEGORY),
            new DataField("feature_httpdns_disable_ip_source", Boolean.class, "", "", false, CATEGORY),
    });

    /**
     * The numeric getters pass the caller's default through to FieldValues along with the ordinal;
     * every field registered here is declared Boolean.
     */
    public static double doubleValue(
            HttpDnsOptions field, double defaultValue)
    {
        return sHolder.getDouble(field.ordinal(), defaultValue);
    }

    public static float floatValue(
            HttpDnsOptions field, float defaultValue)
    {
        return sHolder.getFloat(field.ordinal(), defaultValue);
    }

    public static int intValue(
            HttpDnsOptions field, int defaultValue)
    {
        return sHolder.getInt(field.ordinal(), defaultValue);
    }

    /**
     * HttpDnsCompat reads all of its switches through this; unlike the numeric getters it takes no
     * caller default.
     */
    public static boolean isEnable(
            HttpDnsOptions field)
    {
        return sHolder.getBoolean(field.ordinal());
    }

    public static long longValue(
            HttpDnsOptions field, long defaultValue)
    {
        return sHolder.getLong(field.ordinal(), defaultValue);
    }

    public static String stringValue(
            HttpDnsOptions field)
    {
        // Like isEnable, this takes no caller default; the value comes from the slot at the
        // option's ordinal.
        return sHolder.getString(field.ordinal());
    }
}
