package cn.rongcloud.rtc.wrapper.utils;

import java.util.Collection;
import java.util.List;

public class RCCollections {
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** For logs: "null" or the items in brackets. */
    public static String toString(List<?> list) {
        return list == null ? "null" : list.toString();
    }
}
